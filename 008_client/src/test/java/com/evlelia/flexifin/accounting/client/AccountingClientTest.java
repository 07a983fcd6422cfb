/*
 * Checks one round trip: AccountingClient calls fetchArrearsAmountByAccountId, a
 * GeneralCoreService over a recording proxy answers, and the test checks both the reply and the
 * date the service received.
 */
package com.evlelia.flexifin.accounting.client;

import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.junit.Test;

public class AccountingClientTest {

    @Test
    public void callReachesTheServiceByItsParamNamesAndTheReplyHasTheDeclaredType() {
        final Object[][] received = new Object[1][];
        AccountingService service = (AccountingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { AccountingService.class }, (proxy, method, args) -> {
                    received[0] = args;
                    // Encodes both arguments in the reply: account 7 and day 31 give 7 * 1000 + 31
                    // = 7031, so a wrong id or date changes the number.
                    return (Long) args[0] * 1000 + ((LocalDate) args[1]).getDayOfMonth();
                });
        // The empty body makes an anonymous subclass, so serviceInterface() can read
        // AccountingService from its generic superclass.
        GeneralCoreService<AccountingService> core = new GeneralCoreService<AccountingService>(service, "AccountingService", 1) {
        };
        core.start();
        AccountingClient client = new AccountingClient("accounting-client-test-" + UUID.randomUUID());
        try {
            assertEquals(Long.valueOf(7031), client.fetchArrearsAmountByAccountId(7L, new LocalDate(2026, 1, 31)));
            assertEquals(new LocalDate(2026, 1, 31), received[0][1]);
        } finally {
            client.close();
            core.stop();
        }
    }
}
