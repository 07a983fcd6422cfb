/*
 * Holds one receipting batch: whether it is ad hoc, its employer and trading entity, its import
 * and post timestamps, counters and a total amount, a status and an optional due record. It also
 * holds the lines of the batch and the column layout used to read them. No method here derives the
 * counters or the total from batchItems. Whoever fills the batch must set them and keep them in
 * step with the lines.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingBatchStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ReceiptingBatchDTO extends AbstractDTO
{
	/**
	 * Defaults to false, so a new batch counts as not ad hoc until set otherwise.
	 */
	private Boolean adhocBatch = false;
	private ReceiptingBatchEmployerDTO employer;
	private DateTime importDate;
	/**
	 * The matched counts are primitive and start at 0, while the uploaded and imported counts are
	 * boxed and start null. A new batch therefore reports 0 for the first pair and null for the
	 * second.
	 */
	private int totalMatched;
	private int totalUnMatched;
	private Integer totalUploadedLines;
	private Integer totalImportedLines;
	/**
	 * Primitive, so it reads 0, never null, before it is set.
	 */
	private long totalAmount;
	private String creator;
	/**
	 * Joda DateTime values, so both timestamps carry a time of day as well as a date.
	 */
	private DateTime postDate;
	private ReceiptingBatchStatusEnum status;
	/**
	 * Both lists start empty, so getters on a new batch return an empty list, not null.
	 */
	private List<ReceiptingBatchLineDTO> batchItems = new ArrayList<>();
	private List<ReceiptingBatchColumnDescriptorDTO> receiptingColumns = new ArrayList<>();
	private ReceiptingDueDTO receiptingDue;
	private TradingEntityDTO tradingEntity;

	public Boolean getAdhocBatch()
	{
		return adhocBatch;
	}

	public void setAdhocBatch(Boolean adhocBatch)
	{
		this.adhocBatch = adhocBatch;
	}

	public DateTime getImportDate()
	{
		return importDate;
	}

	public void setImportDate(DateTime importDate)
	{
		this.importDate = importDate;
	}

	public int getTotalMatched()
	{
		return totalMatched;
	}

	public void setTotalMatched(int totalMatched)
	{
		this.totalMatched = totalMatched;
	}

	public int getTotalUnMatched()
	{
		return totalUnMatched;
	}

	public void setTotalUnMatched(int totalUnMatched)
	{
		this.totalUnMatched = totalUnMatched;
	}

	public Integer getTotalUploadedLines()
	{
		return totalUploadedLines;
	}

	public void setTotalUploadedLines(Integer totalUploadedLines)
	{
		this.totalUploadedLines = totalUploadedLines;
	}

	public Integer getTotalImportedLines()
	{
		return totalImportedLines;
	}

	public void setTotalImportedLines(Integer totalImportedLines)
	{
		this.totalImportedLines = totalImportedLines;
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public DateTime getPostDate()
	{
		return postDate;
	}

	public void setPostDate(DateTime postDate)
	{
		this.postDate = postDate;
	}

	public ReceiptingBatchStatusEnum getStatus()
	{
		return status;
	}

	public void setStatus(ReceiptingBatchStatusEnum status)
	{
		this.status = status;
	}

	public List<ReceiptingBatchLineDTO> getBatchItems()
	{
		return batchItems;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes to that list show up in the
	 * batch; passing null makes getBatchItems return null.
	 */
	public void setBatchItems(List<ReceiptingBatchLineDTO> batchItems)
	{
		this.batchItems = batchItems;
	}

	public ReceiptingBatchEmployerDTO getEmployer()
	{
		return employer;
	}

	public void setEmployer(ReceiptingBatchEmployerDTO employer)
	{
		this.employer = employer;
	}

	public List<ReceiptingBatchColumnDescriptorDTO> getReceiptingColumns()
	{
		return receiptingColumns;
	}

	/**
	 * Stores the caller's list directly; the columns give each position its
	 * ReceiptingItemProperty.
	 */
	public void setReceiptingColumns(List<ReceiptingBatchColumnDescriptorDTO> receiptingColumns)
	{
		this.receiptingColumns = receiptingColumns;
	}

	public long getTotalAmount()
	{
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount)
	{
		this.totalAmount = totalAmount;
	}

	public TradingEntityDTO getTradingEntity()
	{
		return tradingEntity;
	}

	public void setTradingEntity(TradingEntityDTO tradingEntity)
	{
		this.tradingEntity = tradingEntity;
	}

	public ReceiptingDueDTO getReceiptingDue()
	{
		return receiptingDue;
	}

	public void setReceiptingDue(ReceiptingDueDTO receiptingDue)
	{
		this.receiptingDue = receiptingDue;
	}
}
