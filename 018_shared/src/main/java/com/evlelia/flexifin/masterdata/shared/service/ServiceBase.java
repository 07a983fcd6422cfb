/*
 * Declares the party contact-detail operations and the session-transport setter shared by the
 * services that extend it. It inherits from PingService, so every such service also carries the
 * ping operations.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.SessionTransport;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface ServiceBase extends PingService
{
    /**
     * MasterdataService, PartyRoleService, PayrollDeductionClientService and UserService all
     * inherit this setter. TradingEntityService extends PingService directly and so does not get
     * it through here.
     */
    void setSessionTransport(final SessionTransport sessionTransport);

    List<ContactNumberDTO> fetchListContactNumber(long partyId);

    ContactNumberDTO saveContactNumber(long partyId, ContactNumberDTO contactNumber);

    void deleteContactNumber(long partyId, long partyContactNumberId);

    AddressDTO saveAddress(long partyId, AddressDTO addressDTO);

    void deleteAddress(long partyId, long partyAddressId);

    List<AddressDTO> fetchListAddress(long partyId);

    List<EmailAddressDTO> fetchListEmailAddress(long partyId);

    void deleteEmailAddress(long partyId, long partyEmailAddressId);

    EmailAddressDTO saveEmailAddress(long partyId, EmailAddressDTO emailAddressDTO);

    List<BankAccountDTO> fetchListBankAccounts(long partyId);

    BankAccountDTO saveBankAccount(long partyId, BankAccountDTO bankAccountDTO);

    /**
     * Every operation here addresses a record through the owning party's primitive long id, so
     * neither id can be null.
     */
    boolean deleteBankAccount(long partyId, long bankDetailsId);
}
