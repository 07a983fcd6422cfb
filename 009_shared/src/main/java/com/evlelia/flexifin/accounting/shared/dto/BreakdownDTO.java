/*
 * Records one portion of an amount: its portion type, the amount, waivable and waived flags, and a
 * linked QuoteCostDTO.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.PortionTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

public class BreakdownDTO extends AbstractDTO {

    private PortionTypeEnum portionType;
    /**
     * The fields are named isWaivable and isWaived, but the accessors isWaivable/setWaivable and
     * isWaived/setWaived expose JavaBeans properties named waivable and waived. Both flags default
     * to false and are set independently of each other.
     */
    private boolean isWaivable;
    private boolean isWaived;
    private Long amount;
    private QuoteCostDTO quoteCost;

    public PortionTypeEnum getPortionType() {
        return portionType;
    }

    public void setPortionType(PortionTypeEnum portionType) {
        this.portionType = portionType;
    }

    public boolean isWaivable() {
        return isWaivable;
    }

    public void setWaivable(boolean waivable) {
        isWaivable = waivable;
    }

    public boolean isWaived() {
        return isWaived;
    }

    public void setWaived(boolean waived) {
        isWaived = waived;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public QuoteCostDTO getQuoteCost() {
        return quoteCost;
    }

    public void setQuoteCost(QuoteCostDTO quoteCost) {
        this.quoteCost = quoteCost;
    }
}
