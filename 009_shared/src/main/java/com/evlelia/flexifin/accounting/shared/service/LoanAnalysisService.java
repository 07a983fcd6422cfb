/*
 * Declares loan analysis batch operations: reading a batch, all of its lines or a single line by
 * id, and updating one line. Two orchestrated calls create a batch and perform analysis actions;
 * each takes a process instance id, an event name and a parameter map and returns a map.
 */
package com.evlelia.flexifin.accounting.shared.service;

import com.evlelia.flexifin.accounting.shared.dto.LoanAnalysisBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.LoanAnalysisBatchLineDTO;
import com.evlelia.flexifin.annotation.ParamNames;

import java.util.List;
import java.util.Map;

public interface LoanAnalysisService {

	public static final String serviceName = "LoanAnalysisService";
	/**
	 * These two string constants have values that repeat the part of their names before
	 * _SERVICE_DELEGATE_RESULT, giving fixed texts for a success outcome and an error outcome.
	 */
	public static final String actionedSuccess_SERVICE_DELEGATE_RESULT = "actionedSuccess";
	public static final String delegateError_SERVICE_DELEGATE_RESULT = "delegateError";
	
	@ParamNames("loanAnalysisBatchId")
	public LoanAnalysisBatchDTO fetchLoanAnalysisBatch(Long loanAnalysisBatchId);
	
	@ParamNames("loanAnalysisBatchId")
	public List<LoanAnalysisBatchLineDTO> fetchListLoanAnalysisBatchLine(Long loanAnalysisBatchId);
	
	@ParamNames("loanAnalysisBatchLineId")
	public LoanAnalysisBatchLineDTO fetchLoanAnalysisBatchLine(Long loanAnalysisBatchLineId);
	
	@ParamNames("loanAnalysisBatchLine")
	public void updateLoanAnalysisBatchLine(LoanAnalysisBatchLineDTO loanAnalysisBatchLine);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> createLoanAnalysisBatch(String processInstanceId, 
			String eventName,	
			Map<String, Object> params
			);
	
	@ParamNames({"processInstanceId", "eventName", "params"})
	public Map<String, Object> performLoanAnalysisActions(String processInstanceId, 
			String eventName,	
			Map<String, Object> params
			);
	
	
}
