/*
 * Receives employer master-data service requests, maps each request's function name to a handler
 * method, and relays the call to the wrapped EmployerService. handleServiceRequest resolves the
 * name case-insensitively through the private ServiceFunction enum, then switches to the matching
 * handler. Each handler reads named string parameters from the request and decodes each one either
 * as plain decimal or boolean text or as XStream XML. It then calls the service and answers with
 * sendSuccessDataResponses, sendSuccessResponse or sendErrorResponse. The only state kept across
 * requests is the logger and the service reference set in the constructor, plus whatever the base
 * class holds, and any error a handler does not catch itself falls back to the catch blocks in
 * handleServiceRequest.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.dto.DeductionBatchTO;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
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
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintViolationException;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends ServiceCoreBase; xstream, getXstream(), the three response senders,
 * handleUnsupportedFunctionRequest and handlePingRequest are not declared here, so they come from
 * the inherited hierarchy.
 */
public class EmployerServiceCore extends ServiceCoreBase {

    /**
     * Named after the runtime class through getClass().getName(). getLogger returns it, so the
     * inherited code and the handlers here write to the same logger.
     */
    private final Logger log = LoggerFactory.getLogger(getClass().getName());

    @Override
    protected Logger getLogger() {
        return log;
    }

    /**
     * The same instance is passed to the base constructor; every handler calls it directly. It is
     * set once in the constructor and not reassigned in this class.
     */
    private EmployerService employerService;

    /**
     * Hands the service and the thread limit to ServiceCoreBase, keeps its own reference, and
     * gives the service a SessionTransport built with the same string that getServiceName returns.
     * The two literals are kept equal by hand, so change both together.
     */
    public EmployerServiceCore(EmployerService employerService, int maxThreads) {
        super(employerService, maxThreads);
        this.employerService = employerService;
        employerService.setSessionTransport(new SessionTransport("masterDataEmployerService"));
    }

    /**
     * Fixed name of this service. It matches the SessionTransport name set in the constructor.
     */
    public String getServiceName() {
        return "masterDataEmployerService";
    }

    /**
     * Entry point for each incoming request. It resolves the function name, dispatches to one
     * handler, and turns failures that escape a handler into responses or a rethrown exception,
     * depending on their type.
     */
    @Override
    protected void handleServiceRequest(ServiceRequest request){
        try {
            String requestFunction = request.getFunction();
            // The lookup ignores case, so "FETCHEMPLOYER" and "fetchemployer" both reach
            // fetchEmployer. A null or unknown name yields null.
            ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
            // Unknown names are logged and passed to the inherited unsupported-function handler
            // before the switch is reached. A switch on a null enum value would throw a
            // NullPointerException.
            if(null == function) {
                getLogger().error("Unsupported request: {}", requestFunction);
                handleUnsupportedFunctionRequest(request);
            } else {
				// Each case calls the handler of the same name and then breaks. The handlers send
				// their own responses, so the switch only selects one.
				switch (function) {
				// Several handlers share the same id key but decode it differently, so callers
				// must match each function's expected encoding rather than assume one convention.
				case fetchEmployer:
					fetchEmployer(request);
					break;
				case fetchEmployment:
					fetchEmployment(request);
					break;
				case fetchListEmployer_id:
					fetchListEmployer_id(request);
					break;
				case fetchListEmployer:
					fetchListEmployer(request);
					break;
				case fetchTreeDivisionalEmployers:
					fetchTreeDivisionalEmployers(request);
					break;
				case saveEmployer:
					saveEmployer(request);
					break;
				case deleteEmployer:
					deleteEmployer(request);
					break;
				case fetchListAddress:
					fetchListAddress(request);
					break;
				case saveAddress:
					saveAddress(request);
					break;
				case deleteAddress:
					deleteAddress(request);
					break;
                case fetchContact:
                    fetchContact(request);
                    break;
                case saveContact:
                    saveContact(request);
                    break;
				case fetchListContactNumber:
                    fetchListContactNumber(request);
                    break;
                case saveContactNumber:
                    saveContactNumber(request);
                    break;
				case deleteContactNumber:
                    deleteContactNumber(request);
                    break;
                case fetchListContact:
                    fetchListContact(request);
                    break;
                case removeContact:
                    removeContact(request);
                    break;
                case fetchUnionRep:
                    fetchUnionRep(request);
                    break;
                case fetchListUnionRep:
                    fetchListUnionRep(request);
                    break;
                case saveUnionRep:
                    saveUnionRep(request);
                    break;
                case removeUnionRep:
                    removeUnionRep(request);
                    break;
                case fetchListAgent:
                    fetchListAgent(request);
                    break;
                case addAgent:
                    addAgent(request);
                    break;
                case removeAgent:
                    removeAgent(request);
                    break;
                case fetchPayslipLineItemDefinition:
					fetchPayslipLineItemDefinition(request);
					break;
				case fetchListPayslipLineItemDefinitionByEmployer:
					fetchListPayslipLineItemDefinitionByEmployer(request);
					break;
				case savePayslipLineItemDefinition:
					savePayslipLineItemDefinition(request);
					break;
				case deletePayslipLineItemDefinition:
					deletePayslipLineItemDefinition(request);
					break;
				case fetchListCustomFieldDefinition:
				    fetchListCustomFieldDefinition(request);
				    break;
				case fetchListCustomFieldDefinitionByDivision:
                    fetchListCustomFieldDefinitionByDivision(request);
                    break;
				case fetchCustomFieldDefinition:
				    fetchCustomFieldDefinition(request);
				    break;
				case fetchCustomFieldDefinitionById:
                    fetchCustomFieldDefinitionById(request);
                    break;
				case saveCustomFieldDefinition:
					saveCustomFieldDefinition(request);
					break;
				case deleteCustomFieldDefinition:
					deleteCustomFieldDefinition(request);
					break;
				case fetchSalaryScale:
					fetchSalaryScale(request);
					break;
				case fetchListSalaryScale:
					fetchListSalaryScale(request);
					break;
				case saveSalaryScale:
					saveSalaryScale(request);
					break;
				case deleteSalaryScale:
					deleteSalaryScale(request);
					break;
                case fetchDeductionArrangement:
                    fetchDeductionArrangement(request);
                    break;
                case saveDeductionArrangement:
                    saveDeductionArrangement(request);
                    break;
                case terminateDeductionArrangement:
                    terminateDeductionArrangement(request);
                    break;
                case replaceDeductionArrangement:
                    replaceDeductionArrangement(request);
                    break;
                case fetchListEmployerDivisionByParentEmployerId:
                    fetchListEmployerDivisionByParentEmployerId(request);
                    break;
                case fetchDeductionArrangementIdByEmployerId:
                    fetchDeductionArrangementIdByEmployerId(request);
                    break;
                case fetchDeductionArrangementByEmployerId:
                    fetchDeductionArrangementByEmployerId(request);
                    break;
                case fetchDeductionArrangementByEmployerIds:
                    fetchDeductionArrangementByEmployerIds(request);
                    break;
                case fetchListEmployerParentOrganisation_includeDisabled:
                    fetchListEmployerParentOrganisation_includeDisabled(request);
                    break;
                case saveEmployerDivision:
                    saveEmployerDivision(request);
                    break;
                case deleteEmployerDivision:
                    deleteEmployerDivision(request);
                    break;
                case fetchDeductionConfigurationSupportingDocuments:
                    fetchDeductionConfigurationSupportingDocuments(request);
                    break;
                case fetchLabourEnvironment:
                    fetchLabourEnvironment(request);
                    break;
                case saveLabourEnvironment:
                    saveLabourEnvironment(request);
                    break;
                case saveEmployerDeductionCode:
                    saveEmployerDeductionCode(request);
                    break;
                case fetchEmployerDeductionCode:
                    fetchEmployerDeductionCode(request);
                    break;
                case fetchEmployerDeductionCodeByDeductionArrangement:
                    fetchEmployerDeductionCodeByDeductionArrangement(request);
                    break;
                case fetchDeductionConfiguration:
                    fetchDeductionConfiguration(request);
                    break;
                case saveDeductionConfiguration:
                    saveDeductionConfiguration(request);
                    break;
                case fetchDeductionAuthorisation:
                    fetchDeductionAuthorisation(request);
                    break;
                case saveDeductionAuthorisation:
                    saveDeductionAuthorisation(request);
                    break;
                case copyDeductionArrangement:
                    copyDeductionArrangement(request);
                    break;
                case fetchEmployerDetails:
                    fetchEmployerDetails(request);
                    break;
                case fetchEmployerForNextCycle:
                    fetchEmployerForNextCycle(request);
                    break;
                case fetchEmployerForNextReceiptingCycle:
                    fetchEmployerForNextReceiptingCycle(request);
                    break;
                case getEmployerNameById:
                    getEmployerNameById(request);
                    break;
                case saveReceiptingDate:
                    saveReceiptingDate(request);
                    break;
                case saveSubmissionsDate:
                    saveSubmissionsDate(request);
                    break;
                case findReceiptingDates:
                    findReceiptingDates(request);
                    break;
                case findReceiptingDate:
                    findReceiptingDate(request);
                    break;
                case findSubmissionsDates:
                    findSubmissionsDates(request);
                    break;
                case findSubmissionsDate:
                    findSubmissionsDate(request);
                    break;
                case fetchEmployerAuthorisationRequired:
                    fetchEmployerAuthorisationRequired(request);
                    break;
                case fetchAvailableFirstInstalmentSchedules:
                    fetchAvailableFirstInstalmentSchedules(request);
                    break;
                case fetchFirstInstalmentSchedule:
                    fetchFirstInstalmentSchedule(request);
                    break;
                case saveFirstInstalmentSchedule:
                    saveFirstInstalmentSchedule(request);
                    break;
                case disableFirstInstalmentSchedule:
                    disableFirstInstalmentSchedule(request);
                    break;
                case fetchFEIDByActivationDate:
                    fetchFEIDByActivationDate(request);
                    break;
                case fetchRecentCutOffDateByEmployerIdAndDate:
                    fetchRecentCutOffDateByEmployerIdAndDate(request);
                    break;
                case fetchEmployerDeductionCodeByEmployerId:
                    fetchEmployerDeductionCodeByEmployerId(request);
                    break;
                // ping is answered by the inherited handlePingRequest rather than by a method in
                // this class.
                case ping:
					handlePingRequest(request);
					break;
				default:
					break;
				}
            }
        } catch(FlexiFinException e) {
            // Typed platform exceptions that a handler lets through are sent back as they are,
            // without extra logging here.
            sendErrorResponse(request,e);
        } catch(ConstraintViolationException e) {
            // The violation is logged first, because it is then converted into a
            // MasterdataBusinessException keyed json.errorList, with the violations as a JSON
            // string array. That exception is thrown out of this method rather than sent as a
            // response here.
            getLogger().error("Constraint violation",e);
            throw new MasterdataBusinessException(e, "json.errorList",ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
        } catch(Exception e){
            getLogger().error("Unexpected error", e);
            sendErrorResponse(request,new MasterdataBusinessException(e, "system.unexpected"));
        }
    }


    /**
     * Wire names accepted by handleServiceRequest. The constant names themselves are compared with
     * the request's function text, so renaming a constant changes which requests match it.
     */
    private enum ServiceFunction {
		fetchEmployer,
        fetchEmployment,
		fetchListEmployer_id,
		fetchListEmployer,
		fetchTreeDivisionalEmployers,
		saveEmployer,
		deleteEmployer,
		fetchListAddress,
		saveAddress,
		deleteAddress,
		fetchListContactNumber,
		saveContactNumber,
		deleteContactNumber,
        fetchContact,
        saveContact,
        fetchListContact,
        removeContact,
        fetchUnionRep,
        saveUnionRep,
        fetchListUnionRep,
        removeUnionRep,
        fetchListAgent,
        addAgent,
        removeAgent,
        fetchPayslipLineItemDefinition,
		fetchListPayslipLineItemDefinitionByEmployer,
		savePayslipLineItemDefinition,
		deletePayslipLineItemDefinition,
		fetchListCustomFieldDefinition,
		fetchListCustomFieldDefinitionByDivision,
		fetchCustomFieldDefinition,
		fetchCustomFieldDefinitionById,
		saveCustomFieldDefinition,
		deleteCustomFieldDefinition,
		fetchSalaryScale,
		fetchListSalaryScale,
		saveSalaryScale,
		deleteSalaryScale,
		fetchDeductionArrangement,
		saveDeductionArrangement,
        terminateDeductionArrangement,
        replaceDeductionArrangement,
        deleteCommissionStructure,
        fetchDeductionConfiguration,
        saveDeductionConfiguration,
        fetchPolicyCodes,
        savePolicyCodes,
        fetchPolicyCodeDefinitions,
        fetchPolicyCodeDefinition,
        savePolicyCodeDefinition,
        fetchCommissionStructure,
        saveCommissionStructure,
        fetchListEmployerDivisionByParentEmployerId,
		fetchListEmployerParentOrganisation_includeDisabled,
		saveEmployerDivision,
		deleteEmployerDivision,
		fetchDeductionConfigurationSupportingDocuments,
        fetchDeductionConfigurationSupportingDocumentation,
        saveDeductionConfigurationSupportingDocumentations,
		fetchDeductionArrangementIdByEmployerId,
		fetchDeductionArrangementByEmployerId,
		fetchDeductionArrangementByEmployerIds,
        fetchLabourEnvironment,
        saveLabourEnvironment,
        saveEmployerDeductionCode,
        fetchEmployerDeductionCode,
        fetchEmployerDeductionCodeByDeductionArrangement,
        saveDeductionAuthorisation,
        fetchDeductionAuthorisation,
        copyDeductionArrangement,
        fetchEmployerDetails,
        fetchEmployerForNextCycle,
        fetchEmployerForNextReceiptingCycle,
        getEmployerNameById,
        saveReceiptingDate,
        saveSubmissionsDate,
        deleteReceiptingDate,
        deleteSubmissionsDate,
        findReceiptingDate,
        findSubmissionsDate,
        findReceiptingDates,
        findSubmissionsDates,
        fetchEmployerAuthorisationRequired,
        fetchFirstInstalmentSchedule,
        fetchAvailableFirstInstalmentSchedules,
        saveFirstInstalmentSchedule,
        disableFirstInstalmentSchedule,
        fetchFEIDByActivationDate,
        fetchRecentCutOffDateByEmployerIdAndDate,
        fetchEmployerDeductionCodeByEmployerId,
        fetchDeductionArrangementRelationshipFromEmployerDeductionCode,
		ping;

		/**
		 * Cached copy of values(). values() returns a fresh clone of the array on every call, so
		 * each lookup reuses this one instead.
		 */
		private static final ServiceFunction[] enumValues = ServiceFunction
                .values();

        /**
         * Linear, case-insensitive scan that returns the first match. With a null name,
         * equalsIgnoreCase is false for every constant, so the result is null rather than an
         * exception.
         */
        private static ServiceFunction forNameIgnoreCase(String name) {
            for (ServiceFunction serviceFunction : enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name)) {
                    return serviceFunction;
                }
            }

            return null;
        }
    }

    /**
     * Reads employerId as plain decimal text, such as "42", not as XStream XML. The parse sits
     * outside the try, but the local catch only covers MasterdataSystemException anyway, so a bad
     * id reaches handleServiceRequest either way.
     */
    public void fetchEmployer(ServiceRequest request) {
        Long employerId = Long.parseLong(request.getParameterValue("employerId"));
        try {
            EmployerDTO employerDTO = employerService.fetchEmployer(employerId);
            sendSuccessDataResponses(request,employerDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request,e);
        }
    }

    /**
     * Unlike fetchEmployer, the id here must be XStream XML for a Long, such as <long>42</long>.
     * The decoded object is cast to Long before the service is called.
     */
    private void fetchEmployment(ServiceRequest request) {
        Long employmentId = (Long) xstream.fromXML(request.getParameterValue("employmentId"));
        try {
            EmploymentDTO employmentDTO = employerService.fetchEmployment(employmentId);
            sendSuccessDataResponses(request,employmentDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request,e);
        }
    }

    /**
     * Takes no parameters and sends the id list exactly as the service returns it.
     */
    public void fetchListEmployer_id(ServiceRequest request) {
        try {
            List<Long> employerList = employerService.fetchListEmployer_id();
            sendSuccessDataResponses(request,employerList);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request,e);
        }
    }

	/**
	 * All four flags are XStream-encoded Booleans, such as <boolean>true</boolean>, not plain
	 * "true".
	 */
	public void fetchListEmployer(ServiceRequest request) {
		try {
			Boolean sparse = (Boolean) xstream.fromXML(request.getParameterValue("sparse"));
			Boolean includeDisabled = (Boolean) xstream.fromXML(request.getParameterValue("includeDisabled"));
			Boolean withoutDivisionRole = (Boolean) xstream.fromXML(request.getParameterValue("withoutDivisionRole"));
			Boolean withoutParentRole = (Boolean) xstream.fromXML(request.getParameterValue("withoutParentRole"));

			// The flags are passed in the order they are read: sparse, includeDisabled,
			// withoutDivisionRole, withoutParentRole.
			List<EmployerDTO> employerList = employerService.fetchListEmployer(sparse, includeDisabled, withoutDivisionRole, withoutParentRole);
			sendSuccessDataResponses(request, employerList);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * A single XStream Boolean, includeDisabled, is the only input to the divisional tree lookup.
	 */
	public void fetchTreeDivisionalEmployers(ServiceRequest request) {
		try {
			Boolean includeDisabled = (Boolean) xstream.fromXML(request.getParameterValue("includeDisabled"));
			List<EmployerDTO> employerList = employerService.fetchTreeDivisionalEmployers(includeDisabled);
			sendSuccessDataResponses(request, employerList);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * The DTO is decoded with getXstream(). The response carries the object the service returns
	 * rather than the decoded input, so whatever the service sets on save reaches the caller.
	 */
	public void saveEmployer(ServiceRequest request) {
        try {
            EmployerDTO employer = (EmployerDTO) getXstream().fromXML(request.getParameterValue("employer"));
            employer = employerService.saveEmployer(employer);
            sendSuccessDataResponses(request, employer);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

	/**
	 * employerId is XStream XML here, unlike the plain-text ids most handlers read. The response
	 * is the Long arrangement id from the service.
	 */
	public void fetchDeductionArrangementIdByEmployerId(ServiceRequest request) {
        try {
            Long employerId = (Long) getXstream().fromXML(request.getParameterValue("employerId"));
            Long eId = employerService.fetchDeductionArrangementIdByEmployerId(employerId);
            sendSuccessDataResponses(request, eId);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

	/**
	 * Reads the same XML-encoded employerId as the id-only lookup, but returns the whole
	 * DeductionArrangementDTO.
	 */
	public void fetchDeductionArrangementByEmployerId(ServiceRequest request) {
        try {
            Long employerId = (Long) getXstream().fromXML(request.getParameterValue("employerId"));
            DeductionArrangementDTO deductionArrangementDTO = employerService.fetchDeductionArrangementByEmployerId(employerId);
            sendSuccessDataResponses(request, deductionArrangementDTO);
        } catch(MasterdataSystemException e) {
        	// Passing the exception as the last argument makes SLF4J log its stack trace along
        	// with the concatenated message.
        	log.error("Error Occurred : fetchDeductionArrangementByEmployerId "+e.getMessage(), e);
            sendErrorResponse(request, e);
        }
    }

	/**
	 * employerIds is an XStream-encoded list. Generic casts are unchecked at run time, so a list
	 * holding non-Long elements passes this cast and fails only where an element is used as a
	 * Long. The reply is the service's Long-to-arrangement map.
	 */
	public void fetchDeductionArrangementByEmployerIds(ServiceRequest request) {
        try {
        	@SuppressWarnings("unchecked")
			List<Long> employerIds  = (List<Long>) getXstream().fromXML(request.getParameterValue("employerIds"));
        	Map<Long, DeductionArrangementDTO> deductionArrangements = employerService.fetchDeductionArrangementByEmployerIds(employerIds);
        	sendSuccessDataResponses(request, deductionArrangements);
        } catch(MasterdataSystemException e) {
        	log.error("Error Occurred : fetchDeductionArrangementByEmployerId "+e.getMessage(), e);
            sendErrorResponse(request, e);
        }
    }

    /**
     * employerId is plain text. Success is acknowledged through sendSuccessResponse with no data.
     */
    public void deleteEmployer(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            employerService.deleteEmployer(employerId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Lists the addresses for a plain-text employerId.
     */
    public void fetchListAddress(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            List<AddressDTO> addressList = employerService.fetchListAddress(employerId);
            sendSuccessDataResponses(request, addressList);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes two parameters: a plain-text employerId and an XStream AddressDTO under the key
     * address. The DTO returned by the service is what gets sent.
     */
    public void saveAddress(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            AddressDTO addressDTO = (AddressDTO) getXstream().fromXML(request.getParameterValue("address"));
            addressDTO = employerService.saveAddress(employerId, addressDTO);
            sendSuccessDataResponses(request, addressDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Both ids are plain decimal and are passed to the service with the employer first. An
     * acknowledgement without data is sent.
     */
    public void deleteAddress(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long addressId = Long.parseLong(request.getParameterValue("addressId"));
            employerService.deleteAddress(employerId, addressId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Lists contact numbers for a plain-text employerId.
     */
    public void fetchListContactNumber(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            List<ContactNumberDTO> contactNumbers = employerService.fetchListContactNumber(employerId);
            sendSuccessDataResponses(request, contactNumbers);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The contact number arrives as XStream XML under contactNumber, and the service's returned
     * DTO replaces the decoded one before sending.
     */
    public void saveContactNumber(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            ContactNumberDTO contactNumberDTO = (ContactNumberDTO) getXstream().fromXML(request.getParameterValue("contactNumber"));
            contactNumberDTO = employerService.saveContactNumber(employerId, contactNumberDTO);
            sendSuccessDataResponses(request, contactNumberDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * employerId and contactNumberId are both plain decimal and are passed to the service in that
     * order.
     */
    public void deleteContactNumber(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long contactNumberId = Long.parseLong(request.getParameterValue("contactNumberId"));
            employerService.deleteContactNumber(employerId, contactNumberId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up a contact by its own plain-text id alone, without an employer id.
     */
    public void fetchContact(ServiceRequest request) {
        try {
            Long contactId = Long.parseLong(request.getParameterValue("contactId"));
            ContactDTO contact = employerService.fetchContact(contactId);
            sendSuccessDataResponses(request, contact);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Lists the contacts for a plain-text employerId.
     */
    public void fetchListContact(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            List<ContactDTO> contactDTOList = employerService.fetchListContact(employerId);
            sendSuccessDataResponses(request, contactDTOList);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The contact is decoded through the inherited xstream field directly rather than through
     * getXstream(), which most other handlers use.
     */
    public void saveContact(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            ContactDTO contact = (ContactDTO) xstream.fromXML(request.getParameterValue("contact"));
            contact = employerService.saveContact(employerId, contact);
            sendSuccessDataResponses(request, contact);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Removes a contact by employer id and contact id, both plain decimal, and acknowledges
     * without data.
     */
    public void removeContact(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long contactId = Long.parseLong(request.getParameterValue("contactId"));
            employerService.removeContact(employerId, contactId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up a union rep by its own plain-text id.
     */
    public void fetchUnionRep(ServiceRequest request) {
        try {
            Long unionRepId = Long.parseLong(request.getParameterValue("unionRepId"));
            UnionRepDTO unionRep = employerService.fetchUnionRep(unionRepId);
            sendSuccessDataResponses(request, unionRep);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Lists the union reps for a plain-text employerId and sends the list unchanged.
     */
    public void fetchListUnionRep(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            List<UnionRepDTO> contactDTOList = employerService.fetchListUnionRep(employerId);
            sendSuccessDataResponses(request, contactDTOList);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The DTO key is union_rep, with an underscore, unlike the camel-case keys elsewhere. Callers
     * must use exactly that key.
     */
    public void saveUnionRep(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            UnionRepDTO unionRep = (UnionRepDTO) xstream.fromXML(request.getParameterValue("union_rep"));
            unionRep = employerService.saveUnionRep(employerId, unionRep);
            sendSuccessDataResponses(request, unionRep);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The union rep to remove is read from the key contactId and passed to removeUnionRep after
     * the employer id.
     */
    public void removeUnionRep(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long contactId = Long.parseLong(request.getParameterValue("contactId"));
            employerService.removeUnionRep(employerId, contactId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }
    
    /**
     * Lists the agents for a plain-text employerId.
     */
    public void fetchListAgent(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            List<AgentDTO> agentDTOList = employerService.fetchListAgent(employerId);
            sendSuccessDataResponses(request, agentDTOList);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Passes employerId and agentId, both plain decimal, to addAgent. The reply is only an
     * acknowledgement.
     */
    public void addAgent(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long agentId = Long.parseLong(request.getParameterValue("agentId"));
            employerService.addAgent(employerId, agentId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Mirrors addAgent with the same two keys and the same data-less acknowledgement.
     */
    public void removeAgent(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long agentId = Long.parseLong(request.getParameterValue("agentId"));
            employerService.removeAgent(employerId, agentId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }
    
	/**
	 * The id key is payslipLineItemDefId, the same key that deletePayslipLineItemDefinition reads.
	 */
	public void fetchPayslipLineItemDefinition(ServiceRequest request) {
		try {
			Long payslipLineItemDefinitionId = Long.parseLong(request.getParameterValue("payslipLineItemDefId"));
			PayslipLineItemDefinitionDTO payslipLineItemDefinitionDTO = employerService.fetchPayslipLineItemDefinition(payslipLineItemDefinitionId);
			sendSuccessDataResponses(request, payslipLineItemDefinitionDTO);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Dispatched as ...ByEmployer, but it calls the service's fetchListPayslipLineItemDefinition
	 * with the plain-text employer id.
	 */
	public void fetchListPayslipLineItemDefinitionByEmployer(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			List<PayslipLineItemDefinitionDTO> payslipLineItemDefDTOList = employerService.fetchListPayslipLineItemDefinition(employerId);
			sendSuccessDataResponses(request, payslipLineItemDefDTOList);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Saves under the employer given as plain text. The DTO arrives as XStream XML under
	 * payslipLineItemDefinition, and the returned DTO is sent back.
	 */
	public void savePayslipLineItemDefinition(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			PayslipLineItemDefinitionDTO payslipLineItemDefDTO = (PayslipLineItemDefinitionDTO) getXstream().fromXML(request.getParameterValue("payslipLineItemDefinition"));
			payslipLineItemDefDTO = employerService.savePayslipLineItemDefinition(employerId, payslipLineItemDefDTO);
			sendSuccessDataResponses(request, payslipLineItemDefDTO);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Both ids are plain decimal. The definition id is read from payslipLineItemDefId.
	 */
	public void deletePayslipLineItemDefinition(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			Long payslipLineItemDefId = Long.parseLong(request.getParameterValue("payslipLineItemDefId"));
			employerService.deletePayslipLineItemDefinition(employerId, payslipLineItemDefId);
			sendSuccessResponse(request);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

    /**
     * Accepts employerId in either encoding. Text containing <long> is decoded by XStream, and
     * anything else is parsed as decimal, so "17" and "<long>17</long>" both give 17. " 17", with
     * a leading space, has no <long> and fails parseLong. A missing parameter throws
     * NullPointerException at contains. Both failures end as system.unexpected.
     */
    public void fetchListCustomFieldDefinition(ServiceRequest request) {
        try {
            String stringEmployerId = request.getParameterValue("employerId");
            Long employerId = (!stringEmployerId.contains("<long>")) ? Long.parseLong(stringEmployerId) : (Long) getXstream().fromXML(stringEmployerId);
            List<CustomFieldDefinitionDTO> customFieldDefinitionDTOs = employerService.fetchListCustomFieldDefinition(employerId);
            sendSuccessDataResponses(request, customFieldDefinitionDTOs);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

	/**
	 * Calls the same service method as fetchListCustomFieldDefinition, but accepts only plain
	 * decimal text.
	 */
	public void fetchListCustomFieldDefinitionByDivision(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			List<CustomFieldDefinitionDTO> customFieldDTOList = employerService.fetchListCustomFieldDefinition(employerId);
			sendSuccessDataResponses(request,customFieldDTOList);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Needs both the employer id and the definition id, each as plain decimal.
	 */
	private void fetchCustomFieldDefinition(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			Long customFieldDefinitionId = Long.parseLong(request.getParameterValue("customFieldDefinitionId"));
			CustomFieldDefinitionDTO customFieldDefinitionDTO = employerService.fetchCustomFieldDefinition(employerId, customFieldDefinitionId);
			sendSuccessDataResponses(request,customFieldDefinitionDTO);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request,e);
		}
	}

	/**
	 * Looks up by definition id alone, and here that id must be XStream XML for a Long.
	 */
	private void fetchCustomFieldDefinitionById(ServiceRequest request) {
            try {
                 Long customFieldDefinitionId = (Long) getXstream().fromXML(request.getParameterValue("customFieldDefinitionId"));
                    CustomFieldDefinitionDTO customFieldDefinitionDTO = employerService.fetchCustomFieldDefinitionById(customFieldDefinitionId);
                    sendSuccessDataResponses(request,customFieldDefinitionDTO);
                } catch(MasterdataSystemException e) {
                    sendErrorResponse(request,e);
            }
	}

	/**
	 * The employer id is plain text and the definition is XStream XML. The service's returned DTO
	 * replaces the decoded one in the reply.
	 */
	public void saveCustomFieldDefinition(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			CustomFieldDefinitionDTO customFieldDefinition = (CustomFieldDefinitionDTO) getXstream().fromXML(request.getParameterValue("customFieldDefinition"));
			customFieldDefinition = employerService.saveCustomFieldDefinition(employerId, customFieldDefinition);

			sendSuccessDataResponses(request, customFieldDefinition);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * The definition id is read from customFieldDefinitionId and passed after the employer id.
	 */
	public void deleteCustomFieldDefinition(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			Long customFieldId = Long.parseLong(request.getParameterValue("customFieldDefinitionId"));
			employerService.deleteCustomFieldDefinition(employerId, customFieldId);
			sendSuccessResponse(request);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Sends the service result directly, without keeping a typed local.
	 */
	public void fetchSalaryScale(ServiceRequest request) {
		try {
			Long salaryScaleId = Long.parseLong(request.getParameterValue("salaryScaleId"));
            sendSuccessDataResponses(request, employerService.fetchSalaryScale(salaryScaleId));
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Lists the salary scales for a plain-text employerId.
	 */
	public void fetchListSalaryScale(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			List<SalaryScaleDTO> salaryScaleDTOList = employerService.fetchListSalaryScale(employerId);
			sendSuccessDataResponses(request, salaryScaleDTOList);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * The service returns a primitive long, which is boxed to Long when passed as response data.
	 * The reply is that id, not the DTO.
	 */
	public void saveSalaryScale(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			SalaryScaleDTO salaryScaleDTO = (SalaryScaleDTO) getXstream().fromXML(request.getParameterValue("salaryScale"));
			long salaryScaleId = employerService.saveSalaryScale(employerId, salaryScaleDTO);
			sendSuccessDataResponses(request, salaryScaleId);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Both ids are plain decimal. Success carries no data.
	 */
	public void deleteSalaryScale(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			Long salaryScaleId = Long.parseLong(request.getParameterValue("salaryScaleId"));
			employerService.deleteSalaryScale(employerId, salaryScaleId);
			sendSuccessResponse(request);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}
    /**
     * Looks up by plain-text deductionArrangementId alone.
     */
    public void fetchDeductionArrangement(ServiceRequest request) {
        try {
            Long deductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            DeductionArrangementDTO deductionArrangementDTO = employerService.fetchDeductionArrangement(deductionArrangementId);
            sendSuccessDataResponses(request, deductionArrangementDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

	/**
	 * Needs three parameters, read in this order: plain employerId, the XStream DTO under
	 * deductionArrangement, and plain tradingEntityId. A bad tradingEntityId therefore fails after
	 * the DTO has been decoded, before anything reaches the service.
	 */
	public void saveDeductionArrangement(ServiceRequest request) {
		try {
			Long employerId = Long.parseLong(request.getParameterValue("employerId"));
			DeductionArrangementDTO deductionArrangementDTO = (DeductionArrangementDTO) getXstream().fromXML(request.getParameterValue("deductionArrangement"));
			Long tradingEntityId = Long.parseLong(request.getParameterValue("tradingEntityId"));
			deductionArrangementDTO = employerService.saveDeductionArrangement(employerId, deductionArrangementDTO, tradingEntityId);
			sendSuccessDataResponses(request, deductionArrangementDTO);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Only the employer id is read. It is passed to the service's
	 * terminateDeductionArrangementRelationship, and a data-less acknowledgement follows.
	 */
	public void terminateDeductionArrangement(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            employerService.terminateDeductionArrangementRelationship(employerId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

	/**
	 * The key deductionArrangementId is read into newDeductionArrangementId and passed after the
	 * employer id. Both are plain decimal.
	 */
	public void replaceDeductionArrangement(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Long newDeductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            employerService.replaceDeductionArrangement(employerId, newDeductionArrangementId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

	/**
	 * sparse goes through Boolean.parseBoolean, so only "true" in any letter case gives true. A
	 * missing value or another value such as "1" gives false rather than an error. Both parameters
	 * are read before the try.
	 */
	private void fetchListEmployerDivisionByParentEmployerId(ServiceRequest request) {
		Long id = Long.parseLong(request.getParameterValue("parentEmployerId"));
		Boolean sparse = Boolean.parseBoolean(request.getParameterValue("sparse"));
		try {
			List<EmployerDivisionDTO> dtos = employerService.fetchListEmployerDivisionByParentEmployerId(id, sparse);
			sendSuccessDataResponses(request, dtos);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Mixes encodings: includeDivisions and sparse are plain text read through parseBoolean, while
	 * includeDisabled is an XStream Boolean.
	 */
	private void fetchListEmployerParentOrganisation_includeDisabled(ServiceRequest request) {
		Boolean includeDivisions = Boolean.parseBoolean(request.getParameterValue("includeDivisions"));
		Boolean includeDisabled	= (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
		Boolean sparse = Boolean.parseBoolean(request.getParameterValue("sparse"));
		
		try {
			// The service takes includeDivisions, sparse, includeDisabled in that order, which
			// differs from the order the parameters are read above.
			List<EmployerDTO> dtos = employerService.fetchListEmployerParentOrganisation_includeDisabled(includeDivisions, sparse, includeDisabled);
			sendSuccessDataResponses(request, dtos);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * The division is saved under the parent employer given as plain text, and the service's
	 * returned DTO is sent.
	 */
	public void saveEmployerDivision(ServiceRequest request) {
		try {
			Long parentEmployerId = Long.parseLong(request.getParameterValue("parentEmployerId"));
			EmployerDivisionDTO employerDivisionDTO = (EmployerDivisionDTO) getXstream().fromXML(request.getParameterValue("employerDivision"));
			employerDivisionDTO = employerService.saveEmployerDivision(parentEmployerId, employerDivisionDTO);
			sendSuccessDataResponses(request, employerDivisionDTO);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Deletes by division id alone, with no parent employer id.
	 */
	public void deleteEmployerDivision(ServiceRequest request) {
		try {
			Long employerDivisionId = Long.parseLong(request.getParameterValue("employerDivisionId"));
			employerService.deleteEmployerDivision(employerDivisionId);
			sendSuccessResponse(request);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * employerId is XStream XML here. The service's list of checklist DTOs is sent unchanged.
	 */
	public void fetchDeductionConfigurationSupportingDocuments(ServiceRequest request) {
		try {
			Long employerId = (Long) getXstream().fromXML(request.getParameterValue("employerId"));
			List<DeductionConfigurationSupportingCheckListDTO> supportingCheckListDTOs = employerService.fetchDeductionConfigurationSupportingDocuments(employerId);
			sendSuccessDataResponses(request, supportingCheckListDTOs);
		} catch(MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

    /**
     * Looks up by plain-text labourEnvironmentId and sends the service result directly.
     */
    public void fetchLabourEnvironment(ServiceRequest request) {
        try {
            Long labourEnvironmentId = Long.parseLong(request.getParameterValue("labourEnvironmentId"));
            sendSuccessDataResponses(request, employerService.fetchLabourEnvironment(labourEnvironmentId));
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Saves the XStream-decoded environment under a plain-text employer id and returns the
     * service's DTO.
     */
    public void saveLabourEnvironment(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            LabourEnvironmentDTO labourEnvironmentDTO = (LabourEnvironmentDTO) getXstream().fromXML(request.getParameterValue("labourEnvironment"));
            labourEnvironmentDTO = employerService.saveLabourEnvironment(employerId, labourEnvironmentDTO);
            sendSuccessDataResponses(request, labourEnvironmentDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up by plain-text employerDeductionCodeId.
     */
    public void fetchEmployerDeductionCode(ServiceRequest request) {
        try {
            Long employerDeductionCodeId = Long.parseLong(request.getParameterValue("employerDeductionCodeId"));
            sendSuccessDataResponses(request, employerService.fetchEmployerDeductionCode(employerDeductionCodeId));
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up the deduction code by a plain-text deduction arrangement id rather than by
     * employer.
     */
    public void fetchEmployerDeductionCodeByDeductionArrangement(ServiceRequest request) {
        try {
            Long deductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            sendSuccessDataResponses(request, employerService.fetchEmployerDeductionCodeByDeductionArrangement(deductionArrangementId));
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Saved against a deduction arrangement rather than an employer. The returned code is kept in
     * a new local and sent.
     */
    public void saveEmployerDeductionCode(ServiceRequest request) {
        try {
            Long deductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            EmployerDeductionCodeDTO employerDeductionCodeDTO = (EmployerDeductionCodeDTO) getXstream().fromXML(request.getParameterValue("employerDeductionCode"));
            EmployerDeductionCodeDTO employerDeductionCode = employerService.saveEmployerDeductionCode(deductionArrangementId, employerDeductionCodeDTO);
            sendSuccessDataResponses(request, employerDeductionCode);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up by plain-text deductionConfigurationId.
     */
    public void fetchDeductionConfiguration(ServiceRequest request) {
        try {
            Long deductionConfigurationId = Long.parseLong(request.getParameterValue("deductionConfigurationId"));
            DeductionConfigurationDTO deductionConfigurationDTO = employerService.fetchDeductionConfiguration(deductionConfigurationId);
            sendSuccessDataResponses(request, deductionConfigurationDTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The DTO is read from the key deductionConfigration, exactly as spelled. The arrangement id
     * is plain decimal.
     */
    public void saveDeductionConfiguration(ServiceRequest request) {
        try {
            Long deductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            DeductionConfigurationDTO deductionConfigurationDTO = (DeductionConfigurationDTO) getXstream().fromXML(request.getParameterValue("deductionConfigration"));
            deductionConfigurationDTO = employerService.saveDeductionConfiguration(deductionArrangementId,deductionConfigurationDTO);
            sendSuccessDataResponses(request, deductionConfigurationDTO);
        } catch(MasterdataSystemException e) {
           sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up by plain-text deductionAuthorisationId.
     */
    public void fetchDeductionAuthorisation(ServiceRequest request) {
        try {
            Long deductionAuthorisationId = Long.parseLong(request.getParameterValue("deductionAuthorisationId"));
            DeductionAuthorisationDTO deductionAuthorisation = employerService.fetchDeductionAuthorisation(deductionAuthorisationId);
            sendSuccessDataResponses(request, deductionAuthorisation);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Saved against a plain-text deduction arrangement id. The service's returned DTO is sent.
     */
    public void saveDeductionAuthorisation(ServiceRequest request) {
        try {
            Long deductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            DeductionAuthorisationDTO deductionAuthorisation = (DeductionAuthorisationDTO) getXstream().fromXML(request.getParameterValue("deductionAuthorisation"));
            deductionAuthorisation = employerService.saveDeductionAuthorisation(deductionArrangementId,deductionAuthorisation);
            sendSuccessDataResponses(request, deductionAuthorisation);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The arrangement to copy is named by a plain-text id, and the Long id the service returns is
     * sent back.
     */
    public void copyDeductionArrangement(ServiceRequest request) {
        try {
            Long deductionArrangementId = Long.parseLong(request.getParameterValue("deductionArrangementId"));
            Long id = employerService.copyDeductionArrangement(deductionArrangementId);
            sendSuccessDataResponses(request, id);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The DeductionBatchTO is decoded from XStream XML and passed to the service. The TO the
     * service returns is what gets sent.
     */
    private void fetchEmployerDetails(ServiceRequest request) {
        try {
            DeductionBatchTO deductionBatchTO = (DeductionBatchTO) getXstream().fromXML(request.getParameterValue("deductionBatchTO"));
            DeductionBatchTO updatedDeductionBatchTO = employerService.fetchEmployerDetails(deductionBatchTO);
            sendSuccessDataResponses(request, updatedDeductionBatchTO);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * No local catch here, so any failure, including a service exception, goes to
     * handleServiceRequest. daysAhead must be an XStream Integer such as <int>7</int>; a
     * Long-encoded value fails the cast.
     */
    private void fetchEmployerForNextCycle(ServiceRequest request) {
        Integer daysAhead = (Integer)getXstream().fromXML(request.getParameterValue("daysAhead"));
        List<SubmissionDateDTO> submissionDateDTOs = employerService.fetchEmployerForNextCycle(daysAhead);
        sendSuccessDataResponses(request, submissionDateDTOs);
    }

    /**
     * Uses the same decoding and error path as fetchEmployerForNextCycle, but returns
     * ReceiptingDateDTOs instead of SubmissionDateDTOs.
     */
    private void fetchEmployerForNextReceiptingCycle(ServiceRequest request) {
        Integer daysAhead = (Integer)getXstream().fromXML(request.getParameterValue("daysAhead"));
        List<ReceiptingDateDTO> employerDTOs = employerService.fetchEmployerForNextReceiptingCycle(daysAhead);
        sendSuccessDataResponses(request, employerDTOs);
    }

    /**
     * The name is turned into XStream text before sending, so a name N goes out as
     * <string>N</string> rather than as the bare String. Callers must decode it with XStream.
     */
    private void getEmployerNameById(ServiceRequest serviceRequest) {
        Long employerId = (Long)xstream.fromXML(serviceRequest.getParameterValue("employerId"));
        String employerName = employerService.getEmployerNameById(employerId);
        sendSuccessDataResponses(serviceRequest, xstream.toXML(employerName));
    }

    /**
     * This handler and the date handlers down to findReceiptingDate decode their inputs with
     * XStream, send results already serialised by xstream.toXML, and have no local catch.
     */
    private void findSubmissionsDates(ServiceRequest request) {
        Long employerId = (Long)xstream.fromXML(request.getParameterValue("employerId"));
        List<SubmissionDateDTO> submissionDates = employerService.findSubmissionsDates(employerId);
        sendSuccessDataResponses(request, xstream.toXML(submissionDates));
    }

    /**
     * Lists the receipting dates for an XStream-encoded employer id.
     */
    private void findReceiptingDates(ServiceRequest request) {
        Long employerId = (Long)xstream.fromXML(request.getParameterValue("employerId"));
        List<ReceiptingDateDTO> receiptingDates = employerService.findReceiptingDates(employerId);
        sendSuccessDataResponses(request, xstream.toXML(receiptingDates));
    }

    /**
     * Looks up a single submission date by its own XStream-encoded id.
     */
    private void findSubmissionsDate(ServiceRequest request) {
        Long submissionDateId = (Long)xstream.fromXML(request.getParameterValue("submissionDateId"));
        SubmissionDateDTO submissionDateDTO = employerService.findSubmissionsDate(submissionDateId);
        sendSuccessDataResponses(request, xstream.toXML(submissionDateDTO));
    }

    /**
     * The DTO is read before the employer id, and the service takes them in that same order. The
     * saved DTO is serialised to XML for the reply.
     */
    private void saveSubmissionsDate(ServiceRequest request) {
        SubmissionDateDTO submissionDateDTO = (SubmissionDateDTO)xstream.fromXML(request.getParameterValue("submissionDate"));
        Long employerId = (Long)xstream.fromXML(request.getParameterValue("employerId"));

        SubmissionDateDTO saved = employerService.saveSubmissionsDate(submissionDateDTO, employerId);
        sendSuccessDataResponses(request, xstream.toXML(saved));
    }

    /**
     * Same shape as saveSubmissionsDate, for receipting dates: DTO first, then employer id, with
     * the saved result sent as XML.
     */
    private void saveReceiptingDate(ServiceRequest request) {
        ReceiptingDateDTO receiptingDateDTO = (ReceiptingDateDTO)xstream.fromXML(request.getParameterValue("receiptingDate"));
        Long employerId = (Long)xstream.fromXML(request.getParameterValue("employerId"));

        ReceiptingDateDTO saved = employerService.saveReceiptingDate(receiptingDateDTO, employerId);
        sendSuccessDataResponses(request, xstream.toXML(saved));
    }

    /**
     * Looks up a single receipting date by its own XStream-encoded id.
     */
    private void findReceiptingDate(ServiceRequest request) {
        Long receiptingDateId = (Long)xstream.fromXML(request.getParameterValue("receiptingDateId"));
        ReceiptingDateDTO receiptingDate = employerService.findReceiptingDate(receiptingDateId);
        sendSuccessDataResponses(request, xstream.toXML(receiptingDate));
    }

    /**
     * employerId is plain decimal. The Boolean from the service is sent as an object, not as XML
     * text.
     */
    private void fetchEmployerAuthorisationRequired(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            Boolean authorisationRequired = employerService.fetchEmployerAuthorisationRequired(employerId);
            sendSuccessDataResponses(request, authorisationRequired);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Catches MasterdataSystemException locally but, like the date handlers, serialises the list
     * with xstream.toXML before sending.
     */
    private void fetchAvailableFirstInstalmentSchedules(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            List<FirstInstalmentScheduleDTO> firstInstalmentScheduleDTOs = employerService.fetchAvailableFirstInstalmentSchedules(employerId);
            sendSuccessDataResponses(request, xstream.toXML(firstInstalmentScheduleDTOs));
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up by a plain-text schedule id and replies with XML text.
     */
    private void fetchFirstInstalmentSchedule(ServiceRequest request) {
        try {
            Long firstInstalmentScheduleId = Long.parseLong(request.getParameterValue("firstInstalmentScheduleId"));
            FirstInstalmentScheduleDTO firstInstalmentScheduleDTO = employerService.fetchFirstInstalmentSchedule(firstInstalmentScheduleId);
            sendSuccessDataResponses(request, xstream.toXML(firstInstalmentScheduleDTO));
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The DTO key is firstInstalmentScheduleDTO, ending in DTO, unlike most keys here. The
     * employer id is plain decimal.
     */
    private void saveFirstInstalmentSchedule(ServiceRequest request) {
        try {
            Long employerId = Long.parseLong(request.getParameterValue("employerId"));
            FirstInstalmentScheduleDTO firstInstalmentScheduleDTO = (FirstInstalmentScheduleDTO) getXstream().fromXML(request.getParameterValue("firstInstalmentScheduleDTO"));
            firstInstalmentScheduleDTO = employerService.saveFirstInstalmentSchedule(employerId, firstInstalmentScheduleDTO);
            sendSuccessDataResponses(request, xstream.toXML(firstInstalmentScheduleDTO));
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Only the plain-text schedule id is needed. Success is an acknowledgement without data.
     */
    private void disableFirstInstalmentSchedule(ServiceRequest request) {
        try {
            Long firstInstalmentScheduleId = Long.parseLong(request.getParameterValue("firstInstalmentScheduleId"));
            employerService.disableFirstInstalmentSchedule(firstInstalmentScheduleId);
            sendSuccessResponse(request);
        } catch(MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Both inputs are XStream XML, with the Joda LocalDate read first. The date the service
     * returns is serialised back to XML, and there is no local catch.
     */
    private void fetchFEIDByActivationDate(ServiceRequest request) {
        LocalDate activationDate = (LocalDate) xstream.fromXML(request.getParameterValue("activationDate"));
        Long employerId = (Long) xstream.fromXML(request.getParameterValue("employerId"));

        LocalDate firstInstalmentDueDateFromSchedule = employerService.fetchFEIDByActivationDate(activationDate, employerId);
        sendSuccessDataResponses(request, xstream.toXML(firstInstalmentDueDateFromSchedule));
    }

    /**
     * Reads localDate before employerId, but the service takes them in the reverse order, employer
     * id first.
     */
    private void fetchRecentCutOffDateByEmployerIdAndDate(ServiceRequest request) {
        LocalDate localDate = (LocalDate) xstream.fromXML(request.getParameterValue("localDate"));
        Long employerId = (Long) xstream.fromXML(request.getParameterValue("employerId"));

        LocalDate firstInstalmentDueDateFromSchedule = employerService.fetchRecentCutOffDateByEmployerIdAndDate(employerId,localDate);
        sendSuccessDataResponses(request, xstream.toXML(firstInstalmentDueDateFromSchedule));
    }

    private void fetchEmployerDeductionCodeByEmployerId(ServiceRequest request) {
        // Long.valueOf parses plain decimal just as parseLong does, so "42" works, while
        // "<long>42</long>" throws NumberFormatException and ends as system.unexpected.
        Long employerId = Long.valueOf(request.getParameterValue("employerId"));

        // No local catch. The DTO is serialised with xstream.toXML before sending, as in the date
        // handlers.
        EmployerDeductionCodeDTO employerDeductionCodeDTO = employerService.fetchEmployerDeductionCodeByEmployerId(employerId);
        sendSuccessDataResponses(request, xstream.toXML(employerDeductionCodeDTO));
    }

}
