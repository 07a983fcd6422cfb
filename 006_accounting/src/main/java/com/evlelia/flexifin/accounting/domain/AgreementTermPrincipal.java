/*
 * Abstract JPA entity, audited by Hibernate Envers, that adds a principal amount, a recognition
 * mode and a set of posting slots to AgreementTerm, stored in the agreement_term_principal table.
 * Each slot is a triple of Account, TxChart and free-text description. The debtor slot is the
 * exception, with a chart and description but no account. Mapping annotations sit on the getters.
 * Concrete subclasses such as the fixed-term partial-interest payroll type inherit these getters,
 * which is how they satisfy most of AgreementTermPrincipalPayroll.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.enums.RecognitionModeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_principal")
@Audited
public abstract class AgreementTermPrincipal extends AgreementTerm {
   
    /**
     * The mapping annotations are placed on the getters rather than on these fields, so changes to
     * how a value is persisted belong on the accessors.
     */
    private Long principal;
    private RecognitionModeEnum recognitionMode;
    private TxChart debtorChart;
    private String debtorDescr;
    private Account recognisedInterestAccount;
    private TxChart recognisedInterestChart;
    private String recognisedInterestDescr;
    private Account debtorAdvanceProvisionAccount;
    private TxChart debtorAdvanceProvisionChart;
    private String debtorAdvanceProvisionDescr;
    private Account disbursementSuspenseAccount;
    private TxChart disbursementSuspenseChart;
    private String disbursementSuspenseDescr;
    private Account settlementInterestAccount;
    private TxChart settlementInterestChart;
    private String settlementInterestDescr;
    private Account settlementWriteOffAccount;
    private TxChart settlementWriteOffChart;
    private String settlementWriteOffDescr;

    public AgreementTermPrincipal() {
    }

    /**
     * Matches only by exact class identity with ==, so a subclass argument returns false here.
     * Subclasses widen the answer by calling super and adding their own types; for example, the
     * payroll subtype's override returns true for AgreementTermPrincipal.class through this
     * branch.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (clazz == AgreementTermPrincipal.class) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other getters, this one carries no column annotation, so it relies on the default
     * mapping for its column name and nullability.
     */
    public Long getPrincipal() {
        return principal;
    }

    public void setPrincipal(Long principal) {
        this.principal = principal;
    }
    
    /**
     * Stored as the enum constant's name, so renaming a RecognitionModeEnum constant breaks
     * reading existing rows, while reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "recognition_mode")
    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }
    
    /**
     * Lazy many-to-one: the TxChart's state is fetched only on first access, which needs an open
     * persistence context. The same holds for every Account and TxChart getter in this class. The
     * debtor slot has only a chart, with no matching account property.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "debtor_chart_id")
    public TxChart getDebtorChart() {
        return debtorChart;
    }

    public void setDebtorChart(TxChart debtorChart) {
        this.debtorChart = debtorChart;
    }

    /**
     * Free-text label paired with the debtor chart; no column this class maps is declared
     * non-nullable.
     */
    @Column(name = "debtor_descr")
    public String getDebtorDescr() {
        return debtorDescr;
    }

    public void setDebtorDescr(String debtorDescr) {
        this.debtorDescr = debtorDescr;
    }

    /**
     * Recognised interest is the first full slot: account, chart and description are mapped to
     * three separate columns ending in _account_id, _chart_id and _descr. The remaining four slots
     * follow the same pattern.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_interest_account_id")
    public Account getRecognisedInterestAccount() {
        return recognisedInterestAccount;
    }

    public void setRecognisedInterestAccount(Account recognisedInterestAccount) {
        this.recognisedInterestAccount = recognisedInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_interest_chart_id")
    public TxChart getRecognisedInterestChart() {
        return recognisedInterestChart;
    }

    public void setRecognisedInterestChart(TxChart recognisedInterestChart) {
        this.recognisedInterestChart = recognisedInterestChart;
    }

    @Column(name = "recognised_interest_descr")
    public String getRecognisedInterestDescr() {
        return recognisedInterestDescr;
    }

    public void setRecognisedInterestDescr(String recognisedInterestDescr) {
        this.recognisedInterestDescr = recognisedInterestDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "debtor_advance_provision_account_id")
    public Account getDebtorAdvanceProvisionAccount() {
        return debtorAdvanceProvisionAccount;
    }

    public void setDebtorAdvanceProvisionAccount(Account debtorAdvanceProvisionAccount) {
        this.debtorAdvanceProvisionAccount = debtorAdvanceProvisionAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "debtor_advance_provision_chart_id")
    public TxChart getDebtorAdvanceProvisionChart() {
        return debtorAdvanceProvisionChart;
    }

    public void setDebtorAdvanceProvisionChart(TxChart debtorAdvanceProvisionChart) {
        this.debtorAdvanceProvisionChart = debtorAdvanceProvisionChart;
    }

    @Column(name = "debtor_advance_provision_descr")
    public String getDebtorAdvanceProvisionDescr() {
        return debtorAdvanceProvisionDescr;
    }

    public void setDebtorAdvanceProvisionDescr(String debtorAdvanceProvisionDescr) {
        this.debtorAdvanceProvisionDescr = debtorAdvanceProvisionDescr;
    }

    /**
     * As in the other slots, the account and chart here are independent associations, so nothing
     * in this class ties the account to the chart.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "disbursement_suspense_account_id")
    public Account getDisbursementSuspenseAccount() {
        return disbursementSuspenseAccount;
    }

    public void setDisbursementSuspenseAccount(Account disbursementSuspenseAccount) {
        this.disbursementSuspenseAccount = disbursementSuspenseAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "disbursement_suspense_chart_id")
    public TxChart getDisbursementSuspenseChart() {
        return disbursementSuspenseChart;
    }

    public void setDisbursementSuspenseChart(TxChart disbursementSuspenseChart) {
        this.disbursementSuspenseChart = disbursementSuspenseChart;
    }

    @Column(name = "disbursement_suspense_descr")
    public String getDisbursementSuspenseDescr() {
        return disbursementSuspenseDescr;
    }

    public void setDisbursementSuspenseDescr(String disbursementSuspenseDescr) {
        this.disbursementSuspenseDescr = disbursementSuspenseDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "settlement_interest_account_id")
    public Account getSettlementInterestAccount() {
        return settlementInterestAccount;
    }

    public void setSettlementInterestAccount(Account settlementInterestAccount) {
        this.settlementInterestAccount = settlementInterestAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "settlement_interest_chart_id")
    public TxChart getSettlementInterestChart() {
        return settlementInterestChart;
    }

    public void setSettlementInterestChart(TxChart settlementInterestChart) {
        this.settlementInterestChart = settlementInterestChart;
    }

    @Column(name = "settlement_interest_descr")
    public String getSettlementInterestDescr() {
        return settlementInterestDescr;
    }

    public void setSettlementInterestDescr(String settlementInterestDescr) {
        this.settlementInterestDescr = settlementInterestDescr;
    }

    /**
     * Write-off is the last of the slots defined here; the fixed-term partial-interest payroll
     * subclass adds its own bank and unrecognised slots.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "settlement_write_off_account_id")
    public Account getSettlementWriteOffAccount() {
        return settlementWriteOffAccount;
    }

    public void setSettlementWriteOffAccount(Account settlementWriteOffAccount) {
        this.settlementWriteOffAccount = settlementWriteOffAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "settlement_write_off_chart_id")
    public TxChart getSettlementWriteOffChart() {
        return settlementWriteOffChart;
    }

    public void setSettlementWriteOffChart(TxChart settlementWriteOffChart) {
        this.settlementWriteOffChart = settlementWriteOffChart;
    }

    @Column(name = "settlement_write_off_descr")
    public String getSettlementWriteOffDescr() {
        return settlementWriteOffDescr;
    }

    public void setSettlementWriteOffDescr(String settlementWriteOffDescr) {
        this.settlementWriteOffDescr = settlementWriteOffDescr;
    }

}
