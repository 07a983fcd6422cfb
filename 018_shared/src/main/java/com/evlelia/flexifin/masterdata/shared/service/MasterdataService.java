/*
 * Declares the master-data operations that other modules call through this interface. It covers
 * reference lists (banks and their branches, third parties, outlets, cities), notes attached to a
 * named source resource, and checklist definitions together with the checklists filled in against
 * them. It also covers document packs, client and employer lookups, system bank accounts and
 * system settings. Through ServiceBase it also inherits the party address, contact number, email
 * and bank-account operations and the session-transport setter, so one implementation must supply
 * all of them.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.ApprovalDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankBranchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientProcessDetailsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.NoteDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PackedDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ThirdPartyDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;

import java.util.List;
import java.util.Map;

public interface MasterdataService extends ServiceBase
{
    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant
     * readable as MasterdataService.serviceName without an instance. Other service interfaces
     * declare a field with the same name, so refer to it qualified by the interface.
     */
    static final String serviceName = "masterDataService";

    //region Bank
    List<Long> fetchListBank_id();

    BankDTO fetchBank(Long bankId);

    List<BankDTO> fetchListBanks();

    /**
     * The flag is a primitive boolean and cannot be null. The no-argument fetchListBanks sits
     * beside it, and which flag value it corresponds to is left to the implementation.
     */
    List<BankDTO> fetchListBanks_includeDisabled(boolean includeDisabled);

    /**
     * The save methods here return a DTO rather than void, so callers should continue with the
     * returned object. Whether the argument passed in is changed is not defined by this interface.
     */
    BankDTO saveBank(BankDTO bankDTO);

    void deleteBank(Long bankId);
    //endregion

    //region BankBranch
    List<BankBranchDTO> fetchListBankBranchOnId(Long bankId);

    List<BankBranchDTO> fetchListBankBranchOnId_includeDisabled(Long bankId, boolean includeDisabled);

    List<BankBranchDTO> fetchListBankBranch();

    BankBranchDTO fetchBankBranch(Long bankBranchId);

    /**
     * Branches are always addressed together with their bank id, both when saving and when
     * deleting, so a caller needs the parent bank's id as well as the branch.
     */
    BankBranchDTO saveBankBranch(Long bankId, BankBranchDTO bankBranchDTO);

    void deleteBankBranch(Long bankId, Long bankBranchId);
    //endregion

    //region ThirdParty
    List<Long> fetchListThirdParty_id();

    List<ThirdPartyDTO> fetchListThirdParty_includeDisabled(boolean includeDisabled);

    List<ThirdPartyDTO> fetchListThirdParty();

    ThirdPartyDTO fetchThirdParty(Long thirdPartyId);

    ThirdPartyDTO saveThirdParty(ThirdPartyDTO thirdPartyDTO);

    void deleteThirdParty(Long thirdPartyId);
    //endregion

    //region Outlet
    List<Long> fetchListOutlet_id();

    List<OutletDTO> fetchListOutlets();

    /**
     * Unlike the bank and third-party variants, this flag is a boxed Boolean, so null is a legal
     * argument and an implementation must decide what it means.
     */
    List<OutletDTO> fetchListOutlets_includeDisabled(Boolean includeDisabled);

    OutletDTO fetchOutlet(Long outletId);

    OutletDTO saveOutlet(OutletDTO outletDTO);

    void deleteOutlet(Long outletId);
    //endregion

    //region Note

    NoteDTO fetchNote(Long noteId);

    /**
     * Notes are keyed by a pair: a resource name string plus that resource's id. saveNote takes
     * the resource name separately from the NoteDTO for the same reason.
     */
    List<NoteDTO> fetchNotes(String sourceResourceName, Long sourceResourceId);

    NoteDTO saveNote(String sourceResourceName, NoteDTO noteDTO);

    //endregion

    //region Document
    @ParamNames("deductionBatchId")
    List<PackedDocumentDTO> fetchListDocumentReferenceByBatchId(Long batchId);
    //endregion

    @ParamNames("cityId")
    CityDTO fetchCity(Long cityId);

    @ParamNames("checkListDefinitionId")
    CheckListDefinitionDTO fetchCheckListDefinitionById(Long checkListDefinitionId);

    /**
     * A definition is looked up by its name within a source resource, given as the same
     * name-and-id pair that notes use.
     */
    @ParamNames({"checkListDefinitionName", "sourceResourceName", "sourceResourceId"})
    CheckListDefinitionDTO fetchCheckListDefinitionByParams(String checkListDefinitionName, String sourceResourceName, Long sourceResourceId);

    @ParamNames("checkListDefinitionDTO")
    CheckListDefinitionDTO saveCheckListDefinition(CheckListDefinitionDTO checkListDefinitionDTO);

    /**
     * Each of the three item-definition kinds is saved under an owning definition whose id is
     * passed separately from the item DTO, so every kind shares one parent key.
     */
    @ParamNames({"checkListDefinitionId", "checkListItemCheckBoxDefinitionDTO"})
    CheckListItemCheckBoxDefinitionDTO saveCheckListItemCheckBoxDefinition(Long checkListDefinitionId, CheckListItemCheckBoxDefinitionDTO checkListItemCheckBoxDefinitionDTO);

    @ParamNames({"checkListDefinitionId", "checkListItemCheckBoxInfoDefinitionDTO"})
    CheckListItemCheckBoxInfoDefinitionDTO saveCheckListItemCheckBoxInfoDefinition(Long checkListDefinitionId, CheckListItemCheckBoxInfoDefinitionDTO checkListItemCheckBoxInfoDefinitionDTO);

    @ParamNames({"checkListDefinitionId", "checkListItemDocumentDefinitionDTO"})
    CheckListItemDocumentDefinitionDTO saveCheckListItemDocumentDefinition(Long checkListDefinitionId, CheckListItemDocumentDefinitionDTO checkListItemDocumentDefinitionDTO);

    /**
     * Seven filters select a single checklist. Every id is a Long except taskId, which is a
     * String, so a task reference is passed as text.
     */
    @ParamNames({"sourceResourceName", "sourceResourceId", "checkListDefinitionName", "targetResourceName", "targetResourceId", "stepName", "taskId"})
    CheckListDTO fetchCheckListByParams(String sourceResourceName, Long sourceResourceId, String checkListDefinitionName, String targetResourceName, Long targetResourceId, String stepName, String taskId);

    @ParamNames("checkListId")
    CheckListDTO fetchCheckListById(Long checkListId);

    @ParamNames("checkListDTO")
    CheckListDTO saveCheckList(CheckListDTO checkListDTO);

    /**
     * Unlike saveCheckList, this returns only a Long id rather than the saved DTO.
     */
    @ParamNames({"checkListId", "checkListItemDTO"})
    Long saveCheckListItem(Long checkListId, CheckListItemDTO checkListItemDTO);

    @ParamNames("checkListItemCheckBoxInfoId")
    CheckListItemCheckBoxInfoDTO fetchCheckListItemCheckBoxInfo(Long checkListItemCheckBoxInfoId);

    /**
     * Sets the info text and the checked state in one call. updateCheckListItemCheckBox below
     * changes only the checked state.
     */
    @ParamNames({"checkListItemId", "info", "checked"})
    void updateCheckListItemCheckBoxInfo(Long checkListItemId, String info, boolean checked);

    @ParamNames({"checkListItemId", "checked"})
    void updateCheckListItemCheckBox(Long checkListItemId, boolean checked);

    @ParamNames({"checkListItemDocumentId", "documentReference"})
    void saveCheckListItemDocumentReference(Long checkListItemDocumentId, String documentReference);

    /**
     * A document item holds both a reference string, saved above, and an approval status, saved
     * here from an ApprovalDTO, with a Long returned.
     */
    @ParamNames({"checkListItemDocumentId", "approvalDTO"})
    Long saveCheckListItemDocumentStatus(Long checkListItemDocumentId, ApprovalDTO approvalDTO);

    @ParamNames("checkListItemDefinitionId")
    void deleteCheckListItemDefinition(Long checkListItemDefinitionId);

    @ParamNames("thirdPartyId")
    String fetchThirdPartyName(Long thirdPartyId);

    @ParamNames("clientId")
    String fetchClientName(Long clientId);

    /**
     * Both the input and the result are untyped String-to-Object maps, so the keys and value types
     * are fixed by the implementation, not by this signature.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> createDocumentPack(String processInstanceId, String eventName, Map<String, Object> params);

    /**
     * Takes a primitive long, so unlike the Long ids elsewhere in this interface a null argument
     * cannot be passed.
     */
    @ParamNames("deductionBatchLineId")
    List<PackedDocumentDTO> fetchDocumentsForDeductionBatchLineId(long deductionBatchLineId);

    /**
     * All six criteria are nullable references. employerId is a Long and the rest are Strings.
     */
    @ParamNames({"employerId","clientFirstName", "clientLastName", "clientPassportNumber", "clientIdNumber", "employeeNumber"})
    List<PayrollDeductionClientDTO> searchClients(Long employerId,String clientFirstName,String clientLastName,String clientPassportNumber,String clientIdNumber, String employeeNumber);

    @ParamNames("payrollDeductionClientId")
    PayrollDeductionClientDTO fetchPayrollDeductionClient(Long payrollDeductionClientId);

    /**
     * The bulk lookups answer many ids in one call and return a map keyed by id. Whether every
     * requested id appears as a key is up to the implementation.
     */
    @ParamNames("clientIds")
    Map<Long, ClientDTO> bulkClientSearch(final List<Long> clientIds);

    @ParamNames("employers")
    Map<Long, EmployerLookupDTO> bulkEmployerSearch(final List<Long> employerIds);

    /**
     * The status is restricted to the constants of DocumentPackStatusEnum.
     */
    @ParamNames({"deductionBatchId", "documentPackStatus"})
    void updateDocumentPackStatus(Long deductionBatchLineId, DocumentPackStatusEnum documentPackStatus);

    //region SystemBankAccount
    List<SystemBankAccountDTO> fetchSystemBankAccounts();

    @ParamNames("includeDisabled")
    List<SystemBankAccountDTO> fetchSystemBankAccounts_includeDisabled(boolean includeDisabled);

    @ParamNames("systemBankAccountId")
    SystemBankAccountDTO fetchSystemBankAccount(Long systemBankAccountId);

    @ParamNames("systemBankAccountDTO")
    SystemBankAccountDTO saveSystemBankAccount(SystemBankAccountDTO systemBankAccountDTO);

    /**
     * Amounts and balances in this group are whole Long values. This call returns the account DTO
     * after the update.
     */
    @ParamNames({"id", "balance"})
    SystemBankAccountDTO updateSystemBankAccountBalance(final Long id, final Long balance);
    //endregion

    //region SystemSettings
    SystemSettingsDTO fetchSystemSettings();
    //endregion

    @ParamNames({"partyRoleId", "thirdPartyId"})
    ClientProcessDetailsDTO fetchClientProcessDetails(final Long partyRoleId, final Long thirdPartyId);

    /**
     * Note the argument order: the account id comes first here, but
     * isInsufficientSystemBankAccountFunds takes the amount first. The result is a boxed Boolean
     * and so may be null.
     */
    @ParamNames({"systemBankAccountId", "totalDisbursementAmount"})
    Boolean reduceSystemBankBalance(Long systemBankAccountId, Long totalDisbursementAmount);

    /**
     * Although it is named for a checklist item, this returns a CheckListItemCheckBoxInfoDTO. Use
     * fetchNewCheckListItemById to get a CheckListItemDTO.
     */
    @ParamNames("checkListItemId")
    CheckListItemCheckBoxInfoDTO fetchCheckListItemById(Long checkListItemId);

    /**
     * The amount comes before the account id, the reverse of reduceSystemBankBalance, so swapping
     * the two Long arguments still compiles.
     */
    @ParamNames( {"amount", "systemBankAccountId"} )
    Boolean isInsufficientSystemBankAccountFunds(Long amount, Long systemBackAccountId);

    /**
     * Returns every matching checklist, unlike fetchCheckListByParams, which returns a single one.
     */
    @ParamNames({"targetResourceName", "targetResourceId", "checkListDefinitionName", "stepName"})
    List<CheckListDTO> fetchChecklists(String targetResourceName, Long targetResourceId, String checkListDefinitionName, String stepName );

    @ParamNames("checkListItemId")
    void deleteCheckListItem(Long checkListItemId);

    /**
     * The raw Class argument tells the implementation which item type to produce. The declared
     * return stays CheckListItemDTO, so callers cast to the class they passed.
     */
    @ParamNames({"checkListItemId", "concreteClass"})
    CheckListItemDTO fetchNewCheckListItemById(Long checkListItemId, Class concreteClass);

}
