/*
 * Declares operations for cheque number ranges kept per bank account, for allocations of cheque
 * numbers to an entity of a given payable type, and for the payable types themselves. An
 * allocation is requested or listed through a PayableTypeDTO together with an entityId. It extends
 * PingService and publishes its name through the serviceName constant.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberAllocationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberRangeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ChequeNumberSearchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayableTypeDTO;
import com.evlelia.flexifin.masterdata.shared.enums.ChequeNumberStatus;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface ChequeNumberService extends PingService {

	public static final String serviceName = "ChequeNumberService";

	@ParamNames({ "rangeId" })
	public ChequeNumberRangeDTO fetchChequeNumberRange(Long rangeId);

	public List<ChequeNumberRangeDTO> fetchListChequeNumberRange();

	@ParamNames({ "bankAccountId" })
	public List<ChequeNumberRangeDTO> fetchListChequeNumberRangeByBankAccount(Long bankAccountId);

	@ParamNames({ "rangeDTO" })
	public ChequeNumberRangeDTO saveChequeNumberRange(ChequeNumberRangeDTO rangeDTO);

	/**
	 * Creation and update are separate operations for ranges, and the same holds for payable types
	 * below.
	 */
	@ParamNames({ "rangeDTO" })
	public ChequeNumberRangeDTO updateChequeNumberRange(ChequeNumberRangeDTO rangeDTO);

	@ParamNames({ "rangeId" })
	public void deleteChequeNumberRange(Long rangeId);

	@ParamNames({ "payableTypeDTO", "entityId" })
	public List<ChequeNumberAllocationDTO> fetchListChequeNumberAllocationByEntity(PayableTypeDTO payableTypeDTO,
			Long entityId);

	/**
	 * Same as the previous method but narrowed to allocations in one ChequeNumberStatus.
	 */
	@ParamNames({ "payableTypeDTO", "entityId", "status" })
	public List<ChequeNumberAllocationDTO> fetchListChequeNumberAllocationByStatus(PayableTypeDTO payableTypeDTO,
			Long entityId, ChequeNumberStatus status);

	@ParamNames({ "searchDTO" })
	public List<ChequeNumberAllocationDTO> fetchListChequeNumberAllocation(ChequeNumberSearchDTO searchDTO);

	@ParamNames({ "allocationId" })
	public void cancelChequeNumberAllocation(Long allocationId);

	/**
	 * Takes the next cheque number for the entity and returns the resulting allocation record.
	 */
	@ParamNames({ "payableTypeDTO", "entityId" })
	public ChequeNumberAllocationDTO allocateChequeNumber(PayableTypeDTO payableTypeDTO, Long entityId);

	public List<PayableTypeDTO> fetchListPayableType();

	@ParamNames({ "payableTypeDTO" })
	public PayableTypeDTO savePayableType(PayableTypeDTO payableTypeDTO);

	@ParamNames({ "payableTypeDTO" })
	public PayableTypeDTO updatePayableType(PayableTypeDTO payableTypeDTO);

	@ParamNames({ "payableTypeId" })
	public void deletePayableType(Long payableTypeId);

}
