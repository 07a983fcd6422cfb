/*
 * Sets the enabled flag of one checklist item definition with a bulk HQL update, and logs and
 * rethrows any failure.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemDefinition;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckListItemDefinitionDAO extends
		GenericMasterdataDAOImpl<CheckListItemDefinition, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	public void setEnabled(Long id, boolean enabled) {
		final String hql = "UPDATE CheckListItemDefinition clid SET enabled = :enabled "
				+ "WHERE clid.id = :id";
		try {
			Query query = getSession().createQuery(hql);
			query.setBoolean("enabled", enabled);
			query.setLong("id", id);
			// The bulk update goes straight to the database, so definitions already loaded in the
			// session keep their old flag.
			query.executeUpdate();
		} catch (HibernateException e) {
			log.error("Error updateing checkListItemDefinition by id");
			throw e;
		} catch (Exception ex) {
			log.error("Exception" + ex.getMessage());
			// Unchecked exceptions pass through unchanged, and checked ones are wrapped so the
			// method needs no throws clause.
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
	}

}
