/*
 * Reads the AgreementTermAdminFeeIAF rows for an agreement, bound by identifier. Unlike most
 * lookups in this package, the query is not marked cacheable, so each call goes to the database.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementTermIAFDAO extends GenericCachingDAOImpl<AgreementTermAdminFeeIAF, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementTermAdminFeeIAF> fetchByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementTermAdminFeeIAF where agreement = :agreement");
		query.setEntity("agreement", agreement);

		return query.list();
	}
}
