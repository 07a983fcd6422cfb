/*
 * Drives the accounting service from tests by sending named calls over the bus, and answers the
 * masterdata lookups it makes from one shared in-memory map. call builds a throwaway bus client
 * for each request, turns its varargs into a parameter map and closes the session afterwards.
 * application records each application in APPLICATIONS, and the proxy-backed services started by
 * startMasterdataStandIn read that map. Those services should be started, and the application
 * recorded, before createLoanAccount runs. createLoanAccount then saves a product, quotes, adds a
 * disbursement and creates the account, in that order.
 */
package com.evlelia.flexifin.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteIdNamePairDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.AbstractCoreService;
import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.LoanDurationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.masterdata.shared.service.LoanApplicationService;
import com.evlelia.flexifin.masterdata.shared.service.PayrollDeductionClientService;
import com.evlelia.flexifin.product.client.LoanProductServiceClient;
import com.evlelia.flexifin.product.shared.ArrearsType;
import com.evlelia.flexifin.product.shared.InterestRateType;
import com.evlelia.flexifin.product.shared.ProductType;
import com.evlelia.flexifin.product.shared.dto.InterestRateDTO;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Test side of the accounting process: calls on the bus by service and function name, and a stand-in for the few
 * masterdata answers that account creation asks for (loan application, employment, deduction arrangement).
 */
public class AccountingBus {

    /** Loan applications the masterdata stand-in serves, by id. */
    public static final Map<Long, AccountApplicationDTO> APPLICATIONS = new ConcurrentHashMap<Long, AccountApplicationDTO>();

    /**
     * namesAndValues alternates a String name with its value: ("product", p, "accountApplication",
     * a) gives a map of two entries. An odd count fails on the missing value at i + 1, a
     * non-String name fails the cast, and a repeated name keeps the later value.
     */
    public static Object call(final Class<?> service, final String serviceName, String function, Object... namesAndValues) {
        // The anonymous client supplies only the service class and name that CoreServiceClient
        // asks its subclasses for.
        CoreServiceClient bus = new CoreServiceClient() {
            protected Class<?> getServiceClass() {
                return service;
            }

            protected String getServiceName() {
                return serviceName;
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // A fresh random session per call, so calls share no session state.
        String session = UUID.randomUUID().toString();
        try {
            return bus.makeServiceRequest(function, session, params);
        } finally {
            // Closing in finally ends the session even when the request throws.
            bus.closeSession(session);
        }
    }

    /**
     * A 12-month loan of 10 000.00 at 2% a month, made through the product service, quoted, disbursed in cash and
     * its account created through the accounting service (not yet disbursed).
     */
    public static Long createLoanAccount(long clientId, long employerId) {
        // 1000000 cents is 10 000.00, within the product's 1 000.00 to 20 000.00 range and on its
        // 1 000.00 step; 12 months is inside 6 to 24 and on the 6-month step.
        return createLoanAccount(application(1000000L, 12, clientId, employerId));
    }

    /**
     * The application's account: a product of 2% a month made through the product service, the application quoted and
     * given a cash disbursement of its loan amount to its client, then its account created (not yet disbursed).
     */
    public static Long createLoanAccount(AccountApplicationDTO application) {
        // The product client has its own random session and is closed once the saved product has
        // been read back.
        LoanProductServiceClient products = new LoanProductServiceClient(UUID.randomUUID().toString());
        // The random suffix keeps the name of each saved product distinct across calls.
        LoanProductDTO loanProduct = new LoanProductDTO("Payroll loan " + UUID.randomUUID());
        loanProduct.setMinAmountCents(100000L);
        loanProduct.setMaxAmountCents(2000000L);
        loanProduct.setMinTermMonths(6);
        loanProduct.setMaxTermMonths(24);
        loanProduct.setStepAmountCents(100000L);
        loanProduct.setStepTermMonths(6);
        InterestRateDTO rate = new InterestRateDTO(InterestRateType.FixedRate);
        rate.setFixedRate(new BigDecimal("0.02"));
        loanProduct.setInterestRate(rate);
        loanProduct.setArrearsType(ArrearsType.PrincipalOnly);
        loanProduct.setArrearsRate(new BigDecimal("0.03"));
        loanProduct.setProductType(ProductType.PayrollLoan);
        // Reading the product back by its saved id gives the quote the stored product, id
        // included.
        loanProduct = products.fetchLoanProduct(products.saveLoanProduct(loanProduct).getId());
        products.close();

        AccountQuoteDTO quote = (AccountQuoteDTO) call(AccountingService.class, "AccountingService", "quote", "product", loanProduct,
                "accountApplication", application);
        // With 2% a month the instalment must exceed a plain split of the principal: 1000000 / 12
        // is 83333 in integer division, so the instalment has to be above that.
        assertTrue(quote.getInstalment() > application.getLoanAmount() / application.getLoanDuration().getDuration());
        QuoteDisbursementDTO cash = new QuoteDisbursementDTO();
        cash.setPaymentMechanism(PaymentMechanismEnum.Cash);
        // The whole loan amount goes as one cash payment, with the client's id as the recipient
        // id.
        cash.setRecipientType(RecipientTypeEnum.Account);
        cash.setAmount(application.getLoanAmount());
        QuoteIdNamePairDTO recipient = new QuoteIdNamePairDTO();
        recipient.setId(application.getClient().getId());
        cash.setDisbursementRecipient(recipient);
        // setCanDelete is false, and processDisbursement is put in the map with a null value.
        call(AccountingService.class, "AccountingService", "addDisbursement", "loanApplicationId", application.getId(),
                "quoteDisbursement", cash, "setCanDelete", false, "processDisbursement", null);
        // Account creation takes its own parameters nested in a map under "params", next to a
        // fixed process instance and event name.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountApplicationId", application.getId());
        Map<?, ?> result = (Map<?, ?>) call(AccountingService.class, "AccountingService", "createLoanAccount", "processInstanceId", "p1",
                "eventName", "createAccount", "params", params);
        // Only the "created" decision passes, and accountCreationResult is then returned as the
        // new account's id.
        assertEquals("created", result.get("decisionResult"));
        return (Long) result.get("accountCreationResult");
    }

    /** A loan application of a client employed by the employer, as masterdata would hold it. */
    public static AccountApplicationDTO application(long amount, int months, long clientId, long employerId) {
        AccountApplicationDTO application = new AccountApplicationDTO();
        // The nano time is both the application id and its APPLICATIONS key, so a repeated value
        // would replace the earlier entry.
        application.setId(System.nanoTime());
        application.setLoanAmount(amount);
        // Disbursement equals the loan amount, so nothing is held back from it.
        application.setDisbursementAmount(amount);
        LoanDurationDTO duration = new LoanDurationDTO();
        duration.setDuration(months);
        application.setLoanDuration(duration);
        application.setDateCreated(new DateTime());
        PayrollDeductionClientDTO client = new PayrollDeductionClientDTO();
        client.setId(clientId);
        application.setClient(client);
        EmployerLookupDTO employer = new EmployerLookupDTO();
        employer.setId(employerId);
        employer.setName("Employer " + employerId);
        EmploymentDTO employment = new EmploymentDTO();
        employment.setEmployerLookup(employer);
        // Employee number is "E" followed by the client id, e.g. client 7 gives "E7".
        employment.setEmployeeNumber("E" + clientId);
        application.setEmployment(employment);
        TradingEntityDTO lender = new TradingEntityDTO();
        // Every application is lent by trading entity 1.
        lender.setId(1L);
        application.setLendingTradingEntity(lender);
        // Recording the application lets the masterdata proxies find it by id or by client id.
        APPLICATIONS.put(application.getId(), application);
        return application;
    }

    /** Starts the masterdata stand-in's services on the bus; stop each when done. */
    public static List<AbstractCoreService> startMasterdataStandIn() {
        // The caller owns the returned services and must stop each one.
        List<AbstractCoreService> cores = new ArrayList<AbstractCoreService>();
        // subclasses that name their interface, whose @ParamNames bind the parameters
        cores.add(new GeneralCoreService<LoanApplicationService>(answers(LoanApplicationService.class), "masterDataLoanApplicationService", 2) {});
        cores.add(new GeneralCoreService<EmployerService>(answers(EmployerService.class), "masterDataEmployerService", 2) {});
        cores.add(new GeneralCoreService<PayrollDeductionClientService>(answers(PayrollDeductionClientService.class), "masterDataPayrollClientService", 2) {});
        // All three are started before the list is returned.
        for (AbstractCoreService core : cores) {
            core.start();
        }
        return cores;
    }

    /**
     * One handler serves every interface and picks its answer by method name alone, so a name
     * matches whichever of the three interfaces declares it; any other method returns null.
     */
    private static <T> T answers(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            switch (method.getName()) {
            case "fetchLoanApplication":
                // The first argument is looked up as the application id, and an unknown id gives
                // null.
                return APPLICATIONS.get(args[0]);
            case "fetchPayrollDeductionClient":
                // Scans for the first application whose client id equals the argument; if several
                // applications share a client, which one is found depends on the map's iteration
                // order.
                for (AccountApplicationDTO application : APPLICATIONS.values()) {
                    if (application.getClient().getId().equals(args[0])) {
                        return application.getClient();
                    }
                }
                return null;
            case "fetchCurrentActiveEmploymentByClientIdAndEmployerId":
                for (AccountApplicationDTO application : APPLICATIONS.values()) {
                    // Only the client id is compared; the employer id argument is not used, so the
                    // client's first found employment is returned.
                    if (application.getClient().getId().equals(args[0])) {
                        return application.getEmployment();
                    }
                }
                return null;
            case "fetchDeductionArrangementByEmployerIds":
                // Every employer id asked for gets its own new, empty arrangement, and each id
                // must be a Long for the cast.
                Map<Long, DeductionArrangementDTO> arrangements = new HashMap<Long, DeductionArrangementDTO>();
                for (Object employerId : (List<?>) args[0]) {
                    arrangements.put((Long) employerId, new DeductionArrangementDTO());
                }
                return arrangements;
            // The first argument is the activation date: day 15 of one month moves to day 15 of
            // the next, then to that month's last day.
            case "fetchFEIDByActivationDate":
                // payroll pays at the end of the month after activation
                return ((LocalDate) args[0]).plusMonths(1).dayOfMonth().withMaximumValue();
            default:
                return null;
            }
        }));
    }
}
