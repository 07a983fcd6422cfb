/*
 * JPA entity for the deduction_arrangement_relationship table: a PartyRelationship that groups one
 * deduction authorisation, one deduction configuration, one commission structure and one employer
 * deduction code, plus a set of lending arrangement relationships. In every association here, the
 * foreign key lives on the other entity, named by mappedBy, so this side only reads the link.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * DeductionArrangementRelationship
 *
 */
@Table(name = "deduction_arrangement_relationship")
@Entity
public class DeductionArrangementRelationship extends PartyRelationship {

    private DeductionAuthorisation deductionAuthorisation;
    private DeductionConfiguration deductionConfiguration;
    private CommissionStructure commissionStructure;
    private EmployerDeductionCode employerDeductionCode;
    /**
     * Starts as an empty HashSet, so a new instance can be added to before any setter call.
     */
    private Set<LendingArrangementRelationship> lendingArrangementRelationships = new HashSet<>();

    public DeductionArrangementRelationship() {
    }

    /**
     * The four one-to-ones cascade all operations, so persisting, merging or removing this
     * relationship does the same to the linked child, and each child loads lazily on first access.
     * Because this is the inverse side, the child's own deductionArrangementRelationship must also
     * be set, or no key is written.
     */
    @OneToOne(mappedBy = "deductionArrangementRelationship", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    public DeductionConfiguration getDeductionConfiguration() {
        return deductionConfiguration;
    }

    public void setDeductionConfiguration(DeductionConfiguration deductionConfiguration) {
        this.deductionConfiguration = deductionConfiguration;
    }

    @OneToOne(mappedBy = "deductionArrangementRelationship", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    public CommissionStructure getCommissionStructure() {
        return commissionStructure;
    }

    public void setCommissionStructure(CommissionStructure commissionStructure) {
        this.commissionStructure = commissionStructure;
    }

    @OneToOne(mappedBy = "deductionArrangementRelationship", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    public DeductionAuthorisation getDeductionAuthorisation() {
        return deductionAuthorisation;
    }

    public void setDeductionAuthorisation(DeductionAuthorisation deductionAuthorisation) {
        this.deductionAuthorisation = deductionAuthorisation;
    }

    @OneToOne(mappedBy = "deductionArrangementRelationship", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    public EmployerDeductionCode getEmployerDeductionCode() {
        return employerDeductionCode;
    }

    public void setEmployerDeductionCode(EmployerDeductionCode employerDeductionCode) {
        this.employerDeductionCode = employerDeductionCode;
    }

    /**
     * Has no cascade, so lending arrangement relationships are saved on their own, and the link is
     * stored from their side.
     */
    @OneToMany(mappedBy = "deductionArrangementRelationship")
    public Set<LendingArrangementRelationship> getLendingArrangementRelationships() {
        return lendingArrangementRelationships;
    }

    public void setLendingArrangementRelationships(Set<LendingArrangementRelationship> lendingArrangementRelationships) {
        this.lendingArrangementRelationships = lendingArrangementRelationships;
    }
}
