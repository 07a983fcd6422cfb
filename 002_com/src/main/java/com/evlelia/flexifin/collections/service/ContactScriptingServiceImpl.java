/*
 * Drives a collector through an external script engine for one contact attempt. fetchCurrentScript
 * asks the engine facade for the current script step, adds severity, debtor type and entity id
 * from the attempt's collection instance, and turns the step into a template DTO whose outcomes
 * are looked up by name and deduplicated. submitLineItem saves the chosen outcome as a typed line
 * item through the contact management service, then tells the engine which outcome was picked and
 * returns the engine's reply. One engine facade is shared statically by all instances, and the
 * class-level annotation puts the public methods in collections transactions.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.CollectionCaseDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemOutcomeHistoryDAO;
import com.evlelia.flexifin.collections.dao.ContactScriptTemplateDAO;
import com.evlelia.flexifin.collections.domain.CollectionCase;
import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItem;
import com.evlelia.flexifin.collections.domain.ContactScriptTemplate;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemEmailDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemInboundDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLegalDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLetterDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemPhoneDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemVisitDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactScriptDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactScriptTemplateDTO;
import com.evlelia.flexifin.collections.shared.dto.ScriptOutcomesDTO;
import com.evlelia.flexifin.collections.shared.enums.CustomEndStateEnum;
import com.evlelia.flexifin.collections.shared.service.ContactManagementService;
import com.evlelia.flexifin.collections.shared.service.ContactScriptingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.pelvarex.dto.ScriptDetailsDTO;
import com.pelvarex.executer.ScriptEngineWebServiceClient;
import com.pelvarex.webservice.ScriptEngineFacade;

import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Script engine web client reside in this class
 * 
 *
 */
@Transactional("collectionsTransactionManager")
public class ContactScriptingServiceImpl extends PingServiceImpl implements ContactScriptingService{
	
	static final String serviceName = "contactScriptingService";
	private Logger log = LoggerFactory.getLogger(getClass());
	
	
	/**
	 * Both engine references are static, so one client and one facade, built when the class loads,
	 * serve every instance and every session.
	 */
	private static ScriptEngineWebServiceClient scriptEngineWebServiceClient = null;
	private static ScriptEngineFacade scriptEngineFacade = null;
	

	@Autowired
	@Qualifier("contactAttemptDAO")
	private ContactAttemptDAO contactAttemptDAO;
	
	@Autowired
	@Qualifier("collectionCaseDAO")
	private CollectionCaseDAO collectionCaseDAO;
	
	@Autowired
	@Qualifier("contactAttemptLineItemOutcomeHistoryDAO")
	private ContactAttemptLineItemOutcomeHistoryDAO contactAttemptLineItemOutcomeHistoryDAO;
	
	@Autowired
	@Qualifier("contactScriptTemplateDAO")
	private ContactScriptTemplateDAO contactScriptTemplateDAO;
	
	@Autowired
	@Qualifier("collectionDozerMapper")
	private DozerBeanMapper mapper;
	
	@Autowired
	@Qualifier("contactManagementService")
	private ContactManagementService contactManagementService;
	
	static {
		// Runs once when the class is loaded, before any instance is injected, so the facade is
		// ready for the first call; an exception here surfaces as a class initialization error.
		if(scriptEngineFacade == null){
			scriptEngineWebServiceClient = new ScriptEngineWebServiceClient();
			scriptEngineFacade = scriptEngineWebServiceClient.createScriptEngineFacade();
		}
	}

	/**
	 * Loads the attempt and its collection case, asks the engine for the current step, and maps
	 * that step to a template DTO. A case with no guarantor party role marks the co-debtor as
	 * unavailable, which later drops the PHONE_CODEBTOR outcome.
	 */
	@Override
	public ContactScriptTemplateDTO fetchCurrentScript(String sessionId , Long contactAttemptId , String taskId , Long entityId) {
		log.info("Start Fetching Current Script");
		
		ContactScriptTemplateDTO contactScriptTemplateDTO = null;
		ScriptDetailsDTO scriptDetailsDTO = null;
		ContactAttempt contactAttempt = null;
		Boolean coDebtorAvailable = true;
		
		contactAttempt = contactAttemptDAO.findById(contactAttemptId.longValue());
		CollectionCase collectionCase = collectionCaseDAO.fetchCollectionCaseByCollectionInstance(contactAttempt.getCollectionInstance().getId());
		if(collectionCase.getGuarantorPartyRoleId() == null){
			coDebtorAvailable = false;
		}
		
		scriptDetailsDTO = fetchScriptDetailsDTO(sessionId, contactAttempt, taskId);
		// The entity id must be set on the details before the template is built, because
		// fetchContactScriptTemplate copies it from there onto the result.
		scriptDetailsDTO.setEntityId(entityId);
		contactScriptTemplateDTO = fetchContactScriptTemplate(scriptDetailsDTO, coDebtorAvailable);
		// Only scripts whose name is listed in CustomEndStateEnum get their END_STATE outcomes
		// renamed to the template's workflow outcome name.
		if(CustomEndStateEnum.contains(scriptDetailsDTO.getScriptName())){
			contactScriptTemplateDTO = changeWorkflowOutcomeNameDynamically(contactScriptTemplateDTO);
		}
		
		log.info("End Fetching Current Script");
		
		return contactScriptTemplateDTO;
	}

	/**
	 * The line item is saved before the engine is called and outside the try. A save failure
	 * therefore propagates, while an engine failure is only logged and yields a null result, with
	 * the line item still saved.
	 */
	@Override
	public String submitLineItem(String sessionId, ContactAttemptLineItemDTO contactAttemptLineItemDTO, String taskId) {
		
		log.info("Inside SubmitLineItem");
		String result = null;
		// The DTO's outcome id is the id of the ContactScriptTemplate chosen as the outcome, and
		// that template's name is what the engine receives.
		ContactScriptTemplate contactScriptTemplate = contactScriptTemplateDAO.findById(contactAttemptLineItemDTO.getOutcome().getId());
		saveContactAttemptLineItem(contactScriptTemplate, contactAttemptLineItemDTO);
		try {
			result = scriptEngineFacade.submitLineItem(sessionId, taskId, contactScriptTemplate.getName());
			// Checked only when JVM assertions are enabled.
			assert( result != null);
		} catch(Exception exception) {
			log.error(exception.getMessage());
			exception.printStackTrace();
			result = null;
		}
		
		log.info("End SubmitLineItem" + " with result:" + result);
		
		return result;
	}

	/**
	 * Stamps the DTO with the current time and saves it through the save method that matches the
	 * outcome template's contact attempt type id.
	 */
	private void saveContactAttemptLineItem(ContactScriptTemplate contactScriptTemplate, ContactAttemptLineItemDTO contactAttemptLineItemDTO) {
		
		contactAttemptLineItemDTO.setTimeStamp(new DateTime());
		// Cleared here, after the caller has already used it to look up the template, so the DTO
		// handed to the save no longer carries it.
		contactAttemptLineItemDTO.getOutcome().setId(null);
		
		// Type ids 1 to 6 map to phone, email, letter, visit, legal and inbound. Each cast needs
		// the DTO to be that subclass, or a ClassCastException is thrown. Any other id, such as 7,
		// goes to the generic save.
		switch (contactScriptTemplate.getContactAttemptType().getId().intValue()) {
			case (1):
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItemPhone((ContactAttemptLineItemPhoneDTO)contactAttemptLineItemDTO);
				break;
			case (2):
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItemEmail((ContactAttemptLineItemEmailDTO)contactAttemptLineItemDTO);
				break;
			case (3):
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItemLetter((ContactAttemptLineItemLetterDTO)contactAttemptLineItemDTO);
				break;
			case (4):
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItemVisit((ContactAttemptLineItemVisitDTO)contactAttemptLineItemDTO);
				break;
			case (5):
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItemLegal((ContactAttemptLineItemLegalDTO)contactAttemptLineItemDTO);
				break;
			case (6):
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItemInbound((ContactAttemptLineItemInboundDTO)contactAttemptLineItemDTO);
				break;	
			default:
				contactAttemptLineItemDTO = contactManagementService.saveContactAttemptLineItem(contactAttemptLineItemDTO);
				break;
		}
		
		// The DTO returned by the save is used only to log its id.
		log.debug("After save contactAttemptLineItemDTO id : "+contactAttemptLineItemDTO.getId());
	}
	
	/**
	 * When no template matches the engine's script name, a new empty DTO with no fields set is
	 * returned rather than null.
	 */
	public ContactScriptTemplateDTO fetchContactScriptTemplate(ScriptDetailsDTO scriptDetailsDTO,Boolean coDebtorAvailable) {
		
		ContactScriptTemplateDTO contactScriptTemplateDTO = new ContactScriptTemplateDTO();
		ContactScriptTemplate contactScriptTemplateEntity = contactScriptTemplateDAO.getContactScriptTemplateByName(scriptDetailsDTO.getScriptName());
		
		if ( contactScriptTemplateEntity != null ){
			contactScriptTemplateDTO = mapper.map(contactScriptTemplateEntity, ContactScriptTemplateDTO.class);
			contactScriptTemplateDTO.setDebtorType(scriptDetailsDTO.getDebtorType());
			contactScriptTemplateDTO.setSeverityLevel(scriptDetailsDTO.getSeverityLevel());
			contactScriptTemplateDTO.setEntityId(scriptDetailsDTO.getEntityId());
			contactScriptTemplateDTO.setOutcomes(getScriptOutcomesList(scriptDetailsDTO,coDebtorAvailable));
		}
		return contactScriptTemplateDTO;
	}
	
	/**
	 * Resolves all of the engine's outcome names to templates in one DAO call and builds one
	 * ScriptOutcomesDTO per template, in the DAO's order.
	 */
	private List<ScriptOutcomesDTO> getScriptOutcomesList(ScriptDetailsDTO scriptDetailsDTO,Boolean coDebtorAvailable) {
		
		List<ScriptOutcomesDTO> scriptOutcomesDTOs = new ArrayList<ScriptOutcomesDTO>();
		ScriptOutcomesDTO scriptOutcomesDTO = null;
		List<ContactScriptTemplate> contactScriptTemplateList = contactScriptTemplateDAO.getContactScriptTemplateListByNames(scriptDetailsDTO.getOutcomes());
		
		for(ContactScriptTemplate contactScriptTemplateEntity : contactScriptTemplateList){
			scriptOutcomesDTO = new ScriptOutcomesDTO(contactScriptTemplateEntity.getId(), contactScriptTemplateEntity.getScriptOutcomeState(), contactScriptTemplateEntity.getWorkflowOutcomeName(), contactScriptTemplateEntity.getName());
			
			// Duplicates are judged by ScriptOutcomesDTO.equals. The first occurrence is kept and
			// later equal ones are skipped.
			boolean contains = scriptOutcomesDTOs.contains(scriptOutcomesDTO);
			// coDebtorAvailable is unboxed here, so it must not be null. Example: with no
			// guarantor and templates named PHONE_CODEBTOR and Phone_Debtor, only Phone_Debtor is
			// kept. The name match ignores case, so phone_codebtor would also be dropped.
			if(coDebtorAvailable == false && "PHONE_CODEBTOR".equalsIgnoreCase(contactScriptTemplateEntity.getName())){
				continue;
			}
			if(contains){
				continue;
			}
			scriptOutcomesDTOs.add(scriptOutcomesDTO);
		}
		return scriptOutcomesDTOs;
	}
	
	public void saveContactScriptTemplate(ContactScriptDTO contactScriptDTO) {
				
	}

	@Override
	public List<String> fetchContactAttemptLineItemList(Long contactAttemptID) {
		return null;
	}

	/**
	 * Scans every line item of the attempt and maps the one with the newest timestamp to a DTO.
	 * The first item always becomes the candidate, and a later item replaces it only if its
	 * timestamp is strictly after the current maximum, so ties keep the earlier item. Example:
	 * timestamps 10, 30, 30 select the second item.
	 */
	@Override
	public ContactAttemptLineItemDTO fetchLastContactAttemptLineItem(Long contactAttemptID) {

		Long maxTimeStamp = 0l;
		ContactAttemptLineItem latestContactAttemptLineItem = null;
		ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptID);
		List<ContactAttemptLineItem> contactAttemptLineItemList = contactAttempt.getContactAttemptLineItemList();
		for (ContactAttemptLineItem contactAttemptLineItem : contactAttemptLineItemList) {
			DateTime dateTime = contactAttemptLineItem.getTimeStamp();
			if (latestContactAttemptLineItem == null || dateTime.isAfter(maxTimeStamp)) {
				maxTimeStamp = dateTime.getMillis();
				latestContactAttemptLineItem = contactAttemptLineItem;
			}
		}
		
		return mapper.map(latestContactAttemptLineItem, ContactAttemptLineItemDTO.class);
	}
	
	/**
	 * Returns null, after logging, when the attempt or the session id is null. Otherwise it
	 * fetches the engine's current step for the session and task, then overwrites its severity
	 * level with the collection instance's severity index as a string and its debtor type with the
	 * instance's debtor type.
	 */
	private ScriptDetailsDTO fetchScriptDetailsDTO(String sessionId,
			ContactAttempt contactAttempt , String taskId) {
		
		log.info("fetchScriptDetailsDTO start");
		ScriptDetailsDTO scriptDetailsDTO = null;
		if(contactAttempt != null && sessionId !=null ){
			scriptDetailsDTO = scriptEngineFacade.fetchCurrentScript(sessionId, taskId);
			log.info(" scriptDetailsDTO :  " + scriptDetailsDTO);
			scriptDetailsDTO.setSeverityLevel(String.valueOf(contactAttempt.getCollectionInstance().getCollectionInstanceSeverity().getIndex()));
			scriptDetailsDTO.setDebtorType(contactAttempt.getCollectionInstance().getDebtorType());
			log.info("fetchScriptDetailsDTO end");
			return scriptDetailsDTO;
		} else {
			log.error("Contact Attempt is Null...Please provide contact attempt.");
			return null;
		}
	}
	
	/**
	 * Mutates the outcomes in place and returns the same DTO. Every outcome whose script outcome
	 * name equals END_STATE, ignoring case, gets the template's own workflow outcome name.
	 * Example: a template with workflow outcome name W gives its END_STATE outcome the name W and
	 * leaves the other outcomes unchanged.
	 */
	private ContactScriptTemplateDTO changeWorkflowOutcomeNameDynamically(ContactScriptTemplateDTO contactScriptTemplateDTO) {
		
		String newWorkflowOutcomeName = contactScriptTemplateDTO.getWorkflowOutcomeName();
		String forScriptState = "END_STATE";
		log.info("Changing workflowOutcomeName for: " + forScriptState + " to: " + newWorkflowOutcomeName);

		for (ScriptOutcomesDTO scriptOutcomesDTO : contactScriptTemplateDTO.getOutcomes()) {
			if(forScriptState.equalsIgnoreCase(scriptOutcomesDTO.getScriptOutcomeName())) {
				scriptOutcomesDTO.setWorkflowOutcomeName(newWorkflowOutcomeName);
			}
		}

		log.info("Updated workflowOutcomeName for: " + forScriptState);
		return contactScriptTemplateDTO;
	}
	
}
