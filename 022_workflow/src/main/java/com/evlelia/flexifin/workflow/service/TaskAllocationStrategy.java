package com.evlelia.flexifin.workflow.service;

import com.evlelia.flexifin.workflow.shared.dto.TaskDTO;

import java.util.Set;

public interface TaskAllocationStrategy {

    /**
     * Get the username of the user that should be allocated the task.
     */
    public String getAllocatedUsername(TaskDTO taskDTO, Set candidateUsers);

}
