/*
 * Runs two round trips over the bus. Each test starts a core, calls it through a CoreServiceClient
 * made by client(...), then closes the session and stops the core in finally. The ping test uses
 * the ready-made CorePingService. The quote test uses a GeneralCoreService subclass and checks a
 * computed reply and a business error carried back to the caller.
 */
package com.evlelia.flexifin.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.common.service.ping.CorePingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.service.CoreServiceClient;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/**
 * A service core set going on the bus (RabbitMQ on this machine), called through a CoreServiceClient.
 */
public class CoreServiceOverBusTest {

    public interface QuoteService {
        /**
         * GeneralCoreService binds request parameters by these names. findMethod prefers a method
         * whose names all appear in the request; otherwise it still uses the first match and binds
         * absent names to null or zero.
         */
        @ParamNames({ "amounts", "months", "client" })
        String quote(Map<String, Long> amounts, int months, String client);

        @ParamNames({ "client" })
        void decline(String client);
    }

    public static class QuoteServiceImpl implements QuoteService {
        public String quote(Map<String, Long> amounts, int months, String client) {
            long total = 0;
            for (Long amount : amounts.values()) {
                total += amount;
            }
            // Integer division of the summed amounts: (1000 + 200) / 12 = 100, hence "C-7:100". A
            // months value of 0 would throw ArithmeticException.
            return client + ":" + total / months;
        }

        public void decline(String client) {
            // Always throws, so the error path gets tested; the caller asserts on the error code
            // and the two vars.
            throw new FlexiFinBusinessException("loan.declined", client, "blacklisted");
        }
    }

    /**
     * The named subclass fixes QuoteService as the type argument that serviceInterface() finds; 2
     * is the maxThreads passed on to AbstractCoreService.
     */
    public static class QuoteServiceCore extends GeneralCoreService<QuoteService> {
        public QuoteServiceCore(QuoteService service, String name) {
            super(service, name, 2);
        }
    }

    private static <S> CoreServiceClient<S> client(final Class<S> serviceClass, final String serviceName) {
        return new CoreServiceClient<S>() {
            protected Class<S> getServiceClass() {
                return serviceClass;
            }

            protected String getServiceName() {
                return serviceName;
            }
        };
    }

    @Test
    public void pingReachesCorePingService() {
        CorePingService core = new CorePingService(new PingServiceImpl(), 2);
        core.start();
        try {
            String session = UUID.randomUUID().toString();
            CoreServiceClient<?> client = client(PingService.class, "CorePingService");
            assertEquals(Boolean.TRUE, client.makeServiceRequest("ping", session, new HashMap<String, Object>()));
            client.closeSession(session);
        } finally {
            core.stop();
        }
    }

    @Test
    public void generalCoreServiceAnswersFromItsInputAndSendsErrorsBack() {
        // A random suffix keeps this core's name from clashing with cores left by other runs.
        String name = "QuoteService-" + UUID.randomUUID();
        QuoteServiceCore core = new QuoteServiceCore(new QuoteServiceImpl(), name);
        core.start();
        String session = UUID.randomUUID().toString();
        CoreServiceClient<?> client = client(QuoteService.class, name);
        try {
            Map<String, Long> amounts = new HashMap<String, Long>();
            amounts.put("principal", 1000L);
            amounts.put("fees", 200L);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("amounts", amounts);
            // Passed as an Integer, it reaches the int parameter months.
            params.put("months", 12);
            params.put("client", "C-7");
            assertEquals("C-7:100", client.makeServiceRequest("quote", session, params));

            Map<String, Object> declineParams = new HashMap<String, Object>();
            declineParams.put("client", "C-8");
            try {
                client.makeServiceRequest("decline", session, declineParams);
                // Reached only if decline returned normally.
                fail("the service's error should reach the caller");
            } catch (FlexiFinException e) {
                assertEquals("loan.declined", e.getErrorCode());
                assertArrayEquals(new String[] { "C-8", "blacklisted" }, e.getErrorVars());
            }
        } finally {
            client.closeSession(session);
            core.stop();
        }
    }
}
