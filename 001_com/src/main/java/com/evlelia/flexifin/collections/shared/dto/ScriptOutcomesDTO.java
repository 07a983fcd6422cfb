package com.evlelia.flexifin.collections.shared.dto;

import java.io.Serializable;

/**
 * One possible outcome of a contact script: the outcome's script template (id, name, state) and the
 * workflow outcome it leads to. Two outcomes with the same name are the same outcome.
 */
public class ScriptOutcomesDTO implements Serializable {

    private Long id;
    private String scriptOutcomeState;
    private String workflowOutcomeName;
    private String scriptOutcomeName;

    public ScriptOutcomesDTO(Long id, String scriptOutcomeState, String workflowOutcomeName, String scriptOutcomeName) {
        this.id = id;
        this.scriptOutcomeState = scriptOutcomeState;
        this.workflowOutcomeName = workflowOutcomeName;
        this.scriptOutcomeName = scriptOutcomeName;
    }

    public Long getId() {
        return id;
    }

    public String getScriptOutcomeState() {
        return scriptOutcomeState;
    }

    public String getWorkflowOutcomeName() {
        return workflowOutcomeName;
    }

    public void setWorkflowOutcomeName(String workflowOutcomeName) {
        this.workflowOutcomeName = workflowOutcomeName;
    }

    public String getScriptOutcomeName() {
        return scriptOutcomeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScriptOutcomesDTO)) return false;
        String other = ((ScriptOutcomesDTO) o).scriptOutcomeName;
        return scriptOutcomeName == null ? other == null : scriptOutcomeName.equals(other);
    }

    @Override
    public int hashCode() {
        return scriptOutcomeName == null ? 0 : scriptOutcomeName.hashCode();
    }
}
