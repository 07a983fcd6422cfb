/*
 * Adds to the generic caching DAO a query that lists every AgreementAction row tied to one
 * agreement. setEntity binds the agreement by its identifier, and the result is not marked
 * cacheable.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementActionDAO extends GenericCachingDAOImpl<AgreementAction, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementAction> fetchListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementAction WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		return (List<AgreementAction>) query.list();
	}
}
