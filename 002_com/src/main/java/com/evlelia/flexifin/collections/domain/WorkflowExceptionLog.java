/*
 * Holds only a many-to-one link to its WorkflowException through workflow_exception_id; many log
 * rows may share one exception, and the nullable column allows a row with none.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One entry in the log of a {@link WorkflowException}.
 */
@Entity
@Table(name = "workflow_exception_log")
public class WorkflowExceptionLog extends AbstractEntity {

	private WorkflowException workflowException;

	@ManyToOne
	@JoinColumn(name = "workflow_exception_id")
	public WorkflowException getWorkflowException() {
		return workflowException;
	}

	public void setWorkflowException(WorkflowException workflowException) {
		this.workflowException = workflowException;
	}
}
