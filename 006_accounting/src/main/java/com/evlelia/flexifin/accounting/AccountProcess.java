/*
 * Drives the lifecycle of an accounting agreement through DAOLookup and AgreementHelper.
 * createAgreement saves a new account in the Pending state with its agreement. Terms, actions and
 * queries are then validated and attached. initialise accepts only a Pending account, and activate
 * accepts only an Initialised one. trigger, the action methods and the query methods build an
 * AgreementHelper for a run date or post date and delegate the calculation to it, with Recorder
 * calculators always running before Transactor ones. Apart from this, the class marks stale,
 * near-zero accounts Inactive and checks that the partial interest rates add up.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.action.PaymentActionerArg;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementArg;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementBayportLegacy;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermPartial;
import com.evlelia.flexifin.accounting.domain.LegacyAccount;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.AgreementCalculatorEnum;
import com.evlelia.flexifin.accounting.enums.CalculatorTypeEnum;
import com.evlelia.flexifin.accounting.enums.InstalmentStrategy;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.SchedulerHelper;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.AgreementTypeEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * When called through a Spring proxy, every public method runs in a transaction on the accounting
 * transaction manager. Calls from one method of this class to another stay inside the caller's
 * transaction.
 */
@Transactional("accountingTransactionManager")
public class AccountProcess {

    private DAOLookup daoLookup;
    private DozerBeanMapper mapper;
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountProcess.class);

    public AccountProcess() {
    }

    /**
     * Supplies the DAO source that every method below depends on. The no-argument constructor
     * leaves it null.
     */
    public AccountProcess(DAOLookup daoLookup, DozerBeanMapper mapper) {
        this.daoLookup = daoLookup;
        this.mapper = mapper;
    }

    /**
     * Scheduled processing for one agreement. Any account that is not Active is skipped silently.
     * Otherwise the agreement's terms are run through the Recorder calculators first and then the
     * Transactor calculators.
     */
    public void trigger(SchedulerHelper schedulerHelper, Agreement agreement) {
        LOGGER.info("Entered into " + getClass().getCanonicalName() + ":trigger()");
        if (agreement.getAccount().getStatus() != AccountStatusEnum.Active) {
            return;
        }
        AgreementHelper agreementHelper = AgreementHelper.generate(schedulerHelper.getSchedulerInfo(), daoLookup, agreement, schedulerHelper.getRunDate());
        boolean haveTransactionsOccurred = false;
        // Both flags are worked out once, before either pass. The Recorder and Transactor passes
        // therefore see the same answer to two questions: did transactions occur on the account by
        // the run date, and did the base rate change on that day.
        if (daoLookup.getTxAccountDAO().haveAnyTransactionsOccurred(agreement.getAccount(), schedulerHelper.getRunDate())) {
            haveTransactionsOccurred = true;
        }
        boolean hasInterestRateChanged = false;
        if (daoLookup.getBaseRateDAO().hasInterestRateChanged(schedulerHelper.getRunDate().toLocalDate())) {
            hasInterestRateChanged = true;
        }
        List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreement);
        agreementHelper.triggerCalculator(agreementTermList, haveTransactionsOccurred, hasInterestRateChanged, agreementHelper.getAgreementInfo(), CalculatorTypeEnum.Recorder);
        agreementHelper.triggerCalculator(agreementTermList, haveTransactionsOccurred, hasInterestRateChanged, agreementHelper.getAgreementInfo(), CalculatorTypeEnum.Transactor);
    }

    /**
     * Loads the agreement by ID and delegates to the overload above, which reads the account
     * status before doing anything else.
     */
    public void trigger(SchedulerHelper schedulerHelper, long agreementId) {
        Agreement agreement = (Agreement) daoLookup.getAgreementDAO().findById(agreementId);
        trigger(schedulerHelper, agreement);
    }

    /**
     * Overload without a legacy account. It passes null, so no LegacyAccount is linked.
     */
    public Agreement createAgreement(String currencyCode, AgreementTypeEnum agreementType, Long employerId, Long partyRoleId, Long bankAccountId, Long outletId, AgreementCalculatorEnum calculatorEnum, DateTime initialisedDate, ActivationStrategyEnum activationStrategy, InstalmentStrategy instalmentStrategy, Long lendingTradingEntityId) {
        Agreement agreement = createAgreement(currencyCode, agreementType, employerId, partyRoleId, bankAccountId, outletId, calculatorEnum, initialisedDate, activationStrategy, instalmentStrategy, lendingTradingEntityId, null);
        return agreement;
    }

    public Agreement createAgreement(String currencyCode, AgreementTypeEnum agreementType, Long employerId, Long partyRoleId, Long bankAccountId, Long outletId, AgreementCalculatorEnum calculatorEnum, DateTime initialisedDate, ActivationStrategyEnum activationStrategy, InstalmentStrategy instalmentStrategy, Long lendingTradingEntityId, Long legacyAccountId) {
        // The currency code must be exactly three characters: "USD" passes and "US" throws. A null
        // code fails with NullPointerException before any check message is logged.
        if (currencyCode.length() != 3) {
            LOGGER.error("Unable to create account, invalid currency code : " + currencyCode);
            throw new AccountingBusinessException("accounting.invalid.currency.code", currencyCode);
        }
        // One timestamp is taken up front, so the account and the agreement get the same created
        // date when no initialised date is given.
        DateTime currentDate = AccountingContextHelper.now();
        Account account = new Account();
        if (initialisedDate == null) {
            account.setCreatedDate(currentDate);
        } else {
            account.setCreatedDate(initialisedDate);
        }
        account.setCurrencyCode(currencyCode);
        // Every new account starts Pending and not in arrears. Pending is the only status that
        // initialise accepts.
        account.setStatus(AccountStatusEnum.Pending);
        account.setInArrears(false);
        account.setEmployerId(employerId);
        account.setLendingTradingEntityId(lendingTradingEntityId);
        // The legacy link is set on both objects before the account is saved.
        if (legacyAccountId != null) {
            LegacyAccount legacyAccount = new LegacyAccount();
            legacyAccount.setLegacyAccountId(legacyAccountId);
            account.setLegacyAccount(legacyAccount);
            legacyAccount.setAccount(account);
        }
        // The account is saved before the calculator type is checked. Only one calculator case
        // builds an agreement object, and every other value reaches the exception below.
        daoLookup.getAccountDAO().save(account);
        Agreement agreement = null;
        // calculatorEnum must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (calculatorEnum) {
            case BayportLegacy:
                agreement = new AgreementBayportLegacy();
                break;
            // Other calculator types have no agreement implementation
            default:
                break;
        }
        if (agreement == null) {
            LOGGER.error("Agreement is null, unable to continue");
            throw new AccountingSystemException("accounting.invalid.agreement.type");
        }
        agreement.setAccount(account);
        agreement.setPartyRoleId(partyRoleId);
        agreement.setBankAccountId(bankAccountId);
        agreement.setOutletId(outletId);
        agreement.setType(agreementType);
        if (initialisedDate == null) {
            agreement.setCreatedDate(currentDate);
        } else {
            agreement.setCreatedDate(initialisedDate);
        }
        agreement.setActivationStrategy(activationStrategy);
        agreement.setInstalmentStrategy(instalmentStrategy);
        agreement.setEarlyPayment(false);
        daoLookup.getAgreementDAO().save(agreement);
        LOGGER.debug("Account successfully created ID: " + account.getId());
        return agreement;
    }

    /**
     * All four validator checks run before the term is attached. A check that throws therefore
     * leaves the agreement's term list unchanged. The type and length update runs after
     * saveOrUpdate, and the ID is read afterwards.
     */
    public Long addAgreementTerm(Agreement agreement, AgreementTerm agreementTerm) {
        Validator validator = ValidatorFactory.getValidatorImpl(daoLookup);
        validator.validateAgreementTerm(agreement, agreementTerm);
        validator.validateAccountsAndCharts(agreementTerm);
        validator.validateCurrency(agreementTerm);
        validator.validateProperties(agreementTerm);
        agreement.addAgreementTerm(agreementTerm);
        daoLookup.getAgreementTermDAO().saveOrUpdate(agreementTerm);
        AgreementHelper.updateAgreementTermTypeAndLength(agreementTerm);
        return agreementTerm.getId();
    }

    /**
     * Follows the same pattern as terms but runs only the accounts-and-charts check and the
     * properties check. There is no agreement-level validation.
     */
    public Long addAgreementAction(Agreement agreement, AgreementAction agreementAction) {
        Validator validator = ValidatorFactory.getValidatorImpl(daoLookup);
        validator.validateAccountsAndCharts(agreementAction);
        validator.validateProperties(agreementAction);
        agreement.addAgreementAction(agreementAction);
        daoLookup.getAgreementActionDAO().saveOrUpdate(agreementAction);
        return agreementAction.getId();
    }

    /**
     * Queries get only the properties check before they are attached and saved.
     */
    public Long addAgreementQuery(Agreement agreement, AgreementQuery agreementQuery) {
        Validator validator = ValidatorFactory.getValidatorImpl(daoLookup);
        validator.validateProperties(agreementQuery);
        agreement.addAgreementQuery(agreementQuery);
        daoLookup.getAgreementQueryDAO().saveOrUpdate(agreementQuery);
        return agreementQuery.getId();
    }

    public void initialise(Agreement agreement, DateTime runDate) {
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        initialise(agreementHelper, runDate);
    }

    /**
     * Refuses any account that is not Pending. This class never sets Initialised itself, but
     * activate requires that status. Validation is called on the same agreement info before the
     * helper initialises it.
     */
    public void initialise(AgreementHelper agreementHelper, DateTime runDate) {
        if (agreementHelper.getAgreementInfo().agreement.getAccount().getStatus() != AccountStatusEnum.Pending) {
            LOGGER.error("Account " + agreementHelper.getAgreementInfo().agreement.getAccount().getId() + " is not pending, unable to initialise");
            throw new AccountingBusinessException("accounting.account.not.pending", agreementHelper.getAgreementInfo().agreement.getAccount().getId());
        }
        agreementHelper.validate(agreementHelper.getAgreementInfo());
        agreementHelper.initialise(runDate, agreementHelper.getAgreementInfo());
    }

    public void activate(Agreement agreement, DateTime runDate) {
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        activate(agreementHelper, runDate);
    }

    /**
     * Throws unless the account is Initialised. It then activates the Recorder calculators before
     * the Transactor ones, the same order that trigger uses.
     */
    public void activate(AgreementHelper agreementHelper, DateTime runDate) {
        if (agreementHelper.getAgreementInfo().agreement.getAccount().getStatus() != AccountStatusEnum.Initialised) {
            throw new AccountingBusinessException("error.account.not_initialised", agreementHelper.getAgreementInfo().agreement.getAccount().getId());
        }
        agreementHelper.activate(runDate, agreementHelper.getAgreementInfo(), CalculatorTypeEnum.Recorder);
        agreementHelper.activate(runDate, agreementHelper.getAgreementInfo(), CalculatorTypeEnum.Transactor);
    }

    /**
     * The helper is built before the status check. For any account that is not Active the result
     * is 0, and a caller cannot tell that apart from a refinance amount of zero.
     */
    public long queryRefinance(Agreement agreement, DateTime runDate) {
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        if (agreementHelper.getAgreementInfo().agreement.getAccount().getStatus() != AccountStatusEnum.Active) {
            return 0;
        }
        return agreementHelper.queryRefinance(agreementHelper.getAgreementInfo());
    }

    public long queryCollectible(Agreement agreement, DateTime runDate) {
        return 0;
    }

    /**
     * Unlike initialise and activate, this method checks no account status before it delegates.
     */
    public void actionDisburse(Agreement agreement, DateTime runDate, DisbursementArg arg) {
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        agreementHelper.actionDisburse(runDate, agreementHelper.getAgreementInfo(), arg);
    }

    /**
     * Resolves the account by ID. If none is found it throws a system exception instead of passing
     * null to the next overload.
     */
    public void actionPay(Long accountId, DateTime postDate, PaymentActionerArg arg) {
        Account account = (Account) daoLookup.getAccountDAO().findById(accountId);
        if (account == null) {
            throw new AccountingSystemException("error.db.notFound", "Account", accountId);
        }
        actionPay(account, postDate, arg);
    }

    /**
     * A system account has no agreement, so its payment goes to a system actioner built from the
     * argument alone. Any other account is resolved to its agreement.
     */
    public void actionPay(Account account, DateTime postDate, PaymentActionerArg arg) {
        if (account.isSystem()) {
            CalculatorFactory.generateSystemActioner(arg).execute(postDate, arg);
        } else {
            Agreement agreement = daoLookup.getAgreementDAO().fetchByAccount(account);
            actionPay(agreement, postDate, arg);
        }
    }

    /**
     * The post date is used both as the helper's run date and as the payment date.
     */
    public void actionPay(Agreement agreement, DateTime postDate, PaymentActionerArg arg) {
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, postDate);
        agreementHelper.actionPay(postDate, agreementHelper.getAgreementInfo(), arg);
    }

    /**
     * Unlike the other queries, this one passes the agreement and the run date to the helper
     * directly instead of the agreement info.
     */
    public long queryInstalment(Agreement agreement, DateTime runDate) {
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        return agreementHelper.queryInstalment(agreement, runDate);
    }

    /**
     * The cutoff is the run date minus inactivityInDays. For example, with 30 days the DAO looks
     * for accounts with no transactions for the 30 days before the run date. A negative count
     * moves the cutoff after the run date.
     */
    public List<TxAccount> findStaleAccounts(DateTime runDate, int inactivityInDays) {
        List<TxAccount> potentiallyInactiveAccounts = daoLookup.getTxAccountDAO().fetchAccountsWithNoTransactionsForDays(runDate.minusDays(inactivityInDays));
        return potentiallyInactiveAccounts;
    }

    /**
     * Both settings are read by name and parsed as integers. A missing or non-numeric value stops
     * the run before any account is changed.
     */
    public void markInactiveAccounts(DateTime runDate) {
        int inactivePeriod = Integer.parseInt(daoLookup.getConfigurationDAO().fetchByName(AccountDataConst.INACTIVITY_PERIOD_IN_DAYS).getValue());
        List<TxAccount> accounts = findStaleAccounts(runDate, inactivePeriod);
        int variance = Integer.parseInt(daoLookup.getConfigurationDAO().fetchByName(AccountDataConst.INACTIVITY_AMOUNT_VARIANCE).getValue());
        for (TxAccount txAccount : accounts) {
            // Check if balance in account is zero based on variance given in configuration
            if ((txAccount.getBalance() < variance) && (txAccount.getBalance() > -variance)) {
                Account account = txAccount.getAccount();
                // The status is stored on the linked Account, but the TxAccount is the object
                // passed to merge.
                account.setStatus(AccountStatusEnum.Inactive);
                daoLookup.getTxAccountDAO().merge(txAccount);
            }
        }
    }

    /**
     * Works in two passes. The first pass adds up the interest rates of every partial term. The
     * second requires each partial term's total interest rate to equal that sum. For example,
     * partial rates of 0.1 and 0.2 add up to 0.3, so a total of 0.3 passes and 0.31 throws. With
     * no partial terms, nothing is checked.
     */
    public void validateAgreement(Agreement agreement) {
        List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreement);
        BigDecimal sumOfPartialInterestRates = BigDecimal.ZERO;
        for (AgreementTerm agreementTerm : agreementTermList) {
            if (agreementTerm instanceof AgreementTermPartial) {
                sumOfPartialInterestRates = sumOfPartialInterestRates.add(BigDecimal.valueOf(((AgreementTermPartial) agreementTerm).getInterestRate()));
            }
        }
        for (AgreementTerm agreementTerm : agreementTermList) {
            if (agreementTerm instanceof AgreementTermPartial) {
                // Both sides are rounded to six decimals with HALF_UP before the comparison,
                // because BigDecimal.equals also compares scale: without rounding, 0.3 and
                // 0.300000 would not be equal.
                if (!(BigDecimal.valueOf(((AgreementTermPartial) agreementTerm).getTotalInterestRate())).setScale(6, RoundingMode.HALF_UP).equals((sumOfPartialInterestRates).setScale(6, RoundingMode.HALF_UP))) {
                    throw new AccountingBusinessException("accounting.agreement.partial.total.invalid", sumOfPartialInterestRates, ((AgreementTermPartial) agreementTerm).getTotalInterestRate());
                }
            }
        }
    }
}
