/*
 * Serves the master-data lookup lists and keeps the generic lookup-index values up to date. The
 * many single-list fetches go through the fetchLookups helper, which maps all rows from a
 * type-specific DAO into DTOs. Hierarchies such as countries with regions, cities with suburbs and
 * recovery categories with reasons are mapped more explicitly. The lookup-index methods first load
 * a LookupIndex by id. That index names an entity class by its fully qualified name, which is then
 * queried, created by reflection, or enabled and disabled through the current Hibernate session.
 * Every public method runs inside the masterdata transaction declared on the class, and each
 * relies on the inherited dao and mapper.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.dto.AbstractLookupDTO;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.GenericMasterdataDAO;
import com.evlelia.flexifin.masterdata.dao.LookUpIndexDAO;
import com.evlelia.flexifin.masterdata.domain.application.RecoveryReason;
import com.evlelia.flexifin.masterdata.domain.application.RecoveryReasonCategory;
import com.evlelia.flexifin.masterdata.domain.core.City;
import com.evlelia.flexifin.masterdata.domain.core.Country;
import com.evlelia.flexifin.masterdata.domain.core.LookupIndex;
import com.evlelia.flexifin.masterdata.domain.core.Region;
import com.evlelia.flexifin.masterdata.domain.core.Suburb;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.AddressTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AgentTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CheckListItemReasonCodeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CityDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientReferenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CommissionPaymentScheduleTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CommissionTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ConfirmationDetailTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ContactRoleDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CountryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CreditBureauStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DisbursementTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EducationLevelDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.GenderDTO;
import com.evlelia.flexifin.masterdata.shared.dto.IdTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.IndustryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.JobPositionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.MaritalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OccupationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.OccupationStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayableTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayslipLineItemTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonCategoryDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RecoveryResultsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RegionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ResidenceTypeDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ResidentStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SuburbDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TitleDTO;
import com.evlelia.flexifin.masterdata.shared.service.LookupService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.classic.Session;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Master data lookup retrieval and maintenance methods.
 *
 */
@Transactional("masterdataTransactionManager")
public class LookupServiceImpl extends ServiceImplBase implements LookupService {
	/**
	 * Named after the runtime class. It is used only for debug tracing in the lookup-index
	 * methods.
	 */
	private Logger log = LoggerFactory.getLogger(this.getClass().getName());
	
    /**
     * Injected by bean name, apart from the DAOLookup. fetchLookUpIndex, populateLookupIndexValues
     * and createLookUpValue load through this field, and every session lookup goes through it.
     * fetchLookUpValue, setLookUpStatus and fetchLookUpValues load their LookupIndex through
     * dao.getLookUpIndexDAO() instead.
     */
    @Qualifier("lookUpIndexDAO")
    @Autowired
	LookUpIndexDAO lookUpIndexDAO;
	
	/**
	 * Both collaborators go straight to the base class, whose dao and mapper fields the methods
	 * below use.
	 */
	public LookupServiceImpl(DAOLookup daoLookup, FlexifinMapper mapper) {
		super(daoLookup, mapper);
	}

	/**
	 * Retrieves the list of all available Genders.
	 */
	@Override
	public List<GenderDTO> fetchGenderLookup() {
		// Each single-list method below has this shape: a type-specific DAO and the matching DTO
		// class are passed to fetchLookups.
		return fetchLookups(dao.getGenderDAO(), GenderDTO.class);
	}

	/**
	 * Retrieves the list of all available Titles.
	 */
	@Override
	public List<TitleDTO> fetchTitleLookup() {
		return fetchLookups(dao.getTitleDAO(), TitleDTO.class);
	}
	
	/**
	 * Retrieves the list of all available AddressTypes.
	 */
	@Override
	public List<AddressTypeDTO> fetchAddressTypeLookup() {
		return fetchLookups(dao.getAddressTypeDAO(), AddressTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available ContactNumberTypes.
	 */
	@Override
	public List<ContactNumberTypeDTO> fetchContactNumberTypeLookup() {
		return fetchLookups(dao.getContactNumberTypeDAO(), ContactNumberTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available MaritalStatuses.
	 */
	@Override
	public List<MaritalStatusDTO> fetchMaritalStatusLookup() {
		return fetchLookups(dao.getMaritalStatusDAO(), MaritalStatusDTO.class);
	}
	
	/**
	 * Retrieves the list of all available BankAccountTypes.
	 */
	@Override
	public List<BankAccountTypeDTO> fetchBankAccountTypeLookup() {
		return fetchLookups(dao.getBankAccountTypeDAO(), BankAccountTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Countries.
	 */
	@Override
	public List<CountryDTO> fetchCountryLookup() {
		// Uses the country DAO's own query rather than findAll. A HibernateException from it is
		// not turned into a MasterdataSystemException here, unlike in fetchLookups.
		List<Country> countries = dao.getCountryDAO().fetchCountries();
		return MapUtils.mapList(countries, CountryDTO.class, mapper);
	}
	
	/**
	 * Retrieves the list of all available Countries and associated Regions.
	 **/
	@Override
	public List<CountryDTO> fetchCountryWithRegionLookup() {
		// Nothing here copies regions explicitly, so whether each CountryDTO carries regions
		// depends on what getCountriesWithRegions loads and how the mapper treats the collection.
		return MapUtils.mapList(dao.getCountryDAO().getCountriesWithRegions(), CountryDTO.class, mapper); 
	}
	
	/**
	 * Retrieves the list of all available Regions.
	 */
	@Override
	public List<RegionDTO> fetchRegionLookup() {
		return fetchLookups(dao.getRegionDAO(), RegionDTO.class);
	}
	
	/**
	 * Retrieves the list of all available AgentTypes
	 */
	@Override
	public List<AgentTypeDTO> fetchAgentTypeLookup() {
		return fetchLookups(dao.getAgentTypeDAO(), AgentTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Contact Roles
	 */
	@Override
	public List<ContactRoleDTO> fetchContactRoleLookup() {
		return fetchLookups(dao.getContactRoleDAO(), ContactRoleDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Commission payment schedule types
	 */
	@Override
	public List<CommissionPaymentScheduleTypeDTO> fetchCommissionPaymentScheduleTypeLookup() {
		return fetchLookups(dao.getCommissionPaymentScheduleTypeDAO(), CommissionPaymentScheduleTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Payslip line item types
	 */
	@Override
	public List<PayslipLineItemTypeDTO> fetchPayslipLineItemTypeLookup() {
		return fetchLookups(dao.getPayslipLineItemTypeDAO(), PayslipLineItemTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Industries
	 */
	@Override
	public List<IndustryDTO> fetchIndustryLookup() {
		return fetchLookups(dao.getIndustryDAO(), IndustryDTO.class);
	}
	
	/**
	 * Retrieves the list of all available CommissionTypes
	 */
	@Override
	public List<CommissionTypeDTO> fetchCommissionTypeLookup() {
		return fetchLookups(dao.getCommissionTypeDAO(), CommissionTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available BankTypes
	 */
	@Override
	public List<BankTypeDTO> fetchBankTypeLookup() {
		return fetchLookups(dao.getBankTypeDAO(), BankTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Disbursement Types
	 */
	@Override
	public List<DisbursementTypeDTO> fetchDisbursementTypeLookup() {
		return fetchLookups(dao.getDisbursementTypeDAO(), DisbursementTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available ClientReferenceTypes
	 */
	@Override
	public List<ClientReferenceTypeDTO> fetchClientReferenceTypeLookup() {
		return fetchLookups(dao.getClientReferenceTypeDAO(), ClientReferenceTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available RecoveryReasons
	 */
	@Override
	public List<RecoveryReasonDTO> fetchRecoveryReasonLookup() {
		return fetchLookups(dao.getRecoveryReasonDAO(), RecoveryReasonDTO.class);
	}
	
	/**
	 * Retrieves the list of all available RecoveryResults
	 */
	@Override
	public List<RecoveryResultsDTO> fetchRecoveryResultsLookup() {
		return fetchLookups(dao.getRecoveryResultsDAO(), RecoveryResultsDTO.class);
	}
	
	/**
	 * Retrieves the list of all available ApplicationApprovalStatu's
	 */
	@Override
	public List<ApplicationApprovalStatusDTO> fetchApplicationApprovalStatus() {
		return fetchLookups(dao.getApplicationApprovalStatusDAO(), ApplicationApprovalStatusDTO.class);
	}
	
	/**
	 * Retrieves the list of all available ApplicationStatusReasons
	 */
	@Override
	public List<ApplicationStatusReasonDTO> fetchApplicationStatusReasonLookup() {
		return fetchLookups(dao.getApplicationStatusReasonDAO(), ApplicationStatusReasonDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Employer ApplicationStatusReasons
	 */
	@Override
	public List<EmployerApplicationStatusReasonDTO> fetchEmployerApplicationStatusReasonLookup() {
		return fetchLookups(dao.getEmployerApplicationStatusReasonDAO(), EmployerApplicationStatusReasonDTO.class);
	}
	
	/**
	 * Retrieves the list of all available EducationLevels
	 */
	@Override
	public List<EducationLevelDTO> fetchEducationLevelLookup() {
		return fetchLookups(dao.getEducationLevelDAO(), EducationLevelDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Occupations
	 */
	@Override
	public List<OccupationDTO> fetchOccupationLookup() {
		return fetchLookups(dao.getOccupationDAO(), OccupationDTO.class);
	}
	
	/**
	 * Retrieves the list of all available OccupationStatuses
	 */
	@Override
	public List<OccupationStatusDTO> fetchOccupationStatusLookup() {
		return fetchLookups(dao.getOccupationStatusDAO(), OccupationStatusDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Cities
	 */
	@Override
	public List<CityDTO> fetchCityLookup() {
		return fetchLookups(dao.getCityDAO(), CityDTO.class);
	}
	
	/**
	 * Retrieves list of all available Cities along with respective list of Suburbs for each City.
	 * 
	 * @return CityDTO with 1 to many mappings (SuburbDTO).
	 */
	@Override
	public List<CityDTO> fetchCityWithSuburbs() {
		// Each city from this query is mapped in two steps: first the city itself, then its
		// suburbs.
		List<City> cities = dao.getCityDAO().getCityWithSuburbs();
		List<CityDTO> cityDTOs = new ArrayList<CityDTO>();
		for (City c : cities) {
			CityDTO cityDTO = mapper.map(c, CityDTO.class);
			// The suburbs are mapped on their own and then set, so the DTO's suburb list is what
			// this mapping yields, replacing anything the city mapping put there.
			List<SuburbDTO> suburbDTOs = MapUtils.mapList(c.getSuburbs(), SuburbDTO.class, mapper);
			cityDTO.setSuburbs(suburbDTOs);
			cityDTOs.add(cityDTO);
		}
		return cityDTOs;
	}
	
	/**
	 * Retrieves the list of all available IDTypes
	 */
	@Override
	public List<IdTypeDTO> fetchIdTypeLookup() {
		return fetchLookups(dao.getIdTypeDAO(), IdTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Suburbs
	 */
	@Override
	public List<SuburbDTO> fetchSuburbLookup() {
		return fetchLookups(dao.getSuburbDAO(), SuburbDTO.class);
	}
	
	/**
	 * Retrieves the list of all available ResidenceTypes
	 */
	@Override
	public List<ResidenceTypeDTO> fetchResidenceTypeLookup() {
		return fetchLookups(dao.getResidenceTypeDAO(), ResidenceTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available ResidentStatuses
	 */
	@Override
	public List<ResidentStatusDTO> fetchResidentStatusLookup() {
		return fetchLookups(dao.getResidentStatusDAO(), ResidentStatusDTO.class);
	}
	
	/**
	 * Retrieves the list of all available JobPositions
	 */
	@Override
	public List<JobPositionDTO> fetchJobPositionLookup() {
		return fetchLookups(dao.getJobPositionDAO(), JobPositionDTO.class);
	}
	
	/**
	 * Retrieves the list of all available CheckListItem Reason Codes
	 */
	@Override
	public List<CheckListItemReasonCodeDTO> fetchCheckListItemReasonCodeLookup() {
		return fetchLookups(dao.getCheckListItemReasonCodeDAO(), CheckListItemReasonCodeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Payable Types
	 */
	@Override
	public List<PayableTypeDTO> fetchPayableTypeLookup() {
		return fetchLookups(dao.getPayableTypeDAO(), PayableTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available employer types
	 */
	@Override
	public List<EmployerTypeDTO> fetchEmployerTypeLookup() {
		return fetchLookups(dao.getEmployerTypeDAO(), EmployerTypeDTO.class);
	}
	
	/**
	 * Retrieves the list of all available CreditBureau statuses
	 */
	@Override
	public List<CreditBureauStatusDTO> fetchCreditBureauStatusLookup() {
		return fetchLookups(dao.getCreditBureauStatusDAO(), CreditBureauStatusDTO.class);
	}
	
	/**
	 * Retrieves the list of all available Recovery Reason Categories with their Recovery Reasons
	 */
	@Override
	public List<RecoveryReasonCategoryDTO> fetchRecoveryReasonCategories() {
		// findAll may give null; the check below turns that into an empty result rather than an
		// error.
		List<RecoveryReasonCategory> recoveryReasonCategories = dao.getRecoveryReasonCategoryDAO().findAll();
		List<RecoveryReasonCategoryDTO> recoveryReasonCategoryDTOs = new ArrayList<RecoveryReasonCategoryDTO>();
		if(recoveryReasonCategories!=null) {
			for(RecoveryReasonCategory rrc:recoveryReasonCategories) {
				RecoveryReasonCategoryDTO recoveryReasonCategoryDTO = mapper.map(rrc, RecoveryReasonCategoryDTO.class);
				Set<RecoveryReason> recoveryReasons = rrc.getRecoveryReasons();
				// Only a non-empty set is mapped and set. A category with no reasons keeps
				// whatever recoveryReasons value the mapper gave its DTO.
				if(!recoveryReasons.isEmpty()) {
					List<RecoveryReasonDTO> recoveryReasonDTOs = MapUtils.mapList(recoveryReasons, RecoveryReasonDTO.class, mapper);
					recoveryReasonCategoryDTO.setRecoveryReasons(recoveryReasonDTOs);
				}
				recoveryReasonCategoryDTOs.add(recoveryReasonCategoryDTO);
			}
		}
		return recoveryReasonCategoryDTOs;
		
	}
	
	/**
	 * Retrieves the list of all available ConfirmationDetailType.
	 */
	@Override
	public List<ConfirmationDetailTypeDTO> fetchConfirmationDetailTypeLookup() {
		return fetchLookups(dao.getConfirmationDetailTypeDAO(), ConfirmationDetailTypeDTO.class);
	}


	/**
	 * Returns the top-level indexes, each with its direct children mapped into a set. Only that
	 * first level is set explicitly, and no lookup values are loaded, unlike fetchLookUpIndex.
	 */
	@Override
	public List<LookupIndexDTO> fetchRootLookUpIndex() {
		log.debug(" Inside fetchRootLookUpIndex method -- Start");
		List<LookupIndex> lookupIndexes = dao.getLookUpIndexDAO().fetchRootLookUpIndex();
		List<LookupIndexDTO> lookupIndexDTOs = new ArrayList<LookupIndexDTO>();
		for(LookupIndex lookupIndex:lookupIndexes) {
			LookupIndexDTO lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);
			Set<LookupIndexDTO> subLookupIndexDTOs = MapUtils.mapToSet(lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class, mapper);
			lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
			lookupIndexDTOs.add(lookupIndexDTO);
		}
		
		log.debug(" Inside fetchRootLookUpIndex method -- End");
		return lookupIndexDTOs;
	}

	/**
	 * Returns null when no index has the given id. A found index gets its direct children and then
	 * its values, with parentLookUpValue passed on to the value query.
	 */
	@Override
	public LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId,
			Long parentLookUpValue) {
        
		log.debug(" Inside fetchLookupIndex method -- Start");
		log.debug(" Inside fetchLookupIndex method -- lookUpIndexId "+lookUpIndexId+" parentLookUpValue "+parentLookUpValue);
		LookupIndex lookupIndex = (LookupIndex) lookUpIndexDAO.findById(lookUpIndexId);
		LookupIndexDTO lookupIndexDTO = null;
		if(lookupIndex!=null) {
				lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);
				Set<LookupIndexDTO> subLookupIndexDTOs = MapUtils.mapToSet(lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class, mapper);
				lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
                // This must come after mapping, because the values are fetched using the entity
                // class name and parent property name read from the DTO, not from the entity.
                populateLookupIndexValues(lookupIndexDTO, parentLookUpValue);
		}
		log.debug(" Inside fetchLookupIndex method -- End");
		return lookupIndexDTO;
	}
	
	/**
	 * Copies only the five fields every lookup entity shares, so subtype properties such as a
	 * parent reference are not carried over. Each index-value method uses it, so they all return
	 * the same shape.
	 */
	private LookupValueDTO mapAbstractLookupEntityToLookupValueDTO(AbstractLookupEntity lookupEntity) {
		LookupValueDTO dto = new LookupValueDTO();
		dto.setId(lookupEntity.getId());
		dto.setName(lookupEntity.getName());
		dto.setModifiedBy(lookupEntity.getModifiedBy());
		dto.setVersion(lookupEntity.getVersion());
		dto.setEnabled(lookupEntity.isEnabled());
		return dto;
	}
	
	/**
	 * The DTO must already hold the entity class name and parentPropertyName, since the value
	 * query is built from them.
	 */
	private void populateLookupIndexValues(LookupIndexDTO lookupIndexDTO, Long parentLookUpValue) {
		
		log.debug(" Inside populateLookupIndexValues method -- Start");
		log.debug(" Inside populateLookupIndexValues method -- lookupIndexDTO.getLookupEntity "+lookupIndexDTO.getLookupEntity()+" lookupIndexDTO.getParentLookupIndex() "+lookupIndexDTO.getParentLookupIndex());
		// Passes the parent value and true as the last flag; fetchLookUpValues calls the same DAO
		// method with null filters and false.
		List lookUpValueEnts = lookUpIndexDAO.fetchListLookUpValue(lookupIndexDTO.getLookupEntity(), parentLookUpValue, lookupIndexDTO.parentPropertyName,true);
		List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
		// Each row is cast to AbstractLookupEntity; a row of any other type fails with
		// ClassCastException.
		for(Object ent : lookUpValueEnts) {
			lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) ent));
		}
		lookupIndexDTO.setValues(lookupValueDTOs);
		log.debug(" Inside populateLookupIndexValues method -- End");
		
	}
	/**
	 * Creates the particular lookup value
	 */
	@Override
	public LookupValueDTO createLookUpValue(Long lookUpIndexId, Long parentLookUpValue, String newLookupValue){
        log.debug(" Inside createLookUpValue method -- Start");
		log.debug(" Inside fetchRootLookUpIndexById method -- lookUpIndexId "+lookUpIndexId+" parentLookUpValue "+parentLookUpValue);
		// Declared outside the try so the catch can name the entity class in its error. It stays
		// null if resolving the class fails.
		Class entityName = null;
		// Loaded before the try. If no index has this id, the getLookupEntity call inside the try
		// throws a NullPointerException, which is wrapped like any other failure.
		LookupIndex lookupIndex = (LookupIndex) lookUpIndexDAO.findById(lookUpIndexId);
		// This is the session bound to the class-level transaction. The new entity is saved into
		// it and so is written when that transaction commits.
		Session session = lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		try {
			// The index holds a fully qualified class name. The class needs a no-argument
			// constructor for newInstance, and its Hibernate metadata supplies the parent property
			// type below.
			entityName = Class.forName(lookupIndex.getLookupEntity());
			ClassMetadata entityMetadata = lookUpIndexDAO.getSessionFactory().getClassMetadata(entityName);
			
			Object lookupEntity = entityName.newInstance();
			//When the entity directly extends AbstractLookupEntity, the Field "name" is set on AbstractLookupEntity.
			if(lookupEntity.getClass().getSuperclass().equals(AbstractLookupEntity.class)) {
				
				// getDeclaredField does not search superclasses. So when the entity extends
				// AbstractLookupEntity directly, the name field is taken from that superclass.
				// Otherwise name must be declared on the entity class itself, or
				// NoSuchFieldException ends in the create error.
				Field nameField = entityName.getSuperclass().getDeclaredField("name");
				nameField.setAccessible(true);
				nameField.set(lookupEntity, newLookupValue);
				
			} else {	
				
				Field nameField = entityName.getDeclaredField("name");
				nameField.setAccessible(true);
				nameField.set(lookupEntity, newLookupValue);
				
			}
			
			//If there is parentLookUpValue
			if(parentLookUpValue!=null) {
                //Check if LookUp Index Object has a ParentPropertyName else throw errors
				if(lookupIndex.getParentPropertyName()==null || lookupIndex.getParentPropertyName().isEmpty()) {
					// A parent value can only be stored when the index names the property that
					// holds it. The error carries the index id, the lookup name, the parent index
					// id (or null) and the property name.
					throw new MasterdataSystemException("system.db.invalidLookupIndex",lookupIndex.getId(),lookupIndex.getLookupName(), lookupIndex.getParentLookupIndex() == null ? null : lookupIndex.getParentLookupIndex().getId(), lookupIndex.getParentPropertyName() );
				}
                // Looked up in the entity's Hibernate class metadata, so the name has to be a
                // mapped property of that entity.
                Type parentType = entityMetadata.getPropertyType(lookupIndex.getParentPropertyName());
                // check that the parent property is known to the entity metadata else throw error
                if(parentType==null) {
                	throw new MasterdataSystemException("system.db.invalidLookupIndex",lookupIndex.getId(),lookupIndex.getLookupName(), lookupIndex.getParentLookupIndex() == null ? null : lookupIndex.getParentLookupIndex().getId(), lookupIndex.getParentPropertyName() );
                }
                // Create an object of the parent class from metadata and set the parent property in the Object.
                
                Class parentClass=parentType.getReturnedClass();
				Object parentInstance = parentClass.newInstance();
				// The parent's Java class comes from the property type, and its simple name is
				// used as the HQL entity name. The first row whose id equals parentLookUpValue
				// becomes the parent. If there is no such row, get(0) throws and the call fails
				// with the create error.
				parentInstance =session.createQuery("select obj from "+parentClass.getSimpleName()+" obj where obj.id="+parentLookUpValue).list().get(0);
				
				// Like the name field in the non-direct branch, the parent field is looked up on
				// the entity class itself and not on its superclasses.
				Field parentField = entityName.getDeclaredField(lookupIndex.getParentPropertyName());
				parentField.setAccessible(true);
				parentField.set(lookupEntity, parentInstance);
				
				
			}
			
			//Set version to 0
			((AbstractEntity )lookupEntity ).setVersion(0);
			// The entity is saved with version 0, its name and the optional parent. All other
			// fields keep the values the no-argument constructor gave them.
			session.saveOrUpdate(lookupEntity);
			log.debug(" Inside createLookUpValue method -- End");
			return mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity )lookupEntity);
		} catch (Exception e) {
			// Any exception from the try is rewrapped here under system.db.create with the entity
			// class, which may be null. That includes the invalidLookupIndex errors thrown above.
			throw new MasterdataSystemException(e, "system.db.create", entityName);
		}
		
	}
	/**
	 * Returns the value with the given id for the index's entity class, or null when the query
	 * finds nothing. If several rows come back, only the first is used.
	 */
	@Override
	public LookupValueDTO fetchLookUpValue(Long lookUpIndexId,
			Long lookUpValueId) {
		LookupIndex lookupIndex = (LookupIndex) dao.getLookUpIndexDAO().findById(lookUpIndexId);
		LookupValueDTO lookupValueDTO = null;
		lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		try {
			List lookUpObjectList = lookUpIndexDAO.fetchLookUpValue(lookupIndex.getLookupEntity(), lookUpValueId);
			
			if(lookUpObjectList==null || lookUpObjectList.size()<1) {
				log.debug(" Inside setLookUpStatus method -- List is null or Empty");
			} else {
				Object obj = lookUpObjectList.get(0);
				lookupValueDTO =  mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity )obj);
			}	
			return lookupValueDTO;

		} catch(Exception e) {
            log.debug(" Inside setLookUpStatus method -- Exception"+e.getMessage());
			// Query and cast failures are wrapped with the entity class name taken from the index.
			throw new MasterdataSystemException(e, "system.db.create", lookupIndex.getLookupEntity());
		}
	}
	
	/**
	 * Sets the enabled flag on one value and saves it in the transaction's session. Returns the
	 * updated DTO, or null when no row matches, in which case nothing is written.
	 */
	@Override
	public LookupValueDTO setLookUpStatus(Long lookUpIndexId,
			Long lookUpValueId, Boolean isEnabled) {
		LookupIndex lookupIndex = (LookupIndex) dao.getLookUpIndexDAO().findById(lookUpIndexId);
		LookupValueDTO lookupValueDTO = null;
		Session	session = lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		try {
			List lookUpObjectList = lookUpIndexDAO.fetchLookUpValue(lookupIndex.getLookupEntity(), lookUpValueId);
			
			if(lookUpObjectList==null || lookUpObjectList.size()<1) {
				log.debug(" Inside setLookUpStatus method -- List is null or Empty");
			} else {
				Object obj = lookUpObjectList.get(0);
				((AbstractLookupEntity )obj).setEnabled(isEnabled);
				// The entity came from a query in this transaction. Because saveOrUpdate is called
				// on it before mapping, the returned DTO shows the new flag.
				session.saveOrUpdate(obj);
				lookupValueDTO =  mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity )obj);
			}	
			return lookupValueDTO;

		} catch(Exception e) {
            log.debug(" Inside setLookUpStatus method -- Exception"+e.getMessage());
			// Failures are reported under system.db.create with the entity class name, the same
			// key used on the create path.
			throw new MasterdataSystemException(e, "system.db.create", lookupIndex.getLookupEntity());
		}
	}

	/**
	 * Retrieves the list of available lookup values for a particular Lookup Index
	 */
	@Override
	public List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId) {
		// Returns only the values, not the index, with no parent filter. This call is not inside a
		// try, so an unknown index id fails with an unwrapped NullPointerException.
		log.debug(" Inside fetchLookUpValues method -- Start");
		log.debug(" Inside fetchLookUpValues method -- lookUpIndexId "+lookUpIndexId);
		LookupIndex  lookupIndex = (LookupIndex) dao.getLookUpIndexDAO().findById(lookUpIndexId);
        List lookupEntities =   dao.getLookUpIndexDAO().fetchListLookUpValue( lookupIndex.getLookupEntity(), null,null,false);
        List<LookupValueDTO> lookupValueDTOs  = new ArrayList<LookupValueDTO>();
        for(Object ent : lookupEntities) {
        	lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity ) ent));
        }
        log.debug(" Inside fetchLookUpValues method -- End");
        return lookupValueDTOs;
	}
	
	
	/**
	 * Generic helper behind the single-list fetches; its dao parameter shadows the inherited
	 * field. ENT is inferred from the assignment, so the findAll list is used unchecked. Only a
	 * HibernateException is translated, into a staticdatanotfound error named by the DTO's simple
	 * name, for example GenderDTO. Other runtime exceptions pass through unchanged.
	 */
	private <ENT extends AbstractLookupEntity, DTO extends AbstractLookupDTO, DAO extends GenericMasterdataDAO> List<DTO> fetchLookups(
			DAO dao, Class<DTO> dtoClass) {
		try {
			List<ENT> lookups = dao.findAll();
			return MapUtils.mapList(lookups, dtoClass, mapper);
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.staticdatanotfound", dtoClass.getSimpleName());
		}
	}

	/**
	 * batchStartNumber goes straight to the DAO, which sets the batch size and order. Unlike
	 * fetchCityWithSuburbs, suburbs are not mapped explicitly here, so they appear only as far as
	 * the mapper carries them.
	 */
	@Override
	public List<CityDTO> fetchCityWithSuburbsInBatch(Integer batchStartNumber) {
		List<City> cities = dao.getCityDAO().fetchCityWithSuburbsInBatch(batchStartNumber);
		return MapUtils.mapList(cities, CityDTO.class, mapper);
	}

	/**
	 * Same batching as above, using a city query that, unlike its neighbour, is not named for
	 * suburbs.
	 */
	@Override
	public List<CityDTO> fetchCityInBatch(Integer batchStartNumber) {
		List<City> cities = dao.getCityDAO().fetchCityInBatch(batchStartNumber);
		return MapUtils.mapList(cities, CityDTO.class, mapper);
	}
	
	
	/**
	 * Regions of one country for the batch that starts at batchStartNumber. Both arguments are
	 * passed to the DAO unchanged.
	 */
	@Override
	public List<RegionDTO> fetchRegionsByCountryInBatch(Long countryId, Integer batchStartNumber){
		List<Region> regions = dao.getRegionDAO().fetchRegionsByCountryInBatch(countryId, batchStartNumber);
		return MapUtils.mapList(regions, RegionDTO.class, mapper);
	}

	/**
	 * Cities of one region, batched in the same way as the region query.
	 */
	@Override
	public List<CityDTO> fetchCitiesByRegionInBatch(Long regionId, Integer batchStartNumber) {
		List<City> cities = dao.getCityDAO().fetchCitiesByRegionInBatch(regionId, batchStartNumber);
		return MapUtils.mapList(cities, CityDTO.class, mapper);
	}

	/**
	 * Suburbs of one city, batched in the same way; each row is mapped by the mapper alone.
	 */
	@Override
	public List<SuburbDTO> fetchSuburbsByCityInBatch(Long cityId, Integer batchStartNumber) {
		List<Suburb> suburbs = dao.getSuburbDAO().fetchSuburbsByCityInBatch(cityId, batchStartNumber);
		return MapUtils.mapList(suburbs, SuburbDTO.class, mapper);
	}

}
