package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionBatchDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchLineCustomFieldDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.RefundDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountReasonCodeHistory;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.DeductionBatch;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLine;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLineCustomField;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplate;
import com.evlelia.flexifin.accounting.domain.Refund;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ClientDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchEmployerDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefundDTO;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.dto.DeductionBatchLineCustomFieldTO;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.DeductionBatchTO;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.hibernate.HibernateException;
import org.hibernate.tool.hbm2x.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

    @Autowired
    @Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

    private final static Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

    private DAOLookup daoLookup;

    @Autowired
    @Qualifier("accountDAO")
    private AccountDAO accountDAO;

    @Autowired
    @Qualifier("deductionBatchDAO")
    private DeductionBatchDAO deductionBatchDAO;

    @Autowired
    @Qualifier("deductionBatchLineDAO")
    private DeductionBatchLineDAO deductionBatchLineDAO;

    @Autowired
    @Qualifier("refundDAO")
    private RefundDAO refundDAO;

    @Autowired
    @Qualifier("deductionBatchLineCustomFieldDAO")
    private DeductionBatchLineCustomFieldDAO deductionBatchLineCustomFieldDAO;

    private synchronized void saveDeductionBatch(DeductionBatch deductionBatch) {
        DateTime now = new DateTime();
        daoLookup.getDeductionBatchDAO().save(deductionBatch);
        long batchNumber = daoLookup.getDeductionBatchDAO().countByDay(now) + 1;
        deductionBatch.setName(String.format("%s-%s/%s", deductionBatch.getEmployerId(), now.toString("yyyy-MM-dd"), StringUtils.leftPad(String.valueOf(batchNumber), 5, "0")));
        daoLookup.getDeductionBatchDAO().merge(deductionBatch);
    }

    private synchronized List<Agreement> claimSubmissibleByEmployer(Long employerId, Long tradingEntityId, DateTime cutOffDate) {
        List<Agreement> agreementList = daoLookup.getAgreementDAO().fetchSubmissibleByEmployerAndTradingEntity(employerId, tradingEntityId, cutOffDate);
        Account account = null;
        for(Agreement a : agreementList) {
            account = a.getAccount();
            account.setSubmissionStatus(AccountSubmissionStatusEnum.Claimed);
            account.setSubmissionAttempt(a.getAccount().getSubmissionAttempt());
            daoLookup.getAccountDAO().merge(account);
            a.setAccount(account);
        }
        return agreementList;
    }

    private void populateDeductionBatch(DeductionBatch deductionBatch) {
        if (deductionBatch == null) {
            throw new FlexiFinValidationException("validation.input.nullorempty", new String[] { "deduction batch" });
        }
        Set<DeductionBatchLine> batchLines = deductionBatch.getDeductionBatchLines();
        Map<Long,DeductionBatchLine> batchLineMap = new HashMap<Long, DeductionBatchLine>();
        List<DeductionBatchLineTO> deductionBatchLineTOs = new ArrayList<DeductionBatchLineTO>();

        for(DeductionBatchLine line : batchLines) {
            DeductionBatchLineTO deductionBatchLineTO = new DeductionBatchLineTO();
            deductionBatchLineTO.setBankAccountId(line.getBankAccountId());
            deductionBatchLineTO.setClientId(line.getClientId());
            deductionBatchLineTO.setId(line.getId());
            deductionBatchLineTO.setLoanAccountId(line.getLoanAccountId());
            deductionBatchLineTOs.add(deductionBatchLineTO);
            batchLineMap.put(line.getId(), line);
        }

        LOGGER.debug("populateDeductionBatch size before: " + deductionBatchLineTOs.size());
        LOGGER.debug("populateDeductionBatch size xml: " + AccountingContextHelper.getXStream().toXML(deductionBatchLineTOs));

        // fetch client details from client service
        String fetchDetailsFunctionName = "fetchClientAndBankDetails";
        String clientData = Utils.MakeServiceDataRequest("masterDataPayrollClientService", fetchDetailsFunctionName, new ServiceRequestParameter("clientData", AccountingContextHelper.getXStream().toXML(deductionBatchLineTOs)));

        LOGGER.debug("populateDeductionBatch size after: " + deductionBatchLineTOs.size());

        if (clientData == null) {
            throw new AccountingSystemException("system.crossservice.failure", "masterDataPayrollClientService", fetchDetailsFunctionName);
        }
        List<DeductionBatchLineTO> detailsDeductionBatchLineTOs = (clientData != null ? (List<DeductionBatchLineTO>) AccountingContextHelper.getXStream().fromXML(clientData) : null);
        if (detailsDeductionBatchLineTOs != null) {
            for(DeductionBatchLineTO detailsDeductionBatchLineTO : detailsDeductionBatchLineTOs) {
                DeductionBatchLine deductionBatchLine = batchLineMap.get(detailsDeductionBatchLineTO.getId());
                if (deductionBatchLine != null) {
                    deductionBatchLine.setClientFirstName(detailsDeductionBatchLineTO.getClientFirstName());
                    deductionBatchLine.setClientLastName(detailsDeductionBatchLineTO.getClientLastName());
                    deductionBatchLine.setClientFullName(detailsDeductionBatchLineTO.getClientFullName());
                    deductionBatchLine.setClientIdNumber(detailsDeductionBatchLineTO.getClientIdNumber());
                    deductionBatchLine.setClientEmployeeNumber(detailsDeductionBatchLineTO.getClientEmployeeNumber());
                    deductionBatchLine.setDivisionName(detailsDeductionBatchLineTO.getDivisionName());
                    deductionBatchLine.setDivisionId(detailsDeductionBatchLineTO.getDivisionId());
                    deductionBatchLine.setEmployerDeductionCode(detailsDeductionBatchLineTO.getEmployerDeductionCode());
                    deductionBatchLine.setLoanApplicationId(detailsDeductionBatchLineTO.getLoanApplicationId());
                    deductionBatchLine.setEmployedDate(detailsDeductionBatchLineTO.getEmployedDate());
                    deductionBatchLine.setPayrollDeductionContractNumber(detailsDeductionBatchLineTO.getPayrollDeductionContractNumber());
                    deductionBatchLine.setOccupationName(detailsDeductionBatchLineTO.getOccupationName());
                    List<DeductionBatchLineCustomFieldTO> deductionBatchLineCustomFields = detailsDeductionBatchLineTO.getDeductionBatchLineCustomFields();
                    if(deductionBatchLineCustomFields != null && !deductionBatchLineCustomFields.isEmpty()) {
                        for(DeductionBatchLineCustomFieldTO deductionBatchLineCustomFieldTO : deductionBatchLineCustomFields) {
                            DeductionBatchLineCustomField deductionBatchLineCustomField = (DeductionBatchLineCustomField)mapper.map(deductionBatchLineCustomFieldTO, DeductionBatchLineCustomField.class);
                            deductionBatchLineCustomField.setDeductionBatchLine(deductionBatchLine);
                            deductionBatchLineCustomFieldDAO.saveOrUpdate(deductionBatchLineCustomField);
                        }
                    }
                    deductionBatchLineDAO.merge(deductionBatchLine);
                }
            }
        }

        // fetch employer details from employer service
        DeductionBatchTO deductionBatchTO = new DeductionBatchTO();
        deductionBatchTO.setId(deductionBatch.getId());
        Long employerId = deductionBatch.getEmployerId();
        deductionBatchTO.setEmployerId(employerId);

        DeductionBatchTO updateDeductionBatchTO = null;

        if (employerId != null && employerId > 0) {
            fetchDetailsFunctionName = "fetchEmployerDetails";
            String employerData = Utils.MakeServiceDataRequest("masterDataEmployerService", fetchDetailsFunctionName, new ServiceRequestParameter("deductionBatchTO", AccountingContextHelper.getXStream().toXML(deductionBatchTO)));
            if (employerData == null) {
                throw new AccountingSystemException("system.crossservice.failure", "masterDataEmployerService", fetchDetailsFunctionName);
            }

            updateDeductionBatchTO = (DeductionBatchTO) AccountingContextHelper.getXStream().fromXML(employerData);
            deductionBatch.setEmployerSubmissionFormat(updateDeductionBatchTO.getEmployerSubmissionFormat());
            deductionBatch.setEmployerName(updateDeductionBatchTO.getEmployerName());
            deductionBatchDAO.merge(deductionBatch);
        }
    }

    public DeductionBatchDTO fetchDeductionBatch(long deductionBatchId){
        try {
            DeductionBatch deductionBatch = deductionBatchDAO.findById(deductionBatchId);
            DeductionBatchDTO deductionBatchDTO = (DeductionBatchDTO)mapper.map(deductionBatch, DeductionBatchDTO.class);
            Set<DeductionBatchLine> deductionBatchLineSet = deductionBatch.getDeductionBatchLines();
            List<DeductionBatchLineDTO> batchLines = MapUtil.mapList(deductionBatchLineSet, DeductionBatchLineDTO.class, mapper);
            for (DeductionBatchLineDTO deductionBatchLineDTO : batchLines) {
                deductionBatchLineDTO.setIgnored(deductionBatchLineDTO.getStatus() == DeductionBatchLineStatusEnum.Removed);
            }
            deductionBatchDTO.setDeductionBatchLines(batchLines);
            DeductionBatchEmployerDTO employerDTO = new DeductionBatchEmployerDTO();
            employerDTO.setId(deductionBatch.getEmployerId());
            employerDTO.setName(deductionBatch.getEmployerName());
            deductionBatchDTO.setEmployer(employerDTO);
            deductionBatchDTO.setTotalLines(batchLines.size());
            return deductionBatchDTO;
        }  catch (HibernateException e) {
            throw new AccountingSystemException ("system.db.fetch", "error.service.fetch");
        }
    }

    public List<DeductionBatchLineDTO> fetchDeductionBatchLines (long deductionBatchId, boolean applyExclusions) {
        try {
            List<DeductionBatchLine> deductionBatchLines = deductionBatchLineDAO.fetchDeductionBatchLines(deductionBatchId, applyExclusions);
            List<DeductionBatchLineDTO> batchLineDTOs = MapUtil.mapList(deductionBatchLines, DeductionBatchLineDTO.class, mapper);
            for (DeductionBatchLineDTO deductionBatchLineDTO : batchLineDTOs) {
                deductionBatchLineDTO.setIgnored(deductionBatchLineDTO.getStatus() == DeductionBatchLineStatusEnum.Removed);
            }
            return batchLineDTOs;
        } catch (HibernateException e) {
            throw new AccountingSystemException ("system.db.fetch", "error.service.fetch");
        }
    }
    
    public DeductionBatchLineDTO fetchDeductionBatchLine (long deductionBatchLineId) {
        DeductionBatchLine deductionBatchLine = deductionBatchLineDAO.findById(deductionBatchLineId);
        DeductionBatchLineDTO deductionBatchLineDTO = (DeductionBatchLineDTO)mapper.map(deductionBatchLine, DeductionBatchLineDTO.class);
        deductionBatchLineDTO.setIgnored(deductionBatchLineDTO.getStatus() == DeductionBatchLineStatusEnum.Removed);
        return deductionBatchLineDTO;
    }

    public void updateDeductionBatchColumnTemplate(Long deductionBatchId, Long templateId){
        try {
            DeductionBatch deductionBatch = (DeductionBatch)deductionBatchDAO.findById(deductionBatchId);
            if (deductionBatch == null) {
                throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
            }
            DeductionColumnTemplate template = daoLookup.getDeductionColumnTemplateDAO().findById(templateId);
            if (template == null) {
                throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
            }
            deductionBatch.setDeductionColumnTemplate(template);
            deductionBatchDAO.merge(deductionBatch);
        } catch (HibernateException e) {
            throw new AccountingSystemException ("system.db.update", "error.service.update");
        }
    }

    public List<Long> fetchClientsForDeductionBatch(Long deductionBatchId) {
        List<Long> clients = new ArrayList<Long>();
        List<DeductionBatchLine> deductionBatchLines = daoLookup.getDeductionBatchLineDAO().fetchDeductionBatchLines(deductionBatchId, true);
        for (DeductionBatchLine line : deductionBatchLines) {
            clients.add(line.getClientId());
        }
        return clients;
    }

    public List<AccountDetailDTO> searchAccount(Long accountId, Long employerId,
                                                Long clientId, String clientFirstName, String clientLastName,
                                                String clientPassportNumber, String clientIdNumber,
                                                String clientEmployeeNumber) {
        List<Agreement> agreements = new ArrayList<Agreement>();
        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
        if (accountId != null) {
            Account account = accountDAO.findById(accountId);
            if (account != null) {
                Agreement agreement = daoLookup.getAgreementDAO().fetchByAccount(account);
                if (agreement != null) {
                    agreements.add(agreement);
                }
            }
        } else if (clientId != null) {
            List<Agreement> agreementsForParty = daoLookup.getAgreementDAO().fetchListByPartyRoleId(clientId);
            agreements.addAll(agreementsForParty);
        } else if (employerId != null || clientFirstName != null || clientLastName != null || clientIdNumber != null || clientPassportNumber != null || clientEmployeeNumber != null) {
            List<PayrollDeductionClientDTO> clients = masterdataClient.searchClients(employerId, clientFirstName, clientLastName,
                    clientPassportNumber, clientIdNumber, clientEmployeeNumber);
            if (clients != null && !clients.isEmpty()) {
                List<Long> clientIdList = new ArrayList<Long>();
                for (PayrollDeductionClientDTO client : clients) {
                    clientIdList.add(client.getId());
                }
                agreements.addAll(daoLookup.getAgreementDAO().fetchListByPartyRoleIdList(clientIdList));
            }
        }

        List<Long> clients = new ArrayList<Long>();
        List<Long> employers = new ArrayList<Long>();

        List<AccountDetailDTO> loanAccountDetailDTOs = new ArrayList<AccountDetailDTO>();
        for(Agreement agreement : agreements) {
            AccountDetailDTO details = this.getAccountDetail(agreement.getAccount().getId());
            details.setCanChangeFEID(this.canChangeFEID(agreement.getAccount().getId()));
            details.setFeidDate(agreement.getFirstInstalmentDueDate());
            ClientDetailDTO clientDetailDTO = new ClientDetailDTO();
            clientDetailDTO.setId( agreement.getPartyRoleId() );
            clientDetailDTO.setEmployer( new EmployerLookupDTO() );
            clientDetailDTO.getEmployer().setId( agreement.getAccount().getEmployerId() );
            employers.add( agreement.getAccount().getEmployerId() );
            details.setClient( clientDetailDTO );
            loanAccountDetailDTOs.add( details );
            clients.add( agreement.getPartyRoleId() );
        }

        if ((!clients.isEmpty()) && (!employers.isEmpty())) {
            Map<Long, EmployerLookupDTO> employerMap = masterdataClient.bulkEmployerSearch( employers );
            Map<Long, ClientDTO> persons = masterdataClient.bulkClientSearch( clients );
            for(AccountDetailDTO account : loanAccountDetailDTOs) {
                ClientDetailDTO client = account.getClient();
                if (client == null) {
                    continue;
                }
                ClientDTO person = persons.get( account.getClient().getId() );
                if (person != null) {
                    client.setFirstName( person.getFirstName() );
                    client.setLastName( person.getLastName() );
                    client.setPassportNumber( person.getPassportNumber() );
                    client.setIdNumber( person.getIdNumber() );
                }
                if( client.getEmployer() != null ) {
                   client.setEmployer( employerMap.get( client.getEmployer().getId() ) );
                }
            }
        }
        return loanAccountDetailDTOs;
    }

    private Long fetchProductId(Long accountId) {
        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
        Long loanProductId = masterdataClient.fetchLoanProduct(accountId);

        return loanProductId;
    }
    private List<Account> extractAccountsFromAgreements(List<Agreement> agreements) {
        List<Account> accounts = new ArrayList<Account>();
        for(Agreement agreement : agreements) {
            accounts.add(agreement.getAccount());
        }
        return accounts;
    }
    public AccountReasonCodeDTO fetchReasonCodeByAccountReasonCodeHistoryId (Long accountReasonCodeHistoryId)
    {
        AccountReasonCodeHistory accountReasonCodeHistory= daoLookup.getAccountReasonCodeHistoryDAO().findById(accountReasonCodeHistoryId);
        if (accountReasonCodeHistory==null){
            throw new AccountingSystemException("system.db.entityNotFound",AccountReasonCodeHistory.class.getSimpleName(),accountReasonCodeHistoryId);
        }
        AccountReasonCodeDTO dto = mapper.map(accountReasonCodeHistory.getAccountReasonCode(), AccountReasonCodeDTO.class);
        return dto;
    }

    @Override
    public RefundDTO setRefundAmount(Long refundID, Long accountId, Long refundAmount)
    {
        Refund refund = refundDAO.findById(refundID);
        refund.setRefundAmount(refundAmount);
        refund.setAccountId(accountId);
        refund = refundDAO.update(refund);
        RefundDTO dto = mapper.map(refund, RefundDTO.class);
        return dto;
    }

    @Override
    public Long saveRefund(RefundDTO dto)
    {
        Refund refund  = mapper.map(dto, Refund.class);
        refund.setClientId(dto.getClient().getId());
        refund = refundDAO.save(refund);
        return refund.getId();
    }

    @Override
    public RefundDTO fetchRefund(Long refundId)
    {
        Refund refund = refundDAO.findById(refundId);
        Long clientId = refund.getClientId();
        String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchPayrollDeductionClient", new ServiceRequestParameter("clientId", clientId + ""));
        PayrollDeductionClientDTO payrollDeductionClientDTO = (data != null ? (PayrollDeductionClientDTO) AccountingContextHelper.getXStream().fromXML(data) : null);
        RefundDTO dto = mapper.map(refund, RefundDTO.class);
        dto.setClient(payrollDeductionClientDTO);
        return dto;
    }


}
