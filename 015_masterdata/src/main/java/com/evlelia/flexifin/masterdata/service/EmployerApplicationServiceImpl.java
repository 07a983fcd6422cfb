/*
 * Loads, saves and updates employer applications and keeps the supporting-document check lists of
 * their deduction configuration in step, converting between entities and DTOs through the
 * inherited mapper. Reads build an application DTO and then fill in its employer, its deduction
 * arrangement and the deducting trading entity, either as bare ids or as fully loaded objects. The
 * setters reload the full DTO, swap one reference for an id-only DTO and write through
 * saveEmployerApplication, which copies nested ids onto the entity's flat id fields. The
 * check-list methods either merge employer check-list definitions into the configuration or
 * replace its lists wholesale from DTOs. Each public method runs in a transaction on the
 * masterdata transaction manager.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.dao.CheckListDefinitionDAO;
import com.evlelia.flexifin.masterdata.dao.DAOLookup;
import com.evlelia.flexifin.masterdata.dao.DeductionArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.DeductionConfigurationDAO;
import com.evlelia.flexifin.masterdata.dao.DeductionConfigurationSupportingCheckListDAO;
import com.evlelia.flexifin.masterdata.dao.EmployerApplicationDAO;
import com.evlelia.flexifin.masterdata.dao.EmployerDeductionCodeDAO;
import com.evlelia.flexifin.masterdata.domain.CheckListDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItemDefinition;
import com.evlelia.flexifin.masterdata.domain.CheckListItemDocumentDefinition;
import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.DeductionConfiguration;
import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingCheckList;
import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingDocument;
import com.evlelia.flexifin.masterdata.domain.application.EmployerApplication;
import com.evlelia.flexifin.masterdata.domain.application.EmployerApplicationStatusReason;
import com.evlelia.flexifin.masterdata.domain.application.LoanApplication;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.TradingEntity;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.exception.MasterdataValidationException;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingCheckListDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionConfigurationSupportingDocumentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.enums.EmployerApplicationApprovalStatusEnum;
import com.evlelia.flexifin.masterdata.shared.service.EmployerApplicationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of
 * {@link com.evlelia.flexifin.masterdata.shared.service.EmployerApplicationService}
 */
@Transactional("masterdataTransactionManager")
public class EmployerApplicationServiceImpl extends ServiceImplBase implements
		EmployerApplicationService {

	/** Logger */
	private Logger log = LoggerFactory.getLogger(getClass().getName());

	/**
	 * The base class keeps daoLookup and mapper, and every method below reaches its DAOs through
	 * the inherited dao field and converts through mapper.
	 */
	public EmployerApplicationServiceImpl(DAOLookup daoLookup,
			FlexifinMapper mapper) {
		super(daoLookup, mapper);
	}

	/**
	 * Returns null when the DAO finds no relationship for the application; otherwise it returns
	 * the mapped DTO, so callers must check for null.
	 */
	public DeductionArrangementDTO fetchDeductionArrangementRelationshipForEmployerApplication(
			long employerApplicationId) {
		DeductionArrangementRelationshipDAO darDAO = dao
				.getDeductionArrangementRelationshipDAO();
		DeductionArrangementRelationship dar = darDAO
				.fetchDeductionArrangementRelationshipForEmployerApplication(employerApplicationId);
			
		DeductionArrangementDTO darDTO = null;
		
		if (dar != null) {
			darDTO = mapper.map(dar, DeductionArrangementDTO.class);
		}
		
		return darDTO;
			
	}

	/**
	 * Returns null when no application has this id. When sparse is true, the employer and
	 * arrangement DTOs carry only their ids. Otherwise they are fully loaded, and the employer
	 * also gets the trading entity found through the arrangement's partyRoleFrom. The placeholder
	 * DTOs set first mean a found application always has non-null employer, trading-entity and
	 * arrangement objects, even when its ids are blank.
	 */
	public EmployerApplicationDTO fetchEmployerApplication(
			long employerApplicationId, boolean sparse) {
		EmployerApplicationDAO employerApplicationDAO = dao
				.getEmployerApplicationDAO();
		EmployerApplication employerApplication = employerApplicationDAO
				.findById(employerApplicationId);
		EmployerApplicationDTO employerApplicationDTO = null;
		
		if (employerApplication != null) {
			employerApplicationDTO = mapper.map(employerApplication,
					EmployerApplicationDTO.class);
			// Start with empty employer, trading entity and arrangement
			employerApplicationDTO.setEmployer(new EmployerDTO());
			employerApplicationDTO.getEmployer().setDeductingTradingEntity(new TradingEntityDTO());
			employerApplicationDTO.setDeductionArrangementRelationship(new DeductionArrangementDTO());
			// Set Employer if not blank
			if (!isBlankId(employerApplication.getEmployerId())) {

				if (sparse) {
					employerApplicationDTO.getEmployer().setId(
							employerApplication.getEmployerId());
				} else {
					Employer employer = (Employer) dao
							.getEmployerDAO()
							.findById(employerApplication.getEmployerId());
					// The full lookup replaces the placeholder employer DTO, and with it the
					// placeholder deducting trading entity. The arrangement branch below sets the
					// trading entity again only when the application has an arrangement id.
					employerApplicationDTO.setEmployer(mapper.map(employer,
							EmployerDTO.class));
				}
			}

			if (!isBlankId(employerApplication
					.getDeductionArrangementRelationshipId())) {
				if (sparse) {
					employerApplicationDTO.getDeductionArrangementRelationship().setId(employerApplication
							.getDeductionArrangementRelationshipId());
				} else {
					DeductionArrangementRelationship deductionArrangement = (DeductionArrangementRelationship) dao
							.getDeductionArrangementRelationshipDAO()
							.findById(
									employerApplication
											.getDeductionArrangementRelationshipId());
					employerApplicationDTO
							.setDeductionArrangementRelationship(mapper.map(
									deductionArrangement,
									DeductionArrangementDTO.class));
					// The arrangement's partyRoleFrom id is used as a trading entity id. This
					// branch runs after the employer branch, so it writes onto whichever employer
					// DTO is in place by then.
					PartyRole partyRole = deductionArrangement
							.getPartyRoleFrom();

					// Set deducting trading entity on employer
					TradingEntity tradingEntity = (TradingEntity) dao
							.getTradingEntityDAO().findById(
									partyRole.getId());
					TradingEntityDTO tradingEntityDTO = mapper.map(
							tradingEntity, TradingEntityDTO.class);
					employerApplicationDTO.getEmployer().setDeductingTradingEntity(tradingEntityDTO);
				}
			}

		}
		return employerApplicationDTO;

	}

	/**
	 * The application entity stores employer and arrangement as plain ids, not objects. After
	 * mapping, those ids are therefore copied from the nested DTOs. A null nested DTO leaves
	 * whatever id the mapper produced. The result is mapped back from the saved or merged entity,
	 * so callers should use the returned DTO, for example to read a newly generated id.
	 */
	@Override
	public EmployerApplicationDTO saveEmployerApplication(
			EmployerApplicationDTO employerApplicationDTO) {
		EmployerApplication employerApplication = mapper.map(
				employerApplicationDTO, EmployerApplication.class);

		if (employerApplicationDTO.getEmployer() != null) {
			employerApplication.setEmployerId(employerApplicationDTO
					.getEmployer().getId());
		}

		if (employerApplicationDTO.getDeductionArrangementRelationship() != null) {
			employerApplication
					.setDeductionArrangementRelationshipId(employerApplicationDTO
							.getDeductionArrangementRelationship().getId());
		}

		// A DTO whose id isBlankId reports as blank is inserted with save. Any other DTO is merged
		// onto the existing row.
		if (isBlankId(employerApplicationDTO.getId())) {
			employerApplication = (EmployerApplication) dao
					.getEmployerApplicationDAO().save(employerApplication);
		} else {
			employerApplication = (EmployerApplication) dao
					.getEmployerApplicationDAO().merge(employerApplication);
		}
		employerApplicationDTO = mapper.map(employerApplication,
				EmployerApplicationDTO.class);
		return employerApplicationDTO;
	}

	/**
	 * Loads the application with sparse set to false, so the employer comes back fully mapped.
	 * When the application has no employer id, the result is the empty placeholder employer DTO,
	 * not null. A missing application raises FlexiFinSystemException.
	 */
	public EmployerDTO fetchEmployerByApplicationId(long employerApplicationId) {
		EmployerApplicationDTO dto = fetchEmployerApplication(employerApplicationId, false);
		EmployerDTO employerDTO = null;
		if (dto == null ) {
			throw new FlexiFinSystemException("system.db.parentEntityNotFound", "EmployerApplication", employerApplicationId);
		} else {
			return dto.getEmployer();
		}
	}

	/**
	 * Both the application and the employer must exist, or a MasterdataValidationException is
	 * thrown. Only the employer id is set on the new DTO, because saveEmployerApplication copies
	 * just that id onto the entity. The other fields of the reloaded DTO are written back
	 * unchanged through a merge. Returns the saved application's id.
	 */
	public long setEmployer(long employerApplicationId, long employerId) {
		EmployerApplicationDTO dto =  fetchEmployerApplication(employerApplicationId, false);
		if (dto == null ) {
			throw new MasterdataValidationException("validation.input.nullorempty", "EmployerApplication");
		} else {
			Employer employer = (Employer) dao.getEmployerDAO().findById(employerId);
			if (employer != null ) {
				EmployerDTO employerDTO = new EmployerDTO();
				employerDTO.setId(employerId);
				dto.setEmployer(employerDTO);
				return saveEmployerApplication(dto).getId();
			} else {
				throw new MasterdataValidationException("validation.input.nullorempty", "Employer"); 
			}
		}
		
	}

	/**
	 * Same pattern as setEmployer, except the arrangement is looked up with findByIdCacheable. Its
	 * id is taken from the found entity rather than from the argument.
	 */
	public long setDeductionArrangmentRelationship(long employerApplicationId, long deductionArrangementRelationshipId) {
		EmployerApplicationDTO dto =  fetchEmployerApplication(employerApplicationId, false);
		if (dto == null ) {
			throw new MasterdataValidationException("validation.input.nullorempty", "EmployerApplication");
		} else {
			DeductionArrangementRelationship dar = dao.getDeductionArrangementRelationshipDAO().findByIdCacheable(deductionArrangementRelationshipId);
			if (dar != null ) {
				DeductionArrangementDTO darDTO = new DeductionArrangementDTO();
				darDTO.setId(dar.getId());
				dto.setDeductionArrangementRelationship(darDTO);
				return saveEmployerApplication(dto).getId();
			} else {
				throw new MasterdataValidationException("validation.input.nullorempty", "deductionArrangementRelationshipId,"); 
			}
		}
	}

	/**
	 * Loads the entity directly and writes the status and reason text before resolving the reason.
	 * A reason DTO with an id is looked up by that id, and the name is then ignored. Otherwise a
	 * non-empty name is looked up with findLookupByName. A null DTO, or one with neither an id nor
	 * a name, leaves the reason null.
	 */
	@Override
	public void updateApplicationApprovalStatus(long employerApplicationId,
			EmployerApplicationApprovalStatusEnum applicationApprovalStatus,
EmployerApplicationStatusReasonDTO applicationStatusReasonDTO,
			String applicationStatusReasonText) {

		if (isBlankId(employerApplicationId)) {
			throw new MasterdataValidationException("validation.input.nullorempty", "EmployerApplication");
		}
		EmployerApplication ent = (EmployerApplication) dao.getEmployerApplicationDAO().findById(employerApplicationId);
		if (ent == null) {
			throw new FlexiFinSystemException("system.db.entityNotFound","EmployerApplication",employerApplicationId);
		}
		ent.setEmployerApplicationStatusReasonText(applicationStatusReasonText);
		ent.setEmployerApplicationApprovalStatus(applicationApprovalStatus);
		EmployerApplicationStatusReason reason = null;
		if (applicationStatusReasonDTO != null) {
			if (applicationStatusReasonDTO.getId() != null) {
				reason = (EmployerApplicationStatusReason) dao.getEmployerApplicationStatusReasonDAO().findById(applicationStatusReasonDTO.getId());
			}
			else if (applicationStatusReasonDTO.getName() != null && applicationStatusReasonDTO.getName().length() > 0) {
					reason = dao.getEmployerApplicationStatusReasonDAO().findLookupByName(
							applicationStatusReasonDTO.getName());
				
			}

		}
		// For everything except approved and pending a reason is required
		if (reason == null && applicationApprovalStatus != EmployerApplicationApprovalStatusEnum.Approved && applicationApprovalStatus != EmployerApplicationApprovalStatusEnum.Pending) {
			// Any status other than Approved or Pending needs a resolved reason. For example, a
			// null reason DTO with any other status ends here, while Approved with a null reason
			// DTO goes on to the update.
			throw new MasterdataBusinessException("business.employerapplication.status.update.reasonmissing");
		} else {
			// The reason is stored even when it is null. An Approved or Pending update without a
			// reason therefore clears any reason stored earlier.
			ent.setEmployerApplicationStatusReason(reason);
			dao.getEmployerApplicationDAO().update(ent);
		}

		
	}
	
	/**
	 * Get a list of employers who have deduction codes that will expire within <code>n</code> days.
	 * @param daysToExpiry The max number of days to search for codes that will expire.
	 * @return a list of employers who have deduction codes that will expire.
	 */
	public List<Long> getEmployersWithDeductionCodesExpiringSoon(Integer daysToExpiry) {
		// Pure delegation to the deduction-code DAO; the meaning of daysToExpiry, including null,
		// is left to that DAO.
		EmployerDeductionCodeDAO employerDeductionCodeDAO = dao.getEmployerDeductionCodeDAO();
		return employerDeductionCodeDAO.getEmployersWithDeductionCodesExpiringSoon(daysToExpiry);
	}
	
	/**
	 * Check if the employer deduction code is expired.
	 * @param employerDeductionCodeId Id of the employer deduction code. 
	 * @return TRUE if expired.
	 */
	public Boolean isEmployerDeductionCodeExpired(Long employerDeductionCodeId) {
		// Pure delegation; the DAO's result is returned as it is, so it may be null if the DAO
		// returns null.
		EmployerDeductionCodeDAO employerDeductionCodeDAO = dao.getEmployerDeductionCodeDAO();
		return employerDeductionCodeDAO.isEmployerDeductionCodeExpired(employerDeductionCodeId);
	}

	/**
	 * Walks from the application to its deduction arrangement and then to its deduction
	 * configuration. A MasterdataSystemException is thrown at the first one that is missing. It
	 * then syncs the configuration's check lists with the employer's check-list definitions named
	 * in listNames. Missing lists are created, new documents are added for enabled items, and
	 * existing documents are disabled for disabled items. Finally it returns the configuration's
	 * check lists as DTOs.
	 */
	public List<DeductionConfigurationSupportingCheckListDTO> fetchDeductionConfigurationSupportingCheckLists(
			Long employerApplicationId, List<String> listNames) {
		CheckListDefinitionDAO definitionDAO = dao.getCheckListDefinitionDAO();
		if (employerApplicationId == null) {
			throw new MasterdataValidationException("parameter.not.null", employerApplicationId);
		}
		EmployerApplicationDAO employerApplicationDAO = dao
				.getEmployerApplicationDAO();
		EmployerApplication employerApplication = employerApplicationDAO
				.findById(employerApplicationId);
		if (employerApplication == null) {
			throw new MasterdataSystemException("system.db.notFound", "EmployerApplication", employerApplicationId);
		}
		DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO = dao
				.getDeductionArrangementRelationshipDAO();
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO
				.getDeductionArrangementRelationship(employerApplication.getDeductionArrangementRelationshipId());
		if (deductionArrangementRelationship == null) {
			throw new MasterdataSystemException("system.db.notFound", "DeductionArrangementRelationship", employerApplication.getDeductionArrangementRelationshipId());
		}
		DeductionConfiguration deductionConfiguration = deductionArrangementRelationship
				.getDeductionConfiguration();
		if (deductionConfiguration == null) {
			throw new MasterdataSystemException("system.db.notFound", "DeductionConfiguration for deductionArrangementRelationship", deductionArrangementRelationship.getId());
		}
		Set<DeductionConfigurationSupportingCheckList> supportingDocumentCheckLists = deductionConfiguration
				.getSupportingDocumentCheckLists();
		// Find the list definitions for the employer
		List<CheckListDefinition> checkListDefinitions = null;
		
		// Definitions are found by the requested list names for this application's employer. The
		// returned list and each definition's item collection are changed in place below, so both
		// must be modifiable.
		checkListDefinitions = definitionDAO.findByParamsInOrder(listNames, "employer",employerApplication.getEmployerId());
		// Keep only document items and drop lists left without items
		List<CheckListItemDefinition> itemsToRemove = new ArrayList<CheckListItemDefinition>(); 
		// Removals are collected first and applied after each loop, because removing from a
		// collection inside its own for-each loop would throw ConcurrentModificationException.
		List<CheckListDefinition> listsToRemove = new ArrayList<CheckListDefinition>(); 
		for (CheckListDefinition listDefinition : checkListDefinitions) {
			// The removal list is reused for every definition, so it is cleared to avoid removing
			// the previous definition's items again. Example: a list with a document item A and a
			// non-document item B keeps only A. A list holding only non-document items ends up
			// empty and is dropped entirely.
			itemsToRemove.clear();
			// Only interested in documents
			for (CheckListItemDefinition itemDefinition :listDefinition.getCheckListItemDefinitions()) {
				if (!(itemDefinition instanceof CheckListItemDocumentDefinition)) {
					itemsToRemove.add(itemDefinition);
				}
			}
			for (CheckListItemDefinition itemDefinition :itemsToRemove) {
				listDefinition.getCheckListItemDefinitions().remove(itemDefinition);							
			}
			if (listDefinition.getCheckListItemDefinitions().size() == 0) {
				listsToRemove.add(listDefinition);
			}
		}
		for (CheckListDefinition listDefinition: listsToRemove) {
			checkListDefinitions.remove(listDefinition);
		}
		
		// Now loop through the definitions and see if we need to create a
		// configuration check list and/or document
		DeductionConfigurationSupportingCheckListDAO supportingCheckListDAO = dao.getDeductionConfigurationSupportingCheckListDAO();
		DeductionConfigurationSupportingCheckList configList = null;
		DeductionConfigurationSupportingDocument doc = null;
		for (CheckListDefinition checkListDef: checkListDefinitions){
			// Check config list exists
			configList = findConfigList(supportingDocumentCheckLists, checkListDef.getName());
			if (configList == null && !checkListDef.getCheckListItemDefinitions().isEmpty()){
				configList = new DeductionConfigurationSupportingCheckList();
				configList.setDeductionConfiguration(deductionConfiguration);
				configList.setName(checkListDef.getName());
				// The expected target depends on the list name. The two origination lists target
				// the LoanApplication simple class name, and employerApplication targets the
				// Employer simple class name. Any other name leaves the target unset.
				if (configList.getName().equals("employerOrigination") ||configList.getName().equals("originationPreApproval") ) {
					configList.setExpectedTarget(LoanApplication.class.getSimpleName());
				} else if (configList.getName().equals("employerApplication") ) {
					configList.setExpectedTarget(Employer.class.getSimpleName());
				}
				deductionConfiguration.addSupportingDocumentCheckList(configList);
			}
			
			// Now check documents in the list
			for (CheckListItemDefinition itemDef: checkListDef.getCheckListItemDefinitions()) {
				// Documents are matched to items by line-item definition id. New documents are
				// created only for enabled items, and they start enabled and not required. An
				// existing document is switched off when its item is disabled, but it is never
				// switched back on here. Example: a disabled item with no document produces
				// nothing.
				doc = findDocument(configList, itemDef);
				if (doc == null ) {
					if (itemDef.getEnabled()) {
						doc =new DeductionConfigurationSupportingDocument();
						doc.setDeductionCheckList(configList);
						doc.setDeductionConfiguration(deductionConfiguration);
						doc.setLineItemDefinitionId(itemDef.getId());
						doc.setName(itemDef.getName());
						doc.setRequired(false);
						doc.setEnabled(true);
						configList.addSupportingDocument(doc);
					}
				} else {
					if (!itemDef.getEnabled()){
						doc.setEnabled(false);
					}
				}
			}
			// save list
			supportingCheckListDAO.saveOrUpdate(configList);
		}
		// Save doc config
		dao.getDeductionConfigurationDAO().merge(deductionConfiguration);
		// The result is mapped from the check-list set read from the configuration before the
		// loop, after the configuration has been merged.
		List<DeductionConfigurationSupportingCheckListDTO> dtoList = MapUtils.mapList(supportingDocumentCheckLists, DeductionConfigurationSupportingCheckListDTO.class, mapper);
		return dtoList;
	}

	/**
	 * The arrangement is the employer's current one, not one tied to an application. When there is
	 * none, the method only logs a warning and returns, leaving every configuration unchanged,
	 * whereas the application-based variant throws.
	 */
	public void replaceDeductionConfigurationSupportingCheckListsByEmployerId(
			Long employerId,
			Set<DeductionConfigurationSupportingCheckListDTO> supportingCheckListDTOs) {
		// Get config from current deduction arrangement
		DeductionArrangementRelationshipDAO darDAO = dao
				.getDeductionArrangementRelationshipDAO();
		DeductionArrangementRelationship deductionArrangementRelationship = darDAO
				.getCurrent(employerId);
		if (deductionArrangementRelationship == null) {
			// Treated as a warning only
			log.warn("{} for employer {}", "warn.employer.nodeductionarrangement", employerId);
			return;
		}
		
		setDeductionConfigurationSupportingDocuments(deductionArrangementRelationship	, supportingCheckListDTOs);

	}
	
	/**
	 * A null id raises a MasterdataValidationException. A missing application or arrangement
	 * raises a MasterdataSystemException. The shared helper then replaces the arrangement
	 * configuration's check lists.
	 */
	public void replaceDeductionConfigurationSupportingCheckLists(Long employerApplicationId, Set<DeductionConfigurationSupportingCheckListDTO> supportingCheckListDTOs) {
		// Get config from the application's deduction arrangement
		
		if (employerApplicationId == null) {
			throw new MasterdataValidationException("parameter.not.null", employerApplicationId);
		}
		EmployerApplicationDAO employerApplicationDAO = dao
				.getEmployerApplicationDAO();
		EmployerApplication employerApplication = employerApplicationDAO
				.findById(employerApplicationId);
		if (employerApplication == null) {
			throw new MasterdataSystemException("system.db.notFound", "EmployerApplication", employerApplicationId);
		}
		DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO = dao
				.getDeductionArrangementRelationshipDAO();
		DeductionArrangementRelationship deductionArrangementRelationship = deductionArrangementRelationshipDAO
				.getDeductionArrangementRelationship(employerApplication.getDeductionArrangementRelationshipId());
		if (deductionArrangementRelationship == null) {
			throw new MasterdataSystemException("system.db.notFound", "DeductionArrangementRelationship", employerApplication.getDeductionArrangementRelationshipId());
		}

		setDeductionConfigurationSupportingDocuments(deductionArrangementRelationship	, supportingCheckListDTOs);

	}
	
	/**
	 * The caller's DTO set is changed in place: disabled documents are removed from each list,
	 * then lists left without documents are removed from the set, so the set must be modifiable.
	 * Example: a list with enabled X and disabled Y keeps only X, and a list whose documents are
	 * all disabled is dropped. Because the configuration is cleared before the remaining lists are
	 * added, a dropped list disappears from the configuration entirely.
	 */
	private void setDeductionConfigurationSupportingDocuments(DeductionArrangementRelationship deductionArrangementRelationship, Set<DeductionConfigurationSupportingCheckListDTO> supportingCheckListDTOs) {
		DeductionConfiguration deductionConfiguration = deductionArrangementRelationship
					.getDeductionConfiguration();
			if (deductionConfiguration == null) {
				throw new MasterdataSystemException("system.db.notFound", "DeductionConfiguration for deductionArrangementRelationship", deductionArrangementRelationship.getId());
			} 
			List<DeductionConfigurationSupportingDocumentDTO> docsToRemove = new ArrayList<DeductionConfigurationSupportingDocumentDTO>();
			List<DeductionConfigurationSupportingCheckListDTO> listsToRemove = new ArrayList<DeductionConfigurationSupportingCheckListDTO>();
			// Remove disabled documents and any lists left without documents
			for (DeductionConfigurationSupportingCheckListDTO supportingCheckListDTO: supportingCheckListDTOs) {
				docsToRemove.clear();
				for (DeductionConfigurationSupportingDocumentDTO supportingDocumentDTO: supportingCheckListDTO.getLineItems()) {
					if (!supportingDocumentDTO.getEnabled()) {
						docsToRemove.add(supportingDocumentDTO);
					}
				}
				for ( DeductionConfigurationSupportingDocumentDTO supportingDocumentDTO :docsToRemove) {
					supportingCheckListDTO.getLineItems().remove(supportingDocumentDTO);
				}
				if (supportingCheckListDTO.getLineItems().size() == 0) {
					listsToRemove.add(supportingCheckListDTO);
				}
			}
			for (DeductionConfigurationSupportingCheckListDTO supportingCheckListDTO: listsToRemove) {
				supportingCheckListDTOs.remove(supportingCheckListDTO);
			}
			DeductionConfigurationDAO deductionConfigurationDAO = dao.getDeductionConfigurationDAO();
			dao.getDeductionConfigurationSupportingCheckListDAO();

			// Clear check lists directly on configuration
			deductionConfiguration.clearSupportingDocumentCheckLists();
			// This runs after the clear, so afterwards the configuration holds only the filtered
			// DTO lists mapped to entities; the merge below then saves that state.
			deductionConfiguration.addSupportingDocumentCheckLists(MapUtils
					.mapToSet(supportingCheckListDTOs,
							DeductionConfigurationSupportingCheckList.class,
							mapper));
			// Save configuration
			deductionConfigurationDAO.merge(deductionConfiguration); 
	}

	/**
	 * Returns the first list whose name equals the given name, or null when none matches. Each
	 * stored list's getName() is called, so every list in the set must have a non-null name.
	 */
	private DeductionConfigurationSupportingCheckList findConfigList(Set<DeductionConfigurationSupportingCheckList>  configLists, String name) {
		for (DeductionConfigurationSupportingCheckList configList : configLists) {
			if (configList.getName().equals(name)) {
				return configList;
			}
		}
		return null;
	}
	
	/**
	 * Compares each document's line-item definition id with the item's id using equals, so stored
	 * documents need a non-null definition id. Returns null when nothing matches.
	 */
	private DeductionConfigurationSupportingDocument findDocument(DeductionConfigurationSupportingCheckList configList, CheckListItemDefinition itemDef){
		for (DeductionConfigurationSupportingDocument doc : configList.getSupportingDocuments()) {
			if (doc.getLineItemDefinitionId().equals(itemDef.getId())) {
				return doc;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the DAO finds no application for the employer. A HibernateException is
	 * wrapped in a MasterdataSystemException with a fetch message key.
	 */
	public long fetchEmployerApplicationIByEmployerId(Long employerId) {
		try {
			long applicationId = -1;
			EmployerApplication employerApplication = dao.getEmployerApplicationDAO().fetchEmployerApplicationIByEmployerId(employerId);
			if (employerApplication != null ) {
				applicationId = employerApplication.getId();
			}
			return applicationId;
		} catch (HibernateException e) {
			throw new MasterdataSystemException(e, "system.db.fetch", "Employers Application Id");
		}
	}

}
