/*
 * Loads RefinanceLine rows by a list of ids and marks such rows as waived, using HQL on the
 * inherited Hibernate session.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class RefinanceLineDAO extends GenericCachingDAOImpl<RefinanceLine, Long> {

	@SuppressWarnings("unchecked")
	public List<RefinanceLine> fetchByLineId(List <Long> refinanceLineId) {
		// Ids that match no row are skipped, so the result can be shorter than the input.
		Query query = getSession().createQuery("FROM RefinanceLine WHERE id in :refinanceLineId");
		query.setParameterList("refinanceLineId",refinanceLineId);
		query.setCacheable(true);

		return query.list();
	}

    public void updateRefinanceLinesAsWaived(List<Long> refinanceLineIds) {

        // Bulk update of the waived flag; loaded instances are not refreshed, and the affected row
        // count goes to standard output only when positive.
        Query query = getSession().createQuery("UPDATE RefinanceLine set waived = true where id in (:refinanceLineIds)");
        query.setParameterList("refinanceLineIds", refinanceLineIds);
        int effectedRowCount = query.executeUpdate();

        if (effectedRowCount > 0) {
            System.out.println(effectedRowCount);
        }
    }
}
