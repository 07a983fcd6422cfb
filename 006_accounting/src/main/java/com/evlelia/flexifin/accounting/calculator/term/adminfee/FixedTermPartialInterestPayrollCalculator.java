/*
 * Computes interest figures for a fixed-term admin fee charged as partial interest on a payroll
 * loan. Two nominal rates come from the term: the term's own interest rate accrues the fee, and
 * the total rate drives the amortising repayment and so the outstanding balance. prepare loads the
 * latest timeline, derives those rates and the term length, and picks the day-count fraction and
 * cycle from the recognition mode. The accrual, instalment and total-interest methods then build
 * on calculateOutstandingBalance. Each accrual adds back the first value kept in the latest
 * timeline's accrued fee interest list.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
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

public class FixedTermPartialInterestPayrollCalculator extends AdminFeePayrollCalculator {
    /**
     * Holds the term under its specific type; the constructor sets it only when the term's exact
     * class is one of the three checked, so subclasses of those classes leave it null.
     */
    protected AgreementTermAdminFeeFixedTermPartialInterestPayroll agreementTermAdminFeeFixedTermPartialInterestPayroll = null;

    /**
     * Most recent timeline as of the run date; its accrued fee interest list carries forward an
     * amount from the previous run.
     */
    protected Timeline latestTimeline;
    protected int cycle;
    private BigDecimal nominalInterestRate;
    private BigDecimal nominalTotalInterestRate;
    private int termInMonths;
    /**
     * Day-count fraction used by the cycle-based accrual: a fixed 30/360 month for
     * OnExpectedInstalment, otherwise taken from the latest timeline.
     */
    private BigDecimal dcf;

    public FixedTermPartialInterestPayrollCalculator(final AgreementHelper.AgreementInfo agreementInfo, final AgreementTerm agreementTerm) {
        super(agreementInfo, agreementTerm);
        // Exact class comparison rather than instanceof, so only these three concrete types are
        // accepted.
        if (agreementTerm.getClass() == AgreementTermAdminFeeAval.class) {
            agreementTermAdminFeeFixedTermPartialInterestPayroll = (AgreementTermAdminFeeAval) agreementTerm;
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeInsurance.class) {
            agreementTermAdminFeeFixedTermPartialInterestPayroll = (AgreementTermAdminFeeInsurance) agreementTerm;
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
            agreementTermAdminFeeFixedTermPartialInterestPayroll = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) agreementTerm;
        }
    }

    @Override
    protected void prepare(final TermCalculator.RunMode runMode) {
        // Skips all loading once the calculator is marked initialised, so the timeline, dcf and
        // cycle are taken once per instance.
        if (initialised) {
            return;
        }
        latestTimeline =
                AccountingContextHelper.getDAOLookup().getTimelineDAO().
                        fetchLatestTimeline(agreementTerm, agreementInfo.getRunDate());
        prepareDetails();

        if (agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognitionMode() == RecognitionModeEnum.OnExpectedInstalment) {
            dcf = Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth);
        } else {
            dcf = Utils.getDCF(latestTimeline, agreementInfo);
        }
        // The cycle depends on the recognition mode and on whether this run is an instalment run.
        cycle = Utils.getCycle(
                agreementInfo,
                agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognitionMode(),
                (runMode == TermCalculator.RunMode.Instalment)
        );
    }

    /**
     * Fills the two rates and the term length without touching the timeline; getLoanInfo relies on
     * this to run without a full prepare.
     */
    protected void prepareDetails() {
        nominalInterestRate = Calculation.nominalInterestRate(agreementTermAdminFeeFixedTermPartialInterestPayroll.getInterestRate(),
                agreementTermAdminFeeFixedTermPartialInterestPayroll.getRateTermInMonths());
        nominalTotalInterestRate = Calculation.nominalInterestRate(agreementTermAdminFeeFixedTermPartialInterestPayroll.getTotalInterestRate(),
                agreementTermAdminFeeFixedTermPartialInterestPayroll.getRateTermInMonths());
        termInMonths = Utils.getTermInMonths(agreementTerm.getTermType(), agreementTerm.getTerm());
    }

    @Override
    public double quote(AccountQuote accountQuote) {
        // Quoting always yields zero for this fee.
        return 0;
    }

    protected long calculateTotalInterest() {
        prepare();
        // Annual nominal rates are divided by 12 to get monthly rates before the total interest is
        // computed over termInMonths, and the result is rounded half-up to whole units.
        BigDecimal totalInterest =
                Calculation.totalInterestRaw(agreementTermAdminFeeFixedTermPartialInterestPayroll.getPrincipalTerm().getPrincipal().longValue(),
                        termInMonths,
                        nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                        nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64));
        return totalInterest.setScale(0, RoundingMode.HALF_UP).longValue();
    }

    protected double calculateAccruedInterest(int cycle) {
        prepare();
        // Accrual uses the balance left after the previous cycle; cycle 0 is used as is. For
        // example, cycle 3 accrues on the balance after 2 repayments.
        int lastCycle = cycle > 0 ? cycle - 1 : cycle;
        BigDecimal outstandingBalance = calculateOutstandingBalance(lastCycle);
        double accruedFeeInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue();
        // Adds the amount the recorder stored on the previous timeline, so a rounding remainder
        // kept at month end is picked up by the next accrual.
        if (latestTimeline != null && latestTimeline.getAccruedFeeInterestList() != null && latestTimeline.getAccruedFeeInterestList().size() > 0) {
            accruedFeeInterest += latestTimeline.getAccruedFeeInterestList().get(0);
        }
        return accruedFeeInterest;
    }

    /**
     * Date-range variant: accrues over the 30/360 fraction between the two dates on the balance at
     * the given cycle itself, not the previous one, and does not call prepare, so the rates must
     * already be set.
     */
    protected double calculateAccruedInterest(LocalDate startDate, DateTime endDate, int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);
        BigDecimal dcf = Calculation.dcf_30_360(startDate, endDate);
        double accruedFeeInterest = Calculation.accruedInterest(dcf, nominalInterestRate, outstandingBalance).doubleValue();
        if (latestTimeline != null && latestTimeline.getAccruedFeeInterestList() != null && latestTimeline.getAccruedFeeInterestList().size() > 0) {
            accruedFeeInterest += latestTimeline.getAccruedFeeInterestList().get(0);
        }
        return accruedFeeInterest;
    }

    protected BigDecimal calculateOutstandingBalance(int cycle) {
        // The level repayment is worked out from the total rate, not the fee rate, so the balance
        // follows the whole loan's schedule while only the fee rate is charged on it.
        BigDecimal totalPayment =
                Calculation.fixedTermRepayment(agreementTermAdminFeeFixedTermPartialInterestPayroll.getPrincipalTerm().getPrincipal().longValue(),
                        nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                        termInMonths);
        return Calculation.outstandingBalance(
                agreementTermAdminFeeFixedTermPartialInterestPayroll.getPrincipalTerm().getPrincipal(),
                totalPayment,
                nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                cycle);
    }

    protected double calculateInstalment(int cycle) {
        BigDecimal outstandingBalance = calculateOutstandingBalance(cycle);
        // One month of fee interest at 30/360 on the balance after the given number of cycles.
        return Calculation.accruedInterest(Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth), nominalInterestRate, outstandingBalance).doubleValue();
    }

    @Override
    public long fixedInstalment() {
        prepare();
        // Uses the balance before any repayment and rounds up, so 12.01 becomes 13.
        return (long) Math.ceil(calculateInstalment(0));
    }

    protected Long calculateUnallocated() {
        // Reads the unallocated balance held against the recognised fee interest chart for this
        // term.
        return daoLookup.getTxBalanceDAO().
                fetchUnallocatedBalanceByAgreementTermAndChart(
                        agreementTerm, agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart()
                );
    }

    protected Long calculateUnrecognisedInterest() {
        // Same chart as calculateUnallocated, but reads the unrecognised balance.
        return daoLookup.getTxBalanceDAO().
                fetchUnrecognisedBalanceByAgreementTermAndChart(
                        agreementTerm, agreementTermAdminFeeFixedTermPartialInterestPayroll.getRecognisedFeeInterestChart()
                );
    }

    @Override
    public List<LoanInfoPortionDTO> getLoanInfo() {
        List<LoanInfoPortionDTO> loanInfoPortionDTOList = new ArrayList<>();
        LoanInfoPortionDTO loanInfoPortionDTO = new LoanInfoPortionDTO();
        loanInfoPortionDTO.setPortionType(LoanInfoPortionTypeEnum.Interest);
        // Only the rates and term are needed here, so the timeline lookup in prepare is not done.
        prepareDetails();
        BigDecimal totalInterest =
                Calculation.totalInterestRaw(agreementTermAdminFeeFixedTermPartialInterestPayroll.getPrincipalTerm().getPrincipal().longValue(),
                        termInMonths,
                        nominalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64),
                        nominalTotalInterestRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64));
        loanInfoPortionDTO.setAmount(totalInterest.setScale(0, RoundingMode.HALF_UP).longValue());
        if (nominalTotalInterestRate != null) {
            // The total rate is divided by 100 before it goes into the DTO, so a rate of 18 is
            // reported as 0.18.
            loanInfoPortionDTO.setInterestRate(nominalTotalInterestRate.divide(new BigDecimal(100)));
        }
        // A term name is set only for the aval and insurance variants; the plain partial interest
        // type leaves it unset.
        if (agreementTermAdminFeeFixedTermPartialInterestPayroll instanceof AgreementTermAdminFeeAval) {
            loanInfoPortionDTO.setTermName(AdminFeeTypeEnum.FixedTermPartialInterestPayrollAval.getName());
        } else if (agreementTermAdminFeeFixedTermPartialInterestPayroll instanceof AgreementTermAdminFeeInsurance) {
            loanInfoPortionDTO.setTermName(AdminFeeTypeEnum.FixedTermPartialInterestPayrollInsurance.getName());
        }
        loanInfoPortionDTOList.add(loanInfoPortionDTO);
        return loanInfoPortionDTOList;
    }
}
