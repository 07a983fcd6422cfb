/*
 * Statement line DTO with no fields of its own; all it carries comes from AbstractDTO.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class StatementLineDTO extends AbstractDTO {
}
