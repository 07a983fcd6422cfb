package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ArrearsType;
import com.evlelia.flexifin.accounting.shared.enums.FeeType;
import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

/**
 * Represents the amounts and rates that will apply to an agreement derived from an account application.
 */
@Entity
@Table(name = "account_quote")
@Cacheable
public class AccountQuote extends AbstractEntity {
    /**
     * Mapping annotations sit on the getters, so Hibernate uses property access and goes through
     * these getters and setters when loading and saving.
     */
    private PrincipalTypeEnum principalType;

    private Long totalOwed;
    private Long principalAmount;
    private Integer termInMonths;
    private Long instalment;
    private Long accountApplicationId;

    /**
     * Saving or deleting the quote also saves or deletes this rate.
     */
    private InterestRate interestRate;

    /**
     * Starts as an empty list so addFee works on a new quote. With no mappedBy, this one-to-many
     * is stored through a join table.
     */
    private List<Fee> fees = new ArrayList<Fee>();

    private ArrearsType arrearsType;
    private InterestRate arrearsRate;
    private RecognitionModeEnum recognitionMode;

    /**
     * Starts as an empty list so addQuoteDisbursement works on a new quote. Setting it to null
     * would make the add and scan methods throw.
     */
    private List<QuoteDisbursement> quoteDisbursements = new ArrayList<QuoteDisbursement>();
    private Agreement agreement;
    private Long productId;

    /**
     * The disbursement side owns this link through its accountQuote property. Adding to this list
     * alone does not set the foreign key, so each disbursement needs its accountQuote set too.
     */
    @OneToMany(mappedBy = "accountQuote", cascade = CascadeType.ALL)
    public List<QuoteDisbursement> getQuoteDisbursements() {
        return quoteDisbursements;
    }

    public void setQuoteDisbursements(List<QuoteDisbursement> quoteDisbursements) {
        this.quoteDisbursements = quoteDisbursements;
    }


    /**
     * Get the type of principal.
     * <p/>
     * The type of principal created - rollover principal uses money from old agreements.
     *
     * @return The type of principal created - rollover principal uses money from old agreements.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "principal_type", nullable = false)
    public PrincipalTypeEnum getPrincipalType() {
        return principalType;
    }

    /**
     * Set the type of principal created - rollover principal uses money from old agreements.
     *
     * @param principalType The type of principal created - rollover principal uses money from old agreements.
     */
    public void setPrincipalType(PrincipalTypeEnum principalType) {
        this.principalType = principalType;
    }

    /**
     * Get the total amount owed including fees, insurance, and interest.
     *
     * @return The total amount owed including fees, insurance, and interest.
     */
    @Column(name = "total_owed", nullable = false)
    public Long getTotalOwed() {
        return totalOwed;
    }

    /**
     * Set the total amount owed including fees, insurance, and interest.
     *
     * @param totalOwed The total amount owed including fees, insurance, and interest.
     */
    public void setTotalOwed(Long totalOwed) {
        this.totalOwed = totalOwed;
    }

    /**
     * Get the principal amount.
     *
     * @return The principal amount.
     */
    @Column(name = "principal_amount", nullable = false)
    public Long getPrincipalAmount() {
        return principalAmount;
    }

    /**
     * Set the principal amount.
     *
     * @param principalAmount The principal amount.
     */
    public void setPrincipalAmount(Long principalAmount) {
        this.principalAmount = principalAmount;
    }

    /**
     * Get the term of the agreement in months.
     *
     * @return The term of the agreement in months.
     */
    @Column(name = "term_in_months", nullable = false)
    public Integer getTermInMonths() {
        return termInMonths;
    }

    /**
     * Set the term of the agreement in months.
     *
     * @param termInMonths The term of the agreement in months.
     */
    public void setTermInMonths(Integer termInMonths) {
        this.termInMonths = termInMonths;
    }

    /**
     * Get the instalment value per term.
     *
     * @return The instalment value per term.
     */
    public Long getInstalment() {
        return instalment;
    }

    /**
     * Set the instalment value per term.
     *
     * @param instalment The instalment value per term.
     */
    public void setInstalment(Long instalment) {
        this.instalment = instalment;
    }

    /**
     * Get the ID of the associated account application.
     *
     * @return The ID of the associated account application.
     */
    @Column(name = "account_application_id", nullable = false)
    @Index(name = "IX_AccountQuote_AccountApplicationId")
    public Long getAccountApplicationId() {
        return accountApplicationId;
    }

    /**
     * Set the ID of the associated account application.
     *
     * @param accountApplicationId The ID of the associated account application.
     */
    public void setAccountApplicationId(Long accountApplicationId) {
        this.accountApplicationId = accountApplicationId;
    }

    /**
     * Get the interest rate and start and end dates.
     *
     * @return The interest rate and start and end dates.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "interest_rate_id", nullable = false)
    public InterestRate getInterestRate() {
        return interestRate;
    }

    /**
     * Set the interest rate and start and end dates.
     *
     * @param interestRate The interest rate and start and end dates.
     */
    public void setInterestRate(InterestRate interestRate) {
        this.interestRate = interestRate;
    }

    /**
     * Get the fees on the account application.
     *
     * @return The fees on the account application.
     */
    @OneToMany(cascade = CascadeType.ALL)
    public List<Fee> getFees() {
        return fees;
    }

    /**
     * Set the fees on the account application.
     *
     * @param fees The fees on the account application.
     */
    public void setFees(List<Fee> fees) {
        this.fees = fees;
    }

    /**
     * Get the type of arrears on accounts for this product: Flat rate, or Percentage rate of the outstanding amount.
     *
     * @return The type of arrears on the products: Flat rate, or Percentage rate of the outstanding amount.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "arrears_type", nullable = true)
    public ArrearsType getArrearsType() {
        return arrearsType;
    }

    /**
     * Set the type of arrears on accounts for this product: Flat rate, or Percentage rate of the outstanding amount.
     *
     * @param arrearsType The type of arrears on products: Flat rate, or Percentage rate of the outstanding amount.
     */
    public void setArrearsType(ArrearsType arrearsType) {
        this.arrearsType = arrearsType;
    }


    /**
     * Get the arrears interest rate.
     * <p/>
     * The arrears interest rate for accounts under this product.
     *
     * @return The arrears interest rate for accounts under this product.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "arrears_rate")
    public InterestRate getArrearsRate() {
        return arrearsRate;
    }

    /**
     * Set the arrears interest rate.
     * <p/>
     * The arrears interest rate for accounts under this product.
     *
     * @param arrearsRate The arrears interest rate for accounts under this product.
     */
    public void setArrearsRate(InterestRate arrearsRate) {
        this.arrearsRate = arrearsRate;
    }


    /**
     * Get the recognition mode to use.
     * <p/>
     * Get the recognition mode that defines how interest and fee values will be recognised on balances. This also
     * defines how submissions earnings will be included in this type.
     *
     * @return The recognition mode.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "recognition_mode", nullable = false)
    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    /**
     * Set the recognition mode to use.
     * <p/>
     * Set the recognition mode that defines how interest and fee values will be recognised on balances. This also
     * defines how submissions earnings will be included in this type.
     *
     * @param recognitionMode The recognition mode.
     */
    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    @ManyToOne
    @JoinColumn(name = "agreement_id")
    public Agreement getAgreement() {
        return agreement;
    }

    public void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }

    @Column(name = "product_id")
    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * Adds up the monthly rates of Aval and Insurance fees plus the quote's own rate. For example,
     * an Aval fee at 1.5, an Insurance fee at 0.5 and a quote rate of 2.0 give 4.0. With no
     * matching fees and no rate the result is 0.
     */
    public double calculateTotalInterest() {
        double totalInterestRate = 0;
        for (Fee fee : getFees()) {
            // Only these two fee types count towards the total. Each matching fee must have an
            // interest rate, or this throws a NullPointerException.
            if (fee.getFeeType() == FeeType.Aval || fee.getFeeType() == FeeType.Insurance) {
                totalInterestRate += fee.getInterestRate().getRatePerMonth();
            }
        }
        // The quote rate is checked for null, unlike the fee rates, so a quote whose rate is not
        // yet set can still be totalled.
        if (getInterestRate() != null)
            totalInterestRate += getInterestRate().getRatePerMonth();

        return totalInterestRate;
    }

    public void addQuoteDisbursement(QuoteDisbursement disbursement) {
        getQuoteDisbursements().add(disbursement);
    }

    public boolean containsThirdPartyDisbursement() {
        boolean containsThirdParty = false;
        for (QuoteDisbursement disbursement : getQuoteDisbursements()) {
            // Every recipient type must be non-null. The loop scans the whole list, and an empty
            // list gives false.
            if (disbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty))
                containsThirdParty = true;
        }
        return containsThirdParty;
    }

    public boolean containsIAF() {
        boolean containsIAF = false;
        for (Fee fee : getFees()) {
            // Every fee type must be non-null. An empty fee list gives false.
            if (fee.getFeeType().equals(FeeType.IAF))
                containsIAF = true;
        }
        return containsIAF;
    }

    /**
     * Returns the first IAF fee in list order, or null when there is none.
     */
    public Fee fetchIAFFee() {
        for (Fee fee : getFees()) {
            if (fee.getFeeType().equals(FeeType.IAF))
                return fee;
        }
        return null;
    }

    /**
     * Matches on id and removes after the loop, because removing inside the for-each would throw
     * ConcurrentModificationException. If several disbursements share the id, only the last one is
     * removed. A null argument removes nothing, but a disbursement with a null id throws.
     */
    public void remove(Long quoteDisbursementToRemove) {
        QuoteDisbursement disbursementToRemove = null;
        for (QuoteDisbursement disbursement : getQuoteDisbursements()) {
            if (disbursement.getId().equals(quoteDisbursementToRemove)) {
                disbursementToRemove = disbursement;
            }
        }
        if (disbursementToRemove != null) {
            getQuoteDisbursements().remove(disbursementToRemove);
        }
    }

    public Long fetchFirstThirdParty() {
        Long thirdParty = null;
        for (QuoteDisbursement quoteDisbursement : getQuoteDisbursements()) {
            // The null check keeps the first third-party recipient. If that recipient is null, a
            // later third-party recipient can still replace it.
            if (quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty) && thirdParty == null)
                thirdParty = quoteDisbursement.getDisbursementRecipient();
        }
        return thirdParty;
    }

    public QuoteDisbursement fetchFirstNonThirdParty() {
        QuoteDisbursement nonThirdParty = null;
        for (QuoteDisbursement quoteDisbursement : getQuoteDisbursements()) {
            // Skips both ThirdParty and Account recipients. Unlike fetchFirstThirdParty, this
            // returns the disbursement itself.
            if (!quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty) && nonThirdParty == null && !quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.Account))
                nonThirdParty = quoteDisbursement;
        }
        return nonThirdParty;
    }

    public void addFee(Fee fee) {
        fees.add(fee);
    }
}
