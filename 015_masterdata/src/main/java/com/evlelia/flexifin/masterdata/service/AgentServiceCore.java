package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.messages.ServiceRequest;
import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.exception.FlexiFinException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MinimalAgentDTO;
import com.evlelia.flexifin.masterdata.shared.service.AgentService;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Agent Service Processor - Used to process Agent Messages
 * 
 */
public class AgentServiceCore extends ServiceCoreBase {

	/**
	 * SLF4J Logger Instance
	 * 
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass().getName());
	
	/**
	 * Dependency to Agent Service Instance
	 */
	@Qualifier("agentService")
	@Autowired
	private AgentService agentService;
	
	/**
	 * Constructor
	 * 
	 * @param agentService - Agent Service Instance to be used
	 * @param maxThreads - Maximum threads for processing Agent service messages
	 */
	public AgentServiceCore(AgentService agentService, int maxThreads) {
		super(agentService, maxThreads);
		this.agentService = agentService;
		this.agentService.setSessionTransport(new SessionTransport("masterDataAgentService"));
	}

	@Override
	public String getServiceName() {
		return "masterDataAgentService";
	}

	private enum ServiceFunction {
		fetchAgent, fetchListAgentId, saveAgent, deleteAgent, fetchListAddress,
		saveAddress, deleteAddress, fetchListContactNumber, saveContactNumber, deleteContactNumber,
		fetchListBankDetails, saveBankDetails, deleteBankDetails, fetchListLeaderAgentTeamMember, 
		addLeaderAgentTeamMember, removeLeaderAgentTeamMember, searchByProperties, fetchListEmailAddress,
		saveEmailAddress, deleteEmailAddress, fetchListAgent,fetchListAgent_Minimal, 
		fetchListAgentTypeByParentAgentId,fetchListAgentByOutletId,fetchAgentByUserName,ping;

		private static final ServiceFunction[] enumValues = values();

		private static ServiceFunction forNameIgnoreCase(String name) {
			for (ServiceFunction serviceFunction : enumValues)
				if (serviceFunction.name().equalsIgnoreCase(name))
					return serviceFunction;

			return null;
		}
	}
	
	@Override
	protected void handleServiceRequest(ServiceRequest request) {
		try {
			/**
			 * Check which function the request needs and based 
			 * on the function type handle the request accordingly
			 */
			final String requestFunction = request.getFunction();
			final ServiceFunction function = ServiceFunction.forNameIgnoreCase(requestFunction);
			if (null == function) {
				/**
				 * The specified function in the request is not supported,
				 * invalid request type.
				 */
				log.debug("Unsupported request: {}", requestFunction);
				this.handleUnsupportedFunctionRequest(request);
			} else {
				switch (function) {
					
				case fetchAgent:
					fetchAgent(request);
					break;
					
				case fetchListAgentId:
					fetchListAgentId(request);
					break;
					
				case saveAgent:
					saveAgent(request);
					break;
					
				case deleteAgent:
					deleteAgent(request);
					break;
					
				case fetchListAddress:
					fetchListAgentAddress(request);
					break;
					
				case saveAddress:
					saveAgentAddress(request);
					break;
					
				case deleteAddress:
					deleteAgentAddress(request);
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
					
				case fetchListBankDetails:
					fetchListBankDetails(request);
					break;
					
				case saveBankDetails:
					saveAgentBankDetails(request);
					break;
					
				case deleteBankDetails:
					deleteAgentBankDetails(request);
					break;
					
				case fetchListLeaderAgentTeamMember:
					fetchListLeaderAgentTeamMember(request);
					break;
					
				case addLeaderAgentTeamMember:
					addLeaderAgentTeamMember(request);
					break;
					
				case removeLeaderAgentTeamMember:
					removeLeaderAgentTeamMember(request);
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
				case fetchListAgent:
					fetchListAgent(request);
					break;
				case fetchListAgent_Minimal:
					fetchListAgent_Minimal(request);
					break;
				case fetchListAgentTypeByParentAgentId:
					fetchListAgentTypeByParentAgentId(request);
					break;
				case fetchListAgentByOutletId:
					fetchListAgentByOutletId(request);
					break;
				case fetchAgentByUserName:
					fetchAgentByUserName(request);
					break;
				case ping:
					handlePingRequest(request);
					break;
				default:
					log.debug("No handle for request: {}", requestFunction);
					this.handleUnsupportedFunctionRequest(request);
					
				}
			}
		} catch (FlexiFinException e) {
			/**
			 * Send a error response back to the client based on the 
			 * FlexiFinException exception thrown
			 */
			this.sendErrorResponse(request, e);
		} catch (DataIntegrityViolationException e) {
			/**
			 * Send a error response back to the client saying that 
			 * there is a data integrity violation
			 */
			log.error("Data integrity violation", e);
			if (e.getCause() instanceof ConstraintViolationException) {
				this.sendErrorResponse(request, 
						new MasterdataValidationException(e, 
								"json.errorList", 
								ErrorUtil.constraintViolationsToJSONStringArray(
										((ConstraintViolationException) e.getCause()).getConstraintViolations())));
			} else if (e.getCause() instanceof org.hibernate.exception.ConstraintViolationException) {
				this.sendErrorResponse(request, 
						new MasterdataValidationException(e, 
								"system.db.dataintegrity", 
								((org.hibernate.exception.ConstraintViolationException) e.getCause()).getSQLException().getMessage()));
			} else {
				this.sendErrorResponse(request, new MasterdataValidationException(e, "system.db.dataintegrity", e.getRootCause().getMessage()));
			}
		} catch (ConstraintViolationException e) {
			/**
			 * Rethrow the constraint violations as a business exception
			 */
			log.error("Constraint violation", e);
			throw new MasterdataBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (Exception e) {
			/**
			 * Send a error response back to the client saying 
			 * that a system error has occurred
			 */
			log.error("Unexpected error", e);
			this.sendErrorResponse(request, new MasterdataSystemException(e, "system.unexpected"));
		}
	}
	
	/**
	 * Function to handle a fetch agent request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchAgent(ServiceRequest request) {
		Long agentId = Long.parseLong(request.getParameterValue("agentId"));
		try {
			/**
			 * Fetch a agent 
			 */
			AgentDTO agentDTO = agentService.fetchAgent(agentId);	
			/**
			 * Send the agent to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, agentDTO);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a fetch agent id request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListAgentId(ServiceRequest request) {
		try {
			/**
			 * Fetch a list of all agent id's 
			 */
			List<Long> agentsList = agentService.fetchListAgentId();
			/**
			 * Send the list of agent id's to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, agentsList);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a save agent request
	 * 
	 * @param request - Service Request that was received
	 */
	public void saveAgent(ServiceRequest request) {
		try {
			AgentDTO agent = 
				(AgentDTO) this.getXstream().fromXML(request.getParameterValue("agent"));
			/**
			 * Save the agent  
			 */
			agent = agentService.saveAgent(agent);	
			/**
			 * Send the newly created/updated agent to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, agent);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a delete agent request
	 * 
	 * @param request - Service Request that was received
	 */
	public void deleteAgent(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			/**
			 * Delete the agent with the specified id
			 */
			agentService.deleteAgent(agentId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a fetch agent address list request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListAgentAddress(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			/**
			 * Fetch the list of address for the specified agent 
			 */
			List<AddressDTO> addressList = agentService.fetchListAddress(agentId);
			/**
			 * Send the list of address to the client
			 */
			this.sendSuccessDataResponses(request, addressList);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	private void fetchListAgentTypeByParentAgentId(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("parentAgentId"));
			/**
			 * Fetch the list of agentType for the specified agentId 
			 */
			List<AgentTypeDTO> addressList = agentService.fetchListAgentTypeByParentAgentId(agentId);
			/**
			 * Send the list of agent types to the client
			 */
			this.sendSuccessDataResponses(request, addressList);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	private void fetchListAgentByOutletId(ServiceRequest request) {
		try {
			Long outletId = Long.parseLong(request.getParameterValue("outletId"));
			/**
			 * Fetch the list of agent for the specified outlet Id 
			 */
			List<AgentDTO> addressList = agentService.fetchListAgentByOutletId(outletId);
			/**
			 * Send the list of agents to the client
			 */
			this.sendSuccessDataResponses(request, addressList);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a save agent address request
	 * 
	 * @param request - Service Request that was received
	 */
	public void saveAgentAddress(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			AddressDTO addressDTO = 
				(AddressDTO) this.getXstream().fromXML(request.getParameterValue("address"));
			/**
			 * Add or update a address for the specified agent
			 */
			addressDTO = agentService.saveAddress(agentId, addressDTO);	
			/**
			 * Send the newly created/updated address to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, addressDTO);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a delete agent address request
	 * 
	 * @param request - Service Request that was received
	 */
	public void deleteAgentAddress(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			Long addressId = Long.parseLong(request.getParameterValue("addressId"));
			/**
			 * Delete the address with the specified id for the specified agent id
			 */
			agentService.deleteAddress(agentId, addressId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a fetch contact number request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListContactNumber(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			/**
			 * Fetch the list of contact numbers for the specified agent id 
			 */
			List<ContactNumberDTO> contactNumbers = agentService.fetchListContactNumber(agentId);
			/**
			 * Send the list of contact numbers fetched in the method above to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, contactNumbers);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a save contact number request
	 * 
	 * @param request - Service Request that was received
	 */
	public void saveContactNumber(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			ContactNumberDTO contactNumberDTO = 
				(ContactNumberDTO) this.getXstream().fromXML(request.getParameterValue("contactNumber"));
			/**
			 * Add or update a contact number for the specified agent
			 */
			contactNumberDTO = agentService.saveContactNumber(agentId, contactNumberDTO);	
			/**
			 * Send the newly created/updated contact number to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, contactNumberDTO);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a delete agent contact number request
	 * 
	 * @param request - Service Request that was received
	 */
	public void deleteContactNumber(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			
			Long contactNumberId = Long.parseLong(request.getParameterValue("contactNumberId"));
			/**
			 * Delete the contact number with the specified id for the specified agent id
			 */
			agentService.deleteContactNumber(agentId, contactNumberId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a fetch bank details request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListBankDetails(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			/**
			 * Fetch the list of bank details for the specified agent id 
			 */
			List<BankAccountDTO> bankDetailsDTOList = agentService.fetchListBankAccounts(agentId);
			/**
			 * Send the list of bank details fetched in the method above to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, bankDetailsDTOList);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a save bank details request
	 * 
	 * @param request - Service Request that was received
	 */
	public void saveAgentBankDetails(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			
			BankAccountDTO bankDetails = 
				(BankAccountDTO) this.getXstream().fromXML(request.getParameterValue("bankDetails"));
			/**
			 * Add or update a bank details for the specified agent
			 */
			bankDetails = agentService.saveBankAccount(agentId, bankDetails);	
			/**
			 * Send the newly created/updated bank details to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, bankDetails);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a delete agent bank details request
	 * 
	 * @param request - Service Request that was received
	 */
	public void deleteAgentBankDetails(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			
			Long bankDetailsId = Long.parseLong(request.getParameterValue("bankDetailsId"));
			/**
			 * Delete the bank details with the specified id for the specified agent id
			 */
			agentService.deleteBankAccount(agentId, bankDetailsId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a fetch agent team member list request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListLeaderAgentTeamMember(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			/**
			 * Fetch the list of agent team members for the specified agent id 
			 */
			List<AgentDTO> agentDTOList = agentService.fetchListLeaderAgentTeamMember(agentId);
			/**
			 * Send the list of agent team members found to the client as a response
			 */
			this.sendSuccessDataResponses(request, agentDTOList);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a add leader agent team member request
	 * 
	 * @param request - Service Request that was received
	 */
	public void addLeaderAgentTeamMember(ServiceRequest request) {
		try {
			Long leaderAgentId = Long.parseLong(request.getParameterValue("leaderAgentId"));
			Long memberAgentId = Long.parseLong(request.getParameterValue("memberAgentId"));
			/**
			 * Add a team member with the specified member id to the specified agent id
			 */
			agentService.addLeaderAgentTeamMember(leaderAgentId, memberAgentId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	/**
	 * Function to handle a remove leader agent team member request
	 * 
	 * @param request - Service Request that was received
	 */
	public void removeLeaderAgentTeamMember(ServiceRequest request) {
		try {
			Long leaderAgentId = Long.parseLong(request.getParameterValue("leaderAgentId"));
			Long memberAgentId = Long.parseLong(request.getParameterValue("memberAgentId"));
			/**
			 * Remove a team member with the specified member id from the specified agent id
			 */
			agentService.removeLeaderAgentTeamMember(leaderAgentId, memberAgentId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a search by properties request
	 * 
	 * @param request - Service Request that was received
	 */
	public void searchByProperties(ServiceRequest request) {
		try {
			String firstname = request.getParameterValue("firstname");
			String lastname  = request.getParameterValue("lastname");
			String idNumber = request.getParameterValue("idNumber");
			/**
			 * Search for agent using the specified properties
			 */
			List<AgentDTO> AgentDTOs = agentService.searchByProperties(firstname, lastname, idNumber);
			/**
			 * Send the list of agents found from the search request
			 * to the client as a response
			 */
			this.sendSuccessDataResponses(request, AgentDTOs);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a fetch email address request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListEmailAddress(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			/**
			 * Fetch the list of email addresses for the specified agent id
			 */
			List<EmailAddressDTO> emailAddressDTOs = agentService.fetchListEmailAddress(agentId);
			/**
			 * Send the list of email addresses fetched in the method above
			 * to the client as a response
			 */
			this.sendSuccessDataResponses(request, emailAddressDTOs);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a save email address request
	 * 
	 * @param request - Service Request that was received
	 */
	public void saveEmailAddress(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			EmailAddressDTO emailAddressDTO = 
				(EmailAddressDTO)this.getXstream().fromXML(request.getParameterValue("emailAddress"));
			/**
			 * Save the specified email address for the specified agent id
			 */
			emailAddressDTO = agentService.saveEmailAddress(agentId, emailAddressDTO);	
			/**
			 * Send the newly saved email address to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, emailAddressDTO);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a fetch agent By UserName request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchAgentByUserName(ServiceRequest request) {
		try {
			/**
			 * Fetch a agent 
			 */
			AgentDTO agentDTO = agentService.fetchAgentByUserName(request.getParameterValue("username"));			
			/**
			 * Send the agent to
			 * the client as a response
			 */
			this.sendSuccessDataResponses(request, agentDTO);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}

	
	/**
	 * Function to handle a delete email address request
	 * 
	 * @param request - Service Request that was received
	 */
	public void deleteEmailAddress(ServiceRequest request) {
		try {
			Long agentId = Long.parseLong(request.getParameterValue("agentId"));
			
			Long emailAddressId = Long.parseLong(request.getParameterValue("emailAddressId"));
			/**
			 * Delete the email address with the specified id
			 * from the specified agent id
			 */
			agentService.deleteEmailAddress(agentId, emailAddressId);
			/**
			 * Send a success response back to the client
			 */
			this.sendSuccessResponse(request);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Fetch list of minimal type agent data
	 * 
	 * @param request - ServiceRequest to process
	 */
	public void fetchListAgent_Minimal(ServiceRequest request) {
		try {
			/**
			 * Fetch a list of all agents 
			 */
			List<MinimalAgentDTO> agentDTOs = agentService.fetchListAgent_Minimal();
			
			/**
			 * Send the list of agent's to the client as a response
			 */
			this.sendSuccessDataResponses(request, agentDTOs);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
	
	/**
	 * Function to handle a fetch agent list request
	 * 
	 * @param request - Service Request that was received
	 */
	public void fetchListAgent(ServiceRequest request) {
		try { 
			Integer populateLevel = (Integer) this.xstream.fromXML(request.getParameterValue("populateLevel"));
			if (populateLevel == null) populateLevel = 0;
			
			/**
			 * Fetch a list of all agent 
			 */
			List<AgentDTO> agentDTOs = agentService.fetchListAgent(populateLevel); 
						
			/**
			 * Send the list of agent's to the client as a response
			 */
			this.sendSuccessDataResponses(request, agentDTOs);
		} catch (MasterdataSystemException e) {
			this.sendErrorResponse(request, e);
		}
	}
}
