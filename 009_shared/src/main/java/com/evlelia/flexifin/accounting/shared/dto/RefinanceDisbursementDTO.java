package com.evlelia.flexifin.accounting.shared.dto;

public class RefinanceDisbursementDTO extends DisbursementDTO
{

	/**
	 * The disbursement is a payment from the a particular account to another
	 */
	private Long sourceAccountId;

	/**
	 * This is the disbursment source chart id
	 */
	private Long sourceChartId;

	/**
	 * This is the disbursment source description
	 */
	private String sourceDescription;

	private Long refinanceQuoteId;

	public Long getSourceAccountId()
	{
		return sourceAccountId;
	}

	public void setSourceAccountId(Long sourceAccountId)
	{
		this.sourceAccountId = sourceAccountId;
	}

	public Long getSourceChartId()
	{
		return sourceChartId;
	}

	public void setSourceChartId(Long sourceChartId)
	{
		this.sourceChartId = sourceChartId;
	}

	public String getSourceDescription()
	{
		return sourceDescription;
	}

	public void setSourceDescription(String sourceDescription)
	{
		this.sourceDescription = sourceDescription;
	}

	public Long getRefinanceQuoteId()
	{
		return refinanceQuoteId;
	}

	public void setRefinanceQuoteId(Long refinanceQuoteId)
	{
		this.refinanceQuoteId = refinanceQuoteId;
	}
}
