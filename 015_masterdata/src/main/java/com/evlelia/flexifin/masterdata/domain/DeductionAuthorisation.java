/*
 * JPA entity for the deduction_authorisation table, holding yes/no settings and a signature
 * document string for one deduction arrangement relationship. It is the owning side of that
 * one-to-one: DeductionArrangementRelationship's mappedBy points at the property mapped here.
 * Setting the relationship on this entity is therefore what links the two rows in the database.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Table(name = "deduction_authorisation")
@Entity
public class DeductionAuthorisation extends AbstractEntity {

    /**
     * The flags are Boolean objects rather than primitives, so each column can hold null as well
     * as true or false.
     */
    private Boolean employerAuthorisationRequired;  //Necessary yes, no Flag
    private Boolean authorisationCentralised;
    private Boolean givesAffordability;
    private Boolean doesSubmission;
    private Boolean setAside;
    private Boolean verifiesLabourInformation;
    private String signatureDocument;
    private DeductionArrangementRelationship deductionArrangementRelationship;

    /**
     * Here and in auth_centralised, the column name is shortened from the property name, so
     * queries on the table use employer_auth_required rather than the field name.
     */
    @Column(name = "employer_auth_required")
    public Boolean getEmployerAuthorisationRequired() {
        return employerAuthorisationRequired;
    }

    public void setEmployerAuthorisationRequired(Boolean employerAuthorisationRequired) {
        this.employerAuthorisationRequired = employerAuthorisationRequired;
    }

    @Column(name = "auth_centralised")
    public Boolean getAuthorisationCentralised() {
        return authorisationCentralised;
    }

    public void setAuthorisationCentralised(Boolean authorisationCentralised) {
        this.authorisationCentralised = authorisationCentralised;
    }

    @Column(name = "gives_affordability")
    public Boolean getGivesAffordability() {
        return givesAffordability;
    }

    public void setGivesAffordability(Boolean givesAffordability) {
        this.givesAffordability = givesAffordability;
    }

    @Column(name = "does_submission")
    public Boolean getDoesSubmission() {
        return doesSubmission;
    }

    public void setDoesSubmission(Boolean doesSubmission) {
        this.doesSubmission = doesSubmission;
    }

    @Column(name = "set_aside")
    public Boolean getSetAside() {
        return setAside;
    }

    public void setSetAside(Boolean setAside) {
        this.setAside = setAside;
    }

    @Column(name = "verifies_labour_information")
    public Boolean getVerifiesLabourInformation() {
        return verifiesLabourInformation;
    }

    public void setVerifiesLabourInformation(Boolean verifiesLabourInformation) {
        this.verifiesLabourInformation = verifiesLabourInformation;
    }

    @Column(name = "signature_document")
    public String getSignatureDocument() {
        return signatureDocument;
    }

    public void setSignatureDocument(String signatureDocument) {
        this.signatureDocument = signatureDocument;
    }

    /**
     * The key column is declared non-null, so the relationship must be set before this row is
     * inserted. The parent is loaded lazily when first read.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "deduction_arrangement_relationship_id", referencedColumnName = "id", nullable = false)
    public DeductionArrangementRelationship getDeductionArrangementRelationship() {
        return deductionArrangementRelationship;
    }

    /**
     * Set this together with the parent's setDeductionAuthorisation so both in-memory sides agree;
     * only this side decides what is stored.
     */
    public void setDeductionArrangementRelationship(DeductionArrangementRelationship deductionArrangementRelationship) {
        this.deductionArrangementRelationship = deductionArrangementRelationship;
    }
}
