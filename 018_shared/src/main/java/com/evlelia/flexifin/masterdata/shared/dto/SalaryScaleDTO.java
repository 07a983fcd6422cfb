package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>SalaryScale</code> of an employer.
 */
public class SalaryScaleDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

}
