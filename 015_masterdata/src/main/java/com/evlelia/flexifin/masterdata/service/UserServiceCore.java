/*
 * Receives requests for the master-data user service, picks a handler by matching the request's
 * function name case-insensitively against a fixed enum, and forwards decoded parameters to the
 * injected UserService. Each handler reads string parameters from the request, turning IDs into
 * Long with Long.parseLong and structured values with the inherited XStream instance, calls one
 * UserService method and replies through the base class's success or error senders. A
 * MasterdataSystemException thrown by the service is answered inside the handler. Other failures
 * reach the dispatcher's catch blocks. The constructor installs the session transport before any
 * request is handled.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.JobPositionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.masterdata.shared.service.UserService;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserServiceCore extends ServiceCoreBase {

    /**
     * Named after the runtime class, so a subclass logs under its own name rather than this one.
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * The same object handed to the base constructor, kept with its UserService type so handlers
     * can call the user-specific methods directly.
     */
    private UserService userService;

    /**
     * maxThreads is passed straight to the base class; this class does no thread handling of its
     * own.
     */
    public UserServiceCore(UserService service, int maxThreads) {
        super(service, maxThreads);
        this.userService = service;
        // The transport is created with the same name string that getServiceName returns.
        service.setSessionTransport(new SessionTransport("masterDataUserService"));
    }

    public String getServiceName() {
        return "masterDataUserService";
    }
    
    /**
     * Known function names. A request's function must match a constant ignoring case, and a
     * constant also needs a case in handleServiceRequest, or the request is answered as
     * unsupported.
     */
    private static enum ServiceFunction {
        
        fetchUser,
        fetchListUserId,
        fetchListUser,
        fetchListUser_includeDisabled,
        saveUser,
        deleteUser,
        fetchListAddress,
        saveAddress,
        deleteAddress,
        fetchListContactNumber,
        saveContactNumber,
        deleteContactNumber,
        fetchListUserRole,
        addUserRole,
        removeUserRole,
        searchByProperties,
        fetchListEmailAddress, 
        saveEmailAddress, 
        deleteEmailAddress,
        findByUsername,
        fetchListPermissionLookup,
        fetchListRoleLookup,
        fetchListJobPositionLookup,
        fetchListUsernameByPermission, 
        fetchListUserNameByPermissions, 
        findUsersByPermission, 
        findUsersByRole, 
        ping;
        
        /**
         * values() builds a new array on every call, so it is cached once for the lookups below.
         */
        private static final ServiceFunction[] enumValues = ServiceFunction.values();
        
        /**
         * Linear scan where the first case-insensitive match wins. A null or unknown name returns
         * null, because equalsIgnoreCase(null) is false for every constant.
         */
        private static ServiceFunction forNameIgnoreCase(String name) {
            for (ServiceFunction serviceFunction : enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name)) {
                    return serviceFunction;
                }
            }
            return null;
        }
    }
    
    @Override
    protected void handleServiceRequest(ServiceRequest request) {
        try {
            String requestFunction = request.getFunction();
            ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
            // Names not in the enum are logged only at debug level and answered by the base
            // class's unsupported-function reply.
            if (null == function) {
                log.debug("Unsupported request: {}", requestFunction);
                handleUnsupportedFunctionRequest(request);
            } else {
                switch (function) {
                    case fetchUser:
                        fetchUser(request);
                        break;
                    case fetchListUser:
                        fetchListUser(request);
                        break;
                    case fetchListUser_includeDisabled:
                        fetchListUser_includeDisabled(request);
                        break;
                    case fetchListUserId:
                        fetchListUserId(request);
                        break;
                    case saveUser:
                        saveUser(request);
                        break;
                    case deleteUser:
                        deleteUser(request);
                        break;
                    case fetchListAddress:
                        fetchListAddress(request);
                        break;
                    case saveAddress:
                        saveAddress(request);
                        break;
                    case deleteAddress:
                        deleteAddress(request);
                        break;
                    case fetchListContactNumber:
                        fetchListContactNumber(request);
                        break;
                    case saveContactNumber:
                        saveContactNumber(request);
                        break;
                    case deleteContactNumber:
                        deleteContactNumber(request);
                        break;
                    case fetchListUserRole:
                        fetchListUserRole(request);
                        break;
                    case addUserRole:
                        addUserRole(request);
                        break;
                    case removeUserRole:
                        removeUserRole(request);
                        break;
                    case searchByProperties:
                        searchByProperties(request);
                        break;
                    case fetchListEmailAddress:
                        fetchListEmailAddress(request);
                        break;
                    case saveEmailAddress:
                        saveEmailAddress(request);
                        break;
                    case deleteEmailAddress:
                        deleteEmailAddress(request);
                        break;
                    case findByUsername:
                        findByUsername(request);
                        break;
                    case fetchListPermissionLookup:
                        fetchListPermissionLookup(request);
                        break;
                    case fetchListRoleLookup:
                        fetchListRoleLookup(request);
                        break;
                    case fetchListJobPositionLookup:
                        fetchListJobPositionLookup(request);
                        break;
                    case fetchListUsernameByPermission:
                        fetchListUsernameByPermission(request);
                        break;
                    // The constant's "UserName" differs in case from the handler's "Username";
                    // because lookup ignores case, either spelling in a request reaches this
                    // branch.
                    case fetchListUserNameByPermissions:
                        fetchListUsernameByPermissions(request);
                        break;
                    case findUsersByPermission:
                        findUsersByPermission(request);
                        break;
                    case findUsersByRole:
                        findUsersByRole(request);
                        break;
                    // Answered by the base class, which needs no UserService call.
                    case ping:
                        handlePingRequest(request);
                        break;
                    // Every current constant has its own case, so this branch is reached only if a
                    // constant is added without a matching case.
                    default:
                        log.debug("No handle for request: {}", requestFunction);
                        handleUnsupportedFunctionRequest(request);
                        break;
                }
            }
        } catch (FlexiFinException fse) {
            // Exceptions of the application's own type are returned to the caller as an error
            // response unchanged.
            sendErrorResponse(request, fse);
        } catch (ConstraintViolationException cve) {
            // Unlike the other branches, no response is sent here. The violations are turned into
            // a JSON string array under the "json.errorList" key and thrown on to whoever invoked
            // handleServiceRequest.
            log.error("Constraint violation", cve);
            throw new MasterdataBusinessException(cve, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(cve.getConstraintViolations()));
        } catch (Exception ex) {
            // Everything else, including a NumberFormatException from a bad ID, a
            // ClassCastException from an XStream cast or a NullPointerException from a missing
            // parameter, is answered with the generic "system.unexpected" error.
            log.error("Unexpected error", ex);
            sendErrorResponse(request, new MasterdataBusinessException(ex, "system.unexpected"));
        }
    }

    /**
     * The ID may come in either of two forms. If it contains the "<long>" tag it is decoded by
     * XStream, so "<long>42</long>" gives 42L. Otherwise it is parsed as plain text, so "42" also
     * gives 42L. Parsing happens before the try, so a bad or missing value is handled by the
     * dispatcher.
     */
    public void fetchUser(ServiceRequest request) {
        String userIdString = request.getParameterValue("userId");
        Long userId = userIdString.contains("<long>") ? (Long) getXstream().fromXML(userIdString) : Long.parseLong(userIdString);
        try {
            UserDTO userDTO = userService.fetchUser(userId);
            sendSuccessDataResponses(request, userDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes no parameters and replies with the list of IDs returned by the service.
     */
    public void fetchListUserId(ServiceRequest request) {
        try {
            List<Long> userList = userService.fetchListUserId();
            sendSuccessDataResponses(request, userList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    /**
     * Takes no parameters and replies with the list exactly as the service returns it.
     */
    public void fetchListUser(ServiceRequest request) {
        try {
            List<UserDTO> userList = userService.fetchListUser();
            sendSuccessDataResponses(request, userList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void fetchListUser_includeDisabled(ServiceRequest request) {
        try {
            // The parameter must be XStream XML for a Boolean, such as "<boolean>true</boolean>".
            // A decoded null fails when it is unboxed into the primitive.
            boolean includeDisabled = (Boolean) getXstream().fromXML(request.getParameterValue("includeDisabled"));
            List<UserDTO> userList = userService.fetchListUser_includeDisabled(includeDisabled);
            sendSuccessDataResponses(request, userList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void saveUser(ServiceRequest request) {
        try {
            UserDTO userDTO = (UserDTO) getXstream().fromXML(request.getParameterValue("user"));
            Long agentId = null;
            // The agent's ID is passed to the service as a separate argument; it stays null when
            // the DTO carries no agent.
            if (userDTO.getAgent() != null) {
                agentId = userDTO.getAgent().getId();
            }
            // The reply carries the DTO returned by the service, not the one decoded from the
            // request.
            UserDTO user = userService.saveUser(userDTO, agentId);
            sendSuccessDataResponses(request, user);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void deleteUser(ServiceRequest request) {
        try {
            // Unlike fetchUser, only a plain decimal ID is accepted here. An XStream-wrapped value
            // such as "<long>42</long>" throws NumberFormatException and ends as
            // "system.unexpected".
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            userService.deleteUser(userId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void fetchListAddress(ServiceRequest request) {
        try {
            // Plain decimal user ID only; the reply is the address list for that user.
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            List<AddressDTO> addressList = userService.fetchListAddress(userId);
            sendSuccessDataResponses(request, addressList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void saveAddress(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // The address arrives as XStream XML. The variable is overwritten with the service's
            // result, so the reply shows whatever the service returned after saving.
            AddressDTO addressDTO = (AddressDTO) getXstream().fromXML(request.getParameterValue("address"));
            addressDTO = userService.saveAddress(userId, addressDTO);
            sendSuccessDataResponses(request, addressDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void deleteAddress(ServiceRequest request) {
        try {
            // Both IDs must be plain decimals. The reply carries no data, only success.
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            Long addressId = Long.parseLong(request.getParameterValue("addressId"));
            userService.deleteAddress(userId, addressId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void fetchListContactNumber(ServiceRequest request) {
        try {
            // Plain decimal user ID; the service's list is sent back unchanged.
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            List<ContactNumberDTO> contactNumber = userService.fetchListContactNumber(userId);
            sendSuccessDataResponses(request, contactNumber);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void saveContactNumber(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // Same pattern as saveAddress: the decoded DTO is replaced by the one the service
            // returns, and that is what is sent back.
            ContactNumberDTO contactNumberDTO = (ContactNumberDTO) getXstream().fromXML(request.getParameterValue("contactNumber"));
            contactNumberDTO = userService.saveContactNumber(userId, contactNumberDTO);
            sendSuccessDataResponses(request, contactNumberDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void deleteContactNumber(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // Both IDs are parsed before the service is called, so a malformed second ID means the
            // service is never called.
            Long contactNumberId = Long.parseLong(request.getParameterValue("contactNumberId"));
            userService.deleteContactNumber(userId, contactNumberId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void fetchListUserRole(ServiceRequest request) {
        try {
            // Replies with the roles the service reports for the given user.
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            List<RoleDTO> roleDTOList = userService.fetchListUserRole(userId);
            sendSuccessDataResponses(request, roleDTOList);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void addUserRole(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // The role ID is read from the lowercase "roleid" parameter, unlike the camel-case
            // "userId". The reply carries the Long returned by the service.
            Long userRoleId = Long.parseLong(request.getParameterValue("roleid"));
            Long roleId = userService.addUserRole(userId, userRoleId);
            sendSuccessDataResponses(request, roleId);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void removeUserRole(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // Uses the same "roleid" parameter name as addUserRole. The reply carries no data.
            Long userRoleId = Long.parseLong(request.getParameterValue("roleid"));
            userService.removeUserRole(userId, userRoleId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void searchByProperties(ServiceRequest request) {
        try {
            // All three criteria are passed to the service as received, with no XStream decoding,
            // parsing or trimming.
            String firstname = request.getParameterValue("firstname");
            String lastname = request.getParameterValue("lastname");
            String idNumber = request.getParameterValue("idNumber");
            List<UserDTO> userDTOs = userService.searchByProperties(firstname, lastname, idNumber);
            sendSuccessDataResponses(request, userDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void fetchListEmailAddress(ServiceRequest request) {
        try {
            // Plain decimal user ID; the reply is the service's list of email address DTOs.
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            List<EmailAddressDTO> emailAddressDTOs = userService.fetchListEmailAddress(userId);
            sendSuccessDataResponses(request, emailAddressDTOs);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void saveEmailAddress(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // The reply is the DTO returned by the service, which replaces the one decoded from
            // the "emailAddress" parameter.
            EmailAddressDTO emailAddressDTO = (EmailAddressDTO) getXstream().fromXML(request.getParameterValue("emailAddress"));
            emailAddressDTO = userService.saveEmailAddress(userId, emailAddressDTO);
            sendSuccessDataResponses(request, emailAddressDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void deleteEmailAddress(ServiceRequest request) {
        try {
            Long userId = Long.parseLong(request.getParameterValue("userId"));
            // Both IDs must be plain decimals. The reply signals success without data.
            Long emailAddressId = Long.parseLong(request.getParameterValue("emailAddressId"));
            userService.deleteEmailAddress(userId, emailAddressId);
            sendSuccessResponse(request);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void findByUsername(ServiceRequest request) {
        try {
            // The username is used as a raw string, while the permission and role handlers below
            // decode their strings from XStream XML.
            String username = request.getParameterValue("username");
            UserDTO userDTO = userService.findByUsername(username);
            sendSuccessDataResponses(request, userDTO);
        } catch (MasterdataSystemException e) {
            sendErrorResponse(request, e);
        }
    }

    public void fetchListPermissionLookup(ServiceRequest request) {
        try {
            // Takes no parameters; the lookup list is sent back as the service returns it.
            List<PermissionDTO> dtos = userService.fetchListPermissionLookup();
            sendSuccessDataResponses(request, dtos);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }

    public void fetchListRoleLookup(ServiceRequest request) {
        try {
            // Takes no parameters; replies with the role lookup list.
            List<RoleDTO> dtos = userService.fetchListRoleLookup();
            sendSuccessDataResponses(request, dtos);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }

    public void fetchListJobPositionLookup(ServiceRequest request) {
        try {
            // Takes no parameters; replies with the job position lookup list.
            List<JobPositionDTO> dtos = userService.fetchListJobPositionLookup();
            sendSuccessDataResponses(request, dtos);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }

    public void fetchListUsernameByPermission(ServiceRequest request) {
        try {
            // The permission must be XStream XML for a String, such as "<string>X</string>".
            // Decoding to any other type throws ClassCastException, which the dispatcher answers
            // as "system.unexpected".
            String permission = (String) xstream.fromXML(request.getParameterValue("permission"));
            List<java.lang.String> usernames = userService.fetchListUsernameByPermission(permission);
            sendSuccessDataResponses(request, usernames);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }

    public void fetchListUsernameByPermissions(ServiceRequest request) {
        try {
            // The cast to Set<String> is unchecked: only the Set type is verified here, and an
            // element of another type fails later, when it is used as a String.
            Set<String> permissions = (Set<String>) xstream.fromXML(request.getParameterValue("permissions"));
            List<java.lang.String> usernames = userService.fetchListUsernameByPermissions(permissions);
            sendSuccessDataResponses(request, usernames);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }

    public void findUsersByPermission(ServiceRequest request) {
        try {
            // The permission is decoded from XStream XML as in fetchListUsernameByPermission. The
            // reply carries full user DTOs rather than usernames.
            String permission = (String) xstream.fromXML(request.getParameterValue("permission"));
            List<com.evlelia.flexifin.masterdata.shared.dto.UserDTO> userDTOList = userService.findUsersByPermission(permission);
            sendSuccessDataResponses(request, userDTOList);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }

    public void findUsersByRole(ServiceRequest request) {
        try {
            // The role is passed as a String decoded from XStream XML. A plain, non-XML role name
            // would not decode into a String here.
            String userRole = (String) xstream.fromXML(request.getParameterValue("userRole"));
            List<com.evlelia.flexifin.masterdata.shared.dto.UserDTO> userDTOList = userService.findUsersByRole(userRole);
            sendSuccessDataResponses(request, userDTOList);
        } catch (MasterdataSystemException msex) {
            sendErrorResponse(request, msex);
        }
    }
}
