/*
 * Exposes master-data operations as named functions of a message-driven service: banks and
 * branches, third parties, outlets, notes, checklist definitions and checklists, system bank
 * accounts and settings, client and employer lookups, and document packs. handleServiceRequest
 * matches the request's function name against ServiceFunction without regard to case and passes
 * the request to one private handler. Each handler decodes its parameters, either from XStream XML
 * or by parsing the raw string, calls the one MasterdataService delegate, and replies through the
 * inherited send methods. Failures end up in handleServiceRequest's catch blocks unless a handler
 * answers a MasterdataSystemException itself.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.MasterDataConstants;
import com.evlelia.flexifin.masterdata.shared.dto.ApprovalDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankBranchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientProcessDetailsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.NoteDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PackedDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ThirdPartyDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapts the request/response transport of ServiceCoreBase to MasterdataService calls. The base
 * class receives the same delegate and the thread limit, and supplies the XStream instance, the
 * send helpers and the ping and unsupported-function replies used below.
 */
public class MasterdataServiceCore extends ServiceCoreBase {

    /**
     * Named from getClass() at run time, so a subclass instance logs under the subclass name
     * rather than this one.
     */
    private final Logger log = LoggerFactory.getLogger(getClass().getName());

    /**
     * Set once in the constructor and never reassigned; every handler below calls through it, so
     * all business logic and persistence live behind this interface.
     */
    private MasterdataService masterdataService;

    /**
     * super must run first, as the language requires, so the base class holds the delegate before
     * the session transport is attached. The transport is labelled with the same literal that
     * getServiceName returns, so a rename must change both strings.
     */
    public MasterdataServiceCore(MasterdataService masterdataService, int maxThreads) {
        super(masterdataService, maxThreads);
        this.masterdataService = masterdataService;
        masterdataService.setSessionTransport(new SessionTransport("masterDataService"));
    }

    /**
     * Fixed service identifier; it matches the label given to the delegate's SessionTransport in
     * the constructor.
     */
    public String getServiceName() {
        return "masterDataService";
    }

    /**
     * Constant names are the function names clients send, matched case-insensitively by
     * forNameIgnoreCase. Names with an _includeDisabled suffix select handlers that also read a
     * boolean includeDisabled parameter. fetchListReasonCodes, fetchReasonCode and saveReasonCode
     * have no case in the switch, so they reach the default branch and get the
     * unsupported-function reply.
     */
    @SuppressWarnings("unused")
    private enum ServiceFunction {
        fetchListBank_id,
        fetchBank,
        saveBank,
        fetchListBanks,
        fetchListBanks_includeDisabled,
        deleteBank,
        fetchListBankBranch, fetchListBankBranch_includeDisabled, fetchListBankBranches,
        fetchBankBranch,
        saveBankBranch,
        deleteBankBranch,
        fetchCity,
        fetchListThirdParty_id, fetchListThirdParty, fetchListThirdParty_includeDisabled,
        fetchThirdParty, saveThirdParty,
        deleteThirdParty,
        fetchThirdPartyName,
        fetchClientName,
        fetchListOutlet_id, fetchListOutlets, fetchListOutlets_includeDisabled,
        fetchOutlet, saveOutlet,
        deleteOutlet,
        fetchListReasonCodes, fetchReasonCode, saveReasonCode,
        fetchNote, fetchNotes, saveNote,
        fetchCheckListDefinitionById, fetchCheckListDefinitionByParams, saveCheckListDefinition,
        saveCheckListItemCheckBoxDefinition,saveCheckListItemCheckBoxInfoDefinition,saveCheckListItemDocumentDefinition,
        updateCheckListItemCheckBoxInfo, updateCheckListItemCheckBox,
        fetchCheckListByParams,fetchCheckListById,
        saveCheckList, saveCheckListItem, saveCheckListItemDocumentReference,
        saveCheckListItemDocumentStatus,
        deleteCheckListItemDefinition,
        deleteCheckListItem,
        fetchCheckListItemCheckBoxInfo,
        fetchDocumentsForDeductionBatchLineId,
        searchClients,
        bulkClientSearch,
        bulkEmployerSearch,
        updateDocumentPackStatus,
        createDocumentPack,
        isInsufficientSystemBankAccountFunds,
        fetchSystemBankAccounts, fetchSystemBankAccounts_includeDisabled,
        fetchSystemBankAccount,
        saveSystemBankAccount,
        updateSystemBankAccountBalance,
        reduceSystemBankBalance,
        fetchSystemSettings,
        fetchClientProcessDetails,
        fetchCheckListItemById,
        fetchNewCheckListItemById,
        /**
         * A client may send this as fetchCheckLists or in any other casing; it is dispatched to
         * the handler method fetchCheckLists.
         */
        fetchChecklists,
        fetchPayrollDeductionClient,
        /**
         * Answered by the inherited handlePingRequest; the delegate is not called.
         */
        ping;

        /**
         * values() returns a fresh copy of the array on each call, so it is cached once here to
         * avoid allocating on every lookup.
         */
        private static final ServiceFunction[] enumValues = values();

        /**
         * Linear scan over all constants; returns the first name equal without regard to case, for
         * example "FETCHBANK" gives fetchBank. equalsIgnoreCase(null) is false, so a null or
         * unknown name gives null, which the caller treats as unsupported.
         */
        private static ServiceFunction forNameIgnoreCase(String name) {
            for (ServiceFunction serviceFunction : enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name))
                    return serviceFunction;
            }
            return null;
        }
    }

    /**
     * Entry point for every incoming request. The function is resolved, one handler runs and sends
     * the reply, and the catch blocks turn failures into error replies. The constraint-violation
     * case is different: it throws out of this method.
     */
    @Override
    protected void handleServiceRequest(ServiceRequest request) {
        try {
            String requestFunction = request.getFunction();
            // A name with no matching constant, including a null function, gives null here rather
            // than an exception, so the check below is the only guard before the switch.
            ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
            if (null == function) {
                log.debug( "Unsupported request: {}" , requestFunction );
                // Unknown names are logged at debug level only and then answered by the base
                // class, so a client typo does not reach the error logs.
                handleUnsupportedFunctionRequest(request);
            } else {

                // Each case calls exactly one handler and breaks. The handler sends the reply, so
                // nothing after the switch touches the response.
                switch (function) {
                    case fetchListBank_id:
                        fetchListBank_id(request);
                        break;
                    case fetchBank:
                        fetchBank(request);
                        break;
                    case fetchCity:
                        fetchCity(request);
                        break;
                    case saveBank:
                        saveBank(request);
                        break;
                    case fetchListBanks:
                        fetchListBanks(request);
                        break;
                    case fetchListBanks_includeDisabled:
                        fetchListBanks_includeDisabled(request);
                        break;
                    case deleteBank:
                        deleteBank(request);
                        break;
                    case fetchListBankBranch:
                        fetchListBankBranch(request);
                        break;
                    case fetchListBankBranch_includeDisabled:
                        fetchListBankBranch_includeDisabled(request);
                        break;
                    case fetchListBankBranches:
                        fetchListBankBranches(request);
                        break;
                    case fetchBankBranch:
                        fetchBankBranch(request);
                        break;
                    case saveBankBranch:
                        saveBankBranch(request);
                        break;
                    case deleteBankBranch:
                        deleteBankBranch(request);
                        break;
                    case fetchListThirdParty_id:
                        fetchListThirdParty_id(request);
                        break;
                    case fetchListThirdParty_includeDisabled:
                        fetchListThirdParty_includeDisabled(request);
                        break;
                    case fetchListThirdParty:
                        fetchListThirdParty(request);
                        break;
                    case fetchThirdParty:
                        fetchThirdParty(request);
                        break;
                    case saveThirdParty:
                        saveThirdParty(request);
                        break;
                    case deleteThirdParty:
                        deleteThirdParty(request);
                        break;
                    case fetchListOutlet_id:
                        fetchListOutlet_id(request);
                        break;
                    case fetchListOutlets:
                        fetchListOutlets(request);
                        break;
                    case fetchListOutlets_includeDisabled:
                        fetchListOutlets_includeDisabled(request);
                        break;
                    case fetchOutlet:
                        fetchOutlet(request);
                        break;
                    case saveOutlet:
                        saveOutlet(request);
                        break;
                    case deleteOutlet:
                        deleteOutlet(request);
                        break;
                    case fetchNote:
                        fetchNote(request);
                        break;
                    case fetchNotes:
                        fetchNotes(request);
                        break;
                    case saveNote:
                        saveNote(request);
                        break;
                    case fetchCheckListDefinitionById:
                        fetchCheckListDefinitionById(request);
                        break;
                    case fetchCheckListDefinitionByParams:
                        fetchCheckListDefinitionByParams(request);
                        break;
                    case saveCheckListDefinition:
                        saveCheckListDefinition(request);
                        break;
                    case saveCheckListItemCheckBoxDefinition:
                        saveCheckListItemCheckBoxDefinition(request);
                        break;
                    case saveCheckListItemCheckBoxInfoDefinition:
                        saveCheckListItemCheckBoxInfoDefinition(request);
                        break;
                    case saveCheckListItemDocumentDefinition:
                        saveCheckListItemDocumentDefinition(request);
                        break;
                    case updateCheckListItemCheckBoxInfo:
                        updateCheckListItemCheckBoxInfo(request);
                        break;
                    case updateCheckListItemCheckBox:
                        updateCheckListItemCheckBox(request);
                        break;
                    case fetchCheckListByParams:
                        fetchCheckListByParams(request);
                        break;
                    case fetchCheckListById:
                        fetchCheckListById(request);
                        break;
                    case saveCheckList:
                        saveCheckList(request);
                        break;
                    case saveCheckListItem:
                        saveCheckListItem(request);
                        break;
                    case saveCheckListItemDocumentReference:
                        saveCheckListItemDocumentReference(request);
                        break;
                    case saveCheckListItemDocumentStatus:
                        saveCheckListItemDocumentStatus(request);
                        break;
                    case deleteCheckListItemDefinition:
                        deleteCheckListItemDefinition(request);
                        break;
                    case deleteCheckListItem:
                        deleteCheckListItem(request);
                        break;
                    case fetchCheckListItemCheckBoxInfo:
                        fetchCheckListItemCheckBoxInfo(request);
                        break;
                    case fetchThirdPartyName:
                        fetchThirdPartyName(request);
                        break;
                    case fetchClientName:
                        fetchClientName(request);
                        break;
                    case createDocumentPack:
                        createDocumentPack(request);
                        break;
                    case fetchDocumentsForDeductionBatchLineId:
                        fetchDocumentsForDeductionBatchLineId(request);
                        break;
                    case searchClients:
                        searchClients(request);
                        break;
                    case bulkClientSearch:
                        bulkClientSearch(request);
                        break;
                    case bulkEmployerSearch:
                        bulkEmployerSearch(request);
                        break;
                    case updateDocumentPackStatus:
                        updateDocumentPackStatus(request);
                        break;
                    case fetchSystemBankAccounts:
                        fetchSystemBankAccounts(request);
                        break;
                    case fetchSystemBankAccounts_includeDisabled:
                        fetchSystemBankAccounts_includeDisabled(request);
                        break;
                    case fetchSystemBankAccount:
                        fetchSystemBankAccount(request);
                        break;
                    case saveSystemBankAccount:
                        saveSystemBankAccount(request);
                        break;
                    case updateSystemBankAccountBalance:
                        updateSystemBankAccountBalance(request);
                        break;
                    case fetchSystemSettings:
                        fetchSystemSettings(request);
                        break;
                    case fetchClientProcessDetails:
                        fetchClientProcessDetails(request);
                        break;
                    case reduceSystemBankBalance:
                        reduceSystemBankBalance(request);
                        break;
                    case isInsufficientSystemBankAccountFunds:
                        isInsufficientSystemBankAccountFunds(request);
                        break;
                    case fetchCheckListItemById:
                        fetchCheckListItemById(request);
                        break;
                    case fetchNewCheckListItemById:
                        fetchNewCheckListItemById(request);
                        break;
                    // The enum constant and the handler method differ in case (fetchChecklists
                    // against fetchCheckLists); the switch is what links the two.
                    case fetchChecklists:
                        fetchCheckLists(request);
                        break;
                    case fetchPayrollDeductionClient:
                        fetchPayrollDeductionClient(request);
                        break;
                    case ping:
                        handlePingRequest(request);
                        break;
                    // Reached by constants that have no case above, which here are the three
                    // reason-code functions; the reply is the same as for an unknown name.
                    default:
                        log.debug( "Unsupported request: {}" , requestFunction );
                        handleUnsupportedFunctionRequest(request);
                        break;
                }
            }
        } catch (FlexiFinException e) {
            // A FlexiFinException thrown by a handler or the delegate and not already caught
            // locally is sent back as an error reply carrying that exception.
            sendErrorResponse(request, e);
        }catch(ConstraintViolationException e){
            log.error("Constraint violation", e);
            throw new MasterdataBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
        } catch (Exception e) {
            // Catches everything else, including NumberFormatException from Long.parseLong,
            // ClassCastException from a decoded value of the wrong type, and NullPointerException
            // from unboxing or calling toString on a missing value. These all go back as the
            // generic system.unexpected error.
            log.error("Unexpected error", e);
            sendErrorResponse(request, new MasterdataBusinessException(e, "system.unexpected"));
        }

    }
    /**
     * Both values must decode to Long exactly; an Integer in the XML fails the cast and is
     * answered by the generic unexpected-error path. The delegate's result is sent back as it is.
     */
    private void reduceSystemBankBalance(ServiceRequest request) {
        Long systemBankAccountId = (Long) getXstream().fromXML(request.getParameterValue("systemBankAccountId"));
        Long totalDisbursementAmount = (Long) getXstream().fromXML(request.getParameterValue("totalDisbursementAmount"));
        sendSuccessDataResponses(request, masterdataService.reduceSystemBankBalance(systemBankAccountId, totalDisbursementAmount));
    }
    /**
     * The delegate takes the amount first and the account id second, the reverse of
     * reduceSystemBankBalance, so keep the argument order when editing either call.
     */
    private void isInsufficientSystemBankAccountFunds(ServiceRequest request) {
        Long amount = (Long) getXstream().fromXML(request.getParameterValue("amount"));
        Long systemBankAccountId = (Long) getXstream().fromXML(request.getParameterValue("systemBankAccountId"));
        sendSuccessDataResponses(request, masterdataService.isInsufficientSystemBankAccountFunds(amount, systemBankAccountId));
    }
    /**
     * Reads both values as Long and replies with the account DTO that the delegate returns after
     * the update, not with the one sent in.
     */
    private void updateSystemBankAccountBalance(ServiceRequest request) {
        Long id = (Long) getXstream().fromXML(request.getParameterValue("id"));
        Long balance = (Long) getXstream().fromXML(request.getParameterValue("balance"));
        SystemBankAccountDTO systemBankAccountDTO = masterdataService.updateSystemBankAccountBalance(id, balance);
        sendSuccessDataResponses(request, systemBankAccountDTO);
    }
    /**
     * The DTO sent back is the delegate's return value, so any ids or fields the delegate assigns
     * on save reach the client.
     */
    private void saveSystemBankAccount(ServiceRequest request) {
        SystemBankAccountDTO systemBankAccountDTO = (SystemBankAccountDTO) getXstream().fromXML(request.getParameterValue("systemBankAccountDTO"));
        systemBankAccountDTO = masterdataService.saveSystemBankAccount(systemBankAccountDTO);
        sendSuccessDataResponses(request, systemBankAccountDTO);
    }

    /**
     * A decoded value that is not a Long gives ClassCastException, which is handled by the outer
     * catch.
     */
    private void fetchSystemBankAccount(ServiceRequest request) {
        Long systemBankAccountId = (Long) getXstream().fromXML(request.getParameterValue("systemBankAccountId"));
        SystemBankAccountDTO systemBankAccountDTO = masterdataService.fetchSystemBankAccount(systemBankAccountId);
        sendSuccessDataResponses(request, systemBankAccountDTO);
    }

    /**
     * Takes no parameters; whatever list the delegate returns is sent back.
     */
    private void fetchSystemBankAccounts(ServiceRequest request) {
        List<SystemBankAccountDTO> systemBankAccountDTOs = masterdataService.fetchSystemBankAccounts();
        sendSuccessDataResponses(request, systemBankAccountDTOs);
    }

    /**
     * includeDisabled is unboxed into a primitive boolean, so a missing or null value throws
     * NullPointerException and is answered as an unexpected error rather than defaulting to false.
     */
    private void fetchSystemBankAccounts_includeDisabled(ServiceRequest request) {
        boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
        List<SystemBankAccountDTO> systemBankAccountDTOs = masterdataService.fetchSystemBankAccounts_includeDisabled(includeDisabled);
        sendSuccessDataResponses(request, systemBankAccountDTOs);
    }

    /**
     * Takes no parameters; the settings DTO from the delegate is sent back as it is.
     */
    private void fetchSystemSettings(ServiceRequest request) {
        SystemSettingsDTO systemSettingsDTO = masterdataService.fetchSystemSettings();
        sendSuccessDataResponses(request, systemSettingsDTO);
    }

    /**
     * Both ids must decode as Long; the delegate combines the two into one
     * ClientProcessDetailsDTO.
     */
    private void fetchClientProcessDetails(ServiceRequest request) {
        Long partyRoleId = (Long) getXstream().fromXML(request.getParameterValue("partyRoleId"));
        Long thirdPartyId = (Long) getXstream().fromXML(request.getParameterValue("thirdPartyId"));
        ClientProcessDetailsDTO ClientProcessDetailsDTO = masterdataService.fetchClientProcessDetails(partyRoleId, thirdPartyId);
        sendSuccessDataResponses(request, ClientProcessDetailsDTO);
    }

    /**
     * The status decodes straight to the enum type. No data is returned, only a plain success
     * reply once the delegate call returns without throwing.
     */
    private void updateDocumentPackStatus(ServiceRequest request) {
        Long deductionBatchId = (Long) getXstream().fromXML(request.getParameterValue("deductionBatchId"));
        DocumentPackStatusEnum documentPackStatusEnum = (DocumentPackStatusEnum) getXstream().fromXML(request.getParameterValue("documentPackStatus"));
        masterdataService.updateDocumentPackStatus(deductionBatchId,documentPackStatusEnum);
        sendSuccessResponse(request);
    }

    /**
     * The raw List cast does not check element types, so non-Long elements only fail where the
     * delegate uses them. The (Object) cast only affects which overload of
     * sendSuccessDataResponses the compiler picks for the map.
     */
    private void bulkClientSearch (ServiceRequest request){
        List<Long> ids = (List) getXstream().fromXML(request.getParameterValue("clientIds"));
        Map<Long, ClientDTO> people = masterdataService.bulkClientSearch(ids);
        sendSuccessDataResponses(request, (Object) people);
    }

    /**
     * Same pattern as bulkClientSearch, but the ids arrive under the parameter name employers and
     * the map holds EmployerLookupDTO values keyed by id.
     */
    private void bulkEmployerSearch (ServiceRequest request){
        List<Long> ids = (List) getXstream().fromXML(request.getParameterValue("employers"));
        Map<Long, EmployerLookupDTO> employers = masterdataService.bulkEmployerSearch(ids);
        sendSuccessDataResponses(request, (Object) employers);
    }

    /**
     * Both ids are parsed from the raw parameter strings, not XML-decoded, so they must be plain
     * digits such as "42". A missing or malformed value throws NumberFormatException, which this
     * catch does not cover, so it takes the generic error path.
     */
    private void deleteBankBranch(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue(MasterDataConstants.BANK_ID));
            Long branchid = Long.parseLong(request.getParameterValue("bankBranchId"));
            masterdataService.deleteBankBranch(id, branchid);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The bank id is a raw digit string while the branch arrives as XStream XML. The branch DTO
     * returned by the delegate replaces the decoded one before the reply.
     */
    private void saveBankBranch(ServiceRequest request) {
        try {
            Long bankId = Long.parseLong(request.getParameterValue(MasterDataConstants.BANK_ID));
            BankBranchDTO bankBranch = (BankBranchDTO) getXstream().fromXML(request.getParameterValue("bankBranch"));
            bankBranch = masterdataService.saveBankBranch(bankId, bankBranch);
            sendSuccessDataResponses(request, bankBranch);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Lists the branches for one bank id given as a raw digit string; a MasterdataSystemException
     * from the delegate is answered here and not by the outer handler.
     */
    private void fetchListBankBranch(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue(MasterDataConstants.BANK_ID));
            List<BankBranchDTO> bankBranchDTOs = masterdataService.fetchListBankBranchOnId(id);
            sendSuccessDataResponses(request, bankBranchDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Mixes the two decoding styles: the bank id is parsed from the raw string and includeDisabled
     * is XML-decoded. A null flag fails on unboxing.
     */
    private void fetchListBankBranch_includeDisabled(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue(MasterDataConstants.BANK_ID));
            boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
            List<BankBranchDTO> bankBranchDTOs = masterdataService.fetchListBankBranchOnId_includeDisabled(id, includeDisabled);
            sendSuccessDataResponses(request, bankBranchDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * employerId is optional. When present, any decoded value is converted through toString, so a
     * Long 12 or a String "12" both give 12L, while "abc" throws NumberFormatException. The five
     * text criteria are cast to String and passed on unchanged, with no trimming or checks here.
     */
    private void searchClients(ServiceRequest request) {
        Object tmpEmployer = getXstream().fromXML(request.getParameterValue("employerId"));
        Long employerId = null;
        if (tmpEmployer != null) {
            employerId = Long.valueOf(tmpEmployer.toString());
        }

        String clientFirstName = (String) getXstream().fromXML(request.getParameterValue("clientFirstName"));
        String clientLastName = (String) getXstream().fromXML(request.getParameterValue("clientLastName"));
        String clientPassportNumber = (String) getXstream().fromXML(request.getParameterValue("clientPassportNumber"));
        String clientIdNumber = (String) getXstream().fromXML(request.getParameterValue("clientIdNumber"));
        String employeeNumber = (String) getXstream().fromXML(request.getParameterValue("employeeNumber"));
        List<PayrollDeductionClientDTO> clients = masterdataService.searchClients(employerId, clientFirstName, clientLastName, clientPassportNumber, clientIdNumber, employeeNumber);
        sendSuccessDataResponses(request, clients);
    }

    /**
     * Returns every branch without a bank filter, unlike fetchListBankBranch, which filters on one
     * bank id.
     */
    private void fetchListBankBranches(ServiceRequest request) {
        try {
            List<BankBranchDTO> bankBranchDTOs = masterdataService.fetchListBankBranch();
            sendSuccessDataResponses(request, bankBranchDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The reply carries no data; success means only that the delegate did not throw.
     */
    private void deleteBank(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue(MasterDataConstants.BANK_ID));
            masterdataService.deleteBank(id);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The parameter key comes from MasterDataConstants.BANK rather than a literal, and the saved
     * DTO from the delegate is sent back.
     */
    private void saveBank(ServiceRequest request) {
        try {
            BankDTO bank = (BankDTO) getXstream().fromXML(request.getParameterValue(MasterDataConstants.BANK));
            bank = masterdataService.saveBank(bank);
            sendSuccessDataResponses(request, bank);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes no parameters and replies with the id list from the delegate.
     */
    private void fetchListBank_id(ServiceRequest request) {
        try {
            List<Long> ids = masterdataService.fetchListBank_id();
            sendSuccessDataResponses(request, ids);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The id is parsed before the try block, but the local catch handles only
     * MasterdataSystemException anyway, so a bad id takes the generic error path either way.
     */
    private void fetchBank(ServiceRequest request) {
        Long id = Long.parseLong(request.getParameterValue(MasterDataConstants.BANK_ID));
        try {
            BankDTO bankDTO = masterdataService.fetchBank(id);
            sendSuccessDataResponses(request, bankDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Unlike fetchBank, the city id is XML-decoded and must be a Long; it is not parsed from a
     * digit string.
     */
    private void fetchCity(ServiceRequest request) {
        Long id = (Long) getXstream().fromXML(request.getParameterValue("cityId"));
        try {
            CityDTO cityDTO = masterdataService.fetchCity(id);
            sendSuccessDataResponses(request, cityDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The branch id is read from its own parameter as a raw digit string; no bank id is needed for
     * a single-branch fetch.
     */
    private void fetchBankBranch(ServiceRequest request) {
        Long id = Long.parseLong(request.getParameterValue("bankBranchId"));
        try {
            BankBranchDTO bankBranchDTO = masterdataService.fetchBankBranch(id);
            sendSuccessDataResponses(request, bankBranchDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes no parameters; the ids come straight from the delegate.
     */
    private void fetchListThirdParty_id(ServiceRequest request) {
        try {
            List<Long> ids = masterdataService.fetchListThirdParty_id();
            sendSuccessDataResponses(request, ids);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * A null includeDisabled fails on unboxing rather than defaulting to false.
     */
    private void fetchListThirdParty_includeDisabled(ServiceRequest request) {
        try {
            boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
            List<ThirdPartyDTO> thirdPartyDTOs = masterdataService.fetchListThirdParty_includeDisabled(includeDisabled);
            sendSuccessDataResponses(request, thirdPartyDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Returns whatever list the delegate gives when called with no filter flag.
     */
    private void fetchListThirdParty(ServiceRequest request) {
        try {
            List<ThirdPartyDTO> thirdPartyDTOs = masterdataService.fetchListThirdParty();
            sendSuccessDataResponses(request, thirdPartyDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Plain list call; only MasterdataSystemException is answered locally.
     */
    private void fetchListOutlets(ServiceRequest request) {
        try {
            List<OutletDTO> outletDTOs = masterdataService.fetchListOutlets();
            sendSuccessDataResponses(request, outletDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same shape as the other _includeDisabled handlers: the flag is XML-decoded and unboxed.
     */
    private void fetchListOutlets_includeDisabled(ServiceRequest request) {
        try {
            boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
            List<OutletDTO> outletDTOs = masterdataService.fetchListOutlets_includeDisabled(includeDisabled);
            sendSuccessDataResponses(request, outletDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * thirdPartyId is a raw digit string here, while fetchThirdPartyName reads the same parameter
     * name as an XML-encoded number.
     */
    private void fetchThirdParty(ServiceRequest request) {
        Long id = Long.parseLong(request.getParameterValue("thirdPartyId"));
        try {
            ThirdPartyDTO dto = masterdataService.fetchThirdParty(id);
            sendSuccessDataResponses(request, dto);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Decodes the thirdParty parameter and replies with the DTO the delegate returns.
     */
    private void saveThirdParty(ServiceRequest request) {
        try {
            ThirdPartyDTO ent = (ThirdPartyDTO) getXstream().fromXML(request.getParameterValue("thirdParty"));
            ThirdPartyDTO dto = masterdataService.saveThirdParty(ent);
            sendSuccessDataResponses(request, dto);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Raw digit-string id, and a data-less success reply once the delegate returns.
     */
    private void deleteThirdParty(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue("thirdPartyId"));
            masterdataService.deleteThirdParty(id);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes no parameters and replies with the outlet ids from the delegate.
     */
    private void fetchListOutlet_id(ServiceRequest request) {
        try {
            List<Long> ids = masterdataService.fetchListOutlet_id();
            sendSuccessDataResponses(request, ids);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * outletId is parsed before the try, so a malformed id goes to the generic handler.
     */
    private void fetchOutlet(ServiceRequest request) {
        Long id = Long.parseLong(request.getParameterValue("outletId"));
        try {
            OutletDTO dto = masterdataService.fetchOutlet(id);
            sendSuccessDataResponses(request, dto);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The decoded outlet is replaced by the delegate's saved copy before the reply.
     */
    private void saveOutlet(ServiceRequest request) {
        try {
            OutletDTO outletDTO = (OutletDTO) getXstream().fromXML(request.getParameterValue("outlet"));
            outletDTO = masterdataService.saveOutlet(outletDTO);
            sendSuccessDataResponses(request, outletDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }

    /**
     * The id is a raw digit string; the reply carries no data.
     */
    private void deleteOutlet(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue("outletId"));
            masterdataService.deleteOutlet(id);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * No parameters; the bank list comes straight from the delegate.
     */
    private void fetchListBanks(ServiceRequest request) {
        try {
            List<BankDTO> banks = masterdataService.fetchListBanks();
            sendSuccessDataResponses(request, banks);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same flag decoding as the other _includeDisabled handlers; a null flag fails on unboxing.
     */
    private void fetchListBanks_includeDisabled(ServiceRequest request) {
        try {
            boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
            List<BankDTO> banks = masterdataService.fetchListBanks_includeDisabled(includeDisabled);
            sendSuccessDataResponses(request, banks);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * dto_name is taken as the raw parameter string with no XML decoding, while resourceId is
     * parsed as digits. Together they select the notes attached to one resource.
     */
    private void fetchNotes(ServiceRequest request) {
        try {
            String dtoName = request.getParameterValue("dto_name");
            Long resourceId = Long.parseLong(request.getParameterValue("resourceId"));
            List<NoteDTO> noteDTOs = masterdataService.fetchNotes(dtoName, resourceId);
            sendSuccessDataResponses(request, noteDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Raw digit-string note id; the single note DTO from the delegate is sent back.
     */
    private void fetchNote(ServiceRequest request) {
        try {
            Long id = Long.parseLong(request.getParameterValue("noteId"));
            NoteDTO noteDTO = masterdataService.fetchNote(id);
            sendSuccessDataResponses(request, noteDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The note is XML-decoded but dto_name is raw text, matching how fetchNotes reads it, so saves
     * and fetches use the same owner label.
     */
    private void saveNote(ServiceRequest request) {
        try {
            NoteDTO noteDTO = (NoteDTO) getXstream().fromXML(request.getParameterValue("note"));
            String dtoName = request.getParameterValue("dto_name");
            NoteDTO note = masterdataService.saveNote(dtoName, noteDTO);
            sendSuccessDataResponses(request, note);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Casting to Number and calling longValue accepts any numeric wrapper, so an Integer 7 in the
     * XML becomes 7L; a missing value throws NullPointerException.
     */
    private void fetchCheckListDefinitionById(ServiceRequest request) {
        try {
            Long checkListDefinitionId = ((Number) getXstream().fromXML(request.getParameterValue("checkListDefinitionId"))).longValue();
            CheckListDefinitionDTO checkListDefinitionDTO = masterdataService.fetchCheckListDefinitionById(checkListDefinitionId);
            sendSuccessDataResponses(request, checkListDefinitionDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The definition name is required, because toString on a null decode throws. The source
     * resource name and id are optional and stay null when absent. The id goes through toString
     * and parseLong, so a Long 15 gives "15" and then 15, while a Double would give "15.0" and
     * fail.
     */
    private void fetchCheckListDefinitionByParams(ServiceRequest request) {
        try {
            String checkListDefinitionName = getXstream().fromXML(request.getParameterValue("checkListDefinitionName")).toString();
            String sourceResourceName = null;
            Long sourceResourceId = null;
            Object sourceResourceNameObj = getXstream().fromXML(request.getParameterValue("sourceResourceName"));
            if (sourceResourceNameObj != null) {
                sourceResourceName = sourceResourceNameObj.toString();
            }
            Object sourceResourceIdObject = getXstream().fromXML(request.getParameterValue("sourceResourceId"));
            if (sourceResourceIdObject != null) {
                sourceResourceId = Long.parseLong(sourceResourceIdObject.toString());
            }
            CheckListDefinitionDTO checkListDefinitionDTO = masterdataService.fetchCheckListDefinitionByParams(checkListDefinitionName,
                    sourceResourceName, sourceResourceId);
            sendSuccessDataResponses(request, checkListDefinitionDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Decodes the whole definition DTO and replies with the version the delegate returns.
     */
    private void saveCheckListDefinition(ServiceRequest request) {
        try {
            CheckListDefinitionDTO checkListDefinitionDTO = (CheckListDefinitionDTO) getXstream().fromXML(request.getParameterValue("checkListDefinitionDTO"));
            checkListDefinitionDTO = masterdataService.saveCheckListDefinition(checkListDefinitionDTO);
            sendSuccessDataResponses(request, checkListDefinitionDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The definition id locates the parent definition and the DTO is the check-box item to save
     * under it; the saved DTO returned by the delegate is sent back.
     */
    private void saveCheckListItemCheckBoxDefinition(ServiceRequest request) {
        try {
            Long checkListDefinitionId = ((Number) getXstream().fromXML(request.getParameterValue("checkListDefinitionId"))).longValue();
            CheckListItemCheckBoxDefinitionDTO checkListItemCheckBoxDefinitionDTO =
                    (CheckListItemCheckBoxDefinitionDTO) getXstream().fromXML(request.getParameterValue("checkListItemCheckBoxDefinitionDTO"));
            checkListItemCheckBoxDefinitionDTO = masterdataService.saveCheckListItemCheckBoxDefinition(checkListDefinitionId, checkListItemCheckBoxDefinitionDTO);
            sendSuccessDataResponses(request, checkListItemCheckBoxDefinitionDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same parent-id-plus-DTO pattern as saveCheckListItemCheckBoxDefinition, for the
     * check-box-with-info item type.
     */
    private void saveCheckListItemCheckBoxInfoDefinition(ServiceRequest request) {
        try {
            Long checkListDefinitionId = ((Number) getXstream().fromXML(request.getParameterValue("checkListDefinitionId"))).longValue();
            CheckListItemCheckBoxInfoDefinitionDTO checkListItemCheckBoxInfoDefinitionDTO =
                    (CheckListItemCheckBoxInfoDefinitionDTO) getXstream().fromXML(request.getParameterValue("checkListItemCheckBoxInfoDefinitionDTO"));
            checkListItemCheckBoxInfoDefinitionDTO = masterdataService.saveCheckListItemCheckBoxInfoDefinition(checkListDefinitionId, checkListItemCheckBoxInfoDefinitionDTO);
            sendSuccessDataResponses(request, checkListItemCheckBoxInfoDefinitionDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same pattern again, for the document item type.
     */
    private void saveCheckListItemDocumentDefinition(ServiceRequest request) {
        try {
            Long checkListDefinitionId = ((Number) getXstream().fromXML(request.getParameterValue("checkListDefinitionId"))).longValue();
            CheckListItemDocumentDefinitionDTO checkListItemDocumentDefinitionDTO =
                    (CheckListItemDocumentDefinitionDTO) getXstream().fromXML(request.getParameterValue("checkListItemDocumentDefinitionDTO"));
            checkListItemDocumentDefinitionDTO = masterdataService.saveCheckListItemDocumentDefinition(checkListDefinitionId, checkListItemDocumentDefinitionDTO);
            sendSuccessDataResponses(request, checkListItemDocumentDefinitionDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The source resource name and id are optional, and here the id is read as a Number, unlike
     * the string parsing in fetchCheckListDefinitionByParams. The definition name, target resource
     * name and id, and step name are all required and fail with NullPointerException when missing.
     * taskId is optional and converted with toString.
     */
    private void fetchCheckListByParams(ServiceRequest request) {
        try {
            Object sourceResourceNameObj = getXstream().fromXML(request.getParameterValue("sourceResourceName"));
            String sourceResourceName = null;
            if(sourceResourceNameObj != null) sourceResourceName = sourceResourceNameObj.toString();

            Object sourceResourceIdObj = getXstream().fromXML(request.getParameterValue("sourceResourceId"));
            Long sourceResourceId = null;
            if(sourceResourceIdObj != null) sourceResourceId = ((Number) sourceResourceIdObj).longValue();

            String checkListDefinitionName = getXstream().fromXML(request.getParameterValue("checkListDefinitionName")).toString();
            String targetResourceName = getXstream().fromXML(request.getParameterValue("targetResourceName")).toString();
            Long targetResourceId = ((Number) getXstream().fromXML(request.getParameterValue("targetResourceId"))).longValue();
            String stepName = getXstream().fromXML(request.getParameterValue("stepName")).toString();
            String taskId = null;
            Object id = getXstream().fromXML(request.getParameterValue("taskId"));
            if (id != null) {
                taskId = id.toString();
            }

            CheckListDTO checkListDTO = masterdataService.fetchCheckListByParams(sourceResourceName, sourceResourceId,
                    checkListDefinitionName, targetResourceName, targetResourceId, stepName, taskId);
            sendSuccessDataResponses(request, checkListDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Numeric checklist id read through Number, so Integer or Long both work.
     */
    private void fetchCheckListById(ServiceRequest request) {

        try {
            Long checkListId = ((Number) getXstream().fromXML(request.getParameterValue("checkListId"))).longValue();
            CheckListDTO checkListDTO = masterdataService.fetchCheckListById(checkListId);
            sendSuccessDataResponses(request, checkListDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }

    /**
     * Replies with the checklist DTO that the delegate returns after the save.
     */
    private void saveCheckList(ServiceRequest request) {
        try {
            CheckListDTO checkListDTO = (CheckListDTO) getXstream().fromXML(request.getParameterValue("checkListDTO"));
            checkListDTO = masterdataService.saveCheckList(checkListDTO);
            sendSuccessDataResponses(request, checkListDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The reply is only the id that the delegate returns for the saved item, not the full item
     * DTO.
     */
    private void saveCheckListItem(ServiceRequest request) {
        try {
            Long checkListId = ((Number) getXstream().fromXML(request.getParameterValue("checkListId"))).longValue();
            CheckListItemDTO checkListItemDTO = (CheckListItemDTO) getXstream().fromXML(request.getParameterValue("checkListItemDTO"));
            Long id = masterdataService.saveCheckListItem(checkListId, checkListItemDTO);
            sendSuccessDataResponses(request, id);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * documentReference goes through toString, so any decoded object is accepted as text, but a
     * missing value throws NullPointerException.
     */
    private void saveCheckListItemDocumentReference(ServiceRequest request) {
        try {
            Long documentId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemDocumentId"))).longValue();
            String documentReference = getXstream().fromXML(request.getParameterValue("documentReference")).toString();
            masterdataService.saveCheckListItemDocumentReference(documentId, documentReference);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Applies the decoded approval to one checklist item document and replies with the id the
     * delegate returns.
     */
    private void saveCheckListItemDocumentStatus(ServiceRequest request) {
        try {
            Long checkListItemDocumentId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemDocumentId"))).longValue();
            ApprovalDTO approvalDTO = (ApprovalDTO) getXstream().fromXML(request.getParameterValue("approvalDTO"));
            Long id = masterdataService.saveCheckListItemDocumentStatus(checkListItemDocumentId, approvalDTO);
            sendSuccessDataResponses(request, id);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The id is decoded inline as a Number; the reply carries no data.
     */
    private void deleteCheckListItemDefinition(ServiceRequest request) {
        try {
            masterdataService.deleteCheckListItemDefinition(
                    ((Number) getXstream().fromXML(request.getParameterValue("checkListItemDefinitionId"))).longValue());
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Same inline decoding as deleteCheckListItemDefinition, for checklist items rather than their
     * definitions.
     */
    private void deleteCheckListItem(ServiceRequest request) {
        try {
            masterdataService.deleteCheckListItem(
                    ((Number) getXstream().fromXML(request.getParameterValue("checkListItemId"))).longValue());
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * thirdPartyId is XML-decoded as a Number here, not parsed from digits as in fetchThirdParty,
     * so senders must encode it differently for the two functions.
     */
    private void fetchThirdPartyName(ServiceRequest request) {
        try {
            Long thirdPartyId = ((Number) getXstream().fromXML(request.getParameterValue("thirdPartyId"))).longValue();
            String thirdPartyName = masterdataService.fetchThirdPartyName(thirdPartyId);
            sendSuccessDataResponses(request, thirdPartyName);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * The string sent back is whatever the delegate's fetchClientName returns for the numeric
     * clientId.
     */
    private void fetchClientName(ServiceRequest request) {
        try {
            Long clientId = ((Number) getXstream().fromXML(request.getParameterValue("clientId"))).longValue();
            String thirdPartyName = masterdataService.fetchClientName(clientId);
            sendSuccessDataResponses(request, thirdPartyName);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Raw Map cast: keys and values are not checked here, and the result map from the delegate is
     * sent back unchanged. There is no local catch, so every failure takes the outer handlers.
     */
    private void createDocumentPack(ServiceRequest request){
        String processInstanceId = (String) getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = (String) getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String,Object> params = (Map) getXstream().fromXML(request.getParameterValue("params"));
        Map<String,Object> results = masterdataService.createDocumentPack(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);
    }

    /**
     * Looks up one check-box info record by numeric id.
     */
    private void fetchCheckListItemCheckBoxInfo(ServiceRequest request) {
        try {
            Long checkListItemCheckBoxInfoId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemCheckBoxInfoId"))).longValue();
            CheckListItemCheckBoxInfoDTO checkListItemCheckBoxInfoDTO = masterdataService.fetchCheckListItemCheckBoxInfo(checkListItemCheckBoxInfoId);
            sendSuccessDataResponses(request, checkListItemCheckBoxInfoDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * info is optional and stays null when absent. checked is unboxed and so required. The reply
     * carries no data.
     */
    private void updateCheckListItemCheckBoxInfo(ServiceRequest request) {
        try {
            Long checkListItemId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemId"))).longValue();
            Object infoObj = getXstream().fromXML(request.getParameterValue("info"));
            String info = null;
            if(infoObj != null) {
                info = infoObj.toString();
            }
            boolean checked = (Boolean) getXstream().fromXML(request.getParameterValue("checked"));
            masterdataService.updateCheckListItemCheckBoxInfo(checkListItemId, info, checked);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Like updateCheckListItemCheckBoxInfo but without the info text; checked is still required.
     */
    private void updateCheckListItemCheckBox(ServiceRequest request) {
        try {
            Long checkListItemId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemId"))).longValue();
            boolean checked = (Boolean) getXstream().fromXML(request.getParameterValue("checked"));
            masterdataService.updateCheckListItemCheckBox(checkListItemId, checked);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }
    /**
     * No local try, so a MasterdataSystemException from the delegate takes the outer handler. The
     * id is read as a Number.
     */
    private void fetchDocumentsForDeductionBatchLineId(ServiceRequest request) {
        Long deductionBatchLineId = ((Number) getXstream().fromXML(request.getParameterValue("deductionBatchLineId"))).longValue();
        List<PackedDocumentDTO> docs = masterdataService.fetchDocumentsForDeductionBatchLineId(deductionBatchLineId);
        sendSuccessDataResponses(request, docs);
    }

    /**
     * Although it is fetched by checklist item id, the reply is typed as
     * CheckListItemCheckBoxInfoDTO, because that is what the delegate method returns.
     */
    private void fetchCheckListItemById(ServiceRequest request){
        try {
            Long checkListItemId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemId"))).longValue();
            CheckListItemCheckBoxInfoDTO checkListItemCheckBoxInfoDTO = masterdataService.fetchCheckListItemById(checkListItemId);
            sendSuccessDataResponses(request, checkListItemCheckBoxInfoDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * concreteClass arrives as an XML-encoded Class object and is passed as a raw Class to the
     * delegate, which uses it for the item type it returns.
     */
    private void fetchNewCheckListItemById(ServiceRequest request){
        try {
            Long checkListItemId = ((Number) getXstream().fromXML(request.getParameterValue("checkListItemId"))).longValue();
            Class concreteClass = (Class) getXstream().fromXML(request.getParameterValue("concreteClass"));
            CheckListItemDTO checkListItemDTO = masterdataService.fetchNewCheckListItemById(checkListItemId, concreteClass);
            sendSuccessDataResponses(request, checkListItemDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }
    /**
     * The parameters are read in one order but passed to the delegate as target name, target id,
     * definition name, step name, so keep this mapping if either side changes. All four are
     * required.
     */
    private void fetchCheckLists(ServiceRequest request) {

        try {
            String checkListDefinitionName = getXstream().fromXML(request.getParameterValue("checkListDefinitionName")).toString();
            String targetResourceName = getXstream().fromXML(request.getParameterValue("targetResourceName")).toString();
            Long targetResourceId = ((Number) getXstream().fromXML(request.getParameterValue("targetResourceId"))).longValue();
            String stepName = getXstream().fromXML(request.getParameterValue("stepName")).toString();

            List<CheckListDTO> checkListDTOList = masterdataService.fetchChecklists(targetResourceName, targetResourceId, checkListDefinitionName, stepName);
            sendSuccessDataResponses(request, checkListDTOList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }

    }
    /**
     * Reads the id from the payrollDeductionClientId parameter, not clientId, and replies with the
     * single client DTO from the delegate.
     */
    private void fetchPayrollDeductionClient(ServiceRequest request){
        try {
            Long clientId = ((Number) getXstream().fromXML(request.getParameterValue("payrollDeductionClientId"))).longValue();
            PayrollDeductionClientDTO payrollDeductionClientDTO = masterdataService.fetchPayrollDeductionClient(clientId);
            sendSuccessDataResponses(request, payrollDeductionClientDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

}
