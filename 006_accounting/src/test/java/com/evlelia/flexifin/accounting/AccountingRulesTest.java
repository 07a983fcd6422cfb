/*
 * Exercises accounting rules entirely in memory. setUp swaps each DAO the rules read for an
 * anonymous subclass that answers from this test's own lists and maps. It then registers the
 * DAOLookup in a Spring context handed to AccountingContextHelper, and each test fills those
 * collections before calling a calculator, the allocator or the validator. JUnit builds a new
 * instance per test, so the collections start empty for each test. Some fake DAOs also record what
 * the code passes in, such as priority ids and saved link amounts, so tests can assert on them.
 */
package com.evlelia.flexifin.accounting;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.Allocation;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsFixedInterestCalculator;
import com.evlelia.flexifin.accounting.calculator.term.principal.FixedTermPartialInterestPayrollCalculator;
import com.evlelia.flexifin.accounting.dao.*;
import com.evlelia.flexifin.accounting.domain.*;
import com.evlelia.flexifin.accounting.enums.AllocationMethodEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.RecencyTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.enums.RecognitionModeEnum;

import java.math.BigDecimal;
import java.util.*;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;

/** Accounting rules on entities built in memory; the DAOs they read are in-memory subclasses. */
public class AccountingRulesTest {

    /**
     * Holds every DAO the rules use; put fills its fields by reflection, and this same instance is
     * registered as the accountingDAOLookup bean.
     */
    private final DAOLookup dao = new DAOLookup();
    private final Agreement agreement = new Agreement();
    /**
     * Configuration values by name; the fake ConfigurationDAO answers null for any name absent
     * here, so tests put keys such as arrears_threshold_in_cents or paymentPriority before the
     * code reads them.
     */
    private final Map<String, String> config = new HashMap<>();
    /**
     * Returned as-is by fetchUnpaidInstalments, so each instalment() call adds one more unpaid
     * instalment that later calls see.
     */
    private final List<TxInstalment> unpaid = new ArrayList<>();
    /**
     * Lines keyed by the instalment object instalment() created, answered by
     * fetchInstalmentLinesByInstalment.
     */
    private final Map<TxInstalment, List<TxInstalmentLine>> lines = new HashMap<>();
    private final List<TxBalance> balances = new ArrayList<>();
    private final List<TxChange> changes = new ArrayList<>();
    /**
     * Amount of each TxBalanceLink saved, in save order; a test clears it before a second run to
     * check only that run's links.
     */
    private final List<Long> links = new ArrayList<>();
    /**
     * The high-priority id list last passed to fetchAvailableInPriorityOrderByAgreement; null
     * until that call.
     */
    private List<Long> priority;
    /**
     * Fixed run date, so date-driven results repeat from run to run.
     */
    private final DateTime runDate = new DateTime(2024, 3, 15, 0, 0);

    @Before
    public void setUp() throws Exception {
        // Each anonymous subclass overrides only the methods these rules call; put uses the
        // superclass name to find the DAOLookup field.
        put(new TimelineDAO() { public Timeline fetchLatestTimeline(AgreementTerm t, DateTime d) { return null; } });
        put(new ConfigurationDAO() { public Configuration fetchByName(String n) {
            // The Configuration is built every time, but only returned when the map holds the
            // name.
            Configuration c = new Configuration(); c.setValue(config.get(n)); return config.containsKey(n) ? c : null; } });
        put(new TxPrincipalLinkDAO() { public DateTime fetchFirstDisbursementDate(Agreement a) { return null; } });
        put(new TxInstalmentDAO() { public List<TxInstalment> fetchUnpaidInstalments(Agreement a, LocalDate d) { return unpaid; } });
        put(new TxInstalmentLineDAO() { public List<TxInstalmentLine> fetchInstalmentLinesByInstalment(TxInstalment i) { return lines.get(i); } });
        // Only id 1, the id principalTerm() sets, exists as a principal term.
        put(new AgreementTermPrincipalDAO() { public boolean existsForId(Long id) { return id == 1L; } });
        // Fixed sum, so a test can tell when getArrearsTotal returns the term total rather than 0.
        put(new TxAccountDAO() { public long sumTotalForTerm(AgreementTermArrears t) { return 777L; } });
        put(new AgreementActionPaymentDAO() { public List<AgreementActionPayment> fetchListByAgreement(Agreement a) { return new ArrayList<>(); } });
        put(new TxBalanceDAO() {
            // Records the high-priority list so the test can check how paymentPriority was parsed.
            public List<TxBalance> fetchAvailableInPriorityOrderByAgreement(Agreement a, boolean o, List<Long> high, List<Long> l, List<Long> p, boolean n) { priority = high; return balances; }
            public List<TxBalance> fetchAllocatedInPriorityOrderByAgreement(Agreement a, boolean o, List<Long> h, List<Long> l, List<Long> p) { return balances; }
            // merge returns its argument, so changes the allocator makes stay visible on the
            // test's own TxBalance objects.
            public TxBalance merge(TxBalance b) { return b; } });
        put(new TxChangeDAO() {
            public List<TxChange> fetchBalanceAvailableByAgreement(Agreement a, boolean o) { return changes; }
            public TxChange merge(TxChange c) { return c; } });
        put(new TxBalanceLinkDAO() { public TxBalanceLink save(TxBalanceLink l) { links.add(l.getAmount()); return l; } });
        put(new AccountingPeriodDAO() { public AccountingPeriod fetchActive(LocalDate d) { return null; } });
        // The DAOLookup is registered before refresh, and the context goes to
        // AccountingContextHelper for code that reaches the DAOs through that helper.
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("accountingDAOLookup", dao);
        context.refresh();
        new AccountingContextHelper().setApplicationContext(context);
        // The agreement gets an empty Account before any test builds AgreementInfo from it.
        agreement.setAccount(new Account());
    }

    private void put(Object value) throws Exception { // into the DAOLookup field named after the DAO class
        // The anonymous class's superclass is the DAO type; for TxBalanceDAO the field name
        // becomes "t" + "xBalanceDAO" = txBalanceDAO.
        String name = value.getClass().getSuperclass().getSimpleName();
        // Throws NoSuchFieldException if DAOLookup declares no field of that name; setAccessible
        // lets the set work whatever the field's access.
        java.lang.reflect.Field f = DAOLookup.class.getDeclaredField(name.substring(0, 1).toLowerCase() + name.substring(1));
        f.setAccessible(true);
        f.set(dao, value);
    }

    /**
     * Builds AgreementInfo afresh on each call, from the shared agreement at runDate through the
     * fake DAOs.
     */
    private AgreementHelper.AgreementInfo info() {
        return AgreementHelper.generate(dao, agreement, runDate).getAgreementInfo();
    }

    /**
     * Id 1 matches the fake AgreementTermPrincipalDAO; rates are yearly percentages over a
     * 12-month rate term.
     */
    private AgreementTermPrincipalFixedTermPartialInterestPayroll principalTerm() {
        AgreementTermPrincipalFixedTermPartialInterestPayroll t = new AgreementTermPrincipalFixedTermPartialInterestPayroll();
        t.setId(1L);
        t.setAgreement(agreement);
        t.setPrincipal(1234567L);
        t.setInterestRate(24d);
        t.setTotalInterestRate(36d);
        t.setRateTermInMonths(12);
        t.setTermType(TermTypeEnum.Months);
        t.setTerm(12);
        t.setRecognitionMode(RecognitionModeEnum.OnExpectedInstalment);
        return t;
    }

    @Test
    public void fixedInterestTermInstalmentAndInterest() {
        FixedTermPartialInterestPayrollCalculator calculator = new FixedTermPartialInterestPayrollCalculator(info(), principalTerm());
        // P = 1234567 over 12 months, total rate 36% a year (r = 3% a month), interest rate 24% (2% a month).
        // Annuity R = r.P / (1 - (1+r)^-12) = 124027.175; first instalment = ceil(R - 3% of P) + ceil(2% of P)
        // = ceil(86990.165) + ceil(24691.34) = 86991 + 24692.
        assertEquals(111683L, calculator.fixedInstalment());
        // Total charge 12.R - P = 253759 (rounded), of which interest holds the share 24/36: 169172.67 -> 169173.
        assertEquals(169173L, calculator.getLoanInfo().get(1).getAmount().longValue());
    }

    /**
     * Each array is one instalment line, laid out as in the comment below. A first value of 1
     * gives a principal term, any other an admin fee term. The portion is an index into
     * PortionTypeEnum.values(), so its meaning follows the enum's declaration order. For example
     * {2, 1, 2, 700, 200} is an arrears-bearing fee term with id 2, portion index 2, amount 700
     * and 200 allocated.
     */
    private void instalment(long[]... amounts) {
        TxInstalment instalment = new TxInstalment();
        List<TxInstalmentLine> list = new ArrayList<>();
        for (long[] a : amounts) { // {termId, attracts arrears 0/1, portion, amount, allocated}
            AgreementTerm term = a[0] == 1L ? principalTerm() : new AgreementTermAdminFeeGPF();
            // Overwrites principalTerm()'s id with the array's, which for a principal line is
            // again 1.
            term.setId(a[0]);
            term.setAttractsArrears(a[1] == 1);
            TxInstalmentLine line = new TxInstalmentLine();
            line.setAgreementTerm(term);
            line.setPortionType(PortionTypeEnum.values()[(int) a[2]]);
            line.setAmount(a[3]);
            line.setAllocated(a[4]);
            list.add(line);
        }
        lines.put(instalment, list);
        unpaid.add(instalment);
    }

    @Test
    public void arrearsCountOnlyUnpaidPrincipalAndArrearsBearingFees() {
        AgreementTermArrears term = new AgreementTermArrears();
        term.setInterestRate(12d);
        term.setRateTermInMonths(12);
        // The arrears term is 12% a year over 12 months; the calculator reads unpaid instalments
        // and config only when asked.
        ArrearsFixedInterestCalculator calculator = new ArrearsFixedInterestCalculator(info(), term);
        // principal 5000 less 1000 paid counts; the principal term's interest portion does not
        instalment(new long[] {1, 1, 0, 5000, 1000}, new long[] {1, 1, 1, 2000, 0});
        config.put("arrears_threshold_in_cents", "5000");
        // Unpaid principal 5000 - 1000 = 4000 is not above 5000, so the total is 0.
        assertEquals("one unpaid instalment, 4000 not above the threshold", 0L, calculator.getArrearsTotal());
        config.put("arrears_threshold_in_cents", "3000");
        // 4000 is above 3000, so the total is the fake DAO's 777.
        assertEquals(777L, calculator.getArrearsTotal());
        // a fee that attracts arrears counts its unpaid 700 - 200; one that does not, nothing
        instalment(new long[] {2, 1, 2, 700, 200}, new long[] {3, 0, 2, 900, 0});
        config.put("arrears_threshold_in_cents", "99999");
        assertEquals("two unpaid instalments are arrears whatever the threshold", 777L, calculator.getArrearsTotal());
        // 4000 of principal plus the arrears-bearing fee's 700 - 200 = 500 gives 4500; the 2000
        // interest portion and the 900 fee add nothing.
        assertEquals(4500L, calculator.calculateArrearsPrincipal(runDate.toLocalDate()));
        // interest = dcf x rate x arrears = 0.25 x 12% x 4500
        assertEquals(135d, calculator.calculateArrearsInterest(new BigDecimal("0.25"), runDate.toLocalDate()), 1e-9);
    }

    /**
     * Arguments are id, amount, allocated, limit, fully-allocated flag and allocation method. The
     * chart is named "chart" + id so the advice reads chart1 and so on. Each balance joins the
     * list both fetch methods return, in creation order.
     */
    private TxBalance balance(long id, long amount, long allocated, long limit, boolean full, boolean all) {
        TxBalance balance = new TxBalance(id, amount, allocated, limit, full, all ? AllocationMethodEnum.All : AllocationMethodEnum.Recognised);
        balance.setTxChart(new TxChart());
        balance.getTxChart().setName("chart" + id);
        balances.add(balance);
        return balance;
    }

    @Test
    public void paymentAllocatesInPriorityOrderThenUpToLimitsThenUnallocated() {
        // Parsed into [3, 1], as the assertion on priority below shows.
        config.put("paymentPriority", "3|1");
        TxBalance b1 = balance(1, 300, 100, 300, false, false);
        balance(2, 400, 0, 400, true, false);                  // fully allocated: skipped
        TxBalance b3 = balance(3, 200, 200, 200, false, false); // nothing left: dropped
        TxBalance b4 = balance(4, 500, 0, 800, false, false);   // 300 above amount, taken last
        TxBalance b5 = balance(5, 100, 0, 400, false, true);    // method All: up to its limit
        BalanceAllocator allocator = new BalanceAllocator(dao, info());

        List<String> advice = new ArrayList<>();
        for (Allocation a : allocator.advisePaymentAllocation(1500)) advice.add(a.name + "=" + a.amount);
        // Of 1500: b1 has 300 - 100 = 200 left, b4 takes its limit 800, b5 its limit 400, and 1500
        // - 1400 = 100 stays unallocated.
        assertEquals(asList("chart1=200", "chart4=800", "chart5=400", "Unallocated=100"), advice);
        assertEquals(asList(3L, 1L), priority);

        TxChange payment = new TxChange();
        payment.setAmount(1350);
        changes.add(payment);
        allocator.runTxBalanceOnly(runDate, null);
        // The 1350 payment links 200 to b1, 500 to b4 up to its amount, 400 to b5 and then 250
        // more to b4 above its amount: 200 + 500 + 400 + 250 = 1350.
        assertEquals(asList(200L, 500L, 400L, 250L), links);
        assertEquals(asList(300L, 750L, 400L, 1350L), asList(b1.getAllocated(), b4.getAllocated(), b5.getAllocated(), payment.getBalanceAllocated()));
        assertTrue(b1.isFullyAllocated() && !b4.isFullyAllocated() && b5.isFullyAllocated() && payment.isBalanceFullyAllocated());

        payment.setAmount(-400);  // a reversal
        // Reset, so the reversal counts as not yet allocated.
        payment.setBalanceAllocated(0);
        links.clear();
        allocator.runTxBalanceOnly(runDate, null);
        // The links sum to the -400 reversed; the assertions show b1 no longer fully allocated and
        // b3 down from 200 to 100.
        assertEquals("taken back from the allocated balances in order", asList(-300L, -100L), links);
        assertFalse(b1.isFullyAllocated());
        assertEquals(100L, b3.getAllocated());
    }

    /**
     * Passes only if check throws a RuntimeException whose text holds every given error; fail
     * throws an AssertionError, which is not a RuntimeException, so it is not caught here.
     */
    private static void assertRefused(Runnable check, String... errors) {
        try {
            check.run();
            fail("accepted, expected " + errors[0]);
        } catch (RuntimeException e) {
            for (String error : errors) assertTrue(e.toString(), e.toString().contains(error));
        }
    }

    @Test
    public void validatorRefusesMissingFieldsAndUnbalancedTransaction() {
        ValidatorImpl validator = new ValidatorImpl(dao);
        AgreementTermArrears arrears = new AgreementTermArrears();
        arrears.setRecencyType(RecencyTypeEnum.Months);
        arrears.setRecencyValue(1);
        // The arrears term has recency set but no interest rate.
        assertRefused(() -> validator.validateProperties(arrears), "accounting.missing.term.property [interestRate, AgreementTermArrears]");

        AgreementActionPayment payment = new AgreementActionPayment();
        payment.setDebtorChart(new TxChart());
        payment.setDebtorDescr("debtor");
        // The payment has a debtor chart and description but no source account.
        assertRefused(() -> validator.validateAccountsAndCharts(payment), "FlexiFinValidationException: validation.accounting.missing.action.property [sourceAccount, AgreementActionPayment]");

        TransactionHeader header = new TransactionHeader();
        header.transactionDate = runDate;
        header.newLine().debit = 150;
        header.newLine().credit = 100;
        // Debit 150 against credit 100 leaves 50 on the debit side; there is no capture date, and
        // the fake period DAO finds no active period, so all three errors must appear in the one
        // exception.
        assertRefused(() -> validator.preValidate(header), "error.transaction_does_not_balance [debit,50]",
                "accounting.null.captureDate", "accounting.invalid.period [" + runDate + "]");
    }
}
