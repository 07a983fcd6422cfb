/*
 * Adds no fields of its own; a permission is carried wholly by the inherited lookup fields.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Transfer Object for <code>Permission</code>.
 */
public class PermissionDTO extends AbstractLookupDTO {

	private static final long serialVersionUID = 1L;

}
