/*
 * Carries one payslip for transfer: its line items, an affordability figure and the date it
 * applies from. All three are plain fields with no defaults, so each may be null until set.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import java.util.List;
import org.joda.time.DateTime;

/**
 * Transfer Object for <code>Payslip</code>.
 */
public class PayslipDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

	private List<PayslipLineItemDTO> payslipLineItems;
	/**
	 * Boxed Long, so an unset affordability is null rather than zero.
	 */
	private Long affordability;
	private DateTime fromDate;

	public List<PayslipLineItemDTO> getPayslipLineItems() {
		return payslipLineItems;
	}

	public void setPayslipLineItems(List<PayslipLineItemDTO> payslipLineItems) {
		this.payslipLineItems = payslipLineItems;
	}

	public Long getAffordability() {
		return affordability;
	}

	public void setAffordability(Long affordability) {
		this.affordability = affordability;
	}

	public DateTime getFromDate() {
		return fromDate;
	}

	public void setFromDate(DateTime fromDate) {
		this.fromDate = fromDate;
	}
}
