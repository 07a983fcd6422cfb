/*
 * A dynamic proxy stands in for MasterdataService and answers every call with whether its first
 * argument exceeds its second times 100. GeneralCoreService serves the proxy under the bus name
 * "masterDataService", and a real MasterdataClient calls it.
 */
package com.evlelia.flexifin.masterdata.client;

import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.junit.Test;

public class MasterdataClientTest {

    @Test
    public void callReachesTheServiceByItsParamNamesAndTheReplyHasTheDeclaredType() {
        // With (501, 5) the handler computes 501 > 500, which is true, and with (499, 5) it
        // computes 499 > 500, which is false. The results therefore show the amount and the id
        // arriving in the right parameter order.
        MasterdataService service = (MasterdataService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MasterdataService.class }, (proxy, method, args) -> (Long) args[0] > (Long) args[1] * 100);
        GeneralCoreService<MasterdataService> core = new GeneralCoreService<MasterdataService>(service, "masterDataService", 1) {
        };
        core.start();
        MasterdataClient client = new MasterdataClient("masterdata-client-test-" + UUID.randomUUID());
        try {
            assertEquals(Boolean.TRUE, client.isInsufficientSystemBankAccountFunds(501L, 5L));
            assertEquals(Boolean.FALSE, client.isInsufficientSystemBankAccountFunds(499L, 5L));
        } finally {
            // The client is closed and the service stopped in finally, so they are released even
            // when an assertion fails.
            client.close();
            core.stop();
        }
    }
}
