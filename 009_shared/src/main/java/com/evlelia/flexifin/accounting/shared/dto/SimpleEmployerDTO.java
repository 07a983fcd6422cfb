/*
 * Employer lookup type that adds nothing to its lookup base, so all its state is inherited.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class SimpleEmployerDTO extends AbstractLookupDTO {

}
