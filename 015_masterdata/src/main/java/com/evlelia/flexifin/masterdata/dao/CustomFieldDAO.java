/*
 * Lists the CustomField rows attached to a given Employment, using the inherited Hibernate
 * session.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CustomField;
import com.evlelia.flexifin.masterdata.domain.Employment;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomFieldDAO extends
		GenericMasterdataDAOImpl<CustomField, Long> {
	private Logger log = LoggerFactory.getLogger(this.getClass ());
	@Override
	public Class<CustomField> getEntityClass() {
		return CustomField.class;
	}



	@SuppressWarnings("unchecked")
	public List<CustomField> fetchListCustomFieldByEmployment(
			Employment employment) {
				Query query = this.getSession().createQuery("from CustomField where employment=:employment");
				// setEntity binds the Employment by its identifier, so the match is on the linked
				// employment row, not on field values.
				query.setEntity("employment", employment);
				return query.list();

	}
}
