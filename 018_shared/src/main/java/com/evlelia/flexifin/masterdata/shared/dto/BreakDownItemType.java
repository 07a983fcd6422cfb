/*
 * A lookup type whose second constructor sets the name and the id in one step.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class BreakDownItemType extends AbstractLookupDTO {
	public BreakDownItemType() {
	}

	/**
	 * The primitive id is boxed when it is passed to setId, so an object built this way always has
	 * a non-null id.
	 */
	public BreakDownItemType(long id, String name) {
		setName(name);
		setId(id);
	}
}
