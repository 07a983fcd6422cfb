package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Transfer Object for <code>CollectionFileColumnTemplateSourceProperty</code>: a property that a
 * collection file column can be filled from.
 */
public class CollectionFileColumnTemplateSourcePropertyDTO extends AbstractLookupDTO {
}
