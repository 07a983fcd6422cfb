/*
 * Reads trading entities from the masterdata store and returns them as TradingEntityDTO objects,
 * and manages the lending arrangement relationships that tie a trading entity to an employer under
 * a deduction arrangement. Each read goes through a DAO and then through the injected
 * FlexifinMapper, either singly or via MapUtils.mapList for lists. When no deduction arrangement
 * id is given, two methods resolve one the same way: the employer's current arrangement first,
 * then the current processing one. The class-level transactional setting on the masterdata
 * transaction manager puts the lookups and the save of one public call in one transaction.
 */
package com.evlelia.flexifin.masterdata.service;

import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.masterdata.dao.DeductionArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.EmployerDAO;
import com.evlelia.flexifin.masterdata.dao.LendingArrangementRelationshipDAO;
import com.evlelia.flexifin.masterdata.dao.PartyRelationshipTypeDAO;
import com.evlelia.flexifin.masterdata.dao.StatusTypeDAO;
import com.evlelia.flexifin.masterdata.dao.TradingEntityDAO;
import com.evlelia.flexifin.masterdata.domain.DeductionArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.LendingArrangementRelationship;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.domain.role.TradingEntity;
import com.evlelia.flexifin.masterdata.mapping.FlexifinMapper;
import com.evlelia.flexifin.masterdata.mapping.MapUtils;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.service.TradingEntityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("masterdataTransactionManager")
public class TradingEntityServiceImpl extends PingServiceImpl implements TradingEntityService {

    /**
     * Named from the runtime class, so a subclass logs under its own name rather than this one.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Each qualifier selects the DAO bean by name, so several beans of one type can coexist
     * without ambiguity.
     */
    @Qualifier("tradingEntityDAO")
	@Autowired
	TradingEntityDAO       tradingEntityDAO;
    
    @Qualifier("lendingArrangementRelationshipDAO")
	@Autowired
	LendingArrangementRelationshipDAO lendingArrangementRelationshipDAO;
    
    @Qualifier("employerDAO")
	@Autowired
	private EmployerDAO employerDAO;
    
    @Qualifier("statusTypeDAO")
	@Autowired
	StatusTypeDAO statusTypeDAO;
    
    @Qualifier("partyRelationshipTypeDAO")
	@Autowired
	PartyRelationshipTypeDAO partyRelationshipTypeDAO;
    
    @Qualifier("deductionArrangementRelationshipDAO")
	@Autowired
	DeductionArrangementRelationshipDAO  deductionArrangementRelationshipDAO;
   	
	/**
	 * Set only through the constructor, while the DAOs are field-injected afterwards, so the DAOs
	 * cannot be used inside the constructor.
	 */
	FlexifinMapper mapper;
	

	public TradingEntityServiceImpl(FlexifinMapper mapper) {
    	this.mapper       = mapper;
    }

	/***
	 * fetch the trading entity for the Id
	 */
	public TradingEntityDTO fetchTradingEntity(Long  entityId) {
		// No null check is made, so whatever the DAO returns for an unknown id is handed to the
		// mapper as is.
		TradingEntity tradingEntity = tradingEntityDAO.findById(entityId);
		return mapper.map(tradingEntity, TradingEntityDTO.class);
	}

	/***
	 * fetch the list of all trading entities
	 */
	public List<TradingEntityDTO> fetchListTradingEntity() {
		List<TradingEntity>     tradingEntityList  = tradingEntityDAO.findAll();
	    List<TradingEntityDTO>  tradingEntityDTOList  =  MapUtils.mapList(tradingEntityList, TradingEntityDTO.class, mapper) ;
	    return tradingEntityDTOList;
	}

	@Override
	public Map<Long, TradingEntityDTO> fetchTradingEntityMap() {
		List<TradingEntity>      tradingEntityList      = tradingEntityDAO.findAll();
	    List<TradingEntityDTO>   tradingEntityDTOList    =  MapUtils.mapList(tradingEntityList, TradingEntityDTO.class, mapper) ;
	    // Keyed by DTO id; if two DTOs shared an id the later one would replace the earlier, and a
	    // HashMap keeps no list order.
	    Map<Long, TradingEntityDTO> tradingEntityDTOMap = new HashMap<Long, TradingEntityDTO>();
	    
	    for(TradingEntityDTO tradingEntityDTO :  tradingEntityDTOList) {
	    	tradingEntityDTOMap.put(tradingEntityDTO.getId(), tradingEntityDTO);
	    }
		 
		return tradingEntityDTOMap;
	}
	
	/**
	 * Returns the trading entities that lend to an employer under one deduction arrangement, or an
	 * empty list, never null, when no arrangement or relationship is found.
	 */
	public List<TradingEntityDTO>  fetchListTradingEntityForEmployer(Long employerId, Long deductionArrangementId) {
		log.debug("Start fetchListTradingEntityForEmployer in TradingEntityServiceImpl");
		log.debug("EmployerId to fetch list of trading entity is:"+employerId);
		
		List<LendingArrangementRelationship>  lendingArrangementRelationshipList = null;
		List<TradingEntityDTO>  tradingEntityDTOList                        = new ArrayList<TradingEntityDTO>();
		TradingEntityDTO                     tradingEntityDTO                = null;
		DeductionArrangementRelationship      dar                       = null;
		TradingEntity                        tradingEntity             = null;
		
		// An explicit arrangement id wins, and employerId is then not used to pick the arrangement
		// at all.
		if(deductionArrangementId != null) {
			dar = (DeductionArrangementRelationship)deductionArrangementRelationshipDAO.findById(deductionArrangementId);
		} else {
		
			 dar = deductionArrangementRelationshipDAO.getCurrent(employerId);
		   
		  // Fallback only when the employer has no current arrangement, so a current one always
		  // takes precedence over a processing one.
		  if(dar == null) {
			  //Fetch the current processing dar
			   dar = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
		  }
		}
		
		if(dar != null) {
		   // fetch the list of lending arrangement Relationship	from Deduction Arrangement
		   lendingArrangementRelationshipList  =  lendingArrangementRelationshipDAO.fetchListLendingArrangementByDeductionArrangementRelationship(dar.getId());
		 
		   //Map the list of lending arrangement relationship from the employer to the list of Trading entities
			if(lendingArrangementRelationshipList != null && !lendingArrangementRelationshipList.isEmpty()) {
				 
			   for(LendingArrangementRelationship lendingArrangementRelationship : lendingArrangementRelationshipList) {
				   // The relationship's from side is the trading entity, matching how
				   // addLendingArrangementRelationshipToEmployer builds it; one lookup runs per
				   // relationship, so three relationships give three DTOs in list order, with
				   // duplicates kept.
				   tradingEntity   =  (TradingEntity)tradingEntityDAO.findById(lendingArrangementRelationship.getPartyRoleFrom().getId());
				
				   tradingEntityDTOList.add(mapper.map(tradingEntity,TradingEntityDTO.class));
				 }
		    }
			
		}
		log.debug("End fetchListTradingEntityForEmployer in TradingEntityServiceImpl");
		return tradingEntityDTOList;
	}
	
	public void  expireLendingArrangementRelationshipForEmployer( Long employerId, Long tradingEntityId ) {
		log.debug("Start expireLendingArrangementRelationshipForEmployer in TradingEntityServiceImpl");
		// All selection and expiry logic sits in the DAO; this method only logs around the call.
		lendingArrangementRelationshipDAO.expireLendingArrangementRelationshipForEmployer(employerId, tradingEntityId);
		log.debug("End expireLendingArrangementRelationshipForEmployer in TradingEntityServiceImpl");
	}
	
	/**
	 * Returns the id of the relationship matching arrangement, trading entity and employer, or
	 * null when either no arrangement can be resolved or no such relationship exists, so callers
	 * cannot tell those two cases apart.
	 */
	public Long  validateLendingArrangementRelationshipWithEmployer(Long employerId, Long tradingEntityId, Long deductionArrangementId) {
		log.debug("Start validateLendingArrangementRelationshipWithEmployer in TradingEntityServiceImpl");
		if(deductionArrangementId == null) {
			DeductionArrangementRelationship dar = deductionArrangementRelationshipDAO.getCurrent(employerId);
			
			if(dar == null) {
				dar = deductionArrangementRelationshipDAO.getCurrentProcessing(employerId);
			}
			
			// For example, an employer with no current arrangement but a processing one with id 7
			// ends up searched under 7; with neither, the id stays null and the method returns
			// null.
			deductionArrangementId = dar == null ? null : dar.getId();
		}
		
		if(deductionArrangementId != null) {
		   LendingArrangementRelationship  lendingArrangementRelationship = lendingArrangementRelationshipDAO.fetchListLendingArrangementByDeductionArrangementRelationshipAndTradingEntityAndEmployerId(deductionArrangementId,tradingEntityId,employerId);
		   
		   if(lendingArrangementRelationship == null) {
			   return null;
		   } else {
			   return lendingArrangementRelationship.getId();
		   }
		} else {
			return null;
		} 
	}
	
	/**
	 * Creates a new active relationship from the trading entity to the employer, starting now, and
	 * returns its id.
	 */
	public Long  addLendingArrangementRelationshipToEmployer(Long employerId, TradingEntityDTO tradingEntityDTO, Long deductionArrangementId) {
		log.debug("Start addLendingArrangementRelationshipToEmployer in TradingEntityServiceImpl");
		LendingArrangementRelationship    lendingArrangementRelationship = null;
		// Unlike the fetch and validate methods, the given arrangement id is used directly with no
		// fallback to the current or processing arrangement.
		DeductionArrangementRelationship  deductionArrangementRelationship = (DeductionArrangementRelationship)deductionArrangementRelationshipDAO.findById(deductionArrangementId);
		Employer                          employer                         = employerDAO.findById(employerId);
		// Only the DTO's id is used; its other fields are ignored and the stored entity is linked
		// instead.
		TradingEntity                     tradingEntity                    = tradingEntityDAO.findById(tradingEntityDTO.getId());
		// The type and status are looked up by fixed name and description, so these rows must
		// exist in the reference tables.
		PartyRelationshipType             partyRelationshipType            = partyRelationshipTypeDAO.findPartyRelationshipTypeByName("LendingArrangement");
		StatusType                        activeStatusType                           = statusTypeDAO.findStatusTypeByDesc("active");
		
		lendingArrangementRelationship = new LendingArrangementRelationship();
		lendingArrangementRelationship.setPartyRoleFrom(tradingEntity);
		lendingArrangementRelationship.setPartyRoleTo(employer);
		// The current instant in the default time zone marks the start of the relationship.
		lendingArrangementRelationship.setFromDate(new DateTime());
		lendingArrangementRelationship.setStatusType(activeStatusType);
		lendingArrangementRelationship.setPartyRelationshipType(partyRelationshipType);
		lendingArrangementRelationship.setDeductionArrangementRelationship(deductionArrangementRelationship);
		
		lendingArrangementRelationshipDAO.save(lendingArrangementRelationship);
		log.debug("End addLendingArrangementRelationshipToEmployer in TradingEntityServiceImpl");
		// The id is read after save, so it reflects whatever the save assigned.
		return lendingArrangementRelationship.getId();
	}
	
	@Override
	public List<TradingEntityDTO>  fetchListLendingTradingEntity() {
		// The cast narrows whatever collection type the DAO declares so it can be passed to
		// MapUtils.mapList.
		List<TradingEntity>     tradingEntityList  = (List<TradingEntity>)tradingEntityDAO.fetchListLendingTradingEntity();
	    List<TradingEntityDTO>  tradingEntityDTOList  =  MapUtils.mapList(tradingEntityList, TradingEntityDTO.class, mapper) ;
		
	    return tradingEntityDTOList;
	}
	
	@Override
	public List<TradingEntityDTO>  fetchListDeductingTradingEntity() {
		
		// Same flow as the lending list, but the DAO query selects deducting trading entities
		// instead.
		List<TradingEntity>     tradingEntityList        = (List<TradingEntity>)tradingEntityDAO.fetchListDeductingTradingEntity();
	    List<TradingEntityDTO>  tradingEntityDTOList     =  MapUtils.mapList(tradingEntityList, TradingEntityDTO.class, mapper) ;
		
	    return tradingEntityDTOList;
	}

}
