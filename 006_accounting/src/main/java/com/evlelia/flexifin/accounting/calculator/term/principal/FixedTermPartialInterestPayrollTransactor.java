/*
 * Posts the double-entry ledger transactions for a fixed-term principal term, extending a
 * calculator that supplies the amounts. initialise moves the principal into a debtor advance
 * provision. activate raises the total interest into an unrecognised interest account. trigger
 * then moves principal and interest out of the unrecognised accounts on month ends or on the first
 * disbursement mensiversary. fixedInstalment writes principal and interest instalment lines, and
 * balanceInstalment later corrects the principal line so the lines add up to the rounded total
 * payment. Most methods call an inherited prepare() before reading inherited fields such as cycle,
 * totalPayment and latestTimeline; queryRefinance builds the refinance lines that settle later
 * consumes.
 */
package com.evlelia.flexifin.accounting.calculator.term.principal;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.DisbursementPrincipalLink;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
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
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.math.RoundingMode;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * <h2>FixedTermPartialInterestPayrollTransactor</h2>
 * <p/>
 * <p>
 * Posts the transactions of a fixed term partial interest payroll principal term.
 * </p>
 * <p>
 * Interest is recognised either from activation or up to the expected instalment date.
 * </p>
 */
public class FixedTermPartialInterestPayrollTransactor extends FixedTermPartialInterestPayrollCalculator
        implements PrincipalTermTransactor {
    /**
     * Constructor
     *
     * @param agreementInfo the agreement information
     * @param agreementTerm the agreement term
     */
    public FixedTermPartialInterestPayrollTransactor(AgreementHelper.AgreementInfo agreementInfo,
            AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialise() {
        // Nothing is posted unless the principal is positive, so a zero or negative principal
        // leaves the ledger untouched. The header balances because the debit and credit lines
        // carry the same principal.
        if (agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal() > 0) {
            // Prepare
            prepare();

            // Create a new transaction header
            TransactionHeader transactionHeader = new TransactionHeader();

            // The capture date and the transaction date are both the run date, so the provision is
            // dated on the day the run happens.
            transactionHeader.referenceTypeEnum = ReferenceTypeEnum.DisbursementProvision;
            transactionHeader.sourceAgreement = agreementInfo.agreement;
            transactionHeader.sourceAgreementTerm = agreementTerm;
            transactionHeader.captureDate = agreementInfo.getRunDate();
            transactionHeader.transactionDate = agreementInfo.getRunDate();

            // Debit debtor advance
            TransactionLine transactionLine = transactionHeader.newLine();
            transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDebtorAdvanceProvisionAccount();
            transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDebtorAdvanceProvisionChart();
            transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDebtorAdvanceProvisionDescr();
            transactionLine.debit = agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal();
            // Only the debit line is flagged to reflect principal; the suspense credit line leaves
            // the flag unset.
            transactionLine.reflectPrincipal = true;

            // Credit disbursement suspense
            transactionLine = transactionHeader.newLine();
            transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDisbursementSuspenseAccount();
            transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDisbursementSuspenseChart();
            transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDisbursementSuspenseDescr();
            transactionLine.credit = agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal();

            // Post the transaction
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            // Each posting builds its own AccountTransactionImpl from the shared daoLookup, and
            // posts one header holding two lines.
            accountTransaction.post(transactionHeader);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trigger(boolean haveTransactionsOccurred) {
        // Is this a month end or first disbursement mensiversary
        if (!agreementInfo.schedulerInfo.isMonthEnd && !agreementInfo.isFirstDisbursementMensiversary) {
            // Returns early unless it is a month end or the first disbursement mensiversary. The
            // boolean parameter plays no part in the decision.
            return;
        }

        // Only process if first instalment date has been passed
        if (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment
                && !agreementInfo.isAfterFirstExpectedInstalment) {
            // In OnExpectedInstalment mode nothing at all happens, neither principal nor interest,
            // until the first expected instalment has passed. OnActivation carries on.
            return;
        }

        // Prepare
        prepare();

        // Recognise principal to the expected instalment date
        if (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnActivation
                && agreementInfo.isFirstDisbursementMensiversary
                || agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment
                && agreementInfo.schedulerInfo.isMonthEnd) {

            // Retrieve balances in order
            List<DisbursementPrincipalLink> balancePrincipalLinkList = daoLookup.getTxPrincipalLinkDAO()
                    .fetchDisbursementBalanceByAgreementTermInOrder(agreementTermPrincipalFixedTermPartialInterestPayroll);

            // Transact each unrecognised principal
            int item = 0;
            // The loop is reached only for OnActivation on the first disbursement mensiversary, or
            // for OnExpectedInstalment on a month end, because && binds tighter than ||. The item
            // counter gives each disbursement its position in the ordered list (0 for the first),
            // and calculateAccruedPrincipal receives that position together with the current
            // cycle.
            for (DisbursementPrincipalLink balancePrincipalLink : balancePrincipalLinkList) {
                // Calculate the amount due for recognition
                double accruedPrincipal = calculateAccruedPrincipal(balancePrincipalLink.getAmount(), cycle, item++);
                // Math.round rounds half up to a long, so 1234.5 becomes 1235. An accrual of 0.49
                // or less becomes 0, and nothing is posted for that disbursement.
                long recognisedPrincipal = Math.round(accruedPrincipal);

                // Transact the accrued principal amount
                if (recognisedPrincipal > 0) {
                    // Create a new transaction header
                    TransactionHeader transactionHeader = new TransactionHeader();

                    // Set the basic parameters
                    transactionHeader.referenceTypeEnum = ReferenceTypeEnum.PrincipalRecognised;
                    transactionHeader.sourceAgreement = agreementInfo.agreement;
                    // Principal postings point at the disbursement's agreement action instead of
                    // the agreement term, so each disbursement gets its own entry.
                    transactionHeader.sourceAgreementAction = balancePrincipalLink.getAgreementAction();
                    transactionHeader.captureDate = agreementInfo.getRunDate();
                    transactionHeader.transactionDate = agreementInfo.getRunDate();

                    // Debit unrecognised principal
                    TransactionLine transactionLine = transactionHeader.newLine();
                    transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll
                            .getUnrecognisedPrincipalAccount();
                    transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                            .getUnrecognisedPrincipalChart();
                    transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll
                            .getUnrecognisedPrincipalDescr();
                    // The unrecognised principal account is debited and the bank account credited
                    // with the same rounded amount, which keeps the header balanced.
                    transactionLine.debit = recognisedPrincipal;

                    // Credit bank
                    transactionLine = transactionHeader.newLine();
                    transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll.getBankAccount();
                    transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll.getBankChart();
                    transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll.getBankDescr();
                    transactionLine.credit = recognisedPrincipal;
                    // Only the bank credit line carries the recognition flag and the Principal
                    // portion type.
                    transactionLine.reflectRecognition = true;
                    transactionLine.portionType = PortionTypeEnum.Principal;

                    // Post the transaction
                    AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                    accountTransaction.post(transactionHeader);
                }
            }
        }

        // Interest is recognised only on a month end. A first mensiversary that is not a month end
        // recognises principal only.
        if (agreementInfo.schedulerInfo.isMonthEnd) {
            // Recognise interest
            double accruedInterest = 0.0;
            // The interest calculations use the cycle before the current one, with 0 as the floor:
            // cycle 3 gives 2, while cycles 1 and 0 both give 0.
            int previousCycle = cycle == 0 ? 0 : cycle - 1;
            switch (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode()) {
                // Recognise interest on activation
                case OnActivation:
                    accruedInterest = calculateAccruedInterest(previousCycle);
                    break;
                // Recognise interest to the expected instalment date
                case OnExpectedInstalment:
                    accruedInterest = calculatePeriodAccruedInterest(previousCycle);
                    break;
                // Any other recognition mode leaves the accrued interest at 0.0, so no interest is
                // posted, but the balance allocation below still runs.
                default:
                    break;
            }

            // Round off recognised interest amount
            long recognisedInterest = Math.round(accruedInterest);

            // Transact the accrued interest amount
            if (recognisedInterest > 0) {
                // Create a new transaction header
                TransactionHeader transactionHeader = new TransactionHeader();

                // Set the basic parameters
                transactionHeader.referenceTypeEnum = ReferenceTypeEnum.InterestRecognised;
                // Unlike the principal postings, interest is tied to the agreement term rather
                // than to an individual agreement action.
                transactionHeader.sourceAgreement = agreementInfo.agreement;
                transactionHeader.sourceAgreementTerm = agreementTerm;
                transactionHeader.captureDate = agreementInfo.getRunDate();
                transactionHeader.transactionDate = agreementInfo.getRunDate();

                // Debit unrecognised interest
                TransactionLine transactionLine = transactionHeader.newLine();
                transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getUnrecognisedInterestAccount();
                transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getUnrecognisedInterestChart();
                transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getUnrecognisedInterestDescr();
                // The unrecognised interest account that activate credited is debited here, and
                // the recognised interest account is credited.
                transactionLine.debit = recognisedInterest;

                // Credit recognised interest
                transactionLine = transactionHeader.newLine();
                transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getRecognisedInterestAccount();
                transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getRecognisedInterestChart();
                transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getRecognisedInterestDescr();
                transactionLine.credit = recognisedInterest;
                transactionLine.reflectRecognition = true;
                // The recognition flag and the Interest portion type are set on the credit line
                // only.
                transactionLine.portionType = PortionTypeEnum.Interest;

                // Post the transaction
                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(transactionHeader);
            }

            // Run the balance allocation
            BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementInfo);
            // The balance allocation runs on every month end that reaches this point, whether or
            // not any principal or interest was posted. It is given the scheduler run date and a
            // null second argument.
            balanceAllocator.runTxBalanceOnly(agreementInfo.schedulerInfo.runDate, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        // Total interest is worked out before prepare(). prepare() runs only when both the
        // principal and the interest are positive; otherwise activate posts nothing.
        if (agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal() > 0) {
            // Calculate total interest on the loan
            long interest = calculateTotalInterest();
            if (interest > 0) {
                prepare();

                // Create a new transaction header
                TransactionHeader transactionHeader = new TransactionHeader();

                transactionHeader.referenceTypeEnum = ReferenceTypeEnum.InterestRaised;
                transactionHeader.sourceAgreement = agreementInfo.agreement;
                transactionHeader.sourceAgreementTerm = agreementTerm;
                transactionHeader.captureDate = agreementInfo.getRunDate();
                transactionHeader.transactionDate = agreementInfo.getRunDate();

                // Debit debtor
                TransactionLine transactionLine = transactionHeader.newLine();
                // The debit goes to the agreement's own account, labelled with this term's debtor
                // chart and narrative.
                transactionLine.account = agreementInfo.agreement.getAccount();
                transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll.getDebtorChart();
                transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll.getDebtorDescr();
                transactionLine.debit = interest;

                // Credit unrecognised interest
                transactionLine = transactionHeader.newLine();
                transactionLine.account = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getUnrecognisedInterestAccount();
                transactionLine.txChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getUnrecognisedInterestChart();
                transactionLine.narrative = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getUnrecognisedInterestDescr();
                transactionLine.credit = interest;
                // The credit line is flagged to reflect on the master and as a provision. Its
                // provision chart is the recognised interest chart, the same chart trigger later
                // credits when the interest is recognised.
                transactionLine.reflectOnMaster = true;
                transactionLine.reflectProvision = true;
                transactionLine.provisionChart = agreementTermPrincipalFixedTermPartialInterestPayroll
                        .getRecognisedInterestChart();

                // Post the transaction
                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(transactionHeader);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        // Deactivation only clears the active flag; no reversal or ledger entry is posted.
        agreementTermPrincipalFixedTermPartialInterestPayroll.setActive(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fixedInstalment(TxInstalment transaction) {
        // Is this a month end
        if (!agreementInfo.schedulerInfo.isMonthEnd) {
            // Instalment lines are written only on a month end; on any other day the instalment is
            // left unchanged.
            return;
        }

        // Prepare
        prepare(TermCalculator.RunMode.Instalment);

        // Calculate the principal and interest instalment amount
        double principalRepayment = Math.ceil(calculatePrincipalInstalment(cycle));
        // Both portions are rounded up on their own, so 1000.2 and 250.1 become 1001 and 251.
        // Their sum can therefore exceed the exact total by almost 2, and balanceInstalment
        // absorbs that difference on the principal line.
        double interestRepayment = Math.ceil(calculateInterestInstalment(cycle));

        // Create a new transaction line
        TxInstalmentLine transactionLine = new TxInstalmentLine();
        transactionLine.setTxInstalment(transaction);
        transactionLine.setAgreementTerm(agreementTerm);
        // The principal line is tagged with the debtor advance provision chart, which is how
        // balanceInstalment later recognises it as this term's principal line.
        transactionLine.setAmount((long) principalRepayment);
        transactionLine.setPortionType(PortionTypeEnum.Principal);
        transactionLine.setTxChart(agreementTermPrincipalFixedTermPartialInterestPayroll
                .getDebtorAdvanceProvisionChart());

        // Save the transaction line
        daoLookup.getTxInstalmentLineDAO().save(transactionLine);

        // Add the transaction line to the transaction
        transaction.add(transactionLine);
        // Each line is attached to the instalment and its amount is also added to the instalment,
        // so the instalment's amount keeps pace with its lines.
        transaction.add((long) principalRepayment);

        // Create a new transaction line
        transactionLine = new TxInstalmentLine();
        transactionLine.setTxInstalment(transaction);
        transactionLine.setAgreementTerm(agreementTerm);
        transactionLine.setAmount((long) interestRepayment);
        transactionLine.setPortionType(PortionTypeEnum.Interest);
        // The interest line is tagged with the recognised interest chart, which balanceInstalment
        // matches to count it in the sum.
        transactionLine.setTxChart(agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognisedInterestChart());

        // Save the transaction line
        daoLookup.getTxInstalmentLineDAO().save(transactionLine);

        // Add the transaction line to the transaction
        transaction.add(transactionLine);
        transaction.add((long) interestRepayment);

        // Set fully allocated flag
        if (transaction.getAmount() > transaction.getAllocated()) {
            // The instalment counts as fully allocated only when its allocated amount has reached
            // or passed its amount.
            transaction.setFullyAllocated(false);
        } else {
            transaction.setFullyAllocated(true);
        }

        // Save the transaction
        daoLookup.getTxInstalmentDAO().merge(transaction);
    }

    /**
     * Makes an instalment's lines add up to this term's total payment, rounded up, by pushing the
     * whole difference onto this term's principal line. Lines of the given partial terms also
     * count toward the sum.
     */
    @Override
    public void balanceInstalment(TxInstalment txInstalment, List<AgreementTerm> partialTerms) {
        // Prepare
        prepare();

        // The total payment is rounded up to a whole unit, so 1500.01 becomes 1501.
        long instalment = totalPayment.setScale(0, RoundingMode.CEILING).longValue();

        long sumOfLines = 0;
        TxInstalmentLine updateLine = null;
        for (TxInstalmentLine line : txInstalment.getTxInstalmentLines()) {
            // Terms and charts are matched with ==, that is by reference identity rather than by
            // equals. A line of a partial term is counted before the checks for this term.
            if (partialTerms.contains(line.getAgreementTerm())) {
                sumOfLines += line.getAmount();
            } else if (line.getAgreementTerm() == agreementTerm
                    && line.getTxChart() == agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getRecognisedInterestChart()) {
                sumOfLines += line.getAmount();
            } else if (line.getAgreementTerm() == agreementTerm
                    && line.getTxChart() == agreementTermPrincipalFixedTermPartialInterestPayroll
                    .getDebtorAdvanceProvisionChart()) {
                // Principal
                sumOfLines += line.getAmount();
                // The principal line is both counted and remembered. If several lines match, the
                // last one is the one adjusted.
                updateLine = line;
            }
        }

        if (updateLine != null) {
            // With an instalment of 1501 and lines summing to 1503, the principal line and the
            // instalment both drop by 2. If no principal line was found, nothing is changed or
            // saved.
            updateLine.add(instalment - sumOfLines);
            txInstalment.add(instalment - sumOfLines);

            daoLookup.getTxInstalmentLineDAO().merge(updateLine);
            daoLookup.getTxInstalmentDAO().merge(txInstalment);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double minimumPaymentDue(LocalDate effectiveDate) {
        // This term type does not support a minimum payment calculation, so every call throws.
        throw new AccountingSystemException("operation.not.supported",
                "FixedTermPartialInterestPayrollTransactor.minimumPaymentDue()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void settle(DateTime runDate, DateTime quoteDate, RefinanceLine refinanceLine,
            PortionTypeEnum portionType, boolean waive) {
        // Skip if refinance line doesn't exist
        if (refinanceLine == null) {
            // With no refinance line there is nothing to settle, and prepare() is not called.
            return;
        }

        // Prepare
        prepare();

        // Get the settlement amount
        long settlement = refinanceLine.getAmount();

        // Remove instalment portion when settling for interest
        if (portionType == PortionTypeEnum.Interest) {
            // For an interest settlement, the part already raised on instalments is taken off the
            // quoted amount. The switch below depends on the line's own portion type, not on this
            // parameter.
            settlement -= refinanceLine.getInstalmentPortion();
        }

        // Get unrecognised then
        long unrecognised_then = refinanceLine.getUnrecognised();

        // Get unrecognised now
        long unrecognised_now = 0;

        // Settle each portion
        switch (refinanceLine.getPortionType()) {
            // The current unrecognised principal is the sum over every disbursement action, in
            // fetch order. It is passed to settlePrincipal along with the amount that was
            // unrecognised when the quote was made.
            case Principal:
                // Retrieve balances in order
                List<DisbursementPrincipalLink> balancePrincipalLinkList = daoLookup.getTxPrincipalLinkDAO()
                        .fetchDisbursementBalanceByAgreementTermInOrder(agreementTermPrincipalFixedTermPartialInterestPayroll);
                // Calculate unrecognised now
                for (DisbursementPrincipalLink balancePrincipalLink : balancePrincipalLinkList) {
                    unrecognised_now += calculateUnrecognisedPrincipal(balancePrincipalLink.getAgreementAction());
                }
                // Settle principal
                settlePrincipal(runDate, settlement, unrecognised_then, unrecognised_now);
                break;
            // The interest settlement is posted against the account of the agreement behind the
            // refinance query.
            case Interest:
                // Get total unrecognised interest amount
                unrecognised_now = calculateUnrecognisedInterest();
                // Settle interest
                settleInterest(runDate, settlement, unrecognised_then, unrecognised_now, refinanceLine.getRefinance()
                        .getAgreementQuery().getAgreement().getAccount());
                break;
            default:
                // Any other portion type on the line settles nothing.
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long queryRefinance(Refinance refinance, AgreementQueryRefinance agreementQueryRefinance) {
        // prepare() runs first, and the rest of the quote reads the inherited state it leaves,
        // such as cycle and latestTimeline.
        prepare();

        // Get the penalty days
        int queryPenaltyDays = agreementQueryRefinance.getPenaltyDays();

        // Get the penalty capped indicator
        boolean queryPenaltyCapped = agreementQueryRefinance.getPenaltyCapped();

        // Get the penalty days
        int penaltyDays = Utils.loadPenaltyDays(queryPenaltyDays, 0, "refinance");

        // Unrecognised principal
        long unrecognisedPrincipal = 0;
        // The amount owed in principal is the unraised principal. The unrecognised principal
        // gathered below is only recorded on the line for settle to use later.
        long refinancePrincipal = calculateUnraisedPrincipal();

        // Get unrecognised principal
        List<DisbursementPrincipalLink> balancePrincipalLinkList = daoLookup.getTxPrincipalLinkDAO()
                .fetchDisbursementBalanceByAgreementTermInOrder(agreementTermPrincipalFixedTermPartialInterestPayroll);
        // Calculate unrecognised now
        for (DisbursementPrincipalLink balancePrincipalLink : balancePrincipalLinkList) {
            unrecognisedPrincipal += calculateUnrecognisedPrincipal(balancePrincipalLink.getAgreementAction());
        }

        // Create a new refinance line if there's a principal amount owed
        if (refinancePrincipal > 0) {
            RefinanceLine refinanceLine = new RefinanceLine();

            refinanceLine.setRefinance(refinance);
            refinanceLine.setAgreementTerm(agreementTerm);
            refinanceLine.setAmount(refinancePrincipal);
            refinanceLine.setUnrecognised(unrecognisedPrincipal);
            refinanceLine.setPortionType(PortionTypeEnum.Principal);

            daoLookup.getRefinanceLineDAO().save(refinanceLine);
            refinance.addLine(refinanceLine);
        }

        // Get interest accrued to the penalty date unless still before the first expected instalment
        long refinanceInterest = 0;
        // Interest is quoted only when the term does not recognise on the expected instalment, or
        // when the first expected instalment has passed. Before then the quoted interest stays 0,
        // apart from the instalment portion added below.
        if (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() != RecognitionModeEnum.OnExpectedInstalment
                || agreementInfo.isAfterFirstExpectedInstalment) {
            // Interest accrues from the latest timeline date to the run date plus the penalty
            // days; with 30 penalty days it runs 30 days past the run date. Without a timeline no
            // interest is accrued.
            if (latestTimeline != null) {
                refinanceInterest = Math.round(calculateAccruedInterest(latestTimeline.getDatestamp(),
                        agreementInfo.getRunDate().plusDays(penaltyDays), cycle));
            }
        }

        // Linked portions of the instalment
        long instalmentPortion = daoLookup.getTxInstalmentLineDAO()
                .fetchSumRaisedByTermAndPortionTypeAfterDate(agreementTermPrincipalFixedTermPartialInterestPayroll,
                        PortionTypeEnum.Interest, agreementInfo.getRunDate().toLocalDate());
        // Interest already raised on instalment lines after the run date is added to the quote and
        // kept separately as the instalment portion, which settle later subtracts.
        refinanceInterest += instalmentPortion;

        // Unrecognised amount
        long unrecognised = calculateUnrecognisedInterest();

        // Create a new refinance line if there's interest owed
        if (refinanceInterest > 0 || unrecognised > 0) {
            RefinanceLine refinanceLine = new RefinanceLine();

            refinanceLine.setRefinance(refinance);
            refinanceLine.setAgreementTerm(agreementTerm);
            refinanceLine.setAmount(refinanceInterest);
            refinanceLine.setInstalmentPortion(instalmentPortion);
            refinanceLine.setUnrecognised(unrecognised);
            refinanceLine.setPortionType(PortionTypeEnum.Interest);

            daoLookup.getRefinanceLineDAO().save(refinanceLine);
            refinance.addLine(refinanceLine);
        }

        // Add the total refinance
        long totalRefinance = refinancePrincipal + refinanceInterest;
        refinance.addAmount(totalRefinance);
        daoLookup.getRefinanceDAO().merge(refinance);

        // The total for this term is added to the refinance and also returned, so callers can sum
        // it across terms.
        return totalRefinance;
    }
}
