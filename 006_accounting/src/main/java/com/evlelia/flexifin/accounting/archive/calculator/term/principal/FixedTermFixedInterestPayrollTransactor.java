/*
 * Posts the ledger entries and instalment lines for a fixed-term, fixed-interest payroll principal
 * term, using amounts from the inherited calculator. initialise posts the disbursement provision
 * for the principal, and activate raises the total interest into the unrecognised-interest
 * account. On month end, trigger moves rounded accrued interest into recognised interest, and
 * fixedInstalment splits the fixed repayment into principal and interest lines. queryRefinance
 * prices an early payoff. Each posting builds a TransactionHeader with two balancing lines and
 * hands it to a new AccountTransactionImpl. prepare is called before the inherited state, such as
 * payment and latestTimeline, is read.
 */
package com.evlelia.flexifin.accounting.archive.calculator.term.principal;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.term.principal.PrincipalTermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import java.math.RoundingMode;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FixedTermFixedInterestPayrollTransactor extends FixedTermFixedInterestPayrollCalculator
                     implements PrincipalTermTransactor
{
    public FixedTermFixedInterestPayrollTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void initialise()
    {
        // Only initialise if the principal amount is greater than zero
        if (agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal() > 0)
        {
            prepare();

            // Debit provision for debtor advance, credit suspense for disbursement
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.DisbursementProvision;
            header.sourceAgreement   = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();
            // The debit and credit lines carry the same principal, so the header balances. Only
            // the debit line is flagged to reflect principal.
            TransactionLine line = header.newLine();
            line.account     = agreementTermPrincipalFixedTermFixedInterestPayroll.getDebtorAdvanceProvisionAccount();
            line.txChart     = agreementTermPrincipalFixedTermFixedInterestPayroll.getDebtorAdvanceProvisionChart();
            line.narrative   = agreementTermPrincipalFixedTermFixedInterestPayroll.getDebtorAdvanceProvisionDescr();
            line.reflectPrincipal = true;
            line.debit            = agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal();
            line = header.newLine();
            line.account     = agreementTermPrincipalFixedTermFixedInterestPayroll.getDisbursementSuspenseAccount();
            line.txChart     = agreementTermPrincipalFixedTermFixedInterestPayroll.getDisbursementSuspenseChart();
            line.narrative   = agreementTermPrincipalFixedTermFixedInterestPayroll.getDisbursementSuspenseDescr();
            line.credit      = agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal();
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }

    @Override
    public void balanceInstalment(TxInstalment txInstalment, List<AgreementTerm> partialTerms)
    {
        // Instalment balancing is not offered for this term type, and any call fails with this
        // exception.
        throw new AccountingSystemException("operation.not.supported", "FixedTermFixedInterestPayrollTransactor.balanceInstalment()");
    }

    @Override
    public void activate()
    {
        // Only activate if the principal amount is greater than zero
        if (agreementTermPrincipalFixedTermFixedInterestPayroll.getPrincipal() > 0)
        {
            // The total interest is worked out before prepare is called. When it is zero, nothing
            // is posted.
            long totalInterest = calculateTotalInterest();

            if (totalInterest > 0)
            {
                prepare();

                // Debit customer for total interest, credit interest suspension (provision) account
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.InterestRaised;
                header.sourceAgreement   = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = agreementInfo.getRunDate();
                header.transactionDate = agreementInfo.getRunDate();
                TransactionLine line = header.newLine();
                // The debit goes to the agreement's own customer account, not to an account
                // configured on the term.
                line.account     = agreementInfo.agreement.getAccount();
                line.txChart     = agreementTermPrincipalFixedTermFixedInterestPayroll.getDebtorChart();
                line.narrative   = agreementTermPrincipalFixedTermFixedInterestPayroll.getDebtorDescr();
                line.debit       = totalInterest;
                line = header.newLine();
                line.account         = agreementTermPrincipalFixedTermFixedInterestPayroll.getUnrecognisedInterestAccount();
                line.txChart         = agreementTermPrincipalFixedTermFixedInterestPayroll.getUnrecognisedInterestChart();
                line.narrative       = agreementTermPrincipalFixedTermFixedInterestPayroll.getUnrecognisedInterestDescr();
                line.reflectOnMaster = true;            // interest falls in the category of future income
                line.reflectProvision = true;           // this is a provisioning item
                line.provisionChart  = agreementTermPrincipalFixedTermFixedInterestPayroll.getRecognisedInterestChart(); // which provisioning chart item
                line.credit          = totalInterest;
                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }
        }
    }

    /**
     * The posting runs only at month end, so interest is recognised in monthly steps.
     */
    @Override
    public void trigger(boolean haveTransactionsOccurred)
    {
        if (agreementInfo.schedulerInfo.isMonthEnd)
        {
            prepare();

            double accruedInterest  = calculateAccruedInterest();
            // Math.round rounds half up, so 250.5 is recognised as 251 and 250.4 as 250. Any
            // fraction left over is carried on the timeline by the recorder.
            long   recognisedInterest = Math.round(accruedInterest);

            // A rounded amount of zero or less posts nothing, so a month with under half a unit of
            // interest recognises none.
            if (recognisedInterest > 0)
            {
                // Move provision into recognised interest accounts
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.InterestRecognised;
                header.sourceAgreement   = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = agreementInfo.getRunDate();
                header.transactionDate = agreementInfo.getRunDate();
                TransactionLine line = header.newLine();
                line.account     = agreementTermPrincipalFixedTermFixedInterestPayroll.getUnrecognisedInterestAccount();
                line.txChart     = agreementTermPrincipalFixedTermFixedInterestPayroll.getUnrecognisedInterestChart();
                line.narrative   = agreementTermPrincipalFixedTermFixedInterestPayroll.getUnrecognisedInterestDescr();
                line.debit       = recognisedInterest;
                line = header.newLine();
                line.account     = agreementTermPrincipalFixedTermFixedInterestPayroll.getRecognisedInterestAccount();
                line.txChart     = agreementTermPrincipalFixedTermFixedInterestPayroll.getRecognisedInterestChart();
                line.narrative   = agreementTermPrincipalFixedTermFixedInterestPayroll.getRecognisedInterestDescr();
                line.reflectRecognition = true;
                line.credit      = recognisedInterest;
                // Tagging the credit line with the Interest portion marks it as the interest part
                // for later allocation.
                line.portionType = PortionTypeEnum.Interest;
                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }
        }
    }

    @Override
    public void fixedInstalment(TxInstalment txInstalment)
    {
        // prepare runs even on days that are not month end, before the early return below.
        prepare();

        if (! agreementInfo.schedulerInfo.isMonthEnd)
            return;

        // Fixed term repayment
        long fixedTermRepayment = payment.setScale(0, RoundingMode.CEILING).longValue();

        // Accrued interest
        long accruedInterest = (long) Math.ceil(calculateAccruedInterest());

        TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
        txInstalmentLine.setTxInstalment(txInstalment);
        txInstalmentLine.setAgreementTerm(agreementTerm);
        txInstalmentLine.setAmount(fixedTermRepayment - accruedInterest);
        txInstalmentLine.setTxChart(agreementTermPrincipalFixedTermFixedInterestPayroll.getDebtorAdvanceProvisionChart());
        daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);

        // The two adds together raise the instalment by the full rounded repayment, 1188 + 313 =
        // 1501 in the example above.
        txInstalment.add(fixedTermRepayment - accruedInterest);

        txInstalmentLine = new TxInstalmentLine();
        txInstalmentLine.setTxInstalment(txInstalment);
        txInstalmentLine.setAgreementTerm(agreementTerm);
        txInstalmentLine.setAmount(accruedInterest);
        txInstalmentLine.setTxChart(agreementTermPrincipalFixedTermFixedInterestPayroll.getRecognisedInterestChart());
        daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);

        txInstalment.add(accruedInterest);
        // The instalment counts as fully allocated once its allocated total is at least its
        // amount, equality included.
        if (txInstalment.getAmount() > txInstalment.getAllocated())
        {
            txInstalment.setFullyAllocated(false);
        }
        else
        {
            txInstalment.setFullyAllocated(true);
        }
        daoLookup.getTxInstalmentDAO().merge(txInstalment);
    }

    @Override
    public double minimumPaymentDue(LocalDate effectiveDate)
    {
        // Minimum payment due is not offered for this term type, and any call fails with this
        // exception.
        throw new AccountingSystemException("operation.not.supported", "FixedTermFixedInterestPayrollTransactor.minimumPaymentDue()");
    }

    /**
     * Settlement posts nothing for this term type, whatever the portion or waive flag.
     */
    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine,
                       PortionTypeEnum portionType, boolean waive)
    {
    }

    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance)
    {
        prepare();

        int queryPenaltyDays = agreementQueryRefinance.getPenaltyDays();
        boolean penaltyCapped = agreementQueryRefinance.getPenaltyCapped();
        // The penalty-day count comes from Utils.loadPenaltyDays, which is given both the days on
        // the query and the term's configured refinance penalty days.
        int penaltyDays = Utils.loadPenaltyDays(queryPenaltyDays,
                            agreementTermPrincipalFixedTermFixedInterestPayroll.getRefinancePenaltyDays(), "refinance");

        // The outstanding balance is taken as a whole number before it is widened to double, so
        // accrued interest can be added to it.
        double outstanding = daoLookup.getTxBalanceDAO().fetchOutstandingBalanceByAgreementTerm(agreementTerm).longValue();
        long unallocated = daoLookup.getTxBalanceDAO().fetchUnallocatedBalanceByAgreementTerm(agreementTerm);
        LocalDate fromDate = null;
        // With no earlier timeline, interest is accrued from the run date itself, so only the
        // penalty days are charged.
        if (latestTimeline == null)
            fromDate = agreementInfo.getRunDate().toLocalDate();
        else
            fromDate = latestTimeline.getDatestamp();
        // Plus any interest accrued up to the end of the penalty days.
        outstanding += calculateAccruedInterest(fromDate, agreementInfo.getRunDate().plusDays(penaltyDays));

        // When the penalty is capped, the amount to refinance is limited to the unallocated balance
        long refinanceAmount = penaltyCapped ? Math.min(unallocated, Math.round(outstanding)) : Math.round(outstanding);

        RefinanceLine refinanceLine = new RefinanceLine();
        refinanceLine.setRefinance(refinance);
        refinanceLine.setAgreementTerm(agreementTerm);
        refinanceLine.setAmount(refinanceAmount);
        // The unallocated balance is stored as the unrecognised figure whether or not the cap was
        // applied.
        refinanceLine.setUnrecognised(unallocated);
        daoLookup.getRefinanceLineDAO().save(refinanceLine);

        refinance.addLine(refinanceLine);
        refinance.addAmount(refinanceAmount);
        daoLookup.getRefinanceDAO().merge(refinance);

        return refinanceAmount;
    }

    @Override
    public void deactivate()
    {
        // Only the active flag on the term is cleared, and no transaction is posted.
        agreementTermPrincipalFixedTermFixedInterestPayroll.setActive(false);
    }
}
