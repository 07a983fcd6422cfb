/*
 * Generic DAO for account reason codes, plus one query that lists the codes belonging to one
 * category.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountReasonCode;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountReasonCodeDAO extends GenericDAOImpl<AccountReasonCode, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Class<AccountReasonCode> getEntityClass() {

		return AccountReasonCode.class;
	}

	/**
	 * Matches on the category's id through the association path. It returns an empty list when no
	 * codes match, and a null id matches nothing, because HQL equality with null is never true.
	 */
	public List<AccountReasonCode> findAllByCategoryId(
			Long accountReasonCodeCategoryId) {

		Query query = getSession()
				.createQuery(
						"FROM AccountReasonCode "
								+ "WHERE accountReasonCodeCategory.id = :accountReasonCodeCategoryId");
		query.setParameter("accountReasonCodeCategoryId",
				accountReasonCodeCategoryId);

		// Raw list from Hibernate, returned unchecked as the typed list.
		return query.list();
	}

}
