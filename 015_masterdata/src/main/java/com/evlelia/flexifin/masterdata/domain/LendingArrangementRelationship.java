/*
 * Maps a party relationship subtype to lending_arrangement_relationship, adding a required
 * many-to-one link so several lending rows can point at one DeductionArrangementRelationship.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "lending_arrangement_relationship")
@Entity
public class LendingArrangementRelationship extends PartyRelationship {

    /**
     * Held with package visibility; the deduction_arrangement_relationship_id column it maps to is
     * declared not nullable.
     */
    DeductionArrangementRelationship deductionArrangementRelationship;

    @ManyToOne
    @JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id", nullable = false)
    public DeductionArrangementRelationship getDeductionArrangementRelationship() {
        return deductionArrangementRelationship;
    }

    public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
        this.deductionArrangementRelationship = deductionArrangementRelationship;
    }
}
