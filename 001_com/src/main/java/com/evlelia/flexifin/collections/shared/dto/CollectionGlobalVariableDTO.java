/*
 * Mirrors the CollectionGlobalVariable entity property for property, so one setting travels as a
 * name, a text value and a UI flag.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>CollectionGlobalVariable</code>: a named collections setting.
 */
public class CollectionGlobalVariableDTO extends AbstractDTO {

    private String variableName;
    /**
     * Always text; a setting that holds a number must be parsed by whoever reads it.
     */
    private String variableValue;
    /**
     * Boxed, so it may be null as well as true or false.
     */
    private Boolean editableFromUI;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public Boolean getEditableFromUI() {
        return editableFromUI;
    }

    public void setEditableFromUI(Boolean editableFromUI) {
        this.editableFromUI = editableFromUI;
    }
}
