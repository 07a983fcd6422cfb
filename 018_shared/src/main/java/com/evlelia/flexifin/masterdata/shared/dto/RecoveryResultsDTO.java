package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Master data DTO for Recovery Result
 */
public class RecoveryResultsDTO extends AbstractLookupDTO {
}
