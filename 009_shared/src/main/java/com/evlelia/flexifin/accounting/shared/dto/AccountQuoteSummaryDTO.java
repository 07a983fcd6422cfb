package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Quote summary
 * 
 */
public class AccountQuoteSummaryDTO extends AbstractDTO {
	private List<QuoteDisbursementDTO> quoteDisbursements;
	private Long amountLeftToDisburse;


	public AccountQuoteSummaryDTO() {
		quoteDisbursements = new ArrayList<QuoteDisbursementDTO>();
	}
	/**
	 * @return the quoteDisbursements
	 */
	public List<QuoteDisbursementDTO> getQuoteDisbursements() {
		return quoteDisbursements;
	}
	/**
	 * @param quoteDisbursements the quoteDisbursements to set
	 */
	public void setQuoteDisbursements(List<QuoteDisbursementDTO> quoteDisbursements) {
		this.quoteDisbursements = quoteDisbursements;
	}
	/**
	 * @return the amountLeftToDisburse
	 */
	public Long getAmountLeftToDisburse() {
		return amountLeftToDisburse;
	}
	/**
	 * @param amountLeftToDisburse the amountLeftToDisburse to set
	 */
	public void setAmountLeftToDisburse(Long amountLeftToDisburse) {
		this.amountLeftToDisburse = amountLeftToDisburse;
	}
}
