/*
 * Looks up AgreementTermPrincipal rows through the Hibernate session inherited from
 * GenericCachingDAOImpl, either listing those tied to one agreement or counting rows by id to test
 * existence; both queries are marked cacheable so repeat calls can be answered from the query
 * cache.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import java.util.List;

import org.hibernate.Query;

public class AgreementTermPrincipalDAO
        extends GenericCachingDAOImpl<AgreementTermPrincipal, Long> {

    public AgreementTermPrincipalDAO() {
        super();
    }

    @SuppressWarnings("unchecked")
    public List<AgreementTermPrincipal> fetchListByAgreement(Agreement agreement) {
        Query query = getSession().createQuery("FROM AgreementTermPrincipal WHERE agreement = :agreement");
        query.setEntity("agreement", agreement);
        query.setCacheable(true);
        List<AgreementTermPrincipal> agreementTermPrincipals = (List<AgreementTermPrincipal>) query.list();
        return agreementTermPrincipals;
    }

    public boolean exsistsForId(Long id) {
        Query query = getSession().createQuery("SELECT COUNT(*) FROM AgreementTermPrincipal WHERE id = :id");
        query.setLong("id", id);
        query.setCacheable(true);
        Long count = (Long) query.uniqueResult();
        boolean exists = false;
        // COUNT(*) always yields exactly one row, so count is present here, and any value above
        // zero means a row with this id exists.
        if (count > 0) {
            exists = true;
        }
        return exists;
    }


}
