/*
 * Maps a loan product's amount and term limits, rate settings, arrears, cheque and fee-recognition
 * settings to the loan_product table, and computes loan figures from them. Every pricing method
 * gets its rate from getEffectiveMonthlyInterest, which adds current Aval and Insurance
 * principal-interest fees to the base rate. calculateRepayment adds calculateServiceAmount's
 * per-month amortised admin fee to an annuity instalment, and calculateTotalAmount and
 * calculateTotalInterest build on that result. calculateLoanAmount inverts the annuity, and
 * calculateMaxAvailableAmount snaps its result onto the min/step/max amount grid. Mapping
 * annotations sit on the getters, not on the fields.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.enums.RecognitionModeEnum;
import com.evlelia.flexifin.product.domain.fees.FeeValue;
import com.evlelia.flexifin.product.shared.ArrearsInterestType;
import com.evlelia.flexifin.product.shared.ArrearsType;
import com.evlelia.flexifin.product.shared.ChequeFeeType;
import com.evlelia.flexifin.product.shared.FeeType;
import com.evlelia.flexifin.product.shared.FeeValueType;
import com.evlelia.flexifin.product.shared.ProductType;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "loan_product")
@Cacheable
public class LoanProduct extends Product {
    /**
     * Amount limits, in cents. calculateMaxAvailableAmount and the step methods unbox these, so
     * they must be set before those calls or a NullPointerException follows.
     */
    private Long minAmountCents;
    private Long maxAmountCents;
    private Long stepAmountCents;
    /**
     * Term limits are only stored and mapped here; no calculation in this class reads them.
     */
    private Integer minTermMonths;
    private Integer maxTermMonths;
    private Integer stepTermMonths;

    private ProductApplicability applicability;

    /**
     * Read only when targetRate is null; it then must be set, because its annual rate is
     * dereferenced.
     */
    private InterestRate interestRate;
    private BigDecimal rateDelta;
    /**
     * When set, this replaces both the linked rate and rateDelta.
     */
    private BigDecimal targetRate;
    private ArrearsType arrearsType;
    private BigDecimal arrearsRate;
    private Integer arrearsTriggerCycle;
    private ArrearsInterestType arrearsInterestType;
    private BigDecimal chequeFee;
    private ChequeFeeType chequeFeeType;
    private Boolean enabled = true;
    private Integer gracePeriodFeeDays;
    private RecognitionModeEnum recognitionMode;

    private ProductType productType;
    private Boolean global;


    /**
     * Enums are stored by constant name, so renaming a constant leaves existing rows unreadable.
     */
    @Column(name = "product_type")
    @Enumerated(EnumType.STRING)
    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    @Column(name = "enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        // A null is mapped to true, so an unset flag reads as enabled, matching the field default.
        this.enabled = enabled == null ? true : enabled;
    }

    @Column(name = "min_amount_cents", nullable = true)
    public Long getMinAmountCents() {
        return minAmountCents;
    }

    public void setMinAmountCents(Long minAmountCents) {
        this.minAmountCents = minAmountCents;
    }

    @Column(name = "max_amount_cents", nullable = true)
    public Long getMaxAmountCents() {
        return maxAmountCents;
    }

    public void setMaxAmountCents(Long maxAmountCents) {
        this.maxAmountCents = maxAmountCents;
    }

    @Column(name = "step_amount_cents", nullable = true)
    public Long getStepAmountCents() {
        return stepAmountCents;
    }

    public void setStepAmountCents(Long stepAmountCents) {
        this.stepAmountCents = stepAmountCents;
    }

    @Column(name = "min_term_months", nullable = true)
    public Integer getMinTermMonths() {
        return minTermMonths;
    }

    public void setMinTermMonths(Integer minTermMonths) {
        this.minTermMonths = minTermMonths;
    }

    @Column(name = "max_term_months")
    public Integer getMaxTermMonths() {
        return maxTermMonths;
    }

    public void setMaxTermMonths(Integer maxTermMonths) {
        this.maxTermMonths = maxTermMonths;
    }

    @Column(name = "step_term_months")
    public Integer getStepTermMonths() {
        return stepTermMonths;
    }

    public void setStepTermMonths(Integer stepTermMonths) {
        this.stepTermMonths = stepTermMonths;
    }

    /**
     * Eager fetch loads the applicability together with the product.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "product_applicability_id")
    public ProductApplicability getApplicability() {
        return applicability;
    }

    public void setApplicability(ProductApplicability applicability) {
        this.applicability = applicability;
    }

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "interest_rate_id")
    public InterestRate getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(InterestRate interestRate) {
        this.interestRate = interestRate;
    }

    /**
     * Rate columns keep nine decimal places, which is more than the double conversion in
     * getEffectiveMonthlyInterest preserves.
     */
    @Column(name = "rate_delta", precision = 19, scale = 9)
    public BigDecimal getRateDelta() {
        return rateDelta;
    }

    public void setRateDelta(BigDecimal rateDelta) {
        this.rateDelta = rateDelta;
    }

    @Column(name = "target_rate", precision = 19, scale = 9)
    public BigDecimal getTargetRate() {
        return targetRate;
    }

    public void setTargetRate(BigDecimal targetRate) {
        this.targetRate = targetRate;
    }

    @Column(name = "arrears_type")
    @Enumerated(EnumType.STRING)
    public ArrearsType getArrearsType() {
        return arrearsType;
    }

    public void setArrearsType(ArrearsType arrearsType) {
        this.arrearsType = arrearsType;
    }

    @Column(name = "arrears_rate", precision = 19, scale = 9)
    public BigDecimal getArrearsRate() {
        return arrearsRate;
    }

    public void setArrearsRate(BigDecimal arrearsRate) {
        this.arrearsRate = arrearsRate;
    }

    @Column(name = "arrears_trigger_cycle")
    public Integer getArrearsTriggerCycle() {
        return arrearsTriggerCycle;
    }

    public void setArrearsTriggerCycle(Integer arrearsTriggerCycle) {
        this.arrearsTriggerCycle = arrearsTriggerCycle;
    }

    /**
     * Present value of an annuity, repayment × (1 − (1+i)^−n) / i. For example, i = 0.01, n = 12
     * and repayment = 100 give (1 − 0.887449) × 100 / 0.01 ≈ 1125.51. Service fees are not
     * subtracted here, unlike in calculateRepayment.
     */
    public BigDecimal calculateLoanAmount(BigDecimal repayment, int termMonths) {
        if (termMonths == 0) {
            throw new IllegalArgumentException("Loan term cannot be 0");
        }
        BigDecimal interestRate = getEffectiveMonthlyInterest();
        // equals is scale-sensitive. A zero rate still matches because new BigDecimal(0.0) has
        // scale 0. With no interest, the result is simply repayment × term, for example 100 × 12 =
        // 1200.
        if (interestRate.equals(BigDecimal.ZERO)) {
            return repayment.multiply(BigDecimal.valueOf(termMonths));
        } else {
            return (BigDecimal.ONE.subtract(
                    (BigDecimal.ONE.add(interestRate)).pow(-1 * termMonths, MathContext.DECIMAL64)
            )).multiply(repayment).divide(interestRate, MathContext.DECIMAL64);
        }
    }

    /**
     * Annuity instalment i × L / (1 − (1+i)^−n) plus the monthly service amount, rounded up to a
     * whole unit. For example, L = 1125.51, i = 0.01 and n = 12 give about 100, plus service.
     */
    public BigDecimal calculateRepayment(BigDecimal loanAmount, int termMonths) {
        if (termMonths == 0) {
            throw new IllegalArgumentException("Loan term cannot be 0");
        }

        BigDecimal monthlyInterest = getEffectiveMonthlyInterest();
        if (monthlyInterest.equals(BigDecimal.ZERO)) {
            // The zero-rate path returns L/n plus service without rounding up. For example,
            // 1200/12 + 5 = 105.
            return loanAmount.divide(BigDecimal.valueOf(termMonths), MathContext.DECIMAL64).add(calculateServiceAmount(loanAmount, termMonths));
        }

        // calculated service fees independent
        BigDecimal serviceAmount = calculateServiceAmount(loanAmount, termMonths);

        // calculate installment
        BigDecimal temp =
                ( BigDecimal.ONE.subtract( BigDecimal.ONE.add(monthlyInterest).pow(-1 * termMonths, MathContext.DECIMAL64)) );
        // DECIMAL64 is needed because the quotient usually does not terminate; dividing without a
        // MathContext would throw.
        BigDecimal repayment = monthlyInterest.multiply(loanAmount).divide(temp, MathContext.DECIMAL64 );

        // add the service fees
        repayment = repayment.add(serviceAmount);
        // round up
        return new BigDecimal(Math.ceil(repayment.doubleValue()));
    }

    /**
     * With interest, the result is the rounded instalment × term, so it includes service fees and
     * the rounding. Without interest, it is principal plus service × term.
     */
    public BigDecimal calculateTotalAmount(BigDecimal loanAmount, int termMonths) {
        if (termMonths == 0) {
            throw new IllegalArgumentException("Loan term cannot be 0");
        }
        BigDecimal monthlyInterest = getEffectiveMonthlyInterest();
        if (monthlyInterest.equals(BigDecimal.ZERO))
            return loanAmount.add(calculateServiceAmount(loanAmount, termMonths).multiply(BigDecimal.valueOf(termMonths)));
        return calculateRepayment(loanAmount, termMonths).multiply(BigDecimal.valueOf(termMonths));
    }

    /**
     * Because the total includes service fees and rounding, the result counts those as interest.
     * The zero-rate case returns zero even when service fees exist.
     */
    public BigDecimal calculateTotalInterest(BigDecimal loanAmount, int termMonths) {
        if (termMonths == 0) {
            throw new IllegalArgumentException("Loan term cannot be 0");
        }
        BigDecimal monthlyInterest = getEffectiveMonthlyInterest();
        if (monthlyInterest.equals(BigDecimal.ZERO))
            return BigDecimal.ZERO;
        // the total amount already covers every month of the term
        return calculateTotalAmount(loanAmount, termMonths).subtract(loanAmount);
    }

    /**
     * repayment must use the same unit as the cent limits, since the derived loan value is
     * compared with minAmountCents. A loan value below the minimum gives 0, not the minimum.
     */
    public long calculateMaxAvailableAmount(long repayment, int termMonths) {
        BigDecimal loanValue = calculateLoanAmount(BigDecimal.valueOf(repayment), termMonths);
        if (loanValue.compareTo(BigDecimal.valueOf(minAmountCents))<0)
            return 0; // loan amount is less than min.
        BigDecimal maxAmount = getMaxIncrementalAmount(loanValue);
        return maxAmount.setScale(0, BigDecimal.ROUND_HALF_EVEN).longValue();
    }

    @Transient
    private BigDecimal getMaxIncrementalAmount(BigDecimal loanValue) {
        BigDecimal amtIncrement = BigDecimal.valueOf(stepAmountCents);
        BigDecimal increments = loanValue.subtract(BigDecimal.valueOf(minAmountCents)).divideToIntegralValue(amtIncrement);
        BigDecimal maxAmount = BigDecimal.valueOf(minAmountCents).add(increments.multiply(amtIncrement));
        return maxAmount.min(BigDecimal.valueOf(maxAmountCents)).setScale(0, BigDecimal.ROUND_HALF_EVEN);
    }

    @Transient
    private BigDecimal getEffectiveMonthlyInterest(){
        BigDecimal rate;
        if (targetRate == null) {
            rate = getInterestRate().getAnnualRate();
            if (rateDelta != null)
                rate = rate.add(rateDelta);
        } else {
            rate = targetRate;
        }

        // check if there is any product specific PrincipalInterest charges
        for (ProductFee productFee : getProductFees()) {
            // Product fees with no fee attached, or not current, add nothing to the rate.
            if (productFee.isCurrent() && productFee.getFee() != null) {
                // for "Aval" and "Insurance" interest charges.
                if (productFee.getFee().getType() == FeeType.Aval || productFee.getFee().getType() == FeeType.Insurance) {
                    // A value set on the product fee takes precedence over the fee's own default
                    // value.
                    FeeValue feeValue = productFee.getFeeValue() == null ? productFee.getFee().getValue() : productFee.getFeeValue();
                    if (feeValue.getValueType() == FeeValueType.PrincipalInterest) {
                        BigDecimal feeRate = feeValue.getValue();
                        rate = rate.add(feeRate);
                    }
                }
            }
        }
        // The rate passes through double here, so only about 15–17 significant digits survive.
        return new BigDecimal( (rate.doubleValue() / 100) );
    }

    /**
     * The result always moves up one step, even from an exact multiple: step 50000 takes 120000 to
     * 150000 and 150000 to 200000. It is capped at maxAmountCents, which must be non-null.
     */
    public Long getNextAmountStep(Long amount) {
        if (stepAmountCents == null || stepAmountCents == 0)
            throw new IllegalArgumentException("Step amount is 0 or NULL");

        long steps = amount / stepAmountCents;
        return Math.min((steps + 1) * stepAmountCents, maxAmountCents);
    }

    /**
     * Floors to a multiple of the step: step 50000 takes 120000 to 100000, while 150000 stays
     * 150000. The result is raised to minAmountCents if below it.
     */
    public Long getPreviousAmountStep(Long amount) {
        if (stepAmountCents == null || stepAmountCents == 0)
            throw new IllegalArgumentException("Step amount is 0 or NULL");

        long steps = amount / stepAmountCents;
        return Math.max(steps * stepAmountCents, minAmountCents);
    }

    /**
     * Principal equals the disbursed amount; no fee is capitalised.
     */
    public Long calculatePrincipalAmount(Long disbursementAmount) {
        return disbursementAmount;
    }

    /**
     * Sums the current amortised admin fees, then spreads the total over the term, rounded up. For
     * example, a fixed 1000 plus 2% of 50000 gives 2000; 2000/12 is 166.67, which becomes 167. A
     * zero term makes the divide throw, and a null term throws on unboxing.
     */
    public BigDecimal calculateServiceAmount(BigDecimal disbursementAmount, Integer termMonths) {
        BigDecimal adminFee = BigDecimal.ZERO;
        for (ProductFee productFee : getProductFees()) {
            if (productFee.isCurrent() && productFee.getFee().getType() == FeeType.AdminFeeAmortised) {
                FeeValue feeValue = productFee.getFeeValue() == null ? productFee.getFee().getValue() : productFee.getFeeValue();
                // Value types other than these three add nothing.
                switch (feeValue.getValueType()) {
                    case FixedAmount:
                        adminFee = adminFee.add(feeValue.getValue());
                        break;
                    case BalancePercentage:
                        // This value is used as a fraction, not divided by 100 as in the
                        // PrincipalPercentage case.
                        adminFee = adminFee.add(disbursementAmount.multiply(feeValue.getValue()));
                        break;
                    case PrincipalPercentage:
                        // Dividing by 100 always terminates, so no MathContext is needed.
                        adminFee = adminFee.add(disbursementAmount.multiply(feeValue.getValue().divide(new BigDecimal(100)) ));
                        break;
                }
            }
        }
        // rounded up for each month term
        return new BigDecimal(Math.ceil(adminFee.divide(BigDecimal.valueOf(termMonths), RoundingMode.CEILING).doubleValue()));
    }

    /**
     * Whether this amount is a flat sum or a rate is decided by chequeFeeType.
     */
    @Column(name = "cheque_fee")
    public BigDecimal getChequeFee() {
        return chequeFee;
    }

    public void setChequeFee(BigDecimal chequeFee) {
        this.chequeFee = chequeFee;
    }

    /**
     * Stored only; no calculation in this class reads it.
     */
    @Column(name = "grace_period_fee_days")
    public Integer getGracePeriodFeeDays() {
        return gracePeriodFeeDays;
    }

    public void setGracePeriodFeeDays(Integer gracePeriodFeeDays) {
        this.gracePeriodFeeDays = gracePeriodFeeDays;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "recognition_mode")
    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    @Column(name = "arrears_interest_type")
    @Enumerated(EnumType.STRING)
    public ArrearsInterestType getArrearsInterestType() {
        return arrearsInterestType;
    }

    public void setArrearsInterestType(ArrearsInterestType arrearsInterestType) {
        this.arrearsInterestType = arrearsInterestType;
    }

    /**
     * A Boolean with no default, so unlike enabled it may be null when unset.
     */
    @Column(name = "global")
    public Boolean getGlobal() {
        return global;
    }

    public void setGlobal(Boolean global) {
        this.global = global;
    }

    /**
     * Stored by constant name, like the other enum columns.
     */
    @Column(name = "cheque_fee_type")
    @Enumerated(EnumType.STRING)
    public ChequeFeeType getChequeFeeType() {
        return chequeFeeType;
    }

    public void setChequeFeeType(ChequeFeeType chequeFeeType) {
        this.chequeFeeType = chequeFeeType;
    }
}
