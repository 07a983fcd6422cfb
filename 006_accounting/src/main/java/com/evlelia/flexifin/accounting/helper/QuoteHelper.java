/*
 * Turns an account quote into the list of agreement terms whose instalments get calculated, and
 * pairs each term with a calculator. createTermsToCalculateInstalmentFor puts the principal term
 * first, then one term per fee in the quote's fee order; a switch sends each fee type to its own
 * builder. fetchCalculatorsForTerms is then applied to that list and returns calculators in the
 * same positions as the terms. The builders share no state, and a missing fee, an unsupported fee
 * type or fee value type, or a linked rate stops the whole quote with an exception instead of
 * skipping the fee.
 */
package com.evlelia.flexifin.accounting.helper;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.QuoteCalculator;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeGPF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.Fee;
import com.evlelia.flexifin.accounting.domain.FeeValue;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.shared.enums.FeeValueType;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinValidationException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QuoteHelper {
    private final static Logger LOGGER = LoggerFactory.getLogger(QuoteHelper.class);

	/**
	 * Index 0 of the result is always the principal term and the fee terms follow in the order
	 * getFees returns them, so a quote whose fee list is null or empty yields a one-element list.
	 */
	public static List<AgreementTerm> createTermsToCalculateInstalmentFor(AccountQuote accountQuote) {
		List<AgreementTerm> terms = new ArrayList<>();
		terms.add(buildPrincipalTerm(accountQuote));
		terms.addAll(buildFeeTerms(accountQuote));
		return terms;
	}

	private static List<AgreementTerm> buildFeeTerms(AccountQuote accountQuote) {
		List<AgreementTerm> terms = new ArrayList<>();
		if (accountQuote.getFees() != null) {
			for (Fee productFee : accountQuote.getFees()) {
				// A null entry aborts with a validation error rather than being skipped, so one
				// misconfigured fee fails the entire quote.
				if (productFee == null) {
					LOGGER.error("Fee not configured correctly. Unable to create term");
					throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.property.not.null", "productFee.fee")));
				}
				// Each supported fee type maps to exactly one builder; a fee type not listed here
				// reaches the default branch and throws.
				switch (productFee.getFeeType()) {
					case Aval:
						terms.add(buildAvalTerm(productFee, accountQuote));
						break;
					case Insurance:
						terms.add(buildInsuranceTerm(productFee, accountQuote));
						break;
					case AdminFeeAmortised:
						terms.add(buildAdminFeeAmortisedTerm(productFee, accountQuote));
						break;
					case AdminFeeFlat:
						terms.add(buildAdminFlatFeeTerm(productFee, accountQuote));
						break;
					case GPF:
						terms.add(buildGPFTerm(productFee, accountQuote));
						break;
					case IAF:
						terms.add(buildIAFTerm(productFee, accountQuote));
						break;
					default:
						LOGGER.error("Unsupported Fee : " + productFee.getFeeType() + " unable to quote for application id: " + accountQuote.getAccountApplicationId());
						throw new FlexiFinValidationException("Unsupported Fee", new String[0]);
				}
			}
		}
		return terms;
	}

	/**
	 * The GPF term carries the whole quoted principal, not the fee amount, plus the fee's monthly
	 * rate and the quote's term in months. The fee value type is only checked here and never read
	 * afterwards, so a fixed amount and a percentage produce the same term.
	 */
	private static AgreementTerm buildGPFTerm(Fee productFee, AccountQuote accountQuote) {
		FeeValue feeValue = productFee.getFeeValue();
		if (feeValue.getFeeValueType() != FeeValueType.FixedAmount && feeValue.getFeeValueType() != FeeValueType.PrincipalPercentage) {
			String errorString = feeValue.getFeeValueType() + " Unsupported for AdminFee. Unable to create term";
			LOGGER.error(errorString);
			throw new AccountingSystemException(errorString);
		}
		AgreementTermAdminFeeGPF gpfTerm = new AgreementTermAdminFeeGPF();
		gpfTerm.setPrincipal(accountQuote.getPrincipalAmount());
		// Only FixedRate sets a rate; LinkedRate is rejected with an exception.
		switch (productFee.getInterestRate().getInterestRateType()) {
			case FixedRate:
				gpfTerm.setInterestRate(productFee.getInterestRate().getRatePerMonth());
				break;
			case LinkedRate:
				throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
		}
		gpfTerm.setTerm(accountQuote.getTermInMonths());
		return gpfTerm;
	}

	/**
	 * Public, unlike the other builders, and it differs from the GPF builder in two ways: the rate
	 * is annual and the term comes from the fee's number of collections instead of the quote's
	 * term in months.
	 */
	public static AgreementTerm buildIAFTerm(Fee productFee, AccountQuote accountQuote) {
		FeeValue feeValue = productFee.getFeeValue();
		if (feeValue.getFeeValueType() != FeeValueType.FixedAmount && feeValue.getFeeValueType() != FeeValueType.PrincipalPercentage) {
			String errorString = feeValue.getFeeValueType() + " Unsupported for AdminFee. Unable to create term";
			LOGGER.error(errorString);
			throw new AccountingSystemException(errorString);
		}
		AgreementTermAdminFeeIAF iafTerm = new AgreementTermAdminFeeIAF();
		iafTerm.setPrincipal(accountQuote.getPrincipalAmount());
		switch (productFee.getInterestRate().getInterestRateType()) {
			case FixedRate:
				// IAF terms take an annual rate
				iafTerm.setInterestRate(productFee.getInterestRate().getRatePerMonth() * 12);
				break;
			case LinkedRate:
				throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
		}
		// Number of collections is taken from the fee, so the IAF term can be shorter than the
		// loan.
		iafTerm.setTerm(productFee.getNumberOfCollections());
		return iafTerm;
	}

	/**
	 * For the amortised admin fee the term's principal is the fee amount itself, repaid with
	 * interest at the fee's monthly rate over the quote's term.
	 */
	private static AgreementTerm buildAdminFeeAmortisedTerm(Fee productFee, AccountQuote accountQuote) {
		FeeValue feeValue = productFee.getFeeValue();
		if (feeValue.getFeeValueType() != FeeValueType.FixedAmount && feeValue.getFeeValueType() != FeeValueType.PrincipalPercentage) {
			String errorString = feeValue.getFeeValueType() + " Unsupported for AdminFee. Unable to create term";
			LOGGER.error(errorString);
			throw new AccountingSystemException(errorString);
		}
		AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll adminFeeTerm = new AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll();
		switch (productFee.getInterestRate().getInterestRateType()) {
			case FixedRate:
				adminFeeTerm.setInterestRate(productFee.getInterestRate().getRatePerMonth());
				break;
			case LinkedRate:
				throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
		}
		// FixedAmount uses the configured value directly; PrincipalPercentage divides the value by
		// 100 and multiplies it by the quoted principal, and longValue then drops any fraction of
		// the product.
		switch (feeValue.getFeeValueType()) {
			case FixedAmount:
				adminFeeTerm.setPrincipal(feeValue.getValueAmount().longValue());
				break;
			case PrincipalPercentage:
				BigDecimal adminFee = BigDecimal.valueOf(accountQuote.getPrincipalAmount()).multiply(new BigDecimal(feeValue.getValueAmount() / 100));
				adminFeeTerm.setPrincipal(adminFee.longValue());
				break;
		}
		adminFeeTerm.setTerm(accountQuote.getTermInMonths());
		return adminFeeTerm;
	}

	/**
	 * Same amount rules as the amortised admin fee, but no interest rate is set, since this term
	 * is recognised immediately rather than spread out with interest.
	 */
	private static AgreementTerm buildAdminFlatFeeTerm(Fee productFee, AccountQuote accountQuote) {
		FeeValue feeValue = productFee.getFeeValue();
		if (feeValue.getFeeValueType() != FeeValueType.FixedAmount && feeValue.getFeeValueType() != FeeValueType.PrincipalPercentage) {
			String errorString = feeValue.getFeeValueType() + " Unsupported for AdminFee. Unable to create term";
			LOGGER.error(errorString);
			throw new AccountingSystemException(errorString);
		}
		AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll adminFeeTerm = new AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll();
		switch (feeValue.getFeeValueType()) {
			case FixedAmount:
				adminFeeTerm.setPrincipal(feeValue.getValueAmount().longValue());
				break;
			case PrincipalPercentage:
				BigDecimal adminFee = BigDecimal.valueOf(accountQuote.getPrincipalAmount()).multiply(new BigDecimal(feeValue.getValueAmount() / 100));
				adminFeeTerm.setPrincipal(adminFee.longValue());
				break;
		}
		adminFeeTerm.setTerm(accountQuote.getTermInMonths());
		return adminFeeTerm;
	}

	/**
	 * Only the rate term and monthly rate are set; no principal is given to this term here.
	 */
	private static AgreementTerm buildInsuranceTerm(Fee productFee, AccountQuote accountQuote) {
		AgreementTermAdminFeeInsurance insuranceTerm = null;
		insuranceTerm = new AgreementTermAdminFeeInsurance();
		insuranceTerm.setRateTermInMonths(accountQuote.getTermInMonths());
		switch (productFee.getInterestRate().getInterestRateType()) {
			case FixedRate:
				insuranceTerm.setInterestRate(productFee.getInterestRate().getRatePerMonth());
				break;
			case LinkedRate:
				throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
		}
		return insuranceTerm;
	}

	/**
	 * Built the same way as the insurance term: rate term from the quote and monthly rate from the
	 * fee, with no principal set.
	 */
	private static AgreementTerm buildAvalTerm(Fee productFee, AccountQuote accountQuote) {
		AgreementTermAdminFeeAval avalTerm = null;
		avalTerm = new AgreementTermAdminFeeAval();
		avalTerm.setRateTermInMonths(accountQuote.getTermInMonths());
		switch (productFee.getInterestRate().getInterestRateType()) {
			case FixedRate:
				avalTerm.setInterestRate(productFee.getInterestRate().getRatePerMonth());
				break;
			case LinkedRate:
				throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
		}
		return avalTerm;
	}

	/**
	 * Arrears are always enabled for the principal term, and its rate is set only when the quote
	 * carries an interest rate; the principal amount itself is not set in this builder.
	 */
	private static AgreementTermPrincipalFixedTermPartialInterestPayroll buildPrincipalTerm(AccountQuote accountQuote) {
		AgreementTermPrincipalFixedTermPartialInterestPayroll principalTerm = new AgreementTermPrincipalFixedTermPartialInterestPayroll();
		principalTerm.setAttractsArrears(true);
		if (accountQuote.getInterestRate() != null) {
			principalTerm.setInterestRate(accountQuote.getInterestRate().getRatePerMonth());
		}
		principalTerm.setRateTermInMonths(accountQuote.getTermInMonths());
		return principalTerm;
	}

	/**
	 * Each calculator is chosen by the factory from its term, and the result keeps the same
	 * positions as the input list.
	 */
	public static List<QuoteCalculator> fetchCalculatorsForTerms(List<AgreementTerm> terms) {
		List<QuoteCalculator> calculators = new ArrayList<>();
		for (AgreementTerm term : terms) {
			QuoteCalculator calculator = CalculatorFactory.generateQuoteCalculator(term);
			calculators.add(calculator);
		}
		return calculators;
	}
}
