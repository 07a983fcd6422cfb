/*
 * Static loan arithmetic on BigDecimal values, with no shared state: scaling a rate by its term,
 * 30/360 day-count fractions, the level repayment of an amortising loan, total interest, the
 * balance left after a number of cycles, interest accrued on a balance or on arrears, and a
 * per-cycle fee accrual. Rates arrive as percentages and most methods divide them by 100 before
 * use. The accrual methods take a day-count fraction of the kind the dcf_30_360 overloads return.
 * Divisions that could be non-terminating use DECIMAL64, which keeps 16 significant digits.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.domain.BaseRate;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Months;

public class Calculation {

	public enum DCFConstants {
		OneMonth
	};

	/**
	 * Scales a rate by term/12; for example 6.0 with a term of 3 gives 1.5.
	 */
	public static BigDecimal nominalInterestRate(double interestRate, int paymentTerm) {
		// Nominal Interest Rate (IR)
		// IR = PIR x TA / 12
		return BigDecimal.valueOf(interestRate).multiply(BigDecimal.valueOf(paymentTerm)).divide(
				BigDecimal.valueOf(12), MathContext.DECIMAL64);
	}

	public static BigDecimal dcf_30_360(DateTime startDate, DateTime endDate) {
		return dcf_30_360(startDate.toLocalDate(), endDate.toLocalDate());
	}
	
	public static BigDecimal dcf_30_360(LocalDate startDate, DateTime endDate) {
		return dcf_30_360(startDate, endDate.toLocalDate());
	}	
	
	public static BigDecimal dcf_30_360(DateTime startDate, LocalDate endDate) {
		return dcf_30_360(startDate.toLocalDate(), endDate);
	}	
	
	/**
	 * Counts every month as 30 days and every year as 360, so 2020-01-31 to 2020-03-01 gives 0
	 * years, 2 months and -30 days, which is 30/360 = 0.0833…; an end date before the start date
	 * gives a negative fraction.
	 */
	public static BigDecimal dcf_30_360(LocalDate startDate, LocalDate endDate) {
		// Day-Count Fraction (DCF) - 30/360
		int y2 = endDate.getYear();
		int m2 = endDate.getMonthOfYear();
		int d2 = endDate.getDayOfMonth();
		int y1 = startDate.getYear();
		int m1 = startDate.getMonthOfYear();
		int d1 = startDate.getDayOfMonth();

		// get no. of days between startDate and endDate
		int days = d2 - d1;
		// get no. of months between startDate and endDate
		int months = m2 - m1;
		// get no. of years between startDate and endDate
		int years = y2 - y1;

		BigDecimal dcf = BigDecimal.valueOf((years * 360) + (months * 30) + days).divide(BigDecimal.valueOf(360),
				MathContext.DECIMAL64);
		return dcf;
	}

	public static BigDecimal dcf_30_360(DCFConstants DCFConstants) {
		BigDecimal dcf = BigDecimal.ZERO;
		// Only OneMonth exists, so the zero default is never returned for a real constant; a null
		// argument makes the switch throw.
		switch (DCFConstants) {
		case OneMonth:
			dcf = BigDecimal.ONE.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64);
			break;
		}
		return dcf;

	}

	public static BigDecimal fixedTermRepayment(long loanAmount, double nominalInterestRate, int loanTermInMonths) {
		BigDecimal nominalInterestRateInPercentage = BigDecimal.valueOf(nominalInterestRate);
		return fixedTermRepayment(loanAmount, nominalInterestRateInPercentage, loanTermInMonths);
	}
	
	public static BigDecimal fixedTermRepayment(long loanAmount, BigDecimal nominalInterestRate, int loanTermInMonths) {
		// convert percentage into decimal
		nominalInterestRate = nominalInterestRate.divide(BigDecimal.valueOf(100), MathContext.DECIMAL64);
		// divide by zero not allowed
		if (nominalInterestRate.compareTo(BigDecimal.ZERO) > 0) {
			// Repayment (R)
			// R = (NIR x LA) / (1 - (1 / (1 + NIR)^LT))
			return (nominalInterestRate.multiply(BigDecimal.valueOf(loanAmount))).divide(BigDecimal.ONE
					.subtract(BigDecimal.ONE.divide((BigDecimal.ONE.add(nominalInterestRate))
							.pow(loanTermInMonths), MathContext.DECIMAL64)), MathContext.DECIMAL64);
		}
		// Repayment (R)
		// R = LA / LT
		return BigDecimal.valueOf(loanAmount).divide(BigDecimal.valueOf(loanTermInMonths), MathContext.DECIMAL64);
	}

	public static BigDecimal totalInterestRaw(long loanAmount, int loanTermInMonths,
			BigDecimal adhocNominalInterestRatePercentage, BigDecimal totalNominalInterestRatePercentage) {
		// Checked first because the total rate is the divisor below.
		if (totalNominalInterestRatePercentage.signum() == 0) {
			return BigDecimal.ZERO;
		}
		// Prorates the whole-term interest: it is rounded to whole units first, then multiplied by
		// the ad-hoc share of the total rate, so a rounded 120 with rates 1 and 4 gives 30.
		BigDecimal fullFee = totalInterestRaw(loanAmount, loanTermInMonths, totalNominalInterestRatePercentage)
				.setScale(0, RoundingMode.HALF_UP);
		return fullFee.multiply(adhocNominalInterestRatePercentage).divide(totalNominalInterestRatePercentage,
				MathContext.DECIMAL64);
	}
	
	public static BigDecimal totalInterestRaw(long loanAmount, int loanTermInMonths, BigDecimal nominalInterestRatePercentage) {
		// calculate next from Nominal Interest Rate (in Percent)
		BigDecimal nominalInterestRate = nominalInterestRatePercentage.divide(BigDecimal.valueOf(100));
		
		// Total Interest Raw (TIR)
		// TIR = (TA x NIR x (((1 + NIR)^TA x LA / (((1 + NIR)^TA) - 1)) - LA
		BigDecimal loanAmountBD = BigDecimal.valueOf(loanAmount);
		// divide by zero not allowed; a zero rate accrues no interest
		if (nominalInterestRate.signum() == 0) {
			return BigDecimal.ZERO;
		}
		// This is term times the annuity repayment minus the principal; 1200 at 1% over 12 months
		// gives 12 × 106.618 - 1200 ≈ 79.42.
		return BigDecimal.valueOf(loanTermInMonths).multiply(nominalInterestRate)
				.multiply(BigDecimal.ONE.add(nominalInterestRate).pow(loanTermInMonths).multiply(loanAmountBD).divide(BigDecimal.ONE
				.add(nominalInterestRate).pow(loanTermInMonths).subtract(BigDecimal.ONE), MathContext.DECIMAL64)).subtract(loanAmountBD);
	}
	
	public static long totalInterest(long loanAmount, int loanTermInMonths, BigDecimal nominalInterestRatePercentage) {
		// HALF_UP to whole units, so the 79.42 example returns 79.
		return totalInterestRaw(loanAmount, loanTermInMonths, nominalInterestRatePercentage).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	public static int cycle(DateTime dateOfOrigination, DateTime currentDate) {
		// Counts only completed months, so 15 January to 14 March gives 1, and a current date
		// before origination gives a negative count.
		return Months.monthsBetween(dateOfOrigination, currentDate).getMonths();
	}

	//TODO: should this not be called outstandingPrincipal?
	public static BigDecimal outstandingBalance(long loanAmount, BigDecimal repayment,
			BigDecimal nominalInterestRatePercentage, int currentCycle) {	
		// calculate next from Nominal Interest Rate (in Percent)
		BigDecimal nominalInterestRate = nominalInterestRatePercentage.divide(BigDecimal.valueOf(100));
		
		BigDecimal loanAmountBD = BigDecimal.valueOf(loanAmount);
		if (nominalInterestRate.compareTo(BigDecimal.ZERO) > 0) {
			// Closed form for the principal left after currentCycle payments: P - (R/r -
			// P)((1+r)^k - 1). With 1200, R = 106.618, r = 0.01 and k = 12, this comes to about 0.
			return loanAmountBD.subtract(repayment.divide(nominalInterestRate, MathContext.DECIMAL64).subtract(loanAmountBD)
					.multiply(BigDecimal.ONE.add(nominalInterestRate).pow(currentCycle).subtract(BigDecimal.ONE)));
		}
		// A zero or negative rate reduces the balance linearly by one repayment per cycle.
		return loanAmountBD.subtract(repayment.multiply(BigDecimal.valueOf(currentCycle)));
	}

	public static BigDecimal accruedInterest(BigDecimal dcf, Double nominalInterestRatePercentage, long existingBalance) {
		return accruedInterest(dcf, BigDecimal.valueOf(nominalInterestRatePercentage), BigDecimal.valueOf(existingBalance));
	}

	public static BigDecimal accruedInterest(BigDecimal dcf, BigDecimal nominalInterestRatePercentage, long existingBalance) {
		return accruedInterest(dcf, nominalInterestRatePercentage, BigDecimal.valueOf(existingBalance));
	}
	
	public static BigDecimal accruedInterest(BigDecimal dcf, BigDecimal nominalInterestRatePercentage, BigDecimal existingBalance) {
		// A zero or negative balance accrues nothing; otherwise the product is left unrounded, so
		// for example 1/12 × 0.06 × 1000 = 5.
		if (existingBalance.compareTo(BigDecimal.ZERO) > 0) {
			// convert percentage into decimal
			BigDecimal nominalInterestRate = nominalInterestRatePercentage.divide(BigDecimal.valueOf(100));
					
			// Accrued Interest (I)
			// I = DCF x NIR x EB
			return dcf.multiply(nominalInterestRate).multiply(existingBalance);
		} else {
			return BigDecimal.ZERO;
		}
	}
	
	public static BigDecimal accruedArrearsInterest(BigDecimal dcf, double nominalInterestRatePercentage, double arrearsBalance) {
		// BigDecimal.valueOf(double) goes through the double's shortest string form, so 5.1
		// becomes exactly 5.1.
		return accruedArrearsInterest(dcf, BigDecimal.valueOf(nominalInterestRatePercentage), arrearsBalance);
	}
	
	public static BigDecimal accruedArrearsInterest(BigDecimal dcf, BigDecimal nominalInterestRatePercentage, double arrearsBalance) {
		// A zero or negative arrears balance accrues nothing.
		if (arrearsBalance > 0) {
			// convert percentage into decimal
			BigDecimal nominalInterestRate = nominalInterestRatePercentage.divide(BigDecimal.valueOf(100));
					
			// Accrued Interest (I)
			// I = DCF x NIR x EB
			return dcf.multiply(nominalInterestRate).multiply(BigDecimal.valueOf(arrearsBalance));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public static BigDecimal nominalFloatingRate(BaseRate baseRate, double basePoints) {
		// Base points are added to the base rate as is, then scaled by the base rate's term/12;
		// for example 2.0 + 1.5 with a 12-month term gives 3.5.
		return BigDecimal.valueOf(baseRate.getRate() + basePoints).multiply(BigDecimal.valueOf(baseRate.getTermInMonths())).divide(
				BigDecimal.valueOf(12), MathContext.DECIMAL64);
	}

	public static BigDecimal accruedFee(BigDecimal payment, BigDecimal nominalInterestRatePercentage, BigDecimal proxyBalance,
			BigDecimal dcf, int currentCycle, int cycleTerm, boolean itIsMensiversary) {
		BigDecimal retValue;
		// convert interest rate percentage into decimal
		BigDecimal nominalInterestRate = nominalInterestRatePercentage.divide(BigDecimal.valueOf(100));
		
		// The fee accrues in every cycle before cycleTerm, but in the final cycle only when
		// itIsMensiversary is set; after the final cycle it is zero. Multiplying by dcf × 12 means
		// a dcf of 1/12 yields the payment minus the interest on proxyBalance, for example 106.618
		// - 0.01 × 1200 = 94.618.
		if ((currentCycle == cycleTerm && itIsMensiversary) || (currentCycle < cycleTerm))
			// calculate fee
			retValue = payment.subtract((nominalInterestRate.multiply(proxyBalance))).multiply(dcf)
					.multiply(BigDecimal.valueOf(12));
		else
			retValue = BigDecimal.ZERO;
		return retValue;
	}
}
