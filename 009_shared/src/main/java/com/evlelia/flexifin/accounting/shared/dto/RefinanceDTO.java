/*
 * Holds the settings for a refinance: the penalty days, whether the penalty is capped, and whether
 * pending instalments are left out. All three are boxed and stay null until set, unlike
 * PrincipalDTO's refinance penalty days, which start at 0.
 */
package com.evlelia.flexifin.accounting.shared.dto;

public class RefinanceDTO
{

	private Integer penaltyDays;
	private Boolean penaltyCapped;
	private Boolean excludePendingInstalments;

	public Integer getPenaltyDays()
	{
		return penaltyDays;
	}

	public void setPenaltyDays(Integer penaltyDays)
	{
		this.penaltyDays = penaltyDays;
	}

	public Boolean getPenaltyCapped()
	{
		return penaltyCapped;
	}

	public void setPenaltyCapped(Boolean penaltyCapped)
	{
		this.penaltyCapped = penaltyCapped;
	}

	public Boolean getExcludePendingInstalments()
	{
		return excludePendingInstalments;
	}

	public void setExcludePendingInstalments(Boolean excludePendingInstalments)
	{
		this.excludePendingInstalments = excludePendingInstalments;
	}
}
