/*
 * Hands a CollectionFileColumnTemplateService to GeneralCoreService along with the fixed name
 * "CollectionFileColumnTemplateService" and the caller's maxThreads value.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.service.CollectionFileColumnTemplateService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

public class CollectionFileColumnTemplateServiceCore extends GeneralCoreService<CollectionFileColumnTemplateService>{

	public CollectionFileColumnTemplateServiceCore(CollectionFileColumnTemplateService collectionFileColumnTemplateService, int maxThreads) {
        super(collectionFileColumnTemplateService, "CollectionFileColumnTemplateService",maxThreads);
    }
}
