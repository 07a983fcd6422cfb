/*
 * Declares receipting operations across a batch's life: creating and updating batches, keeping
 * reusable column templates, adding, reading and deleting batch lines, and setting columns and a
 * post date. It also covers allocating lines to accounts or to a suspense account, rejecting,
 * auto-allocating and posting a batch. Orchestrated methods take a process instance id, an event
 * name and a parameter map, while the rest take ids or DTOs directly. Lines and allocations can be
 * fetched at a requested level, and the interface also inherits the members of PingService.
 */
package com.evlelia.flexifin.accounting.shared.service;

import com.evlelia.flexifin.accounting.shared.dto.ReceiptingAllocationDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingAllocationStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingMatchStatusEnum;
import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public interface ReceiptingService extends PingService {

	public static final String serviceName = "ReceiptingService";
	
	@ParamNames("receiptingBatchId")
	public ReceiptingBatchDTO fetchReceiptingBatch(Long receiptingBatchId);
	public List<ReceiptingBatchDTO> fetchListReceiptingBatch();
	@ParamNames("receiptingBatchDTO")
	public ReceiptingBatchDTO createBatch(ReceiptingBatchDTO receiptingBatchDTO);
	@ParamNames("receiptingBatchDTO")
	public ReceiptingBatchDTO updateReceiptingBatch(ReceiptingBatchDTO receiptingBatchDTO);
	
	public List<ReceiptingBatchColumnTemplateDTO> fetchListReceiptingBatchColumnTemplate();
	@ParamNames("columnTemplateId")
	public ReceiptingBatchColumnTemplateDTO fetchReceiptingBatchColumnTemplate(Long columnTemplateId);
	@ParamNames("columnTemplateDTO")
	public ReceiptingBatchColumnTemplateDTO createReceiptingBatchColumnTemplate(ReceiptingBatchColumnTemplateDTO columnTemplateDTO);
	@ParamNames("columnTemplateDTO")
	public ReceiptingBatchColumnTemplateDTO updateReceiptingBatchColumnTemplate(ReceiptingBatchColumnTemplateDTO columnTemplateDTO);
	@ParamNames("columnTemplateId")
	public void deleteReceiptingBatchColumnTemplate(Long columnTemplateId);

	/**
	 * Updates one line from its DTO and returns a line DTO, while createReceiptingBatchItems below
	 * adds a list of lines under a batch id and returns nothing.
	 */
	@ParamNames("receiptingBatchLineDTO")
	public ReceiptingBatchLineDTO updateReceiptingBatchItem(ReceiptingBatchLineDTO receiptingBatchLineDTO);
	@ParamNames({"receiptingBatchId","itemDTOs"})
	public void createReceiptingBatchItems(Long receiptingBatchId, List<ReceiptingBatchLineDTO> itemDTOs);
	@ParamNames("receiptingBatchItemId")
	public ReceiptingBatchLineDTO fetchReceiptingBatchLine(Long receiptingBatchItemId);	
	/**
	 * The level is a boxed Long here, unlike fetchReceiptingBatchLines below, whose returnLevel is
	 * a primitive int and so can never be null.
	 */
	@ParamNames({"receiptingBatchItemId","level"})
	public ReceiptingBatchLineDTO fetchReceiptingBatchLineForLevel(Long receiptingBatchItemId, Long level);
	@ParamNames({"receiptingBatchId","returnLevel"})
	public List<ReceiptingBatchLineDTO> fetchReceiptingBatchLines(Long receiptingBatchId, int returnLevel);
	/**
	 * Takes a batch id rather than a line id, so it acts at the scope of a whole batch.
	 */
	@ParamNames("receiptingBatchId")
	public void deleteReceiptingBatchItems(Long receiptingBatchId);
	
	@ParamNames({"receiptingBatchId","receiptingColumns"})
	public ReceiptingBatchDTO updateReceiptingColumns(Long receiptingBatchId, List<ReceiptingBatchColumnDescriptorDTO> receiptingColumns);	
		
	/**
	 * Uses the Joda-Time LocalDate, which is a date with no time of day and no time zone.
	 */
	@ParamNames({"receiptingBatchId", "postDate"})
	public void updatePostDate(Long receiptingBatchId, LocalDate postDate);
		
	//Orchestrated processes
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> createReceiptingBatch(String processInstanceId,
			String eventName,
			Map<String, Object> params);
	
	/**
	 * Takes a batch id rather than a line id, together with a match status and an allocation
	 * status, both given as enums.
	 */
	@ParamNames({"receiptingBatchId", "matchingStatus", "ReceiptingAllocationStatusEnum"})
	public void updateReceiptingBatchLineStatus(Long receiptingBatchId, 
			ReceiptingMatchStatusEnum matchingStatusEnum,ReceiptingAllocationStatusEnum allocationStatusEnum);
	
	/**
	 * The reason id and the reason text are passed separately, so one rejection can carry both a
	 * coded reason and free text.
	 */
	@ParamNames({"batchId", "reasonId", "reasonText"})
	public void rejectBatch(Long batchId, Long reasonId, String reasonText);
	
	@ParamNames("receiptingBatchItemId")
	public void allocateToSuspenseAccount(Long receiptingBatchItemId);
	
	/**
	 * Returns the concrete HashMap type, unlike the other orchestrated methods here, which return
	 * Map.
	 */
	@ParamNames({"processInstanceId", "eventName", "params"})
	public HashMap<String, Object> postReceiptingBatch(String processInstanceId,
			String eventName,
			Map<String, Object> params);

	/**
	 * returnLevel is a boxed Long here and in fetchReceiptingAllocation, so a caller can pass
	 * null.
	 */
	@ParamNames({"receiptingBatchLineId", "returnLevel"})
	public List<ReceiptingAllocationDTO> fetchReceiptingAllocations(Long receiptingBatchItemId,Long returnLevel);
	@ParamNames({"receiptingAllocationId", "returnLevel"})
	public ReceiptingAllocationDTO fetchReceiptingAllocation(Long receiptingAllocationId, Long returnLevel);
	@ParamNames("receiptingAllocationDTO")
	public ReceiptingAllocationDTO updateReceiptingAllocation(ReceiptingAllocationDTO receiptingAllocationDTO);
	@ParamNames("receiptingAllocationDTO")
	public ReceiptingAllocationDTO createReceiptingAllocation(ReceiptingAllocationDTO receiptingAllocationDTO);
	@ParamNames("receiptingAllocationId")
	public void deleteReceiptingAllocation(Long receiptingAllocationId);
	
	/**
	 * This is the orchestrated form of auto-allocation; autoAllocateBatchOnId below takes only a
	 * batch id and returns nothing.
	 */
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> autoAllocateBatch(String processInstanceId,
			String eventName,
			Map<String, Object> params);
	
	@ParamNames("receiptingBatchId")
	public void autoAllocateBatchOnId(Long receiptingBatchId);
	
	/**
	 * A no-argument read returning the same DTO type as
	 * AccountingLookupService.fetchReceiptingBatchReasonCode.
	 */
	public List<ReceiptingBatchReasonCodeDTO> fetchReceiptingBatchReasonCodes();
	
	@ParamNames("receiptingBatchId")
	public void updateReceiptingBatchAllocationPostingNoteAndStatus(Long receiptingBatchId);
	
}
