/*
 * Holds the name of a courier company.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class CourierCompanyDTO extends AbstractDTO {

    /**
     * The name of the Courier Company.
     */
    String name;

    public String getName() {
        return name;
    }

    /**
     * The name field has package access, so code in this package can set it without this setter.
     */
    public void setName(String name) {
        this.name = name;
    }
}
