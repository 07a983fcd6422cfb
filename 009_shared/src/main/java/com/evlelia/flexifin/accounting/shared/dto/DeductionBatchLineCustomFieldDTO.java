/*
 * Pairs a custom field value with the id, name and description of its field definition.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class DeductionBatchLineCustomFieldDTO extends AbstractDTO {
    /**
     * value is kept as a plain String whatever it represents, and no parsing or validation happens
     * here.
     */
    private String value;
    private Long customFieldDefinitionId;
    /**
     * Name and description are stored beside the id and are not looked up from it, so they keep
     * whatever values were set.
     */
    private String customFieldDefinitionName;
    private String customFieldDefinitionDescription;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getCustomFieldDefinitionId() {
        return customFieldDefinitionId;
    }

    public void setCustomFieldDefinitionId(Long customFieldDefinitionId) {
        this.customFieldDefinitionId = customFieldDefinitionId;
    }

    public String getCustomFieldDefinitionName() {
        return customFieldDefinitionName;
    }

    public void setCustomFieldDefinitionName(String customFieldDefinitionName) {
        this.customFieldDefinitionName = customFieldDefinitionName;
    }

    public String getCustomFieldDefinitionDescription() {
        return customFieldDefinitionDescription;
    }

    public void setCustomFieldDefinitionDescription(String customFieldDefinitionDescription) {
        this.customFieldDefinitionDescription = customFieldDefinitionDescription;
    }
}
