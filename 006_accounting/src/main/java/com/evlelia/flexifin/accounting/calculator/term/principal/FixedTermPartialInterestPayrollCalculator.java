/*
 * Computes instalment, interest and principal figures for a fixed-term portion that has two rates:
 * an interest rate, whose monthly charge on the balance is the interest instalment, and a total
 * rate, which drives the schedule (outstanding balance, total payment, principal instalment).
 * prepare must run before most calculations. It loads the latest timeline, derives the nominal
 * rates, term length, both level payments, the day-count fraction and the cycle, and then marks
 * the instance initialised so later calls reuse those fields. The accrual methods add back the
 * carry stored on the latest timeline, and the DAO-backed methods read raised and unrecognised
 * balances.
 */
package com.evlelia.flexifin.accounting.calculator.term.principal;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;
import com.evlelia.flexifin.accounting.shared.enums.LoanInfoPortionTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedTermPartialInterestPayrollCalculator extends PrincipalPayrollCalculator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgreementTermPrincipalFixedTermPartialInterestPayroll.class);
    protected AgreementTermPrincipalFixedTermPartialInterestPayroll agreementTermPrincipalFixedTermPartialInterestPayroll;
    protected BigDecimal payment;
    protected BigDecimal totalPayment;
    protected int cycle;

    /**
     * Annual nominal rates set by prepareDetails; every use divides them by 12 to get the monthly
     * rate.
     */
    private BigDecimal nominalInterestRate;
    private BigDecimal nominalTotalInterestRate;
    private int termInMonths;
    private BigDecimal dcf;
    /**
     * Null when no earlier timeline exists, so every reader checks it before adding its carry.
     */
    protected Timeline latestTimeline;
    protected TermCalculator.RunMode mode;

    public FixedTermPartialInterestPayrollCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        agreementTermPrincipalFixedTermPartialInterestPayroll = (AgreementTermPrincipalFixedTermPartialInterestPayroll) agreementTerm;
    }

    @Override
    protected void prepare(TermCalculator.RunMode runMode) {
        // Guard makes prepare run once per instance, so the runMode of the first call fixes cycle
        // for all later calls.
        if (initialised) return;

        this.latestTimeline = AccountingContextHelper.getDAOLookup().getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

        prepareDetails();

        // Without MathContext.DECIMAL64, dividing by 12 would throw ArithmeticException for rates
        // with a non-terminating quotient; payment uses the interest rate, totalPayment the total
        // rate.
        payment = Calculation.fixedTermRepayment(agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal().longValue(),
                nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths);
        totalPayment = Calculation.fixedTermRepayment(agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal().longValue(),
                nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths);

        // Expected-instalment recognition always accrues a full 30/360 month; other modes take the
        // fraction implied by the latest timeline and run date.
        if (agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) {
            this.dcf = Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth);
        } else {
            this.dcf = Utils.getDCF(latestTimeline, agreementInfo);
        }

        // The cycle depends on whether this run is an Instalment run, as decided by
        // Utils.getCycle.
        this.cycle = Utils.getCycle(agreementInfo, agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognitionMode(), runMode == TermCalculator.RunMode.Instalment);
        initialised = true;
    }

    protected void prepareDetails() {
        nominalInterestRate = Calculation.nominalInterestRate(agreementTermPrincipalFixedTermPartialInterestPayroll.getInterestRate(), agreementTermPrincipalFixedTermPartialInterestPayroll.getRateTermInMonths());
        nominalTotalInterestRate = Calculation.nominalInterestRate(agreementTermPrincipalFixedTermPartialInterestPayroll.getTotalInterestRate(), agreementTermPrincipalFixedTermPartialInterestPayroll.getRateTermInMonths());
        termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
    }

    protected long calculateTotalInterest() {
        prepare();

        BigDecimal totalInterest = Calculation.totalInterestRaw(agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal().longValue(), termInMonths,
                nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64)
        );

        // Rounds to whole units half up, e.g. 1234.5 becomes 1235 and 1234.49 becomes 1234.
        return totalInterest.setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * Accrues one full 30/360 month at the interest rate on the balance after cycle, unlike
     * calculateAccruedInterest, which uses the dcf chosen in prepare.
     */
    protected double calculatePeriodAccruedInterest(int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        double accruedInterest = Calculation.accruedInterest(Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth), nominalInterestRate, outstandingBalance).doubleValue();

        if (latestTimeline != null) {
            accruedInterest += latestTimeline.getAccruedInterest();
        }

        return accruedInterest;
    }

    protected double calculateAccruedInterest(int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        double accruedInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue();

        if (latestTimeline != null) {
            accruedInterest += latestTimeline.getAccruedInterest();
        }

        return accruedInterest;
    }

    /**
     * Principal accrues on the total-rate schedule; item is the position of this disbursement in
     * the stored carry list.
     */
    protected double calculateAccruedPrincipal(Long principal, int cycle, int item) {
        double accruedPrincipal = calculateAccruedPrincipal(principal, nominalTotalInterestRate, termInMonths, cycle).doubleValue();

        // Adds a stored carry only when the list is long enough and the slot is non-null, so new
        // disbursements start with no carry.
        if (latestTimeline != null && latestTimeline.getAccruedPrincipalList().size() > item && latestTimeline.getAccruedPrincipalList().get(item) != null) {
            accruedPrincipal += latestTimeline.getAccruedPrincipalList().get(item);
        }

        return accruedPrincipal;
    }

    /**
     * Same accrual, but the day-count fraction is taken from the given start and end dates instead
     * of the prepared dcf.
     */
    protected double calculateAccruedInterest(LocalDate startDate, DateTime endDate, int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        BigDecimal dcfLocal = Calculation.dcf_30_360(startDate, endDate);

        double accruedInterest = Calculation.accruedInterest(dcfLocal, nominalInterestRate, outstandingBalance).doubleValue();

        if (latestTimeline != null) {
            accruedInterest += latestTimeline.getAccruedInterest();
        }

        return accruedInterest;
    }

    /**
     * Balance after cycle level payments of totalPayment on the total-rate schedule; cycle 0 gives
     * the opening balance.
     */
    protected BigDecimal calculateOutstandingBalance(int cycle) {
        return Calculation.outstandingBalance(agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal(), totalPayment, nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), cycle);
    }

    protected double calculatePrincipalInstalment(int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        BigDecimal accruedInterest = Calculation.accruedInterest(Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth), nominalTotalInterestRate, outstandingBalance);

        // The principal part is the total payment minus one month's total-rate interest, e.g.
        // 1000.00 − 300.40 = 699.60.
        return totalPayment.doubleValue() - accruedInterest.doubleValue();
    }

    protected double calculateInterestInstalment(int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        // The interest instalment charges only the interest rate on the same balance, so it is
        // smaller than the total-rate interest whenever that rate is lower.
        return Calculation.accruedInterest(Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth), nominalInterestRate, outstandingBalance).doubleValue();
    }

    /**
     * Works from the quote alone, passing the value from calculateTotalInterest as the rate, and
     * needs no prepare or stored state.
     */
    @Override
    public double quote(AccountQuote quoteDTO) {
        double totalInterestRate = quoteDTO.calculateTotalInterest();

        return Calculation.fixedTermRepayment(quoteDTO.getPrincipalAmount().longValue(), totalInterestRate,
                quoteDTO.getTermInMonths().intValue()).doubleValue();
    }

    @Override
    public long fixedInstalment() {
        prepare();

        // Each part is rounded up separately from cycle 0, e.g. principal 699.60 becomes 700 and
        // interest 120.20 becomes 121, giving 821.
        long principalRepayment = (long) Math.ceil(calculatePrincipalInstalment(0));
        long interestRepayment = (long) Math.ceil(calculateInterestInstalment(0));

        return principalRepayment + interestRepayment;
    }

    protected Long calculateUnraisedPrincipal() {
        // Only principal raised before the run date counts, so the result is the principal not yet
        // billed.
        long raisedPrincipal = daoLookup.getTxInstalmentLineDAO().
                fetchSumRaisedByTermAndPortionTypeBeforeDate(agreementTermPrincipalFixedTermPartialInterestPayroll, PortionTypeEnum.Principal, agreementInfo.getRunDate().toLocalDate());

        return agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal() - raisedPrincipal;
    }

    protected Long calculateUnrecognisedPrincipal(AgreementAction agreementAction) {
        return daoLookup.getTxBalanceDAO().
                fetchUnrecognisedBalanceByAgreementActionAndChart(agreementAction,
                        agreementTermPrincipalFixedTermPartialInterestPayroll.getBankChart());
    }

    protected Long calculateUnrecognisedInterest()	{
        return daoLookup.getTxBalanceDAO().
                fetchUnrecognisedBalanceByAgreementTermAndChart(agreementTerm,
                        agreementTermPrincipalFixedTermPartialInterestPayroll.getRecognisedInterestChart());
    }

    @Override
    public List<LoanInfoPortionDTO> getLoanInfo() {
        List<LoanInfoPortionDTO> loanInfoPortionDTOList = new ArrayList<>();
        //principal
        LoanInfoPortionDTO loanInfoPortionDTO = new LoanInfoPortionDTO();
        loanInfoPortionDTO.setPortionType(LoanInfoPortionTypeEnum.Principal);
        loanInfoPortionDTO.setAmount(agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal());
        loanInfoPortionDTO.setTermName(PrincipalTypeEnum.FixedTermPartialInterestPayroll.getName());
        //principal add
        loanInfoPortionDTOList.add(loanInfoPortionDTO);

        //interest
        loanInfoPortionDTO = new LoanInfoPortionDTO();
        loanInfoPortionDTO.setPortionType(LoanInfoPortionTypeEnum.Interest);

        // Only the rate and term fields are needed, so prepare's timeline fetch and cycle are
        // skipped here.
        prepareDetails();

        BigDecimal totalInterest = Calculation.totalInterestRaw(agreementTermPrincipalFixedTermPartialInterestPayroll.getPrincipal().longValue(), termInMonths,
                nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64)
        );

        loanInfoPortionDTO.setAmount(totalInterest.setScale(0, RoundingMode.HALF_UP).longValue());
        loanInfoPortionDTO.setTermName(PrincipalTypeEnum.FixedTermPartialInterestPayroll.getName());

        if(nominalTotalInterestRate != null)	{
            // Dividing by 100 always terminates, so no MathContext is needed.
            loanInfoPortionDTO.setInterestRate(nominalTotalInterestRate.divide(new BigDecimal(100)));
        }
        //interest add
        loanInfoPortionDTOList.add(loanInfoPortionDTO);
        return loanInfoPortionDTOList;
    }
}
