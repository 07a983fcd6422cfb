/*
 * Records one recency value for an account within an employer period, stored in
 * account_recency_history. The account and the employer period are required many-to-one joins,
 * each with a named index, and the recency date is optional.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.enums.RecencyEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "account_recency_history")
public class AccountRecencyHistory extends AbstractEntity {

    private Account account;
    private RecencyEnum recency;
    private EmployerPeriod employerPeriod;
    private LocalDate recencyDate;
    /**
     * The join column forbids a null account. The named index covers the account_id column used to
     * find an account's history.
     */
    @ManyToOne
    @JoinColumn(name = "account_id", nullable = false)
    @Index(name = "IX_Recency_Account")
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * The enum is stored by constant name, so renaming a RecencyEnum constant leaves existing rows
     * that no longer match any constant.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "recency", nullable = false)
    public RecencyEnum getRecency() {
        return recency;
    }

    public void setRecency(RecencyEnum recency) {
        this.recency = recency;
    }

    @ManyToOne
    @JoinColumn(name = "employer_Period_id", nullable = false)
    @Index(name = "IX_Recency_Employer_Period")
    public EmployerPeriod getEmployerPeriod() {
        return employerPeriod;
    }

    public void setEmployerPeriod(EmployerPeriod employerPeriod) {
        this.employerPeriod = employerPeriod;
    }

    /**
     * Persisted through a custom Hibernate type for LocalDate. The column has no not-null rule, so
     * a history row may have no date.
     */
    @Column(name = "recency_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getRecencyDate() {
        return recencyDate;
    }

    public void setRecencyDate(LocalDate recencyDate) {
        this.recencyDate = recencyDate;
    }
}
