package com.evlelia.flexifin.workflow.shared.dto;

import java.util.Map;

/**
 * A process context together with the variables of its process instance.
 */
public class ExtendedProcessContextDTO extends ProcessContextDTO {

    private Map<String, Object> processVariables;

    public Map<String, Object> getProcessVariables() {
        return processVariables;
    }

    public void setProcessVariables(Map<String, Object> processVariables) {
        this.processVariables = processVariables;
    }
}
