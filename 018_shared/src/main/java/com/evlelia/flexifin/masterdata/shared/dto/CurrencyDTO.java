/*
 * A lookup entry for a currency that adds a code string to the base lookup.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class CurrencyDTO extends AbstractLookupDTO {
	
	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	

}
