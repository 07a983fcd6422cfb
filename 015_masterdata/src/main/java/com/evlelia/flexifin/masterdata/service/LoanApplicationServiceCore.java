/*
 * Receives requests for the masterDataLoanApplicationService, decodes their named parameters and
 * forwards each one to a single LoanApplicationService method, answering through response helpers
 * inherited from ServiceCoreBase. handleServiceRequest matches the request's function name against
 * the private ServiceFunction enum, ignoring case, and switches to one handler per function. A
 * name it does not know goes to handleUnsupportedFunctionRequest. Depending on the handler, a
 * parameter is read as XStream XML, as plain decimal text, or as either. Handlers reply with the
 * service's result as data or with a bare success. Any exception a handler lets escape is caught
 * in the dispatcher and sent back as an error response.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.masterdata.exception.ErrorUtil;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationDecisionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementDetailDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SpecialDisbursementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only state is the injected service and a logger, and the service object is shared by every
 * request, so all per-request values stay in handler locals.
 */
public class LoanApplicationServiceCore extends ServiceCoreBase {


    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Assigned once in the constructor and used by every handler; it is the same object passed to
     * the base class.
     */
    private LoanApplicationService loanApplicationService;

    /**
     * Passes the service and thread limit to ServiceCoreBase and keeps a typed reference for the
     * handlers. It also gives the service a SessionTransport under the same literal name that
     * getServiceName returns, so the two strings should be changed together.
     */
    public LoanApplicationServiceCore(final LoanApplicationService loanApplicationService, final int maxThreads) {
        super(loanApplicationService, maxThreads);
        this.loanApplicationService = loanApplicationService;
        loanApplicationService.setSessionTransport(new SessionTransport("masterDataLoanApplicationService"));
    }

    @Override
    public String getServiceName() {
        return "masterDataLoanApplicationService";
    }

    /**
     * Each case calls its handler and then returns, so at most one handler runs per request.
     * Example: a function of "FETCHLOANAMOUNT" matches fetchLoanAmount through the
     * case-insensitive lookup and runs fetchLoanAmount(request).
     */
    @Override
    protected void handleServiceRequest(final ServiceRequest request) {

        try {

            String requestFunction = request.getFunction();
            ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);

            // A null function name and a name not in the enum both end here, because
            // forNameIgnoreCase returns null in either case. The base class answers the request,
            // and the loan application service is never called.
            if (null == function) {

                log.debug("Unsupported request: {}", requestFunction);
                handleUnsupportedFunctionRequest(request);
                return;

            }

            // The null check above must come first. Switching on a null enum throws
            // NullPointerException, which the catch would turn into an error response instead of
            // the unsupported-function reply.
            switch (function) {

                case fetchLoanApplication:
                    fetchLoanApplication(request);
                    return;

                case fetchLoanApplicationWithOutChildObjects:
                    fetchLoanApplicationWithOutChildObjects(request);
                    return;

                case fetchEmployerIdByLoanApplication:
                    fetchEmployerIdByLoanApplication(request);
                    return;

                case fetchLoanApplicationClient:
                    fetchLoanApplicationClient(request);
                    return;

                case updateLoanApplicationLastUpdated:
                    updateLoanApplicationLastUpdated(request);
                    return;

                case fetchProcessDetails:
                    fetchProcessDetails(request);
                    return;

                case fetchProcessDetailsIncludingWorkItem:
                    fetchProcessDetailsIncludingWorkItem(request);
                    return;

                case updateLoanApplicationGuarantorRequired:
                    updateLoanApplicationGuarantorRequired(request);
                    return;

                case fetchLoanApplicationClientId:
                    fetchLoanApplicationClientId(request);
                    return;

                case fetchLoanApplicationOutletId:
                    fetchLoanApplicationOutletId(request);
                    return;

                case fetchLoanApplicationAgentId:
                    fetchLoanApplicationAgentId(request);
                    return;

                case fetchLoanApplicationGuarantorId:
                    fetchLoanApplicationGuarantorId(request);
                    return;

                case fetchLoanApplicationGuarantorRequired:
                    fetchLoanApplicationGuarantorRequired(request);
                    return;

                case fetchLoanApplicationClientBankAccounts:
                    fetchLoanApplicationClientBankAccounts(request);
                    return;

                case updateIdCheckStatus:
                    updateIdCheckStatus(request);
                    return;

                case fetchListLoanApplicationByClient:
                    fetchListLoanApplicationByClient(request);
                    return;

                case saveLoanApplication:
                    saveLoanApplication(request);
                    return;

                case updateApplicationApprovalStatus:
                    updateApplicationApprovalStatus(request);
                    return;

                case replaceDisbursementDetails:
                    replaceDisbursementDetails(request);
                    return;

                case saveDisbursementDetail:
                    saveDisbursementDetail(request);
                    return;

                case fetchDisbursementDetail:
                    fetchDisbursementDetail(request);
                    return;

                case fetchDisbursementDetailList:
                    fetchDisbursementDetailList(request);
                    return;

                case deleteDisbursementDetail:
                    deleteDisbursementDetail(request);
                    return;

                case setClient:
                    setClient(request);
                    return;

                case setOutlet:
                    setOutlet(request);
                    return;

                case setAgent:
                    setAgent(request);
                    return;

                case setAccountId:
                    setAccountId(request);
                    return;

                case addApplicationDecision:
                    addApplicationDecision(request);
                    return;

                case auditRequired:
                    auditRequired(request);
                    return;

                case checkBlacklist:
                    checkBlacklist(request);
                    return;

                case checkEmployerDeductionCodeExpiry:
                    checkEmployerDeductionCodeExpiry(request);
                    return;

                case evaluateApplication:
                    evaluateApplication(request);
                    return;

                case cancelApplication:
                    cancelApplication(request);
                    return;

                case createAccount:
                    createAccount(request);
                    return;

                case fetchRecovery:
                    fetchRecovery(request);
                    return;

                case fetchRecoveryList:
                    fetchRecoveryList(request);
                    return;

                case saveRecovery:
                    saveRecovery(request);
                    return;

                case updateRecovery:
                    updateRecovery(request);
                    return;

                case updateCreditBureauStatus:
                    updateCreditBureauStatus(request);
                    return;

                case saveCreditReference:
                    saveCreditReference(request);
                    return;

                case fetchCreditReference:
                    fetchCreditReference(request);
                    return;

                case fetchListCreditReference:
                    fetchListCreditReference(request);
                    return;

                case deleteCreditReference:
                    deleteCreditReference(request);
                    return;

                case fetchListLoanApplicationByAgentList:
                    fetchListLoanApplicationByAgentList(request);
                    return;
                case updateLoanApplicationClient:
                    updateLoanApplicationClient(request);
                    return;

                case fetchLoanAmount:
                    fetchLoanAmount(request);
                    return;
                case existingLoanApplication:
                    existingLoanApplication(request);
                    return;
                case existingClient:
                    existingClient(request);
                    return;
                case updateLendingEntityForPayrollDeductionLoan:
                    updateLendingEntityForPayrollDeductionLoan(request);
                    return;

                case fetchTradingEntityByPayrollDeductionLoan:
                    fetchTradingEntityByPayrollDeductionLoan(request);
                    return;

                case fetchTradingEntityById:
                    fetchTradingEntityById(request);
                    return;

                case fetchSpecialDisbursement:
                    fetchSpecialDisbursement(request);
                    return;

                case fetchListSpecialDisbursement:
                    fetchListSpecialDisbursement(request);
                    return;

                case fetchLoanApplicationIdByAccountId:
                    fetchLoanApplicationIdByAccountId(request);
                    return;

                case fetchLoanApplicationByAccountId:
                    fetchLoanApplicationByAccountId(request);
                    return;

                case fetchLoanApplicationAndClient:
                    fetchLoanApplicationAndClient(request);
                    return;

                // ping is answered by the base class and never reaches the loan application
                // service.
                case ping:
                    handlePingRequest(request);
                    return;
            }

        } catch (Exception exception) {

            // This catch receives NumberFormatException from Long.parseLong, XStream decoding
            // failures and exceptions thrown by the service. ErrorUtil converts each one before it
            // is sent, so the caller gets an error response instead of a success.
            sendErrorResponse(request, ErrorUtil.toFlexiFinException(exception));

        }

    }


    /**
     * Constants are matched against the request's function name, ignoring case. Adding a function
     * takes both a constant here and a case in the dispatcher's switch.
     */
    private enum ServiceFunction {

        fetchLoanApplicationWithOutChildObjects,
        fetchLoanApplication,
        fetchEmployerIdByLoanApplication,
        fetchLoanApplicationClient,
        fetchProcessDetails,
        fetchProcessDetailsIncludingWorkItem,
        updateLoanApplicationLastUpdated,
        updateLoanApplicationGuarantorRequired,
        fetchLoanApplicationClientId,
        fetchLoanApplicationOutletId,
        fetchLoanApplicationAgentId,
        fetchLoanApplicationGuarantorId,
        fetchLoanApplicationGuarantorRequired,
        fetchListLoanApplicationByClient,
        fetchLoanApplicationClientBankAccounts,
        saveLoanApplication,
        updateLoanApplicationDecision,
        updateApplicationApprovalStatus,
        replaceDisbursementDetails,
        saveDisbursementDetail,
        fetchDisbursementDetail,
        fetchDisbursementDetailList,
        deleteDisbursementDetail,
        setClient,
        setOutlet,
        setAgent,
        setAccountId,
        addApplicationDecision,
        auditRequired,
        checkBlacklist,
        checkEmployerDeductionCodeExpiry,
        evaluateApplication,
        createAccount,
        cancelApplication,
        fetchRecovery,
        fetchRecoveryList,
        saveRecovery,
        updateRecovery,
        updateCreditBureauStatus,
        saveCreditReference,
        fetchCreditReference,
        fetchListCreditReference,
        deleteCreditReference,
        fetchListLoanApplicationByAgentList,
        updateLoanApplicationClient,
        fetchLoanAmount,
        existingLoanApplication,
        existingClient,
        updateIdCheckStatus,
        updateLendingEntityForPayrollDeductionLoan,
        fetchTradingEntityByPayrollDeductionLoan,
        fetchTradingEntityById,
        fetchSpecialDisbursement,
        fetchListSpecialDisbursement,
        fetchLoanApplicationIdByAccountId,
        fetchLoanApplicationByAccountId,
        fetchLoanApplicationAndClient,
        ping;

        /**
         * values() returns a new array on each call, so the array is cached once for the lookup
         * below.
         */
        private static final ServiceFunction[] enumValues = values();

        /**
         * Scans all constants in declaration order and returns the first name that matches
         * ignoring case, or null. equalsIgnoreCase(null) is false, so a request with no function
         * name yields null instead of throwing.
         */
        private static ServiceFunction forNameIgnoreCase(final String name) {

            for (ServiceFunction serviceFunction : enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name)) {
                    return serviceFunction;
                }
            }

            return null;

        }

    }

    /**
     * The application id arrives XStream-encoded, and the DTO returned by the service becomes the
     * response data.
     */
    private void fetchSpecialDisbursement(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        SpecialDisbursementDTO specialDisbursementDTO = loanApplicationService.fetchSpecialDisbursement(loanApplicationId);
        sendSuccessDataResponses(request, specialDisbursementDTO);

    }

    /**
     * Reads no request parameters and returns the whole list the service gives back.
     */
    private void fetchListSpecialDisbursement(final ServiceRequest request) {

        List<SpecialDisbursementDTO> specialDisbursementDTOs = loanApplicationService.fetchListSpecialDisbursement();
        sendSuccessDataResponses(request, specialDisbursementDTOs);

    }

    /**
     * Both parameters are XStream XML, the second a serialized TradingEntityDTO. Only a bare
     * success is returned, with no data.
     */
    private void updateLendingEntityForPayrollDeductionLoan(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        TradingEntityDTO tradingEntityDTO = xstream.fromXML(request.getParameterValue("tradingEntityDTO"));
        loanApplicationService.updateLendingEntityForPayrollDeductionLoan(loanApplicationId, tradingEntityDTO);
        sendSuccessResponse(request);

    }

    /**
     * Reads the payrollDeductionLoanId key, not loanApplicationId, even though the local is named
     * loanApplicationId; callers must send that key.
     */
    private void fetchTradingEntityByPayrollDeductionLoan(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("payrollDeductionLoanId"));
        TradingEntityDTO tradingEntityDTO = loanApplicationService.fetchTradingEntityByPayrollDeductionLoan(loanApplicationId);
        sendSuccessDataResponses(request, tradingEntityDTO);

    }

    /**
     * The trading entity id is XML-decoded, like the other trading-entity handlers.
     */
    private void fetchTradingEntityById(final ServiceRequest request) {

        Long tradingEntityId = xstream.fromXML(request.getParameterValue("tradingEntityId"));
        TradingEntityDTO tradingEntityDTO = loanApplicationService.fetchTradingEntityById(tradingEntityId);
        sendSuccessDataResponses(request, tradingEntityDTO);

    }

    /**
     * The id is plain decimal text, not XML, and both status strings are passed on without
     * decoding. An absent or non-numeric id fails in parseLong and is reported by the dispatcher's
     * catch.
     */
    private void updateIdCheckStatus(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        String clientIDStatus = request.getParameterValue("clientIDStatus");
        String guarantorIDStatus = request.getParameterValue("guarantorIDStatus");
        loanApplicationService.updateIdCheckStatus(loanApplicationId, clientIDStatus, guarantorIDStatus);
        sendSuccessResponse(request);

    }

    /**
     * Maps an account id back to its application id. The accountId parameter must be XStream XML.
     */
    private void fetchLoanApplicationIdByAccountId(final ServiceRequest request) {

        Long accountId = xstream.fromXML(request.getParameterValue("accountId"));
        Long applicationId = loanApplicationService.fetchLoanApplicationIdByAccountId(accountId);
        sendSuccessDataResponses(request, applicationId);
    }

    /**
     * Takes the same accountId parameter as the lookup above but returns the whole
     * AccountApplicationDTO instead of just its id.
     */
    private void fetchLoanApplicationByAccountId(final ServiceRequest request) {

        Long accountId = xstream.fromXML(request.getParameterValue("accountId"));
        AccountApplicationDTO application = loanApplicationService.fetchLoanApplicationByAccountId(accountId);
        sendSuccessDataResponses(request, application);
    }

    /**
     * Unlike fetchLoanApplication, this reads no include_client flag, only the XML-encoded id.
     */
    public void fetchLoanApplicationWithOutChildObjects(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        AccountApplicationDTO loanApplicationDTO = loanApplicationService.fetchLoanApplicationWithOutChildObjects(loanApplicationId);
        sendSuccessDataResponses(request, loanApplicationDTO);

    }

    /**
     * The include_client key uses an underscore, unlike the camel-case keys elsewhere. The decoded
     * Boolean goes to the service unchanged.
     */
    public void fetchLoanApplication(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        Boolean includeClient = xstream.fromXML(request.getParameterValue("include_client"));
        AccountApplicationDTO loanApplicationDTO = loanApplicationService.fetchLoanApplication(loanApplicationId, includeClient);
        sendSuccessDataResponses(request, loanApplicationDTO);

    }

    /**
     * The id is XML-decoded, and the employer id from the service is sent back as data.
     */
    public void fetchEmployerIdByLoanApplication(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        Long id = loanApplicationService.fetchEmployerIdByLoanApplication(loanApplicationId);
        sendSuccessDataResponses(request, id);

    }

    /**
     * Reads the loanApplicationId key but passes the value to the service as a payroll deduction
     * loan id. The reply is a map of named process values.
     */
    public void fetchProcessDetails(final ServiceRequest request) {

        Long payrollDeductionLoanId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        Map<String, Object> processDetails = loanApplicationService.fetchProcessDetails(payrollDeductionLoanId);
        sendSuccessDataResponses(request, processDetails);

    }

    public void fetchProcessDetailsIncludingWorkItem(final ServiceRequest request) {

        // The id may arrive either as serialized XML or as a plain number
        final String payrollDeductionLoanIdString = request.getParameterValue("payrollDeductionLoanId");
        // Example: "<long>42</long>" contains the tag and is decoded by XStream, while "42" goes
        // to parseLong; both give 42. An absent parameter makes contains throw
        // NullPointerException, which the dispatcher's catch reports.
        final Long payrollDeductionLoanId = payrollDeductionLoanIdString.contains("<long>") ? this.<Long>getXstream()
                .fromXML(payrollDeductionLoanIdString) : Long.parseLong(payrollDeductionLoanIdString);
        Map<String, Object> processDetails = loanApplicationService.fetchProcessDetailsIncludingWorkItem(payrollDeductionLoanId);
        sendSuccessDataResponses(request, processDetails);

    }

    /**
     * The id is XML-decoded, and the client DTO returned by the service is sent back.
     */
    public void fetchLoanApplicationClient(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        PayrollDeductionClientDTO clientDTO = loanApplicationService.fetchLoanApplicationClient(loanApplicationId);
        sendSuccessDataResponses(request, clientDTO);

    }

    /**
     * The timestamp key is LastUpdated with a leading capital, and its value must be an
     * XML-encoded Joda DateTime.
     */
    public void updateLoanApplicationLastUpdated(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        DateTime lastUpdated = xstream.fromXML(request.getParameterValue("LastUpdated"));
        loanApplicationService.updateLoanApplicationLastUpdated(loanApplicationId, lastUpdated);
        sendSuccessResponse(request);

    }

    /**
     * GuarantorRequired also starts with a capital. The XML-decoded Boolean is passed on
     * unchanged, and only success is returned.
     */
    public void updateLoanApplicationGuarantorRequired(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        Boolean guarantorRequired = xstream.fromXML(request.getParameterValue("GuarantorRequired"));
        loanApplicationService.updateLoanApplicationGuarantorRequired(loanApplicationId, guarantorRequired);
        sendSuccessResponse(request);

    }

    /**
     * These id lookups for client, outlet, agent and guarantor-required expect loanApplicationId
     * as plain decimal text. An XML value such as "<long>42</long>" would fail in parseLong and
     * come back as an error.
     */
    public void fetchLoanApplicationClientId(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long id = loanApplicationService.fetchLoanApplicationClientId(loanApplicationId);
        sendSuccessDataResponses(request, id);

    }

    /**
     * Plain-text id, like fetchLoanApplicationClientId; the outlet id from the service is the
     * response data.
     */
    public void fetchLoanApplicationOutletId(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long id = loanApplicationService.fetchLoanApplicationOutletId(loanApplicationId);
        sendSuccessDataResponses(request, id);

    }

    /**
     * Plain-text id, like fetchLoanApplicationClientId; the agent id from the service is the
     * response data.
     */
    public void fetchLoanApplicationAgentId(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long id = loanApplicationService.fetchLoanApplicationAgentId(loanApplicationId);
        sendSuccessDataResponses(request, id);

    }

    /**
     * Accepts either the XML or the plain-text form of the id, like
     * fetchProcessDetailsIncludingWorkItem; loanApplicationsId holds the raw text before
     * conversion.
     */
    public void fetchLoanApplicationGuarantorId(final ServiceRequest request) {

        final String loanApplicationsId = request.getParameterValue("loanApplicationId");
        final Long loanApplicationId = loanApplicationsId.contains("<long>") ? this.<Long>getXstream().fromXML(loanApplicationsId) : Long.parseLong(loanApplicationsId);
        Long id = loanApplicationService.fetchLoanApplicationGuarantorId(loanApplicationId);
        sendSuccessDataResponses(request, id);

    }

    /**
     * The id is plain text, and the Boolean from the service is sent back as data.
     */
    public void fetchLoanApplicationGuarantorRequired(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Boolean required = loanApplicationService.fetchLoanApplicationGuarantorRequired(loanApplicationId);
        sendSuccessDataResponses(request, required);

    }

    /**
     * Keyed by clientId as plain decimal text, not by an application id.
     */
    public void fetchLoanApplicationClientBankAccounts(final ServiceRequest request) {

        Long clientId = Long.parseLong(request.getParameterValue("clientId"));
        List<BankAccountDTO> bankAccounts = loanApplicationService.fetchLoanApplicationClientBankAccounts(clientId);
        sendSuccessDataResponses(request, bankAccounts);

    }

    /**
     * Here clientId is XML-decoded, whereas fetchLoanApplicationClientBankAccounts parses the same
     * key as plain text.
     */
    public void fetchListLoanApplicationByClient(final ServiceRequest request) {

        Long clientId = xstream.fromXML(request.getParameterValue("clientId"));
        List<AccountApplicationDTO> loanApplicationDTOs = loanApplicationService.fetchListLoanApplicationByClient(clientId);
        sendSuccessDataResponses(request, loanApplicationDTOs);

    }

    /**
     * The DTO returned by the service replaces the decoded input in the same variable, so the
     * response carries the service's version.
     */
    public void saveLoanApplication(final ServiceRequest request) {

        AccountApplicationDTO accountApplicationDTO = this.<AccountApplicationDTO>getXstream().fromXML(request.getParameterValue("loanApplication"));
        accountApplicationDTO = loanApplicationService.saveLoanApplication(accountApplicationDTO);
        sendSuccessDataResponses(request, accountApplicationDTO);

    }

    /**
     * Decodes a whole list from the disbursementdetail key and hands it to the service in one call
     * along with the plain-text application id. Only success is reported.
     */
    public void replaceDisbursementDetails(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        List<DisbursementDetailDTO> disbursementDetailDTOs = this.<List<DisbursementDetailDTO>>getXstream().fromXML(request.getParameterValue("disbursementdetail"));
        loanApplicationService.replaceDisbursementDetails(loanApplicationId, disbursementDetailDTOs);
        sendSuccessResponse(request);

    }

    /**
     * Uses the same disbursementdetail key as replaceDisbursementDetails, but for a single DTO.
     * The DTO returned by the service is what gets sent back.
     */
    public void saveDisbursementDetail(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        DisbursementDetailDTO disbursementDetailDTO = this.<DisbursementDetailDTO>getXstream().fromXML(request.getParameterValue("disbursementdetail"));
        disbursementDetailDTO = loanApplicationService.saveDisbursementDetail(loanApplicationId, disbursementDetailDTO);
        sendSuccessDataResponses(request, disbursementDetailDTO);

    }

    /**
     * The detail id key is all lower case, disbursementdetailid, and its value is parsed as plain
     * decimal text.
     */
    public void fetchDisbursementDetail(final ServiceRequest request) {

        Long disbursementDetailId = Long.parseLong(request.getParameterValue("disbursementdetailid"));
        DisbursementDetailDTO disbursementDetailDTO = loanApplicationService.fetchDisbursementDetail(disbursementDetailId);
        sendSuccessDataResponses(request, disbursementDetailDTO);

    }

    /**
     * Plain-text application id; the list from the service is returned as data.
     */
    public void fetchDisbursementDetailList(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        List<DisbursementDetailDTO> disbursementDetailDTOs = loanApplicationService.fetchDisbursementDetailList(loanApplicationId);
        sendSuccessDataResponses(request, disbursementDetailDTOs);

    }

    /**
     * Needs both the owning application id and the detail id, each as plain decimal text. A failed
     * parse of either one means the service is not called.
     */
    public void deleteDisbursementDetail(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long disbursementDetailId = Long.parseLong(request.getParameterValue("disbursementdetailid"));
        loanApplicationService.deleteDisbursementDetail(loanApplicationId, disbursementDetailId);
        sendSuccessResponse(request);

    }

    /**
     * setClient, setOutlet and setAgent each take both ids as plain decimal text and return only
     * success; setAccountId below expects XML instead.
     */
    public void setClient(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long clientId = Long.parseLong(request.getParameterValue("clientId"));
        loanApplicationService.setClient(loanApplicationId, clientId);
        sendSuccessResponse(request);

    }

    /**
     * Same shape as setClient, with outletId as the second plain-text id.
     */
    public void setOutlet(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long outletId = Long.parseLong(request.getParameterValue("outletId"));
        loanApplicationService.setOutlet(loanApplicationId, outletId);
        sendSuccessResponse(request);

    }

    /**
     * Same shape as setClient, with agentId as the second plain-text id.
     */
    public void setAgent(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long agentId = Long.parseLong(request.getParameterValue("agentId"));
        loanApplicationService.setAgent(loanApplicationId, agentId);
        sendSuccessResponse(request);

    }

    /**
     * Both ids are XStream XML here, unlike the three setters above.
     */
    public void setAccountId(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        Long accountId = xstream.fromXML(request.getParameterValue("accountId"));
        loanApplicationService.setAccountId(loanApplicationId, accountId);
        sendSuccessResponse(request);

    }

    /**
     * The id may be XML or plain text. The status, the reason and the reason text are all XStream
     * XML, so even the plain String reason text must arrive encoded.
     */
    public void updateApplicationApprovalStatus(final ServiceRequest request) {

        final String loanApplicationsId = request.getParameterValue("loanApplicationId");
        final Long loanApplicationId = loanApplicationsId.contains("<long>") ? this.<Long>getXstream().fromXML(loanApplicationsId) : Long.parseLong(loanApplicationsId);
        ApplicationApprovalStatusDTO applicationApprovalstatus = this.<ApplicationApprovalStatusDTO>getXstream().fromXML(request.getParameterValue("applicationApprovalStatus"));
        ApplicationStatusReasonDTO applicationStatusReason = this.<ApplicationStatusReasonDTO>getXstream().fromXML(request.getParameterValue("applicationStatusReason"));
        String statusReasonText = this.<String>getXstream().fromXML(request.getParameterValue("applicationStatusReasonText"));
        loanApplicationService.updateApplicationApprovalStatus(loanApplicationId, applicationApprovalstatus,applicationStatusReason,statusReasonText);
        sendSuccessResponse(request);

    }

    /**
     * The application id is plain text, while the decision is an XML-encoded
     * ApplicationDecisionDTO.
     */
    public void addApplicationDecision(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        ApplicationDecisionDTO applicationDecisionDTO = this.<ApplicationDecisionDTO>getXstream().fromXML(request.getParameterValue("applicationDecision"));
        loanApplicationService.addApplicationDecision(loanApplicationId, applicationDecisionDTO);
        sendSuccessResponse(request);

    }

    /**
     * auditRequired and the five handlers after it share one shape. Each decodes
     * processInstanceId, eventName and a params map from XStream XML, passes them to the service,
     * and returns the service's result map as data.
     */
    private void auditRequired(final ServiceRequest request) {

        String processInstanceId = this.<String>getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = this.<String>getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String, Object> params = this.<Map<String, Object>>getXstream().fromXML(request.getParameterValue("params"));
        Map<String, Object> results = loanApplicationService.auditRequired(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);

    }

    /**
     * Same process-event shape as auditRequired, sent to the service's blacklist check.
     */
    private void checkBlacklist(final ServiceRequest request) {

        String processInstanceId = this.<String>getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = this.<String>getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String, Object> params = this.<Map<String, Object>>getXstream().fromXML(request.getParameterValue("params"));
        Map<String, Object> results = loanApplicationService.checkBlacklist(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);

    }

    /**
     * Same process-event shape as auditRequired, sent to the service's employer deduction code
     * expiry check.
     */
    private void checkEmployerDeductionCodeExpiry(final ServiceRequest request) {

        String processInstanceId = this.<String>getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = this.<String>getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String, Object> params = this.<Map<String, Object>>getXstream().fromXML(request.getParameterValue("params"));
        Map<String, Object> results = loanApplicationService.checkEmployerDeductionCodeExpiry(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);

    }

    /**
     * Same process-event shape as auditRequired, sent to the service's application evaluation.
     */
    private void evaluateApplication(final ServiceRequest request) {

        String processInstanceId = this.<String>getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = this.<String>getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String, Object> params = this.<Map<String, Object>>getXstream().fromXML(request.getParameterValue("params"));
        Map<String, Object> results = loanApplicationService.evaluateApplication(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);

    }

    /**
     * Same process-event shape as auditRequired, sent to the service's cancellation.
     */
    private void cancelApplication(final ServiceRequest request) {

        String processInstanceId = this.<String>getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = this.<String>getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String, Object> params = this.<Map<String, Object>>getXstream().fromXML(request.getParameterValue("params"));
        Map<String, Object> results = loanApplicationService.cancelApplication(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);

    }

    /**
     * Same process-event shape as auditRequired, sent to the service's account creation.
     */
    private void createAccount(final ServiceRequest request) {

        String processInstanceId = this.<String>getXstream().fromXML(request.getParameterValue("processInstanceId"));
        String eventName = this.<String>getXstream().fromXML(request.getParameterValue("eventName"));
        Map<String, Object> params = this.<Map<String, Object>>getXstream().fromXML(request.getParameterValue("params"));
        Map<String, Object> results = loanApplicationService.createAccount(processInstanceId, eventName, params);
        sendSuccessDataResponses(request, results);

    }


    /**
     * The recovery id key is all lower case, recoveryid, and its value is parsed as plain decimal
     * text.
     */
    public void fetchRecovery(final ServiceRequest request) {

        Long recoveryId = Long.parseLong(request.getParameterValue("recoveryid"));
        RecoveryDTO recoveryDTO = loanApplicationService.fetchRecovery(recoveryId);
        sendSuccessDataResponses(request, recoveryDTO);

    }

    /**
     * Plain-text application id; every recovery the service lists for it is returned.
     */
    public void fetchRecoveryList(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        List<RecoveryDTO> recoveries = loanApplicationService.fetchRecoveryList(loanApplicationId);
        sendSuccessDataResponses(request, recoveries);

    }

    /**
     * The response carries the DTO returned by the service, not the decoded input.
     */
    public void saveRecovery(final ServiceRequest request) {

        RecoveryDTO recoveryDTO = this.<RecoveryDTO>getXstream().fromXML(request.getParameterValue("recovery"));
        recoveryDTO = loanApplicationService.saveRecovery(recoveryDTO);
        sendSuccessDataResponses(request, recoveryDTO);

    }

    /**
     * Both ids are XML-decoded, whereas setClient takes the same pair as plain text.
     */
    public void updateLoanApplicationClient(final ServiceRequest request) {

        Long loanApplicationId = xstream.fromXML(request.getParameterValue("loanApplicationId"));
        Long clientId = xstream.fromXML(request.getParameterValue("clientId"));
        loanApplicationService.updateLoanApplicationClient(loanApplicationId,clientId);
        sendSuccessResponse(request);

    }

    /**
     * Uses the same recovery key and round trip as saveRecovery, but calls the service's update
     * method.
     */
    public void updateRecovery(final ServiceRequest request) {

        RecoveryDTO recoveryDTO = this.<RecoveryDTO>getXstream().fromXML(request.getParameterValue("recovery"));
        recoveryDTO = loanApplicationService.updateRecovery(recoveryDTO);
        sendSuccessDataResponses(request, recoveryDTO);

    }

    /**
     * Both ids are plain decimal text, and only success is returned.
     */
    public void updateCreditBureauStatus(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        Long creditBureauStatusId = Long.parseLong(request.getParameterValue("creditBureauStatusId"));
        loanApplicationService.updateCreditBureauStatus(loanApplicationId, creditBureauStatusId);
        sendSuccessResponse(request);

    }

    /**
     * The service's returned id is held as a primitive long and sent as the response data in place
     * of the DTO.
     */
    public void saveCreditReference(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        CreditReferenceDTO creditReferenceDTO = this.<CreditReferenceDTO>getXstream().fromXML(request.getParameterValue("creditReference"));
        long id = loanApplicationService.saveCreditReference(loanApplicationId, creditReferenceDTO);
        sendSuccessDataResponses(request, id);

    }

    /**
     * The creditReferenceId key is parsed as plain decimal text.
     */
    public void fetchCreditReference(final ServiceRequest request) {

        Long creditReferenceId = Long.parseLong(request.getParameterValue("creditReferenceId"));
        CreditReferenceDTO creditReferenceDTO = loanApplicationService.fetchCreditReference(creditReferenceId);
        sendSuccessDataResponses(request, creditReferenceDTO);

    }

    /**
     * Plain-text application id; the service's list of credit references is returned.
     */
    public void fetchListCreditReference(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        List<CreditReferenceDTO> creditReferences = loanApplicationService.fetchListCreditReference(loanApplicationId);
        sendSuccessDataResponses(request, creditReferences);

    }

    /**
     * Deletes by reference id alone, with no application id, and returns only success.
     */
    public void deleteCreditReference(final ServiceRequest request) {

        Long creditReferenceId = Long.parseLong(request.getParameterValue("creditReferenceId"));
        loanApplicationService.deleteCreditReference(creditReferenceId);
        sendSuccessResponse(request);

    }

    /**
     * Agent ids arrive as an XML-encoded List and the date bounds as Joda LocalDate values. All
     * three are passed to the service unchanged.
     */
    private void fetchListLoanApplicationByAgentList(final ServiceRequest request) {

        List<Long> agentIds = xstream.fromXML(request.getParameterValue("agentIds"));
        LocalDate startDate = xstream.fromXML(request.getParameterValue("startDate"));
        LocalDate endDate = xstream.fromXML(request.getParameterValue("endDate"));
        List<AccountApplicationDTO> applications = loanApplicationService.fetchListLoanApplicationByAgentList(agentIds, startDate, endDate);
        sendSuccessDataResponses(request, applications);

    }

    /**
     * The amount comes back from the service as a BigInteger and is sent as the response data.
     */
    public void fetchLoanAmount(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        BigInteger loanAmount = loanApplicationService.fetchLoanAmount(loanApplicationId);
        sendSuccessDataResponses(request, loanAmount);
    }

    /**
     * Sends a boolean telling whether the service finds an application with this plain-text id.
     */
    public void existingLoanApplication(final ServiceRequest request) {

        Long loanApplicationId = Long.parseLong(request.getParameterValue("loanApplicationId"));
        boolean exist = loanApplicationService.existingLoanApplication(loanApplicationId);
        sendSuccessDataResponses(request,exist);

    }

    /**
     * Same pattern as existingLoanApplication, keyed by a plain-text clientId.
     */
    public void existingClient(final ServiceRequest request) {

        Long clientId = Long.parseLong(request.getParameterValue("clientId"));
        boolean exist = loanApplicationService.existingClient(clientId);
        sendSuccessDataResponses(request,exist);

    }

    /**
     * Catches MasterdataSystemException itself and sends it as is, skipping the ErrorUtil
     * conversion in the dispatcher. Other exceptions still reach the dispatcher's catch.
     */
    public void fetchLoanApplicationAndClient(final ServiceRequest request) {

        try {
            Set<EmployerResponseBatchLineTO> employerResponseBatchLineSet = this.<Set<EmployerResponseBatchLineTO>>getXstream().fromXML(request.getParameterValue("employerResponseBatchLineSet"));
            Long employerId = xstream.fromXML(request.getParameterValue("employerId"));
            // The set returned by the service replaces the decoded input and is what gets sent
            // back.
            employerResponseBatchLineSet = loanApplicationService.fetchLoanApplicationAndClient(employerResponseBatchLineSet, employerId);
            sendSuccessDataResponses(request, employerResponseBatchLineSet);

        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }
}
