/*
 * Declares three read-only lookups: every collection file column template, one template by id, and
 * the list of source properties templates can draw on. Unlike the discount services, it does not
 * extend PingService.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionFileColumnTemplateDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionFileColumnTemplateSourcePropertyDTO;

import java.util.List;

public interface CollectionFileColumnTemplateService {
	public static final String serviceName = "CollectionFileColumnTemplateService";
	
	public List<CollectionFileColumnTemplateDTO> fetchCollectionFileColumnTemplateList();
	
	/**
	 * Takes the template id as a boxed Long and returns a single DTO rather than a list.
	 */
	@ParamNames("templateId")
	public CollectionFileColumnTemplateDTO fetchCollectionFileColumnTemplateById(Long templateId);
	
	public List<CollectionFileColumnTemplateSourcePropertyDTO> fetchCollectionFileColumnTemplateSourcePropertyList();
}
