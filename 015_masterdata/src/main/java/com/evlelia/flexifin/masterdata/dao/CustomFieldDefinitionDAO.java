/*
 * Reads CustomFieldDefinition rows whose deleted flag is false, either all of them or one by id.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CustomFieldDefinition;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomFieldDefinitionDAO extends GenericMasterdataDAOImpl<CustomFieldDefinition, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<CustomFieldDefinition> getEntityClass() {
		return CustomFieldDefinition.class;
	}
	
	public List<CustomFieldDefinition> fetchCustomFields() {
	 // Definitions flagged deleted are left out here.
	 Query query = this.getSession().createQuery("FROM CustomFieldDefinition WHERE deleted = false");
	return query.list();
	}
	
	public CustomFieldDefinition fetchCustomFieldDefinitionById(long customFieldDefinitionId) {
		 Query query = this.getSession().createQuery("FROM CustomFieldDefinition WHERE id =:customFieldDefinitionId AND deleted = false");
		 query.setLong("customFieldDefinitionId", customFieldDefinitionId);
		 // The one-row cap means uniqueResult returns that row, or null when the id is missing or
		 // its definition is deleted.
		 query.setMaxResults(1);
		return (CustomFieldDefinition) query.uniqueResult();
	}
}
