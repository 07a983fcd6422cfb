/*
 * Declares employer response batch operations: creating a batch and importing a payroll status
 * file, adding lines and column descriptors to an existing batch by its id, and reading the batch
 * and its matched lines. It also declares updates to lines and to account detail. Three of the
 * methods share one orchestrated shape, taking a process instance id, an event name and a
 * parameter map and returning a map; the others take ids or DTOs directly.
 */
package com.evlelia.flexifin.accounting.shared.service;

import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseColumnDescriptorDTO;
import com.evlelia.flexifin.annotation.ParamNames;

import java.util.List;
import java.util.Map;

public interface EmployerResponseService {

	public static final String serviceName = "EmployerResponseService";
	//---------- Employer Response Operations ----------------//
	
	@ParamNames({"employerResponseBatchId", "columns"})
    public void setEmployerResponseBatchColumns(Long employerResponseBatchId, List<EmployerResponseColumnDescriptorDTO> columns);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> createEmployerResponseBatch(String processInstanceId,
			String eventName, 
			Map<String, Object> params);
	
	/**
	 * Adds a whole list of lines under one batch id in a single call, rather than one line per
	 * call.
	 */
	@ParamNames({"employerResponseBatchId", "lineDTOs"})
	public void createEmployerResponseBatchLine(Long employerResponseBatchId,
			List<EmployerResponseBatchLineDTO> lineDTOs);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> importPayrollStatusFile(String processInstanceId,
			String eventName,
			Map<String, Object> params);
	
	@ParamNames("employerResponseBatchId")
	public EmployerResponseBatchDTO fetchEmployerResponseBatch(Long employerResponseBatchId);
	
	@ParamNames("employerResponseBatchId")
	public List<EmployerResponseBatchLineDTO> fetchMatchedEmployerResponseBatchLinesByEmployerResponseBatch(Long employerResponseBatchId);
	
	/**
	 * Takes only the list of line DTOs and no batch id, so each DTO has to identify its own line.
	 */
	@ParamNames("employerResponseBatchLineDTOList")
	public void updateEmployerResponseBatchLines(List<EmployerResponseBatchLineDTO> employerResponseBatchLineDTOList);

	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> updateAccountDetail(String processInstanceId,
			String eventName,
			Map<String, Object> params);
	
}
