/*
 * Describes one fee attached to an AccountQuote: its type, how often and how many times it is
 * collected, its value through a FeeValue, and an optional InterestRate. Flags record whether it
 * is included in the disbursed amount, attracts arrears, uses interest, aval or insurance, and
 * allows balance allocation. A RecognitionModeEnum sets its recognition mode. Saving or deleting a
 * fee carries through to its FeeValue and InterestRate.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.CollectionFrequency;
import com.evlelia.flexifin.accounting.shared.enums.FeeType;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "fee")
public class Fee extends AbstractEntity {
    private AccountQuote accountQuote;
    private FeeType feeType;
    private CollectionFrequency collectionFrequency;
    /**
     * Stored in number_of_collection, and null is allowed, as it is for collectionFrequency.
     */
    private Integer numberOfCollections;
    /**
     * The Boolean wrappers can hold null in memory, but includedInDisbursed and attractsArrears
     * map to NOT NULL columns, so null there fails on insert. The use and allocate flags accept
     * null as a third state.
     */
    private Boolean includedInDisbursed;
    private Boolean attractsArrears;
    private InterestRate interestRate;
    private FeeValue feeValue;
    private Boolean useInterest;
    private Boolean useAval;
    private Boolean useInsurance;
    private Boolean allocate;
    private RecognitionModeEnum recognitionMode;

    @ManyToOne
    @JoinColumn(name = "account_quote_id", nullable = false)
    public AccountQuote getAccountQuote() {
        return accountQuote;
    }

    public void setAccountQuote(AccountQuote accountQuote) {
        this.accountQuote = accountQuote;
    }

    /**
     * feeType and recognitionMode are required and stored by constant name, so renaming either
     * enum's constants breaks stored rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "fee_type", nullable = false)
    public FeeType getFeeType() {
        return feeType;
    }

    public void setFeeType(FeeType feeType) {
        this.feeType = feeType;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "collection_frequency")
    public CollectionFrequency getCollectionFrequency() {
        return collectionFrequency;
    }

    public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
        this.collectionFrequency = collectionFrequency;
    }

    @Column(name = "number_of_collection")
    public Integer getNumberOfCollections() {
        return numberOfCollections;
    }

    public void setNumberOfCollections(Integer numberOfCollections) {
        this.numberOfCollections = numberOfCollections;
    }

    @Column(name = "included_in_disbursed", nullable = false)
    public Boolean getIncludedInDisbursed() {
        return includedInDisbursed;
    }

    public void setIncludedInDisbursed(Boolean includedInDisbursed) {
        this.includedInDisbursed = includedInDisbursed;
    }

    @Column(name = "attracts_arrears", nullable = false)
    public Boolean getAttractsArrears() {
        return attractsArrears;
    }

    public void setAttractsArrears(Boolean attractsArrears) {
        this.attractsArrears = attractsArrears;
    }

    /**
     * CascadeType.ALL on a many-to-one also cascades removal. Deleting a fee deletes the
     * referenced InterestRate, whatever other rows still refer to it.
     */
    @ManyToOne (cascade = CascadeType.ALL)
    @JoinColumn(name = "interest_rate_id", nullable = true)
    public InterestRate getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(InterestRate interestRate) {
        this.interestRate = interestRate;
    }

    @ManyToOne (cascade = CascadeType.ALL)
    public FeeValue getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(FeeValue feeValue) {
        this.feeValue = feeValue;
    }

    @Column(name = "use_interest")
    public Boolean getUseInterest() {
        return useInterest;
    }

    public void setUseInterest(Boolean useInterest) {
        this.useInterest = useInterest;
    }

    @Column(name = "use_aval")
    public Boolean getUseAval() {
        return useAval;
    }

    public void setUseAval(Boolean useAval) {
        this.useAval = useAval;
    }

    @Column(name = "use_insurance")
    public Boolean getUseInsurance() {
        return useInsurance;
    }

    public void setUseInsurance(Boolean useInsurance) {
        this.useInsurance = useInsurance;
    }

    /**
     * allocate is stored in balance_allocation_allowed.
     */
    @Column(name = "balance_allocation_allowed")
    public Boolean getAllocate() {
        return allocate;
    }

    public void setAllocate(Boolean allocate) {
        this.allocate = allocate;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "recognition_mode", nullable = false)
    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }
}
