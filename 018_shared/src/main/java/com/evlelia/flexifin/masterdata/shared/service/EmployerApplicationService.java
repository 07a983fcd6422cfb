/*
 * Declares operations on an employer application: reading it, possibly in sparse form, and saving
 * it. It links the application to an employer and to a deduction arrangement relationship, and
 * moves it through approval states with an optional reason DTO and free text. It also queries
 * deduction codes for expiry and replaces supporting checklists, keyed either by application or by
 * employer. Parameter names are given through @ParamNames in declaration order.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingCheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.enums.EmployerApplicationApprovalStatusEnum;

import java.util.List;
import java.util.Set;

public interface EmployerApplicationService {

	/**
	 * Interface fields are implicitly public static final, so this is a constant.
	 */
	String serviceName = "employerApplicationService";

	@ParamNames({ "employerApplicationId" })
	public DeductionArrangementDTO fetchDeductionArrangementRelationshipForEmployerApplication(
			long employerApplicationId);

	/**
	 * The sparse flag lets a caller ask for a lighter application DTO.
	 */
	@ParamNames({ "employerApplicationId", "sparse" })
	public EmployerApplicationDTO fetchEmployerApplication(long employerApplicationId, boolean sparse);

	@ParamNames({ "employerApplicationDTO" })
	public EmployerApplicationDTO saveEmployerApplication(EmployerApplicationDTO employerApplicationDTO);

	@ParamNames({ "employerApplicationId" })
	public EmployerDTO fetchEmployerByApplicationId(long employerApplicationId);

	/**
	 * Both link methods return a long computed by the implementation.
	 */
	@ParamNames({ "employerApplicationId", "deductionArrangementRelationshipId" })
	public long setDeductionArrangmentRelationship(long employerApplicationId, long deductionArrangementRelationshipId);

	@ParamNames({ "employerApplicationId", "employerId" })
	public long setEmployer(long employerApplicationId, long employerId);

	/**
	 * The four names match the four parameters in order. The reason is supplied both as a DTO and
	 * as text.
	 */
	@ParamNames({ "employerApplicationId", "applicationApprovalStatus", "applicationStatusReasonDTO",
			"applicationStatusReasonText" })
	public void updateApplicationApprovalStatus(long employerApplicationId,
			EmployerApplicationApprovalStatusEnum applicationApprovalStatus,
			EmployerApplicationStatusReasonDTO applicationStatusReasonDTO, String applicationStatusReasonText);

	/**
	 * daysToExpiry sets the look-ahead window, and the result is a list of ids rather than DTOs.
	 */
	@ParamNames({ "daysToExpiry" })
	public List<Long> getEmployersWithDeductionCodesExpiringSoon(Integer daysToExpiry);

	@ParamNames({ "employerDeductionCodeId" })
	public Boolean isEmployerDeductionCodeExpired(Long employerDeductionCodeId);

	@ParamNames({ "employerApplicationId", "listNames" })
	public List<DeductionConfigurationSupportingCheckListDTO> fetchDeductionConfigurationSupportingCheckLists(
			Long employerApplicationId, List<String> listNames);

	/**
	 * Takes a Set, so entries that are equal under the DTO's equals collapse into one before the
	 * replace.
	 */
	@ParamNames({ "employerApplicationId", "supportingCheckListDTOs" })
	public void replaceDeductionConfigurationSupportingCheckLists(Long employerApplicationId,
			Set<DeductionConfigurationSupportingCheckListDTO> supportingCheckListDTOs);

	@ParamNames({ "employerId", "supportingCheckListDTOs" })
	public void replaceDeductionConfigurationSupportingCheckListsByEmployerId(Long employerId,
			Set<DeductionConfigurationSupportingCheckListDTO> supportingCheckListDTOs);

	/**
	 * Returns a primitive long, so this signature cannot express a null result.
	 */
	@ParamNames({ "employerId" })
	public long fetchEmployerApplicationIByEmployerId(Long employerId);
}
