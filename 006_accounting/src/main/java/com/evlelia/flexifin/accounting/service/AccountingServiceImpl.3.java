package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementArg;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementThirdPartyManagedActioner;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.dao.AccountQuoteDAO;
import com.evlelia.flexifin.accounting.dao.AgreementActionDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.BatchDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateDAO;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateSourcePropertyDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementReasonCodeDAO;
import com.evlelia.flexifin.accounting.dao.SettlementQuoteConfirmationDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplateSourceProperty;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.SettlementQuoteConfirmation;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.AgreementTermHelper;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateSourcePropertyDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.SourcePropertyTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.product.shared.ProductType;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

    @Autowired
    @Qualifier("accountingDozerMapper")
    private DozerBeanMapper mapper;

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

    private DAOLookup daoLookup;

    private AccountProcess accountProcess;


    @Autowired
    @Qualifier("accountQuoteDAO")
    private AccountQuoteDAO accountQuoteDAO;

    @Autowired
    @Qualifier("agreementActionDAO")
    private AgreementActionDAO agreementActionDAO;

    @Autowired
    @Qualifier("agreementDAO")
    private AgreementDAO agreementDAO;

    @Autowired
    @Qualifier("batchDAO")
    private BatchDAO batchDAO;

    @Autowired
    @Qualifier("deductionColumnTemplateDAO")
    private DeductionColumnTemplateDAO deductionColumnTemplateDAO;

    @Autowired
    @Qualifier("disbursementDAO")
    private DisbursementDAO disbursementDAO;

    @Autowired
    @Qualifier("disbursementReasonCodeDAO")
    private DisbursementReasonCodeDAO disbursementReasonCodeDAO;

    @Autowired
    @Qualifier("settlementQuoteConfirmationDAO")
    private SettlementQuoteConfirmationDAO settlementQuoteConfirmationDAO;

    @Autowired
    @Qualifier("deductionColumnTemplateSourcePropertyDAO")
    private DeductionColumnTemplateSourcePropertyDAO deductionColumnTemplateSourcePropertyDAO;


    @Override
    public List<DeductionColumnTemplateDTO> fetchListDeductionColumnTemplateByEmployerId(Long employerId) {
        try {
            List<DeductionColumnTemplateDTO> deductionColumnTemplateDTOList =
                    MapUtil.mapList(deductionColumnTemplateDAO.findByEmployerId(employerId), DeductionColumnTemplateDTO.class, mapper);
            for (DeductionColumnTemplateDTO deductionColumnTemplateDTO : deductionColumnTemplateDTOList) {
                List<DeductionColumnDescriptorDTO> columns = deductionColumnTemplateDTO.getColumns();
                if (columns != null && !columns.isEmpty()) {
                    for (DeductionColumnDescriptorDTO deductionColumnDescriptorDTO : columns) {
                        if (deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getSourcePropertyType().equals(SourcePropertyTypeEnum.Global)) {
                            DeductionColumnTemplateSourceProperty deductionColumnTemplateSourceProperty =   deductionColumnTemplateSourcePropertyDAO
                                    .findById(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getId());
                            deductionColumnDescriptorDTO.setDataFieldName(deductionColumnTemplateSourceProperty.getName());
                            deductionColumnDescriptorDTO.setDeductionColumnSourceProperty(mapper.map(deductionColumnTemplateSourceProperty, DeductionColumnTemplateSourcePropertyDTO.class));
                        }
                    }
                }
            }
            return deductionColumnTemplateDTOList;
        } catch (DataAccessException dae) {
            LOGGER.error("Fetch list {} failed", "DeductionColumnTemplate", dae);
            throw new FlexiFinSystemException("system.unexpected");
        } catch (MappingException me) {
            LOGGER.error("Fetch list {} mapping failed", "DeductionColumnTemplate", me);
            throw new FlexiFinSystemException("system.entityDtoMapping");
        }
    }

    @Override
    public DisbursementDTO fetchDisbursementById(Long disbursementId) {
        Disbursement disbursement = disbursementDAO.findById(disbursementId);
        return mapper.map(disbursement, DisbursementDTO.class);
    }

    @Override
    public void updateEFTDisbursementsStatus(List<Long> disbursementIds, DisbursementTypeEnum disbursementType) {
        // Not implemented.
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByAccount(Long accountId) {
        return packageDisbursements(disbursementDAO.fetchByAccount(accountId));
    }

    @Override
    public AccountQuoteDTO fetchQuoteDisbursementsByAccount(Long accountId) {
        AccountQuote quote = daoLookup.getAccountQuoteDAO().findByAccount(daoLookup.getAccountDAO().findById(accountId));
        return mapper.map(quote, AccountQuoteDTO.class);
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByAccountForReplacement(Long accountId) {
        return packageDisbursements(disbursementDAO.fetchActiveByAccountExclusive(accountId, DisbursementTypeEnum.Special));
    }

    @Override
    public List<DisbursementDTO> fetchAvailableDisbursementsByAccount(Long accountId) {
        return packageDisbursements(disbursementDAO.fetchActiveByAccount(accountId));
    }

    @Override
    public List<DisbursementDTO> fetchAvailableDisbursementsByThirdParty(Long beneficiaryPartyRoleId) {
        return packageDisbursements(disbursementDAO.fetchByThirdParty(beneficiaryPartyRoleId));
    }

    @Override
    public List<DisbursementDTO> fetchThirdPartyDisbursementsByAccountForReplacement(Long accountId) {
        return packageDisbursements(disbursementDAO.fetchActiveByAccountInclusive(accountId,
                DisbursementTypeEnum.ThirdPartyManaged));
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByAccountForReplacementExThirdParty(Long accountId) {
        return packageDisbursements(disbursementDAO.fetchActiveByAccountExclusive(accountId,
                DisbursementTypeEnum.ThirdPartyManaged, DisbursementTypeEnum.Special));
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByTypeAndStatus(DisbursementTypeEnum type,
                                                                   DisbursementStatusEnum status) {
        return packageDisbursements(disbursementDAO.fetchByTypeAndStatus(type, status));
    }

    @Override
    public void markDisbursementFailed(Long disbursementId, Long disbursementReasonCodeId, String reason) {
        Disbursement disbursement = disbursementDAO.findById(disbursementId);
        if (disbursement == null) {
            throw new AccountingSystemException("db.notFound", "disbursement", disbursementId);
        }
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Failed);
        disbursement.setPaymentFailed(true);
        disbursement.setReasonCode(disbursementReasonCodeDAO.findById(disbursementReasonCodeId));
        disbursement.setReason(reason);
        disbursementDAO.merge(disbursement);
    }

    @Override
    public List<DisbursementDTO> replaceDisbursements(Long accountId, List<Long> oldIds,
                                                      List<DisbursementDTO> disbursements) {
        LOGGER.debug("replaceDisbursements(Long, List<Long>, List<DisbursementDTO>) : start");
        Account account = daoLookup.getAccountDAO().findById(accountId);
        Agreement agreement = daoLookup.getAgreementDAO().fetchByAccount(account);
        if (account.isSystem()) {
            LOGGER.error("Error while trying to disburse to a system account - {}", accountId);
            throw new FlexiFinSystemException("disburse.system.account");
        }
        DateTime runDate = new DateTime();
        // validate that the amounts match
        LOGGER.debug(String.format("replaceDisbursements : validating that total of %d disbursement amounts match",
                disbursements.size()));
        List<Disbursement> disbursementList = disbursementDAO.findAllByIdList(oldIds);
        Long totalOld = 0l;
        Long totalNew = 0l;
        for (Disbursement d : disbursementList) {
            if (d.getDisbursementStatus() != DisbursementStatusEnum.Available) {
                throw new AccountingBusinessException("accounting.invalid.replacement.disbursement.status", d.getId(),
                        d.getDisbursementStatus());
            }
            LOGGER.debug(String.format("replaceDisbursements : adding disbursement %d with amount = %d",
                    d.getId(), d.getAmount()));
            totalOld += d.getAmount();
        }
        LOGGER.debug(String.format("replaceDisbursements : totalOld = %d", totalOld));
        for (DisbursementDTO d : disbursements) {
            totalNew += d.getAmount();
        }
        LOGGER.debug(String.format("replaceDisbursements : totalNew = %d", totalNew));
        if (!totalOld.equals(totalNew)) {
            // convert cents to whole units for the message
            if (totalOld != null && totalOld > 0) {
                totalOld = totalOld / 100;
            }
            if (totalNew != null && totalNew > 0) {
                totalNew = totalNew / 100;
            }
            throw new FlexiFinValidationException("validation.accounting.invalid.replacement.disbursements.amount",
                    new Object[]{totalOld, totalNew});
        }
        // get the agreement info
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        // disable all the old disbursements
        LOGGER.debug(String.format("replaceDisbursements : disabling %d old disbursements", disbursementList.size()));
        DisbursementActioner actioner = null;
        for (Disbursement d : disbursementList) {
            LOGGER.debug(String.format("replaceDisbursements : disabling disbursement %d for amount %d",
                    d.getId(), d.getAmount()));
            actioner = (DisbursementActioner) CalculatorFactory.generateActioner(d.getAgreementAction(),
                    agreementHelper.getAgreementInfo());
            actioner.disable(runDate);
        }
        LOGGER.debug(String.format("replaceDisbursements : adding %d new disbursements", disbursements.size()));
        Disbursement disbursement = null;
        AgreementAction agreementAction = null;
        List<Disbursement> newDisbursementList = new ArrayList<Disbursement>();
        for (DisbursementDTO disbursementDTO : disbursements) {
            LOGGER.debug(String.format("replaceDisbursements : adding disbursement of type %s with amount %d",
                    disbursementDTO.getDisbursementType(), disbursementDTO.getAmount()));
            if (disbursementDTO.getDisbursementType() != DisbursementTypeEnum.ThirdPartyManaged) {
                if (disbursementDTO.getUserReference() == null) {
                    disbursementDTO.setUserReference("user reference");
                }
                disbursementDTO.setBeneficiaryPartyRoleId(agreementHelper.getAgreementInfo().agreement.getPartyRoleId());
                if (disbursementDTO.getDisbursementType() == DisbursementTypeEnum.EFT) {
                    disbursementDTO.setBankAccountId(disbursementDTO.getOption().getId());
                } else if (disbursementDTO.getDisbursementType() == DisbursementTypeEnum.ThirdParty) {
                    disbursementDTO.setBeneficiaryPartyRoleId(disbursementDTO.getOption().getId());
                    disbursementDTO.setBankAccountId(1L);
                }
                AgreementTermHelper.addDisbursement(agreement, accountProcess, disbursementDTO);
                agreementAction = agreementActionDAO.findById(disbursementDTO.getAgreementActionId());
                // initialise the disbursement
                actioner = (DisbursementActioner) CalculatorFactory.generateActioner(agreementAction,
                        agreementHelper.getAgreementInfo());
                actioner.initialise(runDate);
                if (agreement.getActivationStrategy().equals(ActivationStrategyEnum.Immediate)) {
                    actioner.activate(runDate);
                }
                newDisbursementList.add(actioner.getDisbursement());
            } else {  // third party managed
                LOGGER.debug(String.format("replaceDisbursements : loading the previous disbursement of id = %d",
                        disbursementDTO.getId()));
                disbursement = disbursementDAO.findById(disbursementDTO.getId());
                // get the new amount and make a DTO out of the disbursement
                long amount = disbursementDTO.getAmount();
                disbursementDTO = mapper.map(disbursement, DisbursementDTO.class);
                LOGGER.debug(String.format("replaceDisbursements : setting amount = %d, user reference = %s, " +
                                "document reference = %s, expiry date = %s", amount,
                        disbursement.getAgreementAction().getUserReference(),
                        ((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction())
                                .getDocumentReference(),
                        ((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction())
                                .getExpiryDate().toString()));
                disbursementDTO.setAmount(amount);
                disbursementDTO.setUserReference(disbursement.getAgreementAction().getUserReference());
                disbursementDTO.setAgreementActionId(disbursement.getAgreementAction().getId());
                disbursementDTO.setDocumentReference(((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction()).
                        getDocumentReference());
                disbursementDTO.setExpiryDate(((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction()).
                        getExpiryDate());
                // add the disbursement
                LOGGER.debug("replaceDisbursements : adding the new disbursement");
                AgreementTermHelper.addDisbursement(agreement, accountProcess, disbursementDTO);
                // initialise and activate it
                agreementAction = agreementActionDAO.findById(disbursementDTO.getAgreementActionId());
                LOGGER.debug("replaceDisbursements : activating the disbursement");
                actioner = (DisbursementThirdPartyManagedActioner) CalculatorFactory.generateActioner(agreementAction,
                        agreementHelper.getAgreementInfo());
                actioner.initialise(runDate);
                if (agreement.getActivationStrategy().equals(ActivationStrategyEnum.Immediate)) {
                    actioner.activate(runDate);
                }
                newDisbursementList.add(actioner.getDisbursement());
                // point to the last settlement quote confirmation
                LOGGER.debug(
                        "replaceDisbursements : linking to the previous settlement quote confirmation");
                SettlementQuoteConfirmation sqc = null;
                List<SettlementQuoteConfirmation> ents = settlementQuoteConfirmationDAO.
                        findByParentDisbursementId(disbursement.getId());
                for (SettlementQuoteConfirmation ent : ents) {
                    if (ent.getConfirmedValidInvalid()) { // keep the latest confirmed one
                        if (sqc == null || ent.getConfirmationDateTime().isAfter(sqc.getConfirmationDateTime())) {
                            sqc = ent;
                        }
                    }
                }
                if (sqc == null) {
                    throw new AccountingBusinessException("accounting.settlement.quotation.not.found",
                            disbursement.getId());
                } else {
                    LOGGER.debug(String.format("replaceDisbursements : linking to settlement quote confirmation with document " +
                                    "reference = %s and expiry date = %s ", sqc.getDocumentReference(),
                            sqc.getExpiryDate().toString()));
                    settlementQuoteConfirmationDAO.merge(sqc);
                }
            }
        }
        LOGGER.debug("replaceDisbursements : end");
        return MapUtil.mapList(newDisbursementList, DisbursementDTO.class, mapper);
    }

    @Override
    public void reverseBatch(final DisbursementBatchDTO batch, final DateTime runDate) {
        if (batch.getTransactions().size() == 0) {
            return;
        }
        for (DisbursementBatchLineDTO t : batch.getTransactions()) {
            final long accountId = disbursementDAO.fetchAccountId(t.getDisbursementId());
            if (accountId == 0) {
                throw new AccountingBusinessException("error.db.notFound", "Disbursement", t.getDisbursementId());
            }
            final DisbursementArg arg = new DisbursementArg(t.getDisbursementId(),null);
            final Agreement agreement = agreementDAO.fetchByAccountId(accountId);
            accountProcess.actionDisburse(agreement, runDate, arg);
        }
    }


    @Override
    public DisbursementBatchDTO searchAndClaimDisbursements(final Long batchId, final String username, final PaymentMethodTypeEnum paymentMethod,
                                                            final DisbursementTypeEnum disbursementType, final ProductType productType,
                                                            final Long bankId, final Long outletId, final LocalDate startDate, final LocalDate endDate) {
        //if a batch is submitted, release/delete it firstly
        if (batchId != null && batchId > 0) {
            final DisbursementBatch disbursementBatch = batchDAO.findById(batchId);
            releaseBatch(disbursementBatch);
            batchDAO.delete(disbursementBatch);
        }

        if (disbursementType == null) {
            throw new AccountingBusinessException("accounting.search.missing.disbursement.type");
        }

        //search the disbursements and claim them
        List<Disbursement> disbursementList = searchAndClaimDisbursements(disbursementType, null, bankId, outletId, startDate, endDate);

        //if a product type is given, filter out disbursements of other product types
        List<Disbursement> disbursementListToRemove = new ArrayList<Disbursement>();
        List<Long> disbursementListToRemoveID = new ArrayList<Long>();
        if (productType != null) {
            for (Disbursement disbursement : disbursementList) {
                AccountQuote quote = accountQuoteDAO.findByAgreement(disbursement.getAgreementAction().getAgreement());
                LoanProductDTO dto = fetchProductById(quote);
                if (dto.getProductType() != productType) {
                    disbursementListToRemove.add(disbursement);
                    disbursementListToRemoveID.add(disbursement.getId());
                }
            }
        }

        //make disbursements that have been filtered out available again
        daoLookup.getDisbursementDAO().updateStatus(disbursementListToRemoveID, DisbursementStatusEnum.Available);
        //and drop them from the result
        disbursementList.removeAll(disbursementListToRemove);

        DisbursementBatchDTO batch = null;
        DisbursementTypeEnum batchType = DisbursementTypeEnum.valueOf(disbursementType.name());
        batch = createBatchInternal(username, null, productType, batchType, paymentMethod, disbursementList);
        return batch;
    }


    private synchronized List<Disbursement> searchAndClaimDisbursements(DisbursementTypeEnum disbursementType,
                                                                        Long beneficiaryPartyRoleId, final Long bankId,
                                                                        final Long outletId, final LocalDate startDate,
                                                                        final LocalDate endDate) {
        List<Disbursement> disbursementList = disbursementDAO.search(disbursementType, beneficiaryPartyRoleId,
                bankId, outletId, startDate, endDate);
        List<Long> disbursementIdList = new ArrayList<Long>();

        for (Disbursement d : disbursementList) {
            disbursementIdList.add(d.getId());
        }

        daoLookup.getDisbursementDAO().updateStatus(disbursementIdList, DisbursementStatusEnum.Claimed);

        return disbursementList;
    }


}
