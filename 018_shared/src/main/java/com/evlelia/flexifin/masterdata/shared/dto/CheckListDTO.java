/*
 * Carries a check list tied to one target resource, named by type and id, built from a named
 * definition, optionally tied to a workflow task, and holding its ordered items. Items may be
 * added one at a time through addCheckListItem or replaced as a whole through setCheckListItems.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;

/**
 * Transfer Object for <code>CheckList</code>.
 */
public class CheckListDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Target resource name and id together identify what the check list applies to; neither alone
	 * is enough.
	 */
	private String targetResourceName;
	private Long targetResourceId;
	private String definitionName;
	private DateTime created;
	/**
	 * Task identifier as a string; null when the check list is not tied to a task.
	 */
	private String taskId;
	/**
	 * Starts as an empty ArrayList, so a new check list has zero items and addCheckListItem works
	 * without a setter call first.
	 */
	private List<CheckListItemDTO> checkListItems = new ArrayList<CheckListItemDTO>();

	public String getTargetResourceName() {
		return targetResourceName;
	}

	public void setTargetResourceName(String targetResourceName) {
		this.targetResourceName = targetResourceName;
	}

	public Long getTargetResourceId() {
		return targetResourceId;
	}

	public void setTargetResourceId(Long targetResourceId) {
		this.targetResourceId = targetResourceId;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}

	public DateTime getCreated() {
		return created;
	}

	public void setCreated(DateTime created) {
		this.created = created;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public List<CheckListItemDTO> getCheckListItems() {
		return checkListItems;
	}

	/**
	 * Replaces the list itself; a null list makes addCheckListItem throw NullPointerException, and
	 * an unmodifiable one makes it throw UnsupportedOperationException.
	 */
	public void setCheckListItems(List<CheckListItemDTO> checkListItems) {
		this.checkListItems = checkListItems;
	}

	/**
	 * Appends to whatever list is current, keeping insertion order; duplicates are allowed.
	 */
	public void addCheckListItem(CheckListItemDTO checkListItem) {
		checkListItems.add(checkListItem);
	}
}
