/*
 * Describes a contact script template as a lookup value: its template text, the outcomes it
 * offers, the severity level and debtor type it targets, an active flag, and labelling and
 * workflow fields. Each accessor only stores or returns its field, so no value is checked or
 * derived here.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.List;

public class ContactScriptTemplateDTO extends AbstractLookupDTO {

    /**
     * This field holds the value of the contact script.
     */
    private String templateContent;


    /**
     * Kept as the list reference given, not a copy.
     */
    private List<ScriptOutcomesDTO> outcomes;

    /**
     * This is a severity level.
     */

    private String severityLevel;

    /**
     * This is the debtor type of the script.
     */
    private String debtorType;

    /**
     * A Boolean, so a template's active state can be null as well as true or false; the accessors
     * are getActive and setActive, so bean tools see the property as active rather than isActive.
     */
    private Boolean isActive;

    private String label;

    /**
     * The workflow outcome name and script outcome state are free Strings; nothing in this class
     * limits their values.
     */
    private String workflowOutcomeName;

    private String scriptOutcomeState;

    /**
     * entityId and key are held apart from any identity the base lookup class keeps.
     */
    private Long entityId;

    private String key;


    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public List<ScriptOutcomesDTO> getOutcomes() {
        return outcomes;
    }

    public void setOutcomes(List<ScriptOutcomesDTO> outcomes) {
        this.outcomes = outcomes;
    }

    public String getSeverityLevel() {
        return severityLevel;
    }

    /**
     * Severity is a free String here, while a collection instance holds its severity as an enum,
     * so matching a template to an instance needs a conversion between the two.
     */
    public void setSeverityLevel(String severityLevel) {
        this.severityLevel = severityLevel;
    }

    public String getDebtorType() {
        return debtorType;
    }

    public void setDebtorType(String debtorType) {
        this.debtorType = debtorType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWorkflowOutcomeName() {
        return workflowOutcomeName;
    }

    public void setWorkflowOutcomeName(String workflowOutcomeName) {
        this.workflowOutcomeName = workflowOutcomeName;
    }

    public String getScriptOutcomeState() {
        return scriptOutcomeState;
    }

    public void setScriptOutcomeState(String scriptOutcomeState) {
        this.scriptOutcomeState = scriptOutcomeState;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
