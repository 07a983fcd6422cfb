/*
 * Names a transaction chart by adding a name to what AbstractIdDTO holds; TxLineDTO refers to it.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;

public class TxChartDTO extends AbstractIdDTO {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
