/*
 * Describes one column of a collection file template by holding a single reference to a
 * CollectionFileColumnTemplateSourcePropertyDTO, stored and returned as given. It is the element
 * type of CollectionFileColumnTemplateDTO's columns list.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class CollectionFileColumnTemplateDescriptorDTO extends AbstractDTO {

	private CollectionFileColumnTemplateSourcePropertyDTO collectionFileColumnTemplateSourceProperty;

	public CollectionFileColumnTemplateSourcePropertyDTO getCollectionFileColumnTemplateSourceProperty() {
		return collectionFileColumnTemplateSourceProperty;
	}

	public void setCollectionFileColumnTemplateSourceProperty(
			CollectionFileColumnTemplateSourcePropertyDTO collectionFileColumnTemplateSourceProperty) {
		this.collectionFileColumnTemplateSourceProperty = collectionFileColumnTemplateSourceProperty;
	}

}
