/*
 * Hands a CollectionDiscountService to GeneralCoreService along with the fixed name
 * "CollectionDiscountService" and the caller's maxThreads value.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.CollectionDiscountService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class CollectionDiscountServiceCore extends GeneralCoreService<CollectionDiscountService> {

	public CollectionDiscountServiceCore(CollectionDiscountService collectionDiscountService, int maxThreads) {
		super(collectionDiscountService, "CollectionDiscountService", maxThreads);
	}

}
