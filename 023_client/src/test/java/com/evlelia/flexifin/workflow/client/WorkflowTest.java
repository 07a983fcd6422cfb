package com.evlelia.flexifin.workflow.client;

import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class WorkflowTest {

    @Test
    public void callReachesTheServiceByItsParamNamesAndTheReplyHasTheDeclaredType() {
        WorkflowService service = (WorkflowService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WorkflowService.class }, (proxy, method, args) -> args[0] + ":" + ((Map<?, ?>) args[1]).get("accountId"));
        GeneralCoreService<WorkflowService> core = new GeneralCoreService<WorkflowService>(service, "GenericWorkflowService", 1) {
        };
        core.start();
        Workflow workflow = new Workflow("workflow-client-test-" + UUID.randomUUID());
        try {
            assertEquals("CollectionsProcess:9", workflow.createProcess("CollectionsProcess", Collections.<String, Object>singletonMap("accountId", 9L)));
        } finally {
            workflow.close();
            core.stop();
        }
    }
}
