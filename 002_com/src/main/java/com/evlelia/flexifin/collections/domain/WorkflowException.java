/*
 * Audited record of a workflow exception raised for a collection case, holding the case id and a
 * list of WorkflowExceptionLog entries. The logs are linked through their workflowException field,
 * and saving or removing the exception cascades to them.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "workflow_exception")
@Audited
public class WorkflowException extends AbstractEntity 
{
	/**
	 * A plain id column, so no CollectionCase entity is loaded or checked here.
	 */
	private Long collectionCaseId;
	private List<WorkflowExceptionLog> workflowExceptionLogList;

	@Column(name = "collection_case_id")
	public Long getCollectionCaseId() {
		return collectionCaseId;
	}

	public void setCollectionCaseId(Long collectionCaseId) {
		this.collectionCaseId = collectionCaseId;
	}
	
	/**
	 * WorkflowExceptionLog owns the foreign key, so a log added only to this list and not pointed
	 * back through workflowException is not linked in the database.
	 */
	@OneToMany(mappedBy = "workflowException", cascade={CascadeType.ALL})
	public List<WorkflowExceptionLog> getWorkflowExceptionLogList() {
		return workflowExceptionLogList;
	}

	public void setWorkflowExceptionLogList(List<WorkflowExceptionLog> workflowExceptionLogList) {
		this.workflowExceptionLogList = workflowExceptionLogList;
	}
}
