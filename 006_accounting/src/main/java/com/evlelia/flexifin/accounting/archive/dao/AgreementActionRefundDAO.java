/*
 * Hibernate DAO for refund actions that adds a lookup of every refund recorded against a single
 * agreement.
 */
package com.evlelia.flexifin.accounting.archive.dao;

import com.evlelia.flexifin.accounting.archive.domain.AgreementActionRefund;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementActionRefundDAO extends GenericCachingDAOImpl<AgreementActionRefund, Long>
{
	/**
	 * setEntity binds the agreement by its identifier, so all matching rows are returned, or an
	 * empty list; setCacheable lets repeated calls hit Hibernate's query cache when it is enabled.
	 */
	public List<AgreementActionRefund> fetchListByAgreement(Agreement agreement)
	{
		Query query = getSession().createQuery("FROM AgreementActionRefund WHERE agreement = :agreement");
		query.setEntity("agreement",agreement);
		query.setCacheable(true);
		return query.list();
	}
}
