/*
 * Extends an agreement query with three refinance options: a penalty day count, a penalty-capped
 * flag and a flag to exclude pending instalments. Each option sits in its own column of an audited
 * table.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_query_refinance")
@Audited
public class AgreementQueryRefinance extends AgreementQuery {

    /**
     * Wrapper types let each column hold null, so code that unboxes these values, for example in
     * arithmetic on penaltyDays, must check for null first.
     */
    private Integer penaltyDays;
    private Boolean penaltyCapped;
    private Boolean excludePendingInstalments;

    public AgreementQueryRefinance() {
        super();
    }

    @Column(name = "penalty_days")
    public Integer getPenaltyDays() {
        return this.penaltyDays;
    }

    public void setPenaltyDays(Integer penaltyDays) {
        this.penaltyDays = penaltyDays;
    }

    @Column(name = "penalty_capped")
    public Boolean getPenaltyCapped() {
        return this.penaltyCapped;
    }

    public void setPenaltyCapped(Boolean penaltyCapped) {
        this.penaltyCapped = penaltyCapped;
    }

    @Column(name = "exclude_pending_instalments")
    public Boolean getExcludePendingInstalments() {
        return this.excludePendingInstalments;
    }

    public void setExcludePendingInstalments(Boolean excludePendingInstalments) {
        this.excludePendingInstalments = excludePendingInstalments;
    }

}
