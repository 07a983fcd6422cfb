package com.evlelia.flexifin.workflow.be;

import com.evlelia.flexifin.workflow.shared.adapter.WorkflowEngine;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public interface BusinessEventLogger {
	
	/**
	 * Set the workflow engine used to enrich logged events.
	 */
	void setWorkflowEngine(WorkflowEngine engine);

	/**
	 * Indicate if a workflow engine has been set.
	 */
	boolean hasWorkflowEngine();
	
	/**
	 * Log a BusinessEvent attached to a workflow process instance.
	 */
	void logByProcess(String businessProcessKey, String businessSubtaskKey,
			String processInstanceId);

	/**
	 * Log a BusinessEvent attached to a workflow task.
	 */
	void logByTask(String businessProcessKey, String businessSubtaskKey,
			String taskId);

	/**
	 * Log a BusinessEvent with no workflow information
	 */
	void log(String businessProcessKey, String businessSubtaskKey);

	/**
	 * Log a BusinessEvent with workflow information.
	 * The taskId takes precedence over the processInstanceId.
	 */
	void log(String businessProcessKey, String businessSubtaskKey,
			String processInstanceId, String taskId);

	/**
	 * Fetch the BusinessEvents matching the given criteria; null criteria are ignored.
	 */
	List<BusinessEventDTO> fetchListBusinessEvent(String businessProcessKey,
			String businessSubtaskKey, String processInstanceId,
			DateTime stampFrom, DateTime stampTo);
	
	/**
	 * Search BusinessEvents by property values; null values are ignored.
	 */
	List<BusinessEventDTO> searchBusinessEvent(Map<String, ?> params);
}
