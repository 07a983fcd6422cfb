/*
 * Checks accounting input before it is used: transaction headers for dates, an active period,
 * references and balance, and agreement terms, actions and queries for required accounts, charts,
 * descriptions, properties, matching currency and allowed term combinations. Each agreement method
 * first picks a family with isCompatible or an exact getClass() match, then casts and checks the
 * fields that subtype needs, throwing on the first gap it meets. Only preValidate gathers all its
 * findings into one set before it throws. The DAOLookup passed to the constructor is the only
 * shared state; preValidate reads accounting periods through it, and validateAgreementTerm reads
 * the agreement's stored terms. Every method returns nothing and reports failure only by throwing.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementCash;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementEFT;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementSpecial;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdParty;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.AgreementActionRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementQueryInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQuerySettlement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFee;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFloatingInterestImmediateRecognition;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeGPF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.AgreementTermFixedTermImmediateRecognitionNoRecovery;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalmentPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalPayroll;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subtypes that no branch names are rejected with operation.not.supported instead of passing
 * unchecked. A new term, action or query class therefore needs its own branch in each validate
 * method it reaches, or those calls will throw for it.
 */
public class ValidatorImpl implements Validator {

    /**
     * Source of the DAOs, set once by the public constructor. preValidate uses it for accounting
     * periods and validateAgreementTerm for the terms of an agreement; the other methods only read
     * the objects they are given. It is protected, so subclasses can reach it.
     */
    protected DAOLookup daoLookup;

    /**
     * Private no-argument constructor: code outside the class cannot create an instance without a
     * DAOLookup, which would leave daoLookup null and make the two DAO-backed checks fail.
     */
    @SuppressWarnings("unused")
    private ValidatorImpl() {
    }

    /**
     * The DAOLookup is stored as given with no null check, so a null only surfaces once
     * preValidate or validateAgreementTerm calls through it.
     */
    public ValidatorImpl(DAOLookup daoLookup) {
        this.daoLookup = daoLookup;
    }

    /**
     * Unlike the other methods, this one does not stop at the first problem. Every check adds its
     * message to one set, and a single AccountingValidationException carrying all of them is
     * thrown at the end. It returns normally only when the set is still empty.
     */
    @Override
    public void preValidate(TransactionHeader transactionHeader) {

        // A set lets each check below add its message independently, so the caller gets every
        // problem in one exception rather than fixing them one at a time.
        Set<ErrorMessage> errorMessageSet = new HashSet<>();
        // Signed running balance in the same units as the line amounts: debits add and credits
        // subtract, so a balanced transaction ends at zero. With no lines it stays zero, so an
        // empty transaction gets the empty error but no balance error.
        long total = 0L;

        // A null list and an empty list give the same message. The line loop below has its own
        // null guard, so a null list does not stop the date and period checks that follow.
        if (transactionHeader.lines == null || transactionHeader.lines.size() == 0)
            errorMessageSet.add(new ErrorMessage("accounting.transaction.empty"));

        if (transactionHeader.transactionDate == null)
            errorMessageSet.add(new ErrorMessage("accounting.null.transactionDate"));

        if (transactionHeader.captureDate == null)
            errorMessageSet.add(new ErrorMessage("accounting.null.captureDate"));

        // The period lookup runs only when a transaction date exists, because toLocalDate cannot
        // be called on null. Only the date part is used to find the active period, while the
        // message carries the full value's text. A missing date is therefore reported once, as a
        // null date, and never also as an invalid period.
        if (transactionHeader.transactionDate != null
                && daoLookup.getAccountingPeriodDAO().fetchActive(transactionHeader.transactionDate.toLocalDate()) == null)
            errorMessageSet.add(new ErrorMessage("accounting.invalid.period", transactionHeader.transactionDate.toString()));

        if (transactionHeader.lines != null) {
            for (TransactionLine line : transactionHeader.lines) {
                // Each invalid reference adds its own message carrying the reference text. The
                // line's amounts are still added below, so the balance check always covers all
                // lines, whether their references pass or not.
                if (!Utils.isReferenceValid(line.reference))
                    errorMessageSet.add(new ErrorMessage("accounting.invalid.reference", line.reference));
                // Lines with debits 500 and 0 and credits 0 and 300 give a total of 500 - 300 =
                // 200.
                total += line.debit;
                total -= line.credit;
            }
        }

        // The sign of the total picks the heavier side and the message carries its size. A total
        // of 200 is reported as "debit" with "200"; a total of -300, where credits are 300 larger,
        // is reported as "credit" with "300".
        if (total != 0)
            errorMessageSet.add(new ErrorMessage("error.transaction_does_not_balance",
                    (total > 0 ? "debit" : "credit"), String.valueOf(Math.abs(total))));

        // Thrown only after all the checks above have run, so one call reports missing lines,
        // missing dates, an inactive period, bad references and an imbalance together.
        if (errorMessageSet.size() > 0)
            throw new AccountingValidationException(errorMessageSet);
    }

    /**
     * Compares the incoming term with each term already stored for the agreement and throws at the
     * first pair that breaks a payroll combination rule. It returns normally when no stored term
     * conflicts, including when the agreement has none.
     */
    @Override
    public void validateAgreementTerm(Agreement agreement, AgreementTerm agreementTerm) {

        // Every stored term of the agreement is compared in turn. The checks do not depend on
        // order, but the message depends on which rule matches first for a given pair.
        List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreement);
        for (AgreementTerm otherTerm : agreementTermList) {
            // First rule: payroll and non-payroll principals may not be mixed. It matches a new
            // payroll principal against a stored principal that is not a payroll principal, and
            // the reverse: a new principal that is not a payroll principal against a stored
            // payroll principal.
            if (agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class) && otherTerm.isCompatible(AgreementTermPrincipal.class) && !otherTerm.isCompatible(AgreementTermPrincipalPayroll.class) ||
                    agreementTerm.isCompatible(AgreementTermPrincipal.class) && !agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class) && otherTerm.isCompatible(AgreementTermPrincipalPayroll.class))
                throw new AccountingBusinessException("accounting.agreement.combination.not.allowed", "Fixed term fixed interest payroll principal", "Non fixed term fixed interest payroll principal");
            // Second rule: when the new term is a payroll principal, every stored term must be
            // compatible with AgreementTermPayroll. A single stored term that is not
            // payroll-compatible rejects the new principal.
            if (agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class))
                if (!otherTerm.isCompatible(AgreementTermPayroll.class))
                    throw new AccountingBusinessException("accounting.agreement.combination.not.allowed", "Payroll principal", "Non payroll compatible term");
            // Third rule, the mirror of the second: a new term that is not payroll-compatible is
            // rejected when any stored term is a payroll principal. A new non-payroll principal
            // that also matches the first rule is reported with the first rule's message, since
            // that check runs before this one.
            if (!agreementTerm.isCompatible(AgreementTermPayroll.class))
                if (otherTerm.isCompatible(AgreementTermPrincipalPayroll.class))
                    throw new AccountingBusinessException("accounting.agreement.combination.not.allowed", "Payroll principal", "Non payroll compatible term");
        }
    }

    /**
     * Ensures the ledger accounts, charts and descriptions the term needs are set, throwing
     * AccountingBusinessException for the first one that is null. The family is chosen by
     * isCompatible in the order admin fee, arrears, principal, instalment, so a term compatible
     * with more than one family is checked only as the first one it matches. Within a family the
     * subtype is matched by exact class.
     */
    @Override
    public void validateAccountsAndCharts(AgreementTerm agreementTerm) {

        // debtorChart and debtorDescr are required for every admin fee subtype, including the GPF
        // one whose own branch adds nothing. They are checked before the subtype is looked at, so
        // an unsupported subtype missing them is reported as a missing property, not as
        // unsupported.
        if (agreementTerm.isCompatible(AgreementTermAdminFee.class)) {
            AgreementTermAdminFee t = (AgreementTermAdminFee) agreementTerm;
            validateNotNull(t, "debtorChart", t.getDebtorChart());
            validateNotNull(t, "debtorDescr", t.getDebtorDescr());

            // The subtype is matched by exact class, not by isCompatible. A subclass of one of the
            // listed types therefore matches no branch and ends in the operation.not.supported
            // exception at the end of this chain.
            if (t.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
                AgreementTermAdminFeeFixedTermPartialInterestPayroll t1 = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) t;
                validateNotNull(t1, "unrecognisedFeeAccount", t1.getUnrecognisedFeeInterestAccount());
                validateNotNull(t1, "unrecognisedFeeChart", t1.getUnrecognisedFeeInterestChart());
                validateNotNull(t1, "unrecognisedFeeDescr", t1.getUnrecognisedFeeInterestDescr());
                validateNotNull(t1, "unrecognisedFeeInterestAccount", t1.getUnrecognisedFeeInterestAccount());
                validateNotNull(t1, "unrecognisedFeeInterestChart", t1.getUnrecognisedFeeInterestChart());
                validateNotNull(t1, "unrecognisedFeeInterestDescr", t1.getUnrecognisedFeeInterestDescr());
                validateNotNull(t1, "recognisedFeeAccount", t1.getRecognisedFeeInterestAccount());
                validateNotNull(t1, "recognisedFeeChart", t1.getRecognisedFeeInterestChart());
                validateNotNull(t1, "recognisedFeeDescr", t1.getRecognisedFeeInterestDescr());
                validateNotNull(t1, "recognisedFeeInterestAccount", t1.getRecognisedFeeInterestAccount());
                validateNotNull(t1, "recognisedFeeInterestChart", t1.getRecognisedFeeInterestChart());
                validateNotNull(t1, "recognisedFeeInterestDescr", t1.getRecognisedFeeInterestDescr());
            } else if (t.getClass() == AgreementTermAdminFeeInsurance.class) {
                // Insurance fees need the unrecognised and recognised fee interest account, chart
                // and description.
                AgreementTermAdminFeeInsurance t1 = (AgreementTermAdminFeeInsurance) t;
                validateNotNull(t1, "unrecognisedFeeInterestAccount", t1.getUnrecognisedFeeInterestAccount());
                validateNotNull(t1, "unrecognisedFeeInterestChart", t1.getUnrecognisedFeeInterestChart());
                validateNotNull(t1, "unrecognisedFeeInterestDescr", t1.getUnrecognisedFeeInterestDescr());
                validateNotNull(t1, "recognisedFeeInterestAccount", t1.getRecognisedFeeInterestAccount());
                validateNotNull(t1, "recognisedFeeInterestChart", t1.getRecognisedFeeInterestChart());
                validateNotNull(t1, "recognisedFeeInterestDescr", t1.getRecognisedFeeInterestDescr());
            } else if (t.getClass() == AgreementTermAdminFeeAval.class) {
                // Aval fees need the same six fee interest fields as insurance fees.
                AgreementTermAdminFeeAval t1 = (AgreementTermAdminFeeAval) t;
                validateNotNull(t1, "unrecognisedFeeInterestAccount", t1.getUnrecognisedFeeInterestAccount());
                validateNotNull(t1, "unrecognisedFeeInterestChart", t1.getUnrecognisedFeeInterestChart());
                validateNotNull(t1, "unrecognisedFeeInterestDescr", t1.getUnrecognisedFeeInterestDescr());
                validateNotNull(t1, "recognisedFeeInterestAccount", t1.getRecognisedFeeInterestAccount());
                validateNotNull(t1, "recognisedFeeInterestChart", t1.getRecognisedFeeInterestChart());
                validateNotNull(t1, "recognisedFeeInterestDescr", t1.getRecognisedFeeInterestDescr());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
                // Immediate recognition payroll fees use the plain fee getters (account, chart,
                // description) for both the unrecognised and the recognised side.
                AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll t1 = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) t;
                validateNotNull(t1, "unrecognisedFeeAccount", t1.getUnrecognisedFeeAccount());
                validateNotNull(t1, "unrecognisedFeeChart", t1.getUnrecognisedFeeChart());
                validateNotNull(t1, "unrecognisedFeeDescr", t1.getUnrecognisedFeeDescr());
                validateNotNull(t1, "recognisedFeeAccount", t1.getRecognisedFeeAccount());
                validateNotNull(t1, "recognisedFeeChart", t1.getRecognisedFeeChart());
                validateNotNull(t1, "recognisedFeeDescr", t1.getRecognisedFeeDescr());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
                // Amortised recognition payroll fees need the same six fee fields as the immediate
                // recognition type.
                AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll t1 = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) t;
                validateNotNull(t1, "unrecognisedFeeAccount", t1.getUnrecognisedFeeAccount());
                validateNotNull(t1, "unrecognisedFeeChart", t1.getUnrecognisedFeeChart());
                validateNotNull(t1, "unrecognisedFeeDescr", t1.getUnrecognisedFeeDescr());
                validateNotNull(t1, "recognisedFeeAccount", t1.getRecognisedFeeAccount());
                validateNotNull(t1, "recognisedFeeChart", t1.getRecognisedFeeChart());
                validateNotNull(t1, "recognisedFeeDescr", t1.getRecognisedFeeDescr());
            } else if (t.getClass() == AgreementTermAdminFeeGPF.class) {
                // Do nothing
            } else if (t.getClass() == AgreementTermAdminFeeIAF.class) {
                // IAF fees need chart and account pairs for the recognised fee, the unrecognised
                // fee and the bank payment, but no descriptions.
                AgreementTermAdminFeeIAF t1 = (AgreementTermAdminFeeIAF) t;
                validateNotNull(t1, "recognisedFeeChart", t1.getRecognisedFeeChart());
                validateNotNull(t1, "recognisedFeeAccount", t1.getRecognisedFeeAccount());
                validateNotNull(t1, "unrecognisedFeeChart", t1.getUnrecognisedFeeChart());
                validateNotNull(t1, "unrecognisedFeeAccount", t1.getUnrecognisedFeeAccount());
                validateNotNull(t1, "bankPaymentChart", t1.getBankPaymentChart());
                validateNotNull(t1, "bankPaymentAccount", t1.getBankPaymentAccount());
            } else if (t.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
                // The names recognisedFeeChart and recognisedFeeAccount used in the messages here
                // are checked against the recognised cheque fee getters. The cheque fee collected
                // pair is checked under its own names.
                AgreementTermFixedTermImmediateRecognitionNoRecovery t1 = (AgreementTermFixedTermImmediateRecognitionNoRecovery) t;
                validateNotNull(t1, "recognisedFeeChart", t1.getRecognisedChequeFeeChart());
                validateNotNull(t1, "recognisedFeeAccount", t1.getRecognisedChequeFeeAccount());
                validateNotNull(t1, "chequeFeeCollectedChart", t1.getChequeFeeCollectedChart());
                validateNotNull(t1, "chequeFeeCollectedAccount", t1.getChequeFeeCollectedAccount());
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementTerm.getClass()));
        } else if (agreementTerm.isCompatible(AgreementTermArrears.class)) {
            // Arrears terms need the debtor chart and description plus the arrears interest and
            // settlement interest account, chart and description. The settlement write-off and
            // arrears penalty need only an account and a chart. No subtype check follows, so every
            // arrears-compatible class is accepted.
            AgreementTermArrears t = (AgreementTermArrears) agreementTerm;
            validateNotNull(t, "debtorChart", t.getDebtorChart());
            validateNotNull(t, "debtorDescr", t.getDebtorDescr());
            validateNotNull(t, "arrearsInterestAccount", t.getArrearsInterestAccount());
            validateNotNull(t, "arrearsInterestChart", t.getArrearsInterestChart());
            validateNotNull(t, "arrearsInterestDescr", t.getArrearsInterestDescr());
            validateNotNull(t, "settlementInterestAccount", t.getSettlementInterestAccount());
            validateNotNull(t, "settlementInterestChart", t.getSettlementInterestChart());
            validateNotNull(t, "settlementInterestDescr", t.getSettlementInterestDescr());
            validateNotNull(t, "settlementWriteOffAccount", t.getSettlementWriteOffAccount());
            validateNotNull(t, "settlementWriteOffChart", t.getSettlementWriteOffChart());
            validateNotNull(t, "arrearsPenaltyAccount", t.getArrearsPenaltyAccount());
            validateNotNull(t, "arrearsPenaltyChart", t.getArrearsPenaltyChart());
        } else if (agreementTerm.isCompatible(AgreementTermPrincipal.class)) {
            // These nine interest, provision and suspense fields are required for all principal
            // terms. They are checked before the subtype test, so an unsupported principal subtype
            // missing one of them is reported as a missing property first.
            AgreementTermPrincipal t = (AgreementTermPrincipal) agreementTerm;
            validateNotNull(t, "recognisedInterestAccount", t.getRecognisedInterestAccount());
            validateNotNull(t, "recognisedInterestChart", t.getRecognisedInterestChart());
            validateNotNull(t, "recognisedInterestDescr", t.getRecognisedInterestDescr());
            validateNotNull(t, "debtorAdvanceProvisionAccount", t.getDebtorAdvanceProvisionAccount());
            validateNotNull(t, "debtorAdvanceProvisionChart", t.getDebtorAdvanceProvisionChart());
            validateNotNull(t, "debtorAdvanceProvisionDescr", t.getDebtorAdvanceProvisionDescr());
            validateNotNull(t, "disbursementSuspenseAccount", t.getDisbursementSuspenseAccount());
            validateNotNull(t, "disbursementSuspenseChart", t.getDisbursementSuspenseChart());
            validateNotNull(t, "disbursementSuspenseDescr", t.getDisbursementSuspenseDescr());

            // Only the fixed-term partial interest payroll principal is supported. It also needs
            // the unrecognised interest, unrecognised principal and bank account, chart and
            // description.
            if (t.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
                AgreementTermPrincipalFixedTermPartialInterestPayroll t1 = (AgreementTermPrincipalFixedTermPartialInterestPayroll) t;
                validateNotNull(t1, "unrecognisedInterestAccount", t1.getUnrecognisedInterestAccount());
                validateNotNull(t1, "unrecognisedInterestChart", t1.getUnrecognisedInterestChart());
                validateNotNull(t1, "unrecognisedInterestDescr", t1.getUnrecognisedInterestDescr());
                validateNotNull(t1, "unrecognisedPrincipalAccount", t1.getUnrecognisedPrincipalAccount());
                validateNotNull(t1, "unrecognisedPrincipalChart", t1.getUnrecognisedPrincipalChart());
                validateNotNull(t1, "unrecognisedPrincipalDescr", t1.getUnrecognisedPrincipalDescr());
                validateNotNull(t1, "bankAccount", t1.getBankAccount());
                validateNotNull(t1, "bankChart", t1.getBankChart());
                validateNotNull(t1, "bankDescr", t1.getBankDescr());
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementTerm.getClass()));
        } else if (agreementTerm.isCompatible(AgreementTermInstalment.class)) {
            // Only the payroll instalment is accepted, and it has no ledger fields to check; any
            // other instalment class is rejected as unsupported.
            AgreementTermInstalment t = (AgreementTermInstalment) agreementTerm;
            if (t.getClass() == AgreementTermInstalmentPayroll.class) {
                // Do nothing
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementTerm.getClass()));
        } else
            throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementTerm.getClass()));
    }

    /**
     * Uses the same family order and exact-class dispatch as the term version of
     * validateAccountsAndCharts, but checks rate, term and flag settings instead of ledger fields.
     * It throws on the first null property or for a subtype it does not name.
     */
    @Override
    public void validateProperties(AgreementTerm agreementTerm) {
        if (agreementTerm.isCompatible(AgreementTermAdminFee.class)) {
            AgreementTermAdminFee t = (AgreementTermAdminFee) agreementTerm;
            // Floating interest immediate recognition fees always need principal and
            // interestApplicable. rateDelta and baseRate are needed only when interestApplicable
            // is true. The not-null check on interestApplicable runs before it is tested, so it
            // has a value to read.
            if (t.getClass() == AgreementTermAdminFeeFloatingInterestImmediateRecognition.class) {
                AgreementTermAdminFeeFloatingInterestImmediateRecognition t1 = (AgreementTermAdminFeeFloatingInterestImmediateRecognition) t;
                validateNotNull(t1, "principal", t1.getPrincipal());
                validateNotNull(t1, "interestApplicable", t1.getInterestApplicable());
                if (t1.getInterestApplicable()) {
                    validateNotNull(t1, "rateDelta", t1.getRateDelta());
                    validateNotNull(t1, "baseRate", t1.getBaseRate());
                }
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
                // Partial interest payroll fees need principalTerm, rateTermInMonths, interestRate
                // and totalInterestRate.
                AgreementTermAdminFeeFixedTermPartialInterestPayroll t1 = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) t;
                validateNotNull(t1, "principalTerm", t1.getPrincipalTerm());
                validateNotNull(t1, "rateTermInMonths", t1.getRateTermInMonths());
                validateNotNull(t1, "interestRate", t1.getInterestRate());
                validateNotNull(t1, "totalInterestRate", t1.getTotalInterestRate());
            } else if (t.getClass() == AgreementTermAdminFeeAval.class) {
                // Aval fees need the same four rate and term properties as the partial interest
                // payroll fee.
                AgreementTermAdminFeeAval t1 = (AgreementTermAdminFeeAval) t;
                validateNotNull(t1, "principalTerm", t1.getPrincipalTerm());
                validateNotNull(t1, "rateTermInMonths", t1.getRateTermInMonths());
                validateNotNull(t1, "interestRate", t1.getInterestRate());
                validateNotNull(t1, "totalInterestRate", t1.getTotalInterestRate());
            } else if (t.getClass() == AgreementTermAdminFeeInsurance.class) {
                // Insurance fees need the same four rate and term properties.
                AgreementTermAdminFeeInsurance t1 = (AgreementTermAdminFeeInsurance) t;
                validateNotNull(t1, "principalTerm", t1.getPrincipalTerm());
                validateNotNull(t1, "rateTermInMonths", t1.getRateTermInMonths());
                validateNotNull(t1, "interestRate", t1.getInterestRate());
                validateNotNull(t1, "totalInterestRate", t1.getTotalInterestRate());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
                // Immediate recognition payroll fees need principal, and the attracts-arrears flag
                // is reported under the name arrearsApplicable.
                AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll t1 = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) t;
                validateNotNull(t1, "principal", t1.getPrincipal());
                validateNotNull(t1, "arrearsApplicable", t1.isAttractsArrears());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
                // Amortised recognition payroll fees are checked exactly like the immediate
                // recognition type.
                AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll t1 = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) t;
                validateNotNull(t1, "principal", t1.getPrincipal());
                validateNotNull(t1, "arrearsApplicable", t1.isAttractsArrears());
            } else if (t.getClass() == AgreementTermAdminFeeGPF.class) {
                // Do nothing
            } else if (t.getClass() == AgreementTermAdminFeeIAF.class) {
                // Do nothing
            } else if (t.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
                // The no-recovery type needs only its term value; GPF and IAF above need no
                // properties at all.
                AgreementTermFixedTermImmediateRecognitionNoRecovery t1 = (AgreementTermFixedTermImmediateRecognitionNoRecovery) t;
                validateNotNull(t1, "term", t1.getTerm());
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementTerm.getClass()));
        } else if (agreementTerm.isCompatible(AgreementTermArrears.class)) {
            // Arrears terms need recency type and value, interest rate, rate term, the type the
            // interest is calculated on, and the penalty fee percent. Any arrears-compatible class
            // is accepted.
            AgreementTermArrears t = (AgreementTermArrears) agreementTerm;
            validateNotNull(t, "recencyType", t.getRecencyType());
            validateNotNull(t, "recencyValue", t.getRecencyValue());
            validateNotNull(t, "interestRate", t.getInterestRate());
            validateNotNull(t, "rateTermInMonths", t.getRateTermInMonths());
            validateNotNull(t, "calculatedOnType", t.getCalculatedOnType());
            validateNotNull(t, "penaltyFeePercent", t.getPenaltyFeePercent());
        } else if (agreementTerm.isCompatible(AgreementTermPrincipal.class)) {
            // principal is required for every principal subtype and is checked before the subtype
            // test, so an unsupported subtype missing it is reported as a missing property.
            AgreementTermPrincipal t = (AgreementTermPrincipal) agreementTerm;
            validateNotNull(t, "principal", t.getPrincipal());

            if (t.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
                // The partial interest payroll principal, the only principal subtype supported
                // here, also needs interestRate, totalInterestRate and rateTermInMonths.
                AgreementTermPrincipalFixedTermPartialInterestPayroll t1 = (AgreementTermPrincipalFixedTermPartialInterestPayroll) t;
                validateNotNull(t1, "interestRate", t1.getInterestRate());
                validateNotNull(t1, "totalInterestRate", t1.getTotalInterestRate());
                validateNotNull(t1, "rateTermInMonths", t1.getRateTermInMonths());
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementTerm.getClass()));
        } else if (agreementTerm.isCompatible(AgreementTermInstalment.class)) {
            AgreementTermInstalment t = (AgreementTermInstalment) agreementTerm;
            // effectiveDay is checked before the subtype test. An unsupported instalment class
            // without an effectiveDay is therefore reported as a missing property, not as
            // unsupported.
            validateNotNull(t, "effectiveDay", t.getEffectiveDay());
            if (t.getClass() == AgreementTermInstalmentPayroll.class) {
                // Do nothing
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementTerm.getClass()));
        } else
            throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementTerm.getClass()));
    }

    /**
     * Checks that every account the term posts to has the same currency as the agreement's own
     * account. The branches only collect accounts into a list, and one loop at the end compares
     * them all.
     */
    @Override
    public void validateCurrency(AgreementTerm agreementTerm) {

        // The reference currency is the currency code of the account on the term's agreement. Each
        // collected account must match it exactly.
        String sourceCurrencyCode = agreementTerm.getAgreement().getAccount().getCurrencyCode();

        // Accounts to compare, filled by the branches below. A subtype that adds none, such as
        // GPF, IAF, no-recovery or any instalment, passes without a currency comparison.
        List<Account> accountList = new ArrayList<>();

        if (agreementTerm.isCompatible(AgreementTermAdminFee.class)) {
            AgreementTermAdminFee t = (AgreementTermAdminFee) agreementTerm;
            if (t.getClass() == AgreementTermAdminFeeFloatingInterestImmediateRecognition.class) {
                // The floating interest type compares its recognised fee interest and recognised
                // fee accounts.
                AgreementTermAdminFeeFloatingInterestImmediateRecognition t1 = (AgreementTermAdminFeeFloatingInterestImmediateRecognition) t;
                accountList.add(t1.getRecognisedFeeInterestAccount());
                accountList.add(t1.getRecognisedFeeAccount());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
                // The partial interest payroll fee compares its unrecognised and recognised fee
                // interest accounts.
                AgreementTermAdminFeeFixedTermPartialInterestPayroll t1 = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) t;
                accountList.add(t1.getUnrecognisedFeeInterestAccount());
                accountList.add(t1.getRecognisedFeeInterestAccount());
            } else if (t.getClass() == AgreementTermAdminFeeAval.class) {
                // Aval and insurance fees below compare only their recognised fee interest
                // account.
                AgreementTermAdminFeeAval t1 = (AgreementTermAdminFeeAval) t;
                accountList.add(t1.getRecognisedFeeInterestAccount());
            } else if (t.getClass() == AgreementTermAdminFeeInsurance.class) {
                AgreementTermAdminFeeInsurance t1 = (AgreementTermAdminFeeInsurance) t;
                accountList.add(t1.getRecognisedFeeInterestAccount());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
                // The two fixed-term payroll fee types compare their unrecognised and recognised
                // fee accounts.
                AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll t1 = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) t;
                accountList.add(t1.getUnrecognisedFeeAccount());
                accountList.add(t1.getRecognisedFeeAccount());
            } else if (t.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
                AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll t1 = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) t;
                accountList.add(t1.getUnrecognisedFeeAccount());
                accountList.add(t1.getRecognisedFeeAccount());
            } else if (t.getClass() == AgreementTermAdminFeeGPF.class) {
                // Do nothing
            } else if (t.getClass() == AgreementTermAdminFeeIAF.class) {
                // Do nothing
            } else if (t.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
                // Do nothing
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate currency for %s", agreementTerm.getClass()));
        } else if (agreementTerm instanceof AgreementTermArrears) {
            // Arrears is matched here with instanceof rather than isCompatible, so any subclass of
            // AgreementTermArrears qualifies. Its arrears interest, settlement interest and
            // settlement write-off accounts are compared.
            AgreementTermArrears t = (AgreementTermArrears) agreementTerm;
            accountList.add(t.getArrearsInterestAccount());
            accountList.add(t.getSettlementInterestAccount());
            accountList.add(t.getSettlementWriteOffAccount());
        } else if (agreementTerm.isCompatible(AgreementTermPrincipal.class)) {
            // Unlike the other two term methods, this branch does not narrow principal terms by
            // exact class, so every principal-compatible term has its recognised interest, advance
            // provision and suspense accounts compared.
            AgreementTermPrincipal t = (AgreementTermPrincipal) agreementTerm;
            accountList.add(t.getRecognisedInterestAccount());
            accountList.add(t.getDebtorAdvanceProvisionAccount());
            accountList.add(t.getDisbursementSuspenseAccount());
        } else if (agreementTerm.isCompatible(AgreementTermInstalment.class)) {
            // Do nothing
        } else
            throw new AccountingBusinessException("operation.not.supported", String.format("Validate currency for %s", agreementTerm.getClass()));

        // Stops at the first mismatch. With a reference currency of USD, a USD account passes and
        // a later EUR account throws accounting.invalid.account.currency with USD and EUR as
        // arguments.
        for (Account account : accountList) {
            // A null currency code is rejected, with null passed as the second message argument.
            if (account.getCurrencyCode() == null)
                throw new AccountingBusinessException("accounting.invalid.account.currency", sourceCurrencyCode, null);
            else if (!account.getCurrencyCode().equals("") && account.getCurrencyCode().equals(sourceCurrencyCode))
                continue;
            else
                throw new AccountingBusinessException("accounting.invalid.account.currency", sourceCurrencyCode, account.getCurrencyCode());
        }
    }

    /**
     * Requires the ledger fields of an action: the disbursement family, matched with isCompatible,
     * or a payment, matched by exact class. It throws for the first null field, and any other
     * action class is rejected as unsupported.
     */
    @Override
    public void validateAccountsAndCharts(AgreementAction agreementAction) {
        // The debtor, bank, advance provision, disbursement suspense and unrecognised principal
        // fields are required for every disbursement-compatible action before its subtype is
        // looked at.
        if (agreementAction.isCompatible(AgreementActionDisbursement.class)) {
            AgreementActionDisbursement t = (AgreementActionDisbursement) agreementAction;
            validateNotNull(t, "debtorChart", t.getDebtorChart());
            validateNotNull(t, "debtorDescr", t.getDebtorDescr());
            validateNotNull(t, "bankAccount", t.getBankAccount());
            validateNotNull(t, "bankChart", t.getBankChart());
            validateNotNull(t, "bankDescr", t.getBankDescr());
            validateNotNull(t, "debtorAdvanceProvisionAccount", t.getDebtorAdvanceProvisionAccount());
            validateNotNull(t, "debtorAdvanceProvisionChart", t.getDebtorAdvanceProvisionChart());
            validateNotNull(t, "debtorAdvanceProvisionDescr", t.getDebtorAdvanceProvisionDescr());
            validateNotNull(t, "disbursementSuspenseAccount", t.getDisbursementSuspenseAccount());
            validateNotNull(t, "disbursementSuspenseChart", t.getDisbursementSuspenseChart());
            validateNotNull(t, "disbursementSuspenseDescr", t.getDisbursementSuspenseDescr());
            validateNotNull(t, "unrecognisedPrincipalAccount", t.getUnrecognisedPrincipalAccount());
            validateNotNull(t, "unrecognisedPrincipalChart", t.getUnrecognisedPrincipalChart());
            validateNotNull(t, "unrecognisedPrincipalDescr", t.getUnrecognisedPrincipalDescr());
            // Subtypes are matched by exact class. Cash, third party, EFT and special
            // disbursements need nothing beyond the common fields, and a subclass of any of them
            // is rejected as unsupported.
            if (t.getClass() == AgreementActionDisbursementCash.class) {
                // Do nothing
            } else if (t.getClass() == AgreementActionDisbursementThirdParty.class) {
                // Do nothing
            } else if (t.getClass() == AgreementActionDisbursementEFT.class) {
                // Do nothing
            } else if (t.getClass() == AgreementActionDisbursementSpecial.class) {
                // Do nothing
            } else if (t.getClass() == AgreementActionDisbursementThirdPartyManaged.class) {
                // Third-party managed disbursements also need the cheque fee account, chart and
                // description.
                AgreementActionDisbursementThirdPartyManaged t1 = (AgreementActionDisbursementThirdPartyManaged) t;
                validateNotNull(t1, "chequeFeeAccount", t1.getChequeFeeAccount());
                validateNotNull(t1, "chequeFeeChart", t1.getChequeFeeChart());
                validateNotNull(t1, "chequeFeeDescr", t1.getChequeFeeDescr());
            } else if (t.getClass() == AgreementActionRefinance.class) {
                // A refinance is handled inside the disbursement branch, so it must pass all the
                // common disbursement fields above as well as its source account, chart and
                // description.
                AgreementActionRefinance t1 = (AgreementActionRefinance) t;
                validateNotNull(t1, "sourceAccount", t1.getSourceAccount());
                validateNotNull(t1, "sourceChart", t1.getSourceChart());
                validateNotNull(t1, "sourceDescription", t1.getSourceDescr());
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementAction.getClass()));
        } else if (agreementAction.getClass() == AgreementActionPayment.class) {
            // A payment needs the debtor chart and description and the source account, chart and
            // description, with no bank or suspense fields.
            AgreementActionPayment t = (AgreementActionPayment) agreementAction;
            validateNotNull(t, "debtorChart", t.getDebtorChart());
            validateNotNull(t, "debtorDescr", t.getDebtorDescr());
            validateNotNull(t, "sourceAccount", t.getSourceAccount());
            validateNotNull(t, "sourceChart", t.getSourceChart());
            validateNotNull(t, "sourceDescr", t.getSourceDescr());
        } else
            throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementAction.getClass()));
    }

    /**
     * Requires the non-ledger properties of an action, with the same family and exact-class
     * dispatch as the action version of validateAccountsAndCharts. A missing property throws
     * FlexiFinValidationException, not AccountingBusinessException.
     */
    @Override
    public void validateProperties(AgreementAction agreementAction) {
        if (agreementAction.isCompatible(AgreementActionDisbursement.class)) {
            AgreementActionDisbursement t = (AgreementActionDisbursement) agreementAction;
            // amount, userReference and beneficiaryPartyRoleId are required for every
            // disbursement-compatible action, including a refinance, before the subtype is
            // examined.
            validateNotNull(t, "amount", t.getAmount());
            validateNotNull(t, "userReference", t.getUserReference());
            validateNotNull(t, "beneficiaryPartyRoleId", t.getBeneficiaryPartyRoleId());
            if (t.getClass() == AgreementActionDisbursementCash.class) {
                // Do nothing
            } else if (t.getClass() == AgreementActionDisbursementThirdParty.class) {
                // Do nothing
            } else if (t.getClass() == AgreementActionDisbursementEFT.class) {
                AgreementActionDisbursementEFT t1 = (AgreementActionDisbursementEFT) t;
                // EFT disbursements also need the target bank account id.
                validateNotNull(t1, "targetBankAccountId", t1.getTargetBankAccountId());
            } else if (t.getClass() == AgreementActionDisbursementSpecial.class) {
                AgreementActionDisbursementSpecial t1 = (AgreementActionDisbursementSpecial) t;
            } else if (t.getClass() == AgreementActionDisbursementThirdPartyManaged.class) {
                AgreementActionDisbursementThirdPartyManaged t1 = (AgreementActionDisbursementThirdPartyManaged) t;
                // Third-party managed disbursements also need an expiry date and a document
                // reference.
                validateNotNull(t1, "expiryDate", t1.getExpiryDate());
                validateNotNull(t1, "documentReference", t1.getDocumentReference());
            } else if (t.getClass() == AgreementActionRefinance.class) {
                // Do nothing
            } else
                throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementAction.getClass()));
        } else if (agreementAction.getClass() == AgreementActionPayment.class) {
            AgreementActionPayment t = (AgreementActionPayment) agreementAction;
            // A payment needs only its oldestFirst setting.
            validateNotNull(t, "oldestFirst", t.getOldestFirst());
        } else
            throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementAction.getClass()));
    }

    /**
     * Queries are matched only by exact class, with no isCompatible family step, so a subclass of
     * a listed query type is rejected as unsupported.
     */
    @Override
    public void validateProperties(AgreementQuery agreementQuery) {
        if (agreementQuery.getClass() == AgreementQueryRefinance.class) {
            AgreementQueryRefinance t = (AgreementQueryRefinance) agreementQuery;
            // Refinance queries need penaltyDays and penaltyCapped; settlement queries below also
            // need expiryDays, and instalment queries need nothing.
            validateNotNull(t, "penaltyDays", t.getPenaltyDays());
            validateNotNull(t, "penaltyCapped", t.getPenaltyCapped());
        } else if (agreementQuery.getClass() == AgreementQuerySettlement.class) {
            AgreementQuerySettlement t = (AgreementQuerySettlement) agreementQuery;
            validateNotNull(t, "penaltyDays", t.getPenaltyDays());
            validateNotNull(t, "expiryDays", t.getExpiryDays());
            validateNotNull(t, "penaltyCapped", t.getPenaltyCapped());
        } else if (agreementQuery.getClass() == AgreementQueryInstalment.class) {
            // Do nothing
        } else
            throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementQuery.getClass()));
    }

    /**
     * Throws AccountingBusinessException with the property name and the term's simple class name.
     * For example, a null debtorChart on an AgreementTermArrears gives "debtorChart" and
     * "AgreementTermArrears".
     */
    private void validateNotNull(AgreementTerm agreementTerm, String name, Object obj) {
        if (obj == null)
            throw new AccountingBusinessException("accounting.missing.term.property", name, agreementTerm.getClass().getSimpleName());
    }

    /**
     * The action variant throws FlexiFinValidationException with its arguments in a String array.
     * Callers that catch only AccountingBusinessException will not catch missing action
     * properties.
     */
    private void validateNotNull(AgreementAction agreementAction, String name, Object obj) {
        if (obj == null)
            throw new FlexiFinValidationException("validation.accounting.missing.action.property",
                    new String[]{name, agreementAction.getClass().getSimpleName()});
    }

    /**
     * Same pattern as the term variant, with the query message key and the query's simple class
     * name.
     */
    private void validateNotNull(AgreementQuery agreementQuery, String name, Object obj) {
        if (obj == null)
            throw new AccountingBusinessException("accounting.missing.query.property", name, agreementQuery.getClass().getSimpleName());
    }

}
