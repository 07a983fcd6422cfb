/*
 * Wraps a CollectionsService in the shared GeneralCoreService base under the fixed name
 * CollectionsService.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.CollectionsService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

/**
 * Service core for managing the collections service.
 *
 */

public class CollectionsServiceCore extends GeneralCoreService<CollectionsService> {

	/**
	 * The service and maxThreads are passed to the base class unchanged, together with the fixed
	 * service name.
	 */
	public CollectionsServiceCore(CollectionsService collectionsService,
			int maxThreads) {
		super(collectionsService, "CollectionsService", maxThreads);
	}
}
