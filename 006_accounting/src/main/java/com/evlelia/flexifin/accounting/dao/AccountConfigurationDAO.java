/*
 * Looks up an account's configuration by account id with an HQL query on the caching generic DAO.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountConfiguration;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class AccountConfigurationDAO extends GenericCachingDAOImpl<AccountConfiguration, Long> {

	public AccountConfiguration findByAccId(Long accountId) {

        Query query = getSession().createQuery("FROM AccountConfiguration WHERE accountId = :accId");
        query.setParameter("accId", accountId);

        // uniqueResult returns null when no row matches and throws NonUniqueResultException when
        // several do.
        return (AccountConfiguration) query.uniqueResult();
    }
}
