/*
 * Wraps a CollectionsNoteService in the shared GeneralCoreService base under the fixed name
 * CollectionsNoteService.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.CollectionsNoteService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

/**
 *  Service Core for managing collections notes.
 *
 */
public class CollectionsNoteServiceCore extends GeneralCoreService<CollectionsNoteService> {

	/**
	 * The service and maxThreads are passed to the base class unchanged, together with the fixed
	 * service name.
	 */
	public CollectionsNoteServiceCore(CollectionsNoteService collectionsNoteService, 
			 int maxThreads) {
		super( collectionsNoteService,  "CollectionsNoteService", maxThreads);
	}
	
	
	
}
