/*
 * Plain record for a trading entity that holds its name and an identifier string on top of the
 * AbstractDTO base, with both fields null until set.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class TradingEntityDTO extends AbstractDTO {

    private String name;
    private String entityIdentifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }
}
