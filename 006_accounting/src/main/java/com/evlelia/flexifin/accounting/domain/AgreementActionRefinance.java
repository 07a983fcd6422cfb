/*
 * Extends the disbursement action with a refinance quote id and a source account, chart and
 * description, each mapped on its getter into this subclass's audited table. The quote id is a
 * plain Long column, not a relation to another entity.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_action_refinance")
@Audited
public class AgreementActionRefinance extends AgreementActionDisbursement {

    private Long refinanceQuoteId;
    private Account sourceAccount;
    private TxChart sourceChart;
    private String sourceDescr;

    public AgreementActionRefinance() {
        super();
    }

    /**
     * True when the disbursement parent accepts the class or when it is exactly this class, so a
     * refinance action passes every check its parent passes.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (super.isCompatible(clazz) == true) {
            return true;
        }
        if (clazz == AgreementActionRefinance.class) {
            return true;
        }
        return false;
    }

    @Column(name = "refinance_quote_id")
    public Long getRefinanceQuoteId() {
        return this.refinanceQuoteId;
    }

    public void setRefinanceQuoteId(Long refinanceQuoteId) {
        this.refinanceQuoteId = refinanceQuoteId;
    }

    /**
     * Many-to-one link whose foreign key sits in the source_chart column of this table.
     */
    @ManyToOne
    @JoinColumn(name = "source_chart")
    public TxChart getSourceChart() {
        return this.sourceChart;
    }

    @ManyToOne
    @JoinColumn(name = "source_account")
    public Account getSourceAccount() {
        return this.sourceAccount;
    }

    public void setSourceAccount(Account sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public void setSourceChart(TxChart sourceChart) {
        this.sourceChart = sourceChart;
    }

    @Column(name = "source_desc")
    public String getSourceDescr() {
        return this.sourceDescr;
    }

    public void setSourceDescr(String sourceDescr) {
        this.sourceDescr = sourceDescr;
    }

}
