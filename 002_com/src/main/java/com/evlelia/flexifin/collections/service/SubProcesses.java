/*
 * Suspends or activates one workflow process instance on its own thread: the constructor stores
 * the client, instance id, level and command, and run() sends a single request chosen by the
 * command.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.shared.CollectionsConstants;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.workflow.client.Workflow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubProcesses implements Runnable{

	private Logger log = LoggerFactory.getLogger(getClass());
	Workflow workflowClient;
	String processInstanceId;
	String level;
	private String  command;
	public SubProcesses(Workflow workflowClient,String processInstanceId, String level, String command) {
		this.workflowClient = workflowClient;
		this.processInstanceId = processInstanceId;
		this.level = level;
		this.command = command;
	}

	@Override
	public void run() {
		log.debug("Starting thread  fro processInstanceId: " + this.processInstanceId);
		try {
			// The match ignores case, and a null command throws NullPointerException here, which
			// the catch below does not handle.
			if(command.equalsIgnoreCase(CollectionsConstants.SUB_PROCESS_SUSPEND)){
				this.workflowClient.suspendProcessInstanceById(this.processInstanceId,this.level);
			}else {
				// Any command other than the suspend constant, including unknown ones, activates
				// the instance.
				this.workflowClient.activateProcessInstanceById(this.processInstanceId,this.level);
			}
		} catch (FlexiFinSystemException flexiFinSystemException) {
			log.error("Exception occured in sending request to WorkflowService from SubProcesses",flexiFinSystemException);
		}
	}
}
