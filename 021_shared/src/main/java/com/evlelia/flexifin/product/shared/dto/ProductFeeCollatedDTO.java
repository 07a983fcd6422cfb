package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.CollectionFrequency;
import com.evlelia.flexifin.product.shared.FeeType;
import com.evlelia.flexifin.product.shared.RecognitionPlan;

/**
 * Transfer Object for <code>ProductFee</code>
 * <p/>
 * The product fee attributes, including its {@link ProductFeeValueDTO}, are
 * collated on this dto.
 */
public class ProductFeeCollatedDTO extends AbstractDTO {
  private Boolean inclusive;
  private Boolean enabled;
  private String name;
  private CollectionFrequency collectionFrequency;

  /**
   * When the collection fee will be allocated
   */
  public RecognitionPlan recognitionPlan;

  /**
   * When in the Loan Term the Loan Fee will be collected
   */
  public Long collectionNumber;

  public Long feeId;
  private Boolean useInterest;
  private Boolean useAval;
  private Boolean useInsurance;

  /**
   * The number of months this fee applies to, for example, insurance
   */
  private Integer months;

  /**
   * fee value
   */
  private ProductFeeValueDTO value;

  private FeeType type;

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * fee value
   * 
   * @return the value
   */
  public ProductFeeValueDTO getValue() {
    return value;
  }

  /**
   * @param value
   *          the value to set
   */
  public void setValue(ProductFeeValueDTO value) {
    this.value = value;
  }

  public Boolean getInclusive() {
    return inclusive;
  }

  public void setInclusive(Boolean inclusive) {
    this.inclusive = inclusive;
  }

  /**
   * @return the type
   */
  public FeeType getType() {
    return type;
  }

  /**
   * @param type
   *          the type to set
   */
  public void setType(FeeType type) {
    this.type = type;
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

  public Long getFeeId() {
    return feeId;
  }

  public void setFeeId(Long feeId) {
    this.feeId = feeId;
  }
}
