package com.evlelia.flexifin.accounting.service;
import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.AccountModification;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementActioner;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.ThirdPartyDisbursementAuthorisationDAO;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.Breakdown;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.QuoteCostDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

    @Autowired
    @Qualifier("accountingDozerMapper")
    private DozerBeanMapper mapper;

    private DAOLookup daoLookup;

    private AccountProcess accountProcess;

    @Autowired
    @Qualifier("thirdPartyDisbursementAuthorisationDAO")
    private ThirdPartyDisbursementAuthorisationDAO thirdPartyDisbursementAuthorisationDAO;

    private AccountQuoteDTO removeDisbursement(AccountQuote accountQuote, QuoteDisbursementDTO quoteDisbursement, Boolean setCanDelete, Long processDisbursement) {
        QuoteDisbursement disbursement = daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursement.getId());
        disableAssociatedAccountingAction(disbursement, Boolean.TRUE);
        accountQuote.remove(disbursement.getId());
        if (disbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty) && !accountQuote.containsThirdPartyDisbursement()) {
            QuoteDisbursement quoteDisbursementToRemove = null;
            for (QuoteDisbursement otherDisbursement : accountQuote.getQuoteDisbursements()) {
                if (otherDisbursement.getQuoteCosts() != null) {
                    for (QuoteCost cost : otherDisbursement.getQuoteCosts()) {
                        if (cost.getCostType().equals(CostTypeEnum.IAF)) {
                            quoteDisbursementToRemove = otherDisbursement;
                        }
                    }
                }
            }
            disableAssociatedAccountingAction(disbursement);
            if (quoteDisbursementToRemove != null) {
                accountQuote.remove(quoteDisbursementToRemove.getId());
                daoLookup.getQuoteDisbursementDAO().delete(quoteDisbursementToRemove);
            }
        }
        daoLookup.getQuoteDisbursementDAO().delete(disbursement);
        daoLookup.getAccountQuoteDAO().update(accountQuote);
        AccountQuoteDTO accountQuoteDTO = mapper.map(accountQuote, AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        return accountQuoteDTO;
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement, boolean deleteAssociatedCosts) {
        disableAssociatedAccountingAction(quoteDisbursement, deleteAssociatedCosts, false);
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement, boolean deleteAssociatedCosts, boolean remove) {
        Long actionId = quoteDisbursement.getDisbursementActionerId();
        DateTime runDate = new DateTime();
        disableActionId(quoteDisbursement.getAccountQuote(), actionId, runDate, remove);

        if (deleteAssociatedCosts) {
            for (QuoteCost cost : quoteDisbursement.getQuoteCosts()) {
                actionId = cost.getDisbursementActionerId();
                disableActionId(quoteDisbursement.getAccountQuote(), actionId, runDate, remove);
            }
        }
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement) {
        disableAssociatedAccountingAction(quoteDisbursement, false);
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement, Boolean remove) {
        disableAssociatedAccountingAction(quoteDisbursement, false, remove.booleanValue());
    }

    private void disableActionId(AccountQuote accountQuote, Long actionId, DateTime runDate) {
        disableActionId(accountQuote, actionId, runDate, false);
    }

    private void disableActionId(AccountQuote accountQuote, Long actionId, DateTime runDate, boolean remove) {
        if (actionId != null && actionId.longValue() != 0) {
            AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, accountQuote.getAgreement(), runDate);
            DisbursementActioner actioner = (DisbursementActioner) CalculatorFactory.generateActioner(daoLookup.getAgreementActionDAO().findById(actionId), agreementHelper.getAgreementInfo());
            actioner.disable(runDate, remove);
        }
    }

    private QuoteDisbursementDTO buildIAFDisbursement(AccountQuote quote, long iafAmount) {
        QuoteDisbursementDTO iaf = new QuoteDisbursementDTO();
        iaf.setAmount(0L);
        iaf.setPaymentMechanism(PaymentMechanismEnum.Cash);
        iaf.setRecipientType(RecipientTypeEnum.Account);

        QuoteCostDTO quoteCostDTO = new QuoteCostDTO();
        quoteCostDTO.setAmount(iafAmount);
        quoteCostDTO.setWaivable(false);
        quoteCostDTO.setWaived(false);
        quoteCostDTO.setCostType(CostTypeEnum.IAF);
        iaf.getQuoteCosts().add(quoteCostDTO);
        return iaf;
    }

    public AccountQuoteDTO waiveQuoteCost(long quoteCostId, Boolean setCanDelete, Long processDisbursement) {
        QuoteCost cost = (QuoteCost) daoLookup.getQuoteCostDAO().findById(quoteCostId);
        if (cost == null) {
            throw new FlexiFinSystemException("Invalid quote cost specified, quote cost with ID: " + quoteCostId + " does not exsist.");
        }
        AccountQuote accountQuote = cost.getQuoteDisbursement().getAccountQuote();
        QuoteDisbursement firstNonThirdParty = accountQuote.fetchFirstNonThirdParty();

        if (cost.getWaived()) {
            throw new FlexiFinValidationException("Cost is already waived");
        } else if (!cost.getWaivable()) {
            throw new FlexiFinSystemException("Cost is not waivable");
        } else if (firstNonThirdParty == null) {
            throw new FlexiFinValidationException("There are no non third party disbursements on the loan application on the loan, unable to unwaive the loan application");
        }
        cost.setWaived(true);
        this.daoLookup.getQuoteCostDAO().update(cost);

        disableActionId(accountQuote, cost.getDisbursementActionerId(), new DateTime());
        disableTerm(cost);

        AccountQuoteDTO accountQuoteDTO = mapper.map(accountQuote, AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }

        editQuoteDisbursement(firstNonThirdParty.getId(), (firstNonThirdParty.getAmount() + cost.getAmount()), null, false, processDisbursement);
        return accountQuoteDTO;
    }

    private void disableTerm(QuoteCost cost) {
        AgreementTerm term = (AgreementTerm) this.daoLookup.getAgreementTermDAO().findById(cost.getAgreementTermId());
        if (term != null) {
            AgreementHelper helper = AgreementHelper.generate(this.daoLookup, term.getAgreement(), new DateTime());
            CalculatorFactory.generateTransactor(term, helper.getAgreementInfo()).reverse();
        }
    }

    public AccountQuoteDTO unWaiveQuoteCost(long quoteCostId, Boolean setCanDelete, Long processDisbursement) {
        QuoteCost cost = (QuoteCost) this.daoLookup.getQuoteCostDAO().findById(quoteCostId);
        if (cost == null) {
            throw new FlexiFinSystemException("Invalid quote cost specified, quote cost with ID: " + quoteCostId + " does not exsist.");
        }
        AccountQuote quote = cost.getQuoteDisbursement().getAccountQuote();
        if (!(cost.getWaived())) {
            throw new FlexiFinValidationException("Cost is currently not waived!");
        }
        QuoteDisbursement firstNonThirdParty = quote.fetchFirstNonThirdParty();
        if (firstNonThirdParty == null) {
            throw new FlexiFinValidationException("There are no non third party disbursements on the account");
        }
        cost.setWaived(false);
        cost.setDisbursementActionerId(null);
        this.daoLookup.getQuoteCostDAO().update(cost);
        AccountQuoteDTO accountQuoteDTO = mapper.map(cost.getQuoteDisbursement().getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        editQuoteDisbursement(firstNonThirdParty.getId(), (firstNonThirdParty.getAmount() - cost.getAmount()), null, false, processDisbursement);
        return accountQuoteDTO;
    }

    public AccountQuoteDTO waiveBreakDown(long breakdownId, Boolean setCanDelete, Long processDisbursement) {
        Breakdown breakdown = (Breakdown) this.daoLookup.getBreakDownDAO().findById(breakdownId);
        if (breakdown == null) {
            throw new FlexiFinSystemException("Breakdown does not exsist. Unable to waive breakdown with id" + breakdownId);
        } else if (!breakdown.isWaivable()) {
            throw new FlexiFinSystemException("Breakdown : " + breakdownId + " is not waivable. Unable to waive breakdown");
        }
        breakdown.setWaived(true);
        this.daoLookup.getBreakDownDAO().merge(breakdown);
        QuoteCost quoteCost = breakdown.getQuoteCost();
        QuoteDisbursement quoteDisbursement = quoteCost.getQuoteDisbursement();
        quoteCost.setAmount(quoteCost.getAmount() - breakdown.getAmount());
        this.daoLookup.getQuoteCostDAO().update(quoteCost);
        AccountQuoteDTO accountQuoteDTO = mapper.map(breakdown.getQuoteCost().getQuoteDisbursement().getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        updateRefinanceLineWaiveStatus(true, quoteDisbursement);
        return accountQuoteDTO;
    }

    private void updateRefinanceLineWaiveStatus(boolean waive, QuoteDisbursement quoteDisbursement) {
        long totalAdminPortion = 0;
        if (quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.Refinance) {
            Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(quoteDisbursement.getPaymentResource());
            Refinance r = daoLookup.getRefinanceDAO().fetchLatestByAgreement(agreement);

            for (RefinanceLine rl : r.getLines()) {
                if (rl.getAgreementTerm() instanceof AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll || rl.getAgreementTerm() instanceof AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) {
                    if (rl.getPortionType() == PortionTypeEnum.Principal) {
                        totalAdminPortion += rl.getAmount();
                        rl.setWaived(waive);
                    }
                }
            }

            if (waive) {
                //subtract admin fee portion from refinance
                r.setAmount(r.getAmount() - totalAdminPortion);
            } else {
                //Add admin fee portion to refinance
                r.setAmount(r.getAmount() + totalAdminPortion);
            }

            daoLookup.getRefinanceDAO().merge(r);
        }
    }

    public AccountQuoteDTO unWaiveBreakDown(long breakdownId, Boolean setCanDelete, Long processDisbursement) {
        Breakdown breakdown = (Breakdown) this.daoLookup.getBreakDownDAO().findById(breakdownId);
        if (breakdown == null) {
            throw new FlexiFinSystemException("Breakdown does not exist. Unable to waive breakdown with id" + breakdownId);
        }
        breakdown.setWaived(false);
        this.daoLookup.getBreakDownDAO().merge(breakdown);
        QuoteCost quoteCost = breakdown.getQuoteCost();
        quoteCost.setAmount(quoteCost.getAmount() + breakdown.getAmount());
        this.daoLookup.getQuoteCostDAO().update(quoteCost);
        AccountQuoteDTO accountQuoteDTO = mapper.map(breakdown.getQuoteCost().getQuoteDisbursement().getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        QuoteDisbursement quoteDisbursement = quoteCost.getQuoteDisbursement();
        updateRefinanceLineWaiveStatus(false, quoteDisbursement);
        return accountQuoteDTO;
    }

    public AccountQuoteDTO editQuoteDisbursement(Long quoteDisbursementId, Long amount, String cashiersChequeHolderName, Boolean setCanDelete, Long processDisbursement) {
        return editQuoteDisbursement(quoteDisbursementId, amount, cashiersChequeHolderName, setCanDelete, processDisbursement, true);
    }

    public AccountQuoteDTO editQuoteDisbursement(Long quoteDisbursementId, Long amount, String cashiersChequeHolderName, Boolean setCanDelete, Long processDisbursement, boolean shouldDisableAssociatedAccountingAction) {
        QuoteDisbursement disbursement = this.daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
        if ((amount != null) && (shouldDisableAssociatedAccountingAction == true)) {
            disableAssociatedAccountingAction(disbursement, false);
            disbursement.setAmount(amount);
            disbursement.setDisbursementActionerId(null);
        }
        if ((cashiersChequeHolderName != null) && (cashiersChequeHolderName.length() != 0)) {
            disbursement.setCashiersChequeHoldersName(cashiersChequeHolderName);
        }
        this.daoLookup.getQuoteDisbursementDAO().update(disbursement);
        AccountQuoteDTO accountQuoteDTO = mapper.map(disbursement.getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        return accountQuoteDTO;
    }

    public AccountQuoteDTO updateCashiersChequeInfo(Long quoteDisbursementId, Long cityId, String cashiersChequeHolderName, Boolean setCanDelete, Long processDisbursement) {
        QuoteDisbursement disbursement = this.daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
        if ((cashiersChequeHolderName != null) && (cashiersChequeHolderName.length() != 0)) {
            disbursement.setCashiersChequeHoldersName(cashiersChequeHolderName);
        }
        if ((cityId != null) && (cityId.longValue() != 0)) {
            disbursement.setCashiersChequeCity(cityId);
        }
        this.daoLookup.getQuoteDisbursementDAO().merge(disbursement);
        AccountQuoteDTO accountQuoteDTO = mapper.map(disbursement.getAccountQuote(), AccountQuoteDTO.class);
        if ((setCanDelete != null) && (setCanDelete.booleanValue())) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        return accountQuoteDTO;
    }

    public void commitQuoteDisbursements(Long accountId) {
        commitQuoteDisbursements(accountId, null, null, false);
    }

    public void commitQuoteDisbursements(Long accountId, Long thirdpartyDisbursementAuthorisationId, Long disbursementQuoteId) {
        commitQuoteDisbursements(accountId, thirdpartyDisbursementAuthorisationId, disbursementQuoteId, false);
    }

    public void commitQuoteDisbursements(Long accountId, Long thirdPartyDisbursementAuthorisationId, Long disbursementQuoteId, boolean isTopUpDone) {

        boolean isRefinanceDisbursementPresent = false;
        AccountQuote quote = this.daoLookup.getAccountQuoteDAO().findByAgreement(this.daoLookup.getAgreementDAO().fetchByAccountId(accountId));

        List<QuoteDisbursement> refinanceQuoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().fetchQuoteDisbursementByAccountQuoteAndPaymentMechanism(quote, PaymentMechanismEnum.Refinance);
        if (null != refinanceQuoteDisbursement && !refinanceQuoteDisbursement.isEmpty() && refinanceQuoteDisbursement.size() > 0) {
            isRefinanceDisbursementPresent = true;
        }

        Long totalPrincipal = quote.getPrincipalAmount();
        Long totalDisbursements = 0L;
        for (QuoteDisbursement quoteDisbursement : quote.getQuoteDisbursements()) {
            totalDisbursements = totalDisbursements + quoteDisbursement.getAmount();
            for (QuoteCost quoteCost : quoteDisbursement.getQuoteCosts()) {
                if (!quoteCost.getWaived()) {
                    totalDisbursements = totalDisbursements + quoteCost.getAmount();
                }
            }
        }
        if (totalPrincipal.longValue() != totalDisbursements.longValue() && !isTopUpDone) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.accounting.invalid.disbursements.principal.inequal", new String[]{totalDisbursements.toString(), totalPrincipal.toString()})));
        }

        for (QuoteDisbursement quoteDisbursement : quote.getQuoteDisbursements()) {
            if (quoteDisbursement.getAccountId() == null) {
                quoteDisbursement.setAccountId(accountId);
            }
            if (quoteDisbursement.getDisbursementActionerId() != null && quoteDisbursement.getDisbursementActionerId().longValue() != 0) {
                // This is already disbursed. Skip this disbursement. 
                continue;
            }

            Disbursement disbursement = AccountModification.addQuoteDisbursement(quoteDisbursement, this.accountProcess, this.daoLookup, isRefinanceDisbursementPresent);
            if (thirdPartyDisbursementAuthorisationId != null
                    && disbursementQuoteId.equals(quoteDisbursement.getId())) {
                thirdPartyDisbursementAuthorisationDAO.updateDisbursement(thirdPartyDisbursementAuthorisationId, disbursement);
            }

        }
    }

    public QuoteDisbursementDTO findQuoteDisbursement(Long disbursementId) {
        QuoteDisbursement quoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().findById(disbursementId);
        return mapper.map(quoteDisbursement, QuoteDisbursementDTO.class);
    }

    public AccountQuoteDTO fetchQuoteDisbursementsForLoanApplication(Long loanApplicationId, Boolean setCanDelete, Long processDisbursement) {
        AccountQuote quote = this.daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
        if (quote != null) {
            AccountQuoteDTO accountQuoteDTO = mapper.map(quote, AccountQuoteDTO.class);
            if (setCanDelete != null && setCanDelete) {
                setCanDelete(accountQuoteDTO, processDisbursement);
            }
            return accountQuoteDTO;
        }
        return null;
    }

}
