/*
 * Posts the ledger entries for an admin fee term whose fee is recognised over time, using the
 * amounts and calculations inherited from the superclass. activate raises the whole principal,
 * debiting the agreement account and crediting an unrecognised fee account. At month end, trigger
 * moves the accrued portion from unrecognised to recognised, and fixedInstalment adds a rounded-up
 * line to the instalment. queryRefinance records the outstanding principal and the current
 * unrecognised balance on a refinance line. settle later consumes that line, either recognising
 * what is still unrecognised or, on a waiver, reversing recognition since the quote and writing
 * the quoted fee off. Each public entry point except deactivate calls prepare before reading
 * amounts; the four-argument settle and waive rely on the caller having done so.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * FixedTermAmortisedRecognitionPayrollTransactor<br>
 *
 *
 */
public class FixedTermAmortisedRecognitionPayrollTransactor extends FixedTermAmortisedRecognitionPayrollCalculator implements TermTransactor
{
    /**
     * FixedTermAmortisedRecognitionPayrollTransactor constructor
     * 
     * @param agreementInfo {@link AgreementHelper.AgreementInfo} the agreement info
     * @param agreementTerm {@link AgreementTerm} the agreement term
     */
    public FixedTermAmortisedRecognitionPayrollTransactor(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate()
    {
        // Preparation runs before the principal or any chart or account is read from the term.
        this.prepare();

        // If there is an amount to raise
        if (agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal() > 0)
        {
            // Construct transaction header
            TransactionHeader header = new TransactionHeader();
            // The fee is raised on the run date. Both lines below carry the same principal, so the
            // header balances: a principal of 1200 gives a debit of 1200 on the agreement account
            // and a credit of 1200 to unrecognised fee.
            header.referenceTypeEnum = ReferenceTypeEnum.FeeInterestRaised;
            header.sourceAgreement = this.agreementInfo.agreement;
            header.sourceAgreementTerm = this.agreementTerm;
            header.captureDate = this.agreementInfo.getRunDate();
            header.transactionDate = this.agreementInfo.getRunDate();
    
            // Debtor
            TransactionLine line = header.newLine();
            line.account = this.agreementInfo.agreement.getAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getDebtorChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getDebtorDescr();
            line.debit = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal();
    
            // Fee Unrecognised
            line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeDescr();
            line.credit = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal();
    
            // Reflect on master and provision against the recognised fee chart
            line.reflectOnMaster = true;
            // These flags are set only on the unrecognised credit line, not on the debtor line;
            // the provision chart is the recognised fee chart, which is where trigger later moves
            // this balance.
            line.reflectProvision = true;
            line.provisionChart = agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart();

            // Do the post
            AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
            // Nothing is posted when the principal is zero or negative, so activating such a term
            // leaves the ledger untouched.
            accountTransaction.post(header);
        }
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred)
    {
        // Recognition happens only on month-end runs; on any other run this method does nothing,
        // whatever haveTransactionsOccurred says.
        if (this.agreementInfo.schedulerInfo.isMonthEnd)
        {
            // If recognition is on expected-instalment and we haven't had an expected instalment yet
            if (this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment &&
                    !this.agreementInfo.isAfterFirstExpectedInstalment)
                return; // Do nothing

            // Preparation comes after the recognition-mode gate, so a term still waiting for its
            // first expected instalment is neither prepared nor posted.
            this.prepare();
            
            // Calculate the fee-unbooked movement
            long newAmount = Math.round(calculateAccruedFee(cycle));
            // The accrued fee for the current cycle is rounded to whole units, so 33.5 becomes 34
            // and 33.4 becomes 33. A movement of zero or less posts nothing and also skips the
            // allocation below.
            if (newAmount > 0)
            {
                // Construct transaction header
                TransactionHeader header = new TransactionHeader();
                // This entry moves the month's movement out of unrecognised (debit) and into
                // recognised (credit). It is the reverse of the pair that activate raised.
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
                header.sourceAgreement = this.agreementInfo.agreement;
                header.sourceAgreementTerm = this.agreementTerm;
                header.captureDate = this.agreementInfo.getRunDate();
                header.transactionDate = this.agreementInfo.getRunDate();
    
                // Fee Unrecognised
                TransactionLine line = header.newLine();
                line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeAccount();
                line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeChart();
                line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeDescr();
                line.debit = newAmount;
        
                // Fee Recognised
                line = header.newLine();
                line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeAccount();
                line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart();
                line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeDescr();
                line.credit = newAmount;
                // The recognition flag and the Principal portion type are set only on the
                // recognised credit line.
                line.reflectRecognition = true;
                line.portionType = PortionTypeEnum.Principal;
    
                // Do the post
                AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
                accountTransaction.post(header);

                // Now allocate any transactions
                BalanceAllocator balanceAllocator = new BalanceAllocator(this.daoLookup, this.agreementInfo);
                // Allocation runs only when a recognition was posted, after that post, at the
                // scheduler's run date.
                balanceAllocator.runTxBalanceOnly(this.agreementInfo.schedulerInfo.runDate, null);       
            }
        }
    }

    @Override
    public void fixedInstalment(TxInstalment txInstalment)
    {
        // Instalment lines are added only on month-end runs.
        if (!this.agreementInfo.schedulerInfo.isMonthEnd)
            return;
        
        // Preparation uses the Instalment run mode here, unlike the other entry points, which use
        // the default prepare.
        prepare(TermCalculator.RunMode.Instalment);

        // Up the instalment (rounded)
        long instalment = (long)Math.ceil(calculateInstalment());

        // If anything to instalment
        if (instalment > 0)
        {
            // Create the line
            TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
            // The calculated instalment is rounded up, so 33.01 becomes 34. A line exists only
            // when that ceiling is positive. It ties the instalment to this term as a Principal
            // portion on the recognised fee chart.
            txInstalmentLine.setTxInstalment(txInstalment);
            txInstalmentLine.setAgreementTerm(this.agreementTerm);
            txInstalmentLine.setAmount(instalment);
            txInstalmentLine.setPortionType(PortionTypeEnum.Principal);
            txInstalmentLine.setTxChart(this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart());

            // Save the line and assign to instalment
            this.daoLookup.getTxInstalmentLineDAO().save(txInstalmentLine);
            // The line is saved before it is attached. The instalment total then grows by the same
            // amount. The instalment counts as fully allocated only when its amount no longer
            // exceeds what is allocated: an amount of 500 with 300 allocated gives false, and 500
            // with 500 gives true. The instalment is then merged.
            txInstalment.add(txInstalmentLine);
            txInstalment.add(instalment);

            // See if this fully allocates the instalment
            if (txInstalment.getAmount() > txInstalment.getAllocated())
                txInstalment.setFullyAllocated(false);
            else
                txInstalment.setFullyAllocated(true);

            // Save instalment
            this.daoLookup.getTxInstalmentDAO().merge(txInstalment);
        }
    }

    /**
     * Always throws; this term type gives no minimum payment figure.
     */
    @Override
    public double minimumPaymentDue(LocalDate effectiveDate)
    {
        // Throw exception
        throw new AccountingSystemException("operation.not.supported", "FixedTermAmortisedRecognitionPayrollTransactor.minimumPaymentDue(effectiveDate)");
    }

    /**
     * Outstanding is the principal less the Principal instalment lines raised before the run
     * date's day. For example, a principal of 1200 with 400 raised gives 800. That value is added
     * to the refinance total and returned, and the current unrecognised balance is stored beside
     * it for settle to compare against later.
     */
    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance)
    {
        // Prepare for this calculation
        this.prepare();
        
        // Sum raised before the run date
        long raised = this.daoLookup.getTxInstalmentLineDAO().fetchSumRaisedByTermAndPortionTypeBeforeDate(
                this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll,
                PortionTypeEnum.Principal,
                this.agreementInfo.getRunDate().toLocalDate());

        // The outstanding amount is the principal less what has been raised
        long outstanding = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal() - raised;
                
        // The unrecognised portion is what is required to be settled up to the quote date
        Long unrecognised = calculateUnrecognised();

        // Now add to refinance
        RefinanceLine refinanceLine = new RefinanceLine();
        refinanceLine.setRefinance(refinance);
        refinanceLine.setAgreementTerm(this.agreementTerm);
        refinanceLine.setAmount(outstanding);
        refinanceLine.setUnrecognised(unrecognised);
        // The line is marked waivable and carries the Principal portion type, which is the only
        // portion type that settle acts on.
        refinanceLine.setCanWaive(true); // Can be waived
        refinanceLine.setPortionType(PortionTypeEnum.Principal);

        // Save, add the line to refinance and new total it
        this.daoLookup.getRefinanceLineDAO().save(refinanceLine);
        // The refinance gains both the line and its amount before being merged, so its total
        // includes this term's outstanding.
        refinance.addLine(refinanceLine);
        refinance.addAmount(outstanding);

        // Save refinance and return amount on agreement term
        this.daoLookup.getRefinanceDAO().merge(refinance);
        return outstanding;
    }

    /**
     * Only marks the term inactive. Nothing is posted, and no preparation is needed because no
     * amounts are read.
     */
    @Override
    public void deactivate()
    {
        // No need to prepare
        
        this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.setActive(false);
    }

    /**
     * A null refinance line, or a line amount of zero or less, ends the call with nothing posted.
     */
    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine, PortionTypeEnum portionType, boolean waive)
    {
        // If no line
        if (refinanceLine == null)
            return; // do nothing

        // If any amount
        if (refinanceLine.getAmount() > 0)
        {
            this.prepare();
            
            // Amount settling remaining amount
            long settlement = (waive) ? 0 : refinanceLine.getAmount();

            // Get the unrecognised fee then and now
            long unrecognised_then = refinanceLine.getUnrecognised(); // Fetch
            // The unrecognised balance at the quote is read from the refinance line, while the
            // current balance is recalculated after preparation. The difference between them is
            // what has been recognised since the quote.
            long unrecognised_now = calculateUnrecognised();
            
            // Only the Principal portion is handled; any other portion type on the line falls
            // through with nothing done, and the portionType argument is not consulted.
            switch (refinanceLine.getPortionType())
            {
            case Principal:
                {
                    if (waive)
                    {
                        // Waiving ignores the settlement amount, which is zero in this case
                        // anyway.
                        waive(refinanceLine);
                    }
                    else
                    {
                        // The overload receives the settlement and the earlier unrecognised
                        // balance, but its posting depends only on runDate and unrecognised_now.
                        settle(runDate, settlement, unrecognised_then, unrecognised_now);
                    }
                }
            }
        }
    }

    /**
     * Do the settlement transaction
     * 
     * @param runDate {@link DateTime}
     * @param settlement long
     * @param unrecognised_then long
     * @param unrecognised_now long
     */
    public void settle(DateTime runDate, long settlement, long unrecognised_then, long unrecognised_now)
    {
        // Construct transaction header
        TransactionHeader header = new TransactionHeader();
        // Unlike the other postings in this class, this header is dated with the runDate argument
        // rather than the agreement's run date.
        header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
        header.sourceAgreement = this.agreementInfo.agreement;
        header.sourceAgreementTerm = this.agreementTerm;
        header.captureDate = runDate;
        header.transactionDate = runDate;

        // Declared null so that no line exists unless something is still unrecognised.
        TransactionLine line = null;

        // If there's anything unrecognised
        if (unrecognised_now > 0)
        {
            // Unrecognise
            line = header.newLine();
            // Everything still unrecognised is recognised at once: 300 unrecognised gives a debit
            // of 300 to unrecognised and a credit of 300 to recognised. When nothing is left, the
            // header stays empty and the check below skips the post.
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeDescr();
            line.debit = unrecognised_now;

            // Recognise
            line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeDescr();
            line.credit = unrecognised_now;
        }
        
        // Do the post if any lines
        if (header.lines.size() > 0)
        {
            // Do the post
            AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
            accountTransaction.post(header);
        }
    }

    /**
     * Undoes any recognition since the quote, then writes off the quoted fee against the
     * settlement write-off account, crediting the earlier unrecognised balance plus the fee
     * accrued before the quote.
     */
    private void waive(RefinanceLine refinanceLine)
    {
        // Work out the fee accrued before the quote
        Timeline timeLineBeforeQuote = this.daoLookup.getTimelineDAO().fetchLatestTimeline(this.agreementTerm, refinanceLine.getRefinance().getCreatedDate().minusMonths(1));
        // The fee accrued before the quote is counted from the latest timeline at the refinance's
        // creation date, less the accrued fee on the latest timeline a month earlier.
        Timeline latestTimelineLocal = this.daoLookup.getTimelineDAO().fetchLatestTimeline(this.agreementTerm, refinanceLine.getRefinance().getCreatedDate());
        // The latest timeline's datestamp is where the accrual window up to the refinance creation
        // date begins.
        LocalDate datestamp = latestTimelineLocal.getDatestamp();
        int cycleLocal = Utils.getCycleForDate(this.agreementInfo, this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognitionMode(), refinanceLine.getRefinance().getCreatedDate());
        // The accrual is calculated for the cycle that applies on the refinance creation date
        // under this term's recognition mode, less the earlier timeline's accrued fee, then
        // rounded to whole units.
        long accruedBeforeQuote = Math.round(calculateAccruedFee(datestamp, refinanceLine.getRefinance().getCreatedDate(), cycleLocal) - timeLineBeforeQuote.getAccruedFee().doubleValue());
        
        // The actual amount refinanced
        long quotedRefinanceAmount = refinanceLine.getAmount();
        long unrecognisedThen = refinanceLine.getUnrecognised();
        // For example, 900 unrecognised at the quote plus 50 accrued before the quote gives a
        // total refinance of 950, which is the write-off credit below.
        long totalRefinance = unrecognisedThen + accruedBeforeQuote;

        // Work out what's since been recognised
        long unrecognisedNow = calculateUnrecognised();
        // If 900 was unrecognised at the quote and 800 is unrecognised now, 100 has been
        // recognised since the quote.
        long recognisedSinceQuote = unrecognisedThen - unrecognisedNow;

        // If anything has been recognised since the quote
        if (recognisedSinceQuote != 0)
        {
            // Reverse the recognition done since the quote
            TransactionHeader header = new TransactionHeader();
            // The reversal is a mirror of trigger's pair. It credits unrecognised and debits
            // recognised by the amount recognised since the quote, so both balances return to
            // where they stood at the quote before the write-off is posted.
            header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
            header.sourceAgreement = this.agreementInfo.agreement;
            header.sourceAgreementTerm = this.agreementTerm;
            header.captureDate = this.agreementInfo.getRunDate();
            header.transactionDate = this.agreementInfo.getRunDate();

            TransactionLine line = null;

            // Restore the unrecognised
            line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeDescr();
            line.credit = recognisedSinceQuote;

            // Reverse the recognised
            line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeDescr();
            line.debit = recognisedSinceQuote;

            // Do the post
            AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
            accountTransaction.post(header);
        }

        // The write-off happens only when the quoted refinance amount is positive; the reversal
        // above does not depend on this check.
        if (quotedRefinanceAmount > 0)
        {
            // Write off the waived amount
            DateTime runDate = this.agreementInfo.getRunDate();
            // The two debits add up to the credit: unrecognised (for example 900) plus accrued
            // before the quote (50) equals the write-off credit (950).
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
            header.sourceAgreement = this.agreementInfo.agreement;
            header.sourceAgreementTerm = this.agreementTerm;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            // Unrecognised
            TransactionLine line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeChart();
            // Both fee lines get a waiver suffix on their narrative, while the write-off line uses
            // the settlement interest description as it stands.
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getUnrecognisedFeeDescr() + ".adminfee.waive";
            line.debit = unrecognisedThen;

            // Recognised
            line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeDescr() + ".adminfee.waive";
            line.debit = accruedBeforeQuote;

            // Settlement Write-Off
            line = header.newLine();
            line.account = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getSettlementWriteOffAccount();
            line.txChart = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getSettlementWriteOffChart();
            line.narrative = this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getSettlementInterestDescr();
            line.credit = totalRefinance;

            // Do the post
            AccountTransaction accountTransaction = new AccountTransactionImpl(this.daoLookup);
            accountTransaction.post(header);
        }
    }
}
