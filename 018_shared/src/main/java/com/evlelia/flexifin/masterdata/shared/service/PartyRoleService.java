/*
 * Declares operations on a party role's addresses, contact numbers, bank accounts and email
 * addresses, plus a person search. Several signatures repeat ones inherited from ServiceBase. Java
 * treats a repeated signature as the same method, so one implementation serves both.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;

import java.util.List;

public interface PartyRoleService extends ServiceBase
{
    /**
     * The service has its own name constant, which is distinct from MasterdataService.serviceName.
     */
    static final String serviceName = "masterDataPartyRoleService";

    //region Address

    AddressDTO fetchAddress(long addressId);

    /**
     * This is a different method from the inherited fetchListAddress(long), even though both take
     * a single long. An implementation must supply both.
     */
    @ParamNames("partyRoleId")
    List<AddressDTO> fetchAddresses(long partyRoleId);

    /**
     * This has the same signature as ServiceBase.saveAddress, so it is that method redeclared, not
     * a new overload.
     */
    AddressDTO saveAddress(long partyRoleId, AddressDTO addressDTO);

    void deleteAddress(long partyRoleId, long addressId);
    //endregion

    //region ContactNumber

    ContactNumberDTO fetchContactNumber(long contactNumberId);

    /**
     * This sits alongside the inherited fetchListContactNumber(long) as a second, separately
     * implemented list method.
     */
    @ParamNames("partyRoleId")
    List<ContactNumberDTO> fetchContactNumberList(long partyRoleId);

    ContactNumberDTO saveContactNumber(long partyRoleId, ContactNumberDTO contactNumberDTO);

    void deleteContactNumber(long partyRoleId, long contactNumberId);
    //endregion

    //region BankAccount

    BankAccountDTO fetchBankAccount(long bankAccountId);

    /**
     * Takes a primitive long, whereas MasterdataService.fetchSystemBankAccount takes a Long.
     */
    SystemBankAccountDTO fetchSystemBankAccount(long systemBankAccountId);

    List<BankAccountDTO> fetchBankAccounts(long partyRoleId);

    BankAccountDTO saveBankAccount(long partyRoleId, BankAccountDTO bankAccountDTO);

    /**
     * Unlike the other deletes, this one returns a boolean, matching the signature inherited from
     * ServiceBase.
     */
    boolean deleteBankAccount(long partyRoleId, long bankAccountId);
    //endregion

    //region EmailAddress

    EmailAddressDTO fetchEmailAddress(long emailAddressId);

    List<EmailAddressDTO> fetchListEmailAddress(long partyRoleId);

    EmailAddressDTO saveEmailAddress(long partyRoleId, EmailAddressDTO emailAddressDTO);

    void deleteEmailAddress(long partyRoleId, long emailAddressId);
    //endregion

    List<PersonDTO> searchByProperties(String firstname, String lastname, String idNumber);

}
