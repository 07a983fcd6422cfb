/*
 * Data access for AgreementTermPrincipal entities, with a cacheable lookup of all rows for an
 * agreement and a cacheable existence check by id.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementTermPrincipalDAO extends GenericCachingDAOImpl<AgreementTermPrincipal, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementTermPrincipal> fetchListByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementTermPrincipal WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);

		return query.list();
	}

	/**
	 * Uses a COUNT query rather than loading the entity; a count of 0 gives false, any positive
	 * count gives true.
	 */
	public boolean existsForId(final Long id) {
		final Query query = getSession().createQuery("SELECT COUNT(*) FROM AgreementTermPrincipal WHERE id = :id");
		query.setLong("id", id);
		query.setCacheable(true);
		
		final Long count = (Long) query.uniqueResult();

		boolean exists = false;
		if (count > 0) {
			exists = true;
		}

		return exists;
	}
}
