/*
 * Records how an amount from a receipting batch line is assigned to a client's account, as a JPA
 * entity in the receipt_allocation table whose changes Hibernate Envers versions. The ten-argument
 * constructor fills in a snapshot of the client and loan: names, identity and passport numbers,
 * loan start date, instalment, balance and the allocated amount. The batch line link, suspense
 * flag, employer, post date, posting status and note are set afterwards through setters. Column
 * mappings sit on the getters, so a new persistent field needs its annotations on its getter to be
 * mapped alongside the others.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.PostingNote;
import com.evlelia.flexifin.accounting.shared.enums.PostingStatus;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.LocalDate;

@Entity
@Table(name = "receipt_allocation")
@Audited
public class ReceiptingAllocation extends AbstractEntity {
    private Long clientId;
    private String clientFirstName;
    private String clientLastName;
    private String clientIdentityNumber;
    private String clientPassportNumber;
    private Long accountId;
    private LocalDate loanStartDate;
    private Long instalmentAmount;
    private Long loanAccountBalance;
    private Long allocationAmount;
    private ReceiptingBatchLine receiptingBatchLine;
    /**
     * This is a primitive boolean, so a new allocation counts as not suspense (false) until
     * setIsSuspenseAccount is called.
     */
    private boolean isSuspenseAccount;
    private Long employerId;
    private LocalDate postDate;
    private PostingStatus postingStatus;
    private PostingNote postingNote;

    /**
     * Parameter order differs from the field order: loanAccountId is stored in accountId, and the
     * identity and passport numbers come last, in that order. Callers passing Strings by position
     * must keep that sequence. Everything not taken here stays null, except the suspense flag,
     * which stays false.
     */
    public ReceiptingAllocation(Long clientId, String clientFirstName, String clientLastName, Long loanAccountId, LocalDate loanStartDate,
            Long instalmentAmount, Long loanAccountBalance, Long allocationAmount, String identityNumber, String passportNumber) {
        this.clientId = clientId;
        this.clientFirstName = clientFirstName;
        this.clientLastName = clientLastName;
        this.accountId = loanAccountId;
        this.loanStartDate = loanStartDate;
        this.instalmentAmount = instalmentAmount;
        this.loanAccountBalance = loanAccountBalance;
        this.allocationAmount = allocationAmount;
        this.clientIdentityNumber = identityNumber;
        this.clientPassportNumber = passportNumber;
    }

    /**
     * JPA needs this no-argument constructor to create instances when loading rows, with every
     * property then filled through the setters.
     */
    public ReceiptingAllocation() {
    }

    @Column(name = "client_id")
    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    @Column(name = "client_first_name")
    public String getClientFirstName() {
        return clientFirstName;
    }

    public void setClientFirstName(String clientFirstName) {
        this.clientFirstName = clientFirstName;
    }

    @Column(name = "client_last_name")
    public String getClientLastName() {
        return clientLastName;
    }

    public void setClientLastName(String clientLastName) {
        this.clientLastName = clientLastName;
    }

    @Column(name = "account_id")
    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    /**
     * Joda LocalDate is not a native JPA type, so this custom Hibernate type converts it to and
     * from the loan_start_date column.
     */
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    @Column(name = "loan_start_date")
    public LocalDate getLoanStartDate() {
        return loanStartDate;
    }

    public void setLoanStartDate(LocalDate loanStartDate) {
        this.loanStartDate = loanStartDate;
    }

    @Column(name = "instalment_amount")
    public Long getInstalmentAmount() {
        return instalmentAmount;
    }

    public void setInstalmentAmount(Long instalmentAmount) {
        this.instalmentAmount = instalmentAmount;
    }

    @Column(name = "loan_account_balance")
    public Long getLoanAccountBalance() {
        return loanAccountBalance;
    }

    public void setLoanAccountBalance(Long loanAccountBalance) {
        this.loanAccountBalance = loanAccountBalance;
    }

    @Column(name = "allocation_amount")
    public Long getAllocationAmount() {
        return allocationAmount;
    }

    public void setAllocationAmount(Long allocationAmount) {
        this.allocationAmount = allocationAmount;
    }

    /**
     * Many allocations can reference one batch line through the receipting_batch_line_id foreign
     * key. No cascade is declared, so the batch line has to be persisted on its own.
     */
    @ManyToOne
    @JoinColumn(name = "receipting_batch_line_id")
    public ReceiptingBatchLine getReceiptingBatchLine() {
        return receiptingBatchLine;
    }

    public void setReceiptingBatchLine(ReceiptingBatchLine receiptingBatchLine) {
        this.receiptingBatchLine = receiptingBatchLine;
    }

    /**
     * The setter and getter share the IsSuspenseAccount name, which is what pairs them into a
     * single mapped property. Renaming only one of them would break that pairing.
     */
    public void setIsSuspenseAccount(boolean isSuspense) {
        this.isSuspenseAccount = isSuspense;
    }

    @Column(name = "is_suspense_account")
    public boolean getIsSuspenseAccount() {
        return isSuspenseAccount;
    }

    @Column(name = "client_identity_number")
    public String getClientIdentityNumber() {
        return clientIdentityNumber;
    }

    public void setClientIdentityNumber(String clientIdentityNumber) {
        this.clientIdentityNumber = clientIdentityNumber;
    }

    @Column(name = "client_passport_number")
    public String getClientPassportNumber() {
        return this.clientPassportNumber;
    }

    public void setClientPassportNumber(String clientPassportNumber) {
        this.clientPassportNumber = clientPassportNumber;
    }

    @Column(name = "employer_id")
    public Long getEmployerId() {
        return this.employerId;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    @Column(name = "post_date")
    public LocalDate getPostDate() {
        return postDate;
    }

    public void setPostDate(LocalDate postDate) {
        this.postDate = postDate;
    }

    /**
     * The value is stored by constant name, so renaming a PostingStatus constant leaves existing
     * rows unreadable, while reordering the constants does no harm.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "posting_status")
    public PostingStatus getPostingStatus() {
        return postingStatus;
    }

    public void setPostingStatus(PostingStatus postingStatus) {
        this.postingStatus = postingStatus;
    }
    
    /**
     * This maps to the column note rather than posting_note, and it uses the same name-based enum
     * storage as the posting status.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "note")
    public PostingNote getPostingNote() {
        return postingNote;
    }
    
    public void setPostingNote(PostingNote postingNote) {
        this.postingNote = postingNote;
    }
}
