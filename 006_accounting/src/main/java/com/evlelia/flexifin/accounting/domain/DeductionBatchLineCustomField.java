/*
 * Maps one custom field value attached to a deduction batch line, storing the value together with
 * copies of its definition's id, name and description so the row can be read without loading the
 * definition. Each row owns the foreign key to its DeductionBatchLine.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "deduction_batch_line_custom_field")
@Entity
public class DeductionBatchLineCustomField extends AbstractEntity {

    private String value;
    /**
     * A plain id, not an association; the name and description beside it are copied values that do
     * not follow later edits to the definition.
     */
    private Long customFieldDefinitionId;
    private String customFieldDefinitionName;
    private String customFieldDefinitionDescription;
    /**
     * Package-private rather than private, so classes in this package can read or set it without
     * the accessor methods.
     */
    DeductionBatchLine deductionBatchLine;


    @Column(name = "value")
    @Basic
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Column(name = "custom_field_definition_id")
    public Long getCustomFieldDefinitionId() {
        return customFieldDefinitionId;
    }

    public void setCustomFieldDefinitionId(Long customFieldDefinitionId) {
        this.customFieldDefinitionId = customFieldDefinitionId;
    }

    @Column(name = "custom_field_definition_name")
    public String getCustomFieldDefinitionName() {
        return customFieldDefinitionName;
    }

    public void setCustomFieldDefinitionName(String customFieldDefinitionName) {
        this.customFieldDefinitionName = customFieldDefinitionName;
    }

    @Column(name = "custom_field_definition_description")
    public String getCustomFieldDefinitionDescription() {
        return customFieldDefinitionDescription;
    }

    public void setCustomFieldDefinitionDescription(String customFieldDefinitionDescription) {
        this.customFieldDefinitionDescription = customFieldDefinitionDescription;
    }

    /**
     * Owning side of the link; the join column is declared non-null, so a custom field saved
     * without a line is rejected at insert time.
     */
    @ManyToOne
    @JoinColumn(name = "deduction_batch_line_id", referencedColumnName = "id",nullable = false)
    public DeductionBatchLine getDeductionBatchLine() {
        return deductionBatchLine;
    }

    public void setDeductionBatchLine(DeductionBatchLine deductionBatchLine) {
        this.deductionBatchLine = deductionBatchLine;
    }


}
