/*
 * Records business events and queries them back. Each log variant funnels into the four-argument
 * log, which stamps the event with the current time. When a WorkflowEngine has been set, it also
 * enriches the event from the task or process instance, then saves it through the DAO. Searches
 * build an HQL query from whichever named filters are non-null and map each stored entity to a DTO
 * through dtoFrom.
 */
package com.evlelia.flexifin.workflow.be;

import com.google.common.collect.Maps;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.workflow.domain.BusinessEvent;
import com.evlelia.flexifin.workflow.shared.adapter.WorkflowEngine;
import com.evlelia.flexifin.workflow.shared.dto.BusinessEventDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessDTO;
import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;

public class BusinessEventLoggerImpl implements BusinessEventLogger {
	private Logger sl4j = LoggerFactory.getLogger(getClass());
	private WorkflowEngine engine;
	@Autowired
	BusinessEventDAO businessEventDao;

	@Override
	public void setWorkflowEngine(WorkflowEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean hasWorkflowEngine() {
		return engine != null;
	}

	@Override
	public void logByProcess(String businessProcessKey,
			String businessSubtaskKey, String processInstanceId) {
		this.log(businessProcessKey, businessSubtaskKey, processInstanceId, null);
	}

	@Override
	public void logByTask(String businessProcessKey,
			String businessSubtaskKey, String taskId) {
		this.log(businessProcessKey, businessSubtaskKey, null, taskId);
	}

	@Override
	public void log(String businessProcessKey, String businessSubtaskKey) {
		this.log(businessProcessKey, businessSubtaskKey, null, null);
	}

	@Override
	public void log(String businessProcessKey, String businessSubtaskKey,
			String processInstanceId, String taskId) {
		try {
			BusinessEvent event = new BusinessEvent();
			event.setBusinessProcessKey(businessProcessKey);
			event.setBusinessSubtaskKey(businessSubtaskKey);
			event.setStamp(new DateTime());
			// Without an engine, only the two business keys and the stamp are saved. A task id
			// takes precedence over a process instance id when both are given.
			if (hasWorkflowEngine()) {
				if (taskId != null) {
					event.setTaskId(taskId);
					TaskDTO task = engine.fetchTask(taskId);
					event.setProcessInstanceId(task.getProcessInstanceId());
					event.setWorkflowTaskName(task.getName());
					event.setWorkflowProcessKey(engine
							.fetchProcess(task.getProcessInstanceId())
							.getDefinition());
					event.setAssignee(task.getAssignee());
				} else if (processInstanceId != null) {
					event.setProcessInstanceId(processInstanceId);
					ProcessDTO process = engine
							.fetchProcess(processInstanceId);
					if (process!=null) event.setWorkflowProcessKey(process.getDefinition());
					List<TaskDTO> tasks = engine
							.fetchListTaskByProcessInstance(processInstanceId);
					// The last task in the list is taken as the current one, so its name and
					// assignee describe where the process stands.
					if (tasks.size() > 0) {
						TaskDTO lastTask = tasks.get(tasks.size() - 1);
						event.setWorkflowTaskName(lastTask.getName());
						event.setAssignee(lastTask.getAssignee());
					}
					List<TaskDTO> history = engine
							.fetchListTaskHistoryByProcessInstance(processInstanceId);
					if (history.size() > 0) {
						TaskDTO lastTask = history.get(history.size() - 1);
						event.setWorkflowLastFinishedTaskName(lastTask
								.getName());
						// Keeps the active task's assignee if one was found, and otherwise falls
						// back to whoever finished the last historic task.
						if (event.getAssignee()==null) event.setAssignee(lastTask
								.getAssignee());
					}
				}
				// Missing business keys default to the workflow values. For example,
				// logByProcess(null, null, id) stores the process definition and the current task
				// name as the business keys.
				if (businessProcessKey == null)
					event.setBusinessProcessKey(event.getWorkflowProcessKey());
				if (businessSubtaskKey == null)
					event.setBusinessSubtaskKey(event.getWorkflowTaskName());
			}
			this.businessEventDao.save(event);
		} catch (DataAccessException dae) {
			// Database failures are rethrown as a system exception that carries all four inputs as
			// message arguments.
			throw new FlexiFinSystemException(dae,
					"workflow.logging.error", new String[] {
							businessProcessKey, businessSubtaskKey,
							processInstanceId, taskId });
		}
	}

	@Override
	public List<BusinessEventDTO> fetchListBusinessEvent(
			String businessProcessKey, String businessSubtaskKey,
			String processInstanceId, DateTime stampFrom, DateTime stampTo) {
		List<BusinessEventDTO> results = new ArrayList<BusinessEventDTO>();
		// Null arguments go into the map too; searchBusinessEvent drops them, so a null argument
		// means there is no filter on that field.
		Map<String, Object> params = Maps.newHashMap();
		String[] keys = { "businessProcessKey", "businessSubtaskKey",
				"processInstanceId", "stampFrom", "stampTo" };
		Object[] values = { businessProcessKey, businessSubtaskKey,
				processInstanceId, stampFrom, stampTo };
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		return searchBusinessEvent(params);
	}
	
	@Override
	public List<BusinessEventDTO> searchBusinessEvent(Map<String, ?> params) {
		ArrayList<BusinessEventDTO> dtos = new ArrayList<BusinessEventDTO>();
		if (params == null)
			return dtos;
		Map<String,Object> nonNulls = Maps.newHashMap();
		for (String k : params.keySet()) {
			// keys are written into the query, so only plain identifiers are accepted
			if (k!=null && params.get(k)!=null && isIdentifier(k)) nonNulls.put(k,params.get(k));
		}
		// Every clause is prefixed with and, and the leading where and is collapsed below. For
		// example, keys businessProcessKey and stampFrom yield from BusinessEvent where
		// businessProcessKey = :businessProcessKey and stamp >= :stampFrom.
		String hql = "from BusinessEvent where";
		for (String name : nonNulls.keySet()) {
			hql += " and "+name+" = :"+name;
		}
		if (nonNulls.isEmpty())
			hql = "from BusinessEvent";
		hql = hql.replace("where and", "where ");
		// stampFrom and stampTo are not entity fields; they become a half-open range on stamp
		// while keeping their own parameter names.
		hql = hql.replace("stampFrom =", "stamp >=");
		hql = hql.replace("stampTo =", "stamp <");
		// Names and values come from the same map, so their iteration orders match and each name
		// lines up with its value.
		List<BusinessEvent> events = businessEventDao.getHibernateTemplate()
				.findByNamedParam(hql, nonNulls.keySet().toArray(new String[nonNulls.size()]), nonNulls.values().toArray());
		for (BusinessEvent be : events) {
			dtos.add(dtoFrom(be));
		}
		return dtos;
	}

	/**
	 * Accepts only names that are Java identifiers. For example, processInstanceId passes, while a
	 * key containing a space or semicolon is rejected and then silently ignored by the search.
	 */
	private static boolean isIdentifier(String name) {
		if (name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0)))
			return false;
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Copies the fields one by one with no lookups, so it can be applied to any loaded entity.
	 */
	public BusinessEventDTO dtoFrom(BusinessEvent be) {
		BusinessEventDTO dto = new BusinessEventDTO();
		dto.setBusinessProcessKey(be.getBusinessProcessKey());
		dto.setBusinessSubtaskKey(be.getBusinessSubtaskKey());
		dto.setWorkflowProcessKey(be.getWorkflowProcessKey());
		dto.setWorkflowTaskKey(be.getWorkflowTaskKey());
		dto.setWorkflowTaskName(be.getWorkflowTaskName());
		dto.setWorkflowLastFinishedTaskName(be.getWorkflowLastFinishedTaskName());
		dto.setStamp(be.getStamp());
		dto.setAssignee(be.getAssignee());
		dto.setProcessInstanceId(be.getProcessInstanceId());
		dto.setTaskId(be.getTaskId());
		return dto;
	}
}
