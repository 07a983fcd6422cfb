package com.evlelia.flexifin.masterdata.domain.application;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * An application for a financial loan arrangement
 *
 */
@Entity
@Table(name = "fixed_term_loan_application")
@Audited
public class FixedTermLoanApplication extends LoanApplication {
    private LoanDuration loanDuration;
    private Long installmentAmount;    


    public FixedTermLoanApplication() {
            super();

    }

        /**
         * The tenor or duration of the application
         *
         * @return the loan duration
         */
        @ManyToOne(cascade = CascadeType.ALL)
        @JoinColumn(name = "loan_duration_id", referencedColumnName = "id")
        public LoanDuration getLoanDuration() {
                return loanDuration;
        }

        public void setLoanDuration(LoanDuration loanDuration) {
                this.loanDuration = loanDuration;
        }

        @Column(name = "installment_amount")
        public Long getInstallmentAmount() {
                return installmentAmount;
        }

        /**
         * What is the amount the user says they will be able to pay back each cycle
         *
         * @param installmentAmount The amount able to pay back in a cycle
         */
        public void setInstallmentAmount(Long installmentAmount) {
                this.installmentAmount = installmentAmount;
        }
}
