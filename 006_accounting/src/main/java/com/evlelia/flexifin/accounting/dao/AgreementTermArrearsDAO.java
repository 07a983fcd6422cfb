/*
 * Returns every AgreementTermArrears row belonging to an agreement. The agreement is bound by
 * identifier through setEntity, and the query is cacheable so repeated reads for the same
 * agreement can come from the query cache.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementTermArrearsDAO extends GenericCachingDAOImpl<AgreementTermArrears, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementTermArrears> fetchListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementTermArrears WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);

		return query.list();
	}
}
