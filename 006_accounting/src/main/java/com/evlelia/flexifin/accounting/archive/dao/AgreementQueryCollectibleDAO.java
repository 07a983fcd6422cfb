/*
 * Hibernate DAO for collectible queries, adding a lookup of every row that belongs to one
 * agreement.
 */
package com.evlelia.flexifin.accounting.archive.dao;

import com.evlelia.flexifin.accounting.archive.domain.AgreementQueryCollectible;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementQueryCollectibleDAO extends GenericCachingDAOImpl<AgreementQueryCollectible, Long>
{
	/**
	 * setEntity binds the agreement by its identifier, so the result is every matching row or an
	 * empty list; setCacheable allows Hibernate's query cache to serve repeat calls when enabled.
	 */
	public List<AgreementQueryCollectible> fetchByAgreement(Agreement agreement)
	{
		Query query = getSession().createQuery("FROM AgreementQueryCollectible WHERE agreement = :agreement");
		query.setEntity("agreement",agreement);
		query.setCacheable(true);
		return query.list();
	}
}
