/*
 * Adds a rule to the base agreement-term validation: an agreement may hold at most one principal
 * payroll term, one admin fee aval term and one admin fee insurance term. The base validation runs
 * first. The agreement's stored terms are then loaded, and a clash throws
 * AccountingBusinessException with a message key and a readable term label.
 */
package com.evlelia.flexifin.accounting.custom.validator;

import com.evlelia.flexifin.accounting.ValidatorImpl;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalPayroll;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;

import java.util.List;

public class ColombiaValidatorImpl extends ValidatorImpl {

    public ColombiaValidatorImpl(DAOLookup daoLookup) {
        super(daoLookup);
    }

    @Override
    public void validateAgreementTerm(Agreement agreement, AgreementTerm agreementTerm) {

        super.validateAgreementTerm(agreement, agreementTerm);

        // Each stored term is compared with the term being validated; an agreement with no stored
        // terms passes.
        List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreement);

        // rule for only one principal payroll, admin fee aval and admin fee insurance term per agreement
        for (AgreementTerm otherTerm : agreementTermList) {
            // Both terms must be compatible with the same kind; the first clash found throws, so
            // the loop stops at the first conflict.
            if (agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class) && otherTerm.isCompatible(AgreementTermPrincipalPayroll.class)) {
                throw new AccountingBusinessException("accounting.multiple.not.allowed", "Agreement Term Principal Payroll");
            } else if (agreementTerm.isCompatible(AgreementTermAdminFeeAval.class) && otherTerm.isCompatible(AgreementTermAdminFeeAval.class)) {
                throw new AccountingBusinessException("accounting.multiple.not.allowed", "Agreement Term Admin Fee Aval");
            } else if (agreementTerm.isCompatible(AgreementTermAdminFeeInsurance.class) && otherTerm.isCompatible(AgreementTermAdminFeeInsurance.class)) {
                throw new AccountingBusinessException("accounting.multiple.not.allowed", "Agreement Term Admin Fee Insurance");
           }
       }
    }

}
