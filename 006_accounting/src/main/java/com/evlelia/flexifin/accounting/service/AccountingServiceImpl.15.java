package com.evlelia.flexifin.accounting.service;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsDefaultCalculator;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AccountRecencyHistory;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.enums.RecencyEnum;
import com.evlelia.flexifin.exception.ErrorMessage;
import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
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

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

    private DAOLookup daoLookup;

    @Autowired
    @Qualifier("disbursementDAO")
    private DisbursementDAO disbursementDAO;

    public List<QuoteDisbursementDTO> fetchNewlyAddedDisbursements(Long accountId) {
        boolean isThirdPartyInProgress = false;
        List<QuoteDisbursementDTO> disbursementsToLaunch = null;
        if(accountId != null) {
            AccountQuote quote = daoLookup.getAccountQuoteDAO().findByAccount((Account) daoLookup.getAccountDAO().findById(accountId));
            List<QuoteDisbursement> quoteDisbursementList = quote.getQuoteDisbursements();
            if(quoteDisbursementList != null && !quoteDisbursementList.isEmpty()) {
                for (QuoteDisbursement quoteDisbursement : quoteDisbursementList) {
                    if (quoteDisbursement.getRecipientType() == RecipientTypeEnum.ThirdParty
                            && quoteDisbursement.getQuoteDisbursementStatusEnum() != QuoteDisbursementStatusEnum.Complete) {
                        isThirdPartyInProgress = true;
                        break;
                    }
                }
                if (!isThirdPartyInProgress) {
                    disbursementsToLaunch = new ArrayList<>();
                    for (QuoteDisbursement quoteDisbursement : quoteDisbursementList) {
                        if (quoteDisbursement.getRecipientType() != RecipientTypeEnum.ThirdParty) {
                            if (quoteDisbursement.getDisbursementActionerId() != null) {
                                AgreementActionDisbursement agreementActionDisbursement =
                                        (AgreementActionDisbursement) daoLookup.getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());
                                Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
                                if (quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.Cash
                                        || quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.Cheque
                                        || quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.CashiersCheque) {
                                    if (disbursement.getDisbursementStatus() == DisbursementStatusEnum.Available) {
                                        disbursementsToLaunch.add(mapper.map(quoteDisbursement, QuoteDisbursementDTO.class));
                                    }
                                } else if (quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.EFT) {
                                    if (disbursement.getDisbursementStatus() == DisbursementStatusEnum.Hold) {
                                        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
                                        disbursementDAO.merge(disbursement);
                                    }
                                }
                            }
                        }
                    }
                }

                return disbursementsToLaunch;
            }

        }
        return disbursementsToLaunch;
    }

    public void updateDisbursementQuoteStatus(Long quoteDisbursementId, QuoteDisbursementStatusEnum quoteDisbursementStatusEnum){
        daoLookup.getQuoteDisbursementDAO().updateQuoteDisbursementStatusById(quoteDisbursementId, quoteDisbursementStatusEnum);
    }

    @Override
    public void updateAccountsRecencyForEmployerPeriod(Long employerPeriodID) {
        EmployerPeriod period = (EmployerPeriod) daoLookup.getEmployerPeriodDAO().findById(employerPeriodID);
        Long employerId = period.getPartyRoleId();
        List<Long> accountIds = daoLookup.getAccountDAO().findActiveAccountIdsForEmployer(employerId);
        Agreement agreement = null;
        for (Long accountId: accountIds) {
            try {
                updateRecencyForAccount(period, accountId);
            } catch (AccountingValidationException ave) {
                LOGGER.error("Exception while updating Recency for account : "+ accountId +",  : "+ave.getMessage(), ave );
            }
        }

        //Now trigger collection process for the Employer
        triggerCollectionsJobForEmployer(employerId);

    }

    private void updateRecencyForAccount(EmployerPeriod period, Long accountId){
        LocalDate currentDate = new LocalDate();
        Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(accountId);
        if (agreement != null) {
            RecencyEnum recency = null;
            if(agreement.getFirstInstalmentDueDate() == null){
                throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("'First Instalment Due Date' can not be NULL ", "agreementId : "+agreement.getId()+" AccountID : "+ agreement.getAccount().getId())));
            }
            if (currentDate.isBefore(agreement.getFirstInstalmentDueDate())) {
                //Agreement is in GraceTem, thus STANDARD_PERFORMING
                recency = RecencyEnum.STANDARD_PERFORMING;
            } else {
                int monthsFromLastPaymentReceived = 0;
                TxLine txLine = daoLookup.getTxLineDAO().fetchLastPaymentReceivedForAgreement(agreement.getId());
                if (txLine != null) {
                    if (txLine.getTransactionDate() != null) {
                        monthsFromLastPaymentReceived = (currentDate.getYear() - txLine.getTransactionDate().getYear()) * 12
                                + currentDate.getMonthOfYear() - txLine.getTransactionDate().getMonthOfYear();
                    }
                } else {
                    //NOTE: If no payment received  then use First Instalment Due Date to check the latetness.
                    monthsFromLastPaymentReceived = (currentDate.getYear() - agreement.getFirstInstalmentDueDate().getYear()) * 12
                            + currentDate.getMonthOfYear() - agreement.getFirstInstalmentDueDate().getMonthOfYear();
                }

                if (monthsFromLastPaymentReceived == 0) {
                    recency = RecencyEnum.STANDARD_PERFORMING; // 0 months
                } else if (monthsFromLastPaymentReceived > 0 && monthsFromLastPaymentReceived < 3) {
                    recency = RecencyEnum.PERFORMING_ACTIVE; // 1-2 months
                } else if (monthsFromLastPaymentReceived >= 3 && monthsFromLastPaymentReceived <= 4) {
                    recency = RecencyEnum.LATE_PERFORMING_ACTIVE; // between 3 and 4 months
                } else {
                    recency = RecencyEnum.NON_PERFORMING_ACTIVE; // 5 months or more
                }
            }

            AccountRecencyHistory accountRecencyHistory = new AccountRecencyHistory();
            accountRecencyHistory.setAccount(agreement.getAccount());
            accountRecencyHistory.setEmployerPeriod(period);
            accountRecencyHistory.setRecency(recency);
            accountRecencyHistory.setRecencyDate(currentDate);
            daoLookup.getAccountRecencyHistoryDAO().save(accountRecencyHistory);
        }
    }

    private LocalDate checkIsInArrearsAndFetchArrearsDate(Agreement agreement, LocalDate runDate) {
        LocalDate arrearsDate = null;
        boolean inArrears = false;
        List<TxInstalment> instalments = daoLookup.getTxInstalmentDAO().fetchUnpaidInstalments(agreement, runDate);
        if(instalments.size() > 0) {
            Configuration conf = AccountingContextHelper.getDAOLookup().getConfigurationDAO().fetchByName("arrears_threshold_in_cents");
            if(conf!=null && conf.getValue() != null){
                try {
                    Long variance = Long.parseLong(conf.getValue());
                    Long arrearsPrincipal = 0L;
                    List<AgreementTermArrears> agreementTermArrearsList = daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreement);
                    AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate.toDateTimeAtStartOfDay());
                    for (AgreementTermArrears agreementTermArrears : agreementTermArrearsList) {
                        ArrearsDefaultCalculator arrearsDefaultCalculator = (ArrearsDefaultCalculator) CalculatorFactory.generateCalculator(agreementTermArrears, agreementHelper.getAgreementInfo());
                        arrearsPrincipal = arrearsDefaultCalculator.calculateArrearsPrincipal(runDate);
                    }
                    if (arrearsPrincipal > variance) {
                        inArrears = true;
                    }
                } catch (Exception ex) {
                    throw new AccountingBusinessException(ex, "failed.load.properties","accountingProperties");
                }
            }else{
                inArrears = true;
            }
            if(inArrears) {
                for (TxInstalment txInstalment : instalments) {
                    if ((arrearsDate == null) || (arrearsDate.isAfter(txInstalment.getEffectiveDate()))) {
                        arrearsDate = txInstalment.getEffectiveDate();
                    }
                }
            }
        }
        return arrearsDate;
    }

    private void updateArrearsDate(Agreement agreement, LocalDate arrearsDate) {
        //check if we have arrears but no account.arrearsDate
        if (arrearsDate != null && agreement.getAccount().getArrearsDate() == null) {
            //set account.arrearsDate
            agreement.getAccount().setArrearsDate(arrearsDate);
            //check if we have no arrears but an account.arrearsDate
        } else if (arrearsDate == null && agreement.getAccount().getArrearsDate() != null) {
            //clear out the account.arrearsDate
            agreement.getAccount().setArrearsDate(null);
        }
        daoLookup.getAccountDAO().update(agreement.getAccount());
    }
}
