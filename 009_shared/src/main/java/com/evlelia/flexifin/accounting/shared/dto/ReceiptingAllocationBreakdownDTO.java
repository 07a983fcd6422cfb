/*
 * Holds one named amount of a receipting allocation breakdown: a name paired with a Long amount,
 * both null until set.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ReceiptingAllocationBreakdownDTO extends AbstractDTO {
    private String name;
    private Long amount;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }
}
