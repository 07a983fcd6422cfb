package com.evlelia.flexifin.accounting.service;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementArg;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.BatchDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DisbursementBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.TransactionDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.ReceiptingDue;
import com.evlelia.flexifin.accounting.domain.SubmissionDue;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.shared.AccountingConstants;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingDueDTO;
import com.evlelia.flexifin.accounting.shared.dto.SubmissionDueDTO;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.dto.TransactionClientDTO;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.hibernate.HibernateException;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

    @Autowired
    @Qualifier("accountingDozerMapper")
    private DozerBeanMapper mapper;

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

    /**
     * Lookup bean for DAO objects.
     */
    private DAOLookup daoLookup;

    private AccountProcess accountProcess;

    @Autowired
    @Qualifier("agreementDAO")
    private AgreementDAO agreementDAO;

    @Autowired
    @Qualifier("batchDAO")
    private BatchDAO batchDAO;

    @Autowired
    @Qualifier("disbursementDAO")
    private DisbursementDAO disbursementDAO;

    @Autowired
    @Qualifier("disbursementBatchLineDAO")
    private DisbursementBatchLineDAO disbursementBatchLineDAO;

    @Autowired
    @Qualifier("transactionDAO")
    private TransactionDAO transactionDAO;

    /**
     * Fetch a batch.
     * 
     * @param batchId - the batch to fetch.
     * @return the DisbursementBatchDTO.
     */
    public DisbursementBatchDTO fetchBatch(long batchId) {
        try {
            // Map entity to DTO
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
            DisbursementBatchDTO disbursementBatchDTO = (DisbursementBatchDTO) mapper.map(disbursementBatch, DisbursementBatchDTO.class);

            Set<DisbursementBatchLine> transactionsSet = disbursementBatch.getDisbursementBatchLines();

            List<Long> ids = new ArrayList<Long>();
            Iterator<DisbursementBatchLine> iter = transactionsSet.iterator();

            Long batchTotalCents = 0L;
            while (iter.hasNext()) {
                DisbursementBatchLine currentDisbursementBatchLine = iter.next();

                ids.add(currentDisbursementBatchLine.getClientId());
                batchTotalCents += currentDisbursementBatchLine.getAmount();
            }

            disbursementBatchDTO.setBatchTotalCents(batchTotalCents);

            // Get client details
            String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchClientsData",
                    new ServiceRequestParameter[] { new ServiceRequestParameter("clientIds", AccountingContextHelper.getXStream().toXML(ids)) });

            Map<Long, TransactionClientDTO> clientDetailsDTOMap = (data != null) ? (Map<Long, TransactionClientDTO>) AccountingContextHelper.getXStream().fromXML(data) : null;

            if (transactionsSet != null) {
                // Convert set to list
                List<DisbursementBatchLine> disbursementBatchLines = new ArrayList<DisbursementBatchLine>(transactionsSet);
                List<DisbursementBatchLineDTO> disbursementBatchLineDTOs = new ArrayList<DisbursementBatchLineDTO>();
                for (DisbursementBatchLine disbursementBatchLine : disbursementBatchLines) {
                    DisbursementBatchLineDTO disbursementBatchLineDTO = mapper.map(disbursementBatchLine, DisbursementBatchLineDTO.class);

                    Disbursement disbursement = (Disbursement) this.daoLookup.getDisbursementDAO().findById(disbursementBatchLine.getDisbursementId());
                    if (disbursement.getDisbursementType() == DisbursementTypeEnum.CashiersCheque) {
                        QuoteDisbursement quoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().findByDisbursementActionerId(disbursement.getAgreementAction().getId());
                        disbursementBatchLineDTO.setCashiersChequeHoldersName(quoteDisbursement.getCashiersChequeHoldersName());

                        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
                        masterdataClient.fetchCity(quoteDisbursement.getCashiersChequeCity());
                    }

                    if (clientDetailsDTOMap != null) {
                        disbursementBatchLineDTO.setClient(clientDetailsDTOMap.get(disbursementBatchLine.getClientId()));
                    }

                    disbursementBatchLineDTOs.add(disbursementBatchLineDTO);
                }
                disbursementBatchDTO.setTransactions(disbursementBatchLineDTOs);
            }

            return disbursementBatchDTO;
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.fetch", "error.service.fetch");
        }
    }

    /**
     * Fetch a batch for disbursement document printing
     * 
     * Similar to fetchBatch(), but skips batch lines whose reference number is "ChequeFee".
     * 
     * @param batchId - the batch to fetch.
     * @return the DisbursementBatchDTO.
     */
    public DisbursementBatchDTO fetchBatchForPrintDocument(long batchId) {
        try {
            // Map entity to DTO
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
            DisbursementBatchDTO disbursementBatchDTO = (DisbursementBatchDTO) mapper.map(disbursementBatch, DisbursementBatchDTO.class);

            List<DisbursementBatchLine> transactionsSet = this.disbursementBatchLineDAO.fetchDisbursementBatchLinesForPrintDoc(batchId);

            List<Long> ids = new ArrayList<Long>();
            Iterator<DisbursementBatchLine> iter = transactionsSet.iterator();

            Long batchTotalCents = 0L;
            while (iter.hasNext()) {
                DisbursementBatchLine currentDisbursementBatchLine = iter.next();

                ids.add(currentDisbursementBatchLine.getClientId());
                batchTotalCents += currentDisbursementBatchLine.getAmount();
            }

            disbursementBatchDTO.setBatchTotalCents(batchTotalCents);

            // Get client details
            String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchClientsData",
                    new ServiceRequestParameter[] { new ServiceRequestParameter("clientIds", AccountingContextHelper.getXStream().toXML(ids)) });

            Map<Long, TransactionClientDTO> clientDetailsDTOMap = (data != null) ? (Map<Long, TransactionClientDTO>) AccountingContextHelper.getXStream().fromXML(data) : null;

            if (transactionsSet != null) {
                // Copy to a new list
                List<DisbursementBatchLine> disbursementBatchLines = new ArrayList<DisbursementBatchLine>(transactionsSet);
                List<DisbursementBatchLineDTO> disbursementBatchLineDTOs = new ArrayList<DisbursementBatchLineDTO>();
                for (DisbursementBatchLine disbursementBatchLine : disbursementBatchLines) {

                    if (disbursementBatchLine.getReferenceNumber().equalsIgnoreCase("ChequeFee")) {
                        continue;
                    }

                    DisbursementBatchLineDTO disbursementBatchLineDTO = mapper.map(disbursementBatchLine, DisbursementBatchLineDTO.class);

                    Disbursement disbursement = (Disbursement) this.daoLookup.getDisbursementDAO().findById(disbursementBatchLine.getDisbursementId());
                    if (disbursement.getDisbursementType() == DisbursementTypeEnum.CashiersCheque) {
                        QuoteDisbursement quoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().findByDisbursementActionerId(disbursement.getAgreementAction().getId());
                        disbursementBatchLineDTO.setCashiersChequeHoldersName(quoteDisbursement.getCashiersChequeHoldersName());

                        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
                        masterdataClient.fetchCity(quoteDisbursement.getCashiersChequeCity());
                    }

                    if (clientDetailsDTOMap != null) {
                        disbursementBatchLineDTO.setClient(clientDetailsDTOMap.get(disbursementBatchLine.getClientId()));
                    }

                    disbursementBatchLineDTOs.add(disbursementBatchLineDTO);
                }
                disbursementBatchDTO.setTransactions(disbursementBatchLineDTOs);
            }

            return disbursementBatchDTO;
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.fetch", "error.service.fetch");
        }
    }

    /**
     * Delete a batch.
     * 
     * @param batchId - the batchId.
     */
    public void deleteBatch(long batchId) {
        try {
            // Get the batch
            BatchDAO batchDAO = daoLookup.getBatchDAO();
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
            if (disbursementBatch == null) {
                throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
            }

            // Delete the batch transactions
            batchDAO.deleteBatchTransactions(batchId);

            // Save/update entity
            disbursementBatch.setBatchStatus(DisbursementBatchStatusEnum.Deleted);
            batchDAO.merge(disbursementBatch);
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.delete", "error.service.delete");
        }
    }

    /**
     * Approve a Batch.
     * 
     * @param processInstanceId - the process instance on which the event is raised
     * @param eventName - the event being raised
     * @param params - parameters specified for event
     * @return Map - any results
     */
    public Map<String, Object> approveBatch(String processInstanceId, String eventName, Map<String, Object> params) {
        // Get data from process context - to do this, we re-connect to the clients process
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        Long batchId = null;
        try {
            ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
            ObjectReferenceDTO objRef = ctx.getNamedReference(AccountingConstants.OBJECT_REF_NAME_BATCH);
            if (objRef == null) {
                throw new AccountingBusinessException("service.accountsprocessing.batchRequired");
            }
            batchId = objRef.getObjectId();
        } finally {
            workflow.close();
        }

        if (batchId == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage[] { new ErrorMessage("validation.parameter.not.null", new String[] { "batchId" }) }));
        }

        // Get batch from DB
        DisbursementBatch disbursementBatch = (DisbursementBatch) daoLookup.getBatchDAO().findById(batchId);
        if (disbursementBatch == null) {
            throw new AccountingSystemException("db.notFound", "disbursementBatch", String.valueOf(batchId));
        }

        for (DisbursementBatchLine t : disbursementBatch.getDisbursementBatchLines()) {
            if (t.getTransactionStatus() == DisbursementBatchLineStatusEnum.Removed) {
                //set status of disbursement to available
                disbursementDAO.updateStatus(t.getDisbursementId(), DisbursementStatusEnum.Available);
            }
        }

        disbursementBatch.setBatchStatus(DisbursementBatchStatusEnum.Approved);
        daoLookup.getBatchDAO().updateBatchStatus(disbursementBatch.getId(), DisbursementBatchStatusEnum.Approved);

        // Return result
        Map result = new HashMap();
        result.put("approveBatchResult", "success");
        result.put("batchType", disbursementBatch.getBatchType());
        return result;
    }

    /**
     * Post a Batch.
     * 
     * @param processInstanceId - the process instance on which the event is raised
     * @param eventName - the event being raised
     * @param params - parameters specified for event
     * @return Map - any results
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> postBatch(String processInstanceId, String eventName, Map<String, Object> params) {

        LOGGER.debug("Accounting Service : Post Batch : Process : " + processInstanceId);
        // Get data from process context - to do this, we re-connect to the clients process
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        Long batchId = null;
        try {
            ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
            ObjectReferenceDTO objRef = ctx.getNamedReference(AccountingConstants.OBJECT_REF_NAME_BATCH);
            if (objRef == null) {
                throw new AccountingBusinessException("service.accountsprocessing.batchRequired");
            }
            batchId = objRef.getObjectId();
        } finally {
            workflow.close();
        }

        if (batchId == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage[] { new ErrorMessage("validation.parameter.not.null", new String[] { "batchId" }) }));
        }
        LOGGER.debug("Accounting Service : Post Batch : Batch ID : " + batchId);
        // Get batch from DB
        DisbursementBatch disbursementBatch = (DisbursementBatch) daoLookup.getBatchDAO().findById(batchId);
        if (disbursementBatch == null) {
            throw new AccountingSystemException("db.notFound", "disbursementBatch", String.valueOf(batchId));
        }

        // Get deduction arrangements for employer in the batch - we need this to determine deduction priority
        List<Long> employersInBatch = new ArrayList<Long>();

        // Hit the accounts in the batch, so that we can determine the employer for each disbursement
        Map<Long, Account> accounts = new HashMap<Long, Account>();
        Long totalDisbursementAmount = 0L;
        for (DisbursementBatchLine line : disbursementBatch.getDisbursementBatchLines()) {
            totalDisbursementAmount += line.getAmount();
            long accountId = disbursementDAO.fetchAccountId(line.getDisbursementId());
            Account account = (Account) daoLookup.getAccountDAO().findById(accountId);
            accounts.put(accountId, account);
            employersInBatch.add(account.getEmployerId());
        }

        // Get deduction arrangements in advance for all employers (we will match it up later as each disbursement is processed)
        Map<Long, DeductionArrangementDTO> deductionArrangements = fetchDeductionArrangementForEmployers(employersInBatch);

        // Process disbursements
        long accountId = 0L;
        Disbursement disbursement = null;
        for (DisbursementBatchLine disbursementBatchLine : disbursementBatch.getDisbursementBatchLines()) {
            // Removed and failed transactions are not disbursed
            if (disbursementBatchLine.getTransactionStatus() != DisbursementBatchLineStatusEnum.Removed
                    && disbursementBatchLine.getTransactionStatus() != DisbursementBatchLineStatusEnum.Failed) {

                accountId = disbursementDAO.fetchAccountId(disbursementBatchLine.getDisbursementId());

                LOGGER.info("Accounting service : disbursement for account " + accountId);
                if (accountId == 0) {
                    throw new AccountingBusinessException("error.missing.disbursement.account", disbursementBatchLine.getDisbursementId());
                }

                // Get disbursement
                disbursement = (Disbursement) disbursementDAO.findById(disbursementBatchLine.getDisbursementId());
                if (disbursement == null) {
                    throw new AccountingBusinessException("error.missing.disbursement", disbursementBatchLine.getDisbursementId());
                }

                Long employerId = accounts.get(accountId).getEmployerId();
                DisbursementArg arg = new DisbursementArg(disbursement.getAgreementAction().getId(), deductionArrangements.get(employerId));

                // update account process
                Agreement agreement = agreementDAO.fetchByAccountId(accountId);
                accountProcess.actionDisburse(agreement, AccountingContextHelper.now(), arg);

                // Update transaction status
                disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Paid);

                // Save/update entity
                transactionDAO.merge(disbursementBatchLine);
            }
            if (disbursementBatchLine.getTransactionStatus() == DisbursementBatchLineStatusEnum.Failed) {
                //get disbursement
                disbursement = (Disbursement) disbursementDAO.findById(disbursementBatchLine.getDisbursementId());
                if (disbursement == null) {
                    throw new AccountingBusinessException("error.missing.disbursement", disbursementBatchLine.getDisbursementId());
                }
                if (disbursement.getAgreementAction() != null) {
                    //if failed
                    QuoteDisbursement quoteDisbursement = disbursement.getAgreementAction().getQuoteDisbursement();
                    if (quoteDisbursement != null) {
                        quoteDisbursement.setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum.Failed);
                        daoLookup.getQuoteDisbursementDAO().update(quoteDisbursement);
                    }
                }
                //Load the details and release funds from Batch System Bank Account 
                this.rejectDisbursementSystemBankAccountFunds(disbursementBatch.getId(), disbursementBatch.getSystemBankAccountId(), true);
            }
        }

        // Return result
        Map result = new HashMap();
        result.put("postBatchResult", "success");
        LOGGER.debug("Accounting Service : Completed Post Batch : Process : " + processInstanceId);
        return result;
    }

    /**
     * Fetch deduction arrangement for employers.
     * 
     * @param employers - employerIds to fetch deduction arrangements for.
     * @return Map of deductionArrangements for employers
     */
    private Map<Long, DeductionArrangementDTO> fetchDeductionArrangementForEmployers(List<Long> employers) {
        EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
        Map<Long, DeductionArrangementDTO> deductionArrangements = employerServiceClient.fetchDeductionArrangementByEmployerIds(employers);
        return deductionArrangements;
    }

    /**
     * Create batch (quote).
     * 
     * @param username - the username.
     * @param thirdPartyId - the third party Id.
     * @param batchType - DisbursementTypeEnum.
     * @param paymentMethodType - PaymentMethodType.
     * @param disbursements - QuoteDisbursementDTO - list of disbursements to be included in this batch.
     * @return the DisbursementBatchDTO.
     */
    public DisbursementBatchDTO createBatch(String username, Long thirdPartyId, DisbursementTypeEnum batchType, PaymentMethodTypeEnum paymentMethodType, List<QuoteDisbursementDTO> disbursements) {

        List<Long> quoteDisbursmentIds = new ArrayList<Long>();
        for (QuoteDisbursementDTO disbursement : disbursements) {
            quoteDisbursmentIds.add(disbursement.getId());
        }

        List<AgreementActionDisbursement> disbursementActions = daoLookup.getAgreementActionDisbursementDAO().findAllEnabledByQuoteDisbursementList(daoLookup.getQuoteDisbursementDAO().findAllByIdList(quoteDisbursmentIds));

        List<Long> disbursementIDs = new ArrayList<Long>();
        for (AgreementActionDisbursement actionDisbursement : disbursementActions) {
            disbursementIDs.add(Long.valueOf(actionDisbursement.getDisbursementId()));
        }
        return createBatchInternal(username, thirdPartyId, null, batchType, paymentMethodType, daoLookup.getDisbursementDAO().findAllByIdList(disbursementIDs));
    }

    /**
     * Fetch submissions for employer.
     * 
     * @param employerId - the employerId.
     * @param from - from date range.
     * @param to - to date range.
     * @param status - the submission status.
     * 
     * @return List SubmissionDueDTO.
     */
    public List<SubmissionDueDTO> fetchSubmissions(Long employerId, LocalDate from, LocalDate to, SubmissionStatusEnum status) {
        List<SubmissionDue> ents = daoLookup.getSubmissionDueDAO().fetchSubmissions(employerId, from, to, status);

        List<SubmissionDueDTO> list = new ArrayList<SubmissionDueDTO>();
        for (SubmissionDue ent : ents) {
            SubmissionDueDTO subDTO = new SubmissionDueDTO();
            subDTO.setFileDueDate(ent.getFileDueDate());
            subDTO.setEmployerId(ent.getEmployerId());
            subDTO.setStatus(ent.getStatus());
            subDTO.setEmployerName(ent.getEmployerName());
            subDTO.setId(ent.getId());

            list.add(subDTO);
        }

        return list;
    }

    /**
     * Fetch Receipting for employer.
     * 
     * @param employerId - the employerId.
     * @param from - from date range.
     * @param to - to date range.
     * @param status - the receipting status.
     * 
     * @return List ReceiptingDueDTO.
     */
    public List<ReceiptingDueDTO> fetchReceipting(Long employerId, LocalDate from, LocalDate to, ReceiptingStatusEnum status) {
        List<ReceiptingDue> ents = daoLookup.getReceiptingDueDAO().fetchReceipting(employerId, from, to, status);

        List<ReceiptingDueDTO> list = new ArrayList<ReceiptingDueDTO>();
        for (ReceiptingDue ent : ents) {
            ReceiptingDueDTO subDTO = new ReceiptingDueDTO();
            subDTO.setFileDueDate(ent.getFileDueDate());
            subDTO.setEmployerId(ent.getEmployerId());
            subDTO.setStatus(ent.getStatus());
            subDTO.setEmployerName(ent.getEmployerName());
            subDTO.setId(ent.getId());

            list.add(subDTO);
        }

        return list;
    }

    /**
     * Get the receipting due.
     * 
     * @param receiptingDueId - the id of the receipting due.
     */
    public ReceiptingDueDTO fetchReceiptingDue(Long receiptingDueId) {
        return mapper.map(this.daoLookup.getReceiptingDueDAO().findById(receiptingDueId), ReceiptingDueDTO.class);
    }
}
