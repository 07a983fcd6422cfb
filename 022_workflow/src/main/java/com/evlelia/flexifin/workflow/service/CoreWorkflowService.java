package com.evlelia.flexifin.workflow.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;
import com.korwe.thecore.messages.ServiceRequest;

import java.util.Collections;

import org.activiti.engine.impl.identity.Authentication;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

public class CoreWorkflowService extends GeneralCoreService<WorkflowService> {

    public CoreWorkflowService(WorkflowService workflowService, int maxWorkers) {
        super(workflowService, "GenericWorkflowService", maxWorkers);
    }

    /**
     * Serves the request as the user its session stands for: the session id up to its first '_'
     * ("alice_2f0c..." is alice's session), else the whole session id. That user starts processes and
     * claims, assigns and completes their tasks.
     */
    @Override
    protected void processRequest(ServiceRequest request) {
        String sessionId = request.getSessionId();
        String username = sessionId.contains("_") ? sessionId.substring(0, sessionId.indexOf('_')) : sessionId;
        User user = new User(username, "", Collections.<GrantedAuthority>emptyList());
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
        Authentication.setAuthenticatedUserId(username);
        try {
            super.processRequest(request);
        } finally {
            Authentication.setAuthenticatedUserId(null);
            SecurityContextHolder.clearContext();
        }
    }
}
