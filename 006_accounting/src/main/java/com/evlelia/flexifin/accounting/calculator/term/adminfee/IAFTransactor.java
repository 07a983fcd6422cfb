/*
 * Posts the ledger journals for an admin-fee term that carries IAF, where each amount comes from
 * applying the term's interest, aval or insurance rate to its principal through the inherited IAF
 * calculators. activate raises the full IAF interest against the debtor as unrecognised fee, moves
 * it at once into IAF Collected so the debtor nets to zero, and then sets the agreement's first
 * instalment due date (FEID). trigger runs at month-end before the FEID and posts the accrued
 * interest, aval and insurance portions. queryRefinance prices and records a refinance line;
 * settle posts settlement journals against one; handleEarlyPayment reverses interest for terms cut
 * short by an earlier FEID. activate, trigger and queryRefinance call prepare() before reading
 * inherited state. handleEarlyPayment relies on checkForEarlyPayment setting numberOfTermsReverse
 * first.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.TermTransactor;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The calculators calculateTotalIAF and calculateAccruedInterest and the fields agreementInfo,
 * agreementTerm, agreementTermAdminFeeIAF, daoLookup and latestTimeline are inherited from
 * IAFCalculator and used by every posting method below.
 */
public class IAFTransactor extends IAFCalculator implements TermTransactor {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAFTransactor.class);

    /**
     * Written only by checkForEarlyPayment, and only when it returns true; handleEarlyPayment
     * reads it only after that call, so it never uses a value left over from an earlier call.
     */
    private int numberOfTermsReverse;

    /**
     * The term is cast to AgreementTermAdminFeeIAF, so passing any other kind of AgreementTerm
     * fails with a ClassCastException when the object is built.
     */
    public IAFTransactor(final AgreementHelper.AgreementInfo agreementInfo, final AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        this.agreementTermAdminFeeIAF = (AgreementTermAdminFeeIAF) agreementTerm;
    }

    /**
     * Both journals post the same rounded amount. The first debits the debtor and credits
     * Unrecognised fees; the second debits IAF Collected and credits the debtor, so the debtor's
     * net change is zero. Math.round rounds half up, so a total IAF of 1234.5 posts 1235.
     */
    @Override
    @SuppressWarnings({"checkstyle:MagicNumber"})
    public void activate() {
        // Update agreement with first instalment date.

        prepare();

        // Raise the IAF interest portion against the debtor
        long iafInterestPortion = Math.round(calculateTotalIAF(
                agreementTermAdminFeeIAF.getInterestRate().doubleValue(),
                agreementTermAdminFeeIAF.getPrincipal()));

        // A rounded amount of zero or less posts nothing, but the FEID below is still set.
        if (iafInterestPortion > 0) {
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;

            // First record the full fee as "unrecognised fee"
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            //  Dr Debtor
            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
            line.narrative = agreementTermAdminFeeIAF.getUnrecognisedFeeDescr();
            line.debit = iafInterestPortion;

            //  Cr Unrecognised fees
            line = header.newLine();
            line.account = agreementTermAdminFeeIAF.getUnrecognisedFeeAccount();
            line.txChart = agreementTermAdminFeeIAF.getUnrecognisedFeeChart();
            line.narrative = agreementTermAdminFeeIAF.getUnrecognisedFeeDescr();
            line.credit = iafInterestPortion;
            line.reflectOnMaster = true;
            line.reflectOnBalance = true;

            // The first journal is posted before the second is built, and each journal gets its
            // own AccountTransactionImpl.
            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);

            // Now raise the IAF component of the fee into the IAF Collected account and relieve the debtor
            header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = agreementInfo.getRunDate();

            //  Dr IAF Collected
            line = header.newLine();
            line.account = agreementTermAdminFeeIAF.getIAFCollectedAccount();
            line.txChart = agreementTermAdminFeeIAF.getIAFCollectedChart();
            line.narrative = agreementTermAdminFeeIAF.getIAFCollectedDescr();
            line.debit = iafInterestPortion;
            // Only this debit line carries reflectOnMaster. Its matching debtor credit cancels the
            // debtor debit posted in the first journal.
            line.reflectOnMaster = true;

            //  Cr Debtor
            line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
            line.narrative = agreementTermAdminFeeIAF.getIAFCollectedDescr();
            line.credit = iafInterestPortion;

            accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
        // This runs on every activation, whether or not any fee was posted, so the FEID always
        // moves to the date updateFEID derives from the run date.
        updateFEID(agreementTermAdminFeeIAF, agreementInfo.agreement, agreementInfo.getRunDate());

    }

    /**
     * The date is found by adding term months and then one more month to the run date, then taking
     * that month's last day. For a run in month M with a term of 3, the FEID is the last day of
     * month M+4. Because the day is forced to the maximum, the run date's day of month has no
     * effect.
     */
    private void updateFEID(final AgreementTermAdminFeeIAF agreementTermAdminFeeIAF, final Agreement agreement, final DateTime runDate) {
        // Set the agreement's FEID - to the end of the month of transaction + term + 1

        LocalDate feid = runDate.plusMonths(agreementTermAdminFeeIAF.getTerm()).plusMonths(1).dayOfMonth().withMaximumValue().toLocalDate();

        // This changes the agreement object in memory only. trigger, isEarlyRefinance,
        // checkForEarlyPayment and the dcf start dates in queryRefinance and settle all read this
        // value back.
        agreement.setFirstInstalmentDueDate(feid);

        LOGGER.debug("Account " + agreement.getId() + " has IAF, FEID set to : " + feid);
    }

    @Override
    @SuppressWarnings({"checkstyle:MagicNumber"})
    public void trigger(final boolean haveTransactionsOccurred) {
        prepare();

        // trigger posts only on month-end runs strictly before the FEID. On the FEID itself, or on
        // any run that is not month-end, it does nothing.
        LocalDate firstInstalmentDueDate = agreementInfo.agreement.getFirstInstalmentDueDate();
        DateTime firstDisbursementDate = agreementInfo.firstDisbursementDate;
        DateTime runDate = agreementInfo.getRunDate();
        boolean monthEnd = agreementInfo.schedulerInfo.isMonthEnd;
        Long principal = agreementTermAdminFeeIAF.getPrincipal();

        if (monthEnd && runDate.toLocalDate().isBefore(firstInstalmentDueDate)) {
            // The month of first disbursement is skipped. Year is compared as well as month, so
            // the same calendar month in a later year still posts.
            if (runDate.getMonthOfYear() == firstDisbursementDate.getMonthOfYear()
                    && runDate.getYear() == firstDisbursementDate.getYear()) {
                return;
            }

            // Each portion starts as what calculateAccruedInterest returns for its rate on the
            // principal. The values are kept as doubles until just before posting.
            double recognisedIAFInterestPortion = calculateAccruedInterest(
                    agreementTermAdminFeeIAF.getInterestRate().doubleValue(),
                    principal);
            double accruedAvalPortion = calculateAccruedInterest(
                    agreementTermAdminFeeIAF.getAvalRate().doubleValue(),
                    principal);
            double accruedInsurancePortion = calculateAccruedInterest(
                    agreementTermAdminFeeIAF.getInsuranceRate().doubleValue(),
                    principal);

            // The timeline list is read by position: index 0 is interest, 1 is aval and 2 is
            // insurance. A non-empty list must therefore hold all three, and each must be a Double
            // for the casts to work.
            if (latestTimeline != null
                    && latestTimeline.getAccruedFeeInterestList() != null
                    && latestTimeline.getAccruedFeeInterestList().size() > 0) {
                // If there is already interest accrued in the latest timeline record, add the new accrued portion to it
                recognisedIAFInterestPortion += (Double) latestTimeline.getAccruedFeeInterestList().get(0);
                accruedAvalPortion += (Double) latestTimeline.getAccruedFeeInterestList().get(1);
                accruedInsurancePortion += (Double) latestTimeline.getAccruedFeeInterestList().get(2);
            }

            // The test below uses the unrounded value, so a portion of 0.3 passes the check but
            // posts a journal of 0.
            long interestPortionToPost = Math.round(recognisedIAFInterestPortion);
            // Recognition moves accrued interest from Unrecognised fees to Recognised fees. The
            // debtor is not touched, because activate already settled the debtor side.
            if (recognisedIAFInterestPortion > 0) {
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                //  Dr Unrecognised fees
                TransactionLine line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getUnrecognisedFeeAccount();
                line.txChart = agreementTermAdminFeeIAF.getUnrecognisedFeeChart();
                line.narrative = agreementTermAdminFeeIAF.getUnrecognisedFeeDescr();
                line.debit = interestPortionToPost;

                //  Cr Recognised fees
                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getRecognisedFeeAccount();
                line.txChart = agreementTermAdminFeeIAF.getRecognisedFeeChart();
                line.narrative = agreementTermAdminFeeIAF.getRecognisedFeeDescr();
                line.credit = interestPortionToPost;
                // Monthly recognition marks reflectRecognition false. The matching recognition in
                // settle marks it true.
                line.reflectRecognition = false;
                line.portionType = PortionTypeEnum.Interest;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }

            // Aval is raised as a new charge: the debtor is debited and the IAF Aval account
            // credited, with master and balance reflection on the credit line.
            long avalPortionToPost = Math.round(accruedAvalPortion);
            if (accruedAvalPortion > 0) {
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRaised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                //  Dr Debtor
                TransactionLine line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
                line.narrative = agreementTermAdminFeeIAF.getDebtorDescr();
                line.debit = avalPortionToPost;

                //  Cr IAF Aval
                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getIAFAvalAccount();
                line.txChart = agreementTermAdminFeeIAF.getIAFAvalChart();
                line.narrative = agreementTermAdminFeeIAF.getIAFAvalDescr();
                line.credit = avalPortionToPost;
                line.reflectOnMaster = true;
                line.reflectOnBalance = true;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }

            long insurancePortionToPost = Math.round(accruedInsurancePortion);
            if (accruedInsurancePortion > 0) {
                TransactionHeader header = new TransactionHeader();
                // Insurance posts the same debtor/credit shape as aval, but its header uses
                // FeeRecognised where aval uses FeeRaised.
                header.referenceTypeEnum = ReferenceTypeEnum.FeeRecognised;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                //  Dr Debtor
                TransactionLine line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
                line.narrative = agreementTermAdminFeeIAF.getDebtorDescr();
                line.debit = insurancePortionToPost;

                //  Cr IAF Insurance
                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getIAFInsuranceAccount();
                line.txChart = agreementTermAdminFeeIAF.getIAFInsuranceChart();
                line.narrative = agreementTermAdminFeeIAF.getIAFInsuranceDescr();
                line.credit = insurancePortionToPost;
                line.reflectOnMaster = true;
                line.reflectOnBalance = true;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }
        }
    }

    /**
     * The check counts whole months from one month after first disbursement to the FEID and
     * compares that count with the term. With a disbursement on day 10 and a term of 6, an FEID
     * set by activate in the disbursement month gives 6, which matches, so it returns false. If
     * the FEID was moved two months earlier, the count is 4, numberOfTermsReverse becomes 2, and
     * it returns true. A count larger than the term makes numberOfTermsReverse negative and still
     * returns true.
     */
    private boolean checkForEarlyPayment(final LocalDate firstInstalmentDueDate, final int term, final DateTime firstDisbursementDate) {

        int monthsDifference = Months.monthsBetween(firstDisbursementDate.plusMonths(1).toLocalDate(), firstInstalmentDueDate).getMonths();
        boolean earlyPayment = false;

        if (monthsDifference != term) {
            numberOfTermsReverse = term - monthsDifference;
            earlyPayment = true;
        }

        return earlyPayment;
    }

    /**
     * This term posts nothing for fixed instalments.
     */
    @Override
    public void fixedInstalment(final TxInstalment txInstalment) {
        // no-op
    }

    /**
     * This term has no minimum payment; every call throws.
     */
    @Override
    public double minimumPaymentDue(final LocalDate effectiveDate) {
        throw new AccountingSystemException("operation.not.supported", "AgreementTermAdminFeeIAF.minimumPaymentDue()");
    }

    /**
     * The refinance amount depends on whether the run date is before the FEID. On or after the
     * FEID, the amount is the full aval IAF plus the full insurance IAF. Before the FEID, it is
     * pro-rata aval plus pro-rata insurance, minus the interest not yet accrued.
     */
    @Override
    public long queryRefinance(
            final Refinance refinance, final AgreementQueryRefinance agreementQueryRefinance) {
        prepare();
        double totalRefinance = 0;
        long finalRefinanceAmount = 0L;
        if (!isEarlyRefinance(agreementInfo.getRunDate())) {
            // Refinance the total Aval and Insurance IAF
            totalRefinance += calculateTotalIAF(agreementTermAdminFeeIAF.getAvalRate(),
                    agreementTermAdminFeeIAF.getPrincipal());

            totalRefinance += calculateTotalIAF(agreementTermAdminFeeIAF.getInsuranceRate(),
                    agreementTermAdminFeeIAF.getPrincipal());
            finalRefinanceAmount = Math.round(totalRefinance);
        } else {
            // Refinance amount is (pro-rata Aval + pro-rata Insurance) - not yet accrued interest portion
            BigDecimal dcfLocal = Calculation.dcf_30_360((agreementInfo.agreement.getFirstInstalmentDueDate()).minusMonths(agreementTerm
                    .getTerm() + 1).toDateTimeAtStartOfDay(), agreementInfo.getRunDate());
            double avalRefinance = calculateAccruedInterest(dcfLocal, agreementTermAdminFeeIAF.getAvalRate().doubleValue(),
                    agreementTermAdminFeeIAF.getPrincipal());
            double insuranceRefinance = calculateAccruedInterest(dcfLocal, agreementTermAdminFeeIAF.getInsuranceRate()
                    .doubleValue(), agreementTermAdminFeeIAF.getPrincipal());
            // The credit is the interest still owed back to the debtor: the full IAF interest
            // minus the interest accrued over dcfLocal.
            double credit = calculateTotalIAF(agreementTermAdminFeeIAF.getInterestRate(),
                    agreementTermAdminFeeIAF.getPrincipal())
                                                                                                              - calculateAccruedInterest(
                                                                                                                                         dcfLocal,
                                                                                                                                         agreementTermAdminFeeIAF
                                                                                                                                                 .getInterestRate()
                                                                                                                                                 .doubleValue(),
                                                                                                                                         agreementTermAdminFeeIAF
                                                                                                                                                 .getPrincipal());

            // The result can be negative. With aval 40, insurance 20, full interest 300 and
            // accrued interest 100, the credit is 200 and the amount is 60 − 200 = −140.
            finalRefinanceAmount = Math.round((avalRefinance + insuranceRefinance) - credit);
        }

        // Any non-zero amount is recorded, negative ones included. A zero amount creates no line
        // and returns 0.
        if (finalRefinanceAmount != 0L) {
            // Record the line on the refinance
            RefinanceLine refinanceLine = new RefinanceLine();

            refinanceLine.setRefinance(refinance);
            refinanceLine.setAgreementTerm(agreementTerm);
            refinanceLine.setAmount(finalRefinanceAmount);
            // The line is stored as principal with no unrecognised part and cannot be waived,
            // matching settle's refusal to waive.
            refinanceLine.setUnrecognised(0L);
            refinanceLine.setPortionType(PortionTypeEnum.Principal);
            refinanceLine.setCanWaive(false); // cannot be waived
            // The new line is saved first. It is then attached to the refinance, which adds the
            // amount to its total, and the refinance is merged.
            daoLookup.getRefinanceLineDAO().save(refinanceLine);

            refinance.addLine(refinanceLine);
            refinance.addAmount(finalRefinanceAmount);
            daoLookup.getRefinanceDAO().merge(refinance);
        }

        // Return amount
        return finalRefinanceAmount;
    }

    /**
     * A refinance counts as early only when the run date falls strictly before the FEID; a run on
     * the FEID is not early.
     */
    private boolean isEarlyRefinance(final DateTime runDate) {
        boolean earlyRefinance = false;
        if (runDate.toLocalDate().isBefore(agreementInfo.agreement.getFirstInstalmentDueDate())) {
            earlyRefinance = true;
        }

        return earlyRefinance;
    }

    /**
     * Waiving throws before anything is posted, and a null refinanceLine posts nothing. The
     * runDate parameter supplies only the header dates. Whether the IAF period is complete is
     * judged from agreementInfo's run date instead.
     */
    @Override
    public void settle(final DateTime runDate, final DateTime quoteDate, final RefinanceLine refinanceLine, final PortionTypeEnum portionType,
            final boolean waive) {

        // Settle the remaining fee portions
        // Cannot waive Admin fees

        if (waive) {
            throw new FlexiFinSystemException("This term does not support waiving", new String[0]);
        }

        if (refinanceLine != null) {

            long interestSettlementDifference = 0L;

            long avalSettlement = 0L;
            long insuranceSettlement = 0L;
            long proRataInterest = 0L;

            // If the full IAF for this fee has been accounted for already
            boolean iafPeriodComplete = agreementInfo.getRunDate().isAfter(agreementInfo.firstDisbursementDate
                    .plusMonths(agreementTerm.getTerm())
                    .dayOfMonth().withMaximumValue());

            // First calculate amounts to settle
            if (!iafPeriodComplete) {
                // Pro-rata amounts up to the refinance creation date

                BigDecimal dcfLocal = Calculation.dcf_30_360((agreementInfo.agreement.getFirstInstalmentDueDate())
                        .minusMonths(agreementTerm.getTerm()).minusMonths(1).toDateTimeAtStartOfDay(), refinanceLine.getRefinance().
                                getCreatedDate());
                avalSettlement = Math.round(calculateAccruedInterest(dcfLocal,
                        agreementTermAdminFeeIAF.getAvalRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal()));
                insuranceSettlement = Math.round(calculateAccruedInterest(dcfLocal,
                        agreementTermAdminFeeIAF.getInsuranceRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal()));
                proRataInterest = Math.round(calculateAccruedInterest(dcfLocal,
                        agreementTermAdminFeeIAF.getInterestRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal()));

                // The difference is the full IAF interest minus the rounded pro-rata interest,
                // rounded again. For full interest 300.0 and pro-rata 96, it is 204.
                interestSettlementDifference = Math.round(calculateTotalIAF(
                        agreementTermAdminFeeIAF.getInterestRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal()) - proRataInterest);
            } else {
                // The full IAF portion for Aval and Insurance applies
                avalSettlement = Math.round(calculateTotalIAF(
                        agreementTermAdminFeeIAF.getAvalRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal()));
                insuranceSettlement = Math.round(calculateTotalIAF(
                        agreementTermAdminFeeIAF.getInsuranceRate().doubleValue(), agreementTermAdminFeeIAF.getPrincipal()));
            }

            // Create accounting transactions
            // Aval
            if (avalSettlement > 0) {
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                //  Cr IAF Aval
                TransactionLine line = null;

                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getIAFAvalAccount();
                line.txChart = agreementTermAdminFeeIAF.getIAFAvalChart();
                line.narrative = agreementTermAdminFeeIAF.getIAFAvalDescr() + ".refinance.settlement";
                line.credit = avalSettlement;
                line.reflectOnBalance = true;
                line.reflectOnMaster = true;

                //  Dr Debtor
                line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
                line.narrative = agreementTermAdminFeeIAF.getDebtorDescr() + ".refinance.settlement";
                line.debit = avalSettlement;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }

            // Insurance
            if (insuranceSettlement > 0) {
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                //  Cr IAF Insurance
                TransactionLine line = null;

                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getIAFInsuranceAccount();
                line.txChart = agreementTermAdminFeeIAF.getIAFInsuranceChart();
                line.narrative = agreementTermAdminFeeIAF.getIAFInsuranceDescr() + ".refinance.settlement";
                line.credit = insuranceSettlement;
                line.reflectOnBalance = true;
                line.reflectOnMaster = true;

                //  Dr Debtor
                line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
                line.narrative = agreementTermAdminFeeIAF.getDebtorDescr() + ".refinance.settlement";
                line.debit = insuranceSettlement;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }

            // Recognise the pro-rata interest and relieve the debtor of the remaining interest
            if (interestSettlementDifference > 0 && !iafPeriodComplete) {
                TransactionHeader header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                //  Dr Unrecognised fees
                TransactionLine line = null;

                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getUnrecognisedFeeAccount();
                line.txChart = agreementTermAdminFeeIAF.getUnrecognisedFeeChart();
                line.narrative = agreementTermAdminFeeIAF.getUnrecognisedFeeDescr() + ".refinance.settlement";
                line.debit = proRataInterest;

                //  Cr Recognised fees
                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getRecognisedFeeAccount();
                line.txChart = agreementTermAdminFeeIAF.getRecognisedFeeChart();
                // This narrative is built from the recognised-fee chart, unlike the other
                // settlement lines, which append a suffix to a description.
                line.narrative = String.format("Refinance settlement: %s", agreementTermAdminFeeIAF.getRecognisedFeeChart());
                line.credit = proRataInterest;
                // Settlement recognition marks reflectRecognition true, unlike monthly recognition
                // in trigger.
                line.reflectRecognition = true;
                line.portionType = PortionTypeEnum.Interest;

                AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);

                // account for IAF collected
                header = new TransactionHeader();
                header.referenceTypeEnum = ReferenceTypeEnum.Settlement;
                header.sourceAgreement = agreementInfo.agreement;
                header.sourceAgreementTerm = agreementTerm;
                header.captureDate = runDate;
                header.transactionDate = runDate;

                line = header.newLine();
                line.account = agreementTermAdminFeeIAF.getIAFCollectedAccount();
                line.txChart = agreementTermAdminFeeIAF.getIAFCollectedChart();
                line.narrative = agreementTermAdminFeeIAF.getIAFCollectedDescr() + ".refinance.settlement";
                line.debit = interestSettlementDifference;
                line.reflectOnMaster = true;
                // The IAF Collected debit also sets reflectChange, as does the bank line in
                // handleEarlyPayment.
                line.reflectChange = true;

                //  Credit Debtor
                line = header.newLine();
                line.account = agreementInfo.agreement.getAccount();
                line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
                line.narrative = agreementTermAdminFeeIAF.getDebtorDescr() + ".refinance.settlement";
                line.credit = interestSettlementDifference;

                accountTransaction = new AccountTransactionImpl(daoLookup);
                accountTransaction.post(header);
            }
        }
    }

    /**
     * Deactivation only flags the term inactive; it posts no journals.
     */
    @Override
    public void deactivate() {
        this.agreementTermAdminFeeIAF.setActive(false);
    }

    /**
     * prepare() is not called here. The reversal is the rounded product of
     * calculateAccruedInterest for the interest rate and numberOfTermsReverse. An accrual of 50.4
     * over 2 reversed terms gives 100.8, which rounds to 101. A negative term count yields a
     * negative amount.
     */
    public void handleEarlyPayment(final DateTime transactionDate) {

        if (checkForEarlyPayment(agreementInfo.agreement.getFirstInstalmentDueDate(), agreementTermAdminFeeIAF.getTerm(),
                agreementInfo.firstDisbursementDate)) {
            long reversalAmount = Math.round(calculateAccruedInterest(agreementTermAdminFeeIAF.getInterestRate().doubleValue(),
                    agreementTermAdminFeeIAF.getPrincipal())
                                                * numberOfTermsReverse);

            // The four lines balance as two equal credits, to IAF Collected and the debtor,
            // against two equal debits, to Unrecognised fees and Bank. The capture date is the run
            // date, while the transaction date is the caller's date.
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.Refund;

            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementTerm = agreementTerm;
            header.captureDate = agreementInfo.getRunDate();
            header.transactionDate = transactionDate;

            //  Cr IAF Collected
            TransactionLine line = header.newLine();
            line.account = agreementTermAdminFeeIAF.getIAFCollectedAccount();
            line.txChart = agreementTermAdminFeeIAF.getIAFCollectedChart();
            line.narrative = agreementTermAdminFeeIAF.getIAFCollectedDescr();
            line.credit = reversalAmount;

            //  Credit Debtor
            line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementTermAdminFeeIAF.getDebtorChart();
            line.narrative = agreementTermAdminFeeIAF.getDebtorDescr();
            line.credit = reversalAmount;

            //  Dr Unrecognised
            line = header.newLine();
            line.account = agreementTermAdminFeeIAF.getUnrecognisedFeeAccount();
            line.txChart = agreementTermAdminFeeIAF.getUnrecognisedFeeChart();
            line.narrative = agreementTermAdminFeeIAF.getUnrecognisedFeeDescr();
            line.debit = reversalAmount;

            //  Dr Bank
            line = header.newLine();
            line.account = agreementTermAdminFeeIAF.getBankPaymentAccount();
            line.txChart = agreementTermAdminFeeIAF.getBankPaymentChart();
            // The bank narrative gets the .iaf.reversal suffix, and only this line carries master
            // and change reflection.
            line.narrative = agreementTermAdminFeeIAF.getBankPaymentDescr() + ".iaf.reversal";
            line.debit = reversalAmount;
            line.reflectOnMaster = true;
            line.reflectChange = true;

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
    }
}
