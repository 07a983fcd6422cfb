/*
 * Fetches at most one AgreementQueryRefinance for an agreement through a cacheable HQL query.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class AgreementQueryRefinanceDAO extends GenericCachingDAOImpl<AgreementQueryRefinance, Long> {

	public AgreementQueryRefinance fetchByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementQueryRefinance WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);
		// Capping the result at one row keeps uniqueResult from throwing when several rows match.
		// No ordering is given, so which one returns is unspecified; null is returned when none
		// exist.
		query.setMaxResults(1);

		return (AgreementQueryRefinance) query.uniqueResult();
	}
}
