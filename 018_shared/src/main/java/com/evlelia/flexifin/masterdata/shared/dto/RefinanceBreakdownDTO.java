/*
 * Carries one line of a refinance breakdown: its item type, its amount, whether it may be waived
 * and whether it was, and the id of the refinance line it belongs to.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class RefinanceBreakdownDTO extends AbstractDTO {
    private BreakDownItemType type;
    private Long amount;
    /**
     * canWaive and waived are package-private, unlike the other fields, and are Boolean objects,
     * so either reads as null until set.
     */
    Boolean canWaive;
    Boolean waived;
    private Long refinanceLineId;

    public BreakDownItemType getType() { return type; }
    public void setType(BreakDownItemType type) { this.type = type; }

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }

    public Boolean getCanWaive() { return canWaive; }
    public void setCanWaive(Boolean canWaive) { this.canWaive = canWaive; }

    public Boolean getWaived() { return waived; }
    public void setWaived(Boolean waived) { this.waived = waived; }

    public Long getRefinanceLineId() { return refinanceLineId; }
    public void setRefinanceLineId(Long refinanceLineId) {this.refinanceLineId = refinanceLineId; }
}
