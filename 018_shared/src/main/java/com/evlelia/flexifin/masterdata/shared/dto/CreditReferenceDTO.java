package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

/**
 * Transfer Object for <code>CreditReference</code> of a loan application.
 */
public class CreditReferenceDTO extends AbstractDTO {

	private static final long serialVersionUID = 1L;

}
