/*
 * Serves the master-data party-role requests: the base class hands each incoming request to
 * handleServiceRequest, which maps the function name onto ServiceFunction and calls one handler.
 * Each handler reads its parameters from the request as text, turning ids into Long values and
 * DTOs into objects through getXstream, then calls the matching PartyRoleService method. It
 * answers through the base class's send helpers, with data for fetches and saves and a plain
 * success for most deletes. Errors come back as error responses, either caught in the handler or
 * caught by the dispatcher.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.exception.ErrorUtil;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.service.PartyRoleService;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartyRoleServiceCore extends ServiceCoreBase {

	private final Logger log = LoggerFactory.getLogger(PartyRoleServiceCore.class);

	private PartyRoleService partyRoleService;

	/**
	 * The same PartyRoleService instance goes to the base class, which uses it for ping handling
	 * and to find declared parameter types, and is kept here for the handlers to call.
	 */
	public PartyRoleServiceCore(PartyRoleService partyRoleService, int maxThreads) {
		super(partyRoleService, maxThreads);
		this.partyRoleService = partyRoleService;
		// The session transport is named with the same literal that getServiceName returns.
		this.partyRoleService.setSessionTransport(new SessionTransport("masterDataPartyRoleService"));
	}

	@Override
	public String getServiceName() {
		return "masterDataPartyRoleService";
	}

	@Override
	protected void handleServiceRequest(ServiceRequest request) {

		try {
			String requestFunction = request.getFunction();
			// Matching ignores case, so "FETCHADDRESS" and "fetchaddress" both resolve to
			// fetchAddress; a missing function name gives null, because equalsIgnoreCase(null) is
			// false for every constant.
			ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
			if (null == function) {
				log.debug("Unsupported request: {}", requestFunction);
				// An unknown name is not an error here: it is logged at debug level and answered
				// by the base class's unsupported-function handling.
				handleUnsupportedFunctionRequest(request);
			} else {
				// Every ServiceFunction constant has a case below. A new constant with no case
				// would still resolve, but nothing would handle it and no response would be sent.
				switch (function) {
				case fetchAddress:
					handleFetchAddress(request);
					break;
				case fetchAddresses:
					handleFetchAddresses(request);
					break;
				case saveAddress:
					handleSaveAddress(request);
					break;
				case deleteAddress:
					handleDeleteAddress(request);
					break;
				case fetchBankAccount:
					handleFetchBankAccount(request);
					break;
				case fetchBankAccounts:
					handleFetchBankAccounts(request);
					break;
				case fetchSystemBankAccount:
					handleFetchSystemBankAccount(request);
					break;
				case saveBankAccount:
					handleSaveBankAccount(request);
					break;
				case deleteBankAccount:
					handleDeleteBankAccount(request);
					break;
				case fetchContactNumber:
					handleFetchContactNumber(request);
					break;
				case fetchContactNumberList:
					handleFetchContactNumberList(request);
					break;
				case saveContactNumber:
					handleSaveContactNumber(request);
					break;
				case deleteContactNumber:
					handleDeleteContactNumber(request);
					break;
				case fetchEmailAddress:
					fetchEmailAddress(request);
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
				case searchByProperties:
					handleSearchByProperties(request);
					break;
				case ping:
					handlePingRequest(request);
					break;
				}
			}

		} catch (FlexiFinException e) {
			// Business and system exceptions carry their own error code and variables, and these
			// become the error response unchanged.
			sendErrorResponse(request, e);
		} catch (ConstraintViolationException e) {
			log.error("Constraint violation", e);
			// Bean-validation failures are not answered here. Their violations become a JSON
			// string array, are wrapped under the "json.errorList" code, and the exception is
			// thrown on to the caller of this method.
			throw new MasterdataBusinessException(e, "json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (Exception e) {
			// Reached, among other cases, when an id parameter is missing or not numeric:
			// Long.parseLong throws, the handlers catch only MasterdataSystemException, so the
			// client gets the "system.unexpected" code.
			log.error("Unexpected error", e);
			// Other unhandled exception
			sendErrorResponse(request, new MasterdataBusinessException(e, "system.unexpected"));
		}
	}

	// Handle methods for address stuff
	/**
	 * Fetch an address based on its id
	 * 
	 * @param request
	 */
	public void handleFetchAddress(ServiceRequest request) {
		try {
			// The id must be plain decimal text such as "42". Unlike the list fetches below, an
			// XStream "<long>" value is not accepted here.
			Long addressId = Long.parseLong(request.getParameterValue("addressId"));
			AddressDTO addressDTO = partyRoleService.fetchAddress(addressId);
			sendSuccessDataResponses(request, addressDTO);

		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Fetch a list of address from database
	 * 
	 * @param request
	 */
	public void handleFetchAddresses(ServiceRequest request) {
		try {
			String partyRolesId = request.getParameterValue("partyRoleId");
			// The party-role id may come in two forms: XStream XML such as "<long>42</long>", read
			// through getXstream to the Long 42, or plain text "42", parsed directly. Both give
			// 42.
			Long partyRoleId = (partyRolesId.contains("<long>")) ? ((Long) (getXstream().fromXML(partyRolesId)))
					.longValue() : Long.parseLong(partyRolesId);
			List<AddressDTO> addressList = partyRoleService.fetchAddresses(partyRoleId);
			sendSuccessDataResponses(request, addressList);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Save an address to database
	 * 
	 * @param request
	 */
	public void handleSaveAddress(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			// The DTO arrives as XStream XML. Only the types that ServiceCoreBase permits can be
			// deserialized; any other type makes fromXML throw, which ends in the
			// "system.unexpected" response.
			AddressDTO addressDTO = (AddressDTO) getXstream().fromXML(request.getParameterValue("address"));

			// The DTO returned by the service replaces the one received, so the response carries
			// what was stored, not what was sent.
			addressDTO = partyRoleService.saveAddress(partyRoleId, addressDTO);

			sendSuccessDataResponses(request, addressDTO);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Delete an address in database
	 * 
	 * @param request
	 */
	public void handleDeleteAddress(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));

			Long addressId = Long.parseLong(request.getParameterValue("addressId"));

			partyRoleService.deleteAddress(partyRoleId, addressId);
			// A successful delete sends only a success response with no data, so the client gets
			// no confirmation of what was removed.
			sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	// Handle methods for contactNumber stuff

	/**
	 * Fetch a contact number based on id
	 * 
	 * @param request
	 */
	public void handleFetchContactNumber(ServiceRequest request) {
		try {
			Long contactNumberId = Long.parseLong(request.getParameterValue("contactNumberId"));
			ContactNumberDTO contactNumberDTO = partyRoleService.fetchContactNumber(contactNumberId);

			sendSuccessDataResponses(request, contactNumberDTO);

		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Fetch a list of all the contact numbers of a party role based on party
	 * role Id
	 * 
	 * @param request
	 */
	public void handleFetchContactNumberList(ServiceRequest request) {
		try {
			String partyRoleIdVal = request.getParameterValue("partyRoleId");
			// The id is read the same way as in handleFetchAddresses: XStream "<long>" XML or
			// plain decimal text.
			Long partyRoleId = (partyRoleIdVal.contains("<long>")) ? ((Long) (getXstream().fromXML(partyRoleIdVal)))
					.longValue() : Long.parseLong(partyRoleIdVal);
			List<ContactNumberDTO> contactNumberList = partyRoleService.fetchContactNumberList(partyRoleId);
			sendSuccessDataResponses(request, contactNumberList);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Send contactNumberDTO to be saved
	 * 
	 * @param request
	 */
	public void handleSaveContactNumber(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			ContactNumberDTO contactNumberDTO = (ContactNumberDTO) getXstream().fromXML(
					request.getParameterValue("contactNumber"));

			contactNumberDTO = partyRoleService.saveContactNumber(partyRoleId, contactNumberDTO);

			sendSuccessDataResponses(request, contactNumberDTO);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Delete a contactNumber based on its ID and the party role's ID.
	 * 
	 * @param request
	 */
	public void handleDeleteContactNumber(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));

			Long contactNumberId = Long.parseLong(request.getParameterValue("contactNumberId"));

			partyRoleService.deleteContactNumber(partyRoleId, contactNumberId);
			sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Fetch an PartyEmailAddress based on a given Email Address ID
	 * 
	 * @param request
	 */
	public void fetchEmailAddress(ServiceRequest request) {
		try {
			Long id = Long.parseLong(request.getParameterValue("emailAddressId"));
			EmailAddressDTO dto = partyRoleService.fetchEmailAddress(id);
			sendSuccessDataResponses(request, dto);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Fetch a list of PartyEmailAddress list for a given party role
	 * 
	 * @param request
	 */
	public void fetchListEmailAddress(ServiceRequest request) {
		try {
			// Only plain decimal text is parsed here; a "<long>42</long>" value would fail to
			// parse and reach the dispatcher's generic error path.
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			List<EmailAddressDTO> list = partyRoleService.fetchListEmailAddress(partyRoleId);
			sendSuccessDataResponses(request, list);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Save an email address DTO
	 * 
	 * @param request
	 */
	public void saveEmailAddress(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			// The parameter is "emailAddress". The DTO comes from XStream XML, just as in the
			// other save handlers.
			EmailAddressDTO dto = (EmailAddressDTO) getXstream().fromXML(request.getParameterValue("emailAddress"));
			dto = partyRoleService.saveEmailAddress(partyRoleId, dto);
			sendSuccessDataResponses(request, dto);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Delete a PartyEmailAddress based on an email address id and a
	 * partyRoleId
	 * 
	 * @param request
	 */
	public void deleteEmailAddress(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			Long id = Long.parseLong(request.getParameterValue("emailAddressId"));
			partyRoleService.deleteEmailAddress(partyRoleId, id);
			sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}

	}

	/**
	 * Search for a party based on a pair of properties
	 * 
	 * @param request
	 */
	public void handleSearchByProperties(ServiceRequest request) {
		try {
			// All three values are passed through as they are, with no checks here, so the service
			// method decides how absent or empty criteria are treated.
			String firstname = request.getParameterValue("firstname");
			String lastname = request.getParameterValue("lastname");
			String idNumber = request.getParameterValue("idNumber");

			List<PersonDTO> personDTO = partyRoleService.searchByProperties(firstname, lastname, idNumber);

			sendSuccessDataResponses(request, personDTO);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	// Handle methods for bank account

	/**
	 * Fetch a bank account based on an id
	 * 
	 * @param request
	 */
	public void handleFetchBankAccount(ServiceRequest request) {
		try {
			Long bankAccountId = Long.parseLong(request.getParameterValue("bankAccountId"));

			BankAccountDTO bankAccountDTO = partyRoleService.fetchBankAccount(bankAccountId);
			sendSuccessDataResponses(request, bankAccountDTO);

		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Fetch a SystemBankAccount account based on an id
	 * 
	 * @param request
	 */
	public void handleFetchSystemBankAccount(ServiceRequest request) {
		try {
			Long bankAccountId = Long.parseLong(request.getParameterValue("bankAccountId"));

			// This handler shares the "bankAccountId" parameter name with handleFetchBankAccount
			// but asks the service for the system-account variant and returns a
			// SystemBankAccountDTO.
			SystemBankAccountDTO bankAccountDTO = partyRoleService.fetchSystemBankAccount(bankAccountId);
			sendSuccessDataResponses(request, bankAccountDTO);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Fetch a list of all bank accounts for a partyRole
	 * 
	 * @param request
	 */
	public void handleFetchBankAccounts(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));

			List<BankAccountDTO> bankAccountDTOs = partyRoleService.fetchBankAccounts(partyRoleId);
			sendSuccessDataResponses(request, bankAccountDTOs);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Save a bankAccountDTO
	 * 
	 * @param request
	 */
	public void handleSaveBankAccount(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			// The "bankAccount" parameter must hold XML of a permitted type, and the result is
			// cast to BankAccountDTO. A value of another permitted type would fail this cast and
			// be treated as an unexpected error.
			BankAccountDTO bankAccountDTO = (BankAccountDTO) getXstream().fromXML(
					request.getParameterValue("bankAccount"));
			bankAccountDTO = partyRoleService.saveBankAccount(partyRoleId, bankAccountDTO);

			sendSuccessDataResponses(request, bankAccountDTO);
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * Delete a bank account based on a partyRoleId and a bankAccountId
	 * 
	 * @param request
	 */
	public void handleDeleteBankAccount(ServiceRequest request) {
		try {
			Long partyRoleId = Long.parseLong(request.getParameterValue("partyRoleId"));
			Long bankAccountId = Long.parseLong(request.getParameterValue("bankAccountId"));
			// Unlike the other deletes, this one returns the service's boolean as data, so the
			// client can tell whether a row was actually removed.
			boolean deleted = partyRoleService.deleteBankAccount(partyRoleId, bankAccountId);
			sendSuccessDataResponses(request, Boolean.valueOf(deleted));
		} catch (MasterdataSystemException e) {
			sendErrorResponse(request, e);
		}
	}

	/**
	 * These constant names are the accepted request function names, compared without regard to
	 * case by forNameIgnoreCase.
	 */
	private enum ServiceFunction {
		fetchAddress, fetchAddresses, saveAddress, deleteAddress, fetchSystemBankAccount, fetchBankAccount, fetchBankAccounts, saveBankAccount, deleteBankAccount, fetchContactNumber, fetchContactNumberList, saveContactNumber, deleteContactNumber, fetchEmailAddress, fetchListEmailAddress, saveEmailAddress, deleteEmailAddress, searchByProperties, ping;

		/**
		 * The array is cached once because values() returns a new copy on each call, and it is
		 * scanned on every request.
		 */
		private static final ServiceFunction enumValues[] = values();

		private ServiceFunction() {
		}

		/**
		 * Looks up the name by a linear scan. The first constant whose name matches ignoring case
		 * wins, and the method returns null when nothing matches.
		 */
		private static ServiceFunction forNameIgnoreCase(String name) {
			for (ServiceFunction serviceFunction : enumValues) {
				if (serviceFunction.name().equalsIgnoreCase(name))
					return serviceFunction;
			}
			return null;
		}
	}
}
