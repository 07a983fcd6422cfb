/*
 * Describes one fee within a quote: its type, how often and how many times it is collected, a set
 * of yes/no options, a term in months, a recognition mode, and its amount, interest rate and fee
 * value. It is a plain holder with no logic, and every field starts null until set.
 */
package com.evlelia.flexifin.accounting.shared.dto.quote;

import com.evlelia.flexifin.accounting.shared.enums.CollectionFrequency;
import com.evlelia.flexifin.accounting.shared.enums.FeeType;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

public class FeeDTO {

    private FeeType feeType;
    private CollectionFrequency collectionFrequency;
    private Integer numberOfCollcetions;
    /**
     * These six flags are Boolean wrappers, so each can be null as well as true or false, and
     * unboxing a null one in a condition throws NullPointerException.
     */
    private Boolean includedInDisbursed;
    private Boolean attractsArrears;
    private Boolean useInterest;
    private Boolean useAval;
    private Boolean useInsurance;
    private Boolean allocate;
    /**
     * Kept apart from numberOfCollcetions; nothing here ties the month count to the collection
     * frequency or count.
     */
    private Integer months;
    /**
     * This is the same enum type as the recognition mode on AccountQuoteDTO, so a fee can carry a
     * mode of its own; nothing here reconciles the two.
     */
    private RecognitionModeEnum recognitionMode;

    /**
     * A whole Long, held beside feeValue, whose valueAmount is a Double; the class does not
     * compute either one from the other.
     */
    private Long amount;
    /**
     * This is the same rate type AccountQuoteDTO uses for its interest and arrears rates, so a fee
     * can carry its own rate.
     */
    private InterestRateDTO interestRate;
    private FeeValueDTO feeValue;

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Boolean getUseInterest() {
        return useInterest;
    }

    public void setUseInterest(Boolean useInterest) {
        this.useInterest = useInterest;
    }

    public Boolean getUseAval() {
        return useAval;
    }

    public void setUseAval(Boolean useAval) {
        this.useAval = useAval;
    }

    public Boolean getUseInsurance() {
        return useInsurance;
    }

    public void setUseInsurance(Boolean useInsurance) {
        this.useInsurance = useInsurance;
    }

    public Boolean getAllocate() {
        return allocate;
    }

    public void setAllocate(Boolean allocate) {
        this.allocate = allocate;
    }

    public FeeType getFeeType() {
        return feeType;
    }

    public void setFeeType(FeeType feeType) {
        this.feeType = feeType;
    }

    public CollectionFrequency getCollectionFrequency() {
        return collectionFrequency;
    }

    public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
        this.collectionFrequency = collectionFrequency;
    }

    public Integer getNumberOfCollcetions() {
        return numberOfCollcetions;
    }

    public void setNumberOfCollcetions(Integer numberOfCollcetions) {
        this.numberOfCollcetions = numberOfCollcetions;
    }

    public Boolean getIncludedInDisbursed() {
        return includedInDisbursed;
    }

    public void setIncludedInDisbursed(Boolean includedInDisbursed) {
        this.includedInDisbursed = includedInDisbursed;
    }

    public Boolean getAttractsArrears() {
        return attractsArrears;
    }

    public void setAttractsArrears(Boolean attractsArrears) {
        this.attractsArrears = attractsArrears;
    }

 
    public InterestRateDTO getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(InterestRateDTO interestRate) {
        this.interestRate = interestRate;
    }

    public FeeValueDTO getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(FeeValueDTO feeValue) {
        this.feeValue = feeValue;
    }

    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }
}
