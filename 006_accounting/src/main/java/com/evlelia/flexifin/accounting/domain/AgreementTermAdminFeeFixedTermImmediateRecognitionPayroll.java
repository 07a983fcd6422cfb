/*
 * Describes a payroll admin fee term that adds a principal amount and three account, chart and
 * description triples: one for unrecognised fees, one for recognised fees and one for settlement
 * write-off. Accounts and charts are lazy many-to-one links whose foreign keys sit in this class's
 * audited table, and descriptions are plain columns. The settlement write-off accessors override
 * inherited ones, so this subclass keeps those values in its own fields and maps them to its own
 * columns.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_admin_fee_fixed_t_immediate_r_payroll")
@Audited
public class AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll extends AgreementTermAdminFeePayroll
        implements AgreementTermPayroll {

    /**
     * Boxed amount that may be null; its getter carries no mapping annotation, so the provider's
     * default property mapping decides its column.
     */
    private Long principal;
    private Account unrecognisedFeeAccount;
    private TxChart unrecognisedFeeChart;
    private String unrecognisedFeeDescr;
    private Account recognisedFeeAccount;
    private TxChart recognisedFeeChart;
    private String recognisedFeeDescr;
    private Account settlementWriteOffAccount;
    private TxChart settlementWriteOffChart;
    private String settlementWriteOffDescr;

    public AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll() {
        super();
    }

    /**
     * True when the parent accepts the class, or when the class is exactly this one or the
     * AgreementTermPayroll interface; the interface check matches only the interface's own Class
     * object, not other implementers.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (super.isCompatible(clazz) == true) {
            return true;
        }
        if (clazz == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
            return true;
        }
        if (clazz == AgreementTermPayroll.class) {
            return true;
        }
        return false;
    }

    public Long getPrincipal() {
        return this.principal;
    }

    public void setPrincipal(Long principal) {
        this.principal = principal;
    }

    /**
     * Lazy link: the account is fetched on first access, which must happen while the persistence
     * session is still open.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_account_id")
    public Account getUnrecognisedFeeAccount() {
        return this.unrecognisedFeeAccount;
    }

    public void setUnrecognisedFeeAccount(Account unrecognisedFeeAccount) {
        this.unrecognisedFeeAccount = unrecognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "unrecognised_fee_chart_id")
    public TxChart getUnrecognisedFeeChart() {
        return this.unrecognisedFeeChart;
    }

    public void setUnrecognisedFeeChart(TxChart unrecognisedFeeChart) {
        this.unrecognisedFeeChart = unrecognisedFeeChart;
    }

    @Column(name = "unrecognised_fee_descr")
    public String getUnrecognisedFeeDescr() {
        return this.unrecognisedFeeDescr;
    }

    public void setUnrecognisedFeeDescr(String unrecognisedFeeDescr) {
        this.unrecognisedFeeDescr = unrecognisedFeeDescr;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_account_id")
    public Account getRecognisedFeeAccount() {
        return this.recognisedFeeAccount;
    }

    public void setRecognisedFeeAccount(Account recognisedFeeAccount) {
        this.recognisedFeeAccount = recognisedFeeAccount;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "recognised_fee_chart_id")
    public TxChart getRecognisedFeeChart() {
        return this.recognisedFeeChart;
    }

    public void setRecognisedFeeChart(TxChart recognisedFeeChart) {
        this.recognisedFeeChart = recognisedFeeChart;
    }

    @Column(name = "recognised_fee_descr")
    public String getRecognisedFeeDescr() {
        return this.recognisedFeeDescr;
    }

    public void setRecognisedFeeDescr(String recognisedFeeDescr) {
        this.recognisedFeeDescr = recognisedFeeDescr;
    }

    /**
     * Overrides the inherited getter, so any call on this object, including calls from parent
     * code, returns this class's field mapped by the join column below.
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "settlement_write_off_account_id")
    public Account getSettlementWriteOffAccount() {
        return this.settlementWriteOffAccount;
    }

    /**
     * Stores into this class's field, the one the overriding getter above returns.
     */
    @Override
    public void setSettlementWriteOffAccount(Account settlementWriteOffAccount) {
        this.settlementWriteOffAccount = settlementWriteOffAccount;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "settlement_write_off_chart_id")
    public TxChart getSettlementWriteOffChart() {
        return this.settlementWriteOffChart;
    }

    @Override
    public void setSettlementWriteOffChart(TxChart settlementWriteOffChart) {
        this.settlementWriteOffChart = settlementWriteOffChart;
    }

    /**
     * Overridden like the write-off account and chart, with the description held in this class's
     * settlement_write_off_descr column.
     */
    @Override
    @Column(name = "settlement_write_off_descr")
    public String getSettlementWriteOffDescr() {
        return this.settlementWriteOffDescr;
    }

    @Override
    public void setSettlementWriteOffDescr(String settlementWriteOffDescr) {
        this.settlementWriteOffDescr = settlementWriteOffDescr;
    }

}
