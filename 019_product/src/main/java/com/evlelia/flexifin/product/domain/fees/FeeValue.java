/*
 * Embeddable pair of a fee value type and a decimal value, stored in the value_type and value
 * columns, with equality on both.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.product.shared.FeeValueType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

/**
 * Represents a single fee value
 */
@Embeddable
public class FeeValue {
	
	/**
	 * The mapping annotations sit on the getters, so JPA reads and writes these fields through
	 * them.
	 */
	private FeeValueType valueType;
	private BigDecimal value;

	@Column(name="value_type")
	@Enumerated(EnumType.STRING)
	public FeeValueType getValueType() {
		return valueType;
	}

	public void setValueType(FeeValueType valueType) {
		this.valueType = valueType;
	}

	/**
	 * Holds up to 19 digits, 9 of them after the point.
	 */
	@Column(name="value", precision=19, scale=9)
	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	/**
	 * Not persisted: when the value type reports hasAmount, the value is truncated to a long
	 * (12.75 gives 12); otherwise the result is 0.
	 */
	@Transient
	public Long getAmount() {
		return valueType.hasAmount() ? value.longValue() : 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FeeValue))
			return false;

		FeeValue feeValue = (FeeValue) o;

		if (valueType != feeValue.valueType)
			return false;
		if (value != null ? !value.equals(feeValue.value)
				: feeValue.value != null)
			return false;

		return true;
	}

	/**
	 * Uses the same two fields as equals, so equal values hash alike.
	 */
	@Override
	public int hashCode() {
		int result = valueType != null ? valueType.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}
	
}
