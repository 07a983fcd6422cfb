/*
 * Holds a refund: the client, the account id and the refund amount, along with the id inherited
 * from AbstractIdDTO.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractIdDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;

public class RefundDTO extends AbstractIdDTO
{
	/**
	 * These fields are public, so callers can change them directly as well as through the
	 * accessors.
	 */
	public PayrollDeductionClientDTO clientDTO;
	public Long accountId;
	public Long refundAmount;

	/**
	 * The accessor pair is named client while the field is clientDTO, so tools that bind by
	 * property name see "client".
	 */
	public PayrollDeductionClientDTO getClient()
	{
		return clientDTO;
	}

	public void setClient(PayrollDeductionClientDTO client)
	{
		this.clientDTO = client;
	}

	public Long getAccountId()
	{
		return accountId;
	}

	public void setAccountId(Long accountId)
	{
		this.accountId = accountId;
	}

	public Long getRefundAmount()
	{
		return refundAmount;
	}

	public void setRefundAmount(Long refundAmount)
	{
		this.refundAmount = refundAmount;
	}
}
