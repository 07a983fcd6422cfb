/*
 * Extends AbstractLookupDTO with an ordered list of column descriptors. The setter keeps the
 * caller's list reference, so later edits to that list show through getColumns.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

import java.util.List;

public class CollectionFileColumnTemplateDTO extends AbstractLookupDTO {

	private List<CollectionFileColumnTemplateDescriptorDTO> columns;

	public List<CollectionFileColumnTemplateDescriptorDTO> getColumns() {
		return columns;
	}

	public void setColumns(
			List<CollectionFileColumnTemplateDescriptorDTO> columns) {
		this.columns = columns;
	}

}
