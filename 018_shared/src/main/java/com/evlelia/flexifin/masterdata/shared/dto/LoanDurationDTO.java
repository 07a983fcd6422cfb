/*
 * Pairs a length with a LoanDurationTypeDTO, so a number such as 12 has meaning only when read
 * together with its type. Both are plain nullable fields with no checks.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class LoanDurationDTO extends AbstractDTO {

	private Integer duration;
	private LoanDurationTypeDTO loanDurationType;

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public LoanDurationTypeDTO getLoanDurationType() {
		return loanDurationType;
	}

	public void setLoanDurationType(LoanDurationTypeDTO loanDurationType) {
		this.loanDurationType = loanDurationType;
	}
	

}
