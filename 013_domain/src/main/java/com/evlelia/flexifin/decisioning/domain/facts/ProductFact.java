/*
 * Mutable fact holding loan figures as long values (disbursement, capital, total repayment, period
 * and instalment), named "Product" by its constructor. The setters store values unchecked, so this
 * class enforces no relation between the amounts, such as instalments adding up to the total
 * repayment. Unset figures read as zero.
 */
package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

public class ProductFact extends Fact {
    private long disbursementAmount;
    private long loanCapitalAmount;
    private long totalRepaymentAmount;
    private long loanPeriod;
    private long instalmentAmount;

    public ProductFact() {
        // Replaces the inherited null name, so new instances report Product.
        this.factName = "Product";
    }

    public long getDisbursementAmount() {
        return disbursementAmount;
    }

    public void setDisbursementAmount(long disbursementAmount) {
        this.disbursementAmount = disbursementAmount;
    }

    public long getLoanCapitalAmount() {
        return loanCapitalAmount;
    }

    public void setLoanCapitalAmount(long loanCapitalAmount) {
        this.loanCapitalAmount = loanCapitalAmount;
    }

    public long getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    public void setTotalRepaymentAmount(long totalRepaymentAmount) {
        this.totalRepaymentAmount = totalRepaymentAmount;
    }

    public long getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(long loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public long getInstalmentAmount() {
        return instalmentAmount;
    }

    public void setInstalmentAmount(long instalmentAmount) {
        this.instalmentAmount = instalmentAmount;
    }
}
