/*
 * Describes one cost on a quote: its type, whether it can be waived and was waived, its amount and
 * a list of breakdowns that addBreakdown appends to.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;
import java.util.List;

public class QuoteCostDTO extends AbstractDTO
{
	private CostTypeEnum costType;

	/**
	 * Both flags are boxed with no default, so they read null until set.
	 */
	private Boolean isWaivable;

	private Boolean isWaived;

	private Long amount;

	/**
	 * Starts empty, so addBreakdown works on a new object.
	 */
	private List<BreakdownDTO> breakdowns = new ArrayList<BreakdownDTO>();

	public CostTypeEnum getCostType()
	{
		return costType;
	}

	public void setCostType(CostTypeEnum costType)
	{
		this.costType = costType;
	}

	public Boolean getWaivable()
	{
		return isWaivable;
	}

	public void setWaivable(Boolean waivable)
	{
		isWaivable = waivable;
	}

	public Boolean getWaived()
	{
		return isWaived;
	}

	public void setWaived(Boolean waived)
	{
		isWaived = waived;
	}

	public Long getAmount()
	{
		return amount;
	}

	public void setAmount(Long amount)
	{
		this.amount = amount;
	}

	public List<BreakdownDTO> getBreakdowns()
	{
		return breakdowns;
	}

	/**
	 * Stores the caller's list itself, so later addBreakdown calls add to that list, and fail if
	 * null was passed.
	 */
	public void setBreakdowns(List<BreakdownDTO> breakdowns)
	{
		this.breakdowns = breakdowns;
	}

	public void addBreakdown(BreakdownDTO breakdown)
	{
		breakdowns.add(breakdown);
	}
}
