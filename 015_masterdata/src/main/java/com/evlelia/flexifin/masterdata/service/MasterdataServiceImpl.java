/*
 * Implements the masterdata service. Each public method checks its input, loads or stores
 * Hibernate entities through DAOs taken from DAOLookup or the inherited dao, and converts between
 * entities and DTOs with the shared mapper. Banks, branches, third parties and outlets are each
 * stored as a party role tied to an Organisation that holds the name, so their saves write the
 * organisation before the role. Check lists pair definitions, which are templates of item
 * definitions, with per-resource check lists whose items are checkbox, checkbox-with-info or
 * document items; some fetches also create missing approval records for the caller's step.
 * Document packs for a deduction batch gather document references through the accounting client
 * and the employer service, persist PackedDocument rows and copy the files through the documents
 * adapter.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.common.util.ValidationUtil;
import com.evlelia.flexifin.documents.adapter.AbstractDocumentsAdapter;
import com.evlelia.flexifin.documents.adapter.DocumentsAdapter;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.masterdata.dao.ApprovalDAO;
import com.evlelia.flexifin.masterdata.dao.BankBranchDAO;
import com.evlelia.flexifin.masterdata.dao.BankDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListDefinitionDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemCheckBoxDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemCheckBoxDefinitionDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemCheckBoxInfoDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemCheckBoxInfoDefinitionDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemDefinitionDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemDocumentDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemDocumentDefinitionDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemDocumentHistoryDAO;
import com.evlelia.flexifin.masterdata.dao.CheckListItemReasonCodeDAO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.NoteDAO;
import com.evlelia.flexifin.masterdata.dao.OutletDAO;
import com.evlelia.flexifin.masterdata.dao.PackedDocumentDAO;
import com.evlelia.flexifin.masterdata.dao.PartyRoleDAO;
import com.evlelia.flexifin.masterdata.dao.SystemBankAccountDAO;
import com.evlelia.flexifin.masterdata.dao.SystemSettingsDAO;
import com.evlelia.flexifin.masterdata.dao.ThirdPartyDAO;
import com.evlelia.flexifin.masterdata.dao.TradingEntityDAO;
import com.evlelia.flexifin.masterdata.domain.Approval;
import com.evlelia.flexifin.masterdata.domain.CheckList;
import com.evlelia.flexifin.masterdata.domain.CheckListDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItem;
import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBox;
import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBoxDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBoxInfo;
import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBoxInfoDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItemDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItemDocument;
import com.evlelia.flexifin.masterdata.domain.CheckListItemDocumentDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItemDocumentHistory;
import com.evlelia.flexifin.masterdata.domain.CheckListItemReasonCode;
import com.evlelia.flexifin.masterdata.domain.DtoToClassBinding;
import com.evlelia.flexifin.masterdata.domain.Note;
import com.evlelia.flexifin.masterdata.domain.PackedDocument;
import com.evlelia.flexifin.masterdata.domain.SystemBankAccount;
import com.evlelia.flexifin.masterdata.domain.SystemSettings;
import com.evlelia.flexifin.masterdata.domain.application.LoanApplication;
import com.evlelia.flexifin.masterdata.domain.core.Bank;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;
import com.evlelia.flexifin.masterdata.domain.core.BankBranch;
import com.evlelia.flexifin.masterdata.domain.core.City;
import com.evlelia.flexifin.masterdata.domain.core.Organisation;
import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.Outlet;
import com.evlelia.flexifin.masterdata.domain.role.PayrollDeductionClient;
import com.evlelia.flexifin.masterdata.domain.role.ThirdParty;
import com.evlelia.flexifin.masterdata.domain.role.TradingEntity;
import com.evlelia.flexifin.masterdata.exception.MasterDataServiceException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.MasterDataConstants;
import com.evlelia.flexifin.masterdata.shared.dto.ApprovalDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankBranchDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemCheckBoxInfoDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemDocumentDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientProcessDetailsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingCheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.NoteDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OutletDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PackedDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemBankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ThirdPartyDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.masterdata.shared.service.EmployerService;
import com.evlelia.flexifin.masterdata.shared.service.MasterdataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.validation.ConstraintViolationException;

import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public methods run inside a transaction bound to the masterdataTransactionManager bean, so the
 * reads, approval records and writes made in one call share that transaction.
 */
@Transactional("masterdataTransactionManager")
public class MasterdataServiceImpl extends ServiceImplBase implements MasterdataService {
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private Logger log = LoggerFactory.getLogger(this
            .getClass().getName());
        
    /**
     * Validation failures raised through this helper come out as MasterdataValidationException,
     * the same type the explicit checks in this class throw.
     */
    private ValidationUtil validationUtil = ValidationUtil.getInstance(MasterdataValidationException.class);
    private BankDAO bankDAO;
    private ThirdPartyDAO thirdPartyDao;
    private OutletDAO outletDao;
    private BankBranchDAO bankBranchDAO;
    private EmployerService employerService;
    private DocumentsAdapter documentsAdapter;
    
    private PartyRoleDAO partyRoleDAO;
    
    private PackedDocumentDAO packedDocumentDAO;
    /**
     * Package-private, unlike the other DAO fields, and set in the constructor; the balance
     * reduction and funds check reach the same kind of DAO through dao.getSystemBankAccountDAO()
     * instead.
     */
    SystemBankAccountDAO systemBankAccountDAO;
    private TradingEntityDAO tradingEntityDAO;
    
    /**
     * Both marked for injection and assigned from daoLookup in the constructor;
     * fetchCheckListItemById and fetchNewCheckListItemById use this field, while most other
     * check-list methods ask dao for their own DAO.
     */
    @Qualifier("checkListItemDAO")
    @Autowired
    private CheckListItemDAO checkListItemDAO;
    
    /**
     * Not set by either constructor: only field injection fills it, and fetchSystemSettings and
     * fetchClientProcessDetails read it.
     */
    @Qualifier("systemSettingsDAO")
    @Autowired
    private SystemSettingsDAO systemSettingsDAO;
    
    
    /**
     * Root folder under which createDocumentPack copies a batch's documents; the batch id is
     * appended, e.g. DocumentPack/deductionBatch/42.
     */
    static final String DOCUMENT_PACK_DEDUCTION_BATCH_ROOT = "DocumentPack/deductionBatch";
    /**
     * Context path that cmsPathFromDocumentReference searches for in a document reference, and the
     * prefix of the generic download path built from it.
     */
    static final String DOCUMENTS_ROOT_CONTEXT = "/cms";
    static final String DOCUMENTS_GENERIC_DOWNLOAD = DOCUMENTS_ROOT_CONTEXT + "/genericDoc";
    static final String DOCUMENTS_GENERIC_DOWNLOAD_ACTION = "docDownload";
    /**
     * Folder names inside a batch pack: employer documents go under employer, loan application
     * documents under account/{loanAccountId}.
     */
    static final String PARENT_FOLDER_NAME_EMPLOYER = "employer";
    static final String PARENT_FOLDER_NAME_ACCOUNT = "account";
    /**
     * cmsPathFromDocumentReference turns a reference into Entity/{bucket}/{name};
     * DOCUMENT_FRAGMENT marks where the bucket ends and the file name begins.
     */
    private static final String ENTITY_ROOT = "Entity";
    private static final String DOCUMENT_FRAGMENT = "/document/";
    
    /**
     * Builds the documents adapter from configuration properties and hands everything else to the
     * main constructor.
     */
    public MasterdataServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper, EmployerService employerService, Properties documentsProperties){
    	this(daoLookup, mapper, employerService, AbstractDocumentsAdapter.create(documentsProperties));
    }
    
    public MasterdataServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper, EmployerService employerService, DocumentsAdapter documentsAdapter) 
    {
        // dao and mapper are inherited from ServiceImplBase and are read below only after
        // super(...) has run; some DAOs come from daoLookup directly and others through dao.
        super(daoLookup, mapper);
        this.bankDAO = daoLookup.getBankDAO();
        this.thirdPartyDao = dao.getThirdPartyDAO();
        this.outletDao = dao.getOutletDAO();
        this.bankBranchDAO = dao.getBankBranchDAO();
        this.employerService = employerService;
        this.documentsAdapter = documentsAdapter;
        
        this.partyRoleDAO = daoLookup.getPartyRoleDAO();
        
        this.systemBankAccountDAO = daoLookup.getSystemBankAccountDAO();
        this.tradingEntityDAO = daoLookup.getTradingEntityDAO();
        this.checkListItemDAO = daoLookup.getCheckListItemDAO();
    }


    
    /**
     * Returns the ids of bank party roles as the DAO lists them; a database error becomes a
     * MasterdataSystemException that carries the cause.
     */
    @Override
    public List<Long> fetchListBank_id() 
    {
        try 
        {
            return bankDAO.fetchListPartyRole_id();
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException(e, "system.unexpected");
        }
    }

    /**
     * Returns null rather than throwing when no bank has this id; only a HibernateException is
     * rewrapped, with the id as a message argument.
     */
    @Override
    public BankDTO fetchBank(Long bankId) 
    {
        try {
            Bank bank = (Bank) bankDAO.findById(bankId);
            BankDTO bankDTO = null;
            if (bank != null) 
            {
                bankDTO = mapper.map(bank, BankDTO.class);
            }
            return bankDTO;
        } 
        catch (HibernateException e)
        {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", bankId);
        }
    }

    /**
     * Only enabled, non-expired banks.
     */
    @Override
    public List<BankDTO> fetchListBanks() 
    {
        return fetchListBanks_includeDisabled(false);
    }
    
    /**
     * Starts from the DAO's non-expired banks and then filters on the enabled flag, so an expired
     * bank is never returned, even when includeDisabled is true.
     */
    @Override
    public List<BankDTO> fetchListBanks_includeDisabled(boolean includeDisabled)
    {
        List<BankDTO> bankDTOs = new ArrayList<BankDTO>();
        try 
        {
            List<Bank> banks = bankDAO.fetchListPartyRole_nonExpired();
            
            for (Bank bank : banks) 
            {
                if (bank.getEnabled() || includeDisabled){
                    BankDTO bankDTO = mapper.map(bank, BankDTO.class);
                    bankDTOs.add(bankDTO);
                }
            }
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch");
        }
        return bankDTOs;
    }

    /**
     * Creates a bank when its id is blank and updates it otherwise; in both paths the name lives
     * on the Organisation party, and the role type is looked up by description on every call.
     */
    @Override
    public BankDTO saveBank(BankDTO bank) 
    {
        if (bank == null){
            throw new MasterdataValidationException("validation.input.nullorempty", "bank");
        }
        Bank bankEnt = mapper.map(bank, Bank.class);
        bankEnt.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("bank"));
        
        try {
            if( isBlankId(bank.getId()) )
            {
            	// A new bank gets a fresh Organisation holding its name; the organisation is saved
            	// before the bank because the bank references it as its party.
            	Organisation orgEnt = new Organisation();
            	orgEnt.setName(bank.getName());
                bankEnt.setParty(orgEnt);
                dao.getOrganisationDAO().save(orgEnt);
                
                bankEnt = (Bank) bankDAO.save(bankEnt);
            }
            else
            {
            	// On update the stored organisation is reused, so only a non-null name changes it
            	// and a null name keeps the old one; the bank itself is merged from the mapped
            	// DTO, so its other fields come from the caller.
            	Bank fetchedBank = (Bank)bankDAO.findById(bank.getId());
            	Organisation orgEnt = fetchedBank.getOrganisation();
            	
            	if(bank.getName() != null)
            		orgEnt.setName(bank.getName());
            	
            	dao.getOrganisationDAO().update(orgEnt);
            	bankEnt.setParty(orgEnt);
            	
            	bankEnt = (Bank)bankDAO.merge(bankEnt);
            }
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException(e, "Error occurred while saving agent");
        }
        bank = mapper.map(bankEnt, BankDTO.class);
        return bank;
    }

    /**
     * Delegates removal to the DAO's party-role delete, with no existence check or exception
     * translation here.
     */
    @Override
    public void deleteBank(Long bankId) 
    {
        bankDAO.deletePartyRole(bankId);
    }

    /**
     * Enabled, non-expired branches of one bank.
     */
    @Override
    public List<BankBranchDTO> fetchListBankBranchOnId(Long bankId) 
    {
        return this.fetchListBankBranchOnId_includeDisabled(bankId, false);
    }
    
    /**
     * Loads the bank and keeps those of its branches that are not expired and, unless
     * includeDisabled is true, enabled; the bank must exist, because its branch set is read
     * directly.
     */
    @Override
    public List<BankBranchDTO> fetchListBankBranchOnId_includeDisabled(Long bankId, boolean includeDisabled)
    {
        Bank bank = (Bank) bankDAO.findById(bankId);
        
        List<BankBranch> pruned = new ArrayList<BankBranch>();
        for(BankBranch b : bank.getBankBranches())
        {
            // skip expired branches
            if(b.getToDate() != null && b.getToDate().compareTo(new DateTime()) <= 0){
                // Reached when toDate is now or earlier: a branch ending yesterday is skipped,
                // while one ending tomorrow or with no toDate is kept.
                continue;
            }
            if(!b.getEnabled() && !includeDisabled){
                continue;
            }
            pruned.add(b);
        }
        
        return MapUtils.mapList(pruned, BankBranchDTO.class, mapper);
    }

    /**
     * Unlike the per-bank variant, this also returns disabled branches; only expiry filters the
     * full branch table.
     */
    @Override
    public List fetchListBankBranch() 
    {
        List<BankBranch> pruned = new ArrayList<BankBranch>();
        for(BankBranch b : dao.getBankBranchDAO().findAll())
        {
            // skip expired branches
            if(b.getToDate() != null && b.getToDate().compareTo(new DateTime()) <= 0){
                continue;
            }
            pruned.add(b);
        }
        
        return MapUtils.mapList(pruned, BankBranchDTO.class, mapper);
    }

    @Override
    public BankBranchDTO fetchBankBranch(Long bankBranchId) 
    {
        try {
            BankBranch bankBranch = (BankBranch) bankBranchDAO.findById(bankBranchId);
            BankBranchDTO bankBranchDTO = null;
            if (bankBranch != null) 
            {
                bankBranchDTO = mapper.map(bankBranch, BankBranchDTO.class);
            }
            return bankBranchDTO;
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", bankBranchId);
        }
    }

    /**
     * The checks run in this order: a blank bankId, then a bank that does not exist, then a null
     * branch DTO; the first failure throws before anything is written.
     */
    @Override
    public BankBranchDTO saveBankBranch(Long bankId, BankBranchDTO bankBranch) 
    {
    	
    	if( this.isBlankId(bankId) ){
    		throw new MasterdataValidationException("validation.input.nullorempty", "bankId");
        }
    	
    	Bank bank = (Bank)bankDAO.findById(bankId);
    	
    	if(bank == null) {
    		throw new MasterdataSystemException("system.db.parentEntityNotFound", "bankId");
    	}
    	
        if (bankBranch == null){
            throw new MasterdataValidationException("validation.input.nullorempty", "bankBranch");
        }
        
    	BankBranch branchEnt = mapper.map(bankBranch, BankBranch.class);
    	// The parent bank always comes from bankId, overriding any bank the mapped DTO carried.
    	branchEnt.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("bank_branch"));
    	branchEnt.setBank(bank);
    	
        try {
            if( this.isBlankId(bankBranch.getId()) )
            {
            	Organisation orgEnt = new Organisation();
            	orgEnt.setName(bankBranch.getName());
            	
            	branchEnt.setParty(orgEnt);
            	
            	// The city is reloaded by id, so the branch references a persistent City rather
            	// than the mapped copy.
            	if(branchEnt.getCity() != null)
            	{
            		City city = (City)dao.getCityDAO().findById(branchEnt.getCity().getId());
            		branchEnt.setCity(city);
            	}
            	
            	dao.getOrganisationDAO().save(orgEnt);
                branchEnt = (BankBranch) dao.getBankBranchDAO().save(branchEnt);
            }
            else
            {
            	// On update, only code, city, bank and enabled are copied onto the stored branch,
            	// plus a non-null name onto its organisation; other DTO fields are not applied,
            	// and a DTO without a city clears the stored city.
            	BankBranch fetchedBranch =  (BankBranch) dao.getBankBranchDAO().findById(bankBranch.getId());
            	Organisation orgEnt = fetchedBranch.getOrganisation();
            	if(bankBranch.getName() != null)
            		orgEnt.setName(bankBranch.getName());
            	
            	dao.getOrganisationDAO().update(orgEnt);
            	branchEnt.setParty(orgEnt);
            	
            	City city = null;
            	if(branchEnt.getCity() != null)
            	{
            		city = (City)dao.getCityDAO().findById(branchEnt.getCity().getId());
            	}
            	
            	fetchedBranch.setCode(branchEnt.getCode());
            	fetchedBranch.setCity(city);
            	fetchedBranch.setBank(branchEnt.getBank());
            	fetchedBranch.setEnabled(branchEnt.getEnabled());
            	
            	branchEnt = (BankBranch)dao.getBankBranchDAO().merge(fetchedBranch);
            }
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException(e, "system.db.");
        }
        bankBranch = mapper.map(branchEnt, BankBranchDTO.class);
        return bankBranch;
    }

    /**
     * bankId is not read; the branch is removed by its own id through the party-role DAO.
     */
    @Override
    public void deleteBankBranch(Long bankId, Long bankBranchId) 
    {        
        dao.getPartyRoleDAO().deletePartyRole(bankBranchId);
    }

    @Override
    public List<Long> fetchListThirdParty_id() 
    {        
        try {
            return thirdPartyDao.fetchListPartyRole_id();
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.fetch", "all third party (id list)");
        }
    }
    
    /**
     * Only enabled, non-expired third parties.
     */
    @Override
    public List<ThirdPartyDTO> fetchListThirdParty() 
    {
        return fetchListThirdParty_includeDisabled( Boolean.FALSE );
    }
    
    
    /**
     * Maps whatever the DAO returns, with no null check or exception translation.
     */
    @Override
    public CityDTO fetchCity(Long cityId) {
    	City city = (City)dao.getCityDAO().findById(cityId);
    	return mapper.map(city, CityDTO.class);
    }

    /**
     * Lists non-expired third parties, only enabled ones unless includeDisabled is set, with the
     * organisation name and, when the organisation has any, its bank accounts.
     */
    @Override
    public List<ThirdPartyDTO> fetchListThirdParty_includeDisabled( boolean includeDisabled )
    {
        List<ThirdPartyDTO> thirdPartyDTOs = new ArrayList<ThirdPartyDTO>();
        try {
            List<ThirdParty> thirdParties = thirdPartyDao.fetchListPartyRole_nonExpired();
            
            for (ThirdParty thirdParty : thirdParties) 
            {
            	if(thirdParty.getEnabled() || includeDisabled){
                    ThirdPartyDTO thirdPartyDTO = mapper.map(thirdParty, ThirdPartyDTO.class);
                    
                    Set<BankAccount> bankAccounts = thirdParty.getOrganisation().getBankAccounts();
                    if(bankAccounts != null && bankAccounts.size() > 0){
                    	thirdPartyDTO.setBankAccounts(MapUtils.mapList(bankAccounts, BankAccountDTO.class, mapper));
                    }
                    
                    thirdPartyDTOs.add(thirdPartyDTO);
                    // Setting the name after adding still takes effect, because the list holds the
                    // same DTO object.
                    thirdPartyDTO.setName(thirdParty.getOrganisation().getName());
            	}
            }
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch");
        }
        return thirdPartyDTOs;
    }

    /**
     * Returns null for an unknown id; for a found party, the name and bank accounts come from the
     * organisation, and an empty account set leaves whatever the mapper put in bankAccounts.
     */
    @Override
    public ThirdPartyDTO fetchThirdParty(Long thirdPartyId) 
    {
        try {
            ThirdParty thirdParty = (ThirdParty) thirdPartyDao.findById(thirdPartyId);
            ThirdPartyDTO thirdPartyDTO = null;
            if( thirdParty != null) {
                thirdPartyDTO = mapper.map(thirdParty, ThirdPartyDTO.class);
                thirdPartyDTO.setName( thirdParty.getOrganisation().getName() );
                Set<BankAccount> bankAccountSet = thirdParty.getOrganisation().getBankAccounts();
                if ( !bankAccountSet.isEmpty()){
                    List<BankAccountDTO> bankAccountDTOs = MapUtils.mapList(bankAccountSet, BankAccountDTO.class, mapper);
                    
                    thirdPartyDTO.setBankAccounts(bankAccountDTOs);
                }
            }
            return thirdPartyDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException("system.db.fetch", thirdPartyId);
        }
    }
    
    /**
     * Sends a blank id to createThirdParty and any other id to updateThirdParty, then reads the
     * row back through fetchThirdParty, so the result carries the new id, the organisation name
     * and the bank accounts.
     */
    @Override
    public ThirdPartyDTO saveThirdParty(ThirdPartyDTO thirdPartyDTO) 
    {
        if (thirdPartyDTO == null) throw new MasterdataValidationException("validation.input.nullorempty", "thirdparty");
        Long id = thirdPartyDTO.getId();
        ThirdPartyDTO retThirdPartyDTO = null;
        try {
            if(isBlankId(id)){
                id = createThirdParty(thirdPartyDTO);
            }else{
                updateThirdParty(thirdPartyDTO);
            }
            retThirdPartyDTO = fetchThirdParty(id);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "third party id", thirdPartyDTO.getId());
        }
        return retThirdPartyDTO;
    }

    /**
     * Overwrites the stored third party's name, bank accounts, enabled flag, payment mechanisms
     * and identifier with the DTO's values. The third party must exist, and the DTO's bank account
     * and payment mechanism lists must be non-null, because both are iterated.
     */
    void updateThirdParty(ThirdPartyDTO thirdPartyDTO) {
        ThirdParty thirdParty = (ThirdParty)thirdPartyDao.findById(thirdPartyDTO.getId());
        Organisation organisation = thirdParty.getOrganisation();
        organisation.setName(thirdPartyDTO.getName());
        setBankAccounts(thirdPartyDTO, organisation);
        thirdParty.setEnabled(thirdPartyDTO.getEnabled());
        dao.getOrganisationDAO().merge(organisation);
        // Mechanisms are replaced, not merged: a stored [A, B] and a DTO list [B] end as [B].
        thirdParty.setPaymentMechanisms(new ArrayList<PaymentMechanismEnum>());
        List<PaymentMechanismEnum> paymentMechanismEnums = thirdPartyDTO.getPaymentMechanisms();
        for (PaymentMechanismEnum paymentMechanismEnum : paymentMechanismEnums)
        {
        	thirdParty.getPaymentMechanisms().add(paymentMechanismEnum);
        }
        thirdParty.setThirdPartyIdentifier(thirdPartyDTO.getThirdPartyIdentifier());
        thirdPartyDao.merge(thirdParty);
    }

	/**
	 * Builds a new account set from the DTO, points each account at the organisation as its party,
	 * and replaces the organisation's previous set with it.
	 */
	private void setBankAccounts(ThirdPartyDTO thirdPartyDTO, Organisation organisation) {
		List<BankAccountDTO> bankAccountDTOs = thirdPartyDTO.getBankAccounts();
        Set<BankAccount> bankAccounts = new HashSet<BankAccount>();
        for (BankAccountDTO bankAccountDTO : bankAccountDTOs) {
            BankAccount bankAccount = mapper.map(bankAccountDTO, BankAccount.class);
            bankAccount.setParty(organisation);
            bankAccounts.add(bankAccount);
        }
        organisation.setBankAccounts(bankAccounts);
	}

    /**
     * Builds the third party and its Organisation from the DTO, saves the organisation first and
     * then the role, and returns the id assigned on save.
     */
    Long createThirdParty(ThirdPartyDTO thirdPartyDTO) {
        ThirdParty thirdParty = new ThirdParty();
        thirdParty.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("third_party"));
        Organisation organisation = new Organisation();
        organisation.setName(thirdPartyDTO.getName());
        
        setBankAccounts(thirdPartyDTO, organisation);
        
        thirdParty.setEnabled(thirdPartyDTO.getEnabled());
        
        thirdParty.setParty(organisation);
        thirdParty.setThirdPartyIdentifier(thirdPartyDTO.getThirdPartyIdentifier());
        thirdParty.setPaymentMechanisms(new ArrayList<PaymentMechanismEnum>());
        for (PaymentMechanismEnum paymentMechanismEnum : thirdPartyDTO.getPaymentMechanisms())
        {
        	thirdParty.getPaymentMechanisms().add(paymentMechanismEnum);
        }
        
        dao.getOrganisationDAO().save(organisation);
        Long id = ((ThirdParty)thirdPartyDao.save(thirdParty)).getId();
        return id;
    }

    @Override
    public void deleteThirdParty(Long thirdPartyId) 
    {
        thirdPartyDao.deletePartyRole(thirdPartyId);
    }

    @Override
    public List<Long> fetchListOutlet_id() 
    {
        try {
            return outletDao.fetchListPartyRole_id();
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.fetch", "all outlet (id list)");
        }
    }

    /**
     * Only enabled, non-expired outlets.
     */
    @Override
    public List<OutletDTO> fetchListOutlets() 
    {
        return fetchListOutlets_includeDisabled(Boolean.FALSE);
    } 
    
    /**
     * Both the expiry filter and the enabled filter are applied inside fetchNonExpired; this
     * method only maps the result.
     */
    @Override
    public List<OutletDTO> fetchListOutlets_includeDisabled(Boolean includeDisabled) {
        try {
            return MapUtils.mapList(outletDao.fetchNonExpired(includeDisabled), OutletDTO.class, mapper);
        } 
        catch (HibernateException e){
            log.error("Error fetching employers", e);
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch");
        }
    }
    
    /**
     * Returns null when the id is unknown.
     */
    @Override
    public OutletDTO fetchOutlet(Long outletId) {
        try 
        {
            Outlet ent = (Outlet) outletDao.findById(outletId);
            OutletDTO dto = null;
            if( ent != null) {
                dto = mapper.map(ent, OutletDTO.class);
            }
            return dto;
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException("system.db.fetch", outletId);
        }
    }

    /**
     * Requires a DTO with an organisation and a trading entity reference; the trading entity is
     * reloaded by id and replaces the mapped one.
     */
    @Override
    public OutletDTO saveOutlet(OutletDTO outlet) 
    {
        
        OutletDTO outletDTO = null;
        if (outlet == null) throw new MasterdataValidationException("validation.input.nullorempty", "outlet");
        if (outlet.getOrganisation() == null) throw new MasterdataValidationException("validation.input.nullorempty", "outlet.organisation");
        Outlet newEnt = mapper.map(outlet, Outlet.class);
        newEnt.setPartyRoleType(dao.getPartyRoleTypeDAO().findPartyRoleTypeByDescription("outlet"));
        
        // An outlet saved without a start date starts now.
        if(newEnt.getFromDate() == null)
        	newEnt.setFromDate(new DateTime());
        	
        TradingEntity tradingEntity = (TradingEntity)tradingEntityDAO.findById(outlet.getTradingEntity().getId());
        newEnt.setTradingEntity(tradingEntity);
        
        try {
            // In both paths the organisation is written before the outlet (save for a new outlet,
            // merge for an existing one), so the outlet's party reference resolves.
            if( isBlankId(outlet.getId()) )
            {
                dao.getOrganisationDAO().save(newEnt.getOrganisation());
                newEnt = (Outlet) outletDao.save(newEnt);
            } 
            else {
                dao.getOrganisationDAO().merge(newEnt.getOrganisation());
                newEnt = (Outlet) outletDao.merge(newEnt);
            }
            outletDTO = mapper.map(newEnt, OutletDTO.class);
            
            return outletDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "outlet.id", outlet.getId());
        }
    }

    @Override
    public void deleteOutlet(Long outletId) 
    {
        outletDao.deletePartyRole(outletId);
    }

    
    /**
     * Returns null when the id is unknown.
     */
    @Override
    public NoteDTO fetchNote(Long noteId) 
    {
        try 
        {
            Note note = (Note) dao.getNoteDAO().findById(noteId);
            NoteDTO dto = null;
            if( note != null) {
                dto = mapper.map(note, NoteDTO.class);
            }
            return dto;
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException("system.db.fetch", noteId);
        }
    }
    

    /**
     * Fetches the notes attached to one entity, identified by DTO class name and entity id; a null
     * DAO result gives null and an empty list gives an empty list.
     */
    @Override
    public List<NoteDTO> fetchNotes(String dtoName, Long entityId) 
    {
        try 
        {
            List<Note> notes = dao.getNoteDAO().fetchNotesByDtoName(dtoName, entityId);
            List<NoteDTO> noteDTOs = null;
            if( notes != null) 
            {
                noteDTOs = MapUtils.mapList(notes, NoteDTO.class, mapper);
            }
            return noteDTOs;
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException("system.db.fetch", "Notes", entityId);
        }
    }
    
    /**
     * Looks up the DtoToClassBinding for Note and the given DTO class name and attaches it before
     * saving; if there is no binding, nothing is written and the error is logged, then thrown.
     */
    @Override
    public NoteDTO saveNote(String dtoClassName, NoteDTO noteDTO) 
    {
        NoteDAO noteDAO = dao.getNoteDAO();
        
        if (noteDTO == null) throw new MasterdataValidationException("validation.input.nullorempty", "noteDTO");
        
        Note note = mapper.map(noteDTO, Note.class);
        DtoToClassBinding dtoToClassBinding = dao.getDtoToClassBindingDAO().findByDtoClassName(Note.class.getName(), dtoClassName);
        if (dtoToClassBinding == null){
            MasterDataServiceException e = new MasterDataServiceException("service.masterdata.dtoToClassBindingNotFound");
            log.error("No dtoToClassBinding for saving note", e);
            throw e;
        }
        note.setDtoToClassBinding(dtoToClassBinding);
        Long id = noteDTO.getId();
        
        Note results = null;
        try {
            if( isBlankId(id) )
            {
                results = (Note) noteDAO.save(note);
            } 
            else {
                // On update the mapped note itself is returned, not the object merge produces, so
                // the result reflects the caller's data.
                noteDAO.merge(note);
                results = note;
            }
            return mapper.map(results, NoteDTO.class);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "note.id", noteDTO.getId());
        }
        
    }
    

    /**
     * Loads the definition with its items in DAO order and adds only enabled item definitions to
     * the DTO, each mapped to the DTO type that matches its class; returns null for an unknown id.
     */
    @Override
    public CheckListDefinitionDTO fetchCheckListDefinitionById(Long checkListDefinitionId) 
    {
        try {
            CheckListDefinitionDAO listDefDAO = dao.getCheckListDefinitionDAO();
            CheckListDefinition listDef = listDefDAO.findByIdInOrder(checkListDefinitionId);
            CheckListDefinitionDTO listDefDTO = listDef != null ? mapper.map(listDef, CheckListDefinitionDTO.class) : null;
            if( listDef != null) 
            {
                for(CheckListItemDefinition itemDef : listDef.getCheckListItemDefinitions() )
                {
                    // The checkbox-info test comes first, so an item that is an instance of both
                    // checkbox types maps as checkbox-info; disabled items fall through all three
                    // branches and are left out.
                    if(itemDef instanceof CheckListItemCheckBoxInfoDefinition && itemDef.getEnabled())
                    {
                        listDefDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemCheckBoxInfoDefinitionDTO.class));
                    }
                    else if(itemDef instanceof CheckListItemCheckBoxDefinition && itemDef.getEnabled())
                    {
                        listDefDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemCheckBoxDefinitionDTO.class));
                    }
                    else if(itemDef instanceof CheckListItemDocumentDefinition  && itemDef.getEnabled())
                    {
                        listDefDTO.addCheckListItemDefinition( (CheckListItemDefinitionDTO)mapper.map(itemDef, CheckListItemDocumentDefinitionDTO.class));
                    }
                }
            }
            return listDefDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", checkListDefinitionId);
        }
    }
    
    /**
     * Same filtering as fetchCheckListDefinitionById, but the definition is chosen by name and
     * source resource, and errors report the definition name.
     */
    @Override
    public CheckListDefinitionDTO fetchCheckListDefinitionByParams(String checkListDefinitionName, String sourceResourceName, Long sourceResourceId) 
    {
        try {
            CheckListDefinitionDAO listDefDAO = dao.getCheckListDefinitionDAO();
            CheckListDefinition listDef = listDefDAO.findByParamsInOrder(checkListDefinitionName, sourceResourceName, sourceResourceId);
            CheckListDefinitionDTO listDefDTO = listDef != null ? mapper.map(listDef, CheckListDefinitionDTO.class) : null;
            if( listDef != null) 
            {
                for(CheckListItemDefinition itemDef : listDef.getCheckListItemDefinitions() )
                {
                    if(itemDef instanceof CheckListItemCheckBoxInfoDefinition && itemDef.getEnabled() )
                    {
                        listDefDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemCheckBoxInfoDefinitionDTO.class));
                    }
                    else if(itemDef instanceof CheckListItemCheckBoxDefinition && itemDef.getEnabled() )
                    {
                        listDefDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemCheckBoxDefinitionDTO.class));
                    }
                    else if(itemDef instanceof CheckListItemDocumentDefinition  && itemDef.getEnabled() )
                    {
                        listDefDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemDocumentDefinitionDTO.class));
                    }
                       
                }
            }
            return listDefDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", checkListDefinitionName);
        }
    }

    /**
     * Maps the definition and adds each item definition under the entity type matching its DTO
     * class; DTOs of any other item type are dropped. A null id inserts, and any other id merges.
     */
    @Override
    public CheckListDefinitionDTO saveCheckListDefinition(CheckListDefinitionDTO checkListDefinitionDTO) 
    {
        validationUtil.ensureNotNull(checkListDefinitionDTO, "checkListDefinitionDTO");
        Long id = checkListDefinitionDTO.getId();
        try {
            CheckListDefinition listDef = mapper.map(checkListDefinitionDTO, CheckListDefinition.class);
            
            for(CheckListItemDefinitionDTO itemDefDTO : checkListDefinitionDTO.getCheckListItemDefinitions())
            {
                if(itemDefDTO instanceof CheckListItemCheckBoxInfoDefinitionDTO)
                {
                    listDef.addCheckListItemDefinition(mapper.map(itemDefDTO, CheckListItemCheckBoxInfoDefinition.class));
                }
                else if(itemDefDTO instanceof CheckListItemCheckBoxDefinitionDTO)
                {
                    listDef.addCheckListItemDefinition(mapper.map(itemDefDTO, CheckListItemCheckBoxDefinition.class));
                }
                else if(itemDefDTO instanceof CheckListItemDocumentDefinitionDTO)
                {
                    listDef.addCheckListItemDefinition(mapper.map(itemDefDTO, CheckListItemDocumentDefinition.class));
                }
            }
            
            CheckListDefinitionDAO listDefDAO = dao.getCheckListDefinitionDAO();
            if (id == null) 
            {
                // Link each item definition back to its check list definition
                for(CheckListItemDefinition itemDef : listDef.getCheckListItemDefinitions() )
                    itemDef.setCheckListDefinition(listDef);
                
                listDefDAO.save(listDef);
            }
            else
            {
                listDefDAO.merge(listDef);
            } 
            
            // The response is rebuilt from the entity and includes disabled items; here the plain
            // checkbox test comes before checkbox-info, the reverse of the fetch methods.
            checkListDefinitionDTO = mapper.map(listDef, CheckListDefinitionDTO.class);
            for(CheckListItemDefinition itemDef : listDef.getCheckListItemDefinitions() )
            {
                if(itemDef instanceof CheckListItemCheckBoxDefinition )
                {
                    checkListDefinitionDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemCheckBoxDefinitionDTO.class));
                }
                else if(itemDef instanceof CheckListItemCheckBoxInfoDefinition )
                {
                    checkListDefinitionDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemCheckBoxInfoDefinitionDTO.class));
                }
                else if(itemDef instanceof CheckListItemDocumentDefinition)
                {
                    checkListDefinitionDTO.addCheckListItemDefinition(mapper.map(itemDef, CheckListItemDocumentDefinitionDTO.class));
                }   
            }
            
            return checkListDefinitionDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListDefinition.id", id);
        }
    }
    
    /**
     * Returns null, not an empty list, when nothing matches; the session filter
     * checkListItemDeleteFilter is switched on before the query and off again before a normal
     * return.
     */
    @Override
    public List<CheckListDTO> fetchChecklists( String targetResourceName, Long targetResourceId, String checkListDefinitionName, String stepName ) 
    {
        try {
            log.debug(" In begin of fetchChecklists : " + targetResourceName + " targetResourceId " + targetResourceId + " checkListDefinitionName " + checkListDefinitionName);
            CheckListDAO checkListDAO = dao.getCheckListDAO();
            checkListDAO.getSessionFactory().getCurrentSession().enableFilter("checkListItemDeleteFilter"); 
            
            List<CheckList> checkLists = checkListDAO.fetchChecklists(targetResourceName,targetResourceId,checkListDefinitionName);
            List<CheckListDTO> checkListDTOList = null;
            // addCheckList decides whether document items are included and is reset for each check
            // list. An unchecked checkbox-info item with non-empty info sets it true, any other
            // checkbox-info item sets it false, and a document item is added only while it is
            // true. So items [info unchecked "x", doc] return both, while [doc, info unchecked
            // "x"] return only the info item.
            Boolean addCheckList = false;
            if( checkLists != null && checkLists.size() > 0) 
            {
                checkListDTOList = new ArrayList<CheckListDTO>();
                for (CheckList checkList : checkLists) 
                {
                    CheckListDTO checkListDTO = mapper.map(checkList, CheckListDTO.class);
                    addCheckList = false;
                    for ( CheckListItem item : checkList.getCheckListItems() )
                    {
                        if ( item instanceof CheckListItemCheckBoxInfo ) 
                        {
                            // Only unchecked checkbox-info items with non-empty info are returned;
                            // checked or blank ones are logged and dropped.
                            if((!((CheckListItemCheckBoxInfo)item).isChecked() 
                                    && (((CheckListItemCheckBoxInfo)item).getInfo() != null && !"".equals( ((CheckListItemCheckBoxInfo)item).getInfo() )) ))
                            {
                                checkListDTO.addCheckListItem(mapper.map(item, CheckListItemCheckBoxInfoDTO.class));
                                addCheckList = true;
                            }
                            else
                            {
                                addCheckList = false;
                                log.debug("CheckListItemCheckBox description can not be empty incase of failure ((CheckListItemCheckBoxInfo) item).isChecked()" + ((CheckListItemCheckBoxInfo)item).isChecked() + " ((CheckListItemCheckBoxInfo) item).getInfo() " + ((CheckListItemCheckBoxInfo)item).getInfo() );
                            }
                        }
                        else if ( item instanceof CheckListItemCheckBox ) 
                        {
                            checkListDTO.addCheckListItem((CheckListItemDTO)mapper.map(item, CheckListItemCheckBoxDTO.class));
                        }
                        else if ( item instanceof CheckListItemDocument )
                        {
                            CheckListItemDocumentDTO itemDocDTO = mapper.map(item, CheckListItemDocumentDTO.class);
                            
                            // A document item with no approval for stepName gets one created and
                            // saved here, so this fetch also writes; a later call with the same
                            // step finds that approval and creates none.
                            boolean createStep = true;
                            for ( ApprovalDTO approval : itemDocDTO.getApprovals() )
                            {
                                if ( approval.getStepName().equals( stepName ) )
                                    createStep = false;
                            }
                                
                            if ( createStep )
                            {
                                Approval approval = new Approval();
                                approval.setStepName(stepName);
                                approval.setCheckListItemDocument( (CheckListItemDocument)item );
                                ApprovalDAO approvalDAO = dao.getApprovalDAO();
                                approvalDAO.save(approval);
                                ApprovalDTO approvalDTO = mapper.map(approval, ApprovalDTO.class);
                                itemDocDTO.addApproval(approvalDTO);
                            }
                                
                            if(addCheckList)
                            {
                                checkListDTO.addCheckListItem(itemDocDTO);
                            }
                        }
                    }
                    checkListDTOList.add(checkListDTO);
                }
            }
            checkListDAO.getSessionFactory().getCurrentSession().disableFilter("checkListItemDeleteFilter"); 
            
            return checkListDTOList;
        } catch (HibernateException e) {
            throw new MasterdataSystemException( "system.db.fetch", "error.service.fetch", targetResourceName,targetResourceId,checkListDefinitionName);
        }
    }
    
    /**
     * Returns the stored check list for the target resource, definition name and task when one
     * exists; otherwise it builds an unsaved check list from the definition's enabled items. The
     * definition name must be non-empty.
     */
    @Override
    public CheckListDTO fetchCheckListByParams(String sourceResourceName, Long sourceResourceId, String checkListDefinitionName, String targetResourceName, Long targetResourceId, String stepName, String taskId) 
    {
        validationUtil.ensureNotNullAndNotEmpty(checkListDefinitionName, "checkListDefinitionName");
        try {
        	CheckListDAO checkListDAO = dao.getCheckListDAO();
        	checkListDAO.getSessionFactory().getCurrentSession().enableFilter("checkListItemDeleteFilter");
        	CheckList checkList = checkListDAO.findByResourceAndName(targetResourceName, targetResourceId, checkListDefinitionName, taskId);
        	if( checkList != null) 
            {
                CheckListDTO checkListDTO = mapper.map(checkList, CheckListDTO.class);
                for ( CheckListItem item : checkList.getCheckListItems() )
                {
                    if(item instanceof CheckListItemCheckBoxInfo ) 
                    {
                    	checkListDTO.addCheckListItem(mapper.map(item, CheckListItemCheckBoxInfoDTO.class));
                    }
                    else if( item instanceof CheckListItemCheckBox ) 
                    {
                    	checkListDTO.addCheckListItem((CheckListItemDTO)mapper.map(item, CheckListItemCheckBoxDTO.class));
                    }
                    else if( item instanceof CheckListItemDocument )
                    {
                        CheckListItemDocumentDTO itemDocDTO = mapper.map(item, CheckListItemDocumentDTO.class);
                        
                        boolean createStep = true;
                        for ( ApprovalDTO approval : itemDocDTO.getApprovals() )
                        {
                            if ( approval.getStepName().equals( stepName ) )
                                createStep = false;
                        }
                            
                        if ( createStep )
                        {
                            Approval approval = new Approval();
                            approval.setStepName(stepName);
                            approval.setCheckListItemDocument( (CheckListItemDocument)item );
                            ApprovalDAO approvalDAO = dao.getApprovalDAO();
                            approvalDAO.save(approval);
                            ApprovalDTO approvalDTO = mapper.map(approval, ApprovalDTO.class);
                            itemDocDTO.addApproval(approvalDTO);
                        }
                        // Unlike fetchChecklists, every document item is returned here, whatever
                        // the state of the checkbox-info items.
                        checkListDTO.addCheckListItem(itemDocDTO);
                    }
                }
                return checkListDTO;
            }
        	else
        	{
            	// With no stored check list, a DTO is built from the definition chosen by name and
            	// source resource and stamped with taskId and the target resource; items are added
            	// only when mapping produced a DTO.
            	CheckListDefinitionDAO checkListDefDAO = dao.getCheckListDefinitionDAO();
            	CheckListDefinition checkListDef = checkListDefDAO.findByParamsInOrder(checkListDefinitionName, sourceResourceName, sourceResourceId);
            	CheckListDTO checkListDTO = mapper.map(checkListDef, CheckListDTO.class);
            	if( checkListDTO != null) 
                {
                	checkListDTO.setTaskId(taskId);
                	checkListDTO.setTargetResourceName(targetResourceName);
                	checkListDTO.setTargetResourceId(targetResourceId);
                    for(CheckListItemDefinition itemDef : checkListDef.getCheckListItemDefinitions() )
                    {
                    	if ( ! itemDef.getEnabled())
                    		continue;
                    	
                        // Checkbox-info items get a process variable key, the current user and the
                        // time from populateCheckListItemCheckBoxInfoDTO, and their id is cleared
                        // so the definition's id is not carried as an item id.
                        if (itemDef instanceof CheckListItemCheckBoxInfoDefinition) 
                        {
                            CheckListItemCheckBoxInfoDTO dto = mapper.map(itemDef, CheckListItemCheckBoxInfoDTO.class);
                            dto = populateCheckListItemCheckBoxInfoDTO(dto, itemDef);
                            dto.setId(null);
                        	checkListDTO.addCheckListItem(dto);
                        }
                        else if(itemDef instanceof CheckListItemCheckBoxDefinition) 
                        {
                        	checkListDTO.addCheckListItem((CheckListItemDTO)mapper.map(itemDef, CheckListItemCheckBoxDTO.class));
                        }
                        else if(itemDef instanceof CheckListItemDocumentDefinition)
                        {
                            CheckListItemDocumentDTO itemDocDTO = mapper.map(itemDef, CheckListItemDocumentDTO.class);
                            
                            // The document item gets an ApprovalDTO for stepName that is not saved
                            // here, unlike in the stored-list branch.
                            ApprovalDTO approvalDTO = new ApprovalDTO();
                            approvalDTO.setStepName(stepName);
                            itemDocDTO.addApproval(approvalDTO);
                            checkListDTO.addCheckListItem(itemDocDTO);
                        }
                    }
                }	
            	checkListDAO.getSessionFactory().getCurrentSession().disableFilter("checkListItemDeleteFilter");
            	return checkListDTO;
        	}
        } catch (HibernateException e) {
            throw new MasterdataSystemException( "system.db.fetch", "error.service.fetch", targetResourceName,targetResourceId,checkListDefinitionName);
        }
    }

    /**
     * Maps a stored check list with all its items under the delete filter, creating no approvals;
     * returns null for an unknown id.
     */
    @Override
    public CheckListDTO fetchCheckListById(Long checkListId) 
    {
        validationUtil.ensureNotNullAndNotEmpty(checkListId, "checkListId");
        try {
            CheckListDAO checkListDAO = dao.getCheckListDAO();
            checkListDAO.getSessionFactory().getCurrentSession().enableFilter("checkListItemDeleteFilter"); 
            
            CheckList checkList = (CheckList)checkListDAO.findById(checkListId);
            CheckListDTO checkListDTO = null;
            List<CheckListItemDTO> checkListItemDTOs = null;
            if( checkList != null) 
            {
                checkListDTO =  mapper.map(checkList, CheckListDTO.class);
                for ( CheckListItem item : checkList.getCheckListItems() )
                {
                    if( item instanceof CheckListItemCheckBoxInfo ) {
                        checkListDTO.addCheckListItem(mapper.map(item, CheckListItemCheckBoxInfoDTO.class));
                    }
                    else if( item instanceof CheckListItemCheckBox ) {
                        checkListDTO.addCheckListItem((CheckListItemDTO)mapper.map(item, CheckListItemCheckBoxDTO.class));
                    }
                    else if(item instanceof CheckListItemDocument){
                        checkListDTO.addCheckListItem(mapper.map(item, CheckListItemDocumentDTO.class));
                    }
                }
            }
            checkListDAO.getSessionFactory().getCurrentSession().disableFilter("checkListItemDeleteFilter");
            return checkListDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException( "system.db.fetch", "error.service.fetch", checkListId);
        }
    }

    /**
     * Rebuilds every item from its DTO and resolves and attaches its item definition, then inserts
     * (id null, stamping created) or merges, and returns a DTO rebuilt from the entity.
     * Checkbox-info items record the current user, so an Authentication must be present.
     */
    @Override
    public CheckListDTO saveCheckList(CheckListDTO checkListDTO) 
    {
        validationUtil.ensureNotNull(checkListDTO, "checkListDTO");
        Long id = checkListDTO.getId();
        
        Authentication authentication = 
                SecurityContextHolder.getContext().getAuthentication();

        try {
            CheckListDAO checkListDAO = dao.getCheckListDAO();
            CheckList checkList = mapper.map(checkListDTO, CheckList.class);
            
            for(CheckListItemDTO itemDTO: checkListDTO.getCheckListItems())
            {
            	// An item without a definition id is matched to a definition by name and
            	// description; the first match is used, and no match throws
            	// FlexiFinBusinessException.
            	if(itemDTO.getCheckListItemDefinitionId() == null)
            	{
            		CheckListItemDefinition checkListItemDefinition = new CheckListItemDefinition();
            		checkListItemDefinition.setDescription(itemDTO.getDescription());
            		checkListItemDefinition.setName(itemDTO.getName());
            		List<CheckListItemDefinition> checkListItemDefinitions = dao.getCheckListItemDefinitionDAO().findByProperties( checkListItemDefinition );
            		if(  checkListItemDefinitions.size() == 0 )
            		{
            			throw new FlexiFinBusinessException( "checkListItemDefinitions size is zero" );
            		}
            		
            		checkListItemDefinition = checkListItemDefinitions.get(0);
            		itemDTO.setCheckListItemDefinitionId( checkListItemDefinition.getId() );
            	}
            	
            	CheckListItemDefinition checkListItemDefinition = (CheckListItemDefinition)dao.getCheckListItemDefinitionDAO().findById( itemDTO.getCheckListItemDefinitionId() );
            	
            	if(checkListItemDefinition == null)
            	{
            		throw new FlexiFinBusinessException( "Check List Item Definition Not Found" );
            	}
            	
            	// required is always taken from the definition, overriding what the client sent.
            	itemDTO.setRequired( checkListItemDefinition.getRequired() );
            	itemDTO.setCheckListItemDefinitionId( checkListItemDefinition.getId() );
            	
            	if(itemDTO instanceof CheckListItemCheckBoxInfoDTO)
            	{
            		CheckListItemCheckBoxInfo checkListItemCheckBoxInfo = mapper.map(itemDTO, CheckListItemCheckBoxInfo.class);
                	
            		checkListItemCheckBoxInfo.setRequired(checkListItemDefinition.getRequired());
            		checkListItemCheckBoxInfo.setCheckListItemDefinition(checkListItemDefinition);
            		// Only three fixed definition ids get a process variable key: an item whose
            		// definition id equals AUDIT_REFERENCE_KEY gets auditReferenceOK, for example,
            		// and any other id gets none.
            		if( checkListItemCheckBoxInfo.getCheckListItemDefinition().getId().equals(MasterDataConstants.AUDIT_DOCUMENT_KEY) )
            			checkListItemCheckBoxInfo.setProcessVariableKey("auditDocumentOK");
            		else if(checkListItemCheckBoxInfo.getCheckListItemDefinition().getId().equals(MasterDataConstants.AUDIT_REFERENCE_KEY))
            			checkListItemCheckBoxInfo.setProcessVariableKey("auditReferenceOK");
            		else if(checkListItemCheckBoxInfo.getCheckListItemDefinition().getId().equals( MasterDataConstants.AUDIT_LOAN_ANALYSIS_KEY ))
            			checkListItemCheckBoxInfo.setProcessVariableKey("auditLoanOK");
            		
            		checkListItemCheckBoxInfo.setUsername(authentication.getName());
            		checkListItemCheckBoxInfo.setDateUpdated(new DateTime());
            			
            		checkList.addCheckListItem( checkListItemCheckBoxInfo );
            		
            		checkListItemCheckBoxInfo.setCheckList( checkList );
            	}
            	else if(itemDTO instanceof CheckListItemCheckBoxDTO)
            	{
            		CheckListItemCheckBox checkListItemCheckBox = mapper.map(itemDTO, CheckListItemCheckBox.class);
            		checkListItemCheckBox.setRequired(checkListItemDefinition.getRequired());
            		checkListItemCheckBox.setCheckListItemDefinition(checkListItemDefinition);
            		checkList.addCheckListItem( checkListItemCheckBox );
            		checkListItemCheckBox.setCheckList( checkList );
            	}
            	else if(itemDTO instanceof CheckListItemDocumentDTO)
            	{
            		CheckListItemDocument checkListItemDocument = mapper.map(itemDTO, CheckListItemDocument.class);
            		
            		// Approvals arrive without a link to their document; each is pointed back at
            		// it, so the relation is set from both sides.
            		if ( checkListItemDocument.getApprovals() != null )
            		{
	            		for ( Approval approval : checkListItemDocument.getApprovals() )
	            		{
	            			approval.setCheckListItemDocument( checkListItemDocument );
	            		}
            		}
            		checkListItemDocument.setRequired(checkListItemDefinition.getRequired());
            		checkListItemDocument.setCheckListItemDefinition(checkListItemDefinition);
            			
            		checkListItemDocument.setCheckList(checkList);
            		checkList.addCheckListItem(checkListItemDocument);
            	}
            }
            
            if (id == null) 
            {
            	// created is stamped only on insert; a merge keeps whatever the mapped DTO
            	// supplied.
            	checkList.setCreated(new DateTime());
            	checkListDAO.save(checkList);
            }
            else
            {
            	checkListDAO.merge(checkList);
            }
            
            checkListDTO = mapper.map(checkList, CheckListDTO.class);
            for ( CheckListItem item : checkList.getCheckListItems() )
            {
                if(item instanceof CheckListItemCheckBoxInfo ){
                    checkListDTO.addCheckListItem(mapper.map(item, CheckListItemCheckBoxInfoDTO.class));
                }
                else if( item instanceof CheckListItemCheckBox ){
                    checkListDTO.addCheckListItem((CheckListItemDTO)mapper.map(item, CheckListItemCheckBoxDTO.class));
                }
                else if(item instanceof CheckListItemDocument){
                    checkListDTO.addCheckListItem(mapper.map(item, CheckListItemDocumentDTO.class));
                }
            }
            
            return checkListDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListDefinition.id", id);
        }
    }

    /**
     * Adds one checkbox item definition to an existing definition: the parent must exist, links
     * are set both ways, the item is saved (id null) or merged, and then the parent is saved.
     */
    @Override
    public CheckListItemCheckBoxDefinitionDTO saveCheckListItemCheckBoxDefinition(Long checkListDefinitionId, CheckListItemCheckBoxDefinitionDTO checkListItemCheckBoxDefinitionDTO) 
    {
        validationUtil.ensureNotNull(checkListDefinitionId, "checkListDefinitionId");
        validationUtil.ensureNotNull(checkListItemCheckBoxDefinitionDTO, "checkListItemCheckBoxDefinitionDTO");
        
        CheckListDefinitionDAO checkListDefDAO = dao.getCheckListDefinitionDAO();
        Long id = checkListItemCheckBoxDefinitionDTO.getId();
        try {
            CheckListDefinition checkListDef = (CheckListDefinition)checkListDefDAO.findById(checkListDefinitionId);
            validationUtil.ensureNotNull(checkListDef, "checkListDefinition");
            CheckListItemCheckBoxDefinition checkListItemDef = mapper.map(checkListItemCheckBoxDefinitionDTO, CheckListItemCheckBoxDefinition.class);
            checkListDef.addCheckListItemDefinition(checkListItemDef);
            checkListItemDef.setCheckListDefinition(checkListDef);
            
            CheckListItemCheckBoxDefinitionDAO checkListItemDAO = dao.getCheckListItemCheckBoxDefinitionDAO();
            if (id == null) 
            {
                checkListItemDAO.save(checkListItemDef);
                checkListDefDAO.save(checkListDef);
            }
            else
            {
                checkListItemDAO.merge(checkListItemDef);
                checkListDefDAO.save(checkListDef);
            }
            
            checkListItemCheckBoxDefinitionDTO = mapper.map(checkListItemDef, CheckListItemCheckBoxDefinitionDTO.class);
            
            return checkListItemCheckBoxDefinitionDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListItemCheckBoxDefinition.id", id);
        }
    }

    /**
     * Same flow as saveCheckListItemCheckBoxDefinition, for checkbox-info item definitions.
     */
    @Override
    public CheckListItemCheckBoxInfoDefinitionDTO saveCheckListItemCheckBoxInfoDefinition(Long checkListDefinitionId, CheckListItemCheckBoxInfoDefinitionDTO checkListItemCheckBoxInfoDefinitionDTO) 
    {
        validationUtil.ensureNotNull(checkListDefinitionId, "checkListDefinitionId");
        validationUtil.ensureNotNull(checkListItemCheckBoxInfoDefinitionDTO, "checkListItemCheckBoxInfoDefinitionDTO");
        
        CheckListDefinitionDAO checkListDefDAO = dao.getCheckListDefinitionDAO();
        Long id = checkListItemCheckBoxInfoDefinitionDTO.getId();
        try {
            CheckListDefinition checkListDef = (CheckListDefinition)checkListDefDAO.findById(checkListDefinitionId);
            validationUtil.ensureNotNull(checkListDef, "checkListDefinition");
            CheckListItemCheckBoxInfoDefinition checkListItemDef = mapper.map(checkListItemCheckBoxInfoDefinitionDTO, CheckListItemCheckBoxInfoDefinition.class);
            checkListDef.addCheckListItemDefinition(checkListItemDef);
            checkListItemDef.setCheckListDefinition(checkListDef);
            
            CheckListItemCheckBoxInfoDefinitionDAO checkListItemDAO = dao.getCheckListItemCheckBoxInfoDefinitionDAO();
            if (id == null) 
            {
                checkListItemDAO.save(checkListItemDef);
                checkListDefDAO.save(checkListDef);
            }
            else
            {
                checkListItemDAO.merge(checkListItemDef);
                checkListDefDAO.save(checkListDef);
            }
            
            checkListItemCheckBoxInfoDefinitionDTO = mapper.map(checkListItemDef, CheckListItemCheckBoxInfoDefinitionDTO.class);
            
            return checkListItemCheckBoxInfoDefinitionDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListItemCheckBoxInfoDefinition.id", id);
        }
    }

    /**
     * Same flow again, for document item definitions; here the back-link is set before the item is
     * added to the parent.
     */
    @Override
    public CheckListItemDocumentDefinitionDTO saveCheckListItemDocumentDefinition(Long checkListDefinitionId, CheckListItemDocumentDefinitionDTO checkListItemDocumentDefinitionDTO) 
    {
        validationUtil.ensureNotNull(checkListDefinitionId, "checkListDefinitionId");
        validationUtil.ensureNotNull(checkListItemDocumentDefinitionDTO, "checkListItemDocumentDefinitionDTO");
        
        CheckListDefinitionDAO checkListDefDAO = dao.getCheckListDefinitionDAO();
        Long id = checkListItemDocumentDefinitionDTO.getId();
        try {
            CheckListDefinition checkListDef = (CheckListDefinition)checkListDefDAO.findById(checkListDefinitionId);
            validationUtil.ensureNotNull(checkListDef, "checkListDefinition");
            CheckListItemDocumentDefinition checkListItemDef = mapper.map(checkListItemDocumentDefinitionDTO, CheckListItemDocumentDefinition.class);
            checkListItemDef.setCheckListDefinition(checkListDef);
            checkListDef.addCheckListItemDefinition(checkListItemDef);
            CheckListItemDocumentDefinitionDAO checkListItemDAO = dao.getCheckListItemDocumentDefinitionDAO();
            if (id == null) 
            {
                checkListItemDAO.save(checkListItemDef);
                checkListDefDAO.save(checkListDef);
            }
            else
            {
                checkListItemDAO.merge(checkListItemDef);
                checkListDefDAO.save(checkListDef);
            }
            
            checkListItemDocumentDefinitionDTO = mapper.map(checkListItemDef, CheckListItemDocumentDefinitionDTO.class);
            
            return checkListItemDocumentDefinitionDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListItemDocumentDefinition.id", id);
        }
    }
    
    /**
     * Maps the item to the entity type matching its DTO class and attaches it to an existing check
     * list; a DTO of any other item type leaves checkListItem null, so setCheckList throws a
     * NullPointerException.
     */
    @Override
    public Long saveCheckListItem(Long checkListId, CheckListItemDTO checkListItemDTO) 
    {
        validationUtil.ensureNotNull(checkListId, "checkListId");
        validationUtil.ensureNotNull(checkListItemDTO, "checkListItemDTO");
        
        CheckListDAO checkListDAO = dao.getCheckListDAO();
        Long id = checkListItemDTO.getId();
        try {
            CheckList checkList = (CheckList)checkListDAO.findById(checkListId);
            validationUtil.ensureNotNull(checkList, "checkList");
            
            CheckListItem checkListItem = null;
            
            if( checkListItemDTO instanceof CheckListItemCheckBoxInfoDTO )
            {
            	checkListItem = mapper.map(checkListItemDTO, CheckListItemCheckBoxInfo.class);
            	
            	// The process variable key is set only when the mapped item carries a definition,
            	// using the same three ids as saveCheckList.
            	if ( checkListItem.getCheckListItemDefinition() != null )
            	{
	            	if( checkListItem.getCheckListItemDefinition().getId().equals(MasterDataConstants.AUDIT_DOCUMENT_KEY) )
	        			checkListItem.setProcessVariableKey("auditDocumentOK");
	        		else if(checkListItem.getCheckListItemDefinition().getId().equals(MasterDataConstants.AUDIT_REFERENCE_KEY))
	        			checkListItem.setProcessVariableKey("auditReferenceOK");
	        		else if(checkListItem.getCheckListItemDefinition().getId().equals( MasterDataConstants.AUDIT_LOAN_ANALYSIS_KEY ))
	        			checkListItem.setProcessVariableKey("auditLoanOK");
            	}
            	
            }
            else if( checkListItemDTO instanceof CheckListItemCheckBoxDTO )
            {
            	checkListItem = mapper.map(checkListItemDTO, CheckListItemCheckBox.class);
            }
            else if( checkListItemDTO instanceof CheckListItemDocumentDTO )
            {
            	CheckListItemDocument checkListItemDocument = mapper.map(checkListItemDTO, CheckListItemDocument.class);
            	// A document item whose DTO leaves approved null is stored as not approved.
            	if( ((CheckListItemDocumentDTO)checkListItemDTO).getApproved() == null )
            		checkListItemDocument.setApproved(false);
	            checkListItem = checkListItemDocument;
            }
            
            checkListItem.setCheckList(checkList);
            checkList.addCheckListItem( checkListItem );
            CheckListItemDAO checkListItemDAO = dao.getCheckListItemDAO();
            
            if (id == null) 
            {
            	// A new item gets an order one above the highest order the DAO reports, and no
            	// check list is passed to that query: a maximum of 12 gives 13.
            	Long maxOrderNumber = checkListItemDAO.getMaxItemOrderFromCheckListItem();
            	checkListItem.setOrder(++maxOrderNumber);
                id = ((CheckListItem)checkListItemDAO.save(checkListItem)).getId();
                
                checkListDAO.save(checkList);
            }
            else
            {
                checkListItemDAO.merge(checkListItem);
            }
            
            // For an update this is the DTO's own id.
            return id;
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListItemDefinition.id", id);
        }
    }
    
    /**
     * Returns null when the id is unknown.
     */
    @Override
    public CheckListItemCheckBoxInfoDTO fetchCheckListItemCheckBoxInfo(Long checkListItemId)
    {
    	validationUtil.ensureNotNullAndNotEmpty(checkListItemId, "checkListItemId");
        try 
        {
        	CheckListItemCheckBoxInfoDAO checkListItemDAO = dao.getCheckListItemCheckBoxInfoDAO();
        	CheckListItemCheckBoxInfo checkListItemCheckBoxInfo = (CheckListItemCheckBoxInfo)checkListItemDAO.findById(checkListItemId);
            CheckListItemCheckBoxInfoDTO checkListItemDTO = null;
            if( checkListItemCheckBoxInfo != null) 
            {
            	checkListItemDTO = mapper.map(checkListItemCheckBoxInfo, CheckListItemCheckBoxInfoDTO.class);
            }
            return checkListItemDTO;
        } catch (HibernateException e) {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", checkListItemId);
        }
    }
    
    /**
     * Sets info and checked on an existing checkbox-info item and stamps the current user and
     * time; the item must exist and an Authentication must be present.
     */
    @Override
    public void updateCheckListItemCheckBoxInfo( Long checkListItemId, String info, boolean checked)
    {
        try {
            CheckListItemCheckBoxInfoDAO checkListItemCheckBoxInfoDAO = dao.getCheckListItemCheckBoxInfoDAO();
            CheckListItemCheckBoxInfo item = (CheckListItemCheckBoxInfo)checkListItemCheckBoxInfoDAO.findById(checkListItemId);

            Authentication authentication = 
                    SecurityContextHolder.getContext().getAuthentication();
            
            item.setInfo(info);
            item.setChecked(checked);
            item.setDateUpdated(new DateTime());
            item.setUsername(authentication.getName());
            
            checkListItemCheckBoxInfoDAO.merge(item);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.update", "CheckListItemCheckBoxInfo.id", checkListItemId);
        }

    }
    
    /**
     * Changes only the checked flag; unlike the checkbox-info variant, it stamps no user or time.
     */
    @Override
    public void updateCheckListItemCheckBox( Long checkListItemId, boolean checked )
    {
        try {
            CheckListItemCheckBoxDAO checkListItemCheckBoxDAO = dao.getCheckListItemCheckBoxDAO();
            CheckListItemCheckBox item = (CheckListItemCheckBox)checkListItemCheckBoxDAO.findById(checkListItemId);

            item.setChecked(checked);

            checkListItemCheckBoxDAO.merge(item);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.update", "CheckListItemCheckBox.id", checkListItemId);
        }
    }
    
    /**
     * Replaces a document item's reference. A non-empty previous reference is first archived, with
     * its uploaded value, as a CheckListItemDocumentHistory row: replacing A with B writes a
     * history row for A, while a first upload writes none.
     */
    @Override
    public void saveCheckListItemDocumentReference(Long checkListItemDocumentId, String documentReference ) 
    {
        validationUtil.ensureNotNullAndNotZero( checkListItemDocumentId, "checkListItemDocumentId" );
        try {
            CheckListItemDocumentDAO documentDAO = dao.getCheckListItemDocumentDAO();
            CheckListItemDocument document = (CheckListItemDocument)documentDAO.findById(checkListItemDocumentId);
            
            if ( validationUtil.isNotNullAndNotEmpty(document.getDocumentReference()) )
            {
            	CheckListItemDocumentHistory history = new CheckListItemDocumentHistory();
            	history.setCheckListItemDocument(document);
            	history.setDocumentReference(document.getDocumentReference());
            	history.setUploaded(document.getUploaded());
            	
            	CheckListItemDocumentHistoryDAO historyDAO = dao.getCheckListItemDocumentHistoryDAO();
            	historyDAO.save(history);
            }
            
            document.setDocumentReference(documentReference);
            documentDAO.save(document);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListItemDefinition.id", checkListItemDocumentId );
        }
    }
    
    /**
     * Updates the approval for the given step on an existing document item, resolves its reason
     * code, and sets the document's approved flag from the status code; returns the document id.
     */
    @Override
    public Long saveCheckListItemDocumentStatus(Long documentId, ApprovalDTO approvalDTO ) 
    {
        validationUtil.ensureNotNullAndNotEmpty( documentId, "documentId" );
        validationUtil.ensureNotNullAndNotZero( approvalDTO, "approvalDTO" );
        CheckListItemDocumentDAO  documentDAO = dao.getCheckListItemDocumentDAO();
        CheckListItemDocument document = (CheckListItemDocument)documentDAO.findById(documentId);
        
        if ( document == null )
        	throw new MasterdataSystemException( "system.db.notFound", "CheckListItemDocument", documentId );
        
        Approval newApproval = mapper.map(approvalDTO, Approval.class);
        Approval currentApproval = null;
        
        // Matches on step name; if several approvals share it, the last one in iteration order is
        // updated. No match throws, so the approval must already exist, for example one created by
        // a check-list fetch for that step.
        for(Approval approval : document.getApprovals() )
        {
        	if ( approval.getStepName().equals( newApproval.getStepName() ) )
        	{
        		currentApproval = approval;
        	}
        }
        
        if ( currentApproval == null )
        	throw new MasterdataSystemException( "validation.parameter.invalid", "Approval", "CheckListItemDocument", documentId );
        
        // created is set once, the first time a status is saved for the approval.
        if ( currentApproval.getCreated() == null)
        	currentApproval.setCreated(new DateTime());
        
        CheckListItemReasonCode reasonCode = null;
        // A missing reason code, or one whose id is null or 0, counts as none and clears any
        // stored reason code; any other id must exist.
        if ( newApproval.getReasonCode() != null &&  newApproval.getReasonCode().getId() != null && newApproval.getReasonCode().getId() != 0 )
        {
        	CheckListItemReasonCodeDAO reasonCodeDAO = dao.getCheckListItemReasonCodeDAO();
        	reasonCode = (CheckListItemReasonCode)reasonCodeDAO.findById( newApproval.getReasonCode().getId() );
        	
        	if ( reasonCode == null )
        		throw new MasterdataSystemException( "system.db.notFound", "CheckListItemReasonCode", newApproval.getReasonCode().getId() );
        }
        
    	// User, status and reason are overwritten on every call, so the approval holds only the
    	// latest decision.
    	currentApproval.setUserId(newApproval.getUserId());
        currentApproval.setStatusCode(newApproval.getStatusCode());
        currentApproval.setReasonCode(reasonCode);
        currentApproval.setReason(newApproval.getReason());
        
        Long id = null;
        
        
    	// A null status code leaves the document's approved flag unchanged.
    	if ( currentApproval.getStatusCode() != null )
        {
    		document.setApproved(currentApproval.getStatusCode().isApproved());
        }
        
        try {
            CheckListItemDocumentDAO checkListItemDocumentDAO = dao.getCheckListItemDocumentDAO();
            checkListItemDocumentDAO.save(document);
            id = document.getId();
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e,"system.db.save", "checkListItemDocument", documentId );
        }
        
        return id;
    }

    /**
     * Disables the item definition instead of deleting it; the definition fetches leave disabled
     * items out.
     */
    @Override
    public void deleteCheckListItemDefinition(Long checkListItemDefinitionId) 
    {
        validationUtil.ensureNotNullAndNotEmpty(checkListItemDefinitionId, "checkListItemDefinitionId");
        CheckListItemDefinitionDAO definitionDAO = dao.getCheckListItemDefinitionDAO();
        try {
        	definitionDAO.setEnabled(checkListItemDefinitionId, false);
        } catch (HibernateException e) {
            throw new MasterdataSystemException(e, "system.db.save", "checkListItemDefinition", checkListItemDefinitionId );
        }
    }
    

    /**
     * Returns an empty string, not null, for an unknown id.
     */
    @Override
	public String fetchThirdPartyName(Long thirdPartyId) 
	{
		try {
            ThirdParty thirdParty = (ThirdParty)thirdPartyDao.findById(thirdPartyId);
            String thirdPartyName = "";
            if(thirdParty != null){
            	thirdPartyName = thirdParty.getOrganisation().getName();
            }
            return thirdPartyName;
        } catch (HibernateException e) {
            throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", thirdPartyId);
        }
	}
	
	/**
	 * Any failure, including an unknown id or a party that is not a Person, is logged and yields
	 * NONE; otherwise the result is the first and last name separated by a space.
	 */
	@Override
	public String fetchClientName( Long clientId ) {
		try
		{
			PayrollDeductionClient pdc = (PayrollDeductionClient)dao.getPayrollDeductionClientDAO().findById( clientId );
			String clientName = ((Person)pdc.getParty()).getFirstName() + " " + ((Person)pdc.getParty()).getLastName();
			
			return clientName;
		} catch(Exception e ) {
			log.error("Unable to retrieve client name for client : " + clientId, e);
			return "NONE";
		}
	}

	private String cmsPathFromDocumentReference(String flexifinDocumentReference) throws MasterdataBusinessException {
		// extract {bucket} and {name} from a string of form http://{{ host }}/cms/{{ bucket }}/document/{{ name }}?action=view
		if (flexifinDocumentReference == null || flexifinDocumentReference.length() < 5){
			throw new MasterdataBusinessException("invalid.cms.document.reference", flexifinDocumentReference);
		}
		int cmsendpos = flexifinDocumentReference.indexOf(DOCUMENTS_ROOT_CONTEXT)+DOCUMENTS_ROOT_CONTEXT.length()+1;
		int documentstartpos = flexifinDocumentReference.indexOf(DOCUMENT_FRAGMENT);
		int paramstartpos = flexifinDocumentReference.indexOf('?'); 
		String entity = flexifinDocumentReference.substring(cmsendpos, documentstartpos);
		String filename = flexifinDocumentReference.substring(documentstartpos+DOCUMENT_FRAGMENT.length(), paramstartpos);
		String cmsPath = ENTITY_ROOT+"/"+entity+"/"+filename;
		return cmsPath;
	}

	/**
	 * Builds the pack for one deduction batch: it lists the batch's supporting documents, saves a
	 * PackedDocument with a download URL for each valid reference, and copies all files in one
	 * batchCopy call. Any exception is logged and reported as createDocumentPackSuccess false
	 * rather than propagated; processInstanceId and eventName are not read.
	 */
	@Override
	public Map<String, Object> createDocumentPack(String processInstanceId, String eventName, Map<String, Object> params){
		boolean success = false;
		try {
			Long deductionBatchId;
			try {
				// The batch id may arrive as a String or a Long; the String parse is tried first,
				// and if it fails the value is cast to Long instead.
				deductionBatchId = Long.valueOf((String) params.get("deductionBatchId"));
			}
			catch(Exception e){
				deductionBatchId = (Long) params.get("deductionBatchId");
			}
			
			List<PackedDocumentDTO> packedDocumentDTOs = fetchListDocumentReferenceByBatchId(deductionBatchId); 
			// An empty list passes this check and is rejected later by the no-documents check.
			if (packedDocumentDTOs == null){
				throw new MasterdataValidationException("business.validation.missing", "supportingDocuments", deductionBatchId);
			}

			log.debug("got packedDocument list: size = {}", packedDocumentDTOs.size());
			List<String> srces = new ArrayList<String>();
			List<String> dests = new ArrayList<String>();

			String batchRoot = DOCUMENT_PACK_DEDUCTION_BATCH_ROOT+"/"+deductionBatchId.toString();

			for (PackedDocumentDTO packedDoc : packedDocumentDTOs){

				log.debug("processing PackedDocument batch={} line={}  account={}, target={} src ref={}", 
						packedDoc.getDeductionBatchId(),
						packedDoc.getDeductionBatchLineId(),
						packedDoc.getLoanAccountId(),
						packedDoc.getTargetType(),
						packedDoc.getSourceDocumentReference()

						);
				String srcBatchCopyPath;
				try {
					srcBatchCopyPath = cmsPathFromDocumentReference(packedDoc.getSourceDocumentReference());
				} catch (Exception e){
					log.error("Skipping invalid document reference", e);
					continue;
				}

				// The file name is the text after the last slash, e.g. a.pdf from
				// Entity/loans/a.pdf.
				String filename = srcBatchCopyPath.substring(1+ srcBatchCopyPath.lastIndexOf("/"));

				log.debug("batchCopy source path = {}, filename = {}", srcBatchCopyPath, filename);

				// Employer documents go to employer, loan application documents to
				// account/{loanAccountId}, and any other type to a folder named after the type;
				// batch 42 with account 7 gives DocumentPack/deductionBatch/42/account/7.
				String packedDocFolderName = packedDoc.getTargetType();
				if (packedDoc.getTargetType().equals(Employer.class.getSimpleName())){
					packedDocFolderName = PARENT_FOLDER_NAME_EMPLOYER;
				} else if (packedDoc.getTargetType().equals(LoanApplication.class.getSimpleName())){
					packedDocFolderName = PARENT_FOLDER_NAME_ACCOUNT + "/" + packedDoc.getLoanAccountId();
				}
				String destBatchCopyPath = batchRoot+"/"+packedDocFolderName;
				log.debug("batchCopy dest path = {} ", destBatchCopyPath);
				srces.add( srcBatchCopyPath );
				dests.add( destBatchCopyPath );

				// With those values the reference becomes
				// /cms/genericDoc/DocumentPack/deductionBatch/42/account/7/a.pdf?action=docDownload,
				// the place batchCopy copies the file to.
				packedDoc.setDestinationDocumentReference(DOCUMENTS_GENERIC_DOWNLOAD+"/"+destBatchCopyPath+ "/" + filename+"?action="+DOCUMENTS_GENERIC_DOWNLOAD_ACTION);
				log.debug("download URL for packed document (destinationDocumentReference): {} ", packedDoc.getDestinationDocumentReference());

				//now save it
				PackedDocument packedDocument = mapper.map(packedDoc, PackedDocument.class);
				// Each row is saved before the copy; a later copy failure is caught below, so the
				// method still reports false.
				dao.getPackedDocumentDAO().save(packedDocument);
			}

			// If every reference was skipped, or there were none, nothing is copied and the pack
			// counts as failed.
			if (srces.size() == 0) {
				throw new Exception("No documents for pack");
			}
			String batchCopyResult = documentsAdapter.batchCopy( srces, dests );
			// batchCopy reports failures in its result text rather than throwing;
			// treat a result containing both a status and an exception entry as failure.
			if (batchCopyResult.indexOf("status:") != -1){
				if (batchCopyResult.indexOf("exception:") != -1){
					throw new Exception("batchCopy failed - " + batchCopyResult);
				}
			}
			success = true;
			log.debug("SUCCESS");
			log.debug(batchCopyResult);
		} catch(Exception e){
			log.error("Failed to create a document pack for deduction batch: {}", params.get("deductionBatchId"), e);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("createDocumentPackSuccess", success ? "true" : "false");
		return result;
	}


	/**
	 * Returns the PackedDocument rows saved for one batch line, mapped to DTOs.
	 */
	@Override
	public List<PackedDocumentDTO> fetchDocumentsForDeductionBatchLineId(long deductionBatchLineId) {

		List<PackedDocument> documents = dao.getPackedDocumentDAO().findByDeductionBatchLineId(deductionBatchLineId);

		return MapUtils.mapList(documents, PackedDocumentDTO.class, mapper);

	}


	/**
	 * An employer id narrows the search to the party roles linked to it through employment
	 * relationships; without one, the list stays null and is passed on as null. The DAO takes its
	 * criteria by position, and here the id number comes before the passport number, the reverse
	 * of this method's parameter order.
	 */
	@Override
	public List<PayrollDeductionClientDTO> searchClients(Long employerId, String clientFirstName, String clientLastName,
			String clientPassportNumber, String clientIdNumber, String employeeNumber) {
		List<Long> clientsForEmployer = null;
		if (employerId != null) {
			clientsForEmployer = dao.getPartyRelationshipDAO().fetchListPartyRoleToIdByPartyRoleFromIdAndTypeName(employerId, "employment");
		}
		List payRollClients = MapUtils.mapList(dao.getPayrollDeductionClientDAO().findByCriteria(
				clientsForEmployer,
				clientFirstName,
				clientLastName,
				clientIdNumber,
				clientPassportNumber,
				null,
				null,
				null,
				employeeNumber,
				null), PayrollDeductionClientDTO.class, mapper);
			return payRollClients;
	}


	@Override
	public PayrollDeductionClientDTO fetchPayrollDeductionClient(Long clientId) {
		PayrollDeductionClient payrollDeductionClient = (PayrollDeductionClient)dao.getPayrollDeductionClientDAO().findById( clientId );
		return mapper.map(payrollDeductionClient, PayrollDeductionClientDTO.class);
	}
	
	/**
	 * Collects the supporting documents a deduction batch's pack needs. The batch comes from the
	 * accounting service, its employer's deduction configuration names check-list item definitions
	 * for each expected target, and the matching document items become PackedDocumentDTOs. The
	 * batch, its employer and the arrangement must be non-null, because their fields are read
	 * directly.
	 */
	public List<PackedDocumentDTO> fetchListDocumentReferenceByBatchId(Long deductionBatchId) {
		log.debug("Searching for supporting docs for batch: {}", deductionBatchId);

		List<PackedDocumentDTO> docs = new ArrayList<PackedDocumentDTO>();

		DeductionBatchDTO deductionBatchDTO = fetchDeductionBatchDTO(deductionBatchId);
		if (deductionBatchDTO	 != null){
			log.debug("Got batch, id= {} ", deductionBatchDTO.getId() );
		}
		if (deductionBatchDTO.getEmployer() != null){
			log.debug("Got batch, employerId= {}, number of lines = {} ", deductionBatchDTO.getEmployer().getId() , 
					deductionBatchDTO.getDeductionBatchLines() == null ? -1 : deductionBatchDTO.getDeductionBatchLines().size());
		}
			
		DeductionArrangementDTO arrangementDTO = employerService.fetchDeductionArrangementByEmployerId(deductionBatchDTO.getEmployer().getId());
		if (arrangementDTO != null){
			log.debug("Got arrangement, id= {} ", arrangementDTO.getId() );
		}
		// No deduction configuration means no required documents, so the result is an empty list.
		if (arrangementDTO.getDeductionConfiguration() == null) {
			return docs;
		}

		List<DeductionConfigurationSupportingCheckListDTO> deductionConfigurationSupportingCheckListDTOs = arrangementDTO.getDeductionConfiguration().getSupportingDocumentCheckLists();
		if ( arrangementDTO.getDeductionConfiguration() != null ){
			log.debug("Got configuration, id= {} ", arrangementDTO.getDeductionConfiguration().getId() );
		}

		if (arrangementDTO.getDeductionConfiguration().getSupportingDocumentCheckLists() != null){
			log.debug("Got checkLists, size= {} ", arrangementDTO.getDeductionConfiguration().getSupportingDocumentCheckLists().size());
		}
		// Definition ids are grouped by expected target, and a check list without a target goes
		// under the key null, which later reaches the unknown-type exception if it holds any ids.
		// Two Employer lists with ids {1,2} and {2,3} merge into {1,2,3}.
		Map<String,Set<Long>> definitions = new HashMap<String,Set<Long>>();

		for (DeductionConfigurationSupportingCheckListDTO supportingCheckListDTO : deductionConfigurationSupportingCheckListDTOs) {
			String key = (supportingCheckListDTO.getExpectedTarget() != null) ? supportingCheckListDTO.getExpectedTarget() : "null";
			if (!definitions.containsKey(key)){
				definitions.put(key, getDocumentDefinitionsToRetrieveItemsFor(supportingCheckListDTO));
			} else {
				definitions.get(key).addAll(getDocumentDefinitionsToRetrieveItemsFor(supportingCheckListDTO));
			}
			if (definitions.get(key) != null){
				log.debug("added {} definitions for expected target {} ", definitions.get(key).size(), key);
			}
		}

		List<CheckListItemDocument> items = null;

		for (String targetType : definitions.keySet()) {
			Set<Long> definitionList = definitions.get(targetType);
			// Targets with no definition ids are skipped before the type check.
			if (definitionList == null || definitionList.size() == 0) {
				continue;
			}
			// Employer documents are fetched once, for the batch's employer, and carry no batch
			// line.
			if (targetType.equals(Employer.class.getSimpleName())){
				items = dao.getCheckListItemDocumentDAO().fetchByDefinitionIdListAndTargetResourceId(definitionList, deductionBatchDTO.getEmployer().getId());
				if (items != null ){
					log.debug("adding items for target type {} items.size: {} ", targetType, items.size());
				}
				for (CheckListItemDocument item : items) {
					docs.add( buildPackedDocumentDTO(targetType, item, deductionBatchId, null));
				}
			} else if (targetType.equals(LoanApplication.class.getSimpleName())) {
				//one set for each line
				for (DeductionBatchLineDTO deductionBatchLineDTO : deductionBatchDTO.getDeductionBatchLines()) {
					// Loan application documents are fetched per batch line, using that line's
					// loan application id; lines without one add nothing.
					if( deductionBatchLineDTO.getLoanApplicationId() != null )
					{
						//now we have different target ids
						items = dao.getCheckListItemDocumentDAO().fetchByDefinitionIdListAndTargetResourceId(definitionList,deductionBatchLineDTO.getLoanApplicationId());
						if (items != null){
							log.debug("adding items for target type {} items.size: {} ", targetType, items.size());
						}
						for (CheckListItemDocument item : items) {
							docs.add( buildPackedDocumentDTO(targetType, item, deductionBatchId, deductionBatchLineDTO));
						}
					}
				}
			} else {
				// Any other target name stops the whole collection with a business exception.
				throw new MasterdataBusinessException("business.deductionBatch.packedDocuments.unknownExpectedType", targetType);
			}
		}
		return docs;
	}

	/**
	 * Copies the item's check list definition name, name, description and document reference; the
	 * batch line id and loan account id are set only when a line is passed, which happens for loan
	 * application documents.
	 */
	private PackedDocumentDTO buildPackedDocumentDTO(String targetType, CheckListItemDocument item, Long deductionBatchId,
			DeductionBatchLineDTO deductionBatchLineDTO) {
		PackedDocumentDTO packedDocumentDTO = new PackedDocumentDTO();
		packedDocumentDTO.setCheckListName( item.getCheckList().getDefinitionName());
		packedDocumentDTO.setDocumentName( item.getName());
		packedDocumentDTO.setDocumentDescription( item.getDescription());
		packedDocumentDTO.setSourceDocumentReference( item.getDocumentReference());
		packedDocumentDTO.setDeductionBatchId(deductionBatchId);
		packedDocumentDTO.setTargetType(targetType);
		if (deductionBatchLineDTO != null) {
			packedDocumentDTO.setDeductionBatchLineId(deductionBatchLineDTO.getId());
			packedDocumentDTO.setLoanAccountId(deductionBatchLineDTO.getLoanAccountId());
		}
		
		return packedDocumentDTO;
	}

	/**
	 * Collects the line item definition ids of one supporting check list; the set drops
	 * duplicates.
	 */
	private Set<Long> getDocumentDefinitionsToRetrieveItemsFor(
			DeductionConfigurationSupportingCheckListDTO deductionConfigurationSupportingCheckListDTO) {
		Set<Long> definitionsToRetrieveFor = new HashSet<Long>();

		Set<DeductionConfigurationSupportingDocumentDTO> supportingDocumentDTOs = deductionConfigurationSupportingCheckListDTO.getLineItems();
		for (DeductionConfigurationSupportingDocumentDTO document : supportingDocumentDTOs) {
			long definitionId = document.getLineItemDefinitionId();
			definitionsToRetrieveFor.add(definitionId);
		}
		return definitionsToRetrieveFor;
	}

	/**
	 * Creates a new AccountingClient on each call, passing it a freshly generated random UUID
	 * string.
	 */
	private DeductionBatchDTO fetchDeductionBatchDTO(Long deductionBatchId) {
		AccountingClient accountingClient = new AccountingClient(UUID.randomUUID().toString());
		return accountingClient.fetchDeductionBatch(deductionBatchId);
	}
	
	/**
	 * Same client construction as fetchDeductionBatchDTO; returns the client ids the accounting
	 * service lists for the batch.
	 */
	private List<Long> fetchClientsForBatch(Long deductionBatchId){
		AccountingClient accountingClient = new AccountingClient(UUID.randomUUID().toString());
		return accountingClient.fetchClientsForDeductionBatch(deductionBatchId);
	}

    /**
     * Keys the result by each client's own id and maps its party to ClientDTO; ids the DAO does
     * not find are simply absent.
     */
    @Override
    public Map<Long, ClientDTO> bulkClientSearch(List<Long> clientIds) {
        HashMap<Long, ClientDTO> clients = new HashMap<Long, ClientDTO>();
        List<PayrollDeductionClient> partyRoles = dao.getPayrollDeductionClientDAO().findByPartyIdList( clientIds );
        for (PayrollDeductionClient client : partyRoles)
        {
            Party party = client.getParty();
            ClientDTO person = mapper.map( party, ClientDTO.class );
            clients.put(client.getId() , person);
        }
        return clients;
    }
    
    /**
     * Delegates to the DAO, which updates the pack status for the given batch.
     */
    @Override
	public void updateDocumentPackStatus(Long deductionBatchId, DocumentPackStatusEnum documentPackStatus) 
	{
		dao.getPackedDocumentDAO().updateDocumentPackStatus(deductionBatchId, documentPackStatus);
	}
    
    /**
     * Ids that are not found are absent from the map; the name is filled in only for employers
     * whose party is an Organisation.
     */
    @Override
    public Map<Long, EmployerLookupDTO> bulkEmployerSearch(List<Long> employers) 
    {
        Map<Long, EmployerLookupDTO> employerMap = new HashMap<Long, EmployerLookupDTO> ();
        List<Employer> employerList = dao.getEmployerDAO().findAllByIdList(employers);
        for(Employer employer : employerList)
        {
            EmployerLookupDTO lookupDTO = mapper.map(employer, EmployerLookupDTO.class);
            if(employer.getParty() instanceof Organisation)
            {
                Organisation organisation = (Organisation)employer.getParty();
                lookupDTO.setName(organisation.getName());
            }
            employerMap.put(employer.getId(), lookupDTO);
        }
        return employerMap;
    }

	@Override
	public List<SystemBankAccountDTO> fetchSystemBankAccounts() {
		return fetchSystemBankAccounts_includeDisabled(false);
	}
	
	/**
	 * Unlike banks, there is no expiry filter: all rows are read and only the enabled flag filters
	 * them.
	 */
	@Override
	public List<SystemBankAccountDTO> fetchSystemBankAccounts_includeDisabled(boolean includeDisabled) {
		List<SystemBankAccountDTO> systemBankAccountDTOs = new ArrayList<SystemBankAccountDTO>();
        List<SystemBankAccount> systemBankAccounts = systemBankAccountDAO.findAll();
        
        for (SystemBankAccount systemBankAccount : systemBankAccounts) {
        	if(systemBankAccount.getEnabled() || includeDisabled){
        		SystemBankAccountDTO systemBankAccountDTO = mapper.map(systemBankAccount, SystemBankAccountDTO.class);
        		systemBankAccountDTOs.add(systemBankAccountDTO);
        	}
        }
        return systemBankAccountDTOs;
	}

	/**
	 * Returns null for an unknown id.
	 */
	@Override
	public SystemBankAccountDTO fetchSystemBankAccount(Long systemBankAccountId) {
		try {
			SystemBankAccount systemBankAccount = (SystemBankAccount) systemBankAccountDAO.findById(systemBankAccountId);
			SystemBankAccountDTO systemBankAccountDTO = null;
			if(systemBankAccount != null){
				systemBankAccountDTO = mapper.map(systemBankAccount, SystemBankAccountDTO.class);
			}
			return systemBankAccountDTO;
		} catch (HibernateException e) {
			throw new MasterdataSystemException("system.db.fetch", "error.service.fetch", systemBankAccountId);
		}
	}

	/**
	 * Requires a branch that exists. Only a ConstraintViolationException is translated, into a
	 * validation exception carrying its message.
	 */
	@Override
	public SystemBankAccountDTO saveSystemBankAccount(SystemBankAccountDTO systemBankAccountDTO) {
		
		try {
			if(systemBankAccountDTO.getBankBranch() == null)
				throw new MasterdataValidationException("validation.input.nullorempty", "branch");
			BankBranch branch = (BankBranch) bankBranchDAO.findById(systemBankAccountDTO.getBankBranch().getId());
			if(branch == null)
				throw new MasterdataValidationException("validation.input.nullorempty", "branch");
			
			List<TradingEntity> tradingEntities = tradingEntityDAO.findAll();
			
			SystemBankAccount systemBankAccount = mapper.map(systemBankAccountDTO, SystemBankAccount.class);
			systemBankAccount.setBankBranch(branch);
			
			// With several trading entities, the party of the first one in findAll order owns the
			// account.
			if(tradingEntities != null && tradingEntities.size() > 0)
				systemBankAccount.setParty(tradingEntities.get(0).getParty());
			
			// The balance is never taken from the DTO: a new account starts with null and an
			// update keeps the stored balance, so balances change only through
			// updateSystemBankAccountBalance and reduceSystemBankBalance.
			Long id = systemBankAccount.getId();
			if (isBlankId(id)) 
			{
				systemBankAccount.setBalance(null);
				systemBankAccount = (SystemBankAccount) systemBankAccountDAO.save(systemBankAccount );
			}
			else
			{
				SystemBankAccount fetchedBankAccount = (SystemBankAccount)systemBankAccountDAO.findById(id);
				systemBankAccount.setBalance( fetchedBankAccount.getBalance() );
				
				systemBankAccount = (SystemBankAccount) systemBankAccountDAO.merge(systemBankAccount );
			}
			
			systemBankAccountDTO = mapper.map(systemBankAccount, SystemBankAccountDTO.class);
		} 
		catch (ConstraintViolationException cve) 
		{
			log.error("Constraint violation", cve);
			throw new MasterdataValidationException(ErrorUtil.getConstraintValidationMessage(cve));
		}
		
		return systemBankAccountDTO;
	}
	
	/**
	 * Sets the balance to the given absolute value rather than adjusting it; the account must
	 * exist.
	 */
	@Override
	public SystemBankAccountDTO updateSystemBankAccountBalance(Long id, Long balance) 
	{
		try 
		{
			SystemBankAccount systemBankAccount = (SystemBankAccount)systemBankAccountDAO.findById(id);
			systemBankAccount.setBalance(balance);
			systemBankAccount = (SystemBankAccount) systemBankAccountDAO.update(systemBankAccount );
			SystemBankAccountDTO systemBankAccountDTO = mapper.map(systemBankAccount, SystemBankAccountDTO.class);
			
			return systemBankAccountDTO;
		}
		catch (HibernateException e) 
		{
			throw new MasterdataSystemException("system.error.saving.entity", "systemBankAccount");
		}
	}

	/**
	 * Uses the first SystemSettings row; an empty table throws system.settings.missing.
	 */
	@Override
	public SystemSettingsDTO fetchSystemSettings() 
	{
		List<SystemSettings> systemSettingsList = systemSettingsDAO.findAll();
		if( systemSettingsList.size() < 1){
			throw new MasterdataSystemException("system.settings.missing");
		}
		SystemSettingsDTO systemSettingsDTO = mapper.map(systemSettingsList.get(0), SystemSettingsDTO.class);
		return systemSettingsDTO;
	}


	/**
	 * Combines country, currency locale and timezone offset from the first settings row with the
	 * client's id and name; the party role must exist and its party must be a Person. An unknown
	 * third party yields -NA-, and the third party name is taken from its identifier, not from its
	 * organisation name.
	 */
	@Override
	public ClientProcessDetailsDTO fetchClientProcessDetails(Long partyRoleId, Long thirdPartyId) 
	{
		PartyRole partyRole = (PartyRole)partyRoleDAO.findById(partyRoleId);
		Person person = (Person)partyRole.getParty();
		
		List<SystemSettings> systemSettingsList = systemSettingsDAO.findAll();
		ThirdParty thirdParty = (ThirdParty)thirdPartyDao.findById(thirdPartyId);
		
		if( systemSettingsList.size() < 1){
			throw new MasterdataSystemException("system.settings.missing");
		}
		
		SystemSettingsDTO systemSettingsDTO = mapper.map(systemSettingsList.get(0), SystemSettingsDTO.class);
		
		ClientProcessDetailsDTO clientProcessDetailsDTO = new ClientProcessDetailsDTO();
		clientProcessDetailsDTO.setCountry( systemSettingsDTO.getCountry() );
		clientProcessDetailsDTO.setCurrencyLocale( systemSettingsDTO.getCurrencyLocale() );
		clientProcessDetailsDTO.setTimezoneOffset( systemSettingsDTO.getTimezoneOffset() );
		clientProcessDetailsDTO.setClientId(person.getId());
		clientProcessDetailsDTO.setClientName(person.getFirstName()+" "+person.getLastName());
		clientProcessDetailsDTO.setThirdPartyName(thirdParty != null ?thirdParty.getThirdPartyIdentifier() : "-NA-");
		return clientProcessDetailsDTO;
	}
	

    /**
     * Subtracts the amount from the stored balance without checking funds (10000 less 2500 leaves
     * 7500) and returns true whenever it completes; isInsufficientSystemBankAccountFunds is the
     * separate check.
     */
    @Override
	public Boolean reduceSystemBankBalance(Long systemBankAccountId, Long totalDisbursementAmount) 
	{
		SystemBankAccount systemBankAccount = (SystemBankAccount) dao.getSystemBankAccountDAO().findById(systemBankAccountId);
		systemBankAccount.setBalance( systemBankAccount.getBalance() - totalDisbursementAmount);
		dao.getSystemBankAccountDAO().merge(systemBankAccount);
		return true;
	}
    
    /**
     * Returns a DTO carrying only the item's process variable key, looked up through the cacheable
     * finder; the item must exist, and a null id throws a validation exception.
     */
    @Override
	public CheckListItemCheckBoxInfoDTO fetchCheckListItemById(Long checkListItemId) 
    {
    	CheckListItemCheckBoxInfoDTO checkListItemCheckBoxInfoDTO = new CheckListItemCheckBoxInfoDTO(); 
    	if( checkListItemId != null )
    	{
    		CheckListItem checkListItem = checkListItemDAO.findByIdCacheable(checkListItemId);
    		
    		if( checkListItem.getProcessVariableKey()!= null )
    			checkListItemCheckBoxInfoDTO.setProcessVariableKey(checkListItem.getProcessVariableKey());
    		return checkListItemCheckBoxInfoDTO;
    	}
    	else
    	{
    		log.debug( "CheckListItemId is null" );
    		throw new MasterdataValidationException("validation.input.nullorempty", "checkListItemId");
    	}
	}
    
    /**
     * The requested DTO class picks the mapping target, and any class other than the three item
     * DTOs leaves the result null; the item is not checked for existence.
     */
    @Override
	public CheckListItemDTO fetchNewCheckListItemById(Long checkListItemId,Class concreateClass) 
    {
    	CheckListItemDTO checkListItemDTO = null; 
    	if( checkListItemId != null )
    	{
    		CheckListItem checkListItem =  (CheckListItem)checkListItemDAO.findById(checkListItemId);
    		
    		if(concreateClass.equals(CheckListItemCheckBoxDTO.class))
    		{
    			checkListItemDTO = (CheckListItemDTO)mapper.map( checkListItem, CheckListItemCheckBoxDTO.class);
    		}
    		else if(concreateClass.equals(CheckListItemCheckBoxInfoDTO.class))
    		{
    			checkListItemDTO = mapper.map( checkListItem, CheckListItemCheckBoxInfoDTO.class);
    		}
    		else if(concreateClass.equals(CheckListItemDocumentDTO.class))
    		{
    			checkListItemDTO = mapper.map( checkListItem, CheckListItemDocumentDTO.class);
    		}
    		return checkListItemDTO;
    	}
    	else
    	{
    		log.debug( "Passed CheckListItemId is null" );
    		throw new MasterdataValidationException("validation.input.nullorempty", "checkListItemId");
    	}
	}

    
    /**
     * Returns true when the balance is null, zero or negative, or below the amount. A balance of
     * 500 with an amount of 500 gives false and an amount of 501 gives true, while a balance of 0
     * is insufficient even for an amount of 0.
     */
    @Override
    public Boolean isInsufficientSystemBankAccountFunds(Long amount, Long systemBankAccountId) 
    {
        Boolean flag = Boolean.FALSE;
        SystemBankAccount systemBankAccount = (SystemBankAccount) dao.getSystemBankAccountDAO().findById(systemBankAccountId);
        
        if(systemBankAccount == null){
            throw new MasterdataSystemException("system.db.fetch", "error.No_System_Bank_ Account_Found", systemBankAccountId);
        }
         
        Long systemBankAccountBalance = systemBankAccount.getBalance();
        if(systemBankAccountBalance == null || systemBankAccountBalance <= 0 || systemBankAccountBalance < amount)
        {
            flag = Boolean.TRUE;
        }
        return flag;
    }

    
    /**
     * Sets the same process variable key as saveCheckList for the three audit definition ids and
     * stamps the current user and time; an Authentication must be present.
     */
    private CheckListItemCheckBoxInfoDTO populateCheckListItemCheckBoxInfoDTO(CheckListItemCheckBoxInfoDTO checkListItemCheckBoxInfoDTO, CheckListItemDefinition checkListItemDefinition) 
    {
    	Authentication authentication = 
                SecurityContextHolder.getContext().getAuthentication();
    	
        if( checkListItemDefinition.getId().equals(MasterDataConstants.AUDIT_DOCUMENT_KEY) )
        	checkListItemCheckBoxInfoDTO.setProcessVariableKey("auditDocumentOK");
            else if(checkListItemDefinition.getId().equals(MasterDataConstants.AUDIT_REFERENCE_KEY))
            	checkListItemCheckBoxInfoDTO.setProcessVariableKey("auditReferenceOK");
            else if(checkListItemDefinition.getId().equals(MasterDataConstants.AUDIT_LOAN_ANALYSIS_KEY))
            	checkListItemCheckBoxInfoDTO.setProcessVariableKey("auditLoanOK");
       
        checkListItemCheckBoxInfoDTO.setUsername(authentication.getName());
        checkListItemCheckBoxInfoDTO.setDateUpdated(new DateTime());
        
        return checkListItemCheckBoxInfoDTO;
	}

	/**
	 * Disables the item by id instead of deleting its row.
	 */
	@Override
	public void deleteCheckListItem(Long checkListItemId) 
	{
		validationUtil.ensureNotNullAndNotEmpty(checkListItemId, "checkListItemId");
        CheckListItemDAO checkListItemDAO = dao.getCheckListItemDAO();
        try {
        	checkListItemDAO.setEnabled(checkListItemId, false);
        } 
        catch (HibernateException e) 
        {
            throw new MasterdataSystemException(e, "system.db.delete", "checkListItemId", checkListItemId );
        }
	}
}
