/*
 * Maps a column position in a receipting batch to the receipting item property that column holds.
 * The position is a boxed Integer and is null until set.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingItemProperty;
import com.evlelia.flexifin.dto.AbstractDTO;

public class ReceiptingBatchColumnDescriptorDTO extends AbstractDTO
{
	private Integer position;
	private ReceiptingItemProperty propertyName;

	public Integer getPosition()
	{
		return position;
	}

	public void setPosition(Integer position)
	{
		this.position = position;
	}

	public ReceiptingItemProperty getPropertyName()
	{
		return propertyName;
	}

	public void setPropertyName(ReceiptingItemProperty propertyName)
	{
		this.propertyName = propertyName;
	}
}
