/*
 * Lists the AgreementQueryInstalment rows attached to an agreement, binding it by identifier
 * through setEntity. The query is cacheable, and the raw list from Hibernate is returned as typed,
 * under the unchecked suppression.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementQueryInstalment;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementQueryInstalmentDAO extends GenericCachingDAOImpl<AgreementQueryInstalment, Long> {

	@SuppressWarnings("unchecked")
	public List<AgreementQueryInstalment> fetchByAgreement(final Agreement agreement) {
		final Query query = getSession().createQuery("FROM AgreementQueryInstalment WHERE agreement = :agreement");
		query.setEntity("agreement", agreement);
		query.setCacheable(true);

		return query.list();
	}
}
