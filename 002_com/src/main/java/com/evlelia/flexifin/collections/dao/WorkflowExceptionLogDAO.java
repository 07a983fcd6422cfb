/*
 * Gives workflow exception logs the inherited generic DAO operations, keyed by Long, and adds
 * nothing.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.WorkflowExceptionLog;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class WorkflowExceptionLogDAO extends GenericDAOImpl<WorkflowExceptionLog, Long> {

}
