/*
 * Declares the operations on payroll deduction clients. These include the client record and its
 * addresses, contact numbers, bank accounts and email addresses, plus client references, payslips,
 * employment and blacklist entries. There are also bulk lookups that take lists or maps of ids and
 * return per-id results. The address, contact, bank-account and email signatures match ServiceBase
 * and so redeclare the inherited methods rather than adding new ones.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.dto.ClientTO;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.TransactionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BlackListEntryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientContactDetailTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmailAddressDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PersonDTO;

import java.util.List;
import java.util.Map;

public interface PayrollDeductionClientService extends ServiceBase
{
    /**
     * This constant is distinct from the serviceName constants of the other service interfaces, so
     * always qualify it by the interface.
     */
    static final String serviceName = "masterDataPayrollClientService";

    /**
     * A map keyed by client id goes in and a map of the same key and value types comes out. The
     * boolean argument changes how the lookup is done.
     */
    @ParamNames( {"clients", "isIdNumberRequired"})
    Map<Long, ClientTO> fetchClientsName(Map<Long, ClientTO> clientIds, boolean searchFlag);

    //region Lookups for client

    @ParamNames("clientId")
    Map<String, List> fetchDisbursementTypeOptions(Long applicationId);

    /**
     * Declares the same return type and argument type as
     * MasterdataService.fetchPayrollDeductionClient, but belongs to a separate interface.
     */
    @ParamNames("clientId")
    PayrollDeductionClientDTO fetchPayrollDeductionClient(Long clientId);
    //endregion

    //region Client

    List<Long> fetchListPayrollDeductionClientId();

    //save
    PayrollDeductionClientDTO savePayrollDeductionClient(PayrollDeductionClientDTO payrollDeductionClientDTO);

    //save
    @ParamNames({"payrollDeductionClient", "loanId"})
    PayrollDeductionClientDTO savePayrollDeductionClientAndUpdateLoan(PayrollDeductionClientDTO payrollDeductionClient, Long loanId );

    /**
     * The update variant is separate from the two saves above it. One of those saves also takes a
     * loanId.
     */
    @ParamNames({"payrollDeductionClient"})
    PayrollDeductionClientDTO updatePayrollDeductionClient(PayrollDeductionClientDTO payrollDeductionClient);

    //remove
    void deletePayrollDeductionClient(long payrollDeductionClientId);
    //endregion

    //region Address
    List<AddressDTO> fetchListAddress(long partyRoleId);

    //save
    AddressDTO saveAddress(long partyRoleId, AddressDTO addressDTO);

    //remove
    void deleteAddress(long partyRoleId, long addressId);
    //endregion

    //region ContactNumber
    List<ContactNumberDTO> fetchListContactNumber(long partyRoleId);

    //save
    ContactNumberDTO saveContactNumber(long partyRoleId, ContactNumberDTO contactNumberDTO);

    //remove
    void deleteContactNumber(long partyRoleId, long contactNumberId);
    //endregion

    //region BankAccount

    List<BankAccountDTO> fetchListBankAccounts(long partyRoleId);

    //save
    BankAccountDTO saveBankAccount(long partyRoleId, BankAccountDTO bankAccountDTO);

    //remove
    boolean deleteBankAccount(long partyRoleId, long bankAccountId);
    //endregion

    //region EmailAddress
    List<EmailAddressDTO> fetchListEmailAddress(long partyRoleId);

    //save
    EmailAddressDTO saveEmailAddress(long partyRoleId, EmailAddressDTO emailAddressDTO);

    //remove
    void deleteEmailAddress(long partyRoleId, long emailAddressId);
    //endregion

    //region ClientReference
    ClientReferenceDTO saveClientReference(ClientReferenceDTO clientReferenceDTO, Long payrollDeductionLoanId, Boolean autoVerify);

    //list
    List<ClientReferenceDTO> fetchListClientReference(long partyRoleId);

    /**
     * Uses a primitive long id, whereas saveClientReference takes a Long loan id and a boxed
     * Boolean, both of which may be null.
     */
    ClientReferenceDTO fetchClientReference(long clientReferenceId);

    //remove
    void deleteClientReference(long partyRoleId, long clientReferenceId);

    /**
     * Verification is addressed by reference id alone, with a verification reference string to
     * record against it.
     */
    void verifyClientReference(long clientReferenceId, String verificationReference);

    /**
     * Returns only the new Long id, not a ClientReferenceDTO.
     */
    Long savePersonAsClientReference(PersonDTO personDTO, ClientReferenceTypeDTO paymentForReferenceType);

    //endregion

    //region Payslip

    //save
    void savePayslip(long partyRoleId, PayslipDTO payslipDTO);

    //save
    void savePayslipByClientId(long partyRoleId, PayslipDTO payslipDTO);

    //endregion

    List<PayrollDeductionClientDTO> searchForClients(String firstname, String lastname, String idNumber, String employeeNumber);


    //region Filter
    List<PayrollDeductionClientDTO> fetchListPayrollDeductionClientByCriteria(String firstName, String lastName, String idNumber,
                                                                              String clientId, String clientName, String businessName,
                                                                              String businessIdentificationNumber, String clientIdReason, Integer nationalRegistrationNumber);
    //endregion


    //region Custom field

    //save
    PayslipDTO updatePayslip_currentActiveEmploymentByPayrollDeductionLoanId(Long loanId, PayslipDTO payslipDTO);

    /**
     * Works on the same target as the payslip update above, the current active employment reached
     * through a loan id, but applies a whole list of custom fields and returns nothing.
     */
    void updateListCustomField_currentActiveEmploymentByPayrollDeductionLoanId(Long loanId, List<CustomFieldDTO> customFieldDTOList);


    //endregion

    //region Client DBW
    Map<Long, TransactionClientDTO> fetchClientsData(final List<Long> partyRoleIds);

    /**
     * Like fetchClientsData, this takes a list of ids and returns a map keyed by those ids, so one
     * call covers many rows.
     */
    Map<Long, BankAccountDTO> fetchBankAccounts(final List<Long> bankAccountIds);

    /**
     * Takes and returns a list of deduction batch line objects. Whether the input objects
     * themselves are filled in or new ones are returned is not fixed here.
     */
    List<DeductionBatchLineTO> fetchClientAndBankDetails(List<DeductionBatchLineTO> deductionBatchLineTOs);
    //endregion

    //region Misc

    List<BlackListEntryDTO> searchBlackListEntries(String firstname, String lastname, String idNumber);

    /**
     * The flag is a primitive boolean, so this variant always receives an explicit choice.
     */
    List<BlackListEntryDTO> searchBlackListEntries_includeDisabled(String firstname, String lastname, String idNumber, boolean includeDisabled);
    BlackListEntryDTO fetchBlackListEntry(Long blackListEntryId);

    BlackListEntryDTO saveBlackListEntry(BlackListEntryDTO blackListEntryDTO);

    void deleteBlackListEntry(Long blackListEntryId);
    //endregion

    @ParamNames("clientId")
    String fetchClientFullName(Long clientId);

    /**
     * Returns a raw Map, so callers get no compile-time key or value types and must cast.
     */
    @ParamNames("clientId")
    Map fetchClientProcessDetails(Long clientId);

    /**
     * Returns a list because a client may have more than one active employment. The other
     * employment methods identify a single record.
     */
    List<EmploymentDTO> fetchListActiveEmploymentByClientId(Long clientId);

    EmploymentDTO fetchEmploymentById(Long employmentId);

    EmploymentDTO saveEmploymentForClient(Long clientId, EmploymentDTO employmentDTO);

    /**
     * Expiring returns the affected EmploymentDTO rather than deleting it.
     */
    EmploymentDTO expireEmployment(Long employmentId);

    /**
     * Looks up by an application id, whereas the method below looks up by client id plus employer
     * id.
     */
    EmploymentDTO fetchCurrentActiveEmploymentByApplicationId(Long applicationId);

    /**
     * Returns a Long and ties the loan's employment to the given employer.
     */
    @ParamNames({"loanId", "employerId"})
    Long updateEmploymentForPayrollDeductionLoan(Long loanId, Long employerId);

    @ParamNames({"clientId", "employerId"})
    EmploymentDTO fetchCurrentActiveEmploymentByClientIdAndEmployerId(Long clientId, Long employerId);

    /**
     * Takes and returns a list of the same transfer type, so each entry in the result carries its
     * contact details.
     */
    @ParamNames({"clientContactDetailTOList"})
    List<ClientContactDetailTO> fetchClientContactDetails(List<ClientContactDetailTO> clientContactDetailTOList);

    /**
     * Returns a boxed Boolean, so null is a possible result alongside true and false.
     */
    @ParamNames({"idNumber"})
    public Boolean isPersonIdNumberExsists(String idNumber);

}
