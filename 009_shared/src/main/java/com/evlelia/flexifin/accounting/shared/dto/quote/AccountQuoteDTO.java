/*
 * Describes a quoted account: the principal type and amount, total owed, term, instalment, the
 * linked application and product, disbursements, interest and arrears rates, fees and a
 * recognition mode. Besides the accessors, it derives a total payable from the instalment and term
 * and lets fees be added one at a time.
 */
package com.evlelia.flexifin.accounting.shared.dto.quote;

import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.enums.ArrearsType;
import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.dto.AbstractIdDTO;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.util.ArrayList;
import java.util.List;

public class AccountQuoteDTO extends AbstractIdDTO {

    private PrincipalTypeEnum principalType;
    private Long totalOwed;
    private Long principalAmount;
    private Integer termInMonths;
    private Long instalment;
    private Long accountApplicationId;
    /**
     * Starts as an empty list, so getQuoteDisbursements returns null only if setQuoteDisbursements
     * was passed null.
     */
    private List<QuoteDisbursementDTO> quoteDisbursements = new ArrayList<QuoteDisbursementDTO>();

    // Interest and arrears
    private ArrearsType arrearsType;
    /**
     * Both rates use the same InterestRateDTO shape of a rate type plus a monthly rate.
     */
    private InterestRateDTO arrearsRate;
    private InterestRateDTO interestRate;
    /**
     * Unlike quoteDisbursements, this starts null, so getFees returns null until setFees or addFee
     * runs.
     */
    private List<FeeDTO> fees;

    private RecognitionModeEnum recognitionMode;

    private Long productId;


    public PrincipalTypeEnum getPrincipalType() {
        return principalType;
    }

    public void setPrincipalType(PrincipalTypeEnum principalType) {
        this.principalType = principalType;
    }

    public Long getTotalOwed() {
        return totalOwed;
    }

    public void setTotalOwed(Long totalOwed) {
        this.totalOwed = totalOwed;
    }

    public Integer getTermInMonths() {
        return termInMonths;
    }

    public void setTermInMonths(Integer termInMonths) {
        this.termInMonths = termInMonths;
    }

    public Long getInstalment() {
        return instalment;
    }

    public void setInstalment(Long instalment) {
        this.instalment = instalment;
    }

    public InterestRateDTO getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(InterestRateDTO interestRate) {
        this.interestRate = interestRate;
    }

    public List<FeeDTO> getFees() {
        return fees;
    }

    public void setFees(List<FeeDTO> fees) {
        this.fees = fees;
    }

    public Long getAccountApplicationId() {
        return accountApplicationId;
    }

    public void setAccountApplicationId(Long accountApplicationId) {
        this.accountApplicationId = accountApplicationId;
    }

    public Long getPrincipalAmount() {
        return principalAmount;
    }

    public void setPrincipalAmount(Long principalAmount) {
        this.principalAmount = principalAmount;
    }

    /**
     * Multiplies the instalment by the term, widening the Integer to long so the product is
     * computed in 64 bits. With an instalment of 1500 and a 12-month term it returns 18000. It
     * ignores totalOwed and fees, and it throws NullPointerException through unboxing if either
     * field is null.
     */
    public Long calculateTotalPayable() {
        return instalment * termInMonths;
    }

    public ArrearsType getArrearsType() {
        return arrearsType;
    }

    public void setArrearsType(ArrearsType arrearsType) {
        this.arrearsType = arrearsType;
    }

    public InterestRateDTO getArrearsRate() {
        return arrearsRate;
    }

    public void setArrearsRate(InterestRateDTO arrearsRate) {
        this.arrearsRate = arrearsRate;
    }

    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    public List<QuoteDisbursementDTO> getQuoteDisbursements() {
        return quoteDisbursements;
    }

    public void setQuoteDisbursements(List<QuoteDisbursementDTO> quoteDisbursements) {
        this.quoteDisbursements = quoteDisbursements;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * Creates the list on first use, so the first call works even while fees is null. After
     * setFees, the fee goes into the very list that was passed in, because the setter keeps that
     * list. Null and duplicate fees are accepted.
     */
    public void addFee(FeeDTO feeDTO) {
        if (fees == null) {
            fees = new ArrayList<FeeDTO>();
        }
        fees.add(feeDTO);
    }
}
