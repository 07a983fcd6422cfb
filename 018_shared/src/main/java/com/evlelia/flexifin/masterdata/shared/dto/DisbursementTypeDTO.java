/*
 * Names a disbursement type through the inherited lookup fields and lists its options. The list is
 * null until setDisbursementOptions is called, and the getter returns the stored list itself.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.List;

public class DisbursementTypeDTO extends AbstractLookupDTO {

	private List<DisbursementOptionDTO> disbursementOptions;
	
	public DisbursementTypeDTO() {
		super();
	}
	
	public List<DisbursementOptionDTO> getDisbursementOptions() {
		return disbursementOptions;
	}
	
	public void setDisbursementOptions(List<DisbursementOptionDTO> disbursementOptions) {
		this.disbursementOptions = disbursementOptions;
	}
	
}
