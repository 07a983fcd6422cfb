/*
 * Turns a stored account quote and its loan application into a loan agreement, then validates,
 * initialises and activates it and returns the new account id. createAccount fetches the
 * application through a LoanApplicationClient and checks the client, employment and employer start
 * date. It then builds the account, principal, admin fees (including cheque fees found among quote
 * disbursement costs), disbursements, refinance, arrears, instalment and payment settings, and
 * passes them to createAndActivateAccount. Building partial-interest fees changes the shared
 * principal DTO, so the principal is built before the fee loop and its total rate is copied back
 * onto those fees afterwards. importAccount takes ready-made DTOs instead of a quote, runs a
 * similar sequence in a transaction and stores the first instalment due date afterwards.
 */
package com.evlelia.flexifin.accounting;

import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.Fee;
import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.enums.AgreementCalculatorEnum;
import com.evlelia.flexifin.accounting.enums.InstalmentStrategy;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.AgreementTermHelper;
import com.evlelia.flexifin.accounting.shared.dto.AccountDTO;
import com.evlelia.flexifin.accounting.shared.dto.AdminFeeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ArrearsDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.InstalmentDTO;
import com.evlelia.flexifin.accounting.shared.dto.ParticipatingRateDTO;
import com.evlelia.flexifin.accounting.shared.dto.PaymentDTO;
import com.evlelia.flexifin.accounting.shared.dto.PrincipalDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceDTO;
import com.evlelia.flexifin.accounting.shared.dto.ServiceFeeDTO;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.AdminFeeTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.AgreementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.CalculatedOnTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.FeeType;
import com.evlelia.flexifin.accounting.shared.enums.InstalmentTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.InterestRateType;
import com.evlelia.flexifin.accounting.shared.enums.ParticipatingRateType;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates and activates the account based on an account quote.
 */
public class AccountCreation {

    /**
     * Set only by the two constructors that receive a quote or quote id; createAccount fetches the
     * application through it, so it needs one of those constructors, while importAccount never
     * uses this client.
     */
    private LoanApplicationClient loanApplicationClient;

    /**
     * Supplies the DAOs for quotes, quote costs, agreements and configuration used by the builders
     * and by the final updates.
     */
    private DAOLookup daoLookup;

    /**
     * Quote the account is built from; most builder methods read it, and createAccount throws
     * before any work when it is null.
     */
    private AccountQuote accountQuote;

    /**
     * Runs the agreement lifecycle: agreement creation, then validate, initialise and activate;
     * the term helpers add each term through it.
     */
    private AccountProcess accountProcess;

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountCreation.class);

    /**
     * Leaves the quote and the loan application client unset, so only importAccount, whose inputs
     * arrive as DTOs, can be used on such an instance.
     */
    public AccountCreation(final DAOLookup daoLookup, final AccountProcess accountProcess) {
        this.daoLookup = daoLookup;
        this.accountProcess = accountProcess;
    }

    /**
     * Loads the quote through the quote DAO; if the lookup yields null, createAccount later throws
     * FlexiFinSystemException.
     */
    public AccountCreation(final DAOLookup daoLookup, final Long accountQuoteId, final AccountProcess accountProcess) {
        AccountQuote accountQuote = daoLookup.getAccountQuoteDAO().findById(accountQuoteId);
        this.daoLookup = daoLookup;
        this.accountQuote = accountQuote;
        this.accountProcess = accountProcess;
        // Each instance gets its own client name, the text LoanApplication_ followed by a freshly
        // generated random UUID.
        loanApplicationClient = new LoanApplicationClient(String.format("LoanApplication_%s", UUID.randomUUID().toString()));
    }

    /**
     * Same as the id-based constructor but takes a quote that is already loaded.
     */
    public AccountCreation(final DAOLookup daoLookup, final AccountQuote accountQuote, final AccountProcess accountProcess) {
        this.daoLookup = daoLookup;
        this.accountQuote = accountQuote;
        this.accountProcess = accountProcess;
        loanApplicationClient = new LoanApplicationClient(String.format("LoanApplication_%s", UUID.randomUUID().toString()));
    }

    /**
     * Uses the current date-time as the run date.
     */
    public Long createAccount() {
        return createAccount(new DateTime());
    }

    /**
     * Builds and activates the account for the quote as of runDate, writes the account id back to
     * the loan application and links the quote to its new agreement. Validation runs before any
     * DTO is built, so a bad application creates nothing.
     */
    public Long createAccount(final DateTime runDate) {
        if (accountQuote == null) {
            LOGGER.error("Account Quote null - unable to create account.");
            throw new FlexiFinSystemException("Account Quote can not be null");
        }

        // The application is fetched with the second argument TRUE; its client, employment, outlet
        // and lending trading entity are read further down.
        AccountApplicationDTO accountApplicationDTO = loanApplicationClient.fetchLoanApplication(accountQuote.getAccountApplicationId(), Boolean.TRUE);
        
        // A missing application aborts with a not-found error that carries the application id.
        if (accountApplicationDTO == null) {
            throw new AccountingSystemException("system.db.notFound", "loanApplication", accountQuote.getAccountApplicationId());
        }

        LOGGER.debug("Creating account for Application : " + accountApplicationDTO.getId());
        
        // Throws before any building starts if the client or employer data is missing or the
        // employer start date lies in the future.
        validateAccountApplication(accountApplicationDTO);
        
        AccountDTO account = buildAccountDTO(accountApplicationDTO);

        // The principal must exist before the fee loop, because Aval and Insurance fee builders
        // add their yearly rates to it.
        PrincipalDTO principalDTO = buildPrincipalDTO();

        List<AdminFeeDTO> adminFeeDTOList = new ArrayList<AdminFeeDTO>();

        // Each quote fee is mapped by its type; types without a case, and IAF fees on a quote with
        // no third-party disbursement, give null and are skipped. The whole fee list is passed so
        // a fee can read the rates of the quote's Aval and Insurance fees.
        for (Fee fee : accountQuote.getFees()) {
            AdminFeeDTO adminFeeDTO = buildAdminFeeDTO(fee, accountQuote.getFees(), principalDTO);
            if (adminFeeDTO != null) {
                adminFeeDTOList.add(adminFeeDTO);
            }
        }

        // Runs only after every fee is built, so Aval and Insurance fees receive the principal's
        // total yearly rate as it stands after all partial-interest rates were added in the loop
        // above.
        for (AdminFeeDTO adminFeeDTO : adminFeeDTOList) {
            if (adminFeeDTO.getAdminFeeType() == AdminFeeTypeEnum.FixedTermPartialInterestPayrollAval
                    || adminFeeDTO.getAdminFeeType() == AdminFeeTypeEnum.FixedTermPartialInterestPayrollInsurance) {
                adminFeeDTO.setTotalInterestRatePerYear(principalDTO.getTotalInterestRatePerYear());
            }
        }

        // Cheque fees are costs on quote disbursements, not quote fees; each one is marked
        // waivable on the quote cost and added as an admin fee that keeps the cost id, so its
        // agreement term can later be linked back to the cost.
        for (QuoteDisbursement disbursement : accountQuote.getQuoteDisbursements()) {
            for (QuoteCost cost : disbursement.getQuoteCosts()) {
                if (cost.getCostType().equals(CostTypeEnum.ChequeFee)) {
                    cost.setWaivable(true);
                    adminFeeDTOList.add(buildChequeFee(cost));
                }
            }
        }

        // Disbursement DTOs are derived from both the application and the quote.
        List<DisbursementDTO> disbursementDTOList = DisbursementFactory.buildDisbursementDTOList(accountApplicationDTO, accountQuote); 

        RefinanceDTO refinanceDTO = buildRefinanceDTO();

        // Null when the quote has no supported arrears type, and then no arrears term is added.
        ArrearsDTO arrearsDTO = buildArrearsDTO();

        InstalmentDTO instalmentDTO = buildInstalmentDTO();

        PaymentDTO paymentDTO = buildPaymentDTO();
        
        // Service fees are passed as null, so no service-fee terms are added on this path.
        Long accountId = createAndActivateAccount(account, principalDTO, adminFeeDTOList, null, disbursementDTOList, 
                refinanceDTO, arrearsDTO, instalmentDTO, paymentDTO, runDate);
        
        LOGGER.debug("Updating masterdata with account number for application : " + accountQuote.getAccountApplicationId() + " Account : " + accountId);

        // The account id exists only after activation, so the application is updated at this
        // point.
        loanApplicationClient.setAccountId(accountQuote.getAccountApplicationId(), accountId);

        // The agreement is looked up by the new account id and stored on the quote, which is then
        // merged so the quote refers to its agreement.
        accountQuote.setAgreement(daoLookup.getAgreementDAO().fetchByAccountId(accountId));
        daoLookup.getAccountQuoteDAO().merge(accountQuote);

        return accountId;
    }

    /**
     * Imports an account without a legacy account id by delegating to the full overload.
     */
    @Transactional("accountingTransactionManager")
    public Long importAccount(DateTime runDate, AccountDTO accountDTO, PrincipalDTO principalDTO,
            List<AdminFeeDTO> adminFeeDTOList, List<DisbursementDTO> disbursementDTOList,
            RefinanceDTO refinanceDTO, ArrearsDTO arrearsDTO, LocalDate firstInstalmentDueDate) {
        Long accountId = importAccount(runDate, accountDTO, principalDTO, adminFeeDTOList, disbursementDTOList,
                refinanceDTO, arrearsDTO, firstInstalmentDueDate, null);
        return accountId;
    }

    /**
     * Builds, validates, initialises and activates an agreement from caller-supplied DTOs inside
     * the accounting transaction and returns the account id. Instalment and payment settings are
     * fixed here, not taken from the caller. Admin fees receive the principal term id but, unlike
     * createAndActivateAccount, no quote-cost link, and no service fees are added.
     */
    @Transactional("accountingTransactionManager")
    public Long importAccount(DateTime runDate, AccountDTO accountDTO, PrincipalDTO principalDTO,
            List<AdminFeeDTO> adminFeeDTOList, List<DisbursementDTO> disbursementDTOList,
            RefinanceDTO refinanceDTO, ArrearsDTO arrearsDTO, LocalDate firstInstalmentDueDate, Long legacyAccountId) {

        // Only accountDTO is checked before the agreement is created; the principal and
        // disbursement list are checked after createAgreement has already run.
        if (accountDTO == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.parameter.not.null", "accountDTO")));
        }

        Long principalTermId = 0L;

        // create the agreement
        Agreement agreement = accountProcess.createAgreement(accountDTO.getCurrencyCode(), accountDTO.getAgreementType(),
                accountDTO.getEmployerId(), accountDTO.getPartyRoleId(), accountDTO.getBankId(), accountDTO.getOutletId(), AgreementCalculatorEnum.BayportLegacy, runDate,
                accountDTO.getActivationStrategy(), InstalmentStrategy.TWO_MONTH_BREAK,
                accountDTO.getLendingTradingEntityId(), legacyAccountId);

        // add the principal
        if (principalDTO == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.parameter.not.null", "principalDTO")));
        }
        if (disbursementDTOList == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.parameter.not.null", "disbursementDTOList")));
        }

        // The returned principal term id is stamped on each admin fee below so every fee term
        // refers to this principal term.
        principalTermId = AgreementTermHelper.addPrincipal(agreement, accountProcess, principalDTO, accountDTO.getTermType(),
                accountDTO.getTerm());

        // add admin fees
        if (adminFeeDTOList != null) {
            // A null fee list is allowed and adds no fee terms.
            for (AdminFeeDTO adminFee : adminFeeDTOList) {
                adminFee.setPrincipalTermId(principalTermId);
                AgreementTermHelper.addAdminFee(agreement, accountProcess, adminFee, accountDTO.getTermType(), accountDTO.getTerm());
            }
        }
        
        // add disbursements
        List<Long> disbursementActionIdList = new ArrayList<Long>();
        // Adds one disbursement term per DTO; an empty list adds none.
        for (DisbursementDTO disbursement : disbursementDTOList) {
            disbursementActionIdList.add(AgreementTermHelper.addDisbursement(agreement, accountProcess, disbursement));
        }
        
        // add refinance if necessary
        if (refinanceDTO != null) {
            // Refinance and arrears terms are optional; a null DTO skips the term.
            AgreementTermHelper.addRefinance(agreement, accountProcess, refinanceDTO);
        }

        // add arrears
        if (arrearsDTO != null) {
            AgreementTermHelper.addArrears(agreement, accountProcess, arrearsDTO, accountDTO.getTermType(), accountDTO.getTerm());
        }

        // add instalments
        InstalmentDTO instalmentDTO = new InstalmentDTO();
        // Instalments are fixed to payroll collection with effective day 31, the same values
        // buildInstalmentDTO gives createAccount.
        instalmentDTO.setInstalmentType(InstalmentTypeEnum.Payroll);
        instalmentDTO.setEffectiveDay(31);

        AgreementTermHelper.addInstalment(agreement, accountProcess, instalmentDTO, accountDTO.getTermType(), accountDTO.getTerm());

        // add payment apportionment
        PaymentDTO paymentDTO = new PaymentDTO();
        // Same apportionment setting that buildPaymentDTO uses: oldestFirst false.
        paymentDTO.setOldestFirst(false);

        AgreementTermHelper.addPayment(agreement, accountProcess, paymentDTO);

        // validate and activate agreement
        accountProcess.validateAgreement(agreement);
        // The AgreementHelper is generated from the DAO lookup held by AccountingContextHelper,
        // not from this instance's daoLookup, and it, rather than the agreement, is passed to
        // initialise and activate.
        AgreementHelper agreementHelper = AgreementHelper.generate(AccountingContextHelper.getDAOLookup(), agreement, runDate);

        // initialise has to run before activate, with the same helper and run date.
        accountProcess.initialise(agreementHelper, runDate);
        accountProcess.activate(agreementHelper, runDate);

        // reload the agreement and store the first instalment due date on it
        agreement = daoLookup.getAgreementDAO().findById(agreement.getId());
        // The agreement is reloaded by id after activation, and the caller's first instalment due
        // date is set on that reloaded entity and merged.
        agreement.setFirstInstalmentDueDate(firstInstalmentDueDate);
        daoLookup.getAgreementDAO().merge(agreement);

        // The account id is read from the reloaded agreement.
        return agreement.getAccount().getId();
    }

    /**
     * Requires an arrears rate whenever an arrears type is set, throwing a validation error that
     * names the quote id otherwise.
     */
    private void validateAccountQuote(AccountQuote accountQuote) {
        if (accountQuote.getArrearsType() != null) {
            if (accountQuote.getArrearsRate() == null)
                throw new AccountingValidationException(Sets.newHashSet(
                        new ErrorMessage("validation.account.arrears.rate.invalid", accountQuote.getId().toString())));
        }
    }

    /**
     * Checks the application's client, its employment and the effective employer, throwing a
     * validation exception with the application id, and the client id where known, at the first
     * problem found.
     */
    private void validateAccountApplication(AccountApplicationDTO accountApplicationDTO) {
        PayrollDeductionClientDTO payrollDeductionClientDTO = accountApplicationDTO.getClient();
        if (payrollDeductionClientDTO == null) {
            LOGGER.error("Invalid payroll deduction client, unable to create account");
            throw new AccountingValidationException(Sets.newHashSet(
                    new ErrorMessage("validation.loan.application.client.invalid", accountApplicationDTO.getId().toString())));
        }

        EmploymentDTO employmentDTO = accountApplicationDTO.getEmployment();
        if (employmentDTO == null) {
            LOGGER.error("Invalid employer, unable to create account");
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.loan.application.client.employer.invalid",
                    accountApplicationDTO.getId().toString(), payrollDeductionClientDTO.getId().toString())));
        }
        
        EmployerLookupDTO employerLookupDTO = null;
        // The division employer is preferred when it exists and has an id; otherwise the top-level
        // employer lookup is used. fetchEmployerIdFromEmployment applies the same rule when
        // picking the employer id.
        if (employmentDTO.getEmployerLookup().getDivisionEmployerLookup() != null && employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId() != null) {
            employerLookupDTO = employmentDTO.getEmployerLookup().getDivisionEmployerLookup();
        } else {
            employerLookupDTO = employmentDTO.getEmployerLookup();
        }
        
        // Rejects an application whose effective employer lookup is missing.
        if (employerLookupDTO == null) {
            LOGGER.error("Invalid employer, unable to create account");
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.loan.application.client.employer.invalid",
                    accountApplicationDTO.getId().toString(), payrollDeductionClientDTO.getId().toString())));
        }
        
        // The comparison uses today's local date, not the run date: a start date of today passes,
        // while tomorrow's fails.
        LocalDate now = new LocalDate();
        
        // check if employer has a start date set and if its in the future
        if (employerLookupDTO.getStartDate() != null) {
            if (employerLookupDTO.getStartDate().isAfter(now)) {
                LOGGER.error("Employer start date in future, unable to create account");
                throw new AccountingValidationException(
                        Sets.newHashSet(new ErrorMessage("validation.employer.start.date.future", accountApplicationDTO.getId().toString(),
                                employerLookupDTO.getId().toString())));
            }
        }
    }

    /**
     * Fills the account fields for a new loan: agreement type Loan, principal activated on first
     * disbursement, months as term type with the quote's term, and the client id as party role.
     * Employer, outlet and lending trading entity come from the application; the bank id stays
     * unset.
     */
    private AccountDTO buildAccountDTO(AccountApplicationDTO accountApplicationDTO) {
        AccountDTO accountDTO = new AccountDTO();

        accountDTO.setAgreementType(AgreementTypeEnum.Loan);
        accountDTO.setActivationStrategy(ActivationStrategyEnum.PrincipalOnFirstDisbursement);

        accountDTO.setEmployerId(fetchEmployerIdFromEmployment(accountApplicationDTO.getEmployment()));
        // Outlet is optional; without one the outlet id stays unset.
        if (accountApplicationDTO.getOutlet() != null) {
            accountDTO.setOutletId(accountApplicationDTO.getOutlet().getId());
        }
        // Currency is fixed to the code ZAR for every account built here.
        accountDTO.setCurrencyCode("ZAR");
        accountDTO.setTermType(TermTypeEnum.Months);
        accountDTO.setTerm(accountQuote.getTermInMonths());
        accountDTO.setPartyRoleId(accountApplicationDTO.getClient().getId());
        
        accountDTO.setLendingTradingEntityId(accountApplicationDTO.getLendingTradingEntity().getId());

        return accountDTO;
    }
    
    /**
     * Returns the division employer's id when that lookup exists with an id, else the top-level
     * employer's id, matching the choice in validateAccountApplication.
     */
    private Long fetchEmployerIdFromEmployment(EmploymentDTO employmentDTO) {
        if (employmentDTO.getEmployerLookup().getDivisionEmployerLookup() != null && employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId() != null) {
            return employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId();
        } else { 
            return employmentDTO.getEmployerLookup().getId();
        }     
    }

    /**
     * Builds the principal from the quote's type and amount, turns the quote's monthly interest
     * rate into a yearly one and decides whether it attracts arrears.
     */
    private PrincipalDTO buildPrincipalDTO() {
        PrincipalDTO principalDTO = new PrincipalDTO();

        principalDTO.setPrincipalType(accountQuote.getPrincipalType());
        principalDTO.setAmount(accountQuote.getPrincipalAmount());

        // Linked rates are rejected. For a fixed rate both the base and the total yearly rate are
        // twelve times the monthly rate, e.g. 2.5 per month gives 30.0 per year; partial-interest
        // fees later add to the total through addInterestRatePerYear. Other rate types leave both
        // rates unset.
        switch (accountQuote.getInterestRate().getInterestRateType()) {
        case LinkedRate:
            throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
        case FixedRate:
            principalDTO.setInterestRatePerYear(
                    BigDecimal.valueOf(accountQuote.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());
            principalDTO.setTotalInterestRatePerYear(
                    BigDecimal.valueOf(accountQuote.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());
        default:
            break;
        }

        // Arrears apply only when an arrears type is set and an arrears rate exists with a monthly
        // value above zero; a monthly rate of 0.0 turns them off even when a type is set.
        if (accountQuote.getArrearsRate() != null && accountQuote.getArrearsRate().getRatePerMonth() > 0.0d
                && accountQuote.getArrearsType() != null) {
            principalDTO.setAttractsArrears(true);

        } else {
            principalDTO.setAttractsArrears(false);
        }

        principalDTO.setRecognitionMode(accountQuote.getRecognitionMode());

        return principalDTO;
    }

    /**
     * Sends a quote fee to the builder for its type and copies the fee's recognition mode onto the
     * result. Fee types without a case return null, as does an IAF fee on a quote without a
     * third-party disbursement, and createAccount drops those nulls.
     */
    private AdminFeeDTO buildAdminFeeDTO(Fee fee, List<Fee> allFees, PrincipalDTO principalDTO) {
        AdminFeeDTO adminFeeDTO = null;
        switch (fee.getFeeType()) {
        case AdminFeeAmortised:
            adminFeeDTO = buildFixedTermAmortisedRecognitionPayrollAdminFee(fee, allFees);
            break;
        case AdminFeeFlat:
            adminFeeDTO = buildFixedTermFlatRecognitionAdminFee(fee);
            break;
        case Aval:
            adminFeeDTO = buildFixedTermPartialInterestPayrollAvalAdminFee(fee, principalDTO);
            break;
        case GPF:
            adminFeeDTO = buildGPFAdminFee(fee, allFees, principalDTO);
            break;
        case Insurance:
            adminFeeDTO = buildFixedTermPartialInterestPayrollInsuranceAdminFee(fee, principalDTO);
            break;
        case IAF:
            adminFeeDTO = buildIAFAdminFee(fee, allFees, principalDTO);
            break;
        default:
            break;
        }

        if (adminFeeDTO != null) {
            adminFeeDTO.setRecognitionMode(fee.getRecognitionMode());
        }
        return adminFeeDTO;
    }

    /**
     * A cheque fee takes the cost amount as principal and the quote cost id for later linking to
     * its agreement term, and is recognised on the expected instalment.
     */
    private AdminFeeDTO buildChequeFee(QuoteCost cost) {
        AdminFeeDTO chequeFee = new AdminFeeDTO();
        chequeFee.setAdminFeeType(AdminFeeTypeEnum.FixedTermImmediateRecognitionNoRecovery);
        chequeFee.setPrincipal(cost.getAmount());
        chequeFee.setQuoteCostId(cost.getId());
        chequeFee.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
        return chequeFee;
    }

    /**
     * Sets the Aval fee type, then shares the rate logic with the insurance variant.
     */
    private AdminFeeDTO buildFixedTermPartialInterestPayrollAvalAdminFee(Fee fee, PrincipalDTO principalDTO) {
        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermPartialInterestPayrollAval);

        adminFeeDTO = buildFixedTermPartialInterestPayrollAdminFee(adminFeeDTO, fee, principalDTO);

        return adminFeeDTO;
    }

    /**
     * Insurance counterpart of the Aval builder; both also add their yearly rate to the
     * principal's total.
     */
    private AdminFeeDTO buildFixedTermPartialInterestPayrollInsuranceAdminFee(Fee fee, PrincipalDTO principalDTO) {
        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermPartialInterestPayrollInsurance);

        adminFeeDTO = buildFixedTermPartialInterestPayrollAdminFee(adminFeeDTO, fee, principalDTO);

        return adminFeeDTO;
    }

    /**
     * For a fixed-rate fee, sets the fee's yearly rate to twelve times its monthly rate and adds
     * the same value to the principal through addInterestRatePerYear. This side effect is why
     * createAccount builds the principal first and copies the total back afterwards. Linked rates
     * throw; other types change nothing.
     */
    private AdminFeeDTO buildFixedTermPartialInterestPayrollAdminFee(AdminFeeDTO adminFeeDTO, Fee fee, PrincipalDTO principalDTO) {
        switch (fee.getInterestRate().getInterestRateType()) {
        case LinkedRate:
            throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
        case FixedRate:
            adminFeeDTO
                    .setInterestRatePerYear(BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());

            principalDTO.addInterestRatePerYear(
                    BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());
        default:
            break;
        }
        return adminFeeDTO;
    }

    /**
     * Builds an amortised admin fee whose yearly rate is its own rate plus the yearly rates of
     * every Aval and Insurance fee on the quote.
     */
    private AdminFeeDTO buildFixedTermAmortisedRecognitionPayrollAdminFee(Fee fee, List<Fee> otherFees) {
        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermAmortisedRecognitionPayroll);

        BigDecimal additionalRatePerYear = BigDecimal.ZERO;

        // Sums twelve times the monthly rate of each fixed-rate Aval and Insurance fee; a linked
        // rate on either throws. Example: Aval 0.5 and Insurance 0.25 per month give 6 + 3 = 9 per
        // year.
        for (Fee otherFee : otherFees) {
            switch (otherFee.getFeeType()) {
            case Aval:
                switch (otherFee.getInterestRate().getInterestRateType()) {
                case LinkedRate:
                    throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
                case FixedRate:
                    additionalRatePerYear = additionalRatePerYear
                            .add(BigDecimal.valueOf(otherFee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)));
                default:
                    break;
                }
                break;
            case Insurance:
                switch (otherFee.getInterestRate().getInterestRateType()) {
                case LinkedRate:
                    throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
                case FixedRate:
                    additionalRatePerYear = additionalRatePerYear
                            .add(BigDecimal.valueOf(otherFee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)));
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }

        // The principal is rounded up to a whole unit: a fixed amount of 150.2 becomes 151. A
        // principal percentage is principal times percent over 100, e.g. 10,000 at 1.5 gives 150,
        // while 10,001 at 1.5 gives 150.015 and so 151. Balance percentages throw, and other value
        // types leave principal and rate unset.
        switch (fee.getFeeValue().getFeeValueType()) {

        case BalancePercentage:
            throw new AccountingSystemException("operation.not.supported", "productFee.fee.value.type.BalancePercentage");
        case FixedAmount:
            adminFeeDTO.setPrincipal((long) Math.ceil(fee.getFeeValue().getValueAmount()));

            // The yearly rate is the fee's own monthly rate times twelve plus the Aval and
            // Insurance sum, e.g. 1 per month plus 9 gives 21.
            adminFeeDTO.setInterestRatePerYear(BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                    .add(additionalRatePerYear).doubleValue());
            break;
        case PrincipalPercentage:

            adminFeeDTO.setPrincipal((long) Math.ceil(BigDecimal.valueOf(accountQuote.getPrincipalAmount()).multiply(new BigDecimal(fee.getFeeValue().getValueAmount()))
                    .divide(BigDecimal.valueOf(100), MathContext.DECIMAL64).doubleValue()));

            adminFeeDTO.setInterestRatePerYear(BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                    .add(additionalRatePerYear).doubleValue());

            break;
        default:
            break;
        }
        return adminFeeDTO;
    }

    /**
     * Builds a flat admin fee whose principal is computed exactly as in the amortised builder, but
     * which carries no interest rate.
     */
    private AdminFeeDTO buildFixedTermFlatRecognitionAdminFee(Fee fee) {
        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();

        // buildAdminFeeDTO calls this only for AdminFeeFlat fees, so the immediate-recognition
        // type is the one set on that path.
        if (fee.getFeeType().equals(FeeType.AdminFeeFlat)) {
            adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermImmediateRecognition);
        } else {
            adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermFlatRecognition);
        }

        switch (fee.getFeeValue().getFeeValueType()) {

        case BalancePercentage:
            throw new AccountingSystemException("operation.not.supported", "productFee.fee.value.type.BalancePercentage");
        case FixedAmount:
            adminFeeDTO.setPrincipal((long) Math.ceil(fee.getFeeValue().getValueAmount()));
            break;
        case PrincipalPercentage:
            adminFeeDTO.setPrincipal((long) Math.ceil(BigDecimal.valueOf(accountQuote.getPrincipalAmount()).multiply(new BigDecimal(fee.getFeeValue().getValueAmount()))
                    .divide(BigDecimal.valueOf(100), MathContext.DECIMAL64).doubleValue()));
            break;
        default:
            break;
        }
        return adminFeeDTO;
    }

    /**
     * Builds a grace period fee on the full principal amount, adding one participating rate for
     * each source the fee selects: its own interest rate and the rate of each Aval and Insurance
     * fee on the quote.
     */
    private AdminFeeDTO buildGPFAdminFee(Fee fee, List<Fee> otherFees, PrincipalDTO principalDTO) {
        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();

        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.GracePeriodFee);
        adminFeeDTO.setPrincipal(principalDTO.getAmount());

        // At least one rate source must be selected; the fee is rejected when all three flags are
        // FALSE.
        if (fee.getUseInterest() == Boolean.FALSE && fee.getUseAval() == Boolean.FALSE
                && fee.getUseInsurance() == Boolean.FALSE) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.gpf.interest.rate.select.one")));
        }

        // Each selected fixed rate becomes a participating rate of twelve times its monthly value,
        // e.g. 2 per month gives 24.
        if (fee.getUseInterest()) {

            switch (fee.getInterestRate().getInterestRateType()) {
            case LinkedRate:
                throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
            case FixedRate:

                ParticipatingRateDTO participatingRateDTO = new ParticipatingRateDTO();
                participatingRateDTO.setRateType(ParticipatingRateType.Interest);
                participatingRateDTO.setRatePerYear(BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());

                adminFeeDTO.addParticipatingRate(participatingRateDTO);
            default:
                break;
            }
        }

        // Unselected Aval or Insurance fees are skipped, and any IAF fee on the quote marks the
        // grace period fee as first month only.
        for (Fee otherFee : otherFees) {
            switch (otherFee.getFeeType()) {
            case Aval:

                if (!fee.getUseAval()) {
                    continue;
                }

                switch (otherFee.getInterestRate().getInterestRateType()) {
                case LinkedRate:
                    throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
                case FixedRate:

                    ParticipatingRateDTO participatingRateDTO = new ParticipatingRateDTO();
                    participatingRateDTO.setRateType(ParticipatingRateType.Aval);
                    participatingRateDTO.setRatePerYear(BigDecimal.valueOf(otherFee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                            .doubleValue());

                    adminFeeDTO.addParticipatingRate(participatingRateDTO);
                default:
                    break;
                }
                break;
            case Insurance:

                if (!fee.getUseInsurance()) {
                    continue;
                }

                switch (otherFee.getInterestRate().getInterestRateType()) {
                case LinkedRate:
                    throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
                case FixedRate:
                    ParticipatingRateDTO participatingRateDTO = new ParticipatingRateDTO();
                    participatingRateDTO.setRateType(ParticipatingRateType.Insurance);
                    participatingRateDTO.setRatePerYear(BigDecimal.valueOf(otherFee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                            .doubleValue());

                    adminFeeDTO.addParticipatingRate(participatingRateDTO);
                default:
                    break;
                }
                break;

            case IAF:
                adminFeeDTO.setFirstMonthOnly(true);
            default:
                break;
            }
        }
        return adminFeeDTO;
    }

    /**
     * Builds an interest-in-advance fee only when the quote contains a third-party disbursement,
     * otherwise returns null. It takes the fee's yearly rate, its number of collections as term
     * and the full principal amount, then adds participating rates the way the grace period fee
     * does.
     */
    private AdminFeeDTO buildIAFAdminFee(Fee fee, List<Fee> allFees, PrincipalDTO principal) {
        if (!accountQuote.containsThirdPartyDisbursement()) {
            return null;
        }

        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();

        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.InteresAnticipadoFee);
        adminFeeDTO.setInterestRatePerYear(BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());
        adminFeeDTO.setTerm(fee.getNumberOfCollections());
        adminFeeDTO.setPrincipal(principal.getAmount());

        // Same rule as for the grace period fee: at least one rate source must be selected.
        if (fee.getUseInterest() == Boolean.FALSE && fee.getUseAval() == Boolean.FALSE
                && fee.getUseInsurance() == Boolean.FALSE) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.iaf.interest.rate.select.one")));
        }

        if (fee.getUseInterest()) {

            switch (fee.getInterestRate().getInterestRateType()) {
            case LinkedRate:
                throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
            case FixedRate:

                ParticipatingRateDTO participatingRateDTO = new ParticipatingRateDTO();
                participatingRateDTO.setRateType(ParticipatingRateType.Interest);
                participatingRateDTO.setRatePerYear(BigDecimal.valueOf(fee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12)).doubleValue());

                adminFeeDTO.addParticipatingRate(participatingRateDTO);
            default:
                break;
            }
        }

        // Adds a participating rate for each selected Aval or Insurance fee, valued at twelve
        // times that other fee's monthly rate.
        for (Fee otherFee : allFees) {
            switch (otherFee.getFeeType()) {
            case Aval:

                if (!fee.getUseAval()) {
                    continue;
                }

                switch (fee.getInterestRate().getInterestRateType()) {
                case LinkedRate:
                    throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
                case FixedRate:

                    ParticipatingRateDTO participatingRateDTO = new ParticipatingRateDTO();
                    participatingRateDTO.setRateType(ParticipatingRateType.Aval);
                    participatingRateDTO.setRatePerYear(BigDecimal.valueOf(otherFee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                            .doubleValue());

                    adminFeeDTO.addParticipatingRate(participatingRateDTO);
                default:
                    break;
                }
                break;
            case Insurance:

                if (!fee.getUseInsurance()) {
                    continue;
                }

                switch (fee.getInterestRate().getInterestRateType()) {
                case LinkedRate:
                    throw new AccountingSystemException("operation.not.supported", "interestRate.type.LinkedRate");
                case FixedRate:
                    ParticipatingRateDTO participatingRateDTO = new ParticipatingRateDTO();
                    participatingRateDTO.setRateType(ParticipatingRateType.Insurance);
                    participatingRateDTO.setRatePerYear(BigDecimal.valueOf(otherFee.getInterestRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                            .doubleValue());

                    adminFeeDTO.addParticipatingRate(participatingRateDTO);
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return adminFeeDTO;
    }

    /**
     * Refinance settings: the penalty days are read from configuration, and the penalty is never
     * capped.
     */
    private RefinanceDTO buildRefinanceDTO() {
        RefinanceDTO refinanceDTO = new RefinanceDTO();

        // The value comes from the configuration entry named refinance.penaltyDays;
        // Integer.parseInt throws NumberFormatException when it is not a whole number.
        Integer penaltyDays = Integer
                .parseInt(daoLookup.getConfigurationDAO().fetchByName(String.format("refinance.%s", "penaltyDays")).getValue());
        refinanceDTO.setPenaltyDays(penaltyDays);
        refinanceDTO.setPenaltyCapped(false);

        return refinanceDTO;
    }

    /**
     * Maps the quote's arrears type to an arrears term: PrincipalOnly is calculated on principal,
     * TotalBalance on principal and interest; a null or other type gives null and no arrears term.
     */
    private ArrearsDTO buildArrearsDTO() {
        ArrearsDTO arrearsDTO = null;
        if (accountQuote.getArrearsType() != null) {
            if (accountQuote.getArrearsType() != null) {
                switch (accountQuote.getArrearsType()) {
                case PrincipalOnly:
                    arrearsDTO = new ArrearsDTO();
                    arrearsDTO.setCalculatedOnType(CalculatedOnTypeEnum.PrincipalOnly);
                    break;
                case TotalBalance:
                    arrearsDTO = new ArrearsDTO();
                    arrearsDTO.setCalculatedOnType(CalculatedOnTypeEnum.PrincipalAndInterest);
                default:
                    break;
                }
            }
        }
        // The arrears yearly rate is twelve times the monthly arrears rate, e.g. 1.5 gives 18. The
        // rate type is mapped from the quote's enum, the penalty fee percent is zero and recency
        // is zero days.
        if (arrearsDTO != null) {
            arrearsDTO.setInterestRatePerYear(BigDecimal.valueOf(accountQuote.getArrearsRate().getRatePerMonth().doubleValue()).multiply(BigDecimal.valueOf(12))
                    .doubleValue());

            switch (accountQuote.getArrearsRate().getInterestRateType()) {
            case FixedRate:
                arrearsDTO.setIntrestRateType(InterestRateType.FIXED);
                break;
            case LinkedRate:
                arrearsDTO.setIntrestRateType(InterestRateType.Linked);
                break;
            default:
                break;
            }

            arrearsDTO.setPenaltyFeePercent(0.00d);
            arrearsDTO.setRecencyType(RecencyTypeEnum.Days);
            arrearsDTO.setRecencyValue(0);
        }
        return arrearsDTO;
    }

    /**
     * Payroll instalments effective on day 31.
     */
    private InstalmentDTO buildInstalmentDTO() {

        InstalmentDTO instalmentDTO = new InstalmentDTO();
        instalmentDTO.setInstalmentType(InstalmentTypeEnum.Payroll);
        instalmentDTO.setEffectiveDay(31);
        return instalmentDTO;
    }

    /**
     * Protected, so a subclass can override how payments are apportioned; here oldestFirst is
     * false.
     */
    protected PaymentDTO buildPaymentDTO() {
        PaymentDTO paymentDTO = new PaymentDTO();
        paymentDTO.setOldestFirst(false);
        return paymentDTO;
    }

    /**
     * Shared agreement-building sequence for createAccount: creates the agreement, adds principal,
     * admin fees, optional service fees, disbursements and the optional refinance, arrears,
     * instalment and payment terms, then validates, initialises and activates it and returns the
     * account id.
     */
    private Long createAndActivateAccount(AccountDTO accountDTO, PrincipalDTO principalDTO, List<AdminFeeDTO> adminFeeDTOList,
            List<ServiceFeeDTO> serviceFeeDTOList, List<DisbursementDTO> disbursementDTOList, RefinanceDTO refinanceDTO, ArrearsDTO arrearsDTO,
            InstalmentDTO instalmentDTO, PaymentDTO paymentDTO, DateTime runDate) {

        if (accountDTO == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.parameter.not.null", "accountDTO")));
        }

        Long principalTermId = 0L;

        // create the agreement
        Agreement agreement = accountProcess.createAgreement(accountDTO.getCurrencyCode(), accountDTO.getAgreementType(),
                accountDTO.getEmployerId(), accountDTO.getPartyRoleId(), accountDTO.getBankId(), accountDTO.getOutletId(), AgreementCalculatorEnum.BayportLegacy, runDate,
                accountDTO.getActivationStrategy(), InstalmentStrategy.TWO_MONTH_BREAK, accountDTO.getLendingTradingEntityId());

        // add the principal
        if (principalDTO == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.parameter.not.null", "principalDTO")));
        }
        if (disbursementDTOList == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.parameter.not.null", "disbursementDTOList")));
        }

        principalTermId = AgreementTermHelper.addPrincipal(agreement, accountProcess, principalDTO, accountDTO.getTermType(),
                accountDTO.getTerm());

        // add admin fees
        if (adminFeeDTOList != null) {
            for (AdminFeeDTO adminFee : adminFeeDTOList) {
                adminFee.setPrincipalTermId(principalTermId);
                // The term id returned for each fee is written back to the fee's quote cost; a
                // null or zero cost id skips the lookup.
                long termId = AgreementTermHelper.addAdminFee(agreement, accountProcess, adminFee, accountDTO.getTermType(), accountDTO.getTerm());

                if (adminFee.getQuoteCostId() != null && adminFee.getQuoteCostId() != 0) {
                    // The quote cost is loaded and updated with the agreement term id, tying the
                    // cost, such as a cheque fee cost, to the fee term it produced.
                    QuoteCost cost = daoLookup.getQuoteCostDAO().findById(adminFee.getQuoteCostId());
                    cost.setAgreementTermId(termId);
                    daoLookup.getQuoteCostDAO().update(cost);
                }

            }
        }

        // add service fees
        if (serviceFeeDTOList != null) {
            // createAccount passes null, so this loop does not run on that path.
            for (ServiceFeeDTO serviceFee : serviceFeeDTOList) {
                AgreementTermHelper.addServiceFee(agreement, accountProcess, serviceFee, accountDTO.getTermType(), accountDTO.getTerm());
            }
        }

        // add disbursements
        for (DisbursementDTO disbursement : disbursementDTOList) {
            AgreementTermHelper.addDisbursement(agreement, accountProcess, disbursement);
        }

        // add refinance if necessary
        if (refinanceDTO != null) {
            AgreementTermHelper.addRefinance(agreement, accountProcess, refinanceDTO);
        }

        // add arrears
        if (arrearsDTO != null) {
            AgreementTermHelper.addArrears(agreement, accountProcess, arrearsDTO, accountDTO.getTermType(), accountDTO.getTerm());
        }

        // add instalments
        if (instalmentDTO != null) {
            AgreementTermHelper.addInstalment(agreement, accountProcess, instalmentDTO, accountDTO.getTermType(), accountDTO.getTerm());
        }

        // add payment apportionment
        if (paymentDTO != null) {
            AgreementTermHelper.addPayment(agreement, accountProcess, paymentDTO);
        }

        // validate and activate agreement
        accountProcess.validateAgreement(agreement);

        // Unlike importAccount, initialise and activate receive the agreement itself, and the
        // account id is read without reloading the agreement.
        accountProcess.initialise(agreement, runDate);
        accountProcess.activate(agreement, runDate);

        return agreement.getAccount().getId();
    }

}
