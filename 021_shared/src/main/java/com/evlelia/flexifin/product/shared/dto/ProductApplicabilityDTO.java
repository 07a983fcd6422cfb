/*
 * A lookup entry with id, version and name. The constructor passes null for AbstractLookupDTO's
 * third argument.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class ProductApplicabilityDTO extends AbstractLookupDTO {


    public ProductApplicabilityDTO(Long id, Integer version, String name) {
        super(id, version, null, name);
    }

    public ProductApplicabilityDTO() {
    }
}
