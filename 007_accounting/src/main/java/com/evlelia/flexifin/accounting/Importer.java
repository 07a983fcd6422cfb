/*
 * Drives a bulk load of loan accounts. main starts a Spring context from an XML file on the
 * classpath, takes its TaskExecutor, and hands it 10,000 AccountCreator tasks that share one value
 * date, first due date, amount pair and set of yearly rates, then prints the elapsed time. The
 * static build methods assemble the request objects for one loan (account header, principal, three
 * admin fees, one cash disbursement, refinance and arrears settings) from plain arguments, each
 * returning a newly created object.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.runnable.AccountCreator;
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
import com.evlelia.flexifin.accounting.shared.enums.PrincipalTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.task.TaskExecutor;

public class Importer {

    public static void main(String[] args){

        AbstractApplicationContext context = new ClassPathXmlApplicationContext("/appContext-accountingService2.xml");
        // Lookup by type, so the context must hold exactly one bean of each requested type or
        // Spring throws here.
        AccountProcess accountProcess = (AccountProcess) context.getBean(AccountProcess.class);
        TaskExecutor taskExecutor = (TaskExecutor) context.getBean(TaskExecutor.class);

        DateTime valueDate = new DateTime(2013, 4, 16, 0, 0, 0, 0);
        LocalDate firstDueDate = new LocalDate(2013,5,30);
        long disbursementAmount = 1000000000L;

        // Each monthly percentage is multiplied by 12 to give a yearly rate, e.g. 1.79 × 12 =
        // 21.48. The total monthly figure is the sum of the three parts: 1.79 + 0.6475 + 0.027 =
        // 2.4645, giving 29.574 per year.
        BigDecimal defaultPrincipalInterestRate =  BigDecimal.valueOf(1.79).multiply(BigDecimal.valueOf(12L));
        BigDecimal defaultPrincipalCreditLifeLifeInterestRate = BigDecimal.valueOf(0.6475).multiply(BigDecimal.valueOf(12L));
        BigDecimal defaultPrincipalCreditLifeDisabilityInterestRate = BigDecimal.valueOf(0.027000000).multiply(BigDecimal.valueOf(12L));
        BigDecimal defaultPrincipalTotalInterestRate = BigDecimal.valueOf(2.4645).multiply(BigDecimal.valueOf(12L));
        BigDecimal defaultArrearsInterestRate = BigDecimal.valueOf(2.23).multiply(BigDecimal.valueOf(12L));


        // Start of the timing window; the printed millis marks when the loop began.
        long millis = System.currentTimeMillis();
        System.out.println(millis );
        System.out.println("Loop, Account Id, Total");
        for(int i=0; i< 10000; i++){
            try {
                // Every task gets the same arguments except its loop index i. Whether work runs on
                // this thread or later on a pool thread depends on the executor configured in the
                // context.
                taskExecutor.execute(new AccountCreator(i, valueDate, 60, disbursementAmount, 250000l,
                        defaultPrincipalInterestRate, defaultPrincipalCreditLifeLifeInterestRate,
                        defaultPrincipalCreditLifeDisabilityInterestRate, defaultPrincipalTotalInterestRate, defaultArrearsInterestRate, firstDueDate) );
            }
            catch (Throwable e)         // if exception occurs, continue with next iteration
            {
                // Only failures thrown out of execute reach this catch. With an executor that runs
                // tasks on other threads, errors inside a task stay on that thread.
                System.err.println(String.format("Error occurred on importing accounts, Loop : %d, %s",i, e));

            }
        }
        // Measures the time from the start mark until the last execute call has returned. How much
        // account work that covers depends on the executor.
        long difference = System.currentTimeMillis() - millis;
        // Splits the elapsed millis into whole minutes and leftover seconds. For example, 125,000
        // ms gives toMinutes = 2 and toSeconds = 125, and 125 − 120 = 5, printing "2 min, 5 sec".
        System.out.println("total time taken to create 10000 accoutns :" +
                String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(difference),
                        TimeUnit.MILLISECONDS.toSeconds(difference) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(difference))
                )
        );
    }


    /**
     * Fills the loan header with fixed employer, outlet and party-role ids of 1 and the ZAR
     * currency. Only the term, counted in months, comes from the caller.
     */
    private static AccountDTO buildAccountDTO(int term){
        AccountDTO accountDTO = new AccountDTO();
        accountDTO.setAgreementType(AgreementTypeEnum.Loan);
        accountDTO.setActivationStrategy(ActivationStrategyEnum.PrincipalOnFirstDisbursement);
        accountDTO.setEmployerId(1L);
        accountDTO.setOutletId(1L);
        accountDTO.setCurrencyCode("ZAR");
        accountDTO.setTermType(TermTypeEnum.Months);
        accountDTO.setTerm(term);
        accountDTO.setPartyRoleId(1L);

        return accountDTO;
    }

    private static PrincipalDTO buildPrincipalDTO(long principal,double interestRatePerYear,double totalInterestRatePerYear){
        PrincipalDTO principalDTO = new PrincipalDTO();
        principalDTO.setPrincipalType(PrincipalTypeEnum.FixedTermPartialInterestPayroll);
        principalDTO.setAmount(principal);
        principalDTO.setInterestRatePerYear(interestRatePerYear);
        principalDTO.setTotalInterestRatePerYear(totalInterestRatePerYear);

        return  principalDTO;
    }


    /**
     * Returns three entries in a fixed order: a flat-recognition fee carrying the fee amount, then
     * aval and insurance entries that each carry their own yearly rate and the shared total rate.
     * A new AdminFeeDTO is created before each add, so the list holds three distinct objects.
     */
    private static List<AdminFeeDTO> buildAdminFeeDTOList(long adminFee, double avalRatePerYear, double insuranceRatePerYear,
                                                          double totalInterestRatePerYear){
        List<AdminFeeDTO> adminFeeDTOList = new ArrayList<AdminFeeDTO>();

        AdminFeeDTO adminFeeDTO = new AdminFeeDTO();
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermFlatRecognition);
        adminFeeDTO.setPrincipal(adminFee);
        adminFeeDTOList.add(adminFeeDTO);

        adminFeeDTO = new AdminFeeDTO();
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermPartialInterestPayrollAval);
        adminFeeDTO.setInterestRatePerYear(avalRatePerYear);
        adminFeeDTO.setTotalInterestRatePerYear(totalInterestRatePerYear);
        adminFeeDTOList.add(adminFeeDTO);

        adminFeeDTO = new AdminFeeDTO();
        adminFeeDTO.setAdminFeeType(AdminFeeTypeEnum.FixedTermPartialInterestPayrollInsurance);
        adminFeeDTO.setInterestRatePerYear(insuranceRatePerYear);
        adminFeeDTO.setTotalInterestRatePerYear(totalInterestRatePerYear);
        adminFeeDTOList.add(adminFeeDTO);

        return adminFeeDTOList;
    }

    /**
     * Builds a single cash disbursement paid to party role 1 for the full given amount.
     */
    private static List<DisbursementDTO> buildDisbursementDTOList(long amount){
        List<DisbursementDTO> disbursementDTOList = new ArrayList<DisbursementDTO>();
        DisbursementDTO disbursementDTO = new DisbursementDTO();
        disbursementDTO.setDisbursementType(DisbursementTypeEnum.Cash);
        disbursementDTO.setBeneficiaryPartyRoleId(1L);
        disbursementDTO.setAmount(amount);
        disbursementDTO.setUserReference("Cash");

        disbursementDTOList.add(disbursementDTO);

        return disbursementDTOList;
    }


    /**
     * Refinance settings with no penalty days and no cap on the penalty.
     */
    private static RefinanceDTO buildRefinanceDTO(){
        RefinanceDTO refinanceDTO = new RefinanceDTO();
        refinanceDTO.setPenaltyDays(0);
        refinanceDTO.setPenaltyCapped(false);

        return refinanceDTO;
    }


    /**
     * Arrears interest is charged on principal only, with a zero penalty-fee percent and a recency
     * of 0 days.
     */
    private static ArrearsDTO buildArrearsDTO(double arrearsRatePerYear){

        ArrearsDTO arrearsDTO = new ArrearsDTO();
        arrearsDTO.setCalculatedOnType(CalculatedOnTypeEnum.PrincipalOnly);
        arrearsDTO.setInterestRatePerYear(arrearsRatePerYear);
        arrearsDTO.setPenaltyFeePercent(0.0);
        arrearsDTO.setRecencyType(RecencyTypeEnum.Days);
        arrearsDTO.setRecencyValue(0);

        return arrearsDTO;
    }
}
