/*
 * Provides user-management operations for the masterdata module: it reads users, creates and
 * updates them, ends them with a date stamp, and edits their roles and contact data. Entities come
 * from the inherited DAO lookup and are turned into DTOs by the shared mapper; populateUserDTO
 * also adds the id of the party's "agent" role. saveUser checks the username, resolves either a
 * linked party or a new person, swaps lookup references for loaded entities, then saves or merges
 * and reloads the result through fetchUser. Address, contact number and email calls turn the user
 * id into its party id and defer to ServiceImplBase. Hibernate and data-access errors are rethrown
 * as masterdata exceptions.
 */
package com.evlelia.flexifin.masterdata.service;

import com.google.common.base.Strings;
import com.evlelia.flexifin.dto.AbstractIdDTO;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.domain.JobPosition;
import com.evlelia.flexifin.masterdata.domain.Permission;
import com.evlelia.flexifin.masterdata.domain.Role;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.User;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.JobPositionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PermissionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.masterdata.shared.service.UserService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.exception.ConstraintViolationException;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Methods without their own annotation run in a transaction on the masterdata transaction manager
 * named here.
 */
@Transactional("masterdataTransactionManager")
public class UserServiceImpl extends ServiceImplBase implements UserService {

    /**
     * Set in the constructor from the runtime class name, so a subclass logs under its own name.
     */
    private Logger log;

    public UserServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) {
	super(daoLookup, mapper);
	log = LoggerFactory.getLogger(getClass().getName());
    }

    /**
     * Maps the entity, then runs a second query for the "agent" party role of the same party. The
     * agent field is always a non-null AbstractIdDTO, so callers can read getAgent() without a
     * null check; its id stays unset when the party has no agent role.
     */
    private UserDTO populateUserDTO(User user) {
        UserDTO userDTO =  mapper.map(user, UserDTO.class);

        // Requires the user to have a party; the agent role is found by party id, not by user id.
        PartyRole agent = dao.getPartyRoleDAO().findPartyRoleByPartyIdAndPartyRoleTypeName(user.getParty().getId(), "agent"); //$NON-NLS-1$

        userDTO.setAgent(new AbstractIdDTO());
            if (agent != null){
		userDTO.getAgent().setId(agent.getId());
            }

	return userDTO;
    }

    @Override
    @Transactional
    public UserDTO fetchUser(long userId) {
	try {
	    // A missing id gives a business exception with the id in the message; only
	    // HibernateException is wrapped as a system error.
	    User user = dao.getUserDAO().findById(userId);

	    if (user == null) {
		throw new MasterdataBusinessException("Error while fetching user - can't find user with ID " + userId);
	    }

	    return populateUserDTO(user);
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching user");
	}
    }

    @Override
    @Transactional
    public List<Long> fetchListUserId() {
	try {
	    // Takes every user findAll returns, with no enabled or expiry filter, and keeps their
	    // order.
	    List<User> users = dao.getUserDAO().findAll();

	    List<Long> usersIds = new ArrayList<Long>();
	    for (User user : users) {
		usersIds.add(user.getId());
	    }

	    return usersIds;
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching user's ids");
	}
    }

    @Override
    @Transactional
    public List<UserDTO> fetchListUser() {
        // Passes false, so disabled users are left out.
        return fetchListUser_includeDisabled(false);
    }

    @Override
    @Transactional
    public List<UserDTO> fetchListUser_includeDisabled(boolean includeDisabled) {
	try {
	    // The non-expired query picks the candidates, and the enabled flag is then tested in
	    // memory. For example, with three non-expired users of whom one is disabled, false returns
	    // 2 DTOs and true returns 3. Each kept user costs one extra agent query in
	    // populateUserDTO.
	    List<User> users = dao.getUserDAO().fetchListPartyRole_nonExpired();

	    List<UserDTO> userDTOs = new ArrayList<UserDTO>();

	    for (User user : users) {
                if (user.getUserEnabled() || includeDisabled) {
                    UserDTO userDTO = populateUserDTO(user);
                    userDTOs.add(userDTO);
                }
	    }

	    return userDTOs;
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "system.db.fetch");
	}
    }

    @Override
    @Transactional
    public UserDTO saveUser(final UserDTO newUser, final Long linkToPartyRoleId) {
        // A blank id (as judged by isBlankId) means create; any other id means update.
        Long userId = newUser.getId();

        // Only null is rejected here; an empty username passes this check.
        if (newUser.getUsername() == null) {
            throw new MasterdataValidationException("validation.input.nullorempty", new String[]{"username"});
        }

        // Runs before the try block, so a data-access failure here is not converted into the
        // exceptions below. The result is used later for the uniqueness check.
        User byNameUser = dao.getUserDAO().findByUsername(newUser.getUsername());

        UserDTO userDTO = null;
        try {

            // Resolve the party of the linked party role
            PartyRole linkedPartyRole = null;
            Party linkedParty = null;
            // A party has to be resolved when the DTO has no person or a link is requested. For
            // example, with person null and linkToPartyRoleId null, linkedParty stays null and the
            // call fails with partyRequired. An unknown link id fails the same way, even when a
            // person is given.
            if (newUser.getPerson() == null || linkToPartyRoleId != null) {
                if (linkToPartyRoleId != null) {
                    linkedPartyRole = dao.getPartyRoleDAO().findById(linkToPartyRoleId);
                    if (linkedPartyRole != null) {
                        linkedParty = linkedPartyRole.getParty();
                    }
                }

                // Without a person, a linked party is required
                if (linkedParty == null) {
                    log.error("Linked party not found linkToPartyRoleId={}, partyRole={} ",  linkToPartyRoleId, linkedPartyRole );

                    throw new MasterdataSystemException("service.masterdata.partyRequired");
                }
            }

            // Builds a detached entity from the DTO; the steps below replace its lookup references
            // with loaded entities.
            User userEnt = mapper.map(newUser, User.class);

            // One user per party
            if (linkedParty != null) {
                User existingAgentUser = dao.getUserDAO().fetchEntityByPartyId(linkedParty.getId());

                // An existing user of the party counts as active while its toDate is null or in
                // the future. A create is then refused as alreadylinked, and an update must keep
                // the same party. A user ended by deleteUser no longer blocks a new link.
                if (existingAgentUser != null && (existingAgentUser.getToDate() == null || existingAgentUser.getToDate() != null && existingAgentUser.getToDate().isAfterNow() )) {
                    if (isBlankId(userId)) {
                        throw new MasterdataValidationException("validation.user.alreadylinked", new String[]{existingAgentUser.getUsername()});
                    } else {
                        if (!linkedParty.getId().equals(userEnt.getParty().getId())) {
                            throw new MasterdataValidationException("validation.party.cannotBeChanged", new String[]{});
                        }
                    }
                }

                // The linked party replaces whatever party the mapper produced.
                userEnt.setParty(linkedParty);
            } else {
                // Person path: gender, marital status and title are reloaded by id so the person
                // refers to persisted rows rather than mapped copies.
                if (newUser.getPerson().getGender() != null) {
                    userEnt.getPerson().setGender(dao.getGenderDAO().findById(newUser.getPerson().getGender().getId()));
                }
                if (newUser.getPerson().getMaritalStatus() != null) {
                    userEnt.getPerson().setMaritalStatus(dao.getMaritalStatusDAO().findById(newUser.getPerson().getMaritalStatus().getId()));
                }
                if (newUser.getPerson().getTitle() != null) {
                    userEnt.getPerson().setTitle(dao.getTitleDAO().findById(newUser.getPerson().getTitle().getId()));
                }
            }

            if (newUser.getJobPosition() != null) {
                userEnt.setJobPosition(dao.getJobPositionDAO().findById(newUser.getJobPosition().getId()));
            }


            // Roles are replaced wholesale from the DTO ids, so any role left out of the DTO is
            // dropped. newUser.getRoles() must not be null here.
            if (userEnt.getRoles() != null) {
                userEnt.getRoles().clear();
                if (!newUser.getRoles().isEmpty()) {
                    for (RoleDTO roleDTO : newUser.getRoles()) {
                        userEnt.getRoles().add(dao.getRoleDAO().findById(roleDTO.getId()));
                    }
                }
            }

            // Every saved user gets the party role type described as "user", whatever the DTO
            // held.
            userEnt.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("user"));

            User retUser = null;

            if (isBlankId(userId)) {
                // On create, any existing user with this username is a conflict.
                if (byNameUser != null) {
                    throw new MasterdataValidationException("validation.user.nonuniqueusername", new String[]{newUser.getUsername()});
                } else {
                    // fromDate defaults to now only when the DTO gave none.
                    if (userEnt.getFromDate() == null) {
                        userEnt.setFromDate(new DateTime());
                    }

                    // This is a reference comparison: the person is saved first only on the
                    // new-person path, so the user refers to a stored party.
                    if (userEnt.getParty()!= linkedParty) {
                        dao.getPartyDAO().save(userEnt.getPerson());
                    }

                    retUser = dao.getUserDAO().save(userEnt);
                }
            } else {

                // On update, the username may stay with the same user but not belong to another
                // one.
                if (byNameUser != null && !byNameUser.getId().equals(userId)) {
                    throw new MasterdataValidationException("validation.user.nonuniqueusername", new String[]{newUser.getUsername()});
                }
                // The person is merged before the user so the user merge sees the current party
                // state.
                dao.getPartyDAO().merge(userEnt.getPerson());

                retUser = dao.getUserDAO().merge(userEnt);

            }

            log.debug("User was saved successfully ");

            if (retUser != null) {
                // Reloads through fetchUser so the returned DTO has the stored state and the agent
                // id. If no entity was returned, the method returns null.
                userDTO = fetchUser(retUser.getId());
            }

        } catch (final DataAccessException dae) {
            log.error("Update user failed", dae);

            throw new FlexiFinValidationException(dae, "system.db.save", new String[]{"UserMasterDataService",
                    String.valueOf(newUser.getId())});
        }catch (final ConstraintViolationException cve){
            throw new MasterdataSystemException(cve,"system.db.constraint",cve.getSQLState());
        }

        return userDTO;
    }

    @Override
    @Transactional
    public void deleteUser(long userId) {
	try {
	    User user = dao.getUserDAO().findById(userId);

	    if (user == null) {
		throw new MasterdataBusinessException("Error while deleting user - User doesn't exist " + userId);
	    }

	    // Soft delete: stamps toDate with the current time and updates the row instead of removing
	    // it.
	    user.setToDate(new DateTime());
	    dao.getUserDAO().update(user);

	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while saving user");
	}
    }

    // ADDRESS
    @Override
    @Transactional
    public List<AddressDTO> fetchListAddress(long  userId) {
	User user = dao.getUserDAO().findById(userId);
	// Addresses belong to the party, so the user is loaded only to get its party id; contact
	// numbers and email addresses below follow the same pattern.
	return super.fetchListAddress(user.getParty().getId());
    }

    @Override
    @Transactional
    public AddressDTO saveAddress(long  userId, AddressDTO address) {
	User user = dao.getUserDAO().findById(userId);
	return super.saveAddress(user.getParty().getId(), address);
    }

    @Override
    @Transactional
    public void deleteAddress(long  userId, long  addressId) {
	User user = dao.getUserDAO().findById(userId);
	super.deleteAddress(user.getParty().getId(), addressId);
    }

    // CONTACT NUMBER
    @Override
    @Transactional
    public List<ContactNumberDTO> fetchListContactNumber(long  userId) {
	User user = dao.getUserDAO().findById(userId);
	return super.fetchListContactNumber(user.getParty().getId());
    }

    @Override
    @Transactional
    public ContactNumberDTO saveContactNumber(long  userId, ContactNumberDTO contactNumber) {
	User user = dao.getUserDAO().findById(userId);
	return super.saveContactNumber(user.getParty().getId(), contactNumber);
    }

    @Override
    @Transactional
    public void deleteContactNumber(long  userId, long  contactNumberId) {
	User user = dao.getUserDAO().findById(userId);
	super.deleteContactNumber(user.getParty().getId(), contactNumberId);
    }

    @Override
    public List<UserDTO> searchByProperties(String firstname, String lastname, String idNumber) {
	// Builds a probe Person; null or empty arguments leave their fields unset.
	Person person = new Person();
	if (!Strings.isNullOrEmpty(firstname)) {
	    person.setFirstName(firstname);
	}

	if (!Strings.isNullOrEmpty(lastname)) {
	    person.setLastName(lastname);
	}

	if (!Strings.isNullOrEmpty(idNumber)) {
	    person.setIdNumber(idNumber);
	}

	List<Person> personList = dao.getPersonDAO().findByProperties(person);
	List<UserDTO> userDTOs = new ArrayList<UserDTO>();
	for (Person per : personList) {
	    // The matched person's id is used as the party id. Persons with no user are skipped, and
	    // the DTOs are mapped directly, without the agent id populateUserDTO adds.
	    User user = dao.getUserDAO().fetchEntityByPartyId(per.getId());
	    if (user != null) {
		userDTOs.add(mapper.map(user, UserDTO.class));
	    }
	}
	return userDTOs;
    }

    // EMAIL_ADDRESS
    @Override
    @Transactional
    public List<EmailAddressDTO> fetchListEmailAddress(long  userId) {
	User user = dao.getUserDAO().findById(userId);
	return super.fetchListEmailAddress(user.getParty().getId());
    }

    @Override
    @Transactional
    public EmailAddressDTO saveEmailAddress(long  userId, EmailAddressDTO emailAddress) {
	User user = dao.getUserDAO().findById(userId);
	return super.saveEmailAddress(user.getParty().getId(), emailAddress);
    }

    @Override
    @Transactional
    public void deleteEmailAddress(long  userId, long  emailAddressId) {
	User user = dao.getUserDAO().findById(userId);
	super.deleteEmailAddress(user.getParty().getId(), emailAddressId);
    }

	@Override
	public UserDTO findByUsername(String username) {
		// Returns null when no user has this name; the DTO carries no agent id.
		User user = dao.getUserDAO().findByUsername(username);
		UserDTO userDTO = null;
		if (user != null)  userDTO = mapper.map(user, UserDTO.class);
			return userDTO;
	}

    // PERMISSION LOOKUP

    @Override
    public List<PermissionDTO> fetchListPermissionLookup() {
	try {
	    List<Permission> permissions = dao.getPermissionDAO().findAll();
	    // Lookup lists are mapped element by element through MapUtils with the shared mapper.
	    return MapUtils.mapList(permissions, PermissionDTO.class, mapper);
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching marital statuses");
	}
    }

    @Override
    public List<JobPositionDTO> fetchListJobPositionLookup() {
	try {
	    List<JobPosition> jobPositions = dao.getJobPositionDAO().findAll();
	    return MapUtils.mapList(jobPositions, JobPositionDTO.class, mapper);
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching marital statuses");
	}
    }

    @Override
    public List<RoleDTO> fetchListRoleLookup() {
	try {
	    // The DAO supplies the roles in ascending order, and that order is kept.
	    List<Role> roles = dao.getRoleDAO().findAllByAscendingOrder();
	    return MapUtils.mapList(roles, RoleDTO.class, mapper);
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching marital statuses");
	}
    }

    // USER ROLE
    @Override
    public List<RoleDTO> fetchListUserRole(long userId) {
	try {
	    User user = dao.getUserDAO().findById(userId);

	    if (user == null) {
		throw new MasterdataBusinessException("Error while fetching user roles - User doesn't exist " + userId);
	    }

	    // Copies the user's roles into a list, so the result follows the collection's iteration
	    // order.
	    List<Role> roles = new ArrayList<Role>(user.getRoles());
	    List<RoleDTO> roleDTOs = new ArrayList<RoleDTO>();
	    for (Role role : roles) {  roleDTOs.add(mapper.map(role, RoleDTO.class));  }
	    return roleDTOs;
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching user roles");
	}
    }

    @Override
	public Long addUserRole(long userId, long  roleId) {
	try {
	    User user = dao.getUserDAO().findById(userId);

	    if (user == null) {
		throw new MasterdataBusinessException("Error while adding user role - User doesn't exist " + userId);
	    }

	    Role role = dao.getRoleDAO().findById(roleId);

	    if (role == null) {
		throw new MasterdataBusinessException("Error while adding role to user - role doesn't exist " + roleId);
	    }

	    user.getRoles().add(role);
	    dao.getUserDAO().update(user);
	    user.getRoles();
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while fetching user permissions");
	}

	return roleId;
    }

    @Override
    public void removeUserRole(long userId, long  roleId) {
	try {
	    User user = dao.getUserDAO().findById(userId);

	    if (user == null) {
		throw new MasterdataBusinessException("Error while removing user role - User doesn't exist " + userId);
	    }

	    // An empty role set fails at once, before any iteration.
	    if (user.getRoles().isEmpty()) {
		throw new MasterdataBusinessException("Error while removing user role - User role for user " + userId
						+ " and permissionId ", roleId + " doesn't exist");
	    }

	    boolean hasRole = false;
	    // The iterator removes every entry with a matching id.
	    Iterator<Role> it = user.getRoles().iterator();
	    while (it.hasNext()) {
		Role role = it.next();
		if (role.getId().longValue() == roleId) {
		    it.remove();
		    hasRole = true;
		}
	    }

	    // If no role matched, the exception is thrown before update, so nothing is written.
	    if (!hasRole) {
		throw new MasterdataBusinessException("Couldn't remove permission " + roleId + " for user " + userId + " because doesn't have the role");
	    }

	    dao.getUserDAO().update(user);
	    user.getRoles();
	} catch (HibernateException e) {
	    throw new MasterdataSystemException(e, "Error occurred while removing user role");
	}
    }

    @Override
    public List<String> fetchListUsernameByPermission(String permission) {
	try {
	    // A null or empty permission is refused. A DataAccessException becomes a generic system
	    // error without the original exception attached.
	    if (Strings.isNullOrEmpty(permission)) {
		throw new MasterdataBusinessException("Cannot search for no permission");
	    }

	    return dao.getUserDAO().findByPermission(permission);
	} catch (DataAccessException e) {
	    throw new MasterdataSystemException("system.unexpected");
	}
    }

    @Override
    public List<String> fetchListUsernameByPermissions(Set<String> permissions) {
	try {
	    // A null or empty set is refused before the query runs.
	    if (permissions == null || permissions.isEmpty()) {
		throw new MasterdataBusinessException("Cannot search for no permissions");
	    }

	    return dao.getUserDAO().findByPermissions(permissions);
	} catch (DataAccessException e) {
	    throw new MasterdataSystemException("system.unexpected");
	}
    }

    @Override
    public List<UserDTO> findUsersByPermission(String permission){
	// Users are mapped directly, without populateUserDTO, so their DTOs carry no agent id;
	// findUsersByRole below does the same.
	List<User> userList = dao.getUserDAO().findUsersByPermission(permission);
	List<UserDTO> userDTOList = new ArrayList<UserDTO>();

	for(User user: userList){
	    UserDTO userDTO = mapper.map(user, UserDTO.class);
	    userDTOList.add(userDTO);
	}
	return userDTOList;
    }

    @Override
    public List<UserDTO> findUsersByRole(String userRole) {
	List<User> userList = dao.getUserDAO().findUsersByRole(userRole);
	List<UserDTO> userDTOList = new ArrayList<UserDTO>();

	for(User user: userList){
	    UserDTO userDTO = mapper.map(user, UserDTO.class);
	    userDTOList.add(userDTO);
	}
	return userDTOList;
    }
}
