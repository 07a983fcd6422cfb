/*
 * Describes a loan product for transfer: name, description, processing day, amount and term ranges
 * with their steps, interest and linked rates, arrears settings, cheque fee, fees and
 * classifications. Fields are set one at a time through setters; the constructors set only the
 * name, with or without AbstractDTO's id and version. The fee and classification sets start empty
 * and are returned directly, so addProductFee and changes made through either getter edit this
 * object's own sets. Each ProductClassificationDTO can point back to a LoanProductDTO, so a
 * product and its classifications may refer to each other.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.enums.RecognitionModeEnum;
import com.evlelia.flexifin.product.shared.AccountProcessingDay;
import com.evlelia.flexifin.product.shared.ArrearsInterestType;
import com.evlelia.flexifin.product.shared.ArrearsType;
import com.evlelia.flexifin.product.shared.ChequeFeeType;
import com.evlelia.flexifin.product.shared.ProductType;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class LoanProductDTO extends AbstractDTO {

    private String name;
    private String description;
    /**
     * The processing day is held in two separate fields. This class does not check that
     * accountProcessingDayOfMonth agrees with accountProcessingDay or falls within a month.
     */
    private AccountProcessingDay accountProcessingDay;
    private Integer accountProcessingDayOfMonth;
    /**
     * Amount range in whole cents as boxed Longs, the same unit LoanParameters uses. Each is null
     * until set, and nothing here checks that min is at most max or that the step is positive.
     */
    private Long minAmountCents;
    private Long maxAmountCents;
    private Long stepAmountCents;
    /**
     * Term range and step in months. Like the amounts, these are boxed, null until set and
     * unchecked.
     */
    private Integer minTermMonths;
    private Integer maxTermMonths;
    private Integer stepTermMonths;
    private Boolean archived;
    private ProductApplicabilityDTO applicability;
    private InterestRateDTO interestRate;
    /**
     * BigDecimal keeps rates exact. Compare them with compareTo, because equals also weighs scale
     * and treats 5.0 and 5.00 as different.
     */
    private BigDecimal rateDelta;
    private BigDecimal targetRate;

    /**
     * A second rate object, held and set independently of interestRate.
     */
    private InterestRateDTO linkedRate;

    /**
     * Arrears settings: arrearsType has the single constant PrincipalOnly, and arrearsInterestType
     * is FIXED or LINKED. arrearsRate and arrearsTriggerCycle are boxed and null until set.
     */
    private ArrearsType arrearsType;
    private ArrearsInterestType arrearsInterestType;
    private BigDecimal arrearsRate;
    private Integer arrearsTriggerCycle;
    /**
     * HashSet membership depends on ProductFeeDTO's equals and hashCode. Adding an equal fee again
     * keeps a single entry, and a fee whose hash code changes after insertion may no longer be
     * found or removed.
     */
    private Set<ProductFeeDTO> productFees = new HashSet<ProductFeeDTO>();
    /**
     * Follows the same HashSet rules. Each classification can also refer back to a LoanProductDTO.
     */
    private Set<ProductClassificationDTO> productClassifications = new HashSet<ProductClassificationDTO>();
    /**
     * A BigDecimal value, paired with chequeFeeType, which is set separately.
     */
    private BigDecimal chequeFee;
    private ChequeFeeType chequeFeeType;
    private Boolean enabled;
    private RecognitionModeEnum recognitionMode;
    private ProductType productType;
    private Boolean global;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    /**
     * Passes null id and version to AbstractDTO. The two sets are still created by their field
     * initializers, which run in every constructor.
     */
    public LoanProductDTO(String name) {
        super(null, null);
        this.name = name;
    }

    public LoanProductDTO(Long id, Integer version, String name) {
        super(id, version);
        this.name = name;
    }

    public LoanProductDTO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AccountProcessingDay getAccountProcessingDay() {
        return accountProcessingDay;
    }

    public void setAccountProcessingDay(AccountProcessingDay accountProcessingDay) {
        this.accountProcessingDay = accountProcessingDay;
    }

    public Integer getAccountProcessingDayOfMonth() {
        return accountProcessingDayOfMonth;
    }

    public void setAccountProcessingDayOfMonth(Integer accountProcessingDayOfMonth) {
        this.accountProcessingDayOfMonth = accountProcessingDayOfMonth;
    }

    public Long getMinAmountCents() {
        return minAmountCents;
    }

    public void setMinAmountCents(Long minAmountCents) {
        this.minAmountCents = minAmountCents;
    }

    public Long getMaxAmountCents() {
        return maxAmountCents;
    }

    public void setMaxAmountCents(Long maxAmountCents) {
        this.maxAmountCents = maxAmountCents;
    }

    public Long getStepAmountCents() {
        return stepAmountCents;
    }

    public void setStepAmountCents(Long stepAmountCents) {
        this.stepAmountCents = stepAmountCents;
    }

    public Integer getMinTermMonths() {
        return minTermMonths;
    }

    public void setMinTermMonths(Integer minTermMonths) {
        this.minTermMonths = minTermMonths;
    }

    public Integer getMaxTermMonths() {
        return maxTermMonths;
    }

    public void setMaxTermMonths(Integer maxTermMonths) {
        this.maxTermMonths = maxTermMonths;
    }

    public Integer getStepTermMonths() {
        return stepTermMonths;
    }

    public void setStepTermMonths(Integer stepTermMonths) {
        this.stepTermMonths = stepTermMonths;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public ProductApplicabilityDTO getApplicability() {
        return applicability;
    }

    public void setApplicability(ProductApplicabilityDTO applicability) {
        this.applicability = applicability;
    }

    public InterestRateDTO getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(InterestRateDTO interestRate) {
        this.interestRate = interestRate;
    }

    public BigDecimal getRateDelta() {
        return rateDelta;
    }

    public void setRateDelta(BigDecimal rateDelta) {
        this.rateDelta = rateDelta;
    }

    public BigDecimal getTargetRate() {
        return targetRate;
    }

    public void setTargetRate(BigDecimal targetRate) {
        this.targetRate = targetRate;
    }


    public ArrearsType getArrearsType() {
        return arrearsType;
    }

    public void setArrearsType(ArrearsType arrearsType) {
        this.arrearsType = arrearsType;
    }

    public BigDecimal getArrearsRate() {
        return arrearsRate;
    }

    public void setArrearsRate(BigDecimal arrearsRate) {
        this.arrearsRate = arrearsRate;
    }

    public Integer getArrearsTriggerCycle() {
        return arrearsTriggerCycle;
    }

    public void setArrearsTriggerCycle(Integer arrearsTriggerCycle) {
        this.arrearsTriggerCycle = arrearsTriggerCycle;
    }


    public InterestRateDTO getLinkedRate() {
        return linkedRate;
    }

    public void setLinkedRate(InterestRateDTO linkedRate) {
        this.linkedRate = linkedRate;
    }

    public Set<ProductFeeDTO> getProductFees() {
        return productFees;
    }

    /**
     * Replaces the set reference with the caller's own set, so later addProductFee calls write
     * into that set. Passing null makes addProductFee throw NullPointerException.
     */
    public void setProductFees(Set<ProductFeeDTO> productFees) {
        this.productFees = productFees;
    }

    public Set<ProductClassificationDTO> getProductClassifications() {
        return productClassifications;
    }

    public void setProductClassifications(Set<ProductClassificationDTO> productClassifications) {
        this.productClassifications = productClassifications;
    }

    public BigDecimal getChequeFee() {
        return chequeFee;
    }

    public void setChequeFee(BigDecimal chequeFee) {
        this.chequeFee = chequeFee;
    }

    public RecognitionModeEnum getRecognitionMode() {
        return recognitionMode;
    }

    public void setRecognitionMode(RecognitionModeEnum recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    public ArrearsInterestType getArrearsInterestType() {
        return arrearsInterestType;
    }

    public void setArrearsInterestType(ArrearsInterestType arrearsInterestType) {
        this.arrearsInterestType = arrearsInterestType;
    }

    public Boolean getGlobal() {
        return global;
    }

    public void setGlobal(Boolean global) {
        this.global = global;
    }

    public ChequeFeeType getChequeFeeType() {
        return chequeFeeType;
    }

    public void setChequeFeeType(ChequeFeeType chequeFeeType) {
        this.chequeFeeType = chequeFeeType;
    }

    /**
     * Adds to whatever set productFees currently refers to. A fee equal to one already present is
     * not added twice.
     */
    public void addProductFee(ProductFeeDTO productFeeDTO){
        productFees.add(productFeeDTO);
    }
}
