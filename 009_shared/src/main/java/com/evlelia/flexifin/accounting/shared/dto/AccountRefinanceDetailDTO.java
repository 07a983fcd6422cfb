package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RefinanceBreakdownDTO;

import java.util.List;

/**
 * Details of an account's refinance loans
 *
 */
public class AccountRefinanceDetailDTO extends AbstractIdDTO {

	String name;
	Long refinanceBalance;

	List<RefinanceBreakdownDTO>refinanceBreakdownDTOs;//breakdown of components of refinance

	public AccountRefinanceDetailDTO() {
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the refinanceBalance
	 */
	public long getRefinanceBalance() {
		// Unset reads as zero, so callers cannot tell a missing balance from a zero one, and the
		// primitive return never unboxes null.
		return refinanceBalance == null ? 0L : refinanceBalance;
	}
	/**
	 * @param refinanceBalance the refinanceBalance to set
	 */
	public void setRefinanceBalance(long refinanceBalance) {
		this.refinanceBalance = refinanceBalance;
	}


	/**
	 * @param refinanceBalance the refinanceBalance to set
	 */
	public void setRefinanceBalance(Long refinanceBalance) {
		// This boxed overload is the only way to clear the balance back to null; a literal null
		// resolves here because long cannot hold it.
		this.refinanceBalance = refinanceBalance;
	}


	/**
	 * @return the refinanceBreakdownDTOs
	 */
	public List<RefinanceBreakdownDTO> getRefinanceBreakdownDTOs() {
		return refinanceBreakdownDTOs;
	}


	/**
	 * @param refinanceBreakdownDTOs the refinanceBreakdownDTOs to set
	 */
	public void setRefinanceBreakdownDTOs(
			List<RefinanceBreakdownDTO> refinanceBreakdownDTOs) {
		this.refinanceBreakdownDTOs = refinanceBreakdownDTOs;
	}
}
