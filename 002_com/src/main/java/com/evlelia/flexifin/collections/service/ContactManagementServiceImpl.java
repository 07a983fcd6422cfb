package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.accounting.client.AccountingClient;
import com.evlelia.flexifin.collections.dao.CollectionCaseDAO;
import com.evlelia.flexifin.collections.dao.CollectionGlobalVariableDAO;
import com.evlelia.flexifin.collections.dao.CollectionInstanceDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemEmailDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemInboundDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemLegalDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemLetterDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemPhoneDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptLineItemVisitDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptTypeDAO;
import com.evlelia.flexifin.collections.dao.ContactScriptTemplateDAO;
import com.evlelia.flexifin.collections.dao.PromiseToPayDAO;
import com.evlelia.flexifin.collections.domain.CollectionCase;
import com.evlelia.flexifin.collections.domain.CollectionGlobalVariable;
import com.evlelia.flexifin.collections.domain.CollectionInstance;
import com.evlelia.flexifin.collections.domain.ContactAttempt;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItem;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemEmail;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemInbound;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemLegal;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemLetter;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemOutcomeHistory;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemPhone;
import com.evlelia.flexifin.collections.domain.ContactAttemptLineItemVisit;
import com.evlelia.flexifin.collections.domain.ContactAttemptScriptHistory;
import com.evlelia.flexifin.collections.domain.ContactAttemptType;
import com.evlelia.flexifin.collections.domain.ContactScriptTemplate;
import com.evlelia.flexifin.collections.domain.PromiseToPay;
import com.evlelia.flexifin.collections.shared.CollectionsConstants;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionInstanceDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemEmailDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemInboundDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLegalDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLetterDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemLogDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemOutcomeHistoryDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemPhoneDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptLineItemVisitDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptScriptHistoryDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptTypeDTO;
import com.evlelia.flexifin.collections.shared.dto.PromiseToPayDTO;
import com.evlelia.flexifin.collections.shared.enums.CollectionCaseStatusEnum;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceStatusEnum;
import com.evlelia.flexifin.collections.shared.service.ContactManagementService;
import com.evlelia.flexifin.collections.util.MapDomainToDto;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.PartyRoleServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.ContactNumberDTO;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Seconds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Service implementation class that provides all the methods for managing
 * and retrieving Contact Attempts and their respective
 * Contact Attempt Line Items for the given collection instance / entity.
 * </p>
 * Implementation includes:
 * <p>
 * <li>Fetching list of contact attempts for the given collection
 * instance and / or entity.</li>
 * <li>Create a new Contact Attempt for a given collection instance and
 * entity.</li>
 * <li>Retrieve the list of Contact Attempt History for a given collection
 * instance of Contact Attempt or entity.</li>
 * <li>Retrieve the last Contact Attempt History of a particular Contact
 * Attempt type given a collection instance and entity.</li>
 * </p>
 */
@Transactional(value = "collectionsTransactionManager")
public class ContactManagementServiceImpl extends PingServiceImpl implements ContactManagementService {

    /**
     * Logger for this service implementation.
     */
    private Logger log = LoggerFactory.getLogger(getClass().getName());

    /**
     * Dozer mapper used for mapping domain and DTO's.
     */
    @Autowired
    @Qualifier("collectionDozerMapper")
    private DozerBeanMapper mapper;

    /**
     * Utility class for mapping domain objects and DTOs.
     */
    @Autowired
    @Qualifier("mapDomainToDto")
    private MapDomainToDto mapDomainToDto;

    /**
     * Object of type CollectionCaseDAO.
     */
    @Autowired
    @Qualifier("collectionCaseDAO")
    private CollectionCaseDAO collectionCaseDAO;

    /**
     * Object of type ContactAttemptDAO used to interface with
     * persistence layer.
     */
    @Autowired
    @Qualifier("contactAttemptDAO")
    private ContactAttemptDAO contactAttemptDAO;

    /**
     * Object of type ContactAttemptLineItemLetterDAO used to interface with
     * persistance layer.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemLetterDAO")
    private ContactAttemptLineItemLetterDAO contactAttemptLineItemLetterDAO;

    /**
     * Object of type ContactAttemptLineItemVisitDAO used to interface with
     * persistance layer.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemVisitDAO")
    private ContactAttemptLineItemVisitDAO contactAttemptLineItemVisitDAO;

    /**
     * Object of type ContactAttemptLineItemLegalDAO used to interface with
     * persistance layer.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemLegalDAO")
    private ContactAttemptLineItemLegalDAO contactAttemptLineItemLegalDAO;

    /**
     * Instance of type ContactAttemptLineItemEmailDAO.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemEmailDAO")
    private ContactAttemptLineItemEmailDAO contactAttemptLineItemEmailDAO;

    /**
     * Instance of type ContactAttemptLineItemPhoneDAO.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemPhoneDAO")
    private ContactAttemptLineItemPhoneDAO contactAttemptLineItemPhoneDAO;

    /**
     * Instance of type ContactAttemptLineItemInboundDAO.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemInboundDAO")
    private ContactAttemptLineItemInboundDAO contactAttemptLineItemInboundDAO;

    /**
     * Object of type ContactAttemptLineItemDAO used to interface with
     * persistance layer.
     */
    @Autowired
    @Qualifier("contactAttemptLineItemDAO")
    private ContactAttemptLineItemDAO contactAttemptLineItemDAO;

    /**
     * Object of type CollectionInstanceDAO.
     */
    @Autowired
    @Qualifier("collectionInstanceDAO")
    private CollectionInstanceDAO collectionInstanceDAO;

    /**
     * Instance of type ContactAttemptTypeDAO used to interface with persistance
     * layer.
     */
    @Autowired
    @Qualifier("contactAttemptTypeDAO")
    private ContactAttemptTypeDAO contactAttemptTypeDAO;

    /**
     * Instance of type ContactScriptTemplateDAO.
     */
    @Autowired
    @Qualifier("contactScriptTemplateDAO")
    private ContactScriptTemplateDAO contactScriptTemplateDAO;

    /**
     * Instance an interface CollectionGlobalVariableDAO.
     */
    @Autowired
    @Qualifier("collectionGlobalVariableDAO")
    CollectionGlobalVariableDAO collectionGlobalVariableDAO;

    /**
     * DAO for promise to pay records; savePromiseToPay updates the instance's existing records
     * through it before each new save.
     */
    @Autowired
    @Qualifier("promiseToPayDAO")
    private PromiseToPayDAO promiseToPayDAO;


    /**
     * Create a new Contact Attempt for the given collection instance.
     *
     * @param contactAttemptDTO
     *            instance of type ContactAttemptDTO.
     * @return instance of type ContactAttemptDTO
     */
    public ContactAttemptDTO saveContactAttempt(ContactAttemptDTO contactAttemptDTO) {
        log.debug("Inside saveContactAttempt--started");
        ContactAttempt contactAttempt = mapper.map(contactAttemptDTO, ContactAttempt.class);
        // The timestamp is set here on the server and overrides any value the caller sent.
        contactAttempt.setTimeStamp(new DateTime());
        // The nested instance and type from Dozer are replaced by entities loaded by id, so the
        // DTO must carry both ids.
        contactAttempt.setCollectionInstance(collectionInstanceDAO.findById(contactAttemptDTO.getCollectionInstance().getId()));
        contactAttempt.setContactAttemptType(contactAttemptTypeDAO.findById(contactAttemptDTO.getContactAttemptType().getId()));

        contactAttempt = contactAttemptDAO.save(contactAttempt);
        
        // Type and collection instance are mapped separately and attached to the returned DTO.
        contactAttemptDTO = mapDomainToDto.mapContactAttempt(contactAttempt);
        contactAttemptDTO.setContactAttemptType(mapDomainToDto.mapContactAttemptType(contactAttempt.getContactAttemptType()));
        contactAttemptDTO.setCollectionInstance(mapDomainToDto.mapCollectionInstance(contactAttempt.getCollectionInstance()));
        log.debug("End of saveContactAttempt Method");
        return contactAttemptDTO;
    }

    /**
     * Create a new Contact Attempt Line Item.
     *
     * @param contactAttemptLineItemDTO
     *            instance of type ContactAttemptLineItemDTO.
     * @return instance of type ContactAttemptLineItemDTO
     */
    @Override
    public ContactAttemptLineItemDTO saveContactAttemptLineItem(ContactAttemptLineItemDTO contactAttemptLineItemDTO) {
        log.debug("Inside saveContactAttemptLineItemLetter--started");

        ContactAttemptLineItem contactAttemptLineItem = mapper.map(contactAttemptLineItemDTO, ContactAttemptLineItem.class);

        // The parent attempt is loaded by id, so the line item links to the persistent attempt,
        // and the DTO must carry that id.
        contactAttemptLineItem.setContactAttempt(contactAttemptDAO.findById(contactAttemptLineItemDTO.getContactAttempt().getId()));
        // Returns the same instance it receives, which is why the typed save methods can cast the
        // result back to their own subclass.
        contactAttemptLineItem = setScriptAndOutComeHistory(contactAttemptLineItem,
                contactAttemptLineItemDTO);
        // Saved before the attempt timestamp update, so the attempt copies the timestamp of the
        // stored line item.
        contactAttemptLineItem = contactAttemptLineItemDAO.save(contactAttemptLineItem);

        // Update the  contact attempt date and time from last line item.
        updateContactAttemptDate(contactAttemptLineItem);
        
        contactAttemptLineItemDTO = mapDomainToDto.mapContactAttemptLineItem(contactAttemptLineItem);
        contactAttemptLineItemDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItem.getContactAttempt()));
        // Script and outcome are optional on a line item, and each is mapped only when present.
        if (contactAttemptLineItem.getContactScript() != null) {
            contactAttemptLineItemDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItem.getContactScript()));
        }
        if (contactAttemptLineItem.getOutcome() != null) {
            contactAttemptLineItemDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItem.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemLetter Method");
        return contactAttemptLineItemDTO;
    }
    
    /**
     * Create a new Contact Attempt Line Item for Letter.
     *
     * @param contactAttemptLineItemLetterDTO
     *            instance of type ContactAttemptLineItemLetterDTO.
     * @return instance of type ContactAttemptLineItemLetterDTO
     */
    @Override
    public ContactAttemptLineItemLetterDTO saveContactAttemptLineItemLetter(ContactAttemptLineItemLetterDTO contactAttemptLineItemLetterDTO) {
        log.debug("Inside saveContactAttemptLineItemLetter--started");

        ContactAttemptLineItemLetter contactAttemptLineItemLetter = mapper.map(contactAttemptLineItemLetterDTO, ContactAttemptLineItemLetter.class);

        contactAttemptLineItemLetter.setContactAttempt(contactAttemptDAO.findById(contactAttemptLineItemLetterDTO.getContactAttempt().getId()));
        contactAttemptLineItemLetter = (ContactAttemptLineItemLetter) setScriptAndOutComeHistory(contactAttemptLineItemLetter,
                contactAttemptLineItemLetterDTO);
        contactAttemptLineItemLetter = contactAttemptLineItemLetterDAO.save(contactAttemptLineItemLetter);

     // Update the  contact attempt date and time from last line item.
        updateContactAttemptDate(contactAttemptLineItemLetter);
        
        contactAttemptLineItemLetterDTO = mapDomainToDto.mapContactAttemptLineItemLetter(contactAttemptLineItemLetter);
        contactAttemptLineItemLetterDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemLetter.getContactAttempt()));
        if (contactAttemptLineItemLetter.getContactScript() != null) {
            contactAttemptLineItemLetterDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemLetter.getContactScript()));
        }
        if (contactAttemptLineItemLetter.getOutcome() != null) {
            contactAttemptLineItemLetterDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemLetter.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemLetter Method");
        return contactAttemptLineItemLetterDTO;
    }

    /**
     * Create a new Contact Attempt Line Item for Visit.
     *
     * @param contactAttemptLineItemVisitDTO instance of type ContactAttemptLineItemVisitDTO.
     * @return instance of type ContactAttemptLineItemVisitDTO
     */
    @Override
    public ContactAttemptLineItemVisitDTO saveContactAttemptLineItemVisit(ContactAttemptLineItemVisitDTO contactAttemptLineItemVisitDTO) {
        log.debug("Inside saveContactAttemptLineItemVisit--started");
        log.debug(" Visit Date before Dozer Mapping " + contactAttemptLineItemVisitDTO.getVisitDate());
        ContactAttemptLineItemVisit contactAttemptLineItemVisit = mapper.map(contactAttemptLineItemVisitDTO, ContactAttemptLineItemVisit.class);
        contactAttemptLineItemVisit.setContactAttempt(contactAttemptDAO.findById(contactAttemptLineItemVisitDTO.getContactAttempt().getId()));
        contactAttemptLineItemVisit = (ContactAttemptLineItemVisit) setScriptAndOutComeHistory(contactAttemptLineItemVisit,
                contactAttemptLineItemVisitDTO);
        log.debug(" Visit Date After Dozer Mapping " + contactAttemptLineItemVisit.getVisitDate());
        contactAttemptLineItemVisit = contactAttemptLineItemVisitDAO.save(contactAttemptLineItemVisit);
        
        // Update the contact attempt timestamp with the time of last line item.
        updateContactAttemptDate(contactAttemptLineItemVisit);
        
        contactAttemptLineItemVisitDTO = mapDomainToDto.mapContactAttemptLineItemVisit(contactAttemptLineItemVisit);
        contactAttemptLineItemVisitDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemVisit.getContactAttempt()));
        if (contactAttemptLineItemVisit.getContactScript() != null) {
            contactAttemptLineItemVisitDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemVisit.getContactScript()));
        }
        if (contactAttemptLineItemVisit.getOutcome() != null) {
            contactAttemptLineItemVisitDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemVisit.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemVisit Method");
        return contactAttemptLineItemVisitDTO;
    }

    /**
     * Create a new Contact Attempt Line Item for Legal.
     *
     * @param contactAttemptLineItemLegalDTO instance of type ContactAttemptLineItemLegalDTO.
     * @return instance of type ContactAttemptLineItemLegalDTO
     */
    @Override
    public ContactAttemptLineItemLegalDTO saveContactAttemptLineItemLegal(ContactAttemptLineItemLegalDTO contactAttemptLineItemLegalDTO) {
        log.debug("Inside saveContactAttemptLineItemLegal--started");

        ContactAttemptLineItemLegal contactAttemptLineItemLegal = mapper.map(contactAttemptLineItemLegalDTO, ContactAttemptLineItemLegal.class);
        contactAttemptLineItemLegal.setContactAttempt(contactAttemptDAO.findById(contactAttemptLineItemLegalDTO.getContactAttempt().getId()));
        contactAttemptLineItemLegal = ((ContactAttemptLineItemLegal) setScriptAndOutComeHistory(contactAttemptLineItemLegal,
                contactAttemptLineItemLegalDTO));
        contactAttemptLineItemLegal = contactAttemptLineItemLegalDAO.save(contactAttemptLineItemLegal);
        
        updateContactAttemptDate(contactAttemptLineItemLegal);
        
        contactAttemptLineItemLegalDTO = mapDomainToDto.mapContactAttemptLineItemLegal(contactAttemptLineItemLegal);
        contactAttemptLineItemLegalDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemLegal.getContactAttempt()));
        if (contactAttemptLineItemLegal.getContactScript() != null) {
            contactAttemptLineItemLegalDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemLegal.getContactScript()));
        }
        if (contactAttemptLineItemLegal.getOutcome() != null) {
            contactAttemptLineItemLegalDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemLegal.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemLegal Method");
        return contactAttemptLineItemLegalDTO;
    }

    /**
     * Create a new Contact Attempt Line Item for Email.
     *
     * @param contactAttemptLineItemEmailDTO instance of type ContactAttemptLineItemEmailDTO.
     * @return instance of type ContactAttemptLineItemEmailDTO
     */
    @Override
    public ContactAttemptLineItemEmailDTO saveContactAttemptLineItemEmail(ContactAttemptLineItemEmailDTO contactAttemptLineItemEmailDTO) {
        log.debug("Inside saveContactAttemptLineItemEmail--started");

        ContactAttemptLineItemEmail contactAttemptLineItemEmail = mapper.map(contactAttemptLineItemEmailDTO, ContactAttemptLineItemEmail.class);
        contactAttemptLineItemEmail.setContactAttempt(contactAttemptDAO.findById(contactAttemptLineItemEmailDTO.getContactAttempt().getId()));
        contactAttemptLineItemEmail = (ContactAttemptLineItemEmail) setScriptAndOutComeHistory(contactAttemptLineItemEmail,
                contactAttemptLineItemEmailDTO);
        contactAttemptLineItemEmail = contactAttemptLineItemEmailDAO.save(contactAttemptLineItemEmail);
        
        updateContactAttemptDate(contactAttemptLineItemEmail);
        
        contactAttemptLineItemEmailDTO = mapDomainToDto.mapContactAttemptLineItemEmail(contactAttemptLineItemEmail);
        contactAttemptLineItemEmailDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemEmail.getContactAttempt()));
        if (contactAttemptLineItemEmail.getContactScript() != null) {
            contactAttemptLineItemEmailDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemEmail.getContactScript()));
        }
        if (contactAttemptLineItemEmail.getOutcome() != null) {
            contactAttemptLineItemEmailDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemEmail.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemEmail Method");
        return contactAttemptLineItemEmailDTO;
    }

    /**
     * Create a new Contact Attempt Line Item for Phone.
     *
     * @param contactAttemptLineItemPhoneDTO instance of type ContactAttemptLineItemPhoneDTO.
     * @return instance of type ContactAttemptLineItemPhoneDTO
     */
    @Override
    public ContactAttemptLineItemPhoneDTO saveContactAttemptLineItemPhone(ContactAttemptLineItemPhoneDTO contactAttemptLineItemPhoneDTO) {
        log.debug("Inside saveContactAttemptLineItemPhone--started");
        ContactAttemptLineItemPhone contactAttemptLineItemPhone = mapper.map(contactAttemptLineItemPhoneDTO, ContactAttemptLineItemPhone.class);
        ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptLineItemPhoneDTO.getContactAttempt().getId());
        contactAttemptLineItemPhone.setContactAttempt(contactAttempt);
        contactAttemptLineItemPhone = (ContactAttemptLineItemPhone) setScriptAndOutComeHistory(contactAttemptLineItemPhone,
                contactAttemptLineItemPhoneDTO);
        contactAttemptLineItemPhone = contactAttemptLineItemPhoneDAO.save(contactAttemptLineItemPhone);
        
        updateContactAttemptDate(contactAttemptLineItemPhone);

        /* 
         * adding the promise to pay variable entry, if payment already made.
         */
        if (null != contactAttemptLineItemPhoneDTO.getOutcome()
                && "PROOF_OF_PAYMENT_AVAILABLE".equalsIgnoreCase(
                contactAttemptLineItemPhoneDTO.getOutcome().getName())) {
            // The promise is recorded as dated today with fromPaymentAlreadyMade true. The wait
            // clamps to PT0S, the day difference is 0 so the less-than-a-day flag is yes, and no
            // tasks are completed. The match on the outcome name is case-insensitive and reads the
            // incoming DTO. The collection instance comes from the attempt loaded above.
            populatePromiseToPayVariable(contactAttempt.getCollectionInstance(), new LocalDate(), true, null);

        }
        contactAttemptLineItemPhoneDTO = mapDomainToDto.mapContactAttemptLineItemPhone(contactAttemptLineItemPhone);
        contactAttemptLineItemPhoneDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemPhone.getContactAttempt()));

        if (contactAttemptLineItemPhone.getContactScript() != null) {
            contactAttemptLineItemPhoneDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemPhone.getContactScript()));
        }

        if (contactAttemptLineItemPhone.getOutcome() != null) {
            contactAttemptLineItemPhoneDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemPhone.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemPhone Method");
        return contactAttemptLineItemPhoneDTO;
    }

    /**
     * Create a new Contact Attempt Line Item for Inbound.
     *
     * @param contactAttemptLineItemInboundDTO instance of type ContactAttemptLineItemInboundDTO.
     * @return instance of type ContactAttemptLineItemInboundDTO
     */
    @Override
    public ContactAttemptLineItemInboundDTO saveContactAttemptLineItemInbound(ContactAttemptLineItemInboundDTO contactAttemptLineItemInboundDTO) {
        log.debug("Inside saveContactAttemptLineItemInbound--started");

        ContactAttemptLineItemInbound contactAttemptLineItemInbound = mapper.map(contactAttemptLineItemInboundDTO, ContactAttemptLineItemInbound.class);
        contactAttemptLineItemInbound.setContactAttempt(contactAttemptDAO.findById(contactAttemptLineItemInboundDTO.getContactAttempt().getId()));
        contactAttemptLineItemInbound = (ContactAttemptLineItemInbound) setScriptAndOutComeHistory(contactAttemptLineItemInbound,
                contactAttemptLineItemInboundDTO);
        contactAttemptLineItemInbound = contactAttemptLineItemInboundDAO.save(contactAttemptLineItemInbound);

        updateContactAttemptDate(contactAttemptLineItemInbound);
                
        contactAttemptLineItemInboundDTO = mapDomainToDto.mapContactAttemptLineItemInbound(contactAttemptLineItemInbound);
        contactAttemptLineItemInboundDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemInbound.getContactAttempt()));
        if (contactAttemptLineItemInbound.getContactScript() != null) {
            contactAttemptLineItemInboundDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemInbound.getContactScript()));
        }
        if (contactAttemptLineItemInbound.getOutcome() != null) {
            contactAttemptLineItemInboundDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemInbound.getOutcome()));
        }
        log.debug("End of saveContactAttemptLineItemInbound Method");
        return contactAttemptLineItemInboundDTO;
    }

    /**
     * Map the ContactAttempt domain object into ContactAttempt DTO object.
     *
     * @param contactAttempt
     *            instance of ContactAttempt.
     * @return instance of type ContactAttemptDTO.
     */
    private ContactAttemptDTO getContactAttemptDTO(ContactAttempt contactAttempt) {
        // Maps the attempt together with its type and instance; callers set the status afterwards.
        log.debug("Inside getContactAttemptDTO--started");
        ContactAttemptType contactAttemptType = contactAttempt.getContactAttemptType();
        CollectionInstance collectionInstance = contactAttempt.getCollectionInstance();

        ContactAttemptTypeDTO contactAttemptTypeDTO = mapDomainToDto.mapContactAttemptType(contactAttemptType);
        CollectionInstanceDTO collectionInstanceDTO = mapDomainToDto.mapCollectionInstance(collectionInstance);
        ContactAttemptDTO contactAttemptDTO = mapDomainToDto.mapContactAttempt(contactAttempt);
        contactAttemptDTO.setContactAttemptType(contactAttemptTypeDTO);
        contactAttemptDTO.setCollectionInstance(collectionInstanceDTO);
        
        log.debug("End of getContactAttemptDTO Method");
        return contactAttemptDTO;
    }

    /**
     * Retrieve the ContactAttempt given the contactAttempt Id.
     *
     * @param contactAttemptId instance of Long.
     * @return instance of type ContactAttemptDTO.
     */
    public ContactAttemptDTO fetchContactAttempt(Long contactAttemptId) {
        log.debug("Inside fetchContactAttempt--started");
        log.debug(" contactAttemptId :" + contactAttemptId + ":");

        ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptId);
        ContactAttemptDTO contactAttemptDTO = mapDomainToDto.mapContactAttempt(contactAttempt);

        // The status is taken from the attempt's last line item as returned by the DAO.
        String lastLineItemStatus = contactAttemptLineItemDAO.findLastLineItemStatusByContactAttempt(contactAttempt);
        log.debug(" ContactAttempt Status : " + lastLineItemStatus);
        contactAttemptDTO.setStatus(lastLineItemStatus);
        // Case, instance and type are built with ids, plus the type name, rather than fully
        // mapped.
        CollectionCaseDTO collectionCaseDTO = new CollectionCaseDTO();
        collectionCaseDTO.setId(contactAttempt.getCollectionInstance().getCollectionCase().getId());
        CollectionInstanceDTO collectionInstanceDTO = new CollectionInstanceDTO();
        collectionInstanceDTO.setId(contactAttempt.getCollectionInstance().getId());
        collectionInstanceDTO.setCollectionCase(collectionCaseDTO);

        ContactAttemptTypeDTO contactAttemptTypeDTO = new ContactAttemptTypeDTO();
        contactAttemptTypeDTO.setId(contactAttempt.getContactAttemptType().getId());
        contactAttemptTypeDTO.setName(contactAttempt.getContactAttemptType().getName());
        contactAttemptDTO.setContactAttemptType(contactAttemptTypeDTO);
        contactAttemptDTO.setCollectionInstance(collectionInstanceDTO);

        // The attempt is looked up again by id to build the line item log.
        List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogDTOList = fetchContactAttemptLineItemLogByContactAttemptId(contactAttemptId);
        contactAttemptDTO.setContactAttemptLineItemLogList(contactAttemptLineItemLogDTOList);

        log.debug("End of fetchContactAttempt Method");
        return contactAttemptDTO;
    }

    /**
     * Retrieve the ContactAttemptLineItemLetter given the
     * contactAttemptLineItem Id.
     *
     * @param contactAttemptLineItemId instance of type Long.
     * @return instance of type ContactAttemptLineItemLetterDTO
     */
    public ContactAttemptLineItemLetterDTO fetchContactAttemptLineItemLetter(Long contactAttemptLineItemId) {
        log.debug("Inside fetchContactAttemptLineItemLetter--started");

        ContactAttemptLineItemLetter contactAttemptLineItemLetter = contactAttemptLineItemLetterDAO.findById(contactAttemptLineItemId);

        ContactAttemptLineItemLetterDTO contactAttemptLineItemLetterDTO = mapDomainToDto.mapContactAttemptLineItemLetter(contactAttemptLineItemLetter);
        contactAttemptLineItemLetterDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemLetter.getContactAttempt()));
        if (contactAttemptLineItemLetter.getContactScript() != null) {
            contactAttemptLineItemLetterDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemLetter.getContactScript()));
        }
        if (contactAttemptLineItemLetter.getOutcome() != null) {
            contactAttemptLineItemLetterDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemLetter.getOutcome()));
        }
                
        log.debug("End of fetchContactAttemptLineItemLetter Method");
        return contactAttemptLineItemLetterDTO;
    }

    /**
     * Retrieve the ContactAttemptLineItemVisit given the
     * contactAttemptLineItem Id.
     *
     * @param contactAttemptLineItemId instance of type Long.
     * @return instance of type ContactAttemptLineItemVisitDTO
     */
    public ContactAttemptLineItemVisitDTO fetchContactAttemptLineItemVisit(Long contactAttemptLineItemId) {
        log.debug("Inside fetchContactAttemptLineItemVisit--started");
        ContactAttemptLineItemVisit contactAttemptLineItemVisit = contactAttemptLineItemVisitDAO.findById(contactAttemptLineItemId);

        ContactAttemptLineItemVisitDTO contactAttemptLineItemVisitDTO = mapDomainToDto.mapContactAttemptLineItemVisit(contactAttemptLineItemVisit);
        contactAttemptLineItemVisitDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemVisit.getContactAttempt()));
        if (contactAttemptLineItemVisit.getContactScript() != null) {
            contactAttemptLineItemVisitDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemVisit.getContactScript()));
        }
        if (contactAttemptLineItemVisit.getOutcome() != null) {
            contactAttemptLineItemVisitDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemVisit.getOutcome()));
        }
                
        log.debug("End of fetchContactAttemptLineItemVisit Method");
        return contactAttemptLineItemVisitDTO;
    }

    /**
     * Retrieve the ContactAttemptLineItemLegal given the
     * contactAttemptLineItem Id.
     *
     * @param contactAttemptLineItemId instance of type Long.
     * @return instance of type ContactAttemptLineItemLegalDTO
     */
    public ContactAttemptLineItemLegalDTO fetchContactAttemptLineItemLegal(Long contactAttemptLineItemId) {
        log.debug("Inside fetchContactAttemptLineItemLegal--started");
        ContactAttemptLineItemLegal contactAttemptLineItemLegal = contactAttemptLineItemLegalDAO.findById(contactAttemptLineItemId);

        ContactAttemptLineItemLegalDTO contactAttemptLineItemLegalDTO = mapDomainToDto.mapContactAttemptLineItemLegal(contactAttemptLineItemLegal);
        contactAttemptLineItemLegalDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemLegal.getContactAttempt()));
        if (contactAttemptLineItemLegal.getContactScript() != null) {
            contactAttemptLineItemLegalDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemLegal.getContactScript()));
        }
        if (contactAttemptLineItemLegal.getOutcome() != null) {
            contactAttemptLineItemLegalDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemLegal.getOutcome()));
        }
                
        log.debug("End of fetchContactAttemptLineItemLegal Method");
        return contactAttemptLineItemLegalDTO;
    }

    /**
     * Retrieve the ContactAttemptLineItemEmail given the
     * contactAttemptLineItem Id.
     *
     * @param contactAttemptLineItemID instance of type Long.
     * @return instance of type ContactAttemptLineItemEmailDTO.
     */
    public ContactAttemptLineItemEmailDTO fetchContactAttemptLineItemEmail(Long contactAttemptLineItemID) {
        log.debug("Inside fetchContactAttemptLineItemEmail--started");
        ContactAttemptLineItemEmail contactAttemptLineItemEmail = contactAttemptLineItemEmailDAO.findById(contactAttemptLineItemID);

        ContactAttemptLineItemEmailDTO contactAttemptLineItemEmailDTO = mapDomainToDto.mapContactAttemptLineItemEmail(contactAttemptLineItemEmail);
        contactAttemptLineItemEmailDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemEmail.getContactAttempt()));
        if (contactAttemptLineItemEmail.getContactScript() != null) {
            contactAttemptLineItemEmailDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemEmail.getContactScript()));
        }
        if (contactAttemptLineItemEmail.getOutcome() != null) {
            contactAttemptLineItemEmailDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemEmail.getOutcome()));
        }

        log.debug("End of fetchContactAttemptLineItemEmail Method");
        return contactAttemptLineItemEmailDTO;
    }

    /**
     * Retrieve the ContactAttemptLineItemPhone given the
     * contactAttemptLineItem Id.
     *
     * @param contactAttemptLineItemId instance of type Long.
     * @return instance of type ContactAttemptLineItemPhoneDTO.
     */
    public ContactAttemptLineItemPhoneDTO fetchContactAttemptLineItemPhone(Long contactAttemptLineItemId) {
        log.debug("Inside fetchContactAttemptLineItemPhone--started");
        ContactAttemptLineItemPhone contactAttemptLineItemPhone = contactAttemptLineItemPhoneDAO.findById(contactAttemptLineItemId);
        ContactAttemptLineItemPhoneDTO contactAttemptLineItemPhoneDTO = mapDomainToDto.mapContactAttemptLineItemPhone(contactAttemptLineItemPhone);
        contactAttemptLineItemPhoneDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemPhone.getContactAttempt()));
        if (contactAttemptLineItemPhone.getContactScript() != null) {
            contactAttemptLineItemPhoneDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemPhone.getContactScript()));
        }
        if (contactAttemptLineItemPhone.getOutcome() != null) {
            contactAttemptLineItemPhoneDTO.setOutcome(mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItemPhone.getOutcome()));
        }

        log.debug("End of fetchContactAttemptLineItemPhone Method");
        return contactAttemptLineItemPhoneDTO;
    }

    /**
     * Retrieve the list of Contact Attempt History for a given collection instance.
     *
     * @param collectionInstanceId instance of type Long.
     * @return instance of type List&lt;ContactAttemptDTO&gt;
     */
    public List<ContactAttemptDTO> fetchContactAttemptList(Long collectionInstanceId) {
        log.debug("Inside fetchContactAttemptList--started");
        CollectionInstance collectionInstance = (CollectionInstance) collectionInstanceDAO.findById(collectionInstanceId);
        List<ContactAttempt> contactAttemptList = contactAttemptDAO.findByCollectionInstance(collectionInstance);
        List<ContactAttemptDTO> contactAttemptListDTO = new ArrayList<ContactAttemptDTO>();
        for (ContactAttempt contactAttempt : contactAttemptList) {
            ContactAttemptDTO contactAttemptDTO = getContactAttemptDTO(contactAttempt);
            // One status query runs per attempt, so cost grows with the number of attempts on the
            // instance.
            String lastLineItemStatus = contactAttemptLineItemDAO.findLastLineItemStatusByContactAttempt(contactAttempt);
            log.debug(" ContactAttempt Status : " + lastLineItemStatus);
            contactAttemptDTO.setStatus(lastLineItemStatus);
            contactAttemptListDTO.add(contactAttemptDTO);
        }
        log.debug("End of fetchContactAttemptList Method");
        return contactAttemptListDTO;
    }

    /**
     * Retrieve the last Contact Attempt History of a particular Contact
     * Attempt type given a contact attempt and entity.
     *
     * @param contactAttemptId instance of type Long.
     * @param entityId instance of type Long.
     * @return instance of type ContactAttemptLineItemLetterDTO
     */
    public ContactAttemptLineItemLetterDTO fetchLastContactAttemptLineItemLetter(Long contactAttemptId,
            Long entityId) {
        log.debug("Inside fetchLastContactAttemptLineItemLetter --started");
        ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptId);
        ContactAttemptLineItemLetter contactAttemptLineItemLetter = contactAttemptLineItemLetterDAO.findLastLineAttemptByContactAttempt(contactAttempt);
        // Stays null, and is returned as null, when the attempt has no letter line item.
        ContactAttemptLineItemLetterDTO contactAttemptLineItemLetterDTO = null;
        if (contactAttemptLineItemLetter != null) {
            contactAttemptLineItemLetterDTO = mapDomainToDto.mapContactAttemptLineItemLetter(contactAttemptLineItemLetter);
            contactAttemptLineItemLetterDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemLetter.getContactAttempt()));
            if (contactAttemptLineItemLetter.getContactScript() != null) {
                contactAttemptLineItemLetterDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemLetter.getContactScript()));
            }
            if (contactAttemptLineItemLetter.getOutcome() != null) {
                // The returned outcome carries only the id of the script template whose name
                // equals the outcome name, not the outcome history itself. A template with that
                // name must exist for every stored outcome name.
                ContactScriptTemplate contactScriptTemplate = contactScriptTemplateDAO.getContactScriptTemplateByName(contactAttemptLineItemLetter.getOutcome().getName());
                ContactAttemptLineItemOutcomeHistoryDTO outcomeDTO = new ContactAttemptLineItemOutcomeHistoryDTO();
                outcomeDTO.setId(contactScriptTemplate.getId());
                contactAttemptLineItemLetterDTO.setOutcome(outcomeDTO);
            }
        }
        log.debug("End of fetchLastContactAttemptLineItemLetter Method " + contactAttemptLineItemLetterDTO);
        return contactAttemptLineItemLetterDTO;
    }

    /**
     * Retrieve the last Contact Attempt History of a particular Contact
     * Attempt type given a contact attempt and entity.
     *
     * @param contactAttemptId
     *            instance of type Long.
     * @param entityId
     *            instance of type Long.
     * @return instance of type ContactAttemptLineItemVisitDTO
     */
    public ContactAttemptLineItemVisitDTO fetchLastContactAttemptLineItemVisit(Long contactAttemptId,
            Long entityId) {
        log.debug("Inside fetchLastContactAttemptLineItemVisit --started");
        ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptId);

        ContactAttemptLineItemVisit contactAttemptLineItemVisit = contactAttemptLineItemVisitDAO.findLastLineAttemptByContactAttempt(contactAttempt);

        // Stays null, and is returned as null, when the attempt has no visit line item.
        ContactAttemptLineItemVisitDTO contactAttemptLineItemVisitDTO = null;
        if (contactAttemptLineItemVisit != null) {
            contactAttemptLineItemVisitDTO = mapDomainToDto.mapContactAttemptLineItemVisit(contactAttemptLineItemVisit);
            contactAttemptLineItemVisitDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttemptLineItemVisit.getContactAttempt()));
            if (contactAttemptLineItemVisitDTO.getContactScript() != null) {
                contactAttemptLineItemVisitDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemVisit.getContactScript()));
            }
            if (contactAttemptLineItemVisit.getOutcome() != null) {
                // The outcome is replaced by the matching script template's id, as in the letter
                // lookup.
                ContactScriptTemplate contactScriptTemplate = contactScriptTemplateDAO.getContactScriptTemplateByName(contactAttemptLineItemVisit.getOutcome().getName());
                ContactAttemptLineItemOutcomeHistoryDTO outcomeDTO = new ContactAttemptLineItemOutcomeHistoryDTO();
                outcomeDTO.setId(contactScriptTemplate.getId());
                contactAttemptLineItemVisitDTO.setOutcome(outcomeDTO);
            }
        }
        log.debug("End of fetchLastContactAttemptLineItemVisit Method " + contactAttemptLineItemVisitDTO);
        return contactAttemptLineItemVisitDTO;
    }

    /**
     * Retrieve the last Contact Attempt History of a particular Contact
     * Attempt type given a collection instance and entity.
     *
     * @param collectionInstanceId
     *            instance of type Long.
     * @return instance of type ContactAttemptDTO
     */
    public ContactAttemptDTO fetchLastContactAttempt(Long collectionInstanceId) {
        log.debug("Inside fetchLastContactAttempt --started");
        ContactAttemptDTO lastContactAttemptDTO = null;
        List<ContactAttemptDTO> contactAttemptDTOs = fetchContactAttemptList(collectionInstanceId);
        // An empty list returns null rather than an empty DTO.
        if (contactAttemptDTOs.size() == 0) {
            log.debug("Inside fetchLastContactAttempt -- Contact attempts for the given collection instance are un-available");
            return null;
        }
        /*
         * Assign the first time stamp from the contact attempt, as we do not have time stamp for comparison.
         * For the first time, when comparison is made the attempt with later time stamp will be assigned as the lastContactAttemptDTO.
         */
        lastContactAttemptDTO = contactAttemptDTOs.get(0);
        for (ContactAttemptDTO contactAttemptDTO : contactAttemptDTOs) {
            // Only a strictly later timestamp replaces the current pick, so among equal timestamps
            // the first in DAO order wins. Comparing element 0 with itself changes nothing. Each
            // saved line item copies its timestamp onto its attempt, so an attempt with items is
            // ranked by the time of its last saved item.
            if (lastContactAttemptDTO.getTimeStamp().isBefore(contactAttemptDTO.getTimeStamp())) {
                lastContactAttemptDTO = contactAttemptDTO;
            }
        }
        log.debug("End of fetchLastContactAttempt Method : " + lastContactAttemptDTO);
        return lastContactAttemptDTO;
    }

    /**
     * String method to check if the contact attempt is to be suspended based
     * on the validation whether the attempt for a particular requests meets the maximum number of
     * attempt / phone number specified in the global variable.
     *
     * @param contactAttemptId instance of type Long.
     * @param clientId instance of type Long.
     * @return instance of String.
     */
    public String validateContactAttemptStatusForPhone(Long contactAttemptId, Long clientId) {
        log.debug("Inside validateContactAttemptStatusForPhone --start");
        CollectionGlobalVariable collectionGlobalVariable = null;
        collectionGlobalVariable = collectionGlobalVariableDAO.fetchCollectionGlobalVariableByVariableName("max_contact_attempt_per_phone_number");
        // The global variable must hold a value that parses as a long, or NumberFormatException is
        // thrown before any client or DAO call below.
        Long maxContactAttemptPerPhone = Long.parseLong(collectionGlobalVariable.getVariableValue());
        PartyRoleServiceClient partyRoleServiceClient = new PartyRoleServiceClient(UUID.randomUUID().toString());
        // The status starts as finish, and the checks below can only change it to in progress.
        String contactAttemptStatus = CollectionsConstants.CONTACT_ATTEMPT_STATUS_FINISH;
        List<ContactNumberDTO> contactNumberDTOList = partyRoleServiceClient.fetchContactNumberList(clientId);
        List attemptCountPerPhoneNumberList = contactAttemptLineItemDAO.checkNumberOfAttemptsPerPhoneNumber(contactAttemptId);
        // The status is in progress when the client has no contact numbers, when no attempts are
        // recorded, or when there are fewer attempt rows than contact numbers.
        if (contactNumberDTOList == null || contactNumberDTOList.isEmpty() || attemptCountPerPhoneNumberList == null
                || attemptCountPerPhoneNumberList.isEmpty()
                || contactNumberDTOList.size() > attemptCountPerPhoneNumberList.size()) {
            contactAttemptStatus = CollectionsConstants.CONTACT_ATTEMPT_STATUS_INPROGRESS;

        } else {
            // Each row is an Object[] whose element 1 must be a Long attempt count.
            for (Object obj[] : (List<Object[]>) attemptCountPerPhoneNumberList) {
                /*
                 * If there is any entry in the collection which has the attempt less than maxContactAttemptPerPhone,
                 * attempt status is set to in progress
                 */
                if ((Long) obj[1] < maxContactAttemptPerPhone) {
                    contactAttemptStatus = CollectionsConstants.CONTACT_ATTEMPT_STATUS_INPROGRESS;
                    break;
                }
            }
        }
        log.debug("Inside validateContactAttemptStatusForPhone --End");
        return contactAttemptStatus;
    }

    /**
     * Method to create a contact attempt for phone
     */
    public Map<String, Object> createContactAttemptPhone(String processInstanceId, String eventName,
            Map<String, Object> params) {
        // The type name must equal a ContactAttemptType name stored in the database.
        return createContactAttempt(processInstanceId, eventName, params, "PHONE");
    }


    /**
     * Method to create a contact attempt for inbound
     */
    public Map<String, Object> createContactAttemptInbound(String processInstanceId, String eventName,
            Map<String, Object> params) {
        return createContactAttempt(processInstanceId, eventName, params, "INBOUND");
    }

    /**
     * Method to return the total outstanding amount of arrears based on the promised to pay date.
     * @param promiseToPayDTO instance of type PromiseToPayDTO.
     * @return instance of type PromiseToPayDTO
     */
    public PromiseToPayDTO calculateTotalAmountBasedOnPromisedDate(PromiseToPayDTO promiseToPayDTO){
	    // Arrears come from the accounting service for the case's account as at the promised date.
	    // The amount is written onto the same DTO that is returned.
	    CollectionInstance collectionInstance = collectionInstanceDAO.findById(promiseToPayDTO.getCollectionInstance().getId());
    	Long accountId = collectionInstance.getCollectionCase().getAccountId();
    	Long calculatedAmount = calculateInterest(accountId, promiseToPayDTO.getPromiseToPayDate());
    	promiseToPayDTO.setCalculatedAmount(calculatedAmount);
    	return promiseToPayDTO;
    }    

    /**
     * Method to create a contact attempt.
     * @param processInstanceId instance of type String
     * @param eventName instance of type String
     * @param params instance of type Map.
     * @param contactAttemptTypeString instance of type String
     * @return instance of type Map.
     */
    private Map<String, Object> createContactAttempt(String processInstanceId, String eventName, Map<String, Object> params, String contactAttemptTypeString) {
    	log.debug("Start createContactAttempt");
    	System.out.println("Inside createContactAttempt--started");
        // List of object reference that should be set against the process
        // instance
    	List<ObjectReferenceDTO> objectReferences = new ArrayList<ObjectReferenceDTO>();
        List<ContactAttemptType> contactAttemptTypeList = null;
        ContactAttemptType contactAttemptType = null;
        ObjectReferenceDTO ref = null;
        // Collection Instance id to fetch the corresponding Collection instance
        // from the database
        CollectionInstance collectionInstance = null;
        Long collectionInstanceId = null;
        // Instantiate workflow client
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        try {
        	// The process context is fetched first because the references are attached to its id
        	// at the end. It also supplies the instance id when params do not.
        	ProcessContextDTO processContextDTO = workflow.fetchProcessContextByProcessInstance(processInstanceId);
    		// If the collection instance id is not available as a process
            // variable, fetch it from the process context.
            if (params.get(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_ID) == null) {
                ObjectReferenceDTO objectReferenceDTO = processContextDTO.getNamedReference(CollectionsConstants.OBJECT_REF_NAME_COLLECTION_INSTANCE);
                collectionInstanceId = objectReferenceDTO.getObjectId();
                collectionInstance = collectionInstanceDAO.findById(collectionInstanceId);
            } else {
                // If collection instance id is available as a process
                // variable, fetch it
                collectionInstanceId = (Long) params.get(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_COLLECTION_INSTANCE_ID);

                // Fetch the collection instance object using the collection
                // instance id
                collectionInstance = collectionInstanceDAO.findById(collectionInstanceId);

                // Add a reference to the entity of the collection case
                CollectionCase collectionCase = collectionInstance.getCollectionCase();

                // The entity reference is added only when the id came from params. In the other
                // branch only the contact attempt reference is attached.
                ref = new ObjectReferenceDTO
    					(CollectionsConstants.OBJECT_REF_NAME_ENTITY_ID,
    					 collectionCase.getEntityId(),
    					 CollectionsConstants.OBJECT_REF_NAME_ENTITY_ID
     	                );
                 
                objectReferences.add(ref);

            }
            System.out.println("collectionInstanceId:" + collectionInstanceId);
            // Fetching contactAttemptType based on the type name
            // passed
            contactAttemptTypeList = contactAttemptTypeDAO.findAllByProperty("name", contactAttemptTypeString);

            if (contactAttemptTypeList != null) {
                contactAttemptType = contactAttemptTypeList.get(0);
            }

            // Create a new contactAttempt instance
            ContactAttempt contactAttempt = new ContactAttempt();
            contactAttempt.setTimeStamp(new DateTime());
            contactAttempt.setCollectionInstance(collectionInstance);
            contactAttempt.setContactAttemptType(contactAttemptType);
            // Saved before the reference is built because the reference needs the generated id.
            contactAttempt = contactAttemptDAO.save(contactAttempt);

            // Create a new objectReference instance. This instance is used to
            // cross-reference to another object in this case
            // ContactAttemptDTO
            ref = new ObjectReferenceDTO("ContactAttemptDTO", contactAttempt.getId(), "contactAttemptId");
            objectReferences.add(ref);
            // Both references are attached in one call, and params are returned unchanged.
            workflow.addObjectReferences(processContextDTO.getId(), objectReferences);
            System.out.println("createContactAttempt End:");
            log.debug("End createContactAttempt");
        }
       	finally{
    		// The workflow client is closed on every exit, including when a lookup or save throws.
    		if (workflow != null) {
				workflow.close();
			}    		
    	}


        // Return params
        return params;

    }
    
    /**
     * Method to create a contact attempt for email.
     * @param processInstanceId instance of type String
     * @param eventName instance of type String
     * @param params instance of type Map
     * @return instance of type Map.
     */
    public Map<String, Object> createContactAttemptEmail(String processInstanceId, String eventName, Map<String, Object> params) {
    	return createContactAttempt(processInstanceId, eventName, params, "EMAIL");
    }
    
    /**
     * Method to create a contact attempt for letter.
     * @param processInstanceId instance of type String
     * @param eventName instance of type String
     * @param params instance of type Map
     * @return instance of type Map.
     */
    public Map<String, Object> createContactAttemptLetter(String processInstanceId, String eventName, Map<String, Object> params) {
    	return createContactAttempt(processInstanceId, eventName, params, "LETTER");
    }    
    
    /**
     * Method to create a contact attempt for visit.
     * @param processInstanceId instance of type String
     * @param eventName instance of type String
     * @param params instance of type Map
     * @return instance of type Map.
     */
    public Map<String, Object> createContactAttemptVisit(String processInstanceId, String eventName, Map<String, Object> params) {
    	return createContactAttempt(processInstanceId, eventName, params, "VISIT");
    }   
    
    /**
     * List method to fetch the contact attempt line item method for the given contact attempt id.
     * @param contactAttemptId instance of type Long.
     * @return instance of type List.
     */
	public List<ContactAttemptLineItemLogDTO> fetchContactAttemptLineItemLogByContactAttemptId(Long contactAttemptId) {
        log.debug("Start fetchContactAttemptLineItemByContactAttemptId");		
		
        ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptId);
        
        // Raw list, and the converter treats every element as a ContactAttemptLineItem.
        List contactAttemptLineItemList = contactAttemptLineItemDAO.findByContactAttempt(contactAttempt);        
        log.debug(" contactAttemptLineItemList : " + contactAttemptLineItemList);
        
        List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogDTOList = convertToContactAttemptLineItemLogDTOList(contactAttemptLineItemList);
        
        log.debug("End fetchContactAttemptLineItemByContactAttemptId");
        return contactAttemptLineItemLogDTOList;
	}
	
   /**
    * List method to fetch the contact attempt line item method for the given collection instance id.
    * @param collectionInstanceId instance of type Long.
    * @return instance of type List.
    */
   public List<ContactAttemptLineItemLogDTO> fetchContactAttemptLineItemLogByCollectionInstanceId(Long collectionInstanceId) {
        log.debug("Start fetchContactAttemptLineItemLogByCollectionInstanceId");		
		
        // Returns an empty list, not null, when no instance has the given id.
        List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogDTOList = new ArrayList();
        
        CollectionInstance collectionInstance = collectionInstanceDAO.findById(collectionInstanceId);
        
        if (collectionInstance != null) {
           List<ContactAttempt> contactAttemptList = contactAttemptDAO.findByCollectionInstance(collectionInstance);
        
           // Line items for all attempts of the instance are fetched in one DAO call.
           List contactAttemptLineItemList = contactAttemptLineItemDAO.findByContactAttemptList(contactAttemptList);  
           log.debug(" contactAttemptLineItemList : " + contactAttemptLineItemList);
        
           contactAttemptLineItemLogDTOList = convertToContactAttemptLineItemLogDTOList(contactAttemptLineItemList);
        }
        
        log.debug("End fetchContactAttemptLineItemLogByCollectionInstanceId");
        return contactAttemptLineItemLogDTOList;
    }
   
   
	 /**
	    * List method to fetch the contact attempt line item method for the given collection case id.
	    * @param collectionCaseId instance of type Long.
	    * @return instance of type List.
	    */
	   public List<ContactAttemptLineItemLogDTO> fetchContactAttemptLineItemLogByCollectionCaseId(Long collectionCaseId) {
	        log.debug("Start fetchContactAttemptLineItemLogByCollectionCaseId");		
			
	        // Returns an empty list, not null, when no case has the given id.
	        List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogDTOList = new ArrayList();
	        
	        CollectionCase collectionCase = collectionCaseDAO.findById(collectionCaseId);
	        
	        if (collectionCase != null) {
	           List<CollectionInstance> collectionInstanceList = collectionInstanceDAO.findByCollectionCase(collectionCase);
	           // Walks from case to instances to attempts to line items, with one DAO call per
	           // level for the whole list.
	           List<ContactAttempt> contactAttemptList = contactAttemptDAO.findByCollectionInstanceList(collectionInstanceList);
	     	        
	           List contactAttemptLineItemList = contactAttemptLineItemDAO.findByContactAttemptList(contactAttemptList);
	           log.debug(" contactAttemptLineItemList : " + contactAttemptLineItemList);
	         
	           contactAttemptLineItemLogDTOList = convertToContactAttemptLineItemLogDTOList(contactAttemptLineItemList);
	        }
	        
	        log.debug("End fetchContactAttemptLineItemLogByCollectionCaseId");
	        return contactAttemptLineItemLogDTOList;
	    }
	   
    /**
     * Method to create a contact attempt for legal.
     * @param processInstanceId instance of type String
     * @param eventName instance of type String
     * @param params instance of type Map
     * @return instance of type Map.
     */
	public Map<String, Object> createContactAttemptLegal(String processInstanceId, String eventName, Map<String, Object> params) {
		return createContactAttempt(processInstanceId, eventName, params, "LEGAL");

	}

	public Map<String, Object> reviewEscalationDetails(String processInstanceId, String eventName, Map<String, Object> params){
		System.out.println("Inside reviewEscalationDetails=----------------------------------");
		return null;
	}


  
    /**
     * Method to save the promise to pay details.
     * @param processInstanceId instance of type String.
     * @param promiseToPayDTO instance of type PromiseToPayDTO.
     * @return instance of type PromiseToPayDTO.
     */
    public PromiseToPayDTO savePromiseToPay(final String processInstanceId,
                                            PromiseToPayDTO promiseToPayDTO) {
        // Fails before any database or workflow call when the instance or its id is missing.
        if (null == promiseToPayDTO.getCollectionInstance() || null == promiseToPayDTO.getCollectionInstance().getId()) {
            throw new FlexiFinValidationException("validation.collectionInstance.noCollectionInstance", new String[0]);
        }
        CollectionInstance collectionInstance =
                collectionInstanceDAO.findById(promiseToPayDTO.getCollectionInstance().getId());
        // This runs before the new promise is saved, so the new record, saved with expired false,
        // is not touched by this update.
        promiseToPayDAO.updatePromiseToPayByCollectionInstance(collectionInstance, true);

        PromiseToPay promiseToPay = mapper.map(promiseToPayDTO, PromiseToPay.class);
        // The mapped instance is replaced by the one loaded by id, so the promise references the
        // persistent instance.
        promiseToPay.setCollectionInstance(collectionInstance);
        promiseToPay.setExpired(false);
        promiseToPayDAO.saveOrUpdate(promiseToPay);

        // The caller's processInstanceId is passed through; when it is null, open tasks of the
        // instance's process are completed.
        populatePromiseToPayVariable(collectionInstance, promiseToPay.getPromiseToPayDate(), false, processInstanceId);

        // The result is mapped back from the saved entity, so it carries the instance and the
        // expired flag set here.
        promiseToPayDTO = mapper.map(promiseToPay, PromiseToPayDTO.class);

        return promiseToPayDTO;
    }


    /**
     * Method to update the collection case status.
     * @param collectionCase instance of type CollectionCase
     * @param collectionCaseStatus instance of type CollectionCaseStatusEnum.
     */
    private void updateCollectionCaseStatus(CollectionCase collectionCase,
    		CollectionCaseStatusEnum collectionCaseStatus) {
     	Workflow workflow = new Workflow(UUID.randomUUID().toString());
     	try {
     		collectionCase.setCollectionCaseStatus(collectionCaseStatus);
     		collectionCaseDAO.merge(collectionCase);
     		
     		// If the collection is successful or failed, terminate the processes
     		if (CollectionCaseStatusEnum.SUCCESSFUL == collectionCaseStatus ||
     			CollectionCaseStatusEnum.FAILURE    == collectionCaseStatus ) {
     			final List<CollectionInstance> collectionInstanceList = collectionInstanceDAO.findByCollectionCase(collectionCase);
     			// Cancel the workflow process of each collection instance
     			for (CollectionInstance collectionInstance : collectionInstanceList) {
     				workflow.cancelProcess(collectionInstance.getWorkflowProcessInstanceId());
     			}
     		}
     		
     	}
    	finally{
    		if (workflow != null) {
				workflow.close();
			}    		
    	}

    }
    
    

    /**
     * Method to update the collection instance status.
     * @param collectionInstance instance of type CollectionInstance
     * @param collectionInstanceStatus instance of type CollectionInstanceStatusEnum.
     */
    private void updateCollectionInstanceStatus(CollectionInstance collectionInstance,
    		CollectionInstanceStatusEnum collectionInstanceStatus) {
		collectionInstance.setCollectionInstanceStatus(collectionInstanceStatus);
		collectionInstanceDAO.merge(collectionInstance);
    	
    }

	
	/**
	 * Method to calculate the total arrears for a particular account.
	 * @param accountId instance of Long.
	 * @param promiseToPayDate instance of type localdate.
	 * @return instance of type Long.
	 */
	private Long calculateInterest(Long accountId, LocalDate promiseToPayDate) {
		AccountingClient accountingClient = null;
		accountingClient    = new  AccountingClient(UUID.randomUUID().toString());

		Long arrearsAmount = accountingClient.fetchArrearsAmountByAccountId(accountId, promiseToPayDate);

		return arrearsAmount;
	}

    /**
     * Method to set the script and outcome history for the contact attempt.
     * @param contactAttemptLineItem instance of type ContactAttemptLineItem.
     * @param contactAttemptLineItemDTO instance of type ContactAttemptLineItemDTO
     * @return instance of type ContactAttemptLineItem.
     */
    private ContactAttemptLineItem setScriptAndOutComeHistory(ContactAttemptLineItem contactAttemptLineItem, ContactAttemptLineItemDTO contactAttemptLineItemDTO) {
        ContactAttemptScriptHistory contactAttemptScriptHistory = null;
        ContactAttemptScriptHistoryDTO contactScript = contactAttemptLineItemDTO.getContactScript();
        if (contactScript != null) {
            // Script and outcome history are mapped from the DTO into new objects and attached.
            // When the DTO has none, the field keeps whatever the earlier Dozer mapping set.
            contactAttemptScriptHistory = mapper.map(contactScript, ContactAttemptScriptHistory.class);
            contactAttemptLineItem.setContactScript(contactAttemptScriptHistory);
            log.debug(" Script History " + contactAttemptLineItem.getContactScript().getTemplateContent());
        }
        ContactAttemptLineItemOutcomeHistory outcome = null;
        ContactAttemptLineItemOutcomeHistoryDTO contactAttemptLineItemOutcomeHistoryDTO = contactAttemptLineItemDTO.getOutcome();
        if (contactAttemptLineItemOutcomeHistoryDTO != null) {
            outcome = mapper.map(contactAttemptLineItemOutcomeHistoryDTO, ContactAttemptLineItemOutcomeHistory.class);
            contactAttemptLineItem.setOutcome(outcome);
            log.debug(" Outcome History" + contactAttemptLineItem.getOutcome().getName());
        }
        return contactAttemptLineItem;
    }

    /**
     * Method to populate the list of contact attempt line items.
     * @param contactAttemptLineItemList instance of type List.
     * @return instance of type List.
     */
    private List<ContactAttemptLineItemLogDTO> convertToContactAttemptLineItemLogDTOList(List<ContactAttemptLineItem> contactAttemptLineItemList) {
        List<ContactAttemptLineItemLogDTO> contactAttemptLineItemLogDTOList = new ArrayList<ContactAttemptLineItemLogDTO>();
        for (ContactAttemptLineItem contactAttemptLineItem : contactAttemptLineItemList) {
            ContactAttemptTypeDTO contactAttemptTypeDTO = new ContactAttemptTypeDTO();
            // The type is built fresh with only its id and name, so it carries no script template
            // list.
            contactAttemptTypeDTO.setId(contactAttemptLineItem.getContactAttempt().getContactAttemptType().getId());
            contactAttemptTypeDTO.setName(contactAttemptLineItem.getContactAttempt().getContactAttemptType().getName());
            log.debug(" contactAttemptTypeDTO : " + contactAttemptTypeDTO);
            log.debug(" getContactScriptTemplateList Size : " + contactAttemptTypeDTO.getContactScriptTemplateList());
            ContactAttemptLineItemLogDTO contactAttemptLineItemLogDTO = mapDomainToDto.mapContactAttemptLineItemLog(contactAttemptLineItem);
            contactAttemptLineItemLogDTO.setContactAttemptType(contactAttemptTypeDTO);
            ContactAttemptLineItemOutcomeHistoryDTO contactAttemptLineItemOutcomeHistoryDTO = mapDomainToDto.mapContactAttemptLineItemOutcomeHistory(contactAttemptLineItem.getOutcome());
            contactAttemptLineItemLogDTO.setOutcome(contactAttemptLineItemOutcomeHistoryDTO);
            log.debug(" Contact Attempt Type Id : " + contactAttemptTypeDTO.getId().intValue());
            // Type ids 1 to 4 are tied to the subclass each case casts to. An item whose attempt
            // type id is 1 must be a ContactAttemptLineItemPhone, 2 an Email, 3 a Letter and 4 a
            // Visit, or the cast throws ClassCastException. Any other type id leaves the contact
            // detail unset.
            switch (contactAttemptTypeDTO.getId().intValue()) {
                case 1:
                    contactAttemptLineItemLogDTO.setContactDetail(((ContactAttemptLineItemPhone) contactAttemptLineItem).getPhoneNumber());
                    break;
                case 2:
                    contactAttemptLineItemLogDTO.setContactDetail(((ContactAttemptLineItemEmail) contactAttemptLineItem).getEmailAddress());
                    break;
                case 3:
                    contactAttemptLineItemLogDTO.setContactDetail(((ContactAttemptLineItemLetter) contactAttemptLineItem).getDeliveryAddress());
                    break;
                case 4:
                    contactAttemptLineItemLogDTO.setContactDetail(((ContactAttemptLineItemVisit) contactAttemptLineItem).getVisitAddress());
                    break;
                default:
                    break;
            }
            contactAttemptLineItemLogDTOList.add(contactAttemptLineItemLogDTO);
        }
        return contactAttemptLineItemLogDTOList;
    }

    

	public ContactAttemptLineItemLegalDTO fetchLastContactAttemptLineItemLegal(Long contactAttemptId, Long entityId) {
		log.debug("Inside fetchLastContactAttemptLineItemLegal --started");
		ContactAttempt contactAttempt = contactAttemptDAO.findById(contactAttemptId);
		ContactAttemptLineItemLegalDTO contactAttemptLineItemLegalDTO = null;
		ContactAttemptLineItemLegal contactAttemptLineItemLegal = contactAttemptLineItemLegalDAO.findLastLineAttemptByContactAttempt(contactAttempt);
		if (contactAttemptLineItemLegal != null) {	
			contactAttemptLineItemLegalDTO = mapDomainToDto.mapContactAttemptLineItemLegal(contactAttemptLineItemLegal);	
			// The attempt is mapped from the one loaded by id above.
			contactAttemptLineItemLegalDTO.setContactAttempt(mapDomainToDto.mapContactAttempt(contactAttempt));
			if(contactAttemptLineItemLegal.getContactScript() != null){
				contactAttemptLineItemLegalDTO.setContactScript(mapDomainToDto.mapContactAttemptScriptHistory(contactAttemptLineItemLegal.getContactScript()));
			}
			if(contactAttemptLineItemLegal.getOutcome() != null){
                // The outcome is replaced by the matching script template's id, as in the letter
                // lookup.
                ContactScriptTemplate contactScriptTemplate = contactScriptTemplateDAO.getContactScriptTemplateByName(contactAttemptLineItemLegal.getOutcome().getName());
                ContactAttemptLineItemOutcomeHistoryDTO outcomeDTO = new ContactAttemptLineItemOutcomeHistoryDTO();
                outcomeDTO.setId(contactScriptTemplate.getId());
                contactAttemptLineItemLegalDTO.setOutcome(outcomeDTO);
			}
		}
		log.debug("End of fetchLastContactAttemptLineItemLegal Method ");
		return contactAttemptLineItemLegalDTO;

	}
	
    /**
     * Save the suggested date and time of the contact attempt and set the
     * phone wait times of the workflow process accordingly.
     *
     * @param contactAttemptDTO instance of type ContactAttemptDTO.
     * @param processInstanceId instance of type String.
     * @return id of the contact attempt, or 0 if it was not found.
     */
    public Long saveSuggesttedTime(ContactAttemptDTO contactAttemptDTO, String processInstanceId) {
        log.debug("Inside saveSuggestedTime --started");
    	Workflow workflow = new Workflow(UUID.randomUUID().toString());
        ContactAttempt contactAttempt = (ContactAttempt) contactAttemptDAO.findById(contactAttemptDTO.getId());
    	try {
	        
	        if (contactAttempt != null) {
	            // The suggested date starts at midnight in the default time zone, and the time
	            // string, read as hours:minutes, is added on top. Example: a date with "14:30"
	            // gives 14:30 on that date.
	            DateTime suggestedDateTime = contactAttemptDTO.getSuggestedDate().toDateTimeAtStartOfDay();
	            log.debug(" suggestedDateTime :" + suggestedDateTime);
	            String[] hourMinute = contactAttemptDTO.getSuggestedTime().split(":");
	            log.debug(" hourMinute :" + hourMinute.length);
	            // A time without a colon is ignored, leaving the start of the day. Parts after the
	            // minutes are dropped, and non-numeric parts throw NumberFormatException.
	            if (hourMinute.length > 1) {
	                log.debug(" plusHours :" + Integer.parseInt(hourMinute[0]));
	                suggestedDateTime = suggestedDateTime.plusHours(Integer.parseInt(hourMinute[0]));
	                log.debug(" plusMinutes :" + Integer.parseInt(hourMinute[1]));
	                suggestedDateTime = suggestedDateTime.plusMinutes(Integer.parseInt(hourMinute[1]));
	            }
	            log.debug(" suggestedDateTime : " + suggestedDateTime);
	            contactAttempt.setSuggestedDateTime(suggestedDateTime);
	            contactAttempt = (ContactAttempt) contactAttemptDAO.update(contactAttempt);
	            // All three phone wait times get the same value: the seconds from now to the
	            // suggested time, clamped at zero for a past time. Example: now 14:00 and
	            // suggested 14:30 the same day gives PT1800S.
	            Seconds s = Seconds.secondsBetween(new DateTime(), suggestedDateTime);
				if (s != null) {
					if (s.getSeconds() < 0) {
						s = Seconds.ZERO;
					}
					workflow.setVariable(processInstanceId, CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PHONE_DEBTOR_WAIT_TIME, s.toString());
					workflow.setVariable(processInstanceId, CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PHONE_REFERENCE_WAIT_TIME, s.toString());
	                workflow.setVariable(processInstanceId, CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PHONE_CODEBTOR_WAIT_TIME, s.toString());
				}
	        }	
    	}
    	finally{
    		if (workflow != null) {
				workflow.close();
			}    		
    	}

        log.debug("End of saveSuggestedTime Method ");
        // Returns 0 when no attempt has the given id. In that case nothing is updated and no
        // workflow variable is set.
        return contactAttempt != null ? contactAttempt.getId().longValue() : Long.valueOf(0);
    }
    

	/**
	 * Method to update the contact attempt timestamp with the timestamp from the contact attempt line item instance.
	 * @param contactAttemptLineItem instance of type contactAttemptLineItem.
	 */
	private void updateContactAttemptDate(ContactAttemptLineItem contactAttemptLineItem) {
		// Relies on the line item already being linked to its attempt; every save method sets that
		// link before calling here.
		ContactAttempt contactAttempt = contactAttemptLineItem.getContactAttempt();
		// The attempt takes the line item's timestamp whether or not it is later than its current
		// one. The attempt therefore shows the time of whichever line item was saved last, and
		// fetchLastContactAttempt compares these timestamps.
		contactAttempt.setTimeStamp(contactAttemptLineItem.getTimeStamp());
		contactAttemptDAO.update(contactAttempt);
	}
    

    /**
     * Method to populate promise to pay variable for workflow.
     *
     * @param collectionInstance     instance of type CollectionInstance
     * @param promisedDate           instance of type LocalDate
     * @param fromPaymentAlreadyMade whether the payment was already made
     * @param processInstanceId      instance of type String
     */
    private void populatePromiseToPayVariable(final CollectionInstance collectionInstance,
                                              final LocalDate promisedDate, final Boolean fromPaymentAlreadyMade,
                                              final String processInstanceId) {
        Map<String, Object> variables = new HashMap<String, Object>();
        // The wait runs from now to the start of the promised date in the default time zone and is
        // clamped at zero, so a date of today or earlier gives PT0S. Example: now Monday 22:00 and
        // promised Wednesday gives 26 hours, 93600 seconds, written by Joda as PT93600S.
        Seconds s = Seconds.secondsBetween(new DateTime(), promisedDate.toDateMidnight());
        if (s.getSeconds() < 0) {
            s = Seconds.ZERO;
        }
        // This counts whole calendar days between today's midnight and the promised date's
        // midnight, so the time of day does not change it. Monday 22:00 to Wednesday gives 2.
        int dateDifference = Days.daysBetween(new DateTime().toDateMidnight(), promisedDate.toDateMidnight()).getDays();
        // Only a promise two or more calendar days away, and not one recorded from a payment
        // already made, sets the less-than-a-day flag to no and gets a phone debtor wait time.
        // That wait is one day, 86400 seconds, shorter than the promise wait. In the Monday 22:00
        // example it is 93600 minus 86400, giving PT7200S. A promise for today or tomorrow, or any
        // call from the proof-of-payment path, takes the else branch: the flag is set to yes and
        // no debtor wait time is written. fromPaymentAlreadyMade is unboxed here and below, and
        // callers pass true or false.
        if (dateDifference > 1 && !fromPaymentAlreadyMade) {
            // One day in seconds
            Seconds s2 = s.minus(86400);
            variables.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_LESS_THAN_A_DAY,
                    CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_LESS_THAN_A_DAY_NO);
            variables.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_PHONE_DEBTOR_WAIT_TIME, s2.toString());
        } else {
            variables.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_LESS_THAN_A_DAY,
                    CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_LESS_THAN_A_DAY_YES);
        }

        // The promise wait time and the promise flag are set on every path, including when the
        // clamped wait is zero.
        variables.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_WAIT_TIME, s.toString());
        variables.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY,
                CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_PROMISE_TO_PAY_YES);

        Workflow workflow = new Workflow(UUID.randomUUID().toString());

        try {
            // The variables go to the collection instance's own process, whatever
            // processInstanceId holds. That argument only decides whether tasks are completed
            // below.
            workflow.setVariables(collectionInstance.getWorkflowProcessInstanceId(), variables);
            // Open tasks are claimed and completed only when no processInstanceId was given and
            // the promise is not from a payment already made. savePromiseToPay passes its caller's
            // processInstanceId through, so a null there completes the tasks. The phone
            // proof-of-payment path passes true and never completes them.
            if (null == processInstanceId && !fromPaymentAlreadyMade) {
                List<String> collectionWorkflowIds = new ArrayList<>();
                collectionWorkflowIds.add(collectionInstance.getWorkflowProcessInstanceId());
                List<String> taskIds = workflow.fetchAllTaskIdsByProcessInstanceIds(collectionWorkflowIds, Boolean.TRUE);
                // The attempt status is added after setVariables, so it goes only with the task
                // completion and not to the process variables set above. It marks the attempt as
                // finished.
                variables.put(CollectionsConstants.PROCESS_WORKFLOW_VARIABLE_ATTEMPT_STATUS,
                        CollectionsConstants.CONTACT_ATTEMPT_STATUS_FINISH);
                workflow.claimAndCompleteTasks(taskIds, variables);
            }
        } finally {
            if (workflow != null) {
                workflow.close();
            }
        }
    }

}
