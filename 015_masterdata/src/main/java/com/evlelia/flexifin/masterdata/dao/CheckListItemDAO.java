/*
 * Changes and reads checklist items with HQL on the inherited session: one method sets an item's
 * enabled flag, and the other reads the highest item order.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItem;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckListItemDAO extends GenericMasterdataDAOImpl<CheckListItem, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public Class<CheckListItem> getEntityClass() {
		return CheckListItem.class;
	}

	public void setEnabled(Long id, boolean enabled) {
		Boolean canDelete = Boolean.TRUE;
		// Only items whose canDelete is true are changed; for any other id no rows are updated and
		// no error is raised, because the row count is ignored.
		final String hql = "UPDATE CheckListItem cli SET enabled = :enabled "
				+ "WHERE cli.id = :id and cli.canDelete =:canDelete";
		try {
			Query query = getSession().createQuery(hql);
			query.setBoolean("enabled", enabled);
			query.setBoolean("canDelete", canDelete);
			query.setLong("id", id);
			query.executeUpdate();
		} catch (HibernateException e) {
			log.error("Error updating CheckListItem by id", e);
			throw e;
		} catch (Exception ex) {
			log.error("Exception" + ex.getMessage());
			throw new RuntimeException(ex);
		}
	}

	public Long getMaxItemOrderFromCheckListItem() {
		// On an empty table MAX yields null, so callers must handle a null result.
		final String hql = "SELECT MAX(cli.order) FROM CheckListItem as cli";
		Query query = getSession().createQuery(hql);
		Long maxItemOrderCount = (Long) query.uniqueResult();
		return maxItemOrderCount;
	}

}
