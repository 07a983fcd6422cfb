/*
 * Describes one named kind of payslip line item with its item type and a weight percentage; the
 * fields are independent and unchecked, so any may be null.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>PayslipLineItemDefinition</code> of an employer.
 */
public class PayslipLineItemDefinitionDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private String name;
	private PayslipLineItemTypeDTO payslipLineItemType;
	/**
	 * Float rather than a primitive, so a missing weight stays null; no range is enforced here.
	 */
	private Float weightPercent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PayslipLineItemTypeDTO getPayslipLineItemType() {
		return payslipLineItemType;
	}

	public void setPayslipLineItemType(PayslipLineItemTypeDTO payslipLineItemType) {
		this.payslipLineItemType = payslipLineItemType;
	}

	public Float getWeightPercent() {
		return weightPercent;
	}

	public void setWeightPercent(Float weightPercent) {
		this.weightPercent = weightPercent;
	}
}
