package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.List;

/**
 * Grouping of AccountReasonCodes shown on the user interface
 * 
 */
public class AccountReasonCodeCategoryDTO extends AbstractLookupDTO {
	private Boolean active;
	private List<AccountReasonCodeDTO> reasons;

	/**
	 * @return the active
	 */
	public Boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * @return the reasons
	 */
	public List<AccountReasonCodeDTO> getReasons() {
		return reasons;
	}

	/**
	 * @param reasons the reasons to set
	 */
	public void setReasons(List<AccountReasonCodeDTO> reasons) {
		this.reasons = reasons;
	}


}
