/*
 * Declares lookup reads for accounting reason codes, their categories and receipting-batch reason
 * codes. It also covers a tree of lookup indexes and values that callers can browse, extend with
 * new values, and enable or disable. Each method with arguments carries a ParamNames annotation
 * whose strings pair with its parameters in declaration order.
 */
package com.evlelia.flexifin.accounting.shared.service;

import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeCategoryDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchReasonCodeDTO;
import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;

import java.util.List;

public interface AccountingLookupService {

	/**
	 * The string value differs in letter case from the interface name: it has a capital U in
	 * LookUp, so any lookup by this string must match it exactly.
	 */
	public static final String serviceName = "AccountingLookUpService";
	
	public List<AccountReasonCodeDTO> fetchListAccountReasonCode();
	
	/**
	 * Takes a primitive boolean, so the flag can never be null, unlike the no-argument
	 * fetchListAccountReasonCode above, which has no flag.
	 */
	@ParamNames("includeDisabled")
	public List<AccountReasonCodeDTO> fetchListAccountReasonCode_includeDisabled(boolean includeDisabled);
	
	public List<AccountReasonCodeCategoryDTO> fetchListAccountReasonCodeCategory();

	public List<ReceiptingBatchReasonCodeDTO> fetchReceiptingBatchReasonCode();
	
	public List<LookupIndexDTO> fetchRootLookUpIndex();
	
	@ParamNames({"lookUpIndexId", "parentLookUpValue"})
	public LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId, Long parentLookUpValue);

	/**
	 * enabled is a boxed Boolean, so this signature lets null through as well as true and false.
	 */
	@ParamNames({"lookUpIndexId", "parentValueId", "enabled"})
	public LookupValueDTO setLookUpStatus(Long lookUpIndexId, Long valueId, Boolean enabled);
		
	@ParamNames({"lookUpIndexId", "parentValueId", "newLookUpValue"})
	public LookupValueDTO createLookUpValue(Long lookUpIndexId, Long parentValueId, String newLookUpValue);
			
	@ParamNames("lookUpIndexId")
	public List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId);
}
