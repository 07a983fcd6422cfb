/*
 * A mutable bean with no logic beyond accessors and toString. It carries a script name, its
 * outcome list, an error message, a severity level, a debtor type and an entity id.
 */
package com.pelvarex.dto;

import java.util.Arrays;
import java.util.List;

public class ScriptDetailsDTO {

    private String scriptName;
    /**
     * setOutcomes stores the caller's list reference and getOutcomes returns that same reference,
     * so a change made through either side shows up in this object.
     */
    private List<String> outcomes;
    /**
     * errorMsg has accessors but is left out of toString.
     */
    private String errorMsg;

    private String severityLevel;
    private String debtorType;
    private Long entityId;

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public List<String> getOutcomes() {
        return outcomes;
    }

    public void setOutcomes(List<String> outcomes) {
        this.outcomes = outcomes;
    }

    public String getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(String severityLevel) {
        this.severityLevel = severityLevel;
    }

    public String getDebtorType() {
        return debtorType;
    }

    public void setDebtorType(String debtorType) {
        this.debtorType = debtorType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text "null"; the explicit null check on
        // outcomes gives the same text, "outcomes=null".
        return "ScriptDetailsDTO{" +
                "scriptName='" + scriptName + '\'' +
                ", outcomes=" + (outcomes == null ? null : Arrays.asList(outcomes)) +
                ", severityLevel='" + severityLevel + '\'' +
                ", debtorType='" + debtorType + '\'' +
                ", entityId=" + entityId +
                '}';
    }
}
