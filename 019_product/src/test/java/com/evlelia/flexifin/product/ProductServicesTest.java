/*
 * Integration tests for the product service. They load the product Spring context from an XML file
 * once per class and call its loan product and fee functions over the bus, the way another process
 * would. Most calls go through the shared static LoanProductServiceClient. Functions the client
 * lacks go through `call`, which builds a parameter map from name/value pairs and opens and closes
 * its own session around each request. The saveFee and saveProduct helpers build and store fresh
 * records, and offeredLoans asks for the eligible products at a given disposable income and keeps
 * only the loans of one product.
 */
package com.evlelia.flexifin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.exception.FlexiFinServiceException;
import com.evlelia.flexifin.product.client.LoanProductServiceClient;
import com.evlelia.flexifin.product.shared.FeeType;
import com.evlelia.flexifin.product.shared.FeeValueType;
import com.evlelia.flexifin.product.shared.InterestRateType;
import com.evlelia.flexifin.product.shared.dto.CompleteFeeDTO;
import com.evlelia.flexifin.product.shared.dto.EligibleLoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.FeeValueDTO;
import com.evlelia.flexifin.product.shared.dto.InterestRateDTO;
import com.evlelia.flexifin.product.shared.dto.LoanParameters;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.dto.OrganisationRoleProductDTO;
import com.evlelia.flexifin.product.shared.dto.ProductFeeDTO;
import com.evlelia.flexifin.product.shared.service.LoanProductService;
import com.evlelia.flexifin.service.CoreServiceClient;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The product services over the bus: the real product context on PostgreSQL, called as another process would call it.
 */
public class ProductServicesTest {

    /**
     * Shared by every test and opened once in start; closing it in stop ends the product service
     * for the class.
     */
    private static ClassPathXmlApplicationContext context;
    private static LoanProductServiceClient client;

    @BeforeClass
    public static void start() {
        // This context hosts the product service that both the client and `call` reach over the
        // bus.
        context = new ClassPathXmlApplicationContext("/appcontext-productservice.xml");
        // The client is given a new random identifier on every run of the class.
        client = new LoanProductServiceClient(UUID.randomUUID().toString());
    }

    @AfterClass
    public static void stop() {
        // The client is closed before the context, the reverse of the order in which start created
        // them.
        client.close();
        context.close();
    }

    /** LoanProductService functions that LoanProductServiceClient does not offer, called on the bus. */
    private static Object call(String function, Object... namesAndValues) {
        // A new anonymous bus client is made on each call and addresses LoanProductService under
        // the service name "SimpleProductService".
        CoreServiceClient bus = new CoreServiceClient() {
            protected Class<?> getServiceClass() {
                return LoanProductService.class;
            }

            protected String getServiceName() {
                return "SimpleProductService";
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // Arguments are read in pairs: an even index holds the name, cast to String, and the next
        // index holds its value. For example ("productId", 7L, "feeId", 3L) becomes {productId=7,
        // feeId=3}. An odd count throws ArrayIndexOutOfBoundsException at i + 1, and null values
        // are kept.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Each request runs in its own random session.
        String session = UUID.randomUUID().toString();
        try {
            return bus.makeServiceRequest(function, session, params);
        } finally {
            // The session is closed in finally, so it is also closed when the service throws, as
            // in the update test, and the exception still reaches the caller.
            bus.closeSession(session);
        }
    }

    private static Long saveFee() {
        // The defaults are an amortised admin fee of a fixed 5000, the value savesLoanProduct...
        // reads back and compares.
        return saveFee("Admin fee", FeeType.AdminFeeAmortised, FeeValueType.FixedAmount, "5000");
    }

    private static Long saveFee(String name, FeeType type, FeeValueType valueType, String amount) {
        CompleteFeeDTO fee = new CompleteFeeDTO();
        fee.setName(name);
        fee.setType(type);
        FeeValueDTO value = new FeeValueDTO();
        value.setValueType(valueType);
        // The amount is passed as a string so the BigDecimal holds exactly the digits given.
        value.setValue(new BigDecimal(amount));
        fee.setValue(value);
        return client.saveFee(fee);
    }

    private static LoanProductDTO saveProduct() {
        // The default product runs 6 to 24 months in steps of 6 at a fixed rate of 24. The Aval
        // test expects 24 as the longest offered term.
        return saveProduct(6, 24, 6, new BigDecimal("24"));
    }

    /** A product of 1 000.00 to 10 000.00 in steps of 500.00, over the given terms at the given fixed rate. */
    private static LoanProductDTO saveProduct(int minTermMonths, int maxTermMonths, int stepTermMonths, BigDecimal fixedRate) {
        // The random UUID keeps product names distinct across runs against the same database.
        LoanProductDTO product = new LoanProductDTO("Payroll loan " + UUID.randomUUID());
        // The amounts are in cents: 100000 is 1 000.00, 1000000 is 10 000.00 and 50000 is a 500.00
        // step.
        product.setMinAmountCents(100000L);
        product.setMaxAmountCents(1000000L);
        product.setStepAmountCents(50000L);
        product.setMinTermMonths(minTermMonths);
        product.setMaxTermMonths(maxTermMonths);
        product.setStepTermMonths(stepTermMonths);
        InterestRateDTO rate = new InterestRateDTO(InterestRateType.FixedRate);
        rate.setFixedRate(fixedRate);
        product.setInterestRate(rate);
        return client.saveLoanProduct(product);
    }

    /** The loans the product offers for that disposable income, or null when it is not among the eligible products. */
    private static List<LoanParameters> offeredLoans(Long productId, long disposableIncomeCents) {
        // organisationRoleId is sent explicitly as null, which the HashMap in `call` accepts.
        @SuppressWarnings("unchecked")
        List<EligibleLoanProductDTO> eligibles = (List<EligibleLoanProductDTO>) call("fetchListEligibleLoanProduct",
                "disposableIncomeCents", disposableIncomeCents, "organisationRoleId", null);
        List<LoanParameters> offered = null;
        // The loop does not stop at a match, so if the product appeared twice its last entry would
        // win. With no match the result stays null.
        for (EligibleLoanProductDTO candidate : eligibles) {
            if (productId.equals(candidate.getLoanProduct().getId())) {
                offered = candidate.getAvailableLoans();
            }
        }
        return offered;
    }

    @Test
    public void savesLoanProductWithFeeAndInterestRateAndReadsItBack() {
        Long feeId = saveFee();
        LoanProductDTO saved = saveProduct();
        // addProductFee is not offered by the client, so it goes through the bus helper.
        call("addProductFee", "productId", saved.getId(), "feeId", feeId);

        LoanProductDTO fetched = client.fetchLoanProduct(saved.getId());
        assertEquals(saved.getName(), fetched.getName());
        assertEquals(InterestRateType.FixedRate, fetched.getInterestRate().getType());
        // compareTo is used because BigDecimal.equals also compares scale, so 24 and 24.00 would
        // not be equal.
        assertEquals(0, new BigDecimal("24").compareTo(fetched.getInterestRate().getFixedRate()));
        assertEquals(1, fetched.getProductFees().size());
        ProductFeeDTO productFee = fetched.getProductFees().iterator().next();
        assertEquals(feeId, productFee.getFee().getId());
        assertEquals(FeeType.AdminFeeAmortised, productFee.getFee().getType());
        assertEquals(0, new BigDecimal("5000").compareTo(productFee.getFee().getValue().getValue()));
        assertEquals("Admin fee", client.fetchFee(feeId).getName());
    }

    @Test
    public void productCarryingAnAvalFeeOfNoValueOfItsOwnIsEligibleWithTheFeesRate() {
        // The Aval fee has the PrincipalInterest value type and a value of 2.
        Long feeId = saveFee("Aval", FeeType.Aval, FeeValueType.PrincipalInterest, "2");
        Long productId = saveProduct().getId();
        call("addProductFees", "productId", productId, "feeIds", Arrays.asList(feeId));

        // 200000 cents is a disposable income of 2 000.00.
        List<LoanParameters> loans = offeredLoans(productId, 200000L);
        assertFalse("product with an Aval fee not eligible", loans == null || loans.isEmpty());
        // The last offered loan must carry 24 months, the product's maximum term.
        assertEquals(Integer.valueOf(24), loans.get(loans.size() - 1).getLoanTermMonths());
    }

    @Test
    public void interestFreeProductOffersTermsThatDoNotDivideTheAmountEvenly() {
        // This product allows only 3 or 6 months at a zero rate, and the income is 700.00.
        List<LoanParameters> loans = offeredLoans(saveProduct(3, 6, 3, BigDecimal.ZERO).getId(), 70000L);
        assertFalse("interest-free product not eligible", loans == null || loans.isEmpty());
        // The test expects 2 000.00, whose three-month instalment of 666.67 fits within 700.00,
        // while the next step of 2 500.00 would need 833.34. 200000 / 3 = 66666.67 cents, which
        // the expected value rounds up to 66667.
        assertEquals(Long.valueOf(200000L), loans.get(0).getPrincipalAmountCents());
        assertEquals(Long.valueOf(66667L), loans.get(0).getInstalmentAmountCents());
    }

    @Test
    public void interestFreeProductsInstalmentCarriesTheAmortisedAdminFee() {
        Long feeId = saveFee("Admin fee", FeeType.AdminFeeAmortised, FeeValueType.FixedAmount, "3000");
        // Minimum, maximum and step are all 3, so 3 months is the only term.
        Long productId = saveProduct(3, 3, 3, BigDecimal.ZERO).getId();
        call("addProductFees", "productId", productId, "feeIds", Arrays.asList(feeId));

        List<LoanParameters> loans = offeredLoans(productId, 70000L);
        assertFalse("interest-free product with an admin fee not eligible", loans == null || loans.isEmpty());
        // The principal stays at 2 000.00 with the fee included, since 66667 + 1000 = 67667 cents
        // is still within 70000.
        assertEquals(Long.valueOf(200000L), loans.get(0).getPrincipalAmountCents());
        // 2 000.00 over three months and a third of the 30.00 fee each month
        assertEquals(Long.valueOf(66667L + 1000L), loans.get(0).getInstalmentAmountCents());
    }

    @Test
    public void overrideListAnswersTheOrganisationsLimitsAndLeavesTheProductAsStored() {
        LoanProductDTO product = saveProduct();
        // nanoTime serves as an organisation role id that differs from run to run.
        Long organisationRoleId = System.nanoTime();
        OrganisationRoleProductDTO override = new OrganisationRoleProductDTO();
        override.setOrganisationRoleId(organisationRoleId);
        override.setProduct(product);
        // The override sets only a maximum amount of 5 000.00 and a maximum term of 12 months.
        override.setMaxAmountCents(500000L);
        override.setMaxTermMonths(12);
        call("saveOrganisationRoleProduct", "organisationRoleProductDTO", override);

        @SuppressWarnings("unchecked")
        List<LoanProductDTO> overridden = (List<LoanProductDTO>) call("fetchListLoanProductOverride", "employerId", organisationRoleId);
        boolean found = false;
        for (LoanProductDTO candidate : overridden) {
            if (product.getId().equals(candidate.getId())) {
                found = true;
                assertEquals(Long.valueOf(500000L), candidate.getMaxAmountCents());
                assertEquals(Integer.valueOf(12), candidate.getMaxTermMonths());
            }
        }
        // found guards against the loop passing vacuously when the product is missing from the
        // list.
        assertTrue(found);
        // Read back directly, the product still holds its own 10 000.00 and 24-month limits, so
        // the override is applied only in the override list.
        LoanProductDTO stored = client.fetchLoanProduct(product.getId());
        assertEquals(Long.valueOf(1000000L), stored.getMaxAmountCents());
        assertEquals(Integer.valueOf(24), stored.getMaxTermMonths());
    }

    @Test
    public void validateProductFeesForAddTellsWhetherTheProductCarriesAFeeAlready() {
        Long feeId = saveFee();
        Long productId = saveProduct().getId();
        Object feeIds = Arrays.asList(feeId);
        // The check answers false before the fee is attached and true once the product carries it.
        assertFalse((Boolean) call("validateProductFeesForAdd", "productId", productId, "feeIds", feeIds));
        call("addProductFee", "productId", productId, "feeId", feeId);
        assertTrue((Boolean) call("validateProductFeesForAdd", "productId", productId, "feeIds", feeIds));
    }

    @Test
    public void updateOfAProductThatDoesNotExistComesBackAsTheServiceError() {
        // The id is Long.MAX_VALUE, which the test takes to match no stored product.
        LoanProductDTO missing = new LoanProductDTO(Long.MAX_VALUE, 0, "missing");
        try {
            call("updateLoanProduct", "loanProductDTO", missing);
            fail("updated a product that does not exist");
        } catch (FlexiFinServiceException e) {
            // The service's error code crosses the bus inside FlexiFinServiceException.
            assertEquals("system.db.update", e.getErrorCode());
        }
    }
}
