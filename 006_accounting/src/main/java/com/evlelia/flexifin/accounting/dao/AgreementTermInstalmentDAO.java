/*
 * Lists the AgreementTermInstalment rows of an agreement through a cacheable HQL query on the
 * generic caching DAO. setEntity binds the agreement by identifier, and an agreement without
 * instalments yields an empty list rather than null.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementTermInstalmentDAO extends GenericCachingDAOImpl<AgreementTermInstalment, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementTermInstalment> fetchListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementTermInstalment WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);

		return query.list();
	}
}
