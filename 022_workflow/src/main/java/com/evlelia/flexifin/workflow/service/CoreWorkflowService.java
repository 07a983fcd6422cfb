package com.evlelia.flexifin.workflow.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;

public class CoreWorkflowService extends GeneralCoreService<WorkflowService> {

    public CoreWorkflowService(WorkflowService workflowService, int maxWorkers) {
        super(workflowService, "GenericWorkflowService", maxWorkers);
    }

}
