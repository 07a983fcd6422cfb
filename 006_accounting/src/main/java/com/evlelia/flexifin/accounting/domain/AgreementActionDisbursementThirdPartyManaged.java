/*
 * Extends a disbursement with an expiry date, a document reference and a cheque fee amount, plus a
 * cheque-fee posting leg made of an account, a TxChart and a description. Rows go to
 * agreement_action_disbursement_3_party_m, and isCompatible accepts the base disbursement class or
 * this class.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.LocalDate;

@Entity
@Table(name = "agreement_action_disbursement_3_party_m")
@Audited
public class AgreementActionDisbursementThirdPartyManaged extends AgreementActionDisbursement {
    
    /**
     * Persisted through the PersistentLocalDate user type, as Agreement does for its first
     * instalment due date.
     */
    private LocalDate expiryDate;
    
    private String documentReference;
    
    private Account chequeFeeAccount;

    private TxChart chequeFeeChart;
    
    private String chequeFeeDescr;
    
    /**
     * A Long rather than a primitive, so the column can hold null as well as 0.
     */
    private Long chequeFee;

    /**
     * @see com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement#isCompatible(java.lang.Class)
     */
    @Override
    public boolean isCompatible(@SuppressWarnings("rawtypes") Class clazz) {
        // Rejects any class other than the base disbursement class or this exact one.
        if (!super.isCompatible(clazz)) {
            if (clazz != AgreementActionDisbursementThirdPartyManaged.class) {
                return false;
            }
        }
        return true;
    }

    @Column(name = "expiry_date")
    @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Column(name = "document_reference")
    public String getDocumentReference() {
        return documentReference;
    }

    public void setDocumentReference(String documentReference) {
        this.documentReference = documentReference;
    }

    /**
     * No fetch type is given, so this many-to-one and the cheque fee chart below default to eager
     * loading, unlike the lazy legs on the base class.
     */
    @ManyToOne
    @JoinColumn(name = "cheque_fee_account")
    public Account getChequeFeeAccount() {
        return chequeFeeAccount;
    }

    public void setChequeFeeAccount(Account chequeFeeAccount) {
        this.chequeFeeAccount = chequeFeeAccount;
    }

    @ManyToOne
    @JoinColumn(name = "cheque_fee_chart")
    public TxChart getChequeFeeChart() {
        return chequeFeeChart;
    }

    public void setChequeFeeChart(TxChart chequeFeeChart) {
        this.chequeFeeChart = chequeFeeChart;
    }

    @Column(name = "cheque_fee_desc")
    public String getChequeFeeDescr() {
        return chequeFeeDescr;
    }

    public void setChequeFeeDescr(String chequeFeeDescr) {
        this.chequeFeeDescr = chequeFeeDescr;
    }

    @Column(name = "cheque_fee")
    public Long getChequeFee() {
        return chequeFee;
    }

    public void setChequeFee(Long chequeFee) {
        this.chequeFee = chequeFee;
    }

}
