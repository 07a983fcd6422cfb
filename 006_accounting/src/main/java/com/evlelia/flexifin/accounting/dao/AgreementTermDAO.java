/*
 * Lists the AgreementTerm rows belonging to one agreement, using a cacheable query.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementTermDAO extends GenericCachingDAOImpl<AgreementTerm, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementTerm> fetchListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementTerm WHERE agreement = :agreement");
		// setParameter lets Hibernate infer the entity type from the argument, which has the same
		// effect as the setEntity binding used elsewhere here.
		query.setParameter("agreement", agreement);
		query.setCacheable(true);
		return (List<AgreementTerm>) query.list();
	}
}
