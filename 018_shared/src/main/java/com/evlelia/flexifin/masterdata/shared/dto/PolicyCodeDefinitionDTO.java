/*
 * Declares no fields beyond its serial version; every value comes from the inherited lookup type.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Transfer Object for <code>PolicyCodeDefinition</code>.
 */
public class PolicyCodeDefinitionDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

}
