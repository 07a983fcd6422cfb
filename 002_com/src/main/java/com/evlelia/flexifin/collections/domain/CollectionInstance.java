/*
 * Records one debtor's part in a collection case as an audited JPA entity: the debtor's party role
 * id, names, type, liability percentage and amount, start date, a workflow process id, and a
 * severity and status. Many instances may point at one CollectionCase, and each one owns its
 * contact attempts, which are loaded eagerly with it and saved or deleted along with it. The
 * ContactAttempt side holds the foreign key, so an attempt added to the list is only linked in the
 * database once its collectionInstance is also set.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceStatusEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "collection_instance")
@Audited
public class CollectionInstance extends AbstractEntity {

    private String debtorType;

    /**
     * Stored in column workflow_process_id, not in a column named after the field.
     */
    private String workflowProcessInstanceId;

    /**
     * Mapped to column debtor_id; only the raw id is kept, with no association to a party entity.
     */
    private Long debtorPartyRoleId;
    /**
     * Liability is kept both as a percentage and as an amount, both Doubles; this class never
     * computes one from the other.
     */
    private Double debtorLiabilityPercentage;
    private DateTime startDate;

    private CollectionCase collectionCase;
    private CollectionInstanceSeverityEnum collectionInstanceSeverity;

    private CollectionInstanceStatusEnum collectionInstanceStatus;

    private List<ContactAttempt> contactAttemptList;
    private String debtorFirstName;
    private String debtorLastName;
    private Double debtorLiabilityAmount;


    @Column(name = "debtor_liability_amount")
    public Double getDebtorLiabilityAmount() {
        return debtorLiabilityAmount;
    }

    public void setDebtorLiabilityAmount(Double debtorLiabilityAmount) {
        this.debtorLiabilityAmount = debtorLiabilityAmount;
    }


    @Column(name = "debtor_first_name")
    public String getDebtorFirstName() {
        return debtorFirstName;
    }

    public void setDebtorFirstName(String debtorFirstName) {
        this.debtorFirstName = debtorFirstName;
    }

    @Column(name = "debtor_last_name")
    public String getDebtorLastName() {
        return debtorLastName;
    }

    public void setDebtorLastName(String debtorLastName) {
        this.debtorLastName = debtorLastName;
    }

    @Column(name = "start_date")
    @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }



    @Column(name = "debtor_type")
    public String getDebtorType() {
        return debtorType;
    }

    public void setDebtorType(String debtorType) {
        this.debtorType = debtorType;
    }

    @Column(name = "workflow_process_id")
    public String getWorkflowProcessInstanceId() {
        return workflowProcessInstanceId;
    }

    public void setWorkflowProcessInstanceId(String workflowProcessInstanceId) {
        this.workflowProcessInstanceId = workflowProcessInstanceId;
    }



    @Column(name = "debtor_id")
    public Long getDebtorPartyRoleId() {
        return debtorPartyRoleId;
    }

    public void setDebtorPartyRoleId(Long debtorPartyRoleId) {
        this.debtorPartyRoleId = debtorPartyRoleId;
    }

    @Column(name = "debtor_liability_percentage")
    public Double getDebtorLiabilityPercentage() {
        return debtorLiabilityPercentage;
    }

    public void setDebtorLiabilityPercentage(Double debtorLiabilityPercentage) {
        this.debtorLiabilityPercentage = debtorLiabilityPercentage;
    }

    /**
     * Cascading persist and merge means saving a new instance with an unsaved case inserts the
     * case too; remove is not cascaded, so deleting an instance keeps its case.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "collection_case_id", referencedColumnName = "id")
    public CollectionCase getCollectionCase() {
        return collectionCase;
    }

    public void setCollectionCase(CollectionCase collectionCase) {
        this.collectionCase = collectionCase;
    }

    /**
     * Stored by constant name, so renaming a severity constant makes existing rows fail to load,
     * while reordering is harmless; the NOT NULL column requires a severity before insert.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "collection_instance_severity", nullable = false)
    public CollectionInstanceSeverityEnum getCollectionInstanceSeverity() {
        return collectionInstanceSeverity;
    }

    public void setCollectionInstanceSeverity(CollectionInstanceSeverityEnum collectionInstanceSeverity) {
        this.collectionInstanceSeverity = collectionInstanceSeverity;
    }

    /**
     * Stored by ordinal position in status_id, so inserting or reordering constants in the status
     * enum silently changes what existing rows mean; only appending at the end keeps them stable.
     * The column is NOT NULL, so a status must be set before insert.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "status_id", nullable = false)
    public CollectionInstanceStatusEnum getCollectionInstanceStatus() {
        return collectionInstanceStatus;
    }

    public void setCollectionInstanceStatus(CollectionInstanceStatusEnum collectionInstanceStatus) {
        this.collectionInstanceStatus = collectionInstanceStatus;
    }

    /**
     * This is the inverse side: Hibernate writes the link from ContactAttempt.collectionInstance,
     * not from this list. Cascade ALL removes the attempts when the instance is removed, and the
     * FALSE lazy option loads the whole list each time an instance is loaded.
     */
    @OneToMany(mappedBy="collectionInstance", cascade = {CascadeType.ALL})
    @LazyCollection(LazyCollectionOption.FALSE)
    public List<ContactAttempt> getContactAttemptList() {
        return contactAttemptList;
    }

    public void setContactAttemptList(List<ContactAttempt> contactAttemptList) {
        this.contactAttemptList = contactAttemptList;
    }




}
