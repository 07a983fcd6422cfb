/*
 * Posts the monthly admin-fee charges for an agreement term, split into an interest part, an aval
 * part and an insurance part. On a month-end run, `trigger` prepares the inherited calculator
 * state and computes each part from the term's principal and that part's rate. It then posts each
 * positive part as its own two-line transaction, debiting the agreement's account and crediting
 * that part's account. `settle` repeats the same postings when the principal portion is settled.
 * `queryRefinance` records the amount still to be raised on a refinance. Other lifecycle calls
 * either do nothing or throw.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeGPF;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPFTransactor extends GPFCalculator implements TermTransactor {
    private static final Logger LOGGER = LoggerFactory.getLogger(GPFTransactor.class);

    public GPFTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate() {
    }

    /**
     * Runs once per scheduler pass and posts only on month-end runs that `canCalculateGPF`
     * accepts; the `haveTransactionsOccurred` flag plays no part in the decision.
     */
    @Override
    public void trigger(boolean haveTransactionsOccurred) {
        // The term is cast once here; a term of any other type fails with a ClassCastException
        // before any posting.
        final AgreementTermAdminFeeGPF agreementTermAdminFeeGPF = (AgreementTermAdminFeeGPF) agreementTerm;

        // Non-month-end runs return before `prepare`, so no state is loaded and nothing is posted.
        if (!agreementInfo.schedulerInfo.isMonthEnd) {
            return;
        }

        if (!canCalculateGPF(agreementTermAdminFeeGPF)) {
            return;
        }

        // This must run before the three calculations below, because they read `dcf`, which
        // `prepare` sets up.
        prepare();

        // Each part is computed from the same principal and `dcf`, with its own rate and the index
        // 0, 1 or 2. `Math.round` turns the result into whole posting units, so an accrual of 10.5
        // becomes 11 and one of 0.4 becomes 0.
        long interest = Math.round(calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getInterestRate(), agreementTermAdminFeeGPF.getPrincipal().longValue(), 0));
        long aval = Math.round(calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getAvalRate(), agreementTermAdminFeeGPF.getPrincipal().longValue(), 1));
        long insurance = Math.round(calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getInsuranceRate(), agreementTermAdminFeeGPF.getPrincipal().longValue(), 2));

        // Each part is posted only when its rounded amount is positive, so a zero rate or a tiny
        // accrual posts nothing for that part. The three parts are posted in the order interest,
        // aval, insurance.
        if (interest > 0) {
            TransactionHeader header = new TransactionHeader();
            {
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = agreementInfo.getRunDate();
                header.transactionDate = agreementInfo.getRunDate();
                TransactionLine line;
                // The debit line charges the agreement's own account with the debtor chart and
                // narrative; the same debtor side is reused for all three parts.
                line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeGPF.getDebtorChart();
                line.narrative = agreementTermAdminFeeGPF.getDebtorDescr();
                line.debit = interest;

                // The credit line goes to the part-specific account and matches the debit amount,
                // so each transaction balances. Only this line sets `reflectOnMaster` and
                // `reflectOnBalance`.
                line = header.newLine();
                line.account = agreementTermAdminFeeGPF.getGpfInterestAccount();
                line.txChart = agreementTermAdminFeeGPF.getGpfInterestChart();
                line.narrative = agreementTermAdminFeeGPF.getGpfInterestDescr();
                line.credit = interest;
                line.reflectOnMaster = true;
                line.reflectOnBalance = true;
            }

            // A fresh `AccountTransactionImpl` posts each header on its own. If a later post
            // fails, the earlier parts stay posted as separate transactions.
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }

        // Same structure as the interest posting, crediting the aval account instead.
        if (aval > 0) {
            TransactionHeader header = new TransactionHeader();
            {
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = agreementInfo.getRunDate();
                header.transactionDate = agreementInfo.getRunDate();
                TransactionLine line;
                line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeGPF.getDebtorChart();
                line.narrative = agreementTermAdminFeeGPF.getDebtorDescr();
                line.debit = aval;

                line = header.newLine();
                line.account = agreementTermAdminFeeGPF.getGpfAvalAccount();
                line.txChart = agreementTermAdminFeeGPF.getGpfAvalChart();
                line.narrative = agreementTermAdminFeeGPF.getGpfAvalDescr();
                line.credit = aval;
                line.reflectOnMaster = true;
                line.reflectOnBalance = true;
            }

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }

        // Same structure again, crediting the insurance account.
        if (insurance > 0) {
            TransactionHeader header = new TransactionHeader();
            {
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = agreementInfo.getRunDate();
                header.transactionDate = agreementInfo.getRunDate();
                TransactionLine line;
                line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeGPF.getDebtorChart();
                line.narrative = agreementTermAdminFeeGPF.getDebtorDescr();
                line.debit = insurance;

                line = header.newLine();
                line.account = agreementTermAdminFeeGPF.getGpfInsuranceAccount();
                line.txChart = agreementTermAdminFeeGPF.getGpfInsuranceChart();
                line.narrative = agreementTermAdminFeeGPF.getGpfInsuranceDescr();
                line.credit = insurance;
                line.reflectOnMaster = true;
                line.reflectOnBalance = true;
            }

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    @Override
    public void fixedInstalment(TxInstalment txInstalment) {
    }

    /**
     * Always throws, so callers must not ask this term for a minimum payment.
     */
    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {
        throw new AccountingSystemException("operation.not.supported", "AgreementTermAdminFeeGPF.minimumPaymentDue()");
    }

    /**
     * On settlement of the principal portion, raises the same three charges that a month-end
     * `trigger` would. Any other portion type returns without posting.
     */
    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waiver) {
        if (portionType == PortionTypeEnum.Principal) {
            // Uses the calculator's own term reference rather than the local cast used in
            // `trigger`. The same `canCalculateGPF` gate applies.
            if (!canCalculateGPF(agreementTermAdminFeeGPF)) {
                return;
            }

            prepare();

            long interest = Math.round(calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getInterestRate(), agreementTermAdminFeeGPF.getPrincipal().longValue(), 0));
            long aval = Math.round(calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getAvalRate(), agreementTermAdminFeeGPF.getPrincipal().longValue(), 1));
            long insurance = Math.round(calculateAccruedFeeInterest(dcf, agreementTermAdminFeeGPF.getInsuranceRate(), agreementTermAdminFeeGPF.getPrincipal().longValue(), 2));

            if (interest > 0) {
                TransactionHeader header = new TransactionHeader();
                {
                    header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                    header.sourceAgreement = agreementInfo.agreement;
                    header.sourceAgreementTerm = agreementTerm;
                    // Capture and transaction dates come from `agreementInfo.getRunDate()`, not
                    // from the `runDate` or `quoteDate` arguments.
                    header.captureDate = agreementInfo.getRunDate();
                    header.transactionDate = agreementInfo.getRunDate();
                    TransactionLine line;
                    line = header.newLine();
                    line.account = agreementInfo.agreement.getAccount();
                    line.txChart = agreementTermAdminFeeGPF.getDebtorChart();
                    line.narrative = agreementTermAdminFeeGPF.getDebtorDescr();
                    line.debit = interest;

                    line = header.newLine();
                    line.account = agreementTermAdminFeeGPF.getGpfInterestAccount();
                    line.txChart = agreementTermAdminFeeGPF.getGpfInterestChart();
                    line.narrative = agreementTermAdminFeeGPF.getGpfInterestDescr();
                    line.credit = interest;
                    line.reflectOnMaster = true;
                    line.reflectOnBalance = true;
                }

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }

            if (aval > 0) {
                TransactionHeader header = new TransactionHeader();
                {
                    header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                    header.sourceAgreement = agreementInfo.agreement;
                    header.sourceAgreementTerm = agreementTerm;
                    header.captureDate = agreementInfo.getRunDate();
                    header.transactionDate = agreementInfo.getRunDate();
                    TransactionLine line;
                    line = header.newLine();
                    line.account = agreementInfo.agreement.getAccount();
                    line.txChart = agreementTermAdminFeeGPF.getDebtorChart();
                    line.narrative = agreementTermAdminFeeGPF.getDebtorDescr();
                    line.debit = aval;

                    line = header.newLine();
                    line.account = agreementTermAdminFeeGPF.getGpfAvalAccount();
                    line.txChart = agreementTermAdminFeeGPF.getGpfAvalChart();
                    line.narrative = agreementTermAdminFeeGPF.getGpfAvalDescr();
                    line.credit = aval;
                    line.reflectOnMaster = true;
                    line.reflectOnBalance = true;
                }

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }

            if (insurance > 0) {
                TransactionHeader header = new TransactionHeader();
                {
                    header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                    header.sourceAgreement = agreementInfo.agreement;
                    header.sourceAgreementTerm = agreementTerm;
                    header.captureDate = agreementInfo.getRunDate();
                    header.transactionDate = agreementInfo.getRunDate();
                    TransactionLine line;
                    line = header.newLine();
                    line.account = agreementInfo.agreement.getAccount();
                    line.txChart = agreementTermAdminFeeGPF.getDebtorChart();
                    line.narrative = agreementTermAdminFeeGPF.getDebtorDescr();
                    line.debit = insurance;

                    line = header.newLine();
                    line.account = agreementTermAdminFeeGPF.getGpfInsuranceAccount();
                    line.txChart = agreementTermAdminFeeGPF.getGpfInsuranceChart();
                    line.narrative = agreementTermAdminFeeGPF.getGpfInsuranceDescr();
                    line.credit = insurance;
                    line.reflectOnMaster = true;
                    line.reflectOnBalance = true;
                }

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }
        }
    }

    /**
     * Only clears the term's active flag; nothing is posted or reversed here.
     */
    @Override
    public void deactivate() {
        agreementTermAdminFeeGPF.setActive(false);
    }

    /**
     * Works out how much of the fee is still to be raised as of the agreement's run date. It
     * records that amount as a principal line on the refinance and returns it.
     */
    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
        prepare();

        // The outstanding amount is `total - raised`. For example, with a total to date of 1200
        // and 900 already raised, the line amount, the refinance increment and the return value
        // are all 300.
        long raised = calculateRaised();
        long total = calculateTotalToDate(agreementInfo.getRunDate());

        RefinanceLine refinanceLine = new RefinanceLine();
        refinanceLine.setRefinance(refinance);
        refinanceLine.setAgreementTerm(agreementTerm);
        refinanceLine.setAmount(total - raised);
        refinanceLine.setUnrecognised(0L);
        refinanceLine.setPortionType(PortionTypeEnum.Principal);
        // The line is saved before it is attached to the refinance, and the refinance is merged
        // afterwards, so the saved line is in place when the merge runs.
        daoLookup.getRefinanceLineDAO().save(refinanceLine);

        refinance.addLine(refinanceLine);
        refinance.addAmount(total - raised);
        daoLookup.getRefinanceDAO().merge(refinance);

        return total - raised;
    }
}
