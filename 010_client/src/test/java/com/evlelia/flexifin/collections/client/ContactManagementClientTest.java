/*
 * Checks that ContactManagementClient.saveContactAttemptLineItemLetter reaches a
 * GeneralCoreService over a proxy, and that the reply comes back as a
 * ContactAttemptLineItemLetterDTO carrying the service's change.
 */
package com.evlelia.flexifin.collections.client;

import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLetterDTO;
import com.evlelia.flexifin.collections.shared.service.ContactManagementService;
import com.evlelia.flexifin.common.service.GeneralCoreService;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.junit.Test;

public class ContactManagementClientTest {

    @Test
    public void callReachesTheServiceByItsParamNamesAndTheReplyHasTheDeclaredType() {
        ContactManagementService service = (ContactManagementService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ContactManagementService.class }, (proxy, method, args) -> {
                    // The handler needs a non-null receivedBy, so the test sets "clerk" before
                    // calling. The upper-casing shows the reply came from the service and is not
                    // the object that was sent.
                    ContactAttemptLineItemLetterDTO letter = (ContactAttemptLineItemLetterDTO) args[0];
                    letter.setReceivedBy(letter.getReceivedBy().toUpperCase());
                    return letter;
                });
        // Anonymous subclass, so the core can read ContactManagementService as its type argument.
        GeneralCoreService<ContactManagementService> core = new GeneralCoreService<ContactManagementService>(service, "ContactManagementService", 1) {
        };
        core.start();
        ContactManagementClient client = new ContactManagementClient("collections-client-test-" + UUID.randomUUID());
        try {
            ContactAttemptLineItemLetterDTO letter = new ContactAttemptLineItemLetterDTO();
            letter.setReceivedBy("clerk");
            assertEquals("CLERK", client.saveContactAttemptLineItemLetter(letter).getReceivedBy());
        } finally {
            client.close();
            core.stop();
        }
    }
}
