/*
 * Exposes the payroll-deduction client masterdata service as a request-driven endpoint. Each
 * incoming ServiceRequest names a function, which is matched case-insensitively against the
 * ServiceFunction enum and routed to one handler method. Each handler reads string parameters from
 * the request and turns ids into numbers with Long.parseLong or XML deserialization through
 * getXstream(). It then calls the matching method on the wrapped PayrollDeductionClientService and
 * replies through the inherited success or error senders. Handlers catch only
 * MasterdataSystemException; any other exception escapes to handleServiceRequest, which logs it
 * and sends an error converted by ErrorUtil. The only state is the service reference, set once in
 * the constructor together with its session transport.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.TransactionClientDTO;
import com.evlelia.flexifin.masterdata.exception.ErrorUtil;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BlackListEntryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientContactDetailTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request handling enters through the overridden handleServiceRequest; the service and thread
 * limit are handed to ServiceCoreBase by the constructor.
 */
public class PayrollDeductionClientServiceCore extends ServiceCoreBase {
    private final Logger log = LoggerFactory.getLogger(this.getClass().getName());
    /**
     * Typed reference used by the handler methods below; it is assigned once in the constructor
     * and not reassigned anywhere in this class.
     */
    private PayrollDeductionClientService payrollDeductionClientService;

    /**
     * Passes the service and maxThreads to ServiceCoreBase, keeps a typed reference, then gives
     * the service a SessionTransport built with the same string that getServiceName returns.
     */
    public PayrollDeductionClientServiceCore(PayrollDeductionClientService payrollDeductionClientService, int maxThreads) {
        super(payrollDeductionClientService, maxThreads);
        this.payrollDeductionClientService = payrollDeductionClientService;
        this.payrollDeductionClientService.setSessionTransport(new SessionTransport("masterDataPayrollClientService"));
    }

    /**
     * Fixed name, identical to the one given to the SessionTransport in the constructor, so
     * changing one without the other makes them disagree.
     */
    @Override
    public String getServiceName() {
        return "masterDataPayrollClientService";
    }

    /**
     * Constant names are the function names callers send, so renaming a constant changes the
     * accepted request name. Several constants route to handlers with different names; for
     * example, fetchListBankDetails is handled by fetchListBankAccount.
     */
    private enum ServiceFunction {
        fetchPayrollDeductionClient,
        fetchListPayrollDeductionClientId,
        savePayrollDeductionClient,
        deletePayrollDeductionClient,
        fetchListAddress,
        saveAddress,
        deleteAddress,
        fetchListContactNumber,
        saveContactNumber,
        deleteContactNumber,
        fetchListBankDetails,
        saveBankDetails,
        deleteBankDetails,
        fetchListEmailAddresses,
        saveEmailAddress,
        deleteEmailAddress,
        saveClientReference,
        verifyClientReference,
        addClientReferenceToPayrollDeductionClient,
        deleteClientReference,
        fetchClientReference,
        fetchListClientReference,
        savePersonAsClientReference,
        savePayslip,
        fetchListPayrollDeductionClientByCriteria,
        searchForClients,
        updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId,
        updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId,
        fetchBankAccounts,
        fetchClientsData,
        fetchClientAndBankDetails,
        fetchClientsName,
        searchBlackListEntries,
        searchBlackListEntries_includeDisabled,
        fetchBlackListEntry,
        saveBlackListEntry,
        deleteBlackListEntry, savePayrollDeductionClientAndUpdateLoan, fetchDisbursementTypeOptions, fetchClientFullName, fetchClientProcessDetails,
        updatePayrollDeductionClient,
        fetchListActiveEmploymentByClientId,
        saveEmploymentForClient,
        fetchCurrentActiveEmploymentByApplicationId,
        fetchCurrentActiveEmploymentByClientIdAndEmployerId,
        updateEmploymentForPayrollDeductionLoan, fetchEmploymentById, expireEmployment, fetchClientContactDetails, isPersonIdNumberExsists,
        ping;

        /**
         * values() builds a new array on every call, so it is cached once and reused by the lookup
         * loop.
         */
        private static final ServiceFunction[] enumValues = values();

        /**
         * Linear, case-insensitive scan: "FETCHLISTADDRESS" and "fetchlistaddress" both resolve to
         * fetchListAddress. An unknown name, or a null one (equalsIgnoreCase(null) is false),
         * falls through to null, which the dispatcher treats as unsupported.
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
     * Single entry point per request: it resolves the function, then runs exactly one branch of
     * the switch. The outer catch is the fallback for anything a handler does not catch itself.
     * That includes NumberFormatException from a malformed id, ClassCastException from XML that
     * deserializes to the wrong type, and NullPointerException from a missing parameter, so these
     * failures still produce an error reply.
     */
    @Override
    protected void handleServiceRequest(ServiceRequest request) {
        try {
            String requestFunction = request.getFunction();
            // Case of the incoming function name does not matter; only spelling does.
            ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
            // Unknown names are logged at debug level only and answered by the base class's
            // unsupported-function handling instead of being treated as an error.
            if (null == function) {
                log.debug("Unsupported request: {}", requestFunction);
                handleUnsupportedFunctionRequest(request);
            } else {
                // Most cases call a handler of the same name. fetchListBankDetails,
                // saveBankDetails and deleteBankDetails go to the BankAccount-named handlers, and
                // ping is answered by the inherited handlePingRequest.
                switch (function) {
                    case fetchPayrollDeductionClient:
                        fetchPayrollDeductionClient(request);
                        break;
                    case fetchListPayrollDeductionClientId:
                        fetchListPayrollDeductionClientId(request);
                        break;
                    case savePayrollDeductionClient:
                        savePayrollDeductionClient(request);
                        break;
                    case savePayrollDeductionClientAndUpdateLoan:
                        savePayrollDeductionClientAndUpdateLoan(request);
                        break;
                    case deletePayrollDeductionClient:
                        deletePayrollDeductionClient(request);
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
                    case fetchListContactNumber:
                        fetchListContactNumber(request);
                        break;
                    case saveContactNumber:
                        saveContactNumber(request);
                        break;
                    case deleteContactNumber:
                        deleteContactNumber(request);
                        break;
                    case fetchListBankDetails:
                        fetchListBankAccount(request);
                        break;
                    case saveBankDetails:
                        saveBankAccount(request);
                        break;
                    case deleteBankDetails:
                        deleteBankAccount(request);
                        break;
                    case fetchListEmailAddresses:
                        fetchListEmailAddresses(request);
                        break;
                    case saveEmailAddress:
                        saveEmailAddress(request);
                        break;
                    case deleteEmailAddress:
                        deleteEmailAddress(request);
                        break;
                    case saveClientReference:
                        saveClientReference(request);
                        break;
                    case verifyClientReference:
                        verifyClientReference(request);
                        break;
                    case deleteClientReference:
                        deleteClientReference(request);
                        break;
                    case fetchClientReference:
                        fetchClientReference(request);
                        break;
                    case fetchListClientReference:
                        fetchListClientReference(request);
                        break;
                    case savePersonAsClientReference:
                        savePersonAsClientReference(request);
                        break;
                    case savePayslip:
                        savePayslip(request);
                        break;
                    case updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId:
                        updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId(request);
                        break;
                    case updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId:
                        updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId(request);
                        break;
                    case fetchListPayrollDeductionClientByCriteria:
                        fetchListPayrollDeductionClientByCriteria(request);
                        break;
                    case searchForClients:
                        searchForClients(request);
                        break;
                    case fetchBankAccounts:
                        fetchBankAccounts(request);
                        break;
                    case fetchClientsData:
                        fetchClientsData(request);
                        break;
                    case fetchClientAndBankDetails:
                        fetchClientAndBankDetails(request);
                        break;
                    case fetchClientsName:
                        fetchClientsName(request);
                        break;
                    case searchBlackListEntries:
                        searchBlackListEntries(request);
                        break;
                    case searchBlackListEntries_includeDisabled:
                        searchBlackListEntries_includeDisabled(request);
                        break;
                    case fetchBlackListEntry:
                        fetchBlackListEntry(request);
                        break;
                    case saveBlackListEntry:
                        saveBlackListEntry(request);
                        break;
                    case deleteBlackListEntry:
                        deleteBlackListEntry(request);
                        break;
                    case fetchDisbursementTypeOptions:
                        fetchDisbursementTypeOptions(request);
                        break;
                    case fetchClientFullName:
                        fetchClientFullName(request);
                        break;
                    case fetchClientProcessDetails:
                        fetchClientProcessDetails(request);
                        break;
                    case updatePayrollDeductionClient:
                        updatePayrollDeductionClient(request);
                        break;
                    case fetchListActiveEmploymentByClientId:
                        fetchListActiveEmploymentByClientId(request);
                        break;
                    case saveEmploymentForClient:
                        saveEmploymentForClient(request);
                        break;
                    case fetchCurrentActiveEmploymentByApplicationId:
                        fetchCurrentActiveEmploymentByApplicationId(request);
                        break;
                    case fetchCurrentActiveEmploymentByClientIdAndEmployerId:
                        fetchCurrentActiveEmploymentByClientIdAndEmployerId(request);
                        break;
                    case updateEmploymentForPayrollDeductionLoan:
                        updateEmploymentForPayrollDeductionLoan(request);
                        break;
                    case fetchEmploymentById:
                        fetchEmploymentById(request);
                        break;
                    case expireEmployment:
                        expireEmployment(request);
                        break;
                    case fetchClientContactDetails:
                        fetchClientContactDetails(request);
                        break;
                    case isPersonIdNumberExsists:
                        isPersonIdNumberExsists(request);
                        break;
                    case ping:
                        handlePingRequest(request);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception that reaches here is converted with ErrorUtil.toFlexiFinException
            // before it is sent, rather than being passed to sendErrorResponse as the raw Java
            // exception.
            getLogger().error("EmployerService handling exception: ", e);
            sendErrorResponse(request, ErrorUtil.toFlexiFinException(e));
        }
    }

    /**
     * Accepts clientId either as plain digits or as an XML-serialized Long. A value containing
     * "<long>", such as "<long>42</long>", is deserialized, while "42" goes to Long.parseLong;
     * both give 42.
     */
    public void fetchPayrollDeductionClient(ServiceRequest request) {
        String clientsId = request.getParameterValue("clientId");

        // This conversion sits outside the try, but that catch covers only
        // MasterdataSystemException anyway. A missing parameter (NullPointerException on contains)
        // or bad digits escape to handleServiceRequest either way.
        Long clientId = clientsId.contains("<long>") ? (Long) getXstream().fromXML(clientsId) : Long.parseLong(clientsId);
        try {
            PayrollDeductionClientDTO userDTO =
                    payrollDeductionClientService.fetchPayrollDeductionClient(clientId);

            sendSuccessDataResponses(request, userDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes no request parameters and replies with the id list exactly as the service returns it.
     */
    public void fetchListPayrollDeductionClientId(ServiceRequest request) {
        try {
            List<Long> clientList = payrollDeductionClientService.fetchListPayrollDeductionClientId();

            sendSuccessDataResponses(request, clientList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The client arrives as XML under "pdclient". The reply carries the DTO returned by the
     * service, not the deserialized input, so the caller sees the service's post-save state.
     */
    public void savePayrollDeductionClient(ServiceRequest request) {
        try {
            PayrollDeductionClientDTO clientDTO =
                    (PayrollDeductionClientDTO) getXstream().fromXML(request.getParameterValue("pdclient"));

            clientDTO = payrollDeductionClientService.savePayrollDeductionClient(clientDTO);
            sendSuccessDataResponses(request, clientDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same "pdclient" payload and reply shape as savePayrollDeductionClient; the only difference
     * is the service method called.
     */
    public void updatePayrollDeductionClient(ServiceRequest request) {
        try {
            PayrollDeductionClientDTO clientDTO = (PayrollDeductionClientDTO) getXstream().fromXML(request.getParameterValue("pdclient"));

            clientDTO = payrollDeductionClientService.updatePayrollDeductionClient(clientDTO);
            sendSuccessDataResponses(request, clientDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }


    /**
     * Takes the same "pdclient" payload as savePayrollDeductionClient plus loanId. loanId is
     * always run through XML deserialization, unlike clientId in fetchPayrollDeductionClient,
     * which also accepts plain digits.
     */
    public void savePayrollDeductionClientAndUpdateLoan(ServiceRequest request) {
        try {
            PayrollDeductionClientDTO clientDTO =
                    (PayrollDeductionClientDTO) getXstream().fromXML(request.getParameterValue("pdclient"));

            Long loanId = (Long) getXstream().fromXML(request.getParameterValue("loanId"));
            clientDTO = payrollDeductionClientService.savePayrollDeductionClientAndUpdateLoan(clientDTO, loanId);
            sendSuccessDataResponses(request, clientDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * clientId must be plain decimal digits here. An XML form such as "<long>42</long>" fails
     * Long.parseLong and ends in the dispatcher's generic error reply. Success carries no data.
     */
    public void deletePayrollDeductionClient(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            payrollDeductionClientService.deletePayrollDeductionClient(clientId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * clientId is parsed as plain digits; the address list is forwarded exactly as the service
     * returns it.
     */
    public void fetchListAddress(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            List<AddressDTO> addressList = payrollDeductionClientService.fetchListAddress(clientId);
            sendSuccessDataResponses(request, addressList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Needs a plain-digit clientId and the address as XML under "address". The reply is the
     * AddressDTO the service returns, which replaces the deserialized input.
     */
    public void saveAddress(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            AddressDTO addressDTO = (AddressDTO) getXstream().fromXML(request.getParameterValue("address"));
            addressDTO = payrollDeductionClientService.saveAddress(clientId, addressDTO);
            sendSuccessDataResponses(request, addressDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Both clientId and addressId must be plain digits, and both are handed to the service; the
     * success reply has no data.
     */
    public void deleteAddress(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));
            Long addressId = Long.parseLong(request.getParameterValue("addressId"));

            payrollDeductionClientService.deleteAddress(clientId, addressId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same shape as fetchListAddress: plain-digit clientId in, the service's list of contact
     * numbers out.
     */
    public void fetchListContactNumber(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            List<ContactNumberDTO> contactNumber = payrollDeductionClientService.fetchListContactNumber(clientId);
            sendSuccessDataResponses(request, contactNumber);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }

    /**
     * The number is read from "contactNumber" as XML. The reply carries the DTO returned by
     * saveContactNumber rather than the one that was sent.
     */
    public void saveContactNumber(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            ContactNumberDTO contactNumberDTO = (ContactNumberDTO) getXstream().fromXML(request.getParameterValue("contactNumber"));
            contactNumberDTO = payrollDeductionClientService.saveContactNumber(clientId, contactNumberDTO);
            sendSuccessDataResponses(request, contactNumberDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Ids are parsed into primitive longs; a missing parameter makes Long.parseLong throw
     * NumberFormatException, which the dispatcher reports.
     */
    public void deleteContactNumber(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));
            long contactNumberId = Long.parseLong(request.getParameterValue("contactNumberId"));

            payrollDeductionClientService.deleteContactNumber(clientId, contactNumberId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Reached for the function name fetchListBankDetails. It calls fetchListBankAccounts, plural,
     * on the service.
     */
    public void fetchListBankAccount(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            List<BankAccountDTO> bankAccountDTOs =
                    payrollDeductionClientService.fetchListBankAccounts(clientId);
            sendSuccessDataResponses(request, bankAccountDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Reached for saveBankDetails. The account is read from the "bankDetails" parameter, so
     * callers keep the "details" naming while the service uses BankAccount.
     */
    public void saveBankAccount(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            BankAccountDTO bankAccountDTO = (BankAccountDTO) getXstream().fromXML(request.getParameterValue("bankDetails"));
            bankAccountDTO = payrollDeductionClientService.saveBankAccount(clientId, bankAccountDTO);
            sendSuccessDataResponses(request, bankAccountDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }

    /**
     * Reached for deleteBankDetails. The account id parameter is named "bankDetailsId", not
     * bankAccountId.
     */
    public void deleteBankAccount(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));
            long bankDetailsId = Long.parseLong(request.getParameterValue("bankDetailsId"));

            payrollDeductionClientService.deleteBankAccount(clientId, bankDetailsId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The function name is plural, but the service method called is fetchListEmailAddress,
     * singular.
     */
    public void fetchListEmailAddresses(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            List<EmailAddressDTO> emailAddressDTOs =
                    payrollDeductionClientService.fetchListEmailAddress(clientId);
            sendSuccessDataResponses(request, emailAddressDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }

    /**
     * The address is read as XML from "emailAddress"; the service's returned DTO is what goes
     * back.
     */
    public void saveEmailAddress(ServiceRequest request) {
        try {
            Long clientId = Long.parseLong(request.getParameterValue("clientId"));

            EmailAddressDTO emailAddressDTO =
                    (EmailAddressDTO) getXstream().fromXML(request.getParameterValue("emailAddress"));
            emailAddressDTO = payrollDeductionClientService.saveEmailAddress(clientId, emailAddressDTO);
            sendSuccessDataResponses(request, emailAddressDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Both ids are plain digits. Nothing from the deletion is returned beyond a data-less success.
     */
    public void deleteEmailAddress(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));
            long emailAddressId = Long.parseLong(request.getParameterValue("emailAddressId"));

            payrollDeductionClientService.deleteEmailAddress(clientId, emailAddressId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Unlike most handlers, both clientId and update go through XML deserialization, and the
     * reference itself comes from "client_reference", with an underscore. update stays a boxed
     * Boolean, so no unboxing happens here.
     */
    public void saveClientReference(ServiceRequest request) {
        try {

            ClientReferenceDTO clientReferenceDTO = (ClientReferenceDTO) getXstream()
                    .fromXML(request.getParameterValue("client_reference"));
            Long clientId = (Long) getXstream().fromXML(request.getParameterValue("clientId"));
            Boolean update = (Boolean) getXstream().fromXML(request.getParameterValue("update"));
            clientReferenceDTO = payrollDeductionClientService.saveClientReference(
                    clientReferenceDTO, clientId, update);

            sendSuccessDataResponses(request, clientReferenceDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * username is taken verbatim from the request with no parsing or check here. Only the
     * reference id is converted, and it must be plain digits.
     */
    public void verifyClientReference(ServiceRequest request) {
        try {

            long clientReferenceId = Long.parseLong(request.getParameterValue("clientReferenceId"));
            String username = request.getParameterValue("username");

            payrollDeductionClientService.verifyClientReference(clientReferenceId, username);

            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The reference id parameter is "clientReferenceId"; both ids go to the service and success
     * carries no data.
     */
    public void deleteClientReference(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));
            long clientRefId = Long.parseLong(request.getParameterValue("clientReferenceId"));

            payrollDeductionClientService.deleteClientReference(clientId, clientRefId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up a reference by its own id alone; no client id is required for this function.
     */
    public void fetchClientReference(ServiceRequest request) {
        try {
            long clientRefID = Long.parseLong(request.getParameterValue("clientReferenceId"));

            ClientReferenceDTO clientReferenceDTO = payrollDeductionClientService.fetchClientReference(clientRefID);

            sendSuccessDataResponses(request, clientReferenceDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Plain-digit clientId; the reference list is returned as the service produces it.
     */
    public void fetchListClientReference(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));

            List<ClientReferenceDTO> clientReferenceDTOs = payrollDeductionClientService.fetchListClientReference(clientId);
            sendSuccessDataResponses(request, clientReferenceDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Both inputs are XML-deserialized DTOs. The service returns a primitive long id, which is
     * boxed to Long when passed as response data.
     */
    public void savePersonAsClientReference(ServiceRequest request) {
        try {
            PersonDTO personDTO = (PersonDTO) getXstream().fromXML(request.getParameterValue("person"));

            ClientReferenceTypeDTO clientReferenceTypeDTO = (ClientReferenceTypeDTO) getXstream()
                    .fromXML(request.getParameterValue("clientReferenceType"));

            long id = payrollDeductionClientService.savePersonAsClientReference(personDTO, clientReferenceTypeDTO);
            sendSuccessDataResponses(request, id);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The employee id key is all lowercase: "employeeid". Whatever savePayslip produces is not
     * forwarded; the caller only gets a data-less success.
     */
    public void savePayslip(ServiceRequest request) {
        try {
            long employeeId = Long.parseLong(request.getParameterValue("employeeid"));
            PayslipDTO payslipDTO = (PayslipDTO) getXstream().fromXML(request.getParameterValue("payslip"));

            payrollDeductionClientService.savePayslip(employeeId, payslipDTO);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }

    /**
     * The four search strings go to the service as received, with no trimming or null handling
     * here. How empty or absent criteria are treated is decided by the service.
     */
    public void searchForClients(ServiceRequest request) {
        try {
            String firstname = request.getParameterValue("firstname");
            String lastname = request.getParameterValue("lastname");
            String idNumber = request.getParameterValue("idNumber");
            String passportNumber = request.getParameterValue("passportNumber");

            List<PayrollDeductionClientDTO> clients = payrollDeductionClientService.searchForClients(
                    firstname, lastname, idNumber, passportNumber);
            sendSuccessDataResponses(request, clients);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Keyed by a plain-digit loanId rather than a client or employee id. The reply is the payslip
     * the service returns after the update.
     */
    public void updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId(ServiceRequest request) {
        try {
            long payrollDeductionLoanId = Long.parseLong(request.getParameterValue("loanId"));
            PayslipDTO payslipDTO = (PayslipDTO) getXstream().fromXML(request.getParameterValue("payslip"));

            PayslipDTO results = payrollDeductionClientService.updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId(
                    payrollDeductionLoanId, payslipDTO);
            sendSuccessDataResponses(request, results);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * customFieldList is deserialized and cast to List<CustomFieldDTO>. The generic cast is
     * unchecked, so elements of another type are not detected here and fail only where they are
     * later used as CustomFieldDTO.
     */
    public void updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId(ServiceRequest request) {
        try {
            long payrollDeductionLoanId = Long.parseLong(request.getParameterValue("loanId"));
            List<CustomFieldDTO> customFields =
                    (List<CustomFieldDTO>) getXstream().fromXML(request.getParameterValue("customFieldList"));

            payrollDeductionClientService.updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId(
                    payrollDeductionLoanId, customFields);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The eight string criteria pass through unchanged. Only batchStartNumber is converted, by XML
     * deserialization into an Integer.
     */
    public void fetchListPayrollDeductionClientByCriteria(ServiceRequest request) {
        try {
            String firstname = request.getParameterValue("firstname");
            String lastname = request.getParameterValue("lastname");
            String idNumber = request.getParameterValue("idNumber");
            String passportNumber = request.getParameterValue("passportNumber");
            String accountId = request.getParameterValue("accountId");
            String accountName = request.getParameterValue("accountName");
            String previousAccountNumber = request.getParameterValue("previousAccountNumber");
            String employeeNumber = request.getParameterValue("employeeNumber");
            Integer batchStartNumber = (Integer) getXstream().fromXML(request.getParameterValue("batchStartNumber"));

            List<PayrollDeductionClientDTO> clients = payrollDeductionClientService.fetchListPayrollDeductionClientByCriteria(
                    firstname, lastname, idNumber, passportNumber, accountId, accountName, previousAccountNumber, employeeNumber, batchStartNumber);
            sendSuccessDataResponses(request, clients);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Bulk lookup with a list of ids in and a map keyed by id out. The List<Long> cast is
     * unchecked, so a list holding other element types is not rejected at this point.
     */
    public void fetchBankAccounts(ServiceRequest request) {
        try {
            List<Long> bankAccountIds = (List<Long>) getXstream().fromXML(request.getParameterValue("bankAccountIds"));

            Map<Long, BankAccountDTO> bankAccountDTOMap = payrollDeductionClientService.fetchBankAccounts(bankAccountIds);
            sendSuccessDataResponses(request, (Object) bankAccountDTOMap);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same pattern as fetchBankAccounts: an XML list of client ids in, a map from id to
     * TransactionClientDTO out.
     */
    public void fetchClientsData(ServiceRequest request) {
        try {
            List<Long> clientIds = (List<Long>) getXstream().fromXML(request.getParameterValue("clientIds"));

            Map<Long, TransactionClientDTO> clientDTOMap = payrollDeductionClientService.fetchClientsData(clientIds);
            sendSuccessDataResponses(request, (Object) clientDTOMap);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Private, so it is reachable only through the dispatcher. It takes deduction batch lines from
     * "clientData" and replies with the list the service returns.
     */
    private void fetchClientAndBankDetails(ServiceRequest request) {
        try {
            List<DeductionBatchLineTO> deductionBatchLineTOList = (List<DeductionBatchLineTO>)
                    getXstream().fromXML(request.getParameterValue("clientData"));

            List<DeductionBatchLineTO> results = payrollDeductionClientService.fetchClientAndBankDetails(
                    deductionBatchLineTOList);
            sendSuccessDataResponses(request, results);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Private and dispatcher-only. It takes a map of ClientTO keyed by id plus an XML Boolean
     * flag. The flag stays boxed, so a null value is passed to the service without unboxing here.
     */
    private void fetchClientsName(ServiceRequest request) {
        try {
            Map<Long, ClientTO> clients = (Map<Long, ClientTO>) getXstream().fromXML(request.getParameterValue("clients"));
            Boolean isIdNumberRequired = (Boolean) getXstream().fromXML(request.getParameterValue("isIdNumberRequired"));

            Map<Long, ClientTO> results = payrollDeductionClientService.fetchClientsName(clients, isIdNumberRequired);
            sendSuccessDataResponses(request, (Object) results);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Three search strings are forwarded unchanged. See searchBlackListEntries_includeDisabled for
     * the variant with an extra flag.
     */
    public void searchBlackListEntries(ServiceRequest request) {
        try {
            String firstname = request.getParameterValue("firstname");
            String lastname = request.getParameterValue("lastname");
            String idNumber = request.getParameterValue("idNumber");

            List<BlackListEntryDTO> blackListEntryDTOs = payrollDeductionClientService.searchBlackListEntries(
                    firstname, lastname, idNumber);
            sendSuccessDataResponses(request, blackListEntryDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same three criteria as searchBlackListEntries plus a flag deserialized from XML.
     */
    public void searchBlackListEntries_includeDisabled(ServiceRequest request) {
        try {
            String firstname = request.getParameterValue("firstname");
            String lastname = request.getParameterValue("lastname");
            String idNumber = request.getParameterValue("idNumber");
            // Assigning to a primitive boolean unboxes the deserialized value, so a null result
            // throws NullPointerException, which the dispatcher turns into an error reply.
            boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));

            List<BlackListEntryDTO> blackListEntryDTOs = payrollDeductionClientService.searchBlackListEntries_includeDisabled(
                    firstname, lastname, idNumber, includeDisabled);
            sendSuccessDataResponses(request, blackListEntryDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The entry id must be plain digits; the reply is the single entry the service returns.
     */
    public void fetchBlackListEntry(ServiceRequest request) {
        try {
            long blackListId = Long.parseLong(request.getParameterValue("blackListId"));

            BlackListEntryDTO blackListEntryDTO = payrollDeductionClientService.fetchBlackListEntry(blackListId);
            sendSuccessDataResponses(request, blackListEntryDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Reads the inherited xstream field directly instead of calling getXstream(), and clientId
     * must be in XML form here. The result map uses a raw List, so its value element types are
     * unchecked.
     */
    public void fetchDisbursementTypeOptions(ServiceRequest request) {
        try {
            Long clientId = (Long) xstream.fromXML(request.getParameterValue("clientId"));

            Map<String, List> resultMap = payrollDeductionClientService.fetchDisbursementTypeOptions(clientId);
            sendSuccessDataResponses(request, (Object) resultMap);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);

        }
    }

    /**
     * The entry arrives as XML under "blackList", and the service's return value is sent straight
     * back as response data.
     */
    public void saveBlackListEntry(ServiceRequest request) {
        try {
            BlackListEntryDTO dto = (BlackListEntryDTO) getXstream().fromXML(request.getParameterValue("blackList"));

            sendSuccessDataResponses(request, payrollDeductionClientService.saveBlackListEntry(dto));
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Plain-digit id; success carries no data.
     */
    public void deleteBlackListEntry(ServiceRequest request) {
        try {
            long blackListId = Long.parseLong(request.getParameterValue("blackListId"));

            payrollDeductionClientService.deleteBlackListEntry(blackListId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Uses the same dual clientId parsing as fetchPayrollDeductionClient, here inside the try;
     * failures still escape because only MasterdataSystemException is caught. The name is held as
     * Object, so the reply carries whatever type the service returns.
     */
    public void fetchClientFullName(ServiceRequest request) {
        try {

            String clientsId = request.getParameterValue("clientId");
            Long clientId = (clientsId.contains("<long>")) ? (Long) getXstream().fromXML(clientsId) : Long.parseLong(clientsId);
            Object clientFullName = payrollDeductionClientService.fetchClientFullName(clientId);

            sendSuccessDataResponses(request, clientFullName);
        } catch (MasterdataSystemException e) {
            // Writes the trace to standard error in addition to the error reply; the other
            // handlers only send the reply.
            e.printStackTrace();
            sendErrorResponse(request, e);
        }
    }

    /**
     * Uses the same "<long>" or plain-digit clientId handling as fetchClientFullName. The details
     * come back as a raw Map, with key and value types left unchecked.
     */
    public void fetchClientProcessDetails(ServiceRequest request) {
        try {

            String clientsId = request.getParameterValue("clientId");
            Long clientId = (clientsId.contains("<long>")) ? (Long) getXstream().fromXML(clientsId) : Long.parseLong(clientsId);
            Map clientDetails = payrollDeductionClientService.fetchClientProcessDetails(clientId);

            sendSuccessDataResponses(request, clientDetails);
        } catch (MasterdataSystemException e) {
            e.printStackTrace();
            sendErrorResponse(request, e);
        }
    }

    /**
     * Plain-digit clientId; replies with the list of active employments exactly as the service
     * returns it.
     */
    public void fetchListActiveEmploymentByClientId(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));

            List<EmploymentDTO> employmentDTOs = payrollDeductionClientService.fetchListActiveEmploymentByClientId(clientId);
            sendSuccessDataResponses(request, employmentDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Looks up one employment by its own plain-digit id.
     */
    public void fetchEmploymentById(ServiceRequest request) {
        try {
            long employmentId = Long.parseLong(request.getParameterValue("employmentId"));

            EmploymentDTO employmentDTO = payrollDeductionClientService.fetchEmploymentById(employmentId);
            sendSuccessDataResponses(request, employmentDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The reply is the EmploymentDTO the service returns after expiring it, not just a bare
     * success.
     */
    public void expireEmployment(ServiceRequest request) {
        try {
            long employmentId = Long.parseLong(request.getParameterValue("employmentId"));

            EmploymentDTO employmentDTO = payrollDeductionClientService.expireEmployment(employmentId);
            sendSuccessDataResponses(request, employmentDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Needs a plain-digit clientId and the employment as XML under "employmentDTO". The returned
     * DTO replaces the input before replying.
     */
    public void saveEmploymentForClient(ServiceRequest request) {
        try {
            long clientId = Long.parseLong(request.getParameterValue("clientId"));

            EmploymentDTO employmentDTO = (EmploymentDTO) getXstream().fromXML(request.getParameterValue("employmentDTO"));
            employmentDTO = payrollDeductionClientService.saveEmploymentForClient(clientId, employmentDTO);
            sendSuccessDataResponses(request, employmentDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The parameter is named loanId, while the service method speaks of an application id; the
     * same number is passed through.
     */
    public void fetchCurrentActiveEmploymentByApplicationId(ServiceRequest request) {
        try {
            long payrollDeductionLoanId = Long.parseLong(request.getParameterValue("loanId"));

            EmploymentDTO employmentDTO = payrollDeductionClientService.fetchCurrentActiveEmploymentByApplicationId(payrollDeductionLoanId);
            sendSuccessDataResponses(request, employmentDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Both ids are XML-deserialized and then unboxed into primitive longs, so a null result throws
     * NullPointerException before the service is called.
     */
    public void fetchCurrentActiveEmploymentByClientIdAndEmployerId(ServiceRequest request) {
        try {
            long clientId = (Long) getXstream().fromXML(request.getParameterValue("clientId"));
            long employerId = (Long) getXstream().fromXML(request.getParameterValue("employerId"));

            EmploymentDTO employmentDTO = payrollDeductionClientService.fetchCurrentActiveEmploymentByClientIdAndEmployerId(clientId, employerId);
            sendSuccessDataResponses(request, employmentDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * employerId is overwritten with the service's return value, so the response carries the Long
     * the service returned, which need not equal the one sent.
     */
    public void updateEmploymentForPayrollDeductionLoan(ServiceRequest request) {
        try {
            Long loanId = (Long) getXstream().fromXML(request.getParameterValue("loanId"));
            Long employerId = (Long) getXstream().fromXML(request.getParameterValue("employerId"));

            employerId = payrollDeductionClientService.updateEmploymentForPayrollDeductionLoan(loanId, employerId);
            sendSuccessDataResponses(request, employerId);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The list variable is replaced by the list the service returns, and that returned list is
     * what the reply carries.
     */
    public void fetchClientContactDetails(ServiceRequest request) {
        try {
            List<ClientContactDetailTO> clientContactDetailTOList = (List<ClientContactDetailTO>) getXstream()
                    .fromXML(request.getParameterValue("clientContactDetailTOList"));

            clientContactDetailTOList = payrollDeductionClientService.fetchClientContactDetails(clientContactDetailTOList);
            sendSuccessDataResponses(request, clientContactDetailTOList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The function name must be spelled exactly as the constant (isPersonIdNumberExsists), apart
     * from case. The raw idNumber string goes to the service, and its Boolean answer is sent back.
     */
    public void isPersonIdNumberExsists(ServiceRequest request) {
        try {
            String idNumber = request.getParameterValue("idNumber");

            Boolean idNumberExsists = payrollDeductionClientService.isPersonIdNumberExsists(idNumber);
            sendSuccessDataResponses(request, idNumberExsists);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }
}
