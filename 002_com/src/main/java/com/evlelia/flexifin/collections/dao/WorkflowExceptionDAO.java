/*
 * Gives workflow exceptions the inherited generic DAO operations, keyed by Long, and adds nothing.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.WorkflowException;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

public class WorkflowExceptionDAO extends GenericDAOImpl<WorkflowException, Long> {

}
