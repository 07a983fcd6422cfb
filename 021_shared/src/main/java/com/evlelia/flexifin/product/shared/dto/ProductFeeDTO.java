package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.ArrearsType;
import com.evlelia.flexifin.product.shared.CollectionFrequency;
import com.evlelia.flexifin.product.shared.RecognitionPlan;

import org.joda.time.DateTime;

/**
 * Transfer Object for <code>ProductFee</code>
 */
public class ProductFeeDTO extends AbstractDTO {
  private LoanProductDTO product;
  private FeeDTO fee;
  private DateTime fromDate;
  private DateTime toDate;

  /**
   * Optional per-product override of the fee's value. Read it through getUtilizedFeeValue so the
   * fallback to the fee applies.
   */
  private FeeValueDTO feeValue;

  private String name;
  private CollectionFrequency collectionFrequency;
  private ArrearsType arrearsType;

  /**
   * When the collection fee will be allocated
   */
  public RecognitionPlan recognitionPlan;

  /**
   * When in the Loan Term the Loan Fee will be collected
   */
  public Long collectionNumber;
  /**
   * These flags are Boolean objects, so null is a third state apart from false. Unboxing one
   * without a null check throws a NullPointerException.
   */
  private Boolean useInterest;
  private Boolean useAval;
  private Boolean useInsurance;
  private Boolean allocate;
  /**
   * The number of months this fee applies to, for example, insurance
   */
  private Integer months;

  /**
   * @return the arrearsType
   */
  public ArrearsType getArrearsType() {
    return arrearsType;
  }

  /**
   * @param arrearsType
   *          the arrearsType to set
   */
  public void setArrearsType(ArrearsType arrearsType) {
    this.arrearsType = arrearsType;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name
   *          the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the collectionFrequency
   */
  public CollectionFrequency getCollectionFrequency() {
    return collectionFrequency;
  }

  /**
   * @param collectionFrequency
   *          the collectionFrequency to set
   */
  public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
    this.collectionFrequency = collectionFrequency;
  }

  /**
   * @return the recognitionPlan
   */
  public RecognitionPlan getRecognitionPlan() {
    return recognitionPlan;
  }

  /**
   * @param recognitionPlan
   *          the recognitionPlan to set
   */
  public void setRecognitionPlan(RecognitionPlan recognitionPlan) {
    this.recognitionPlan = recognitionPlan;
  }

  /**
   * @return the collectionNumber
   */
  public Long getCollectionNumber() {
    return collectionNumber;
  }

  /**
   * @param collectionNumber
   *          the collectionNumber to set
   */
  public void setCollectionNumber(Long collectionNumber) {
    this.collectionNumber = collectionNumber;
  }

  /**
   * Null here means either that no fee is attached or that the fee itself has no inclusive value.
   */
  public Boolean getInclusive() {
    return fee != null ? fee.getInclusive() : null;

  }

  /**
   * Inclusive is not stored on this object. It is written through to the attached FeeDTO, so every
   * holder of that same fee instance sees the change. When no fee is attached the call does
   * nothing and the value is dropped, so attach the fee before setting this.
   */
  public void setInclusive(Boolean inclusive) {
    if (this.fee != null) {
      this.fee.setInclusive(inclusive);
    }
  }

  public ProductFeeDTO() {

  }

  /**
   * @param id
   * @param version
   */
  public ProductFeeDTO(Long id, Integer version) {
    super(id, version);
  }

  /**
   * @return the product
   */
  public LoanProductDTO getProduct() {
    return product;
  }

  /**
   * @param product
   *          the product to set
   */
  public void setProduct(LoanProductDTO product) {
    this.product = product;
  }

  /**
   * @return the fee
   */
  public FeeDTO getFee() {
    return fee;
  }

  /**
   * @param fee
   *          the fee to set
   */
  public void setFee(FeeDTO fee) {
    this.fee = fee;
  }

  /**
   * @return the fromDate
   */
  public DateTime getFromDate() {
    return fromDate;
  }

  /**
   * @param fromDate
   *          the fromDate to set
   */
  public void setFromDate(DateTime fromDate) {
    this.fromDate = fromDate;
  }

  /**
   * @return the toDate
   */
  public DateTime getToDate() {
    return toDate;
  }

  /**
   * @param toDate
   *          the toDate to set
   */
  public void setToDate(DateTime toDate) {
    this.toDate = toDate;
  }

  /**
   * @return the feeValue
   */
  public FeeValueDTO getFeeValue() {
    return feeValue;
  }

  /**
   * @param feeValue
   *          the feeValue to set
   */
  public void setFeeValue(FeeValueDTO feeValue) {
    this.feeValue = feeValue;
  }

  /**
   * Returns the fee value used
   * 
   * @return the product fee value if set, otherwise the fee's value
   */
  public FeeValueDTO getUtilizedFeeValue() {
    // A value set on this product fee takes precedence over the fee's own value. The fee's value
    // is only the fallback, and null comes back only when neither is present.
    if (feeValue != null) {
      return feeValue;
    } else if (fee != null) {
      return fee.getValue();
    }

    return null;
  }

  /**
   * @return the useInterest
   */
  public Boolean getUseInterest() {
    return useInterest;
  }

  /**
   * @param useInterest
   *          the useInterest to set
   */
  public void setUseInterest(Boolean useInterest) {
    this.useInterest = useInterest;
  }

  /**
   * @return the useAval
   */
  public Boolean getUseAval() {
    return useAval;
  }

  /**
   * @param useAval
   *          the useAval to set
   */
  public void setUseAval(Boolean useAval) {
    this.useAval = useAval;
  }

  /**
   * @return the useInsurance
   */
  public Boolean getUseInsurance() {
    return useInsurance;
  }

  /**
   * @param useInsurance
   *          the useInsurance to set
   */
  public void setUseInsurance(Boolean useInsurance) {
    this.useInsurance = useInsurance;
  }

  public Boolean getAllocate() {
    return allocate;
  }

  public void setAllocate(Boolean allocate) {
    this.allocate = allocate;
  }

  /**
   * @return the months
   */
  public Integer getMonths() {
    return months;
  }

  /**
   * @param months
   *          the months to set
   */
  public void setMonths(Integer months) {
    this.months = months;
  }
}
