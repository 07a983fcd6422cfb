/*
 * DAO for BusinessEvent entities with a Long key; it declares nothing itself and inherits all
 * operations from GenericDAOImpl.
 */
package com.evlelia.flexifin.workflow.be;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.workflow.domain.BusinessEvent;

public class BusinessEventDAO extends GenericDAOImpl<BusinessEvent,Long> {
    
}
