package com.evlelia.flexifin.workflow.service;

import com.evlelia.flexifin.Transport;
import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.workflow.shared.service.WorkflowService;
import com.korwe.thecore.messages.DataResponse;
import com.korwe.thecore.messages.ServiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.activiti.engine.impl.identity.Authentication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

public class CoreWorkflowService extends GeneralCoreService<WorkflowService> {

    private final Logger log = LoggerFactory.getLogger(getClass());

    public CoreWorkflowService(WorkflowService workflowService, int maxWorkers) {
        super(workflowService, "GenericWorkflowService", maxWorkers);
    }

    /**
     * Serves the request as the user its session stands for: the session id up to its first '_'
     * ("alice_2f0c..." is alice's session), else the whole session id, holding the permissions that masterdata's
     * user service gives that user through their roles. That user starts processes and claims, assigns and completes
     * their tasks, and the tasks of the groups their permissions name.
     */
    @Override
    protected void processRequest(ServiceRequest request) {
        String username = sessionUser(request.getSessionId());
        User user = new User(username, "", permissions(username));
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

    /** The permissions of the user's roles in masterdata; none when masterdata knows no such user or fails. */
    private List<GrantedAuthority> permissions(String username) {
        List<GrantedAuthority> permissions = new ArrayList<GrantedAuthority>();
        String sessionId = "CoreWorkflowService_" + UUID.randomUUID();
        Transport transport = new Transport();
        transport.initSession(sessionId);
        ServiceRequest request = new ServiceRequest(sessionId, "findByUsername");
        request.setChoreography("masterDataUserService");
        request.setParameter("username", username);
        try {
            DataResponse response = transport.makeDataRequest(request);
            UserDTO user = response == null || response.getData() == null ? null
                    : (UserDTO) xstream.fromXML(response.getData());
            for (RoleDTO role : user == null ? new ArrayList<RoleDTO>() : user.getRoles()) {
                for (PermissionDTO permission : role.getPermissions()) {
                    permissions.add(new SimpleGrantedAuthority(permission.getName()));
                }
            }
        } catch (FlexiFinException e) {
            log.warn("No permissions of {} from masterdata: {}", username, e.getErrorCode());
        } finally {
            transport.closeSession(sessionId);
        }
        return permissions;
    }
}
