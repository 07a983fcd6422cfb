/*
 * Works out instalments and accrued admin fee for a fixed-term fee whose recognition follows the
 * interest profile of an amortising loan. prepare loads the latest timeline, nominal rate, term in
 * months, flat instalment, day count fraction and cycle into fields that the other methods read.
 * Repayment is flat: the principal divided by the months, rounded up. Recognition simulates a loan
 * of simulatePrincipal at the nominal monthly rate, and each period's simulated interest, as a
 * share of total simulated interest, sets the part of the fee principal accrued on top of the
 * timeline's prior accrued fee.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.Timeline;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;
import com.evlelia.flexifin.accounting.shared.enums.AdminFeeTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.LoanInfoPortionTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class FixedTermAmortisedRecognitionPayrollCalculator extends AdminFeePayrollCalculator {
    /**
     * Typed view of agreementTerm, cast once in the constructor; the cast throws
     * ClassCastException if another term type is passed.
     */
    AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll = null;

    protected Timeline latestTimeline;
    protected double payment;
    protected int cycle;
    protected BigDecimal dcf;
    private BigDecimal nominalInterestRate;
    private int termInMonths;
    /**
     * Fixed notional loan size for the recognition profile; only the ratio of period interest to
     * total interest is used, so the fee amount itself never enters the simulation.
     */
    private Long simulatePrincipal = 1000000000L;

    public FixedTermAmortisedRecognitionPayrollCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);

        this.agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll)agreementTerm;
    }

    @Override
    protected void prepare(TermCalculator.RunMode runMode) {
        // Returns early once initialised is set, so the fields below keep the values from the
        // first run.
        if (initialised) {
            return;
        }

        latestTimeline = AccountingContextHelper.getDAOLookup().getTimelineDAO().fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());

        // calculate nominal interest rate
        nominalInterestRate = Calculation.nominalInterestRate( agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getInterestRate(), agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRateTermInMonths() );
        termInMonths = Utils.getTermInMonths( agreementTerm.getTermType(), agreementTerm.getTerm() );

        // calculate the instalment
        payment = calculatePayment( agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal(), termInMonths );

        // Expected-instalment recognition always uses a fixed one-month 30/360 fraction; otherwise
        // the fraction comes from the latest timeline and run info.
        if (agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) {
            dcf = Calculation.dcf_30_360( Calculation.DCFConstants.OneMonth );
        } else {
            dcf = Utils.getDCF( latestTimeline, agreementInfo );
        }

        cycle = Utils.getCycle( agreementInfo, agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognitionMode(), runMode == TermCalculator.RunMode.Instalment );
    }

    @Override
    public double quote(AccountQuote quote)
    {
        // Passes the term exactly as stored on the fee term, not converted through
        // Utils.getTermInMonths as fixedInstalment does.
        return calculatePayment( agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal(), agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getTerm() );
    }

    /**
     * Flat instalment, for example 1000 over 12 months gives 83.33…, rounded up to 84. A zero term
     * makes BigDecimal.divide throw ArithmeticException.
     */
    private long calculatePayment( Long principal, int termInMonths )
    {
        BigDecimal payment = BigDecimal.valueOf( principal ).divide( BigDecimal.valueOf(termInMonths), MathContext.DECIMAL64);
        return payment.setScale( 0, RoundingMode.CEILING ).longValue(); // round up so the instalments cover the full principal
    }

    protected double calculateAccruedFee(int cycle) {
        prepare();

        // Simulated balance at this cycle, so earlier cycles with larger balances get a larger
        // share of the fee.
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        // calculate the distributed accrued interest
        double accruedFeeInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue();

        // The rate is passed as a monthly rate, nominal divided by 12, matching the rate used for
        // the simulated balance.
        BigDecimal totalInterestRaw = Calculation.totalInterestRaw(simulatePrincipal, termInMonths, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64));
        // Share of the fee for this period, for example if the period's simulated interest is 5%
        // of the total simulated interest and the fee principal is 1200, this adds 60.
        double accruedFee = new BigDecimal(accruedFeeInterest).divide(totalInterestRaw, MathContext.DECIMAL64).multiply(new BigDecimal(agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal())).doubleValue();
        // Adds the fee already accrued up to the latest timeline, so the result is cumulative;
        // with no timeline only this period's share is returned.
        if ( latestTimeline != null ) {
            accruedFee += latestTimeline.getAccruedFee();
        }

        return accruedFee;
    }

    protected double calculateAccruedFee(LocalDate startDate, DateTime endDate, int cycle) {
        prepare();

        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);

        // calculate the distributed accrued interest
        BigDecimal dcf = Calculation.dcf_30_360( startDate, endDate );
        double accruedFeeInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue();

        BigDecimal totalInterestRaw = Calculation.totalInterestRaw(simulatePrincipal, termInMonths, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64));
        // Total simulated interest is rounded to whole units before the ratio, and the rest of the
        // arithmetic is in double rather than BigDecimal.
        double totalInterest = totalInterestRaw.setScale(0, RoundingMode.HALF_UP).longValue();
        double accruedFee = (accruedFeeInterest / totalInterest) * agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal();
        if ( latestTimeline != null ) {
            accruedFee += latestTimeline.getAccruedFee();
        }

        return accruedFee;
    }

    protected BigDecimal calculateOutstandingBalance( int cycle ) {
        // simulate principal of 1bn, calculate custom payment for the fixed term
        BigDecimal totalPayment = Calculation.fixedTermRepayment( simulatePrincipal, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), termInMonths );

        // calculate the outstanding balance for initial interest calculation
        return Calculation.outstandingBalance(simulatePrincipal, totalPayment, nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64), cycle);
    }

    
    protected double calculateInstalment() {
        prepare();

        // payment already holds a whole number from calculatePayment, so the ceiling does not
        // change it.
        return (long)Math.ceil(this.payment);
    }

    protected Long calculateUnrecognised() {
        // Reads the stored unrecognised balance on the recognised-fee chart for this term.
        return daoLookup.getTxBalanceDAO().fetchUnrecognisedBalanceByAgreementTermAndChart( agreementTerm, agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getRecognisedFeeChart() );
    }

    @Override
    public long fixedInstalment() {
        return calculatePayment( agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal(), Utils.getTermInMonths( agreementTerm.getTermType(), agreementTerm.getTerm() ) );
    }

    @Override
    public List<LoanInfoPortionDTO> getLoanInfo() {
        List<LoanInfoPortionDTO> loanInfoPortionDTOList = new ArrayList<>();

        LoanInfoPortionDTO loanInfoPortionDTO = new LoanInfoPortionDTO();
        // Reports the fee as one Principal portion carrying the nominal rate computed in prepare.
        loanInfoPortionDTO.setPortionType( LoanInfoPortionTypeEnum.Principal );
        loanInfoPortionDTO.setAmount( agreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.getPrincipal() );
        loanInfoPortionDTO.setInterestRate( nominalInterestRate );
        loanInfoPortionDTO.setTermName( AdminFeeTypeEnum.FixedTermAmortisedRecognitionPayroll.getName() );
        loanInfoPortionDTOList.add( loanInfoPortionDTO );

        return loanInfoPortionDTOList;
    }
}
