/*
 * Binds a CollectionsLookupService implementation to GeneralCoreService under the name
 * "CollectionsLookupService", passing through the caller's maximum thread count.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.CollectionsLookupService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class CollectionsLookupServiceCore extends GeneralCoreService<CollectionsLookupService> {

	public CollectionsLookupServiceCore(CollectionsLookupService collectionsLookupService, int maxThreads) {
		super(collectionsLookupService, "CollectionsLookupService", maxThreads);
	}

}
