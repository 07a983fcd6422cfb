package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionFileColumnTemplate;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class CollectionFileColumnTemplateDAO extends GenericDAOImpl<CollectionFileColumnTemplate, Long>
{
	/**
	 * This method will fetch all enabled Collection File Column Template list from DB
	 */

	@SuppressWarnings("unchecked")
	public List<CollectionFileColumnTemplate> fetchCollectionFileColumnTemplateList()
	{
		
		Query query = getSession().createQuery("from CollectionFileColumnTemplate where enabled=true ");
		return query.list();
	}
}
