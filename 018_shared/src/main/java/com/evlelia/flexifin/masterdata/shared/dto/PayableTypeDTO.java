/*
 * Carries a lookup entry together with the bank accounts tied to it; the list starts null, and the
 * setter and getter pass the same list reference through unchanged.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;
import java.util.List;

/**
 * Transfer Object for <code>PayableType</code>.
 */
public class PayableTypeDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

	private List<BankAccountDTO> bankAccounts;

	public List<BankAccountDTO> getBankAccounts() {
		return bankAccounts;
	}

	public void setBankAccounts(List<BankAccountDTO> bankAccounts) {
		this.bankAccounts = bankAccounts;
	}
}
