package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.dao.BatchDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionBatchDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchResultDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDocumentDAO;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.BankAccount;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLine;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResult;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResultLine;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.DisbursementDocument;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.SettlementConfirmation;
import com.evlelia.flexifin.accounting.domain.SettlementQuoteConfirmation;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementQuoteConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchReasonCodeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.AbstractLookupDTO;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.product.shared.ProductType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

    @Autowired
    @Qualifier(value = "accountingDozerMapper")
    private DozerBeanMapper mapper;

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

    private DAOLookup daoLookup;

    @Autowired
    @Qualifier(value = "batchDAO")
    private BatchDAO batchDAO;

    @Autowired
    @Qualifier(value = "deductionBatchDAO")
    private DeductionBatchDAO deductionBatchDAO;

    @Autowired
    @Qualifier(value = "deductionBatchLineDAO")
    private DeductionBatchLineDAO deductionBatchLineDAO;

    @Autowired
    @Qualifier(value = "deductionBatchResultDAO")
    private DeductionBatchResultDAO deductionBatchResultDAO;

    @Autowired
    @Qualifier(value = "disbursementDAO")
    private DisbursementDAO disbursementDAO;

    @Autowired
    @Qualifier(value = "disbursementBatchLineDAO")
    private DisbursementBatchLineDAO disbursementBatchLineDAO;

    private void matchResultLines(Long deductionBatchId) {
        try {
            DeductionBatchResult result = deductionBatchResultDAO.findByDeductionBatch(deductionBatchId);
            for (DeductionBatchResultLine resultLine : result.getResultLines()) {
                DeductionBatchLine match = deductionBatchLineDAO.findMatch(deductionBatchId, resultLine);
                if (match != null) {
                    match.setDeductionBatchResultLine(resultLine);
                    deductionBatchLineDAO.merge(match);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.error("Error matching deduction result batch items", e);
            throw new FlexiFinBusinessException(e, "system.db.update", new String[]{"DeductionBatchLine"});
        }
    }

    private <
            ENT extends AbstractLookupEntity,
            DTO extends AbstractLookupDTO, DAO extends GenericDAO>
    List<DTO> fetchLookups(DAO dao, Class<DTO> dtoClass) {
        try {
            List<ENT> lookups = (List<ENT>) dao.findAll();
            return MapUtil.mapList(lookups, dtoClass, this.mapper);
        } catch (HibernateException e) {
            throw new AccountingSystemException(e, "system.db.staticdatanotfound", dtoClass.getSimpleName());
        }
    }

    private List<DisbursementDTO> packageDisbursements(List<Disbursement> disbursementList)
    {
        List<DisbursementDTO> disbursementDTOList = new ArrayList<>();
        DisbursementDTO disbursementDTO = null;
            SettlementQuoteConfirmationDTO settlementQuoteConfirmationDTO= null;

            List<Long> disbursementIds = new ArrayList<>();
            for (Disbursement dIds : disbursementList)
            {
                disbursementIds.add(dIds.getId());
            }

            if(disbursementIds.size() > 0) {
                HashMap<Long, Long> batchIds = this.disbursementBatchLineDAO.fetchBatchIdListByDisbursementIdList(disbursementIds);
                for (Disbursement d : disbursementList) {
                    disbursementDTO = this.mapper.map(d, DisbursementDTO.class);
                    if (d.getAgreementAction() != null && d.getAgreementAction().getQuoteDisbursement() != null) {
                        // populate fields on the returned disbursement from the parent quote disbursement.
                        QuoteDisbursement quoteDisbursement = d.getAgreementAction().getQuoteDisbursement();
                        // populate third party flag.
                        if (quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty)) {
                            disbursementDTO.setThirdParty(Boolean.TRUE);
                        }
                        disbursementDTO.setUserReference(d.getAgreementAction().getUserReference());
                        disbursementDTO.setAgreementActionId(d.getAgreementAction().getId());

                    }
                    disbursementDTO.setBatchId(batchIds.get(d.getId())); // this batch ID can be null if not being batched already

                    // populate disbursementDTO with key settlementQuoteConfirmationDTO info.
                    if (d.getDisbursementType() == DisbursementTypeEnum.ThirdPartyManaged) {
                        settlementQuoteConfirmationDTO = this.fetchSettlementQuoteConfirmation_current(d.getId());
                        disbursementDTO.setExpiryDate(settlementQuoteConfirmationDTO.getExpiryDate());
                        disbursementDTO.setDocumentReference(settlementQuoteConfirmationDTO.getDocumentReference());
                    }

                    disbursementDTOList.add(disbursementDTO);
                }
            }
        return disbursementDTOList;
    }

    private <D extends SettlementConfirmationDTO> List<D> fetchListSettlementConfirmation(Long disbursementId, Class<D> dtoClass, DisbursementDocumentDAO dao) {
        List<SettlementConfirmation> ents = dao.findByParentDisbursementId(disbursementId);
        List<D> dtos = new ArrayList<D>();
        for (SettlementConfirmation ent : ents) {
            dtos.add(mapper.map(ent, dtoClass));
        }
        return dtos;
    }

    private <D extends SettlementConfirmationDTO> D fetchSettlementConfirmation_current(Long disbursementId, Class<D> dtoClass, DisbursementDocumentDAO dao) {
        D dto = null;
        try {
            List<SettlementConfirmation> settlementConfirmations = dao.findByParentDisbursementId(disbursementId);
            for ( SettlementConfirmation settlementConfirmation : settlementConfirmations)
            {
                if( !settlementConfirmation.getConfirmedValidInvalid()) {
                    if (dto == null) {
                        dto = mapper.map( settlementConfirmation, dtoClass);
                        if (dto instanceof  SettlementQuoteConfirmationDTO )
                        {
                            if (settlementConfirmation instanceof SettlementQuoteConfirmation)
                            {
                                ((SettlementQuoteConfirmationDTO) dto).setExpiryDate(((SettlementQuoteConfirmation) settlementConfirmation).getExpiryDate());
                                ((SettlementQuoteConfirmationDTO) dto).setConfirmationDateTime(((SettlementQuoteConfirmation) settlementConfirmation).getConfirmationDateTime());
                            }
                        }
                    }
                    else {
                        throw new AccountingBusinessException("accounting.non.unique.settlement.confirmation", disbursementId, settlementConfirmation.getId());
                    }
               }
            }
            if (dto == null ) {
                if (dto == null) {
                    try {
                        dto = dtoClass.newInstance();
                    } catch (Exception e) {
                        LOGGER.error("Couldn't find a result, tried to return blank dto instead of null, but failed.",e);
                    }
                }
            }
        } catch (HibernateException he) {
            LOGGER.error("exception occurred in attempt to fetch settlement quotation", he);
            throw new AccountingSystemException(he, "system.db.fetch");
        }

        return dto;
    }

    private <D extends AbstractDTO, E extends DisbursementDocument> Long createDisbursementDocument(Long disbursementId, D dto, Class<E> entClass,
                                                            DisbursementDocumentDAO dao) {
        QuoteDisbursement disbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(disbursementId);
        if (disbursement == null) {
            throw new AccountingSystemException("system.db.parentNotFound", Disbursement.class.getSimpleName(), disbursementId);
        }
        E ent = mapper.map(dto, entClass);
        ent.setDisbursement(disbursement);

        // copy settlement quote specific fields over to the ent before saving
        if (ent instanceof SettlementQuoteConfirmation) {
            SettlementQuoteConfirmation settlementQuoteConfirmation = (SettlementQuoteConfirmation)ent;
            settlementQuoteConfirmation.setExpiryDate(((SettlementQuoteConfirmationDTO)dto).getExpiryDate());
            settlementQuoteConfirmation.setConfirmationDateTime(((SettlementQuoteConfirmationDTO)dto).getConfirmationDateTime());
        }

        try {
            Long id = ((DisbursementDocument) dao.save(ent)).getId().longValue();
            return id;
        } catch (HibernateException e) {
            throw new AccountingSystemException(e, "system.db.save");
        }

    }

    private <D extends AbstractDTO, E extends DisbursementDocument> void updateDisbursementDocument(D dto, Class<E> entClass, DisbursementDocumentDAO dao) {
        if (dto.getId() == null) {
            throw new AccountingSystemException("system.validation.input.nullorempty", "id");
        }
        E ent = (E) dao.findById(dto.getId());
        if (ent == null) {
            throw new AccountingSystemException("system.db.entityNotFound", entClass.getSimpleName(), dto.getId());
        }
        E updated = mapper.map(dto, entClass);
        updated.setDisbursement(ent.getDisbursement());

        // copy settlement quote specific fields over to the ent before updating
        if (ent instanceof SettlementQuoteConfirmation) {
            SettlementQuoteConfirmation settlementQuoteConfirmation = (SettlementQuoteConfirmation)updated;
            settlementQuoteConfirmation.setExpiryDate(((SettlementQuoteConfirmationDTO)dto).getExpiryDate());
            settlementQuoteConfirmation.setConfirmationDateTime(((SettlementQuoteConfirmationDTO)dto).getConfirmationDateTime());
        }

        try {
            dao.merge(updated);
        } catch (HibernateException exception) {
            LOGGER.error("Error occurred updating settlement quote confirmation", exception);
            throw new AccountingSystemException(exception, "system.db.update", dto.getId());
        }

    }

    @SuppressWarnings("unchecked")
    private DisbursementBatchDTO createBatchInternal(String username,
                                                     Long thirdPartyId,
                                                     ProductType productType,
                                                     DisbursementTypeEnum batchType,
                                                     PaymentMethodTypeEnum pmt,
                                                     List<Disbursement> disbursements) {
        // validate that payment method is correct for batch type
        if (pmt == null ) {
            throw new AccountingBusinessException("accounting.batch.missing.payment.method");
        }
        if (batchType == DisbursementTypeEnum.ThirdParty) {
            if (pmt != PaymentMethodTypeEnum.Cheque && pmt != PaymentMethodTypeEnum.BankTransfer  && pmt != PaymentMethodTypeEnum.CashiersCheque) {
                throw new AccountingBusinessException("accounting.invalid.payment.method.for.batch.type", pmt, batchType);
            }
        }

        String data = null;
        Map<Long, BankAccountDTO> bankAccountMap = null;
        DisbursementBatch disbursementBatch = new DisbursementBatch();
        disbursementBatch.setCreateUsername(username);
        disbursementBatch.setCreatedDate(new DateTime());
        disbursementBatch.setBatchType(batchType);
        disbursementBatch.setBatchStatus(DisbursementBatchStatusEnum.Created);
        disbursementBatch.setPaymentMethodType(pmt);
        disbursementBatch.setProductType(productType);
        disbursementBatch.setThirdPartyId(thirdPartyId);
        String payeename = null;

        if (batchType == DisbursementTypeEnum.EFT && disbursements != null) {
            List<Long> bankAccountIds = new ArrayList<Long>();
            for (Disbursement d : disbursements) {
                bankAccountIds.add(d.getBankAccountId());
            }

            data = fetchBankAccountsFromMasterData(bankAccountIds);
            if (data == null) {
                LOGGER.error("No data recieved from masterdata in attempt to retrieve bank accounts");
                throw new AccountingSystemException("accounting.bankaccount.not.found");
            } else {
                bankAccountMap = (Map<Long, BankAccountDTO>) AccountingContextHelper.getXStream().fromXML(data);
                for (Disbursement disbursement : disbursements) {
                    Long bankAccountId = disbursement.getBankAccountId();
                    BankAccountDTO bankAccountDTO = bankAccountMap.get(bankAccountId);
                    if ( bankAccountDTO != null) {
                        disbursementBatch.setPayeeName(bankAccountDTO.getAccountHolder());
                    }
                }
            }
        } else {
            if (batchType == DisbursementTypeEnum.ThirdParty ||
                    batchType == DisbursementTypeEnum.ThirdPartyManaged) {
                if (pmt == PaymentMethodTypeEnum.Cheque || pmt == PaymentMethodTypeEnum.CashiersCheque) {
                    if (thirdPartyId != null) {
                        data = Utils.MakeServiceDataRequest("masterDataService", "fetchThirdPartyName",
                                new ServiceRequestParameter("thirdPartyId",
                                        AccountingContextHelper.getXStream().toXML(thirdPartyId)));
                        if (data != null) {
                            payeename = data;
                        } else {
                            payeename = "";
                        }
                        disbursementBatch.setPayeeName(payeename);
                    } else {
                        throw new AccountingBusinessException("accounting.search.missing.thirdPartyId");
                    }
                } else if (pmt == PaymentMethodTypeEnum.BankTransfer) {

                    List<Long> bankAccountIds = new ArrayList<>();
                    Long bankAccountId = disbursements.get(0).getBankAccountId();
                    bankAccountIds.add(bankAccountId);

                    data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchBankAccounts",
                            new ServiceRequestParameter("bankAccountIds",
                                    AccountingContextHelper.getXStream().toXML(bankAccountIds)));
                    Map<Long, BankAccountDTO> banktransferMap = data != null ?
                            (Map<Long, BankAccountDTO>) AccountingContextHelper.getXStream().fromXML(data) : null;
                    if (banktransferMap != null && !banktransferMap.isEmpty()) {
                        BankAccountDTO bankAccountDTO = banktransferMap.get(bankAccountId);

                        BankAccount bankAccount = new BankAccount();
                        bankAccount.setAccountHolderName(bankAccountDTO.getAccountHolder());
                        bankAccount.setAccountNumber(bankAccountDTO.getAccountNumber());
                        bankAccount.setBank(bankAccountDTO.getBank().getName());
                        bankAccount.setBankBranch(bankAccountDTO.getBankBranch().getName());

                        disbursementBatch.setThirdPartyBankAccount(bankAccount);

                        payeename = bankAccountDTO.getAccountHolder();
                        disbursementBatch.setPayeeName(payeename);
                    }
                }
                }else if (batchType == DisbursementTypeEnum.Cheque || batchType == DisbursementTypeEnum.Cash || batchType == DisbursementTypeEnum.CashiersCheque) {

                    Long beneficiaryPartyRoleId = disbursements.get(0).getBeneficiaryPartyRoleId();
                    try {
                        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
                        payeename = masterdataClient.fetchClientName(beneficiaryPartyRoleId);
                        disbursementBatch.setPayeeName(payeename);
                    } catch (Exception exception) {
                        LOGGER.error("Unable to retrieve payee name from master data for beneficiary ID : " + beneficiaryPartyRoleId);
                    }
                }
            }

        Set<DisbursementBatchLine> disbursementBatchLineSet = new HashSet<DisbursementBatchLine>();

        for (Disbursement disbursement : disbursements) {
            DisbursementBatchLine disbursementBatchLine = new DisbursementBatchLine();
            disbursementBatchLine.setAmount(disbursement.getAmount());
            disbursementBatchLine.setDisbursementBatch(disbursementBatch);
            Agreement agreement = disbursement.getAgreementAction().getAgreement();
            long clientId =0L;
            if (agreement != null) {
                clientId = agreement.getPartyRoleId();
                if (agreement.getCreatedDate() != null) {
                    disbursementBatchLine.setAccountApprovalDate(agreement.getCreatedDate().toLocalDate());
                }
                disbursementBatchLine.setAccountNumber(agreement.getAccount().getId());
            }
            disbursementBatchLine.setClientId(clientId);
            disbursementBatchLine.setCreatedDate(new DateTime());
            disbursementBatchLine.setDisbursementId(disbursement.getId());
            disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Batched);
            if (bankAccountMap != null) {
                BankAccountDTO bankAccountDTO = bankAccountMap.get(disbursement.getBankAccountId());

                BankAccount bankAccount = new BankAccount();
                bankAccount.setAccountHolderName(bankAccountDTO.getAccountHolder());
                bankAccount.setAccountNumber(bankAccountDTO.getAccountNumber());
                bankAccount.setBank(bankAccountDTO.getBank().getName());
                bankAccount.setBankBranch(bankAccountDTO.getBankBranch().getName());
                bankAccount.setBankAccountType(bankAccountDTO.getBankAccountType().getName());

                disbursementBatchLine.setBeneficiaryBankAccount(bankAccount);
                disbursementBatch.setPayeeName(bankAccountDTO.getAccountHolder());
            }

            disbursementBatchLine.setReferenceNumber(disbursement.getAgreementAction().getUserReference());
            disbursementBatchLineSet.add(disbursementBatchLine);
            disbursement.setDisbursementStatus(DisbursementStatusEnum.Claimed);
            disbursementDAO.merge(disbursement);
        }
        disbursementBatch.setDisbursementBatchLines(disbursementBatchLineSet);
        saveBatch(disbursementBatch);
        DisbursementBatchDTO dto = mapper.map(disbursementBatch, DisbursementBatchDTO.class);
        Set<DisbursementBatchLine> batchLines = disbursementBatch.getDisbursementBatchLines();
        if (batchLines != null && batchLines.size() > 0) {
            List<DisbursementBatchLineDTO> batchLineDTOs = MapUtil.mapList(batchLines, DisbursementBatchLineDTO.class, mapper);
            dto.setTransactions(batchLineDTOs);
        }
        return dto;
    }

    private String fetchBankAccountsFromMasterData(List<Long> bankAccountIds) {
        String data = null;
        data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchBankAccounts",
                new ServiceRequestParameter("bankAccountIds",
                        AccountingContextHelper.getXStream().toXML(bankAccountIds)));
        return data;
    }

    private synchronized void saveBatch(DisbursementBatch disbursementBatch) {
        DateTime now = new DateTime();
        batchDAO.save(disbursementBatch);
        long batchNumber = batchDAO.batchCountByDay(now) + 1;
        disbursementBatch.setBatchName(String.format("%s-%s/%s", disbursementBatch.getBatchType(), now.toString("yyyy-MM-dd"), StringUtils.leftPad(String.valueOf(batchNumber), 5, "0")));
        batchDAO.merge(disbursementBatch);
    }

    public void updateDeductionBatchStatus(long deductionBatchId, DeductionBatchStatusEnum status, DeductionBatchReasonCodeEnum reasonCode, String reasonText) {
        deductionBatchDAO.updateDeductionBatchStatus(deductionBatchId, status, reasonCode, reasonText);
    }

}
