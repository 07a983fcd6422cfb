/*
 * Builds an AccountQuote domain object from a loan application and its loan product, copying
 * identifiers, term and amounts and turning the product's fractional rates into percentages. The
 * public entry point delegates to a private builder and wraps any ParseException in a
 * FlexiFinSystemException. The builder sets the quote's interest rate before it builds the fees,
 * because some fee types copy that monthly rate. It sets the arrears type before the arrears rate,
 * because the rate is built only when the type is not null. Fees come from the product's fee list,
 * filtered by the application's creation date and converted to accounting-side enums and values.
 */
package com.evlelia.flexifin.accounting.factory;

import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Fee;
import com.evlelia.flexifin.accounting.domain.FeeValue;
import com.evlelia.flexifin.accounting.domain.InterestRate;
import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.product.shared.ArrearsInterestType;
import com.evlelia.flexifin.product.shared.ArrearsType;
import com.evlelia.flexifin.product.shared.FeeType;
import com.evlelia.flexifin.product.shared.FeeValueType;
import com.evlelia.flexifin.product.shared.InterestRateType;
import com.evlelia.flexifin.product.shared.dto.FeeDTO;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.ProductFeeDTO;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountQuoteFactory {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AccountQuoteFactory.class);
	
	/**
	 * This method will build the account quote domain object
	 */
	public static AccountQuote newInstance(AccountApplicationDTO application,LoanProductDTO product){
		
		AccountQuote quote;
		// A ParseException is logged with its message and then rethrown as an unchecked system
		// exception, so callers never see a checked exception.
		try {
			quote = buildAccountQuoteDTO(product, application);
		} catch (ParseException e) {
			LOGGER.error("Error Occurred building Account Quote "+e.getMessage(),e);
			throw new FlexiFinSystemException("Error Occurred Creating Account Quote", e);
		}
		
		return quote;
	}

	/**
	 * Fills the quote field by field. The principal comes from the disbursement amount, the total
	 * owed from the loan amount, and the principal type is always FixedTermPartialInterestPayroll.
	 */
	private static AccountQuote buildAccountQuoteDTO(LoanProductDTO loanProductDTO,
			AccountApplicationDTO accountApplicationDTO) throws ParseException {
		
		AccountQuote accountQuote = new AccountQuote();
		InterestRate interestRate;
		accountQuote.setProductId(loanProductDTO.getId());
		accountQuote.setTermInMonths(accountApplicationDTO.getLoanDuration().getDuration());
		accountQuote.setPrincipalAmount(accountApplicationDTO.getDisbursementAmount());
		
		accountQuote.setTotalOwed(accountApplicationDTO.getLoanAmount());
		
		if (loanProductDTO.getInterestRate() != null) {
			interestRate = new InterestRate();
			// The product stores the rate as a fraction, so a fixed rate of 0.025 becomes 2.5 per
			// month.
			interestRate.setRatePerMonth(loanProductDTO.getInterestRate().getFixedRate().multiply(new BigDecimal(100)).doubleValue());
			interestRate.setInterestRateType(InterestRateType.FixedRate);
			accountQuote.setInterestRate(interestRate);
		} else {
			interestRate = new InterestRate();
			interestRate.setRatePerMonth(0.0);
			interestRate.setInterestRateType(InterestRateType.FixedRate);
			accountQuote.setInterestRate(interestRate);
		}
		
		accountQuote.setAccountApplicationId(accountApplicationDTO.getId());
		accountQuote.setFees(buildFees(loanProductDTO,accountApplicationDTO,accountQuote));
		
		accountQuote.setPrincipalType(PrincipalTypeEnum.FixedTermPartialInterestPayroll);
		
		// Only PrincipalOnly carries over to the accounting enum. Every other arrears type leaves
		// the quote with null, which skips the arrears-rate block below.
		if (loanProductDTO.getArrearsType() == ArrearsType.PrincipalOnly){
			accountQuote.setArrearsType(com.evlelia.flexifin.accounting.shared.enums.ArrearsType.PrincipalOnly);
		}else{
			accountQuote.setArrearsType(null);
		}
				
		// Any recognition mode other than OnActivation, null included, becomes
		// OnExpectedInstalment on the quote.
		if (loanProductDTO.getRecognitionMode() == RecognitionModeEnum.OnActivation){
			accountQuote.setRecognitionMode(RecognitionModeEnum.OnActivation);
		}else{
			accountQuote.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
		}
		
		if(accountQuote.getArrearsType() != null){
			
			BigDecimal arrearsRateValue = loanProductDTO.getArrearsRate();
			InterestRate arrearsRate = new InterestRate();
			
			// Arrears rates are scaled from a fraction to a percentage the same way, so 0.02
			// becomes 2.0.
			arrearsRate.setRatePerMonth(arrearsRateValue.multiply(new BigDecimal(100)).doubleValue());
			
			// A null arrears interest type defaults to fixed. A type other than FIXED or LINKED
			// stops the build with a validation exception.
			if(loanProductDTO.getArrearsInterestType()!=null){
				if(loanProductDTO.getArrearsInterestType().equals(ArrearsInterestType.FIXED)){
					arrearsRate.setInterestRateType(InterestRateType.FixedRate);
				}else if(loanProductDTO.getArrearsInterestType().equals(ArrearsInterestType.LINKED)){
					arrearsRate.setInterestRateType(InterestRateType.LinkedRate);
				}else{
					throw new FlexiFinValidationException("Unsupported Interest Rate Type");
				}
			}else{
				arrearsRate.setInterestRateType(InterestRateType.FixedRate);
			}

			accountQuote.setArrearsRate(arrearsRate);
		}
		
		LOGGER.debug("Account Quote Built : Application ID" + accountApplicationDTO.getId() + " has " + " " + accountQuote.getFees().size() + " Fees");
		return accountQuote;
	}
		
	/**
	 * Returns one Fee per product fee in force on the application's creation date, each linked
	 * back to the quote passed in.
	 */
	private static List<Fee> buildFees(LoanProductDTO loanProduct, AccountApplicationDTO accountApplication,AccountQuote quote) throws ParseException {		
		List<Fee> fees = new ArrayList<Fee>();
		for (ProductFeeDTO productFee : loanProduct.getProductFees()) {
			// Because && binds tighter than ||, the to-date test applies only when a to-date
			// exists, but the from-date test always applies. An application created on the 5th
			// skips a fee running from the 10th, and skips a fee that ended on the 3rd.
			if (productFee.getToDate() != null && accountApplication.getDateCreated().compareTo(productFee.getToDate()) > 0 || accountApplication.getDateCreated().compareTo(productFee.getFromDate()) < 0) {
				continue;
			}
			
			FeeDTO fee = productFee.getFee();
			Fee feeDTO = new Fee();
			feeDTO.setAccountQuote(quote);
			
			com.evlelia.flexifin.product.shared.FeeType type = fee.getType();
					
			LOGGER.debug("Adding Fee Value, type: " + fee.getType()+ " Fee Value Type :"+ fee.getValue().getValueType());
			
			// Only these five fee types map to an accounting fee type. Any other type leaves the
			// fee type unset. GPF and IAF also copy the interest, aval and insurance flags, and
			// IAF takes its number of collections from the fee's months.
			if (type == FeeType.AdminFeeAmortised) {
				feeDTO.setFeeType(com.evlelia.flexifin.accounting.shared.enums.FeeType.AdminFeeAmortised);
			}else if (type == FeeType.Aval) {
				feeDTO.setFeeType(com.evlelia.flexifin.accounting.shared.enums.FeeType.Aval);
			}else if (type == FeeType.Insurance) {
				feeDTO.setFeeType(com.evlelia.flexifin.accounting.shared.enums.FeeType.Insurance);
			}else if(type == FeeType.GPF){
				feeDTO.setFeeType(com.evlelia.flexifin.accounting.shared.enums.FeeType.GPF);
				feeDTO.setUseInterest(productFee.getFee().getUseInterest());
				feeDTO.setUseAval(productFee.getFee().getUseAval());
				feeDTO.setUseInsurance(productFee.getFee().getUseInsurance());
			}else if(type  == FeeType.IAF){
				feeDTO.setFeeType(com.evlelia.flexifin.accounting.shared.enums.FeeType.IAF);
				feeDTO.setUseInterest(productFee.getFee().getUseInterest());
				feeDTO.setUseAval(productFee.getFee().getUseAval());
				feeDTO.setUseInsurance(productFee.getFee().getUseInsurance());
				feeDTO.setNumberOfCollections(productFee.getFee().getMonths());
			}
			
			FeeValue feeValue = new FeeValue();
			
			// Balance percentages and the fallback principal percentage are scaled from a fraction
			// by 100, so 0.05 becomes 5.0. Fixed amounts are copied unchanged.
			if (fee.getValue().getValueType() == FeeValueType.BalancePercentage) {
				feeValue.setFeeValueType(com.evlelia.flexifin.accounting.shared.enums.FeeValueType.BalancePercentage);
				feeValue.setValueAmount(fee.getValue().getValue().doubleValue() * 100);
			}else if(fee.getValue().getValueType() == FeeValueType.FixedAmount){
				feeValue.setFeeValueType(com.evlelia.flexifin.accounting.shared.enums.FeeValueType.FixedAmount);
				feeValue.setValueAmount(fee.getValue().getValue().doubleValue());
			}else{
				feeValue.setFeeValueType(com.evlelia.flexifin.accounting.shared.enums.FeeValueType.PrincipalPercentage);
				feeValue.setValueAmount(fee.getValue().getValue().doubleValue() * 100);
			}
			
			feeDTO.setFeeValue(feeValue);
			
			// A null inclusive flag counts as not included in the disbursed amount.
			feeDTO.setIncludedInDisbursed(Boolean.TRUE.equals(fee.getInclusive()));
			
			feeDTO.setAttractsArrears(false);
			
			InterestRate interestRate = new InterestRate();
	        interestRate.setInterestRateType(InterestRateType.FixedRate);
			
			// GPF, IAF and amortised admin fees take the loan's monthly rate from the quote. Other
			// fees use their own scaled value amount as the rate, so a 5.0 percent insurance fee
			// gets a 5.0 rate.
			if( type == FeeType.GPF || type == FeeType.IAF || type == FeeType.AdminFeeAmortised ){
				interestRate.setRatePerMonth(quote.getInterestRate().getRatePerMonth());
			}else{
				interestRate.setRatePerMonth(feeValue.getValueAmount());
			}
			
			
			feeDTO.setInterestRate(interestRate);
			
			// The fee gets the product's recognition mode unchanged, unlike the quote, which maps
			// every mode other than OnActivation to OnExpectedInstalment.
			feeDTO.setRecognitionMode(loanProduct.getRecognitionMode());
			fees.add(feeDTO);
		}
		return fees;
	}
}
