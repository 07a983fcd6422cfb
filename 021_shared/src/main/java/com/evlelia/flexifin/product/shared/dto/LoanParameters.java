/*
 * Holds one set of loan figures: principal, disbursement, total payable and instalment amounts in
 * cents, and a term in months. The class is Serializable and has getters only, so its values are
 * fixed by whichever constructor built it.
 */
package com.evlelia.flexifin.product.shared.dto;

import java.io.Serializable;

public class LoanParameters implements Serializable {
    /**
     * Whole cents held as boxed Longs. A null means the constructor used did not set that value.
     */
    private Long principalAmountCents;
    private Long disbursementAmountCents;
    private Long totalPayableCents;
    private Long instalmentAmountCents;
    private Integer loanTermMonths;

    public LoanParameters(Long principalAmountCents, Long disbursementAmountCents, Long totalPayableCents, Long instalmentAmountCents, Integer loanTermMonths) {
        this.principalAmountCents = principalAmountCents;
        this.disbursementAmountCents = disbursementAmountCents;
        this.totalPayableCents = totalPayableCents;
        this.instalmentAmountCents = instalmentAmountCents;
        this.loanTermMonths = loanTermMonths;
    }

    public LoanParameters() {
    }

    /**
     * The argument order differs from the five-argument constructor, with the term first.
     * Disbursement and total payable stay null.
     */
    public LoanParameters(Integer loanTermMonths, Long principalAmountCents, Long instalmentAmountCents) {
        this.loanTermMonths = loanTermMonths;
        this.principalAmountCents = principalAmountCents;
        this.instalmentAmountCents = instalmentAmountCents;
    }

    public Long getPrincipalAmountCents() {
        return principalAmountCents;
    }

    public Long getDisbursementAmountCents() {
        return disbursementAmountCents;
    }

    public Long getTotalPayableCents() {
        return totalPayableCents;
    }

    public Long getInstalmentAmountCents() {
        return instalmentAmountCents;
    }

    public Integer getLoanTermMonths() {
        return loanTermMonths;
    }
}
