package com.evlelia.flexifin.product.client;

import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.product.shared.service.LoanProductService;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.junit.Test;

public class LoanProductServiceClientTest {

    @Test
    public void callReachesTheServiceByItsParamNamesAndTheReplyHasTheDeclaredType() {
        // The reply is built from the first argument, so its id and name show which value reached
        // the service.
        LoanProductService service = (LoanProductService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { LoanProductService.class }, (proxy, method, args) -> {
                    LoanProductDTO product = new LoanProductDTO();
                    product.setId((Long) args[0]);
                    product.setName("product " + args[0]);
                    return product;
                });
        // Registered under the same service name that ProductServicesTest's bus calls use.
        GeneralCoreService<LoanProductService> core = new GeneralCoreService<LoanProductService>(service, "SimpleProductService", 1) {
        };
        core.start();
        LoanProductServiceClient client = new LoanProductServiceClient("product-client-test-" + UUID.randomUUID());
        try {
            LoanProductDTO product = client.fetchLoanProduct(42L);
            assertEquals(Long.valueOf(42), product.getId());
            assertEquals("product 42", product.getName());
        } finally {
            // The client is closed before the service it calls is stopped.
            client.close();
            core.stop();
        }
    }
}
