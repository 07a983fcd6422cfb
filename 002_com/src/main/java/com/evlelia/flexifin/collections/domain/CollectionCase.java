/*
 * Stores one debtor's collection case as a row of collection_case. The row holds a copy of the
 * debtor, location, loan and arrears details next to the case status and the assigned agent.
 * Mapping annotations sit on each getter, not on the fields. Every related record except the
 * collection instances is kept as a bare Long id, so reaching a debtor, employer, branch or
 * account takes a separate lookup by that id. The only JPA association is the one-to-many list of
 * CollectionInstance rows, and cascading ties their lifecycle to the case.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.enums.RecencyEnum;

import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Hibernate Envers writes an audit revision for each insert, update and delete of this entity that
 * is committed, so a flushed setter change leaves a history row rather than only overwriting the
 * value.
 */
@Entity
@Table(name = "collection_case")
@Audited
public class CollectionCase extends AbstractEntity {

    private LocalDate collectionStartDate;
    private CollectionCaseStatusEnum collectionCaseStatus;
    /**
     * This is a wrapper Boolean, so a row can hold null as well as true or false, and code that
     * unboxes it to boolean must handle null.
     */
    private Boolean reviewPending;

    /**
     * This is stored in assigned_agent_id as a plain number with no relation to an agent entity,
     * so the mapping itself does not load or check the agent.
     */
    private Long assignedCollectionAgentId;

    /**
     * The debtor's name, identity number and birth date are copied onto the case, so they can be
     * shown or searched without loading the party record. Nothing in this class refreshes them
     * from that record.
     */
    private String primaryDebtorFirstName;
    private String primaryDebtorLastName;
    private Long primaryDebtorPartyRoleId;
    private Long guarantorPartyRoleId;
    private String idPassportNumber;
    private LocalDate birthDate;
    private Long employerId;

    private Long regionId;
    private Long cityId;
    private Long suburbId;

    private Long loanApplicationId;

    private Long entityId;
    private Long branchId;
    private String legacyAccountNumber;
    private Long accountId;

    private DateTime loanIssueYear;
    /**
     * Money figures are whole Long values with no currency or scale recorded on the case, so this
     * class does not fix their units.
     */
    private Long loanAmount;
    private Integer loanCycle;
    private RecencyEnum recency;
    private Long outstandingLoanAmount;

    /**
     * The arrears figures are stored as set. Nothing in this class derives them from the loan
     * amounts or the collection instances.
     */
    private Long arrearsAmount;
    private LocalDate arrearsFromDate;


    private List<CollectionInstance> collectionInstanceList;

    @Column(name = "primary_debtor_party_role_id")
    public Long getPrimaryDebtorPartyRoleId() {
        return primaryDebtorPartyRoleId;
    }

    public void setPrimaryDebtorPartyRoleId(Long primaryDebtorPartyRoleId) {
        this.primaryDebtorPartyRoleId = primaryDebtorPartyRoleId;
    }

    @Column(name = "guarantor_party_role_id")
    public Long getGuarantorPartyRoleId() {
        return guarantorPartyRoleId;
    }

    public void setGuarantorPartyRoleId(Long guarantorPartyRoleId) {
        this.guarantorPartyRoleId = guarantorPartyRoleId;
    }

    @Column(name = "primary_debtor_first_name")
    public String getPrimaryDebtorFirstName() {
        return primaryDebtorFirstName;
    }

    public void setPrimaryDebtorFirstName(String primaryDebtorFirstName) {
        this.primaryDebtorFirstName = primaryDebtorFirstName;
    }

    @Column(name = "primary_debtor_last_name")
    public String getPrimaryDebtorLastName() {
        return primaryDebtorLastName;
    }

    public void setPrimaryDebtorLastName(String primaryDebtorLastName) {
        this.primaryDebtorLastName = primaryDebtorLastName;
    }

    @Column(name = "id_passport_number")
    public String getIdPassportNumber() {
        return idPassportNumber;
    }

    public void setIdPassportNumber(String idPassportNumber) {
        this.idPassportNumber = idPassportNumber;
    }

    @Column(name = "legacy_account_number")
    public String getLegacyAccountNumber() {
        return legacyAccountNumber;
    }

    public void setLegacyAccountNumber(String legacyAccountNumber) {
        this.legacyAccountNumber = legacyAccountNumber;
    }

    @Column(name = "account_id")
    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    @Column(name = "arrears_amount")
    public Long getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(Long arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    @Column(name = "arrears_from_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getArrearsFromDate() {
        return arrearsFromDate;
    }

    public void setArrearsFromDate(LocalDate arrearsFromDate) {
        this.arrearsFromDate = arrearsFromDate;
    }

    @Column(name = "collection_start_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getCollectionStartDate() {
        return collectionStartDate;
    }

    public void setCollectionStartDate(LocalDate collectionStartDate) {
        this.collectionStartDate = collectionStartDate;
    }

    /**
     * ORDINAL stores the constant's position, so the third constant of CollectionCaseStatusEnum is
     * written as status_id 2. Inserting or reordering constants therefore changes what existing
     * rows mean, and new constants belong at the end. The column is declared non-nullable, so set
     * a status before saving.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "status_id", nullable = false)
    public CollectionCaseStatusEnum getCollectionCaseStatus() {
        return collectionCaseStatus;
    }

    public void setCollectionCaseStatus(CollectionCaseStatusEnum collectionCaseStatus) {
        this.collectionCaseStatus = collectionCaseStatus;
    }

    @Column(name = "review_pending")
    @Basic
    public Boolean getReviewPending() {
        return reviewPending;
    }

    public void setReviewPending(Boolean reviewPending) {
        this.reviewPending = reviewPending;
    }

    /**
     * mappedBy makes the collectionCase field on CollectionInstance the owning side. Adding an
     * instance to this list alone does not link it in the database; that field must point at this
     * case. CascadeType.ALL carries persist, merge, remove, refresh and detach to the instances,
     * so deleting a case deletes its instances. With no fetch setting, the list uses the
     * one-to-many default of lazy loading.
     */
    @OneToMany(mappedBy="collectionCase", cascade=CascadeType.ALL)
    public List<CollectionInstance> getCollectionInstanceList() {
        return collectionInstanceList;
    }

    /**
     * No orphanRemoval is set, so an instance dropped from a replacement list is not deleted. It
     * stays linked to this case for as long as its own collectionCase field still points here.
     */
    public void setCollectionInstanceList(List<CollectionInstance> collectionInstanceList) {
        this.collectionInstanceList = collectionInstanceList;
    }

    @Column(name = "entity_id")
    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    @Column(name = "assigned_agent_id")
    public Long getAssignedCollectionAgentId() {
        return assignedCollectionAgentId;
    }

    public void setAssignedCollectionAgentId(Long assignedCollectionAgentId) {
        this.assignedCollectionAgentId = assignedCollectionAgentId;
    }

    @Column(name = "birth_date")
    @Basic
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(LocalDate birthDate) {
        this.birthDate = birthDate;
    }

    @Column(name = "employer_id")
    public Long getEmployerId() {
        return employerId;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    @Column(name = "branch_id")
    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    @Column(name = "region_id")
    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    @Column(name = "city_id")
    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    @Column(name = "suburb_id")
    public Long getSuburbId() {
        return suburbId;
    }

    public void setSuburbId(Long suburbId) {
        this.suburbId = suburbId;
    }

    /**
     * A full Joda DateTime is mapped through the joda-time-hibernate PersistentDateTime type, so
     * the column holds a date and a time of day, not a year number alone.
     */
    @Column(name = "loan_issue_year")
    @Type(type= "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getLoanIssueYear() {
        return loanIssueYear;
    }

    public void setLoanIssueYear(DateTime loanIssueYear) {
        this.loanIssueYear = loanIssueYear;
    }

    @Column(name = "loan_amount")
    public Long getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(Long loanAmount) {
        this.loanAmount = loanAmount;
    }

    @Column(name = "outstanding_loan_amount")
    public Long getOutstandingLoanAmount() {
        return outstandingLoanAmount;
    }

    public void setOutstandingLoanAmount(Long outstandingLoanAmount) {
        this.outstandingLoanAmount = outstandingLoanAmount;
    }

    @Column(name="loan_application_id")
    public Long getLoanApplicationId() {
        return loanApplicationId;
    }

    public void setLoanApplicationId(Long loanApplicationId) {
        this.loanApplicationId = loanApplicationId;
    }

    @Column(name = "loan_cycle")
    public Integer getLoanCycle() {
        return loanCycle;
    }

    public void setLoanCycle(Integer loanCycle) {
        this.loanCycle = loanCycle;
    }

    /**
     * STRING stores the constant's name, so reordering RecencyEnum is harmless, but renaming a
     * constant makes rows holding the old name fail to load. The column is non-nullable, so
     * recency must be set before saving.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "recency", nullable = false)
    public RecencyEnum getRecency() {
        return recency;
    }

    public void setRecency(RecencyEnum recency) {
        this.recency = recency;
    }
}
