/*
 * Lists the AgreementActionPayment rows that belong to one agreement. It binds the agreement by
 * its identifier and marks the query cacheable, so repeated lookups can use Hibernate's query
 * cache.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementActionPaymentDAO extends GenericCachingDAOImpl<AgreementActionPayment, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementActionPayment> fetchListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementActionPayment WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);
		return (List<AgreementActionPayment>) query.list();
	}
}
