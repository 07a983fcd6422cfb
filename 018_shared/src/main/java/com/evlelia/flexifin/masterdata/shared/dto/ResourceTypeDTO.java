package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Master data DTO for ResourceType
 */
public class ResourceTypeDTO extends AbstractLookupDTO {
}
