/*
 * Adds no members; all of its content comes from AbstractLookupDTO.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class ReceiptingBatchReasonCodeDTO extends AbstractLookupDTO
{

}
