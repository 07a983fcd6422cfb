/*
 * Counts AgreementActionRefinance rows per agreement using an aggregate HQL query on the generic
 * caching DAO.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionRefinance;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class AgreementActionRefinanceDAO extends GenericCachingDAOImpl<AgreementActionRefinance, Long> {

	public Long fetchEnabledCountByAgreement(final Agreement agreement) {
		// COUNT(*) over every row for the agreement yields exactly one Long result, so the cast
		// holds and a missing agreement gives zero rather than null.
		final Query query = getSession().createQuery("SELECT COUNT(*) FROM AgreementActionRefinance WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		return (Long) query.uniqueResult();
	}

}
