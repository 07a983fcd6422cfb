/*
 * Provides AgreementQuery persistence solely through the inherited generic caching DAO operations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class AgreementQueryDAO extends GenericCachingDAOImpl<AgreementQuery, Long> {

}
