/*
 * Declares user operations: fetching, listing, saving and deleting users, and their addresses,
 * contact numbers and email addresses. It also covers permission, job-position and role lookups,
 * assigning roles to users, and finding usernames or users by permission or role. Its
 * contact-detail methods match the ServiceBase signatures, so they redeclare the inherited ones
 * using a user id.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.JobPositionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;

import java.util.List;
import java.util.Set;

public interface UserService extends ServiceBase
{

    @ParamNames("userId")
    UserDTO fetchUser(long userId);

    List<Long> fetchListUserId();

    List<UserDTO> fetchListUser();

    List<UserDTO> fetchListUser_includeDisabled(boolean isEnabled);

    /**
     * The user and an external id are saved together. The id is a Long, so it may be null.
     */
    UserDTO saveUser(UserDTO user, Long externalId );

    void deleteUser(long userId);

    //region Address
    List<AddressDTO> fetchListAddress(long userId);

    //save
    AddressDTO saveAddress(long userId, AddressDTO addressDTO);

    //remove
    void deleteAddress(long userId, long addressId);
    //endregion

    //region ContactNumber
    List<ContactNumberDTO> fetchListContactNumber(long userId);

    //save
    ContactNumberDTO saveContactNumber(long userId, ContactNumberDTO contactNumberDTO);

    //remove
    void deleteContactNumber(long userId, long contactNumberId);
    //endregion

    List<UserDTO> searchByProperties(String firstname, String lastname, String idNumber);

    //region EmailAddress
    List<EmailAddressDTO> fetchListEmailAddress(long userId);

    //save
    EmailAddressDTO saveEmailAddress(long userId, EmailAddressDTO emailAddressDTO);

    //remove
    void deleteEmailAddress(long userId, long emailAddressId);
    //endregion

    UserDTO findByUsername(String username);

    List<PermissionDTO> fetchListPermissionLookup();

    List<JobPositionDTO> fetchListJobPositionLookup();

    List<RoleDTO> fetchListRoleLookup();

    //region User role
    List<RoleDTO> fetchListUserRole(long userId);

    /**
     * Adding a role returns a Long, while removing one returns nothing. Both name the pair by user
     * id and role id.
     */
    Long addUserRole(long userId, long roleId);

    void removeUserRole(long userId, long roleId);
    //endregion

    //region Permission lookup
    List<String> fetchListUsernameByPermission(String permission);

    /**
     * Takes a Set, so duplicate permission names cannot be passed. The single-permission variant
     * above takes one String.
     */
    List<String> fetchListUsernameByPermissions(Set<String> permission);

    List<UserDTO> findUsersByPermission(String permission);
    //endregion

    //region Role lookup
    List<UserDTO> findUsersByRole(String role);
    //endregion

}
