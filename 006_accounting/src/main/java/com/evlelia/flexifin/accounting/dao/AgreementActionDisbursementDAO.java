/*
 * Queries AgreementActionDisbursement rows either by agreement or by the quote disbursements they
 * point to. Every query is marked cacheable. The enabled variants add an enabled = true filter on
 * top of the same match.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementActionDisbursementDAO extends GenericCachingDAOImpl<AgreementActionDisbursement, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementActionDisbursement> fetchEnabledListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementActionDisbursement acd WHERE acd.agreement=:agreement and acd.enabled = true");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);
		return (List<AgreementActionDisbursement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<AgreementActionDisbursement> findByQuoteDisbursementExcluding(final QuoteDisbursement quoteDisbursement, final AgreementActionDisbursement exclude) {
		final Query query = getSession().createQuery("FROM AgreementActionDisbursement WHERE quoteDisbursement = :quoteDisbursement and id != :id");
		query.setEntity("quoteDisbursement", quoteDisbursement);
		query.setLong("id", exclude.getId());
		query.setCacheable(true);
		return (List<AgreementActionDisbursement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<AgreementActionDisbursement> findAllByQuoteDisbursementList(final List<QuoteDisbursement> quoteDisbursements) {
		// setParameterList expands the list into the IN clause, one bound value per quote
		// disbursement.
		final Query query = getSession().createQuery("FROM AgreementActionDisbursement WHERE quoteDisbursement IN (:quoteDisbursements)");
		query.setParameterList("quoteDisbursements", quoteDisbursements);
		query.setCacheable(true);
		return (List<AgreementActionDisbursement>) query.list();
	}

	@SuppressWarnings("unchecked")
	public List<AgreementActionDisbursement> findAllEnabledByQuoteDisbursementList(final List<QuoteDisbursement> quoteDisbursements) {
		// Same IN match as findAllByQuoteDisbursementList, but disabled rows are dropped.
		final Query query = getSession().createQuery("FROM AgreementActionDisbursement acd WHERE acd.quoteDisbursement IN (:quoteDisbursements) " + 
		" and acd.enabled = true");
		query.setParameterList("quoteDisbursements", quoteDisbursements);
		query.setCacheable(true);
		return (List<AgreementActionDisbursement>) query.list();
	}
}
