/*
 * Routes incoming master-data lookup requests to a LookupService and sends each result back to the
 * caller. handleServiceRequest matches the request's function name against the private
 * ServiceFunction enum, ignoring case, and calls the handler for that constant. Unknown names get
 * the inherited unsupported-function reply. Each handler decodes any parameters it needs from XML,
 * calls one LookupService method and sends the result as a success response, or turns a
 * MasterdataSystemException into an error response. Other exceptions escape the handlers to the
 * dispatcher's catch blocks, and one LookupService instance, given its session transport in the
 * constructor, serves every handler.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.AddressTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemReasonCodeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CommissionPaymentScheduleTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CommissionTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ConfirmationDetailTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactRoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CountryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditBureauStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EducationLevelDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GenderDTO;
import com.evlelia.flexifin.masterdata.shared.dto.IdTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.IndustryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.JobPositionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MaritalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OccupationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OccupationStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayableTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonCategoryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryResultsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RegionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ResidenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ResidentStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SuburbDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TitleDTO;
import com.evlelia.flexifin.masterdata.shared.service.LookupService;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request dispatcher for the lookup service, built on ServiceCoreBase, which supplies the response
 * senders, the ping and unsupported-function replies, and the xstream decoder used by the
 * parameterised handlers.
 */
public class LookupServiceCore extends ServiceCoreBase {
    /**
     * Named after the runtime class, so a subclass would log under its own name rather than this
     * one.
     */
    private final Logger log = LoggerFactory.getLogger(getClass().getName());

    /**
     * Holds the same object handed to the base constructor, kept here with its concrete type so
     * the handlers can call the typed lookup methods directly.
     */
    private LookupService lookupService;

    /**
     * maxThreads is passed unchanged to the base class; this class does not read it.
     */
    public LookupServiceCore(LookupService lookupService, int maxThreads) {
        super(lookupService, maxThreads);
        this.lookupService = lookupService;
        // Sets the transport on the shared LookupService before any request can reach a handler,
        // using the same literal that getServiceName returns.
        this.lookupService.setSessionTransport(new SessionTransport("masterDataLookupService"));
    }

    /**
     * Each constant is a function name a request may carry; matching ignores case, so constant
     * names must stay distinct ignoring case or the earlier one in declaration order always wins.
     * Adding a request type needs a constant here, a case in the switch and a handler method.
     */
    private enum ServiceFunction {
        fetchGenderLookup,
        fetchTitleLookup,
        fetchContactNumberTypeLookup,
        fetchAddressTypeLookup,
        fetchBankAccountTypeLookup,
        fetchCountryLookup,
        fetchCountryWithRegionLookup,
        fetchRegionLookup,
        fetchAgentTypeLookup,
        fetchReasonCodeCategoriesLookup,
        fetchPayslipLineItemTypeLookup,
        fetchCommissionPaymentScheduleTypeLookup,
        fetchContactRoleLookup,
        fetchConfirmationDetailTypeLookup,
        fetchMaritalStatusLookup,
        fetchCommissionTypeLookup,
        fetchBankTypeLookup,
        fetchIndustryLookup,
        fetchDisbursementTypeLookup,
        fetchClientReferenceTypeLookup,
        fetchRecoveryReasonLookup,
        fetchRecoveryResultsLookup,
        fetchEducationLevelLookup,
        fetchOccupationLookup,
        fetchOccupationStatusLookup,
        fetchCityLookup,
        fetchJobPositionLookup,
        fetchIdTypeLookup,
        fetchSuburbLookup,
        fetchResidenceTypeLookup,
        fetchResidentStatusLookup,
        fetchCheckListItemReasonCodeLookup,
        fetchPayableTypeLookup,
        fetchEmployerTypeLookup,
        fetchApplicationStatusReasonLookup,
        fetchEmployerApplicationStatusReasonLookup,
        fetchApplicationApprovalStatus,
        fetchCreditBureauStatusLookup,
        fetchRecoveryReasonCategories,
        fetchCityWithSuburbs,
        fetchCityWithSuburbsInBatch,
        fetchRootLookUpIndex,
        fetchLookupIndex,
        createLookUpValue,
        setLookUpStatus,
        fetchLookUpValue,
        fetchLookUpValues,
        fetchRegionsByCountryInBatch,
        fetchCitiesByRegionInBatch,
        /**
         * Two constants share this line; each is still its own entry, checked in declaration
         * order.
         */
        fetchSuburbsByCityInBatch,fetchCityInBatch,
        /**
         * ping has no lookup handler of its own and is answered by the base class.
         */
        ping;

        /**
         * Cached once because values() returns a fresh copy of the array on each call, and the
         * lookup below runs for every request.
         */
        private static final ServiceFunction[] enumValues = ServiceFunction.values();

        /**
         * Linear scan over all constants using equalsIgnoreCase. For example "FETCHGENDERLOOKUP"
         * and "fetchgenderlookup" both return fetchGenderLookup, while "fetchGender" matches
         * nothing and returns null.
         */
        private static ServiceFunction forNameIgnoreCase(String name) {
            for (ServiceFunction serviceFunction : enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name)) {
                    return serviceFunction;
                }
            }
            // Also reached for a null name, because equalsIgnoreCase(null) is false for every
            // constant; the caller treats null as an unsupported request.
            return null;
        }
    }

    /**
     * Returns the same literal that the constructor passes to SessionTransport.
     */
    @Override
    public String getServiceName() {
        return "masterDataLookupService";
    }

    /**
     * Entry point for every request: resolves the function name, runs the matching handler, and
     * converts exceptions the handlers do not catch themselves. Handlers catch only
     * MasterdataSystemException, so anything else thrown while decoding parameters or calling the
     * service lands in the catch blocks here.
     */
    @Override
    protected void handleServiceRequest(ServiceRequest request) {
        try {
            // The raw function string from the request, kept for the debug messages below as well
            // as for the enum lookup.
            String requestFunction = request.getFunction();
            ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
            // A null result covers both a missing and an unrecognised function name.
            if (null == function) {
                log.debug("Unsupported request: {}", requestFunction);
                handleUnsupportedFunctionRequest(request);
            } else {
                // Most cases call a handler of the same name; a few differ, such as
                // fetchPayslipLineItemTypeLookup, which calls fetchPayslipLineItemType, and
                // fetchLookupIndex, which calls fetchLookUpIndex.
                switch (function) {
                    case fetchGenderLookup:
                        fetchGenderLookup(request);
                        break;
                    case fetchTitleLookup:
                        fetchTitleLookup(request);
                        break;
                    case fetchContactNumberTypeLookup:
                        fetchContactNumberTypeLookup(request);
                        break;
                    case fetchAddressTypeLookup:
                        fetchAddressTypeLookup(request);
                        break;
                    case fetchBankAccountTypeLookup:
                        fetchBankAccountTypeLookup(request);
                        break;
                    case fetchCountryLookup:
                        fetchCountryLookup(request);
                        break;
                    case fetchCountryWithRegionLookup:
                        fetchCountryWithRegionLookup(request);
                        break;
                    case fetchRegionLookup:
                        fetchRegionLookup(request);
                        break;
                    case fetchAgentTypeLookup:
                        fetchAgentTypeLookup(request);
                        break;
                    // The enum name ends in Lookup but the handler's name does not; both refer to
                    // the payslip line-item type list.
                    case fetchPayslipLineItemTypeLookup:
                        fetchPayslipLineItemType(request);
                        break;
                    // Like the case above, the handler drops the Lookup suffix while the service
                    // method keeps it.
                    case fetchCommissionPaymentScheduleTypeLookup:
                        fetchCommissionPaymentScheduleType(request);
                        break;
                    case fetchContactRoleLookup:
                        fetchContactRoleLookup(request);
                        break;
                    case fetchConfirmationDetailTypeLookup:
                        fetchConfirmationDetailTypeLookup(request);
                        break;
                    case fetchMaritalStatusLookup:
                        fetchMaritalStatusLookup(request);
                        break;
                    case fetchCommissionTypeLookup:
                        fetchCommissionTypeLookup(request);
                        break;
                    case fetchBankTypeLookup:
                        fetchBankTypeLookup(request);
                        break;
                    case fetchIndustryLookup:
                        fetchIndustryLookup(request);
                        break;
                    case fetchDisbursementTypeLookup:
                        fetchDisbursementTypeLookup(request);
                        break;
                    case fetchClientReferenceTypeLookup:
                        fetchClientReferenceTypeLookup(request);
                        break;
                    case fetchRecoveryReasonLookup:
                        fetchRecoveryReasonLookup(request);
                        break;
                    case fetchRecoveryResultsLookup:
                        fetchRecoveryResultsLookup(request);
                        break;
                    case fetchEducationLevelLookup:
                        fetchEducationLevelLookup(request);
                        break;
                    case fetchOccupationLookup:
                        fetchOccupationLookup(request);
                        break;
                    case fetchOccupationStatusLookup:
                        fetchOccupationStatusLookup(request);
                        break;
                    case fetchCityLookup:
                        fetchCityLookup(request);
                        break;
                    case fetchJobPositionLookup:
                        fetchJobPositionLookup(request);
                        break;
                    case fetchIdTypeLookup:
                        fetchIdTypeLookup(request);
                        break;
                    case fetchSuburbLookup:
                        fetchSuburbLookup(request);
                        break;
                    case fetchResidenceTypeLookup:
                        fetchResidenceTypeLookup(request);
                        break;
                    case fetchResidentStatusLookup:
                        fetchResidentStatusLookup(request);
                        break;
                    case fetchCheckListItemReasonCodeLookup:
                        fetchCheckListItemReasonCodeLookup(request);
                        break;
                    case fetchPayableTypeLookup:
                        fetchPayableTypeLookup(request);
                        break;
                    case fetchEmployerTypeLookup:
                        fetchEmployerTypeLookup(request);
                        break;
                    case fetchApplicationStatusReasonLookup:
                        fetchApplicationStatusReasonLookup(request);
                        break;
                    case fetchEmployerApplicationStatusReasonLookup:
                        fetchEmployerApplicationStatusReasonLookup(request);
                        break;
                    // Enum constant, handler and service method all share this name without the
                    // Lookup suffix.
                    case fetchApplicationApprovalStatus:
                        fetchApplicationApprovalStatus(request);
                        break;
                    case fetchCreditBureauStatusLookup:
                        fetchCreditBureauStatusLookup(request);
                        break;
                    case fetchRecoveryReasonCategories:
                        fetchRecoveryReasonCategories(request);
                        break;
                    // Returns CityDTO objects as fetchCityLookup does; the difference in content
                    // rests in the service method.
                    case fetchCityWithSuburbs:
                        fetchCityWithSuburbs(request);
                        break;
                    // Batched form of the city-with-suburbs fetch, driven by a batchStartNumber
                    // request parameter.
                    case fetchCityWithSuburbsInBatch:
                        fetchCityWithSuburbsInBatch(request);
                        break;
                    case fetchRootLookUpIndex:
                        fetchRootLookUpIndex(request);
                        break;
                    // The constant is spelled fetchLookupIndex, but because matching ignores case
                    // a request named "fetchLookUpIndex" also arrives here.
                    case fetchLookupIndex:
                        fetchLookUpIndex(request);
                        break;
                    case createLookUpValue:
                        createLookUpValue(request);
                        break;
                    case setLookUpStatus:
                        setLookUpStatus(request);
                        break;
                    // The plural and singular value fetches sit next to each other and differ only
                    // by a trailing s, so the exact constant matters here.
                    case fetchLookUpValues:
                        fetchLookUpValues(request);
                        break;
                    case fetchLookUpValue:
                        fetchLookUpValue(request);
                        break;
                    case fetchRegionsByCountryInBatch:
                        fetchRegionsByCountryInBatch(request);
                        break;
                    case fetchCitiesByRegionInBatch:
                        fetchCitiesByRegionInBatch(request);
                        break;
                    case fetchSuburbsByCityInBatch:
                        fetchSuburbsByCityInBatch(request);
                        break;
                    case fetchCityInBatch:
                        fetchCityInBatch(request);
                        break;
                    // Delegated to the base class, which owns the ping reply.
                    case ping:
                        handlePingRequest(request);
                        break;
                    // Reached by any constant that has no case of its own above; such a request
                    // gets the same unsupported reply as an unknown name.
                    default:
                        log.debug("No handle for request: {}", requestFunction);
                        handleUnsupportedFunctionRequest(request);
                }
            }
        } catch (ConstraintViolationException cve) {
            // Logged with the exception so the individual violations appear in the log before they
            // are converted.
            log.error("Constraint violation", cve);
            // Thrown rather than sent as a response, so it leaves this method and reaches whatever
            // called handleServiceRequest. MasterdataBusinessException must be unchecked, because
            // this method declares no throws clause. The violations travel as a JSON string array
            // under the "json.errorList" key.
            throw new MasterdataBusinessException(cve, "json.errorList",
                    ErrorUtil.constraintViolationsToJSONStringArray(cve.getConstraintViolations()));
        } catch (Exception ex) {
            // Catches everything else the handlers let through, for example a ClassCastException
            // when a decoded parameter has a different type than the cast expects.
            log.error("Unexpected error", ex);
            // The original exception is wrapped with the "system.unexpected" key and returned to
            // the requester as an error response instead of being rethrown.
            sendErrorResponse(request, new MasterdataBusinessException(ex, "system.unexpected"));
        }
    }

    /**
     * Pattern shared by every parameterless handler: call the one service method, send its list as
     * a success response, and turn only MasterdataSystemException into an error response. Any
     * other exception propagates to handleServiceRequest.
     */
    public void fetchGenderLookup(ServiceRequest request) {
        try {
            List<GenderDTO> genderDTOs = lookupService.fetchGenderLookup();
            sendSuccessDataResponses(request, genderDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Same pattern as the gender fetch, for the title list.
     */
    public void fetchTitleLookup(ServiceRequest request) {
        try {
            List<TitleDTO> titleDTOs = lookupService.fetchTitleLookup();
            sendSuccessDataResponses(request, titleDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the address type list; a service failure becomes an error response for this request
     * alone.
     */
    public void fetchAddressTypeLookup(ServiceRequest request) {
        try {
            List<AddressTypeDTO> addressTypeDTOs = lookupService.fetchAddressTypeLookup();
            sendSuccessDataResponses(request, addressTypeDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the confirmation detail type list and replies with it unchanged.
     */
    public void fetchConfirmationDetailTypeLookup(ServiceRequest request) {
        try {
            List<ConfirmationDetailTypeDTO> confirmationDetailTypeDTOs = lookupService.fetchConfirmationDetailTypeLookup();
            sendSuccessDataResponses(request, confirmationDetailTypeDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the contact number type list; this and the handlers above are public, the later
     * handlers private.
     */
    public void fetchContactNumberTypeLookup(ServiceRequest request) {
        try {
            List<ContactNumberTypeDTO> contactNumberTypeDTOs = lookupService.fetchContactNumberTypeLookup();
            sendSuccessDataResponses(request, contactNumberTypeDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the marital status list with the same success and error handling.
     */
    public void fetchMaritalStatusLookup(ServiceRequest request) {
        try {
            List<MaritalStatusDTO> maritalStatusDTOs = lookupService.fetchMaritalStatusLookup();
            sendSuccessDataResponses(request, maritalStatusDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the bank account type list; the result is sent as returned, with no filtering here.
     */
    public void fetchBankAccountTypeLookup(ServiceRequest request) {
        try {
            List<BankAccountTypeDTO> bankAccountTypeDTOs = lookupService.fetchBankAccountTypeLookup();
            sendSuccessDataResponses(request, bankAccountTypeDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the flat country list.
     */
    public void fetchCountryLookup(ServiceRequest request) {
        try {
            List<CountryDTO> countryDTOs = lookupService.fetchCountryLookup();
            sendSuccessDataResponses(request, countryDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Uses the same CountryDTO type as fetchCountryLookup but a different service method,
     * fetchCountryWithRegionLookup.
     */
    public void fetchCountryWithRegionLookup(ServiceRequest request) {
        try {
            List<CountryDTO> countryDTOs = lookupService.fetchCountryWithRegionLookup();
            sendSuccessDataResponses(request, countryDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the full region list with no country filter; the per-country batch form is
     * fetchRegionsByCountryInBatch.
     */
    public void fetchRegionLookup(ServiceRequest request) {
        try {
            List<RegionDTO> regionDTOs = lookupService.fetchRegionLookup();
            sendSuccessDataResponses(request, regionDTOs);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the agent type list.
     */
    public void fetchAgentTypeLookup(ServiceRequest request) {
        try {
            List<AgentTypeDTO> agentTypes = lookupService.fetchAgentTypeLookup();
            sendSuccessDataResponses(request, agentTypes);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the contact role list; from here on the handlers are private and reachable only
     * through the dispatcher.
     */
    private void fetchContactRoleLookup(ServiceRequest request) {
        try {
            List<ContactRoleDTO> lookups = lookupService.fetchContactRoleLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Dispatched from the fetchCommissionPaymentScheduleTypeLookup constant; calls the service
     * method of that longer name.
     */
    private void fetchCommissionPaymentScheduleType(ServiceRequest request) {
        try {
            List<CommissionPaymentScheduleTypeDTO> lookups = lookupService.fetchCommissionPaymentScheduleTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Dispatched from the fetchPayslipLineItemTypeLookup constant; calls the service method of
     * that longer name.
     */
    private void fetchPayslipLineItemType(ServiceRequest request) {
        try {
            List<PayslipLineItemTypeDTO> lookups = lookupService.fetchPayslipLineItemTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the commission type list.
     */
    private void fetchCommissionTypeLookup(ServiceRequest request) {
        try {
            List<CommissionTypeDTO> lookups = lookupService.fetchCommissionTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the bank type list, separate from the bank account type list above.
     */
    private void fetchBankTypeLookup(ServiceRequest request) {
        try {
            List<BankTypeDTO> lookups = lookupService.fetchBankTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the industry list.
     */
    private void fetchIndustryLookup(ServiceRequest request) {
        try {
            List<IndustryDTO> lookups = lookupService.fetchIndustryLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the disbursement type list.
     */
    private void fetchDisbursementTypeLookup(ServiceRequest request) {
        try {
            List<DisbursementTypeDTO> lookups = lookupService.fetchDisbursementTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the client reference type list.
     */
    private void fetchClientReferenceTypeLookup(ServiceRequest request) {
        try {
            List<ClientReferenceTypeDTO> lookups = lookupService.fetchClientReferenceTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the recovery reason list; the category list comes from
     * fetchRecoveryReasonCategories.
     */
    private void fetchRecoveryReasonLookup(ServiceRequest request) {
        try {
            List<RecoveryReasonDTO> lookups = lookupService.fetchRecoveryReasonLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the recovery results list.
     */
    private void fetchRecoveryResultsLookup(ServiceRequest request) {
        try {
            List<RecoveryResultsDTO> lookups = lookupService.fetchRecoveryResultsLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the flat city list; the batched and with-suburbs forms have their own handlers
     * further down.
     */
    private void fetchCityLookup(ServiceRequest request) {
        try {
            List<CityDTO> lookups = lookupService.fetchCityLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the education level list.
     */
    private void fetchEducationLevelLookup(ServiceRequest request) {
        try {
            List<EducationLevelDTO> lookups = lookupService.fetchEducationLevelLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the occupation list.
     */
    private void fetchOccupationLookup(ServiceRequest request) {
        try {
            List<OccupationDTO> lookups = lookupService.fetchOccupationLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the occupation status list, separate from the occupation list above.
     */
    private void fetchOccupationStatusLookup(ServiceRequest request) {
        try {
            List<OccupationStatusDTO> lookups = lookupService.fetchOccupationStatusLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the job position list.
     */
    private void fetchJobPositionLookup(ServiceRequest request) {
        try {
            List<JobPositionDTO> lookups = lookupService.fetchJobPositionLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the identity document type list.
     */
    private void fetchIdTypeLookup(ServiceRequest request) {
        try {
            List<IdTypeDTO> lookups = lookupService.fetchIdTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the full suburb list with no city filter; the per-city batch form is
     * fetchSuburbsByCityInBatch.
     */
    private void fetchSuburbLookup(ServiceRequest request) {
        try {
            List<SuburbDTO> lookups = lookupService.fetchSuburbLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the residence type list.
     */
    private void fetchResidenceTypeLookup(ServiceRequest request) {
        try {
            List<ResidenceTypeDTO> lookups = lookupService.fetchResidenceTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the resident status list, separate from the residence type list above.
     */
    private void fetchResidentStatusLookup(ServiceRequest request) {
        try {
            List<ResidentStatusDTO> lookups = lookupService.fetchResidentStatusLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the checklist item reason code list.
     */
    private void fetchCheckListItemReasonCodeLookup(ServiceRequest request) {
        try {
            List<CheckListItemReasonCodeDTO> lookups = lookupService.fetchCheckListItemReasonCodeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the payable type list.
     */
    private void fetchPayableTypeLookup(ServiceRequest request) {
        try {
            List<PayableTypeDTO> lookups = lookupService.fetchPayableTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the employer type list.
     */
    private void fetchEmployerTypeLookup(ServiceRequest request) {
        try {
            List<EmployerTypeDTO> lookups = lookupService.fetchEmployerTypeLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the application status reason list.
     */
    private void fetchApplicationStatusReasonLookup(ServiceRequest request) {
        try {
            List<ApplicationStatusReasonDTO> lookups = lookupService.fetchApplicationStatusReasonLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the employer application status reason list, separate from the application status
     * reason list above.
     */
    private void fetchEmployerApplicationStatusReasonLookup(ServiceRequest request) {
        try {
            List<EmployerApplicationStatusReasonDTO> lookups = lookupService.fetchEmployerApplicationStatusReasonLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the application approval status list; the constant and the service method carry no
     * Lookup suffix.
     */
    private void fetchApplicationApprovalStatus(ServiceRequest request) {
        try {
            List<ApplicationApprovalStatusDTO> lookups = lookupService.fetchApplicationApprovalStatus();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the credit bureau status list.
     */
    private void fetchCreditBureauStatusLookup(ServiceRequest request) {
        try {
            List<CreditBureauStatusDTO> lookups = lookupService.fetchCreditBureauStatusLookup();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the recovery reason categories as RecoveryReasonCategoryDTO objects.
     */
    private void fetchRecoveryReasonCategories(ServiceRequest request) {
        try {
            List<RecoveryReasonCategoryDTO> lookups = lookupService.fetchRecoveryReasonCategories();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Returns all cities with suburbs in one response; fetchCityWithSuburbsInBatch is the batched
     * form.
     */
    private void fetchCityWithSuburbs(ServiceRequest request) {
        try {
            List<CityDTO> lookups = lookupService.fetchCityWithSuburbs();
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches the top-level lookup indexes as a list and takes no request parameters.
     */
    private void fetchRootLookUpIndex(ServiceRequest request) {
        try {
            List<LookupIndexDTO> listLookupIndexes = lookupService.fetchRootLookUpIndex();
            sendSuccessDataResponses(request, listLookupIndexes);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Sends a single LookupIndexDTO rather than a list. Both ids are decoded from XML and cast to
     * Long; a parameter that decodes to another type throws ClassCastException, which the
     * dispatcher reports as an unexpected error.
     */
    private void fetchLookUpIndex(ServiceRequest request) {
        try {
            Long lookUpIndexId = (Long) xstream.fromXML(request.getParameterValue("lookUpIndexId"));
            Long parentValueId = (Long) xstream.fromXML(request.getParameterValue("parentValueId"));
            // parentValueId is passed as decoded; any meaning of a null parent is left to the
            // service.
            LookupIndexDTO lookupIndex = lookupService.fetchLookUpIndex(lookUpIndexId, parentValueId);
            sendSuccessDataResponses(request, lookupIndex);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Creates a value under the given index and parent and replies with the new LookupValueDTO.
     * Only MasterdataSystemException is turned into an error response here; a
     * ConstraintViolationException from the service would reach the dispatcher and be rethrown as
     * a business exception.
     */
    private void createLookUpValue(ServiceRequest request) {
        try {
            Long lookUpIndexId = (Long) xstream.fromXML(request.getParameterValue("lookUpIndexId"));
            Long parentValueId = (Long) xstream.fromXML(request.getParameterValue("parentValueId"));
            // The parameter key is "newLookUpValue", with a capital U, and must match exactly,
            // unlike the function name.
            String newLookupValue = (String) xstream.fromXML(request.getParameterValue("newLookUpValue"));
            LookupValueDTO lookupDTO = lookupService.createLookUpValue(lookUpIndexId, parentValueId, newLookupValue);
            sendSuccessDataResponses(request, lookupDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Changes the enabled flag of one lookup value and replies with the updated LookupValueDTO.
     */
    private void setLookUpStatus(ServiceRequest request) {
        try {
            Long lookUpIndexId = (Long) xstream.fromXML(request.getParameterValue("lookUpIndexId"));
            Long lookValueId = (Long) xstream.fromXML(request.getParameterValue("parentValueId"));
            // Cast to the boxed Boolean, so the decoded value is passed to the service without
            // unboxing here.
            Boolean isEnabled = (Boolean) xstream.fromXML(request.getParameterValue("enabled"));
            LookupValueDTO lookupDTO = lookupService.setLookUpStatus(lookUpIndexId, lookValueId, isEnabled);
            sendSuccessDataResponses(request, lookupDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Returns every value of one index, needing only lookUpIndexId.
     */
    private void fetchLookUpValues(ServiceRequest request) {
        try {
            Long lookUpIndexId = (Long) xstream.fromXML(request.getParameterValue("lookUpIndexId"));
            List<LookupValueDTO> values = lookupService.fetchLookUpValues(lookUpIndexId);
            sendSuccessDataResponses(request, values);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Fetches one value by index and value id and replies with the single DTO.
     */
    private void fetchLookUpValue(ServiceRequest request) {
        try {
            Long lookUpIndexId = (Long) xstream.fromXML(request.getParameterValue("lookUpIndexId"));
            // The parameter key is "lookupValueId" with a lowercase u, while the index key above
            // uses a capital U; keys match exactly.
            Long lookValueId = (Long) xstream.fromXML(request.getParameterValue("lookupValueId"));
            LookupValueDTO lookupDTO = lookupService.fetchLookUpValue(lookUpIndexId, lookValueId);
            sendSuccessDataResponses(request, lookupDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Fetches one batch of cities with suburbs. batchStartNumber must decode to an Integer, so a
     * number sent encoded as a long fails the cast and becomes an unexpected-error response from
     * the dispatcher.
     */
    private void fetchCityWithSuburbsInBatch(ServiceRequest request) {
        try {
            Integer batchStartNumber = (Integer) xstream.fromXML(request.getParameterValue("batchStartNumber"));
            // Batch size and ordering are decided by the service; this handler only forwards the
            // start number.
            List<CityDTO> lookups = lookupService.fetchCityWithSuburbsInBatch(batchStartNumber);
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Batched form of the flat city list, with the same Integer start-number parameter as the
     * with-suburbs batch.
     */
    private void fetchCityInBatch(ServiceRequest request) {
        try {
            Integer batchStartNumber = (Integer) xstream.fromXML(request.getParameterValue("batchStartNumber"));
            List<CityDTO> lookups = lookupService.fetchCityInBatch( batchStartNumber);
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches one batch of regions for a country, using countryId as a Long and batchStartNumber
     * as an Integer.
     */
    private void fetchRegionsByCountryInBatch(ServiceRequest request) {
        try {
            log.debug(" Inside fetchRegionsByCountryInBatch method -- List is null or Empty");
            System.out.println("fetchRegionsByCountryInBatch  request  "+request);
            // Decoded before the batch start, but both decodes run before the service call, so a
            // bad type in either one aborts the request before any data is read.
            Long countryId = (Long) xstream.fromXML(request.getParameterValue("countryId"));
            Integer batchStartNumber = (Integer) xstream.fromXML(request.getParameterValue("batchStartNumber"));
            // The country id and start number are forwarded unchanged; paging rules live in the
            // service.
            List<RegionDTO> lookups = lookupService.fetchRegionsByCountryInBatch( countryId,batchStartNumber);
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches one batch of cities for a region; the parameters mirror the region handler with
     * regionId in place of countryId.
     */
    private void fetchCitiesByRegionInBatch(ServiceRequest request) {
        try {
            log.debug(" Inside fetchCitiesByRegionInBatch method -- List is null or Empty");
            System.out.println("fetchCitiesByRegionInBatch  request  "+request);
            Long regionId = (Long) xstream.fromXML(request.getParameterValue("regionId"));
            Integer batchStartNumber = (Integer) xstream.fromXML(request.getParameterValue("batchStartNumber"));
            // The region id and start number are forwarded unchanged to the service.
            List<CityDTO> lookups = lookupService.fetchCitiesByRegionInBatch(  regionId,batchStartNumber);
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }

    /**
     * Fetches one batch of suburbs for a city and replies with SuburbDTO objects, using cityId as
     * a Long and batchStartNumber as an Integer.
     */
    private void fetchSuburbsByCityInBatch(ServiceRequest request) {
        try {
            log.debug(" Inside fetchSuburbsByCityInBatch method -- List is null or Empty");
            System.out.println("fetchSuburbsByCityInBatch  request  "+request);
            Long cityId = (Long) xstream.fromXML(request.getParameterValue("cityId"));
            Integer batchStartNumber = (Integer) xstream.fromXML(request.getParameterValue("batchStartNumber"));
            // The city id and start number are forwarded unchanged; a MasterdataSystemException
            // from this call becomes an error response.
            List<SuburbDTO> lookups = lookupService.fetchSuburbsByCityInBatch( cityId,batchStartNumber);
            sendSuccessDataResponses(request, lookups);
        } catch (MasterdataSystemException mse) {
            sendErrorResponse(request, mse);
        }
    }



}
