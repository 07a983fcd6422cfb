/*
 * Builds a loan analysis batch for one employer from its agreements in arrears, stores it, links
 * it to a workflow process, and later applies the actions chosen for each line.
 * createLoanAnalysisBatch loads the agreements and has populateLoanAnalysisBatchLine build one
 * line per agreement: figures come from AgreementHelper, AccountProcess and the
 * transaction-account DAO, and client names come from the payroll deduction client service. Once
 * the batch exists, its lines can be read and edited as DTOs through
 * fetchListLoanAnalysisBatchLine, fetchLoanAnalysisBatchLine and updateLoanAnalysisBatchLine.
 * performLoanAnalysisActions then reads each line's action, updates account statuses, sends
 * accounts to collections, deletes unactioned lines and marks the batch Completed. All DAO access
 * goes through the injected DAOs or the DAOLookup passed to the constructor.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountReasonCode;
import com.evlelia.flexifin.accounting.domain.AccountReasonCodeHistory;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.LoanAnalysisBatch;
import com.evlelia.flexifin.accounting.domain.LoanAnalysisBatchLine;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.LoanAnalysisBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.LoanAnalysisBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.SimpleEmployerDTO;
import com.evlelia.flexifin.accounting.shared.enums.LoanAnalysisBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.LoanAnalysisService;
import com.evlelia.flexifin.collections.client.CollectionsClient;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.exception.FlexifinWorkflowException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.PayrollDeductionClientClient;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level annotation applies the accounting transaction manager to the public methods, so
 * the batch save in createLoanAnalysisBatch and the later workflow calls, including the optional
 * sleep, run before that transaction ends.
 */
@Transactional("accountingTransactionManager")
public class LoanAnalysisServiceImpl extends PingServiceImpl implements LoanAnalysisService {

    @Autowired
    @Qualifier("accountingDozerMapper")
    private DozerBeanMapper mapper;

    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Supplies the batch, batch line, reason code, reason code history and transaction-account
     * DAOs; performLoanAnalysisActions also takes its account DAO from here for bulk status
     * updates, while the accountDAO field is used for single-account find and update.
     */
    private DAOLookup daoLookup;

    @Qualifier("accountDAO")
    @Autowired
    private AccountDAO accountDAO;

    @Qualifier("agreementDAO")
    @Autowired
    private AgreementDAO agreementDAO;

    @Qualifier("accountProcess")
    @Autowired
    private AccountProcess accountProcess;

    public LoanAnalysisServiceImpl(DAOLookup daoLookup) {
        this.daoLookup = daoLookup;
    }

    /**
     * Returns a map with "creationSuccess" as the string "true" or "false" and
     * "loanAnalysisBatchId"; the batch is saved even when it has no lines.
     */
    public Map<String, Object> createLoanAnalysisBatch(String processInstanceId, String eventName, Map<String, Object> params) {
        // Fetch employer id

        Object employerHandle = params.get("employerId");
        if (employerHandle == null) {
            throw new AccountingSystemException("validation.parameter.not.null", "employerId");
        }
        // Parsing toString() accepts a Long, an Integer or a numeric string, so "42" gives 42L; a
        // non-numeric value throws NumberFormatException, which is not caught here.
        Long employerId = Long.parseLong(employerHandle.toString());
        EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
        LoanAnalysisBatch loanAnalysisBatch = new LoanAnalysisBatch();

        // get employer name from employer client using employer id
        loanAnalysisBatch.setVersion(0);
        loanAnalysisBatch.setEmployerId(employerId);
        loanAnalysisBatch.setEmployerName(employerServiceClient.getEmployerNameById(employerId));

        Set<LoanAnalysisBatchLine> loanAnalysisBatchLines = new HashSet<LoanAnalysisBatchLine>();
        LoanAnalysisBatchLine loanAnalysisBatchLine = null;

        // Each agreement returned here becomes exactly one batch line, and the same list is reused
        // to collect client ids for the name lookup.
        List<Agreement> arrearsAccountList = agreementDAO.fetchAgreementsInArrearsByEmployer(employerId);

        log.info("Loan Analysis for " + employerId + " contains " + arrearsAccountList.size() + " accounts in arrears");
        //Populate loan analysis lines, one per agreement in arrears
        loanAnalysisBatchLines = populateLoanAnalysisBatchLine(arrearsAccountList, loanAnalysisBatch);
        //add Set of loan analysis lines to LoanAnalysisBatch object
        loanAnalysisBatch.setLoanAnalysisBatchLines(loanAnalysisBatchLines);
        //persist loanAnalysisBatch
        daoLookup.getLoanAnalysisBatchDAO().save(loanAnalysisBatch);

        // Failures in this block are only logged, so the batch stays saved and its id is still
        // returned even if the object reference was never added to the process context.
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        try {
            Object delegateDelayMillis = params.get("delegateDelayMillis");
            if (delegateDelayMillis != null) {
                // Wait a short time so the process context can be created
                log.debug("Sleeping {} until process context is created", params.get("delegateDelayMillis"));
                // The parameter is read as milliseconds, so a value of "500" waits half a second
                // before the context is fetched; with no parameter there is no wait.
                Thread.sleep(Long.valueOf(params.get("delegateDelayMillis").toString()));
                log.debug("Finished Sleeping until process context is created");
            }
            // Get the created process context
            ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
            // Create Object Reference
            ObjectReferenceDTO ref = new ObjectReferenceDTO("com.evlelia.flexifin.accounting.domain.LoanAnalysisBatch", loanAnalysisBatch.getId(), "loanAnalysisBatchId");
            // Add Object Reference
            workflow.addObjectReference(ctx.getId(), ref);
        } catch (InterruptedException ie) {
            log.warn("Sleep waiting for process context creation was interrupted - context may not have been created in time for fetchProcessContextByProcessInstance to succeed", ie);
        } catch (Exception e) {
            // Covers any failure of fetchProcessContextByProcessInstance or addObjectReference,
            // for example a context that does not exist yet, with the same warning as an
            // interrupted sleep.
            log.warn("Sleep waiting for process context creation failed - context may not have been created in time for fetchProcessContextByProcessInstance to succeed", e);
        } finally {
            workflow.close();
        }

        Map<String, Object> result = new HashMap<String, Object>();
        // With no agreements in arrears the batch has zero lines, so this gives "false" while a
        // batch id is still returned.
        result.put("creationSuccess", loanAnalysisBatch.getLoanAnalysisBatchLines().size() > 0 ? "true" : "false");
        // Read after the save call so the map carries the id held by the batch once it has been
        // persisted.
        result.put("loanAnalysisBatchId", loanAnalysisBatch.getId());
        return result;
    }

    /**
     * This method will be used to populate the LoanAnalysisBatch lines, including the client details
     *
     * @param arrearsAccountList Agreement
     * @param batch LoanAnalysisBatch
     * @return Set of LoanAnalysisBatchLine
     */
    public Set<LoanAnalysisBatchLine> populateLoanAnalysisBatchLine(List<Agreement> arrearsAccountList, LoanAnalysisBatch batch) {
        Set<LoanAnalysisBatchLine> lines = new HashSet<LoanAnalysisBatchLine>();
        log.debug("Inside populateLoanAnalysisBatchLine method --- start");

        // One timestamp is shared by every agreement, so arrears and instalments for all lines are
        // worked out as of the same instant.
        DateTime currentDateTime = new DateTime();
        for (Agreement agreement : arrearsAccountList) {
            LoanAnalysisBatchLine loanAnalysisBatchLine = new LoanAnalysisBatchLine();
            loanAnalysisBatchLine.setLoanAnalysisBatch(batch);
            loanAnalysisBatchLine.setVersion(0);
            // The party role id is stored as the client id; populateClientDetails later uses it as
            // the key into the fetched client map.
            loanAnalysisBatchLine.setClientId(agreement.getPartyRoleId());
            loanAnalysisBatchLine.setLoanTerm(new Long(agreement.getTerm()));
            loanAnalysisBatchLine.setLoanAccountId(agreement.getAccount().getId());
            loanAnalysisBatchLine.setTotalBorrowed(AgreementHelper.queryTotalLoanAmount(agreement));
            loanAnalysisBatchLine.setArrearsAmount(AgreementHelper.queryArrears(agreement, currentDateTime));
            loanAnalysisBatchLine.setInstalments(accountProcess.queryInstalment(agreement, currentDateTime));
            loanAnalysisBatchLine.setPaidToDate(queryTotalPaidToDate(agreement));
            loanAnalysisBatchLine.setLastPaymentDate(queryLatestPaymentDate(agreement));
            // queryBalance throws when the agreement's account has no transaction, and this
            // propagates out before the batch is saved, so one agreement without ledger entries
            // stops the whole batch from being created.
            loanAnalysisBatchLine.setLoanAccountBalance(queryBalance(agreement));

            lines.add(loanAnalysisBatchLine);
        }
        //update lines with client details
        lines = populateClientDetails(arrearsAccountList, lines);

        log.debug("Inside populateLoanAnalysisBatchLine method --- end");
        return lines;
    }

    /**
     * <p>This method will be used update the basic loan analysis lines with client details</p>
     *
     * @param arrearsAccountList agreements whose clients are looked up
     * @param loanAnalysisBatchLines lines to update
     * @return the updated lines
     */

    private Set<LoanAnalysisBatchLine> populateClientDetails(List<Agreement> arrearsAccountList, Set<LoanAnalysisBatchLine> loanAnalysisBatchLines) {
        // Fills in names and ID numbers with a single call to the client service instead of one
        // call per line.
        log.debug("Inside populateClientDetails method --- Start");
        //Collect client ids from the agreements
        Map<Long, ClientTO> clientIds = new HashMap<Long, ClientTO>();

        // The map acts as a set of client ids with null values; two agreements for the same client
        // give one key, so each client is fetched once.
        for (Agreement agreement : arrearsAccountList) {
            clientIds.put(agreement.getPartyRoleId(), null);
        }

        PayrollDeductionClientClient payrollDeductionClientClient = new PayrollDeductionClientClient(UUID.randomUUID().toString());
        Map<Long, ClientTO> clients = payrollDeductionClientClient.fetchClientsName(clientIds, Boolean.TRUE);
        // A null result aborts batch creation; a client merely missing from the returned map is
        // handled below with empty strings.
        if (clients == null) {
            throw new AccountingSystemException("system.db.fetch");
        }

        for (LoanAnalysisBatchLine loanAnalysisBatchLine : loanAnalysisBatchLines) {

            ClientTO clientDetails = clients.get(loanAnalysisBatchLine.getClientId());
            // Lines whose client was not returned get empty first name, last name and ID number
            // rather than null.
            String firstName = (clientDetails != null) ? clientDetails.getFirstName() : "";
            String lastName = (clientDetails != null) ? clientDetails.getLastName() : "";
            String clientIdNumber = (clientDetails != null) ? clientDetails.getIdNumber() : "";

            loanAnalysisBatchLine.setClientFirstName(firstName);
            loanAnalysisBatchLine.setClientLastName(lastName);
            loanAnalysisBatchLine.setClientIdNumber(clientIdNumber);
        }

        log.debug("Inside populateClientDetails method --- Ends");
        return loanAnalysisBatchLines;
    }

    /**
     * Returns null for an unknown id. Only id, version, modifiedBy and the employer id and name
     * are copied; the lines are not included and are read separately through
     * fetchListLoanAnalysisBatchLine.
     */
    public LoanAnalysisBatchDTO fetchLoanAnalysisBatch(Long loanAnalysisBatchId) {
        LoanAnalysisBatch loanAnalysisBatch = daoLookup.getLoanAnalysisBatchDAO().findById(loanAnalysisBatchId);

        if (loanAnalysisBatch == null) {
            return null;
        }
        //Base property map
        LoanAnalysisBatchDTO loanAnalysisBatchDTO = new LoanAnalysisBatchDTO();
        loanAnalysisBatchDTO.setId(loanAnalysisBatch.getId());
        loanAnalysisBatchDTO.setVersion(loanAnalysisBatch.getVersion());
        loanAnalysisBatchDTO.setModifiedBy(loanAnalysisBatch.getModifiedBy());

        //set the employer id and name
        loanAnalysisBatchDTO.setEmployer(new SimpleEmployerDTO());
        loanAnalysisBatchDTO.getEmployer().setId(loanAnalysisBatch.getEmployerId());
        loanAnalysisBatchDTO.getEmployer().setName(loanAnalysisBatch.getEmployerName());

        return loanAnalysisBatchDTO;
    }

    /**
     * Any failure, including validation, is rethrown as a FlexifinWorkflowException naming this
     * method and the batch id, which is null if the id could not be read.
     */
    public Map<String, Object> performLoanAnalysisActions(String processInstancedId, String eventName, Map<String, Object> params) {
        Long loanAnalysisBatchId = null;
        Map<String, Object> result = new HashMap<String, Object>();
        CollectionsClient collectionsClient = new CollectionsClient(UUID.randomUUID().toString());
        try {
            // The cast requires a Long; an Integer in the map raises ClassCastException, which is
            // wrapped by the catch below.
            loanAnalysisBatchId = (Long) params.get("loanAnalysisBatchId");
            if (loanAnalysisBatchId == null) {
                throw new FlexiFinValidationException("validation.input.nullorempty", new String[]{"loanAnalysisBatchId"});
            }

            LoanAnalysisBatch batch = daoLookup.getLoanAnalysisBatchDAO().findById(loanAnalysisBatchId);
            if (batch == null) {
                throw new AccountingSystemException("system.db.entityNotFound", LoanAnalysisBatch.class.getSimpleName());
            }
            // if there are no actions at all. We must just complete the batch
            ArrayList<Long> resendList = new ArrayList<Long>();
            ArrayList<Long> sendToCollectionList = new ArrayList<Long>();
            // Lines to delete are collected first and removed after the loop, because removing
            // them from the set while iterating over it would raise
            // ConcurrentModificationException.
            ArrayList<LoanAnalysisBatchLine> deleteList = new ArrayList<LoanAnalysisBatchLine>();

            for (LoanAnalysisBatchLine line : batch.getLoanAnalysisBatchLines()) {
                boolean deleting = false;
                // A line with no action makes the switch throw NullPointerException, which is
                // wrapped like any other failure.
                switch (line.getLoanAnalysisBatchActionEnum()) {
                    case Resubmit:
                        resendList.add(line.getLoanAccountId());
                        break;
                    case SendToCollections:
                        sendToCollectionList.add(line.getLoanAccountId());
                        break;
                    // Any action other than Resubmit or SendToCollections marks the line for
                    // deletion.
                    default:
                        deleting = true;
                        deleteList.add(line);
                        break;
                }
                // Reason code history is written only for lines that are kept and carry a reason
                // code. A new history entry is created and set on the account before the account
                // is updated.
                if (!deleting && line.getAccountReasonCodeId() != null) {
                    Account account = accountDAO.findById(line.getLoanAccountId());
                    if (account == null) {
                        throw new AccountingSystemException("system.db.entityNotFound", LoanAnalysisBatch.class.getSimpleName());
                    }
                    AccountReasonCode accountReasonCode = daoLookup.getAccountReasonCodeDAO().findById(line.getAccountReasonCodeId());
                    if (accountReasonCode == null) {
                        throw new AccountingSystemException("system.db.entityNotFound", LoanAnalysisBatch.class.getSimpleName());
                    }
                    AccountReasonCodeHistory historyEntry = daoLookup.getAccountReasonCodeHistoryDAO().create(account, accountReasonCode);
                    account.setAccountReasonCodeHistory(historyEntry);
                    accountDAO.update(account);
                }
            }
            if (resendList.size() > 0) {
                // A single bulk status update covers every account marked Resubmit.
                daoLookup.getAccountDAO().updateStatus(resendList, AccountSubmissionStatusEnum.Resend);
            }
            if (sendToCollectionList.size() > 0) {
                daoLookup.getAccountDAO().updateStatus(sendToCollectionList, AccountSubmissionStatusEnum.SendToCollections);
                // Accounts are first set to SendToCollections and then submitted to the
                // collections service in one call.
                collectionsClient.submitAccountsForCollection(sendToCollectionList);
            }
            if (deleteList.size() > 0) {
                for (LoanAnalysisBatchLine line : deleteList) {
                    batch.getLoanAnalysisBatchLines().remove(line);
                    daoLookup.getLoanAnalysisBatchLineDAO().delete(line);
                }
            }
            // The batch is marked Completed even when it had no lines or every line was deleted.
            batch.setLoanAnalysisBatchStatus(LoanAnalysisBatchStatusEnum.Completed);
            daoLookup.getLoanAnalysisBatchDAO().update(batch);
            // This entry is only set when every step above succeeded; otherwise the method throws
            // instead of returning.
            result.put("actionedSuccess", "true");
        } catch (Exception e) {
            throw new FlexifinWorkflowException(e, "workflow.delegate.failed",
                    new Object[]{"LoanAnalysisService", "performLoanAnalysisActions", loanAnalysisBatchId});
        }
        return result;
    }

    /**
     * Each line is mapped through mapToDTO, which adds one reason code lookup for every line that
     * has a reason code id.
     */
    public List<LoanAnalysisBatchLineDTO> fetchListLoanAnalysisBatchLine(Long loanAnalysisBatchId) {
        List<LoanAnalysisBatchLine> loanAnalysisBatchLineSet = daoLookup.getLoanAnalysisBatchLineDAO().fetchLoanAnalysisBatchLines(loanAnalysisBatchId);
        List<LoanAnalysisBatchLineDTO> loanAnalysisBatchLineDTOList = new ArrayList<LoanAnalysisBatchLineDTO>();
        for (LoanAnalysisBatchLine line : loanAnalysisBatchLineSet) {
            loanAnalysisBatchLineDTOList.add(mapToDTO(line));
        }

        return loanAnalysisBatchLineDTOList;
    }

    /**
     * The entity stores only a reason code id; this expands it into a full AccountReasonCodeDTO.
     * If the id matches no stored code, the DTO is left without one.
     */
    private LoanAnalysisBatchLineDTO mapToDTO(LoanAnalysisBatchLine line) {
        LoanAnalysisBatchLineDTO loanAnalysisBatchLineDTO = mapper.map(line, LoanAnalysisBatchLineDTO.class);
        if (line.getAccountReasonCodeId() != null) {
            AccountReasonCode code = daoLookup.getAccountReasonCodeDAO().findById(line.getAccountReasonCodeId());
            if (code != null) {
                loanAnalysisBatchLineDTO.setAccountReasonCode(mapper.map(code, AccountReasonCodeDTO.class));
            }
        }
        return loanAnalysisBatchLineDTO;
    }

    public LoanAnalysisBatchLineDTO fetchLoanAnalysisBatchLine(Long loanAnalysisBatchLineId) {
        // A blank id is rejected before any lookup, but an unknown id returns null.
        if (Utils.isBlankId(loanAnalysisBatchLineId)) {
            throw new FlexiFinValidationException("validation.input.nullorempty", new String[]{"loanAnalysisBatchLine.id"});
        }
        LoanAnalysisBatchLine ent = daoLookup.getLoanAnalysisBatchLineDAO().findById(loanAnalysisBatchLineId);
        if (ent == null) {
            return null;
        }
        return mapToDTO(ent);
    }

    /**
     * The stored line is loaded only to check that it exists and to take its batch. Every other
     * field of the merged line comes from the DTO through the mapper.
     */
    public void updateLoanAnalysisBatchLine(LoanAnalysisBatchLineDTO loanAnalysisBatchLineDTO) {
        if (Utils.isBlankId(loanAnalysisBatchLineDTO.getId())) {
            throw new FlexiFinValidationException("validation.input.nullorempty", new String[]{"loanAnalysisBatchLine.id"});
        }

        LoanAnalysisBatchLine ent = daoLookup.getLoanAnalysisBatchLineDAO().findById(loanAnalysisBatchLineDTO.getId());
        if (ent == null) {
            throw new AccountingSystemException("system.db.entityNotFound", LoanAnalysisBatchLine.class.getSimpleName(), loanAnalysisBatchLineDTO.getId());
        }
        LoanAnalysisBatchLine newLine = mapper.map(loanAnalysisBatchLineDTO, LoanAnalysisBatchLine.class);
        // The DTO's nested reason code is flattened back into the id the entity stores; without
        // one, newLine keeps whatever the mapper set.
        if (loanAnalysisBatchLineDTO.getAccountReasonCode() != null) {
            newLine.setAccountReasonCodeId(loanAnalysisBatchLineDTO.getAccountReasonCode().getId());
        }
        // Taken from the stored line, so the merged line stays attached to its existing batch
        // whatever the DTO holds.
        newLine.setLoanAnalysisBatch(ent.getLoanAnalysisBatch());
        daoLookup.getLoanAnalysisBatchLineDAO().merge(newLine);

    }

    /**
     * Uses the date of the latest credit transaction, and returns null when the account has never
     * been credited, so the line's last payment date is left empty.
     */
    public LocalDate queryLatestPaymentDate(Agreement agreement) {
        TxAccount account = daoLookup.getTxAccountDAO().fetchLatestCredit(agreement.getAccount());
        if (account != null) {
            return account.getTransactionDate().toLocalDate();
        } else {
            return null;
        }
    }

    /**
     * Both failure branches throw FlexiFinSystemException, so the initial 0 is never returned. The
     * result is always the balance on the account's latest transaction.
     */
    public long queryBalance(Agreement agreement) {

        long balance = 0;

        Account account = agreement.getAccount();
        if (account != null) {
            TxAccount txAccount = daoLookup.getTxAccountDAO().fetchLatest(account);
            if (txAccount != null) {
                balance = txAccount.getBalance();
            } else {
                String errorString = "No TXAccount exists for Account" + account.getId();
                log.error(errorString);
                throw new FlexiFinSystemException(errorString, new String[]{});
            }
        } else {
            String errorString = "Agreement " + agreement.getId() + " has no account, unable to query balance for Loan Analysis";
            log.error(errorString);
            throw new FlexiFinSystemException(errorString, new String[]{});
        }
        return balance;
    }

    /**
     * @param agreement
     * @return total credited to the agreement's account to date
     */
    public long queryTotalPaidToDate(Agreement agreement) {
        // The DAO totals the credits on the agreement's account, and the total becomes the line's
        // paid-to-date amount.
        return daoLookup.getTxAccountDAO().fetchTotalCredit(agreement.getAccount());
    }
}
