/*
 * Describes one line of a refinance. It pairs the refinance settings and an agreement term with
 * the line's amount and unallocated amount, whether it is waived and can be waived, a description
 * and an id.
 */
package com.evlelia.flexifin.accounting.shared.dto;

public class RefinanceLineDTO
{
	private RefinanceDTO refinanceDTO;
	private AgreementTermDTO agreementTermDTO;
	/**
	 * Primitive fields, so the amounts and the id start at 0 and both flags start false, never
	 * null.
	 */
	private long amount;
	private long unallocated;
	/**
	 * Nothing here ties waived to canWaive; a line can be set waived while canWaive is false.
	 */
	private boolean waived;
	private boolean canWaive;
	private String description;
	/**
	 * A primitive long, so an unset id reads 0 and is not null.
	 */
	private long id;

	public RefinanceDTO getRefinanceDTO()
	{
		return refinanceDTO;
	}

	public void setRefinanceDTO(RefinanceDTO refinanceDTO)
	{
		this.refinanceDTO = refinanceDTO;
	}

	public AgreementTermDTO getAgreementTermDTO()
	{
		return agreementTermDTO;
	}

	public void setAgreementTermDTO(AgreementTermDTO agreementTermDTO)
	{
		this.agreementTermDTO = agreementTermDTO;
	}

	public long getAmount()
	{
		return amount;
	}

	public void setAmount(long amount)
	{
		this.amount = amount;
	}

	public long getUnallocated()
	{
		return unallocated;
	}

	public void setUnallocated(long unallocated)
	{
		this.unallocated = unallocated;
	}

	public boolean isWaived()
	{
		return waived;
	}

	public void setWaived(boolean waived)
	{
		this.waived = waived;
	}

	public boolean isCanWaive()
	{
		return canWaive;
	}

	public void setCanWaive(boolean canWaive)
	{
		this.canWaive = canWaive;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}
}
