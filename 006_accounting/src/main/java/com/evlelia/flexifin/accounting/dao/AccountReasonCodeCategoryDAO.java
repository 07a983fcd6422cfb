/*
 * Generic DAO for account reason code categories that adds no queries of its own.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AccountReasonCodeCategory;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountReasonCodeCategoryDAO extends GenericDAOImpl<AccountReasonCodeCategory, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Tells the generic base which mapped entity its inherited operations work on.
     */
    @Override
    public Class<AccountReasonCodeCategory> getEntityClass() {
        return AccountReasonCodeCategory.class;
    }

}
