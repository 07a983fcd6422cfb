/*
 * Abstract base for payroll admin-fee term calculators: it keeps the term under its payroll
 * admin-fee type and reports IA39 as applicable.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeePayroll;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public abstract class AdminFeePayrollCalculator extends TermCalculator {
    private AgreementTermAdminFeePayroll agreementTermAdminFeePayroll;

    protected AdminFeePayrollCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);

        // The cast throws ClassCastException if any other term type is passed in.
        this.agreementTermAdminFeePayroll = (AgreementTermAdminFeePayroll)agreementTerm;
    }

    /**
     * Applies to every subclass that does not override it.
     */
    @Override
    public boolean isIa39Applicable() {
        return true;
    }
}
