package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.dto.DeductionBatchTO;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionAuthorisationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingCheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDeductionCodeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDivisionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.FirstInstalmentScheduleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LabourEnvironmentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SalaryScaleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UnionRepDTO;

import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public interface EmployerService extends ServiceBase {

	public static final String serviceName = "masterDataEmployerService";

	/**
	 * Fetch an employer by ID
	 * 
	 * @param employerId
	 *            the ID of the employer to fetch
	 * @return the employer fetched from the database, or null if there was no
	 *         such employer
	 */
	@ParamNames({ "employerId" })
	public EmployerDTO fetchEmployer(long employerId);

	/**
	 * Fetch an employment History by ID
	 * 
	 * @param employmentId
	 *            the ID of the employment to fetch
	 * @return the employment fetched from the database, or null if there was
	 *         no such employment
	 */
	@ParamNames({ "employmentId" })
	public EmploymentDTO fetchEmployment(long employmentId);

	/**
	 * Fetch mapped list of Employer Id's
	 * 
	 * @return list of Employer ID
	 */
	@ParamNames({})
	public List<Long> fetchListEmployer_id();

	/**
	 * Save an Employer
	 * 
	 * @param dto
	 *            the employer to save, if the id is less than or equal to zero,
	 *            then creates a new employer
	 * @return the employer saved
	 */
	@ParamNames({ "employer" })
	public EmployerDTO saveEmployer(EmployerDTO dto);

	/**
	 * Delete an Employer
	 * 
	 * @param employerId
	 *            the id of the employer to delete
	 */
	@ParamNames({ "employerId" })
	public void deleteEmployer(long employerId);

	/**
	 * Fetch a list Address for a given Employer
	 * 
	 * @param employerId
	 *            the id of the employer to fetch addresses for
	 * @return the list of addresses for the given employer
	 */
	@ParamNames({ "employerId" })
	public List<AddressDTO> fetchListAddress(long employerId);

	/**
	 * Save an Employer Address
	 * 
	 * @param employerId
	 *            the id of the employer
	 * @param addressDTO
	 *            the address to save, if the ID is <= 0, it will create a new
	 *            one
	 * @return the address saved
	 */
	@ParamNames({ "employerId", "address" })
	public AddressDTO saveAddress(long employerId, AddressDTO addressDTO);

	/**
	 * Delete and Employer Address
	 * 
	 * @param employerId
	 * @param addressId
	 */
	@ParamNames({ "employerId", "addressId" })
	public void deleteAddress(long employerId, long addressId);

	@ParamNames({ "employerId" })
	public List<ContactNumberDTO> fetchListContactNumber(long employerId);

	@ParamNames({ "employerId", "contactNumber" })
	public ContactNumberDTO saveContactNumber(long employerId, ContactNumberDTO contactNumberDTO);

	@ParamNames({ "employerId", "contactNumberId" })
	public void deleteContactNumber(long employerId, long contactNumberId);

	// Contact
	/**
	 * fetch a contact By Id
	 * 
	 * @param contactId
	 * @return
	 */
	@ParamNames({ "contactId" })
	public ContactDTO fetchContact(Long contactId);

	/**
	 * Fetch a list of contacts for a given client/employer
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<ContactDTO> fetchListContact(long employerId);

	/**
	 * Save a Contact
	 * 
	 * @param employerId
	 *            the id of the employer
	 * @param dto
	 *            the Contact Dto to save
	 * @return
	 */
	@ParamNames({ "employerId", "contactDTO" })
	public ContactDTO saveContact(Long employerId, ContactDTO dto);

	@ParamNames({ "employerId", "contactId" })
	public void removeContact(long employerId, long contactId);

	// Union Rep

	/**
	 * fetch a Union Rep By Id
	 * 
	 * @param unionRepId
	 * @return
	 */
	@ParamNames({ "unionRepId" })
	public UnionRepDTO fetchUnionRep(Long unionRepId);

	/**
	 * Save the Employer Union Rep
	 * 
	 * @param employerId
	 * @param unionRepDTO
	 * @return
	 */
	@ParamNames({ "employerId", "unionRep" })
	public UnionRepDTO saveUnionRep(Long employerId, UnionRepDTO unionRepDTO);

	/**
	 * Fetch a list of union reps for a given employer
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<UnionRepDTO> fetchListUnionRep(long employerId);

	/**
	 * Remove a Union Rep
	 * 
	 * @param employerId
	 * @param unionRepId
	 */
	@ParamNames({ "employerId", "unionRepId" })
	public void removeUnionRep(long employerId, long unionRepId);

	// Agent

	/**
	 * Fetch the agents assigned to this employer.
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<AgentDTO> fetchListAgent(long employerId);

	/**
	 * Add an Agent to this Employer
	 * 
	 * @param employerId
	 * @param agentId
	 * @return
	 */
	@ParamNames({ "employerId", "agentId" })
	public long addAgent(long employerId, long agentId);

	/**
	 * Remove an Agent, for an employer
	 * 
	 * @param employerId
	 * @param agentId
	 */
	@ParamNames({ "employerId", "agentId" })
	public void removeAgent(long employerId, long agentId);

	// PayslipLineItemDefinition

	/**
	 * fetch a list Payslip Line Item Definition
	 * 
	 * @param id
	 * @return
	 */
	@ParamNames({ "payslipLineItemDefinitionId" })
	public PayslipLineItemDefinitionDTO fetchPayslipLineItemDefinition(long id);

	/**
	 * Fetch a list of PayslipLineItemDefinitions for a given Employer Id
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<PayslipLineItemDefinitionDTO> fetchListPayslipLineItemDefinition(long employerId);

	/**
	 * Save a PayslipLineItemDefinition
	 * 
	 * @param employerId
	 * @param payslipLineItemDefinitionDTO
	 * @return
	 */
	@ParamNames({ "employerId", "payslipLineItemDefinition" })
	public PayslipLineItemDefinitionDTO savePayslipLineItemDefinition(long employerId,
			PayslipLineItemDefinitionDTO payslipLineItemDefinitionDTO);

	/**
	 * Delete a PayslipLineItemDefinition that is associated with an Employer
	 * 
	 * @param employerId
	 * @param payslipLineItemDefinitionId
	 */
	@ParamNames({ "employerId", "payslipLineItemDefinitionId" })
	public void deletePayslipLineItemDefinition(long employerId, long payslipLineItemDefinitionId);

	// Custom Fields

	/**
	 * fetch a list of Custom Field Definition
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<CustomFieldDefinitionDTO> fetchListCustomFieldDefinition(long employerId);

	/**
	 * fetch a CustomFieldDefinition
	 * 
	 * @param employerId
	 * @param customFieldDefinitionId
	 * @return
	 */
	@ParamNames({ "employerId", "customFieldDefinitionId" })
	public CustomFieldDefinitionDTO fetchCustomFieldDefinition(long employerId, long customFieldDefinitionId);

	/**
	 * Save a Custom Field Definition
	 * 
	 * @param employerId
	 * @param customFieldDefinitionDTO
	 * @return
	 */
	@ParamNames({ "employerId", "customFieldDefinition" })
	public CustomFieldDefinitionDTO saveCustomFieldDefinition(long employerId,
			CustomFieldDefinitionDTO customFieldDefinitionDTO);

	@ParamNames({ "employerId", "customFieldDefinitionId" })
	public void deleteCustomFieldDefinition(long employerId, long customFieldDefinitionId);

	/**
	 * fetch a Salary Scale
	 * 
	 * @param salaryScaleId
	 * @return
	 */
	@ParamNames({ "salaryScaleId" })
	public SalaryScaleDTO fetchSalaryScale(long salaryScaleId);

	/**
	 * Fetch a list of SalaryScales for an Employer
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<SalaryScaleDTO> fetchListSalaryScale(long employerId);

	/**
	 * saveSalaryScale
	 * 
	 * @param employerId
	 * @param salaryScaleDTO
	 * @return
	 */
	@ParamNames({ "employerId", "salaryScale" })
	public long saveSalaryScale(long employerId, SalaryScaleDTO salaryScaleDTO);

	/**
	 * deleteSalaryScale
	 * 
	 * @param employerId
	 * @param salaryScaleId
	 */
	@ParamNames({ "employerId", "salaryScaleId" })
	public void deleteSalaryScale(long employerId, long salaryScaleId);

	/**
	 * Fetch a DeductionArrangement
	 * 
	 * @param deductionArrangementId
	 * @return
	 */
	@ParamNames({ "deductionArrangementId" })
	public DeductionArrangementDTO fetchDeductionArrangement(long deductionArrangementId);

	/**
	 * Save a DeductionArrangement
	 * 
	 * @param deductionArrangementDTO
	 * @param tradingEntityId
	 * @return
	 */
	@ParamNames({ "employerId", "deductionArrangement", "tradingEntityId" })
	public DeductionArrangementDTO saveDeductionArrangement(long employerId,
			DeductionArrangementDTO deductionArrangementDTO, Long tradingEntityId);

	/**
	 * Delete a DeductionArrangementRelationship
	 * 
	 * @param deductionArrangementRelationshipId
	 */
	@ParamNames({ "deductionArrangementRelationshipId" })
	public void deleteDeductionArrangementRelationship(long deductionArrangementRelationshipId);

	/**
	 * Terminate a DeductionArrangementRelationship
	 * 
	 * @param deductionArrangementRelationshipId
	 */
	@ParamNames({ "deductionArrangementRelationshipId" })
	public void terminateDeductionArrangementRelationship(long deductionArrangementRelationshipId);

	/**
	 * Terminate the current DeductionArrangementRelationship, for the given
	 * employer
	 * 
	 * @param employerId
	 */
	@ParamNames({ "employerId" })
	public void terminateCurrentDeductionArrangementByEmployerId(long employerId);

	/**
	 * Copy a Deduction Arrangement
	 * 
	 * @param deductionArrangementId
	 * @return
	 */
	@ParamNames({ "deductionArrangementId" })
	public Long copyDeductionArrangement(long deductionArrangementId);

	@ParamNames({ "employerId" })
	public void activateDeductionArrangement(long employerId);

	/**
	 * Replace the Deduction Arrangement for an applied employer
	 * 
	 * @param employerId
	 * @param newDeductionArrangementId
	 */
	@ParamNames({ "employerId", "newDeductionArrangementId" })
	public void replaceDeductionArrangement(long employerId, long newDeductionArrangementId);

	@ParamNames({ "deductionConfigurationId" })
	public DeductionConfigurationDTO fetchDeductionConfiguration(long deductionConfigurationId);

	/**
	 * Save a Deduction Configuration recursive to a Deduction Configuration for
	 * an employer
	 * 
	 * @param deductionArrangementRelationshipId
	 * @param deductionConfigurationDTO
	 * @return
	 */
	@ParamNames({ "deductionArrangementRelationshipId", "deductionConfiguration" })
	public DeductionConfigurationDTO saveDeductionConfiguration(long deductionArrangementRelationshipId,
			DeductionConfigurationDTO deductionConfigurationDTO);

	@ParamNames({ "labourEnvironmentId" })
	public LabourEnvironmentDTO fetchLabourEnvironment(long labourEnvironmentId);

	/**
	 * Save a LabourEnvironment for an Employer
	 * 
	 * @param employerId
	 * @param labourEnvironmentDTO
	 * @return
	 */
	@ParamNames({ "employerId", "labourEnvironment" })
	public LabourEnvironmentDTO saveLabourEnvironment(long employerId, LabourEnvironmentDTO labourEnvironmentDTO);

	/**
	 * Fetch an EmployerDeductionCode by ID
	 * 
	 * @param employerDeductionCodeId
	 * @return
	 */
	@ParamNames({ "employerDeductionCodeId" })
	public EmployerDeductionCodeDTO fetchEmployerDeductionCode(long employerDeductionCodeId);

	/**
	 * Fetch an EmployerDeductionCode for a given deduction arrangement, may be
	 * null
	 * 
	 * @param deductionArrangementId
	 * @return
	 */
	@ParamNames({ "deductionArrangementId" })
	public EmployerDeductionCodeDTO fetchEmployerDeductionCodeByDeductionArrangement(long deductionArrangementId);

	/**
	 * Save an Employer Deduction Code, and make sure only one is active for a
	 * given deduction arrangement.
	 * 
	 * @param employerDeductionCodeDTO
	 */
	@ParamNames({ "deductionArrangementRelationshipId", "employerDeductionCode" })
	public EmployerDeductionCodeDTO saveEmployerDeductionCode(long deductionArrangementRelationshipId,
			EmployerDeductionCodeDTO employerDeductionCodeDTO);

	/**
	 * Fetch Deduction Authorisation
	 * 
	 * @param deductionAuthorisationId
	 * @return
	 */
	@ParamNames({ "deductionAuthorisationId" })
	public DeductionAuthorisationDTO fetchDeductionAuthorisation(long deductionAuthorisationId);

	/**
	 * Save Deduction Authorisation
	 * 
	 * @param deductionArrangementRelationshipId
	 * @param deductionAuthorisationDTO
	 * @return
	 */
	@ParamNames({ "deductionArrangementRelationshipId", "deductionAuthorisation" })
	public DeductionAuthorisationDTO saveDeductionAuthorisation(long deductionArrangementRelationshipId,
			DeductionAuthorisationDTO deductionAuthorisationDTO);

	// Employer

	/**
	 * Fetch a list Employer, with parent organisation or employer division
	 * 
	 * @param sparse
	 * @param includeDisabled
	 * @param withoutDivisionRole
	 * @param withoutParentRole
	 * @return
	 */
	@ParamNames({ "sparse", "includeDisabled", "withoutDivisionRole", "withoutParentRole" })
	public List<EmployerDTO> fetchListEmployer(boolean sparse, boolean includeDisabled, boolean withoutDivisionRole,
			boolean withoutParentRole);

	/**
	 * Fetch a list of Parent Employers, employers with organisations
	 * 
	 * @param includeDivisions
	 * @param sparse
	 * @param includeDisabled
	 * @return
	 */
	@ParamNames({ "includeDivisions", "sparse", "includeDisabled" })
	public List<EmployerDTO> fetchListEmployerParentOrganisation_includeDisabled(boolean includeDivisions,
			boolean sparse, boolean includeDisabled);

	/**
	 * Get all the employers as a oraginsations and a division, to fetch this we
	 * use sparse = true, so the recursive fetch wont be applicable..
	 * 
	 * @return
	 */
	@ParamNames({ "includeDisabled" })
	public List<EmployerDTO> fetchTreeDivisionalEmployers(boolean includeDisabled);

	/**
	 * Fetch a list of employer divisions
	 * 
	 * @return
	 */
	@ParamNames({ "parentEmployerId", "sparse" })
	public List<EmployerDivisionDTO> fetchListEmployerDivisionByParentEmployerId(Long parentEmployerId, boolean sparse);

	@ParamNames({ "parentEmployerId", "employerDivision" })
	public EmployerDivisionDTO saveEmployerDivision(Long parentEmployerId, EmployerDivisionDTO employerDivisionDTO);

	@ParamNames({ "employerDivisionId" })
	public void deleteEmployerDivision(Long employerDivisionId);

	public DeductionBatchTO fetchEmployerDetails(DeductionBatchTO deductionBatchTO);

	/**
	 * Fetches the deduction arrangement id for the specified employer id
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public Long fetchDeductionArrangementIdByEmployerId(long employerId);

	/**
	 * Fetches the deduction arrangement for the specified employer id
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public DeductionArrangementDTO fetchDeductionArrangementByEmployerId(long employerId);

	/**
	 * Fetches the deduction arrangements for a list of specified employerIds
	 * 
	 * @param employerIds
	 * @return
	 */
	@ParamNames({ "employerIds" })
	public Map<Long, DeductionArrangementDTO> fetchDeductionArrangementByEmployerIds(List<Long> employerIds);

	/**
	 * Fetches the deduction configuration supporting documents for the
	 * specified employer id
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<DeductionConfigurationSupportingCheckListDTO> fetchDeductionConfigurationSupportingDocuments(
			long employerId);

	/**
	 * Fetches a list of Employer's next submission date
	 * 
	 * @param daysAhead
	 *            user defined date number which specifies which employers
	 *            submission date will occur on that date
	 * @return
	 */
	@ParamNames({ "daysAhead" })
	public List<SubmissionDateDTO> fetchEmployerForNextCycle(int daysAhead);

	@ParamNames({ "daysAhead" })
	public List<ReceiptingDateDTO> fetchEmployerForNextReceiptingCycle(int daysAhead);

	/**
	 * Search for an employer name by Id
	 *
	 * @param employerId
	 * @return the employer name fetched from the database, or null if there was
	 *         no such employer
	 */
	@ParamNames({ "employerId" })
	public String getEmployerNameById(Long employerId);

	/**
	 * Saves a given {@link ReceiptingDateDTO} or updates it if it already
	 * exists. It also updates the {@link EmployerDTO} with a new list of
	 * {@link ReceiptingDateDTO}s.
	 * 
	 * @param receiptingDateDTO
	 *            to persist
	 * @param employerId
	 *            to save the receipting date to
	 * @return persisted {@link ReceiptingDateDTO}
	 */
	@ParamNames({ "receiptingDate", "employerId" })
	public ReceiptingDateDTO saveReceiptingDate(ReceiptingDateDTO receiptingDateDTO, Long employerId);

	/**
	 * Saves a given {@link SubmissionDateDTO} or updates it if it already
	 * exists. It also updates the {@link EmployerDTO} with a new list of
	 * {@link SubmissionDateDTO}s.
	 * 
	 * @param submissionDateDTO
	 *            to persist
	 * @param employerId
	 *            to save the submission date to
	 * @return persisted {@link SubmissionDateDTO}
	 */
	@ParamNames({ "submissionDate", "employerId" })
	public SubmissionDateDTO saveSubmissionsDate(SubmissionDateDTO submissionDateDTO, Long employerId);

	/**
	 * Deletes a {@link ReceiptingDateDTO} by the given id, if it exists.
	 * 
	 * @param id
	 *            of the {@link ReceiptingDateDTO} to delete
	 */
	@ParamNames({ "receiptingDateId" })
	public void deleteReceiptingDate(Long id);

	/**
	 * Deletes a {@link SubmissionDateDTO} by the given id, if it exists.
	 * 
	 * @param id
	 *            of the {@link SubmissionDateDTO} to delete
	 */
	@ParamNames({ "submissionDateId" })
	public void deleteSubmissionsDate(Long id);

	/**
	 * Fetches a {@link ReceiptingDateDTO} from the database based on the given
	 * id.
	 * 
	 * @param id
	 *            of {@link ReceiptingDateDTO} to find
	 * @return the {@link ReceiptingDateDTO} mapped from the entity class
	 */
	@ParamNames({ "receiptingDateId" })
	public ReceiptingDateDTO findReceiptingDate(Long id);

	/**
	 * Fetches a {@link SubmissionDateDTO} from the database based on the given
	 * id.
	 * 
	 * @param id
	 *            of {@link SubmissionDateDTO} to find
	 * @return the {@link SubmissionDateDTO} mapped from the entity class
	 */
	@ParamNames({ "submissionDateId" })
	public SubmissionDateDTO findSubmissionsDate(Long id);

	/**
	 * Fetches a list of {@link ReceiptingDateDTO} from the database based on
	 * the given employer DTO.
	 * 
	 * @param employerId
	 *            of {@link EmployerDTO} to find
	 * @return the list of {@link ReceiptingDateDTO}s mapped from the entity
	 *         class
	 */
	@ParamNames({ "employerId" })
	public List<ReceiptingDateDTO> findReceiptingDates(Long employerId);

	/**
	 * Fetches a list of {@link SubmissionDateDTO} from the database.
	 * 
	 * @param employerId
	 *            of {@link EmployerDTO} to find
	 * @return the list of {@link SubmissionDateDTO}s mapped from the entity
	 *         class
	 */
	@ParamNames({ "employerId" })
	public List<SubmissionDateDTO> findSubmissionsDates(Long employerId);

	/**
	 * Get the authorisation required indicator for an employer
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public Boolean fetchEmployerAuthorisationRequired(Long employerId);

	/**
	 * Fetches a list of available first instalment schedules
	 * 
	 * @param employerId
	 * @return
	 */
	@ParamNames({ "employerId" })
	public List<FirstInstalmentScheduleDTO> fetchAvailableFirstInstalmentSchedules(Long employerId);

	/**
	 * Fetches a first instalment schedule
	 * 
	 * @param firstInstalmentScheduleId
	 * @return
	 */
	@ParamNames({ "firstInstalmentScheduleId" })
	public FirstInstalmentScheduleDTO fetchFirstInstalmentSchedule(Long firstInstalmentScheduleId);

	/**
	 * Saves a first instalment schedule (create or update)
	 * 
	 * @param firstInstalmentScheduleDTO
	 * @return
	 */
	@ParamNames({ "employerId", "firstInstalmentScheduleDTO" })
	public FirstInstalmentScheduleDTO saveFirstInstalmentSchedule(Long employerId,
			FirstInstalmentScheduleDTO firstInstalmentScheduleDTO);

	/**
	 * Disables the specified first instalment schedule
	 * 
	 * @param firstInstalmentScheduleId
	 */
	@ParamNames({ "firstInstalmentScheduleId" })
	public void disableFirstInstalmentSchedule(Long firstInstalmentScheduleId);

	@ParamNames({ "activationDate", "employerId" })
	public LocalDate fetchFEIDByActivationDate(LocalDate activationDate, Long employerId);

	/**
	 * Fetches a custom field definition by Id
	 * 
	 * @param customFieldDefinitionId
	 * @return the custom field definition dto
	 */
	@ParamNames({ "customFieldDefinitionId" })
	public CustomFieldDefinitionDTO fetchCustomFieldDefinitionById(long customFieldDefinitionId);

	@ParamNames({ "employerId", "localDate" })
	public LocalDate fetchRecentCutOffDateByEmployerIdAndDate(Long employerId, LocalDate localDate);
	
	@ParamNames({ "employerId" })
	public EmployerDeductionCodeDTO fetchEmployerDeductionCodeByEmployerId(long employerId);

	/**
	 * Iterates over all active employer's deduction arrangements,
	 * finds their linked deduction code records, then
	 * determines whether any of them would expire soon (irrespective of whether
	 * they are active or not)
	 * 
	 * @param daysToExpiry
	 *            number of days ahead within which a code counts as expiring
	 **/
	@ParamNames({ "daysToExpiry" })
	public void checkEmployerCodeValidity(Integer daysToExpiry);
}
