/*
 * Finds the DTO-to-class binding for a pair of relevant entity name and DTO name.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountingDtoToClassBinding;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class AccountingDtoToClassBindingDAO extends GenericCachingDAOImpl<AccountingDtoToClassBinding, Long>{
    public AccountingDtoToClassBinding findByDtoClassName(String relevantEntityName, String dtoName){
        Query query = getSession().createQuery("select dcb from AccountingDtoToClassBinding dcb where dcb.relevantEntityName=:relevantEntityName "
                + "and dcb.dtoName=:dtoName");
        query.setParameter("relevantEntityName", relevantEntityName);
        query.setParameter("dtoName", dtoName);
        // Returns null when the pair is absent and throws NonUniqueResultException when it occurs
        // more than once.
        return (AccountingDtoToClassBinding) query.uniqueResult();        
    }
    
}
