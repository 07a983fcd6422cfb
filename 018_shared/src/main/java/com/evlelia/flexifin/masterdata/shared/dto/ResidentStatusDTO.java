package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Master data DTO for Resident Status
 */
public class ResidentStatusDTO extends AbstractLookupDTO { }
