/*
 * Holds the data for one collection instance: the debtor's identity and share of the liability,
 * the workflow process it runs in, its severity and status, the parent case, its contact attempts
 * and a promise-to-pay date. Each field is a private slot read and written through a matching
 * getter and setter, with no checks or defaults, so a field stays null until it is set. The one
 * derived value is the debtor's full name, which is built on each call from the first and last
 * names.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CollectionInstanceDTO extends AbstractDTO {

    private String debtorType;
    private String workflowProcessInstanceId;
    private Long debtorPartyRoleId;
    /**
     * The liability percentage here and the liability amount below are independent Doubles;
     * nothing in this class keeps them consistent with each other.
     */
    private Double debtorLiabilityPercentage;
    /**
     * A Joda DateTime, so the start carries a time of day and a zone, unlike the promise-to-pay
     * date below, which is a LocalDate holding only a calendar date.
     */
    private DateTime startDate;
    private CollectionCaseDTO collectionCase;
    private CollectionInstanceSeverityEnum collectionInstanceSeverity;
    private CollectionInstanceStatusEnum collectionInstanceStatus;
    private List<ContactAttemptDTO> contactAttempts;
    private String debtorFirstName;
    private String debtorLastName;
    private Double debtorLiabilityAmount;
    private String debtorFullName;
    private LocalDate promiseToPayDate;

    /**
     * Builds the name on each call as first name, one space, last name, so "Ana" and "Lopez" give
     * "Ana Lopez"; Java string concatenation turns a name that is not yet set into the text null,
     * so a null first name gives "null Lopez".
     */
    public String getDebtorFullName() {
        return debtorFirstName + " " + debtorLastName;


    }

    public String getDebtorFirstName() {
        return debtorFirstName;
    }

    public void setDebtorFirstName(String debtorFirstName) {
        this.debtorFirstName = debtorFirstName;
    }

    public Double getDebtorLiabilityAmount() {
        return debtorLiabilityAmount;
    }

    public void setDebtorLiabilityAmount(Double debtorLiabilityAmount) {
        this.debtorLiabilityAmount = debtorLiabilityAmount;
    }

    public String getDebtorLastName() {
        return debtorLastName;
    }

    public void setDebtorLastName(String debtorLastName) {
        this.debtorLastName = debtorLastName;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public String getDebtorType() {
        return debtorType;
    }

    public void setDebtorType(String debtorType) {
        this.debtorType = debtorType;
    }

    public String getWorkflowProcessInstanceId() {
        return workflowProcessInstanceId;
    }

    public void setWorkflowProcessInstanceId(String workflowProcessInstanceId) {
        this.workflowProcessInstanceId = workflowProcessInstanceId;
    }

    public Long getDebtorPartyRoleId() {
        return debtorPartyRoleId;
    }

    public void setDebtorPartyRoleId(Long debtorPartyRoleId) {
        this.debtorPartyRoleId = debtorPartyRoleId;
    }

    public Double getDebtorLiabilityPercentage() {
        return debtorLiabilityPercentage;
    }

    public void setDebtorLiabilityPercentage(Double debtorLiabilityPercentage) {
        this.debtorLiabilityPercentage = debtorLiabilityPercentage;
    }

    public CollectionCaseDTO getCollectionCase() {
        return collectionCase;
    }

    public void setCollectionCase(CollectionCaseDTO collectionCase) {
        this.collectionCase = collectionCase;
    }

    public CollectionInstanceSeverityEnum getCollectionInstanceSeverity() {
        return collectionInstanceSeverity;
    }

    public void setCollectionInstanceSeverity(CollectionInstanceSeverityEnum collectionInstanceSeverity) {
        this.collectionInstanceSeverity = collectionInstanceSeverity;
    }

    public CollectionInstanceStatusEnum getCollectionInstanceStatus() {
        return collectionInstanceStatus;
    }

    public void setCollectionInstanceStatus(CollectionInstanceStatusEnum collectionInstanceStatus) {
        this.collectionInstanceStatus = collectionInstanceStatus;
    }

    public List<ContactAttemptDTO> getContactAttempts() {
        return contactAttempts;
    }

    /**
     * Stores the list reference as given rather than a copy, so later changes the caller makes to
     * that list show up through the getter.
     */
    public void setContactAttempts(List<ContactAttemptDTO> contactAttempts) {
        this.contactAttempts = contactAttempts;
    }


    public LocalDate getPromiseToPayDate() {
        return promiseToPayDate;
    }

    public void setPromiseToPayDate(LocalDate promiseToPayDate) {
        this.promiseToPayDate = promiseToPayDate;
    }
}
