/*
 * Builds one loan import from the values given to the constructor, submits it inside an accounting
 * transaction and prints a timing line, so many instances can run side by side on worker threads.
 * All inputs are fixed at construction, with the BigDecimal rates turned into doubles. run() then
 * calls the private builders, each of which returns a new DTO or list, and passes their results
 * together with the run date and first instalment date to importAccount. Failures are caught, so a
 * timing line is printed for every run, with account id 0 when the import did not return one.
 */
package com.evlelia.flexifin.accounting.runnable;

import com.evlelia.flexifin.accounting.AccountCreation;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.shared.dto.AccountDTO;
import com.evlelia.flexifin.accounting.shared.dto.AdminFeeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ArrearsDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.PrincipalDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceDTO;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.AdminFeeTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.AgreementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.CalculatedOnTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.InterestRateType;
import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.transaction.support.TransactionTemplate;

public class AccountCreator implements Runnable {

    /**
     * Wall-clock millis taken at the start of run(); the printed elapsed time is measured from
     * here.
     */
    long start;
    /**
     * Zero-based sequence number of this account; it is printed as num + 1.
     */
    int num;
    DateTime runDate;
    AccountProcess accountProcess;
    int term;
    long amount;
    long adminFee;
    /**
     * The rates are kept as doubles because the DTO setters take doubles; the BigDecimal-to-double
     * step happens once, in the constructor.
     */
    double principalInterestRatePerYear;
    double avalInterestRatePerYear;
    double insuranceInterestRatePerYear;
    double totalInterestRatePerYear;
    double arrearsInterestRatePerYear;
    LocalDate firstInstalmentDueDate;

    public AccountCreator(final int num, final DateTime runDate, final int term, final long amount,
                          final long adminFee, final BigDecimal principalInterestRatePerYear,
                          final BigDecimal avalInterestRatePerYear, final BigDecimal insuranceInterestRatePerYear,
                          final BigDecimal totalInterestRatePerYear, final BigDecimal arrearsInterestRatePerYear,
                          final LocalDate firstInstalmentDueDate) {
        this.num = num;
        this.runDate = runDate;
        this.term = term;
        this.amount = amount;
        this.adminFee = adminFee;
        // Every BigDecimal rate argument must be non-null, or the constructor throws
        // NullPointerException before any thread runs.
        this.principalInterestRatePerYear = principalInterestRatePerYear.doubleValue();
        this.avalInterestRatePerYear = avalInterestRatePerYear.doubleValue();
        this.insuranceInterestRatePerYear = insuranceInterestRatePerYear.doubleValue();
        this.totalInterestRatePerYear = totalInterestRatePerYear.doubleValue();
        this.arrearsInterestRatePerYear = arrearsInterestRatePerYear.doubleValue();
        this.firstInstalmentDueDate = firstInstalmentDueDate;
    }

    @Override
    public void run() {
        this.start = System.currentTimeMillis();
        // Stays 0 when the import throws, so a 0 in the output's third column marks a failed
        // account.
        Long accountId = 0L;
        // Any exception from building the DTOs, opening the transaction or importing is caught
        // here, so one failure neither stops the thread nor skips the timing line below.
        try {
            final AccountCreation ac = new AccountCreation(AccountingContextHelper.getDAOLookup(), AccountingContextHelper.getAccountProcess());
            // importAccount is @Transactional, but ac is no Spring bean: its DAO sessions need the transaction started here
            accountId = new TransactionTemplate(AccountingContextHelper.getAccountingTransactionManager()).execute(status -> ac.importAccount(runDate, buildAccountDTO(term), buildPrincipalDTO(amount, principalInterestRatePerYear, this.totalInterestRatePerYear),
                    buildAdminFeeDTOList(adminFee, avalInterestRatePerYear, insuranceInterestRatePerYear, this.totalInterestRatePerYear)
                    , buildDisbursementDTOList(amount), buildRefinanceDTO(), buildArrearsDTO(arrearsInterestRatePerYear), firstInstalmentDueDate));
        } catch (Exception ex) {
            System.out.println(ex);
            System.out.println(ex.getStackTrace());
        }
        long end = System.currentTimeMillis();
        // Comma-separated record of thread name, 1-based index, account id, elapsed millis and end
        // time; for example num 4 on thread pool-1-thread-2, id 57, started 1000 and ended 1850
        // prints "pool-1-thread-2, 5, 57, 850, 1850".
        System.out.println(String.format("%s, %d, %d, %d, %d", Thread.currentThread().getName(), num + 1, accountId, (end - start), (end)));
    }

    /**
     * Every account gets the same loan settings: employer, outlet and party role 1, lending
     * trading entity 2000, currency ZAR, and a term counted in months; only the term varies.
     */
    private AccountDTO buildAccountDTO(final int term) {
        AccountDTO accountDTO = new AccountDTO();

        accountDTO.setAgreementType(AgreementTypeEnum.Loan);
        accountDTO.setActivationStrategy(ActivationStrategyEnum.PrincipalOnFirstDisbursement);
        accountDTO.setEmployerId(1L);
        accountDTO.setOutletId(1L);
        accountDTO.setCurrencyCode("ZAR");
        accountDTO.setTermType(TermTypeEnum.Months);
        accountDTO.setTerm(term);
        accountDTO.setPartyRoleId(1L);
        accountDTO.setLendingTradingEntityId(2000L);

        return accountDTO;
    }

    /**
     * The principal carries its own annual rate and the combined total rate, so later interest can
     * be split between the principal and the fee parts in the admin fee list.
     */
    private PrincipalDTO buildPrincipalDTO(final long principal, final double interestRatePerYear, final double totalInterestRatePerYear) {
        PrincipalDTO principalDTO = new PrincipalDTO();

        principalDTO.setPrincipalType(PrincipalTypeEnum.FixedTermPartialInterestPayroll);
        principalDTO.setAmount(principal);
        principalDTO.setInterestRatePerYear(interestRatePerYear);
        principalDTO.setTotalInterestRatePerYear(totalInterestRatePerYear);
        principalDTO.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);

        return principalDTO;
    }

    /**
     * Returns three entries in this order: a fixed admin fee of the given amount, an aval charge
     * and an insurance charge. The last two carry no principal, only their own annual rate and the
     * same total rate that the principal carries.
     */
    private List<AdminFeeDTO> buildAdminFeeDTOList(final long adminFee, final double avalRatePerYear,
                                                   final double insuranceRatePerYear, final double totalInterestRatePerYear) {
        List<AdminFeeDTO> adminFeeDTOList = new ArrayList<>();
        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();
        // Create the Admin Fee
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermImmediateRecognition);
        adminFeeDTO.setPrincipal(adminFee);
        adminFeeDTO.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
        adminFeeDTOList.add(adminFeeDTO);

        adminFeeDTO = new AdminFeeDTO();
        // Create the Admin Fee
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermPartialInterestPayrollAval);
        adminFeeDTO.setInterestRatePerYear(avalRatePerYear);
        adminFeeDTO.setTotalInterestRatePerYear(totalInterestRatePerYear);
        adminFeeDTO.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
        adminFeeDTOList.add(adminFeeDTO);

        adminFeeDTO = new AdminFeeDTO();
        // Create the Admin Fee
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermPartialInterestPayrollInsurance);
        adminFeeDTO.setInterestRatePerYear(insuranceRatePerYear);
        adminFeeDTO.setTotalInterestRatePerYear(totalInterestRatePerYear);
        adminFeeDTO.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
        adminFeeDTOList.add(adminFeeDTO);

        return adminFeeDTOList;
    }

    /**
     * One cash disbursement of the whole loan amount to party role 1; the account's
     * PrincipalOnFirstDisbursement activation strategy works off this first disbursement.
     */
    private List<DisbursementDTO> buildDisbursementDTOList(final long amount) {
        List<DisbursementDTO> disbursementDTOList = new ArrayList<>();
        DisbursementDTO disbursementDTO = new DisbursementDTO();

        disbursementDTO.setDisbursementType(DisbursementTypeEnum.Cash);
        disbursementDTO.setBeneficiaryPartyRoleId(1L);
        disbursementDTO.setAmount(amount);
        disbursementDTO.setUserReference("Cash");

        disbursementDTOList.add(disbursementDTO);

        return disbursementDTOList;
    }

    /**
     * Refinance terms with no penalty days and no cap.
     */
    private RefinanceDTO buildRefinanceDTO() {
        RefinanceDTO refinanceDTO = new RefinanceDTO();

        refinanceDTO.setPenaltyDays(0);
        refinanceDTO.setPenaltyCapped(false);

        return refinanceDTO;
    }

    /**
     * Arrears interest is charged on principal only, at a fixed annual rate, with no penalty fee
     * and a recency of 0 days.
     */
    private ArrearsDTO buildArrearsDTO(final double arrearsRatePerYear) {
        ArrearsDTO arrearsDTO = new ArrearsDTO();

        arrearsDTO.setCalculatedOnType(CalculatedOnTypeEnum.PrincipalOnly);
        arrearsDTO.setInterestRatePerYear(arrearsRatePerYear);
        arrearsDTO.setPenaltyFeePercent(0.0);
        arrearsDTO.setRecencyType(RecencyTypeEnum.Days);
        arrearsDTO.setRecencyValue(0);
        arrearsDTO.setIntrestRateType(InterestRateType.FIXED);

        return arrearsDTO;
    }
}
