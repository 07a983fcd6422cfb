/*
 * A lookup entry that groups RecoveryReasonDTO items.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.ArrayList;
import java.util.List;

public class RecoveryReasonCategoryDTO extends AbstractLookupDTO {

	private List<RecoveryReasonDTO> recoveryReasons;
	
	public RecoveryReasonCategoryDTO() {
		// Starting with an empty list means getRecoveryReasons is non-null on a new object, so
		// callers can add to it at once.
		recoveryReasons = new ArrayList<RecoveryReasonDTO>();
	}

	public List<RecoveryReasonDTO> getRecoveryReasons() {
		return recoveryReasons;
	}

	/**
	 * Replaces the list reference and drops the constructor's list; passing null makes the getter
	 * return null.
	 */
	public void setRecoveryReasons(List<RecoveryReasonDTO> recoveryReasons) {
		this.recoveryReasons = recoveryReasons;
	}

	
}
