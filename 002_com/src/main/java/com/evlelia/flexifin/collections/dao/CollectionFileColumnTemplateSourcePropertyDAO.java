package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionFileColumnTemplateSourceProperty;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class CollectionFileColumnTemplateSourcePropertyDAO extends GenericDAOImpl<CollectionFileColumnTemplateSourceProperty, Long>
{
	/**
	 * This method will fetch all enabled Collection File Column Template Source Property list from DB
	 */

	@SuppressWarnings("unchecked")
	public List<CollectionFileColumnTemplateSourceProperty> fetchCollectionFileColumnTemplateSourcePropertyList()
	{
		
		Query query = getSession().createQuery("from CollectionFileColumnTemplateSourceProperty where enabled=true ");
		return query.list();
	}
}
