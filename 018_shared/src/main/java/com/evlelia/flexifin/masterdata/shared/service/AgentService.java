/*
 * Declares the contract for managing agents and the records each agent owns: addresses, contact
 * numbers, bank accounts, email addresses and leader team membership. Every child operation takes
 * the owning agentId first and, where needed, the child's id, so a child record is always
 * addressed through its agent. Save methods return a DTO, and callers read the outcome from that
 * return value. The interface also extends ServiceBase.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MinimalAgentDTO;

import java.util.List;

public interface AgentService extends ServiceBase {
   
	/* *****
	 * Agent 
	 * *****
	 */    
    public AgentDTO fetchAgent(long id);
    
    /**
     * Returns only agent ids, for callers that need no DTO contents.
     */
    public List<Long> fetchListAgentId();

    public List<AgentDTO> fetchListAgent(int maxResults);
    
    /**
     * Same listing as above but typed to MinimalAgentDTO, the reduced agent view.
     */
    public List<MinimalAgentDTO> fetchListAgent_Minimal();

    public AgentDTO saveAgent(AgentDTO agentDTO);
    
    public void deleteAgent(long id);
    
    /* ******
     * Address
     * ******
     */
    public List<AddressDTO> fetchListAddress(long agentId);

    /**
     * The DTO is saved under the given agentId, not under any owner value the DTO itself might
     * carry.
     */
    public AddressDTO saveAddress(long agentId, AddressDTO addressDTO);
    
    public void deleteAddress(long agentId, long addressId);
    
    /* **************
     * Contact Number
     * **************
     */    
    public List<ContactNumberDTO> fetchListContactNumber(long agentId);
    
    public ContactNumberDTO saveContactNumber(long agentId, ContactNumberDTO contactNumberDTO);
    
    public void deleteContactNumber(long agentId, long contactNumberId);

    /* ************
     * Bank Account 
     * ************
     */
    public List<BankAccountDTO> fetchListBankAccounts(long agentId);
    
    public BankAccountDTO saveBankAccount(long agentId, BankAccountDTO dto);
    
    /**
     * Unlike the other delete methods, this one reports its outcome as a boolean instead of
     * returning void.
     */
    public boolean deleteBankAccount(long agentId, long bankAccountId);
    
    /*
     * *****************
     * Agent Team Member
     * *****************
     */    
    /**
     * Fetch a list of team members for a given agent (leader!)
     * @param agentId
     * @return
     */
    public List<AgentDTO> fetchListLeaderAgentTeamMember(long agentId);
    
    /**
     * Add an agent to a leader agent team
     */
    public void addLeaderAgentTeamMember(long leaderAgentId, long agentId);
    
    /**
     * Remove an agent from an agent team
     */
    public void removeLeaderAgentTeamMember(long leaderAgentId, long agentId);

    /*
     * *****
     * Other
     * *****
     */
    public List<AgentDTO> searchByProperties(String organisationName, String agentName, String agentSurname);
    
    //  Customised Agent settings
    public List<EmailAddressDTO> fetchListEmailAddress(long agentId);
    
    public EmailAddressDTO saveEmailAddress(long agentId, EmailAddressDTO emailAddressDTO);

    public void deleteEmailAddress(long agentId, long emailAddressId);
    
	/**
	 * The boxed Long parameters here and below allow null to be passed, unlike the primitive long
	 * ids used elsewhere in this interface.
	 */
	public List<AgentTypeDTO> fetchListAgentTypeByParentAgentId(Long parentAgentId);
	
	public List<AgentDTO> fetchListAgentByOutletId(Long outletId);
	
	/**
	 * Looks an agent up by logon name instead of by numeric id.
	 */
	public AgentDTO fetchAgentByUserName(String logonName);
    
}
