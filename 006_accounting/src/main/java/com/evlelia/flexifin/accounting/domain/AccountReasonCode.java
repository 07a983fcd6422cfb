/*
 * Maps a lookup row in account_reason_code, adding boolean flags and a required category to the
 * fields AbstractLookupEntity supplies. Each flag is stored in its own column through an
 * annotation on its getter. The category is a many-to-one join on reason_code_category_id.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "account_reason_code")
public class AccountReasonCode extends AbstractLookupEntity {

    /**
     * Flags are primitive booleans, so a newly constructed instance has every flag false until it
     * is set.
     */
    private boolean active;
    private boolean clientMayReplace;
    private boolean newLoanDefault;
    private boolean suspendEarnings;
    private boolean suspendSubmissions;
    private boolean triggerInsuranceClaim;
    private AccountReasonCodeCategory accountReasonCodeCategory;

    /**
     * Mapping annotations sit on the getters throughout this class, and the column names given
     * there are the persisted names. Any added flag should be mapped the same way.
     */
    @Column(name = "active")
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Column(name = "client_may_replace")
    public boolean isClientMayReplace() {
        return clientMayReplace;
    }

    public void setClientMayReplace(boolean clientMayReplace) {
        this.clientMayReplace = clientMayReplace;
    }

    @Column(name = "suspend_earnings")
    public boolean isSuspendEarnings() {
        return suspendEarnings;
    }

    public void setSuspendEarnings(boolean suspendEarnings) {
        this.suspendEarnings = suspendEarnings;
    }

    @Column(name = "suspend_submissions")
    public boolean isSuspendSubmissions() {
        return suspendSubmissions;
    }

    public void setSuspendSubmissions(boolean suspendSubmissions) {
        this.suspendSubmissions = suspendSubmissions;
    }


    @Column(name = "trigger_insurance_claim")
    public boolean isTriggerInsuranceClaim() {
        return triggerInsuranceClaim;
    }

    public void setTriggerInsuranceClaim(boolean triggerInsuranceClaim) {
        this.triggerInsuranceClaim = triggerInsuranceClaim;
    }

    /**
     * The join column is declared not null, so a reason code needs a category before it is
     * persisted. referencedColumnName ties the join to the category's id column.
     */
    @ManyToOne
    @JoinColumn(name = "reason_code_category_id", referencedColumnName = "id", nullable = false)
    public AccountReasonCodeCategory getAccountReasonCodeCategory() {
        return accountReasonCodeCategory;
    }

    public void setAccountReasonCodeCategory(AccountReasonCodeCategory accountReasonCodeCategory) {
        this.accountReasonCodeCategory = accountReasonCodeCategory;
    }

    /**
     * Mapped like the other flags, though it is declared last, to the new_loan_default column.
     */
    @Column(name = "new_loan_default")
    public boolean isNewLoanDefault() {
        return newLoanDefault;
    }

    public void setNewLoanDefault(boolean newLoanDefault) {
        this.newLoanDefault = newLoanDefault;
    }
}
