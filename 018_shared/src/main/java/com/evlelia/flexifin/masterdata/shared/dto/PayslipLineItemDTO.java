/*
 * Pairs a line-item definition with its amount. The amount is a primitive long, so it starts at 0
 * and cannot be null, which means an unset amount and a zero amount look the same.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class PayslipLineItemDTO extends AbstractDTO {

	private long value;
	private PayslipLineItemDefinitionDTO payslipLineItemDefinition;

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public PayslipLineItemDefinitionDTO getPayslipLineItemDefinition() {
		return payslipLineItemDefinition;
	}

	public void setPayslipLineItemDefinition(
			PayslipLineItemDefinitionDTO payslipLineItemDefinition) {
		this.payslipLineItemDefinition = payslipLineItemDefinition;
	}

}
