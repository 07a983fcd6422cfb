package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.dao.BatchDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DepositSlipReferenceDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.SettlementDischargeConfirmationDAO;
import com.evlelia.flexifin.accounting.dao.SettlementQuoteConfirmationDAO;
import com.evlelia.flexifin.accounting.dao.ThirdPartyDisbursementAuthorisationDAO;
import com.evlelia.flexifin.accounting.dao.TransactionDAO;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.DepositSlipReference;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.SettlementDischargeConfirmation;
import com.evlelia.flexifin.accounting.domain.SettlementQuoteConfirmation;
import com.evlelia.flexifin.accounting.domain.ThirdPartyDisbursementAuthorisation;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.shared.dto.DepositSlipReferenceDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementDischargeConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementQuoteConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.hibernate.HibernateException;
import org.joda.time.LocalDate;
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

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

    private DAOLookup daoLookup;

    /**
     * The {@link BatchDAO} instance
     */
    @Autowired
    @Qualifier("batchDAO")
    private BatchDAO batchDAO;

    /**
     * The {@link DepositSlipReferenceDAO} instance
     */
    @Autowired
    @Qualifier("depositSlipReferenceDAO")
    private DepositSlipReferenceDAO depositSlipReferenceDAO;

    /**
     * The {@link DisbursementDAO} instance
     */
    @Autowired
    @Qualifier("disbursementDAO")
    private DisbursementDAO disbursementDAO;

    /**
     * The {@link SettlementDischargeConfirmationDAO} instance
     */
    @Autowired
    @Qualifier("settlementDischargeConfirmationDAO")
    private SettlementDischargeConfirmationDAO settlementDischargeConfirmationDAO;

    /**
     * The {@link SettlementQuoteConfirmationDAO} instance
     */
    @Autowired
    @Qualifier("settlementQuoteConfirmationDAO")
    private SettlementQuoteConfirmationDAO settlementQuoteConfirmationDAO;

    /**
     * The {@link ThirdPartyDisbursementAuthorisationDAO} instance
     */
    @Autowired
    @Qualifier("thirdPartyDisbursementAuthorisationDAO")
    private ThirdPartyDisbursementAuthorisationDAO thirdPartyDisbursementAuthorisationDAO;

    /**
     * The {@link TransactionDAO} instance
     */
    @Autowired
    @Qualifier("transactionDAO")
    private TransactionDAO transactionDAO;

    @Override
    public void releaseBatch(DisbursementBatchDTO batch) {

        List<Long> disbursementIdList = new ArrayList<Long>();
        for (DisbursementBatchLineDTO t : batch.getTransactions()) {
            disbursementIdList.add(t.getDisbursementId());
        }

        disbursementDAO.updateStatus(disbursementIdList, DisbursementStatusEnum.Available);
    }

    /**
     * Release the disbursement batch's items
     * 
     * @param disbursementBatch
     *            the disbursement batch
     */
    private void releaseBatch(DisbursementBatch disbursementBatch) {

        List<Long> disbursementIdList = new ArrayList<Long>();
        for (DisbursementBatchLine t : disbursementBatch.getDisbursementBatchLines()) {
            disbursementIdList.add(t.getDisbursementId());
        }

        disbursementDAO.updateStatus(disbursementIdList, DisbursementStatusEnum.Available);
    }

    @Override
    public void setSystemBankAccount(Long batchId, Long systemBankAccountId) {
        if (batchId != null && batchId > 0) {
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);

            if (disbursementBatch == null) {
                throw new AccountingBusinessException("error.db.notFound", "Disbursement", batchId);
            } else {
                disbursementBatch.setSystemBankAccountId(systemBankAccountId);
                batchDAO.merge(disbursementBatch);
            }
        }
    }

    @Override
    public List<SettlementDischargeConfirmationDTO> fetchListSettlementDischargeConfirmation(Long disbursementId) {
        return fetchListSettlementConfirmation(disbursementId, SettlementDischargeConfirmationDTO.class,
                settlementDischargeConfirmationDAO);
    }

    @Override
    public SettlementDischargeConfirmationDTO fetchSettlementDischargeConfirmation_current(Long disbursementId) {
        return fetchSettlementConfirmation_current(disbursementId, SettlementDischargeConfirmationDTO.class,
                settlementDischargeConfirmationDAO);
    }

    @Override
    public Long createSettlementDischargeConfirmation(Long disbursementId,
            SettlementDischargeConfirmationDTO settlementDischargeConfirmation) {
        return createDisbursementDocument(disbursementId, settlementDischargeConfirmation,
                SettlementDischargeConfirmation.class, settlementDischargeConfirmationDAO);
    }

    @Override
    public void updateSettlementDischargeConfirmation(
            SettlementDischargeConfirmationDTO settlementDischargeConfirmation) {
        updateDisbursementDocument(settlementDischargeConfirmation, SettlementDischargeConfirmation.class,
                settlementDischargeConfirmationDAO);
    }

    @Override
    public List<SettlementQuoteConfirmationDTO> fetchListSettlementQuoteConfirmation(Long disbursementId) {
        return fetchListSettlementConfirmation(disbursementId, SettlementQuoteConfirmationDTO.class,
                settlementQuoteConfirmationDAO);
    }

    @Override
    public SettlementQuoteConfirmationDTO fetchSettlementQuoteConfirmation_current(Long disbursementId) {
        SettlementQuoteConfirmationDTO settlementQuoteConfirmationDTO = fetchSettlementConfirmation_current(
                disbursementId, SettlementQuoteConfirmationDTO.class, settlementQuoteConfirmationDAO);

        if (settlementQuoteConfirmationDTO == null) {
            LOGGER.error("Unable to obtain settlement quote confirmation for disbursement : " + disbursementId);
            throw new AccountingBusinessException("business.disbursment.null");
        } else if (settlementQuoteConfirmationDTO.getExpiryDate() == null) {
            settlementQuoteConfirmationDTO.setExpiresWithin1Day(false);
        } else {
            settlementQuoteConfirmationDTO.setExpiresWithin1Day(settlementQuoteConfirmationDTO.getExpiryDate()
                    .isBefore(new LocalDate().plusDays(1)));
        }

        return settlementQuoteConfirmationDTO;
    }

    @Override
    public Long createSettlementQuoteConfirmation(Long disbursementId,
            SettlementQuoteConfirmationDTO settlementQuoteConfirmation) {
        return createDisbursementDocument(disbursementId, settlementQuoteConfirmation,
                SettlementQuoteConfirmation.class, settlementQuoteConfirmationDAO);
    }

    @Override
    public void updateSettlementQuoteConfirmation(Long disbursementId,
            SettlementQuoteConfirmationDTO settlementQuoteConfirmation) {

        if (settlementQuoteConfirmation.isValid()) {
            Long settlementQuoteConfirmationAmount = settlementQuoteConfirmation.getSettlementAmount();
            QuoteDisbursement sourceDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(
                    disbursementId);
            List<Disbursement> disbursements = daoLookup.getDisbursementDAO().fetchActiveByAccount(
                    sourceDisbursement.getAccountQuote().getAgreement().getAccount().getId());

            Long maxAmount = sourceDisbursement.getAmount();
            for (Disbursement disbursement : disbursements) {
                if (disbursement.getDisbursementType() != null
                        && !disbursement.getDisbursementType().equals(DisbursementTypeEnum.ThirdPartyManaged)) {
                    maxAmount += disbursement.getAmount();
                }
            }

            if (settlementQuoteConfirmationAmount > maxAmount) {
                throw new FlexiFinValidationException("validation.accounting.invalid.disbursements.amount");
            }
        }
        updateDisbursementDocument(settlementQuoteConfirmation, SettlementQuoteConfirmation.class,
                settlementQuoteConfirmationDAO);
    }

    // depositSlipReference

    @Override
    public DepositSlipReferenceDTO fetchDepositSlipReference(Long disbursementId) {
        try {
            List<DepositSlipReference> ents = depositSlipReferenceDAO.findByParentDisbursementId(disbursementId);

            if (ents == null || ents.size() == 0) {
                return new DepositSlipReferenceDTO();
            } else if (ents.size() > 1) {
                throw new AccountingBusinessException("business.depositslipreference.nonunique", disbursementId);
            }
            return mapper.map(ents.get(0), DepositSlipReferenceDTO.class);
        } catch (HibernateException exception) {
            throw new AccountingSystemException(exception, "system.db.fetch", disbursementId);
        }
    }

    @Override
    public Long createDepositSlipReference(Long disbursementId, DepositSlipReferenceDTO depositSlipReference) {
        if (fetchDepositSlipReference(disbursementId) != null) {
            deleteDepositSlipReference(disbursementId);
        }
        return createDisbursementDocument(disbursementId, depositSlipReference, DepositSlipReference.class,
                depositSlipReferenceDAO);
    }

    @Override
    public void updateDepositSlipReference(DepositSlipReferenceDTO depositSlipReferenceDTO) {
        updateDisbursementDocument(depositSlipReferenceDTO, DepositSlipReference.class, depositSlipReferenceDAO);
    }

    @Override
    public void deleteDepositSlipReference(Long depositSlipReferenceId) {
        try {
            DepositSlipReferenceDTO dto = fetchDepositSlipReference(depositSlipReferenceId);

            if (dto != null && dto.getId() != null) {
                DepositSlipReference ent = (DepositSlipReference) depositSlipReferenceDAO.findById(dto.getId());
                depositSlipReferenceDAO.delete(ent);
            }
        } catch (HibernateException he) {
            throw new AccountingSystemException("system.db.delete", depositSlipReferenceId);
        }
    }

    /**
     * #see {@link AccountingService#fetchThirdPartyDisbursementAuthorisation(Long)}
     */
    @Override
    public ThirdPartyDisbursementAuthorisationDTO fetchThirdPartyDisbursementAuthorisation(
            Long thirdPartyDisbursementAuthorisationId) {

        LoanApplicationClient loanApplicationClient = new LoanApplicationClient(UUID.randomUUID().toString());

        ThirdPartyDisbursementAuthorisation ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO
                .findById(thirdPartyDisbursementAuthorisationId);

        if (ent == null)
            return null;

        ThirdPartyDisbursementAuthorisationDTO dto = mapper.map(ent, ThirdPartyDisbursementAuthorisationDTO.class);

        dto.getDisbursement().setAgreementActionId(ent.getDisbursement().getAgreementAction().getId());
        // also populate quote disbursement using existing mapping code
        Long disbursementId = dto.getDisbursement().getId();

        Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(disbursementId);

        QuoteDisbursementDTO quoteDisbursementDTO = mapper.map(disbursement.getAgreementAction()
                .getQuoteDisbursement(), QuoteDisbursementDTO.class);
        dto.getDisbursement().setQuoteDisbursementId(quoteDisbursementDTO.getId());

        dto.setCurrentSettlementQuoteConfirmation(fetchSettlementQuoteConfirmation_current(quoteDisbursementDTO.getId()));
        dto.setCurrentSettlementDischargeConfirmation(fetchSettlementDischargeConfirmation_current(quoteDisbursementDTO
                .getId()));

        dto.setDepositSlipReference(fetchDepositSlipReference(quoteDisbursementDTO.getId()));

        dto.setAccountId(ent.getDisbursement().getAgreementAction().getAgreement().getAccount().getId());

        dto.setClientId(ent.getDisbursement().getAgreementAction().getAgreement().getPartyRoleId());
        dto.setLoanApplicationId(loanApplicationClient.fetchLoanApplicationIdByAccountId(dto.getAccountId()));

        return dto;
    }

    /**
     * #see
     * {@link AccountingService#createThirdPartyDisbursementAuthorisation(com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO)}
     */
    @Override
    public ThirdPartyDisbursementAuthorisationDTO createThirdPartyDisbursementAuthorisation(
            ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisation) {

        ThirdPartyDisbursementAuthorisation ent = mapper.map(thirdPartyDisbursementAuthorisation,
                ThirdPartyDisbursementAuthorisation.class);

        QuoteDisbursement quoteDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(
                ent.getDisbursement().getId());

        AgreementActionDisbursement agreementActionDisbursement = (AgreementActionDisbursement) daoLookup
                .getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());

        Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(
                agreementActionDisbursement.getDisbursementId());

        ent.setDisbursement(disbursement);
        ent.setLoanProductId(quoteDisbursement.getAccountQuote().getProductId());

        ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO.save(ent);

        thirdPartyDisbursementAuthorisation = mapper
                .map(ent, ThirdPartyDisbursementAuthorisationDTO.class);

        return thirdPartyDisbursementAuthorisation;
    }

    /**
     * #see
     * {@link AccountingService#updateThirdPartyDisbursementAuthorisation(com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO)}
     */
    @Override
    public ThirdPartyDisbursementAuthorisationDTO updateThirdPartyDisbursementAuthorisation(
            ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisation) {

        if (thirdPartyDisbursementAuthorisation.getId() == null) {
            // an ID is required for the update operation
            throw new AccountingSystemException("system.db.update");
        }

        // check that the ThirdPartyDisbursementAuthorisation exists first
        ThirdPartyDisbursementAuthorisation ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO
                .findById(thirdPartyDisbursementAuthorisation.getId());

        if (ent == null) {
            // ThirdPartyDisbursementAuthorisation does not exist
            throw new AccountingSystemException("system.db.entityNotFound",
                    "ThirdPartyDisbursementAuthorisation", thirdPartyDisbursementAuthorisation.getId());
        }

        ThirdPartyDisbursementAuthorisation updated = mapper.map(thirdPartyDisbursementAuthorisation,
                ThirdPartyDisbursementAuthorisation.class);

        try {
            updated = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO.merge(updated);
        } catch (HibernateException exception) {
            throw new AccountingSystemException(exception, "system.db.update",
                    thirdPartyDisbursementAuthorisation.getId());
        }

        thirdPartyDisbursementAuthorisation = mapper.map(updated,
                ThirdPartyDisbursementAuthorisationDTO.class);

        return thirdPartyDisbursementAuthorisation;
    }

    /**
     * #see
     * {@link AccountingService#deleteThirdPartyDisbursementAuthorisation(Long)}
     */
    @Override
    public void deleteThirdPartyDisbursementAuthorisation(Long thirdPartyDisbursementAuthorisationId) {

        ThirdPartyDisbursementAuthorisation ent = null;

        try {
            ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO
                    .findById(thirdPartyDisbursementAuthorisationId);
        } catch (HibernateException he) {
            throw new AccountingSystemException(he, "system.db.entityNotFound",
                    ThirdPartyDisbursementAuthorisation.class.getSimpleName(), thirdPartyDisbursementAuthorisationId);
        }
        try {
            if (ent != null) {
                thirdPartyDisbursementAuthorisationDAO.delete(ent);
            }
        } catch (HibernateException he) {
            throw new AccountingSystemException(he, "system.db.save",
                    ThirdPartyDisbursementAuthorisation.class.getSimpleName(), thirdPartyDisbursementAuthorisationId);
        }
    }

    @Override
    public void updateDisbursementStatus(Long disbursementId, DisbursementStatusEnum disbursementStatus) {
        Disbursement disbursement = (Disbursement) disbursementDAO.findById(disbursementId);
        if (disbursement == null) {
            throw new AccountingSystemException("db.notFound", "disbursement",
                    String.valueOf(disbursementId));
        }

        disbursement.setDisbursementStatus(disbursementStatus);
        disbursementDAO.merge(disbursement);
    }

    @Override
    public void updateDisbursementsStatus(List<Long> disbursementIds, DisbursementStatusEnum disbursementStatus) {
        disbursementDAO.updateStatus(disbursementIds, disbursementStatus);
    }

    @Override
    public void addTransactionToBatch(long transactionId) {
        try {
            DisbursementBatchLine disbursementBatchLine = (DisbursementBatchLine) transactionDAO
                    .findById(transactionId);

            if (disbursementBatchLine == null) {
                throw new AccountingBusinessException("validation.input.nullorempty",
                        "error.service.nullorempty");
            }

            // Set to batched
            disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Batched);

            transactionDAO.merge(disbursementBatchLine);
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.update", "error.service.update");
        }
    }

    @Override
    public void removeTransactionFromBatch(long transactionId) {
        try {
            DisbursementBatchLine disbursementBatchLine = (DisbursementBatchLine) transactionDAO
                    .findById(transactionId);

            if (disbursementBatchLine == null) {
                throw new AccountingBusinessException("validation.input.nullorempty",
                        "error.service.nullorempty");
            }
            // Set to removed
            disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Removed);

            transactionDAO.merge(disbursementBatchLine);
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.update", "error.service.update");
        }
    }

}
