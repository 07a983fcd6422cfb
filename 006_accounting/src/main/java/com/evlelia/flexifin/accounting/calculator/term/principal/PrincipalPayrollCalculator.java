/*
 * Posts settlement journal entries for a principal-payroll agreement term and works out the
 * principal repaid in one cycle of a fixed-term loan. The constructor keeps the term a second
 * time, cast to AgreementTermPrincipalPayroll, and that object's account, chart and description
 * getters fill every journal line. Each settle method builds one TransactionHeader with a
 * Settlement reference, both dates set to the run date, and balanced debit/credit pairs chosen by
 * comparing the amounts. It posts that header through a new AccountTransactionImpl on daoLookup
 * only if at least one line was added. calculateAccruedPrincipal uses the Calculation helpers with
 * a monthly rate of the nominal rate divided by 12.
 */
package com.evlelia.flexifin.accounting.calculator.term.principal;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalPayroll;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.math.BigDecimal;
import java.math.MathContext;

import org.joda.time.DateTime;

public abstract class PrincipalPayrollCalculator extends TermCalculator {

    private AgreementTermPrincipalPayroll agreementTermPrincipalPayroll;

    protected PrincipalPayrollCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        // The cast throws ClassCastException unless the term is a principal payroll term; the
        // field and agreementTerm then refer to the same object.
        this.agreementTermPrincipalPayroll = (AgreementTermPrincipalPayroll) agreementTerm;
    }

    @Override
    public boolean isIa39Applicable() {
        // Returns true for every subclass that does not override it.
        return true;
    }

    /**
     * Settles unrecognised principal when the loan is settled.
     * 
     * @param settlement
     *            settlement amount.
     * @param unrecognised_then
     *            unrecognised amount.
     * @param unrecognised_now
     *            unrecognised amount.
     */
    public void settlePrincipal(DateTime runDate, long settlement, long unrecognised_then,
            long unrecognised_now) {

        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = agreementTerm;
        header.captureDate = runDate;
        header.transactionDate = runDate;

        TransactionLine line = null;
        // Only unrecognised_now decides what is posted here; settlement and unrecognised_then are
        // not read, so zero or a negative value posts nothing.
        if (unrecognised_now > 0) {
            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getUnrecognisedPrincipalAccount();
            line.txChart = agreementTermPrincipalPayroll.getUnrecognisedPrincipalChart();
            line.narrative = agreementTermPrincipalPayroll.getUnrecognisedPrincipalDescr()
                    + ".refinance.settlement";
            // The unrecognised principal debit and the bank credit carry the same amount, so the
            // entry balances; for example unrecognised_now 500 gives debit 500 and credit 500.
            line.debit = unrecognised_now;

            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getBankAccount();
            line.txChart = agreementTermPrincipalPayroll.getBankChart();
            line.narrative = agreementTermPrincipalPayroll.getBankDescr() + ".refinance.settlement";
            line.credit = unrecognised_now;
        }
        // Skips posting when no lines were added, so an empty header is never sent.
        if (header.lines.size() > 0) {
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    /**
     * Settles unrecognised interest when the loan is settled.
     * 
     * @param settlement
     *            settlement amount.
     * @param unrecognised_then
     *            unrecognised amount.
     * @param unrecognised_now
     *            unrecognised amount.
     */
    public void settleInterest(DateTime runDate, long settlement, long unrecognised_then,
            long unrecognised_now, Account refinancingAccount) {

        TransactionHeader header = new TransactionHeader();
        header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
        header.sourceAgreement = agreementInfo.agreement;
        header.sourceAgreementTerm = agreementTerm;
        header.captureDate = runDate;
        header.transactionDate = runDate;

        TransactionLine line = null;

        // The fall in unrecognised interest between the two snapshots; for example then 1000 and
        // now 700 give recognition 300.
        long recognition = unrecognised_then - unrecognised_now;

        // When the settlement exceeds what was already recognised, the difference moves from
        // unrecognised to recognised interest; with settlement 450 and recognition 300, 150 is
        // debited and credited. If the two are equal, neither branch adds lines.
        if (settlement > recognition) {
            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getUnrecognisedInterestAccount();
            line.txChart = agreementTermPrincipalPayroll.getUnrecognisedInterestChart();
            line.narrative = agreementTermPrincipalPayroll.getUnrecognisedInterestDescr()
                    + ".refinance.settlement";
            line.debit = settlement - recognition;
            // reflectRecognition and the Interest portion type are set only on the unrecognised
            // interest line of each pair, which is the debit here and the credit in the reversal.
            line.reflectRecognition = true;
            line.portionType = PortionTypeEnum.Interest;

            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getRecognisedInterestAccount();
            line.txChart = agreementTermPrincipalPayroll.getRecognisedInterestChart();
            line.narrative = agreementTermPrincipalPayroll.getRecognisedInterestDescr()
                    + ".refinance.settlement";
            line.credit = settlement - recognition;

        } else if (recognition > settlement) {
            // Recognition above the settlement is reversed in the opposite direction; with
            // settlement 200 and recognition 300, 100 is debited from recognised interest and
            // credited back to unrecognised interest.
            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getRecognisedInterestAccount();
            line.txChart = agreementTermPrincipalPayroll.getRecognisedInterestChart();
            line.narrative = agreementTermPrincipalPayroll.getRecognisedInterestDescr()
                    + ".refinance.settlement.reversal";
            line.debit = recognition - settlement;

            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getUnrecognisedInterestAccount();
            line.txChart = agreementTermPrincipalPayroll.getUnrecognisedInterestChart();
            line.narrative = agreementTermPrincipalPayroll.getUnrecognisedInterestDescr()
                    + ".refinance.settlement.reversal";
            line.credit = recognition - settlement;
            line.reflectRecognition = true;
            line.portionType = PortionTypeEnum.Interest;
        }
        // Independent of the branch above, so one header can hold a recognition pair and an unload
        // pair; the unrecognised interest not covered by the settlement, for example 1000 - 450 =
        // 550, is moved to the refinancing account.
        if (unrecognised_then > settlement) {
            line = header.newLine();
            line.account = agreementTermPrincipalPayroll.getUnrecognisedInterestAccount();
            line.txChart = agreementTermPrincipalPayroll.getUnrecognisedInterestChart();
            line.narrative = agreementTermPrincipalPayroll.getUnrecognisedInterestDescr()
                    + ".refinance.unload";
            line.debit = unrecognised_then - settlement;
            // reflectOnMaster and reflectChange are set only on this unload debit.
            line.reflectOnMaster = true;
            line.reflectChange = true;

            line = header.newLine();
            // The credit account comes from the caller, while its chart and narrative come from
            // the term's debtor settings.
            line.account = refinancingAccount;
            line.txChart = agreementTermPrincipalPayroll.getDebtorChart();
            line.narrative = agreementTermPrincipalPayroll.getDebtorDescr() + ".refinance.unload";
            line.credit = unrecognised_then - settlement;

        }
        if (header.lines.size() > 0) {
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    protected BigDecimal calculateAccruedPrincipal(Long principal,
            BigDecimal nominalInterestRate, int termInMonths, int cycle) {

        // The annual nominal rate is divided by 12 at DECIMAL64 precision to give a monthly rate;
        // unboxing principal throws NullPointerException when it is null.
        BigDecimal repayment = Calculation.fixedTermRepayment(principal.longValue(),
                nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                termInMonths);

        // Outstanding balance before and after this cycle
        int previousCycle = (cycle == 0) ? 0 : (cycle - 1);
        // For cycle 0, previousCycle is also 0, so both balances are equal and the result is zero.
        // For cycle 3, the balance after cycle 2 minus the balance after cycle 3 is the principal
        // repaid in cycle 3.
        BigDecimal previousBalance = Calculation.outstandingBalance(principal, repayment,
                nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                previousCycle);
        BigDecimal currentBalance = Calculation.outstandingBalance(principal, repayment,
                nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), cycle);

        // Return the difference
        return previousBalance.subtract(currentBalance);
    }

}
