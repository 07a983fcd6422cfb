package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.FeeValueType;

import java.math.BigDecimal;

/**
 * Transfer Object for <code>ProductFeeValueDTO</code>
 */
public class ProductFeeValueDTO extends AbstractDTO {

  /**
   * Fee value
   */
  private BigDecimal value;

  private FeeValueType valueType;

  /**
   * @return the value
   */
  public BigDecimal getValue() {
    return value;
  }

  /**
   * @param value
   *          the value to set
   */
  public void setValue(BigDecimal value) {
    this.value = value;
  }

  /**
   * @return the valueType
   */
  public FeeValueType getValueType() {
    return valueType;
  }

  /**
   * @param valueType
   *          the valueType to set
   */
  public void setValueType(FeeValueType valueType) {
    this.valueType = valueType;
  }

}
