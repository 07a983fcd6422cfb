/*
 * Serves the column templates for collection files and the source properties their columns can
 * draw on. It loads entities through two DAOs selected by bean name and maps them to DTOs with the
 * collection Dozer mapper. Both list methods follow one rule: a null or empty DAO result comes
 * back as null, not an empty list, so callers must check for null before iterating. Lookup by id
 * instead fails with an exception when nothing matches.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.CollectionFileColumnTemplateDAO;
import com.evlelia.flexifin.collections.dao.CollectionFileColumnTemplateSourcePropertyDAO;
import com.evlelia.flexifin.collections.domain.CollectionFileColumnTemplate;
import com.evlelia.flexifin.collections.domain.CollectionFileColumnTemplateSourceProperty;
import com.evlelia.flexifin.collections.shared.dto.CollectionFileColumnTemplateDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionFileColumnTemplateSourcePropertyDTO;
import com.evlelia.flexifin.collections.shared.service.CollectionFileColumnTemplateService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.util.List;

import org.dozer.DozerBeanMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class CollectionFileColumnTemplateServiceImpl extends PingServiceImpl implements CollectionFileColumnTemplateService {

	@Autowired
	@Qualifier("collectionDozerMapper")
	private DozerBeanMapper mapper;

	@Autowired
	@Qualifier("collectionFileColumnTemplateDAO")
	private CollectionFileColumnTemplateDAO collectionFileColumnTemplateDAO;

	@Autowired
	@Qualifier("collectionFileColumnTemplateSourcePropertyDAO")
	private CollectionFileColumnTemplateSourcePropertyDAO collectionFileColumnTemplateSourcePropertyDAO;

	@Override
	public List<CollectionFileColumnTemplateDTO> fetchCollectionFileColumnTemplateList() {
		List<CollectionFileColumnTemplate> collectionFileColumnTemplateList = collectionFileColumnTemplateDAO.fetchCollectionFileColumnTemplateList();
		// The null check comes before isEmpty, so a null DAO result falls through to the null
		// return instead of throwing.
		if (collectionFileColumnTemplateList != null && !collectionFileColumnTemplateList.isEmpty()) {
			// Reached only with at least one template; each element is mapped with the same
			// collection mapper.
			return MapUtil.mapList(collectionFileColumnTemplateList, CollectionFileColumnTemplateDTO.class, mapper);
		}
		// An empty table yields null here, not an empty list.
		return null;
	}

	@Override
	public CollectionFileColumnTemplateDTO fetchCollectionFileColumnTemplateById(Long templateId) {
		CollectionFileColumnTemplate collectionFileColumnTemplate = collectionFileColumnTemplateDAO.findById(templateId);

		// A null from findById means no template has this id; the id is passed as the error
		// variable so the message can report which one was missing.
		if (collectionFileColumnTemplate == null) {
			throw new FlexiFinSystemException("CollectionFileColumnTemplate {} does not exists", new Object[] { templateId });
		}

		// Only a found template is mapped, so this method never returns null.
		return mapper.map(collectionFileColumnTemplate, CollectionFileColumnTemplateDTO.class);
	}

	@Override
	public List<CollectionFileColumnTemplateSourcePropertyDTO> fetchCollectionFileColumnTemplateSourcePropertyList() {
		List<CollectionFileColumnTemplateSourceProperty> collectionFileColumnTemplateSourceProperties = collectionFileColumnTemplateSourcePropertyDAO
				.fetchCollectionFileColumnTemplateSourcePropertyList();
		// Same null-for-empty rule as the template list: no source properties gives null.
		if (collectionFileColumnTemplateSourceProperties != null && !collectionFileColumnTemplateSourceProperties.isEmpty()) {
			return MapUtil.mapList(collectionFileColumnTemplateSourceProperties, CollectionFileColumnTemplateSourcePropertyDTO.class, mapper);
		}

		return null;
	}
}
