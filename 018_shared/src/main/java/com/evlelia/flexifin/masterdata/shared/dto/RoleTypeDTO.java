/*
 * Lookup record for a role type that adds nothing to its base.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class RoleTypeDTO extends AbstractLookupDTO {
}
