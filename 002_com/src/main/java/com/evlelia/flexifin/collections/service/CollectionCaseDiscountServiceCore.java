/*
 * Hands a CollectionCaseDiscountService to GeneralCoreService together with the fixed name
 * "CollectionCaseDiscountService" and the caller's maxThreads value.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.CollectionCaseDiscountService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class CollectionCaseDiscountServiceCore extends GeneralCoreService<CollectionCaseDiscountService> {

	public CollectionCaseDiscountServiceCore(CollectionCaseDiscountService collectionCaseDiscountService, int maxThreads) {
		super(collectionCaseDiscountService, "CollectionCaseDiscountService", maxThreads);
    }

}
