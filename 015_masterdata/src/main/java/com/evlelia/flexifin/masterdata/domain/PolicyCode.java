/*
 * Ties one policy code definition to one deduction arrangement relationship, with a selected flag
 * and optional free-text extra data. Both links are required many-to-one foreign keys, so many
 * rows can share one definition or one arrangement.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "policy_code")
@Entity
public class PolicyCode extends AbstractEntity {

    private PolicyCodeDefinition policyCodeDefinition;
    /**
     * A primitive boolean defaults to false, so a new code stays unselected until set and never
     * writes NULL.
     */
    private boolean selected;
    /**
     * The underscore name carries into the accessors getAdditional_data and setAdditional_data;
     * with no length given, the column takes the JPA default of 255.
     */
    private String additional_data;
    private DeductionArrangementRelationship deductionArrangementRelationship;

    /**
     * Declared not nullable, so a code cannot be saved without its definition under generated
     * schema.
     */
    @ManyToOne
    @JoinColumn(name = "policy_code_definition_id", referencedColumnName = "id", nullable = false)
    public PolicyCodeDefinition getPolicyCodeDefinition() {
        return policyCodeDefinition;
    }

    public void setPolicyCodeDefinition(PolicyCodeDefinition policyCodeDefinition) {
        this.policyCodeDefinition = policyCodeDefinition;
    }

    @Column(name = "selected")
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Column(name = "additional_data")
    public String getAdditional_data() {
        return additional_data;
    }

    public void setAdditional_data(String additional_data) {
        this.additional_data = additional_data;
    }

    /**
     * Also declared not nullable, so every code must belong to one deduction arrangement
     * relationship.
     */
    @ManyToOne
    @JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id", nullable = false)
    public DeductionArrangementRelationship getDeductionArrangementRelationship() {
        return deductionArrangementRelationship;
    }

    public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
        this.deductionArrangementRelationship = deductionArrangementRelationship;
    }
}
