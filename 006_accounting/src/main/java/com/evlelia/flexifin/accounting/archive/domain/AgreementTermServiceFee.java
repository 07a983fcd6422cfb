/*
 * Persists, as an audited JPA entity, a service-fee agreement term built directly on
 * AgreementTerm. It holds a principal, recurrence settings, penalty day counts and three chart and
 * description groups. Unlike the two recognised-fee groups, the debtor group holds only a chart
 * and a description, with no account reference. Mapping annotations sit on the getters and each
 * setter stores its value as given, so callers must keep recurrenceType and recurrenceDay
 * consistent. AgreementTermServiceFeeFloatingInterest extends this class and inherits all of these
 * mappings.
 */
package com.evlelia.flexifin.accounting.archive.domain;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.shared.enums.RecurrenceTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_service_fee")
@Audited
public class AgreementTermServiceFee extends AgreementTerm {

    private Long principal;
    private Boolean interestApplicable;
    private RecurrenceTypeEnum recurrenceType;
    /**
     * recurrenceDay is a plain nullable Integer with no range check. The setter accepts zero,
     * negatives or values beyond a month's length unchanged.
     */
    private Integer recurrenceDay;
    private Integer settlementPenaltyDays;
    private Integer refinancePenaltyDays;

    /**
     * The debtor group maps only a chart foreign key and a description column. There is no debtor
     * account field, so code reading this term cannot get a debtor account from it.
     */
    private TxChart debtorChart;
    private String debtorDescr;

    private Account recognisedFeeAccount;
    private TxChart recognisedFeeChart;
    private String recognisedFeeDescr;

    private Account recognisedFeeInterestAccount;
    private TxChart recognisedFeeInterestChart;
    private String recognisedFeeInterestDescr;

    /**
     * JPA requires this no-argument constructor, and subclasses such as
     * AgreementTermServiceFeeFloatingInterest reach it through super().
     */
    public AgreementTermServiceFee() {
        super();
    }
    
    public Long getPrincipal() {
        return principal;
    }
    
    public void setPrincipal(final Long principal) {
        this.principal = principal;
    }

    @Column(name = "interest_applicable")
    public Boolean getInterestApplicable() {
        return interestApplicable;
    }
    
    public void setInterestApplicable(final Boolean interestApplicable) {
        this.interestApplicable = interestApplicable;
    }

    @Column(name = "recurrence_type")
    public RecurrenceTypeEnum getRecurrenceType() {
        return recurrenceType;
    }
    
    public void setRecurrenceType(final RecurrenceTypeEnum recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    @Column(name = "recurrence_day")
    public Integer getRecurrenceDay() {
        return recurrenceDay;
    }
    
    public void setRecurrenceDay(final Integer recurrenceDay) {
        this.recurrenceDay = recurrenceDay;
    }
    
    @Column(name = "settlement_penalty_days")
    public Integer getSettlementPenaltyDays() {
        return settlementPenaltyDays;
    }
    
    public void setSettlementPenaltyDays(final Integer settlementPenaltyDays) {
        this.settlementPenaltyDays = settlementPenaltyDays;
    }
    
    @Column(name = "refinance_penalty_days")
    public Integer getRefinancePenaltyDays() {
        return refinancePenaltyDays;
    }
    
    public void setRefinancePenaltyDays(final Integer refinancePenaltyDays) {
        this.refinancePenaltyDays = refinancePenaltyDays;
    }

    /**
     * Lazy loading returns a proxy that must be initialised while the persistence session is open,
     * and in Hibernate reading it afterwards fails. Every relation in this class is mapped this
     * way, and none is marked non-nullable.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "debtor_chart_id")
    public TxChart getDebtorChart() {
        return debtorChart;
    }

    public void setDebtorChart(final TxChart debtorChart) {
        this.debtorChart = debtorChart;
    }

    @Column(name = "debtor_descr")
    public String getDebtorDescr() {
        return debtorDescr;
    }

    public void setDebtorDescr(final String debtorDescr) {
        this.debtorDescr = debtorDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_account_id")
    public Account getRecognisedFeeAccount() {
        return recognisedFeeAccount;
    }

    public void setRecognisedFeeAccount(final Account recognisedFeeAccount) {
        this.recognisedFeeAccount = recognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_chart_id")
    public TxChart getRecognisedFeeChart() {
        return recognisedFeeChart;
    }

    public void setRecognisedFeeChart(final TxChart recognisedFeeChart) {
        this.recognisedFeeChart = recognisedFeeChart;
    }

    @Column(name = "recognised_fee_descr")
    public String getRecognisedFeeDescr() {
        return recognisedFeeDescr;
    }

    public void setRecognisedFeeDescr(final String recognisedFeeDescr) {
        this.recognisedFeeDescr = recognisedFeeDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_interest_account_id")
    public Account getRecognisedFeeInterestAccount() {
        return recognisedFeeInterestAccount;
    }

    public void setRecognisedFeeInterestAccount(final Account recognisedFeeInterestAccount) {
        this.recognisedFeeInterestAccount = recognisedFeeInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_interest_chart_id")
    public TxChart getRecognisedFeeInterestChart() {
        return recognisedFeeInterestChart;
    }

    public void setRecognisedFeeInterestChart(final TxChart recognisedFeeInterestChart) {
        this.recognisedFeeInterestChart = recognisedFeeInterestChart;
    }

    @Column(name = "recognised_fee_interest_descr")
    public String getRecognisedFeeInterestDescr() {
        return recognisedFeeInterestDescr;
    }

    public void setRecognisedFeeInterestDescr(final String recognisedFeeInterestDescr) {
        this.recognisedFeeInterestDescr = recognisedFeeInterestDescr;
    }
}
