/*
 * Describes an admin fee term of an agreement: how the fee is recognised and which debtor chart
 * and description apply. Each of these is persisted in an audited table.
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
@Table(name = "agreement_term_admin_fee")
@Audited
public class AgreementTermAdminFee extends AgreementTerm {

    private RecognitionModeEnum recognitionMode;
    private TxChart debtorChart;
    private String debtorDescr;

    public AgreementTermAdminFee() {
        super();
    }

    /**
     * Compares by identity, so only this exact class matches; a subclass Class object does not.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (clazz == AgreementTermAdminFee.class) {
            return true;
        }
        return false;
    }
    
    /**
     * Stored as the constant's name, so renaming a RecognitionModeEnum constant breaks loading of
     * existing rows that hold the old name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "recognition_mode")
    public RecognitionModeEnum getRecognitionMode() {
        return this.recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    /**
     * Lazily fetched, so the chart is loaded on first access and that access needs an open
     * persistence session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "debtor_chart_id")
    public TxChart getDebtorChart() {
        return this.debtorChart;
    }

    public void setDebtorChart(TxChart debtorChart) {
        this.debtorChart = debtorChart;
    }

    @Column(name = "debtor_descr")
    public String getDebtorDescr() {
        return this.debtorDescr;
    }

    public void setDebtorDescr(String debtorDescr) {
        this.debtorDescr = debtorDescr;
    }

}
