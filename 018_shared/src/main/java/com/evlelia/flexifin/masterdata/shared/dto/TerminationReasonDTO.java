package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

/**
 * Master data DTO for Termination reason
 */
public class TerminationReasonDTO extends AbstractLookupDTO {
}
