/*
 * Transactional service for configurable lookup tables, in which each LookUpIndex row names a
 * Hibernate entity class whose rows the methods read, create or enable by resolving that class at
 * run time. Indexes are loaded through the DAO and turned into DTOs by the Dozer mapper, and their
 * child indexes are mapped separately into a set. Lookup rows become LookupValueDTOs through the
 * private hand-written mapper. Writes use the current Hibernate session of the transaction run by
 * productTransactionManager, and failures are rethrown as ProductSystemException.
 */
package com.evlelia.flexifin.product.service;

import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.product.dao.LookUpIndexDAO;
import com.evlelia.flexifin.product.domain.core.LookUpIndex;
import com.evlelia.flexifin.product.exception.ProductSystemException;
import com.evlelia.flexifin.product.shared.service.ProductLookUpService;
import com.evlelia.flexifin.util.MapUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.dozer.DozerBeanMapper;
import org.hibernate.classic.Session;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("productTransactionManager")
public class ProductLookUpServiceImpl extends PingServiceImpl implements ProductLookUpService {

    private Logger log = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Used only for index DTOs; lookup values are copied by hand in
     * mapAbstractLookupEntityToLookupValueDTO.
     */
    @Autowired
    @Qualifier("productDozerMapper")
    private DozerBeanMapper mapper;
    
    @Qualifier("productLookUpIndexDAO")
    @Autowired
    private LookUpIndexDAO lookUpIndexDAO;
    
    /**
     * Obtain lookup index
     */
    public LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId, Long parentLookUpValue){
        log.debug(" Inside fetchLookupIndex method -- Start");

        log.debug(" Inside fetchLookupIndex method -- lookUpIndexId " + lookUpIndexId + " parentLookUpValue " + parentLookUpValue);
    	// Returns null when no index has this id; otherwise the DTO carries its child indexes and
    	// the values that belong to parentLookUpValue.
    	LookUpIndex lookupIndex = (LookUpIndex) lookUpIndexDAO.findById(lookUpIndexId);
    	LookupIndexDTO lookupIndexDTO = null;
    	
    	if(lookupIndex != null){
	    	lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);
	    	// Child indexes are mapped into their own set, which is then assigned on the DTO
	    	// explicitly.
	    	Set<LookupIndexDTO>  subLookupIndexDTOs = MapUtils.mapToSet(lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class, mapper);
	    	lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
	    	// Must run after mapping, because it reads the entity class name and the parent
	    	// property name from the DTO.
	    	populateLookupIndexValues(lookupIndexDTO, parentLookUpValue);
    	}
        log.debug(" Inside fetchLookupIndex method -- End");
    	
    	return lookupIndexDTO;

    }
    
    
    /**
     * Set status for LookUp value
     */
    public LookupValueDTO setLookUpStatus(Long lookUpIndexId, Long lookUpValueId, Boolean isEnabled){

    	// The index supplies the entity class name that is used to find the value row.
    	LookUpIndex lookupIndex = (LookUpIndex) lookUpIndexDAO.findById(lookUpIndexId);
        LookupValueDTO lookupValueDTO = null;
        // This session is bound to the surrounding transaction, so the update commits or rolls
        // back with it.
        Session session = lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
        try {
            List lookUpObjectList = lookUpIndexDAO.fetchLookUpValue(lookupIndex.getLookupEntity(), lookUpValueId);

            // Only the first matching row is changed; when nothing matches, nothing is saved and
            // the method returns null.
            if (lookUpObjectList != null && lookUpObjectList.size() >= 1) {
                Object obj = lookUpObjectList.get(0);
                ((AbstractLookupEntity)obj).setEnabled(isEnabled);
                session.saveOrUpdate(obj);
                lookupValueDTO = mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) obj);
            }
            else{
                log.debug(" Inside setLookUpStatus method -- List is null or Empty");
            }
        }
        catch (Exception e) {
            // Every failure in the block, including a DAO failure, is wrapped with code
            // system.db.create and the entity class name as its variable.
            log.debug(" Inside setLookUpStatus method -- Exception" + e.getMessage());
            throw new ProductSystemException(e, "system.db.create", lookupIndex.getLookupEntity());
        }
        return lookupValueDTO;
    }
    
    /**
     * Create new LookUp value
     */
    public LookupValueDTO createLookUpValue( Long lookUpIndexId, Long parentLookUpValue, String newLookupValue){

        log.debug(" Inside createLookUpValue method -- Start");
        log.debug(" Inside fetchRootLookUpIndexById method -- lookUpIndexId " + lookUpIndexId + " parentLookUpValue " + parentLookUpValue);

    	Class entityName = null;
    	LookUpIndex lookupIndex = (LookUpIndex) lookUpIndexDAO.findById(lookUpIndexId);
        Session session = lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
        try {
        	// The stored lookup entity must be a fully qualified class name that Hibernate maps,
        	// because the class is loaded by name and its metadata is needed to type the parent
        	// property.
        	entityName = Class.forName(lookupIndex.getLookupEntity());
            ClassMetadata entityMetadata = lookUpIndexDAO.getSessionFactory().getClassMetadata(entityName);
            // The lookup class needs a public no-argument constructor.
            Object lookupEntity = entityName.newInstance();
            // getDeclaredField sees only the fields declared on that exact class, so when the
            // entity directly extends AbstractLookupEntity the name field is taken from there;
            // otherwise name must be declared on the entity itself.
            if(lookupEntity.getClass().getSuperclass().equals(AbstractLookupEntity.class)){
            	Field nameField = entityName.getSuperclass().getDeclaredField("name");
            	nameField.setAccessible(true); //The field name maybe private.
                nameField.set(lookupEntity, newLookupValue);
            }else{
            	Field nameField = entityName.getDeclaredField("name");
            	nameField.setAccessible(true); //The field name maybe private.
                nameField.set(lookupEntity, newLookupValue);
            }
            
            // With no parent value, the new row is saved without a parent link.
            if(parentLookUpValue != null){
            	// These checks throw inside the try, so the catch below rewraps them as the cause
            	// of a system.db.create exception.
            	if(lookupIndex.getParentPropertyName() == null || lookupIndex.getParentPropertyName().isEmpty()){
            		throw new ProductSystemException("system.db.invalidLookupIndex", 
            				lookupIndex.getId(), lookupIndex.getLookupName(), lookupIndex.getParentLookupIndex() == null ? null : lookupIndex.getParentLookupIndex().getId(), lookupIndex.getParentPropertyName());
            	}
            	
            	// Hibernate metadata gives the mapped type of the parent property, and its
            	// returned class is the parent entity to load.
            	final Type parentType = entityMetadata.getPropertyType(lookupIndex.getParentPropertyName());

            	if(parentType == null){
            		throw new ProductSystemException("system.db.invalidLookupIndex", 
            				lookupIndex.getId(), lookupIndex.getLookupName(), lookupIndex.getParentLookupIndex() == null ? null : lookupIndex.getParentLookupIndex().getId(), lookupIndex.getParentPropertyName());
            	}
            	
            	final Class parentClass = parentType.getReturnedClass();
            	
            	
            	Object parentInstance = parentClass.newInstance();

            	// Loads the parent by id with HQL built from the class's simple name, so that name
            	// must be the mapped entity name; when no row is found, get(0) throws and the
            	// catch below rewraps the error.
            	parentInstance = session.createQuery(
                        "select obj from " + parentClass.getSimpleName() + " obj where obj.id=" + parentLookUpValue
                ).list().get(0);
            	
            	// Like name, the parent field must be declared directly on the entity class.
            	Field parentField = entityName.getDeclaredField(lookupIndex.getParentPropertyName());
            	parentField.setAccessible(true);
            	parentField.set(lookupEntity, parentInstance);
            }

            
            ((AbstractEntity)lookupEntity).setVersion(0);
            // The row is saved in the transaction's session with version 0, and the DTO is built
            // from the same instance, so the class must extend AbstractLookupEntity.
            session.saveOrUpdate(lookupEntity);
            log.debug(" Inside createLookUpValue method -- End");
            return mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity)lookupEntity);
        }
        catch (Exception e) {
            // entityName is still null here if Class.forName failed, so the error variable can be
            // null.
            throw new ProductSystemException(e, "system.db.create", entityName);
        }
    }
    
    /**
     * Fetch all LookUp Values for LookUpIndexId
     */
    public List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId){

        log.debug(" Inside fetchLookUpValues method -- Start");
        log.debug(" Inside fetchLookUpValues method -- lookUpIndexId " + lookUpIndexId);
        // Loads every row of the entity class with no parent filter, passing false where
        // populateLookupIndexValues passes true.
        LookUpIndex lookupIndex = (LookUpIndex) lookUpIndexDAO.findById(lookUpIndexId);;	
    	List lookupEntities = lookUpIndexDAO.fetchListLookUpValue(lookupIndex.getLookupEntity(), null, null, false);

        List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
        for(Object ent : lookupEntities){
        	lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity)ent));
        }
        log.debug(" Inside fetchLookUpValues method -- End");
    	return lookupValueDTOs;
    }
    

    /**
     * Replaces the DTO's values with rows of its entity class, passing parentLookUpValue and the
     * DTO's public parentPropertyName field to the DAO as the parent filter.
     */
    private void populateLookupIndexValues(LookupIndexDTO lookupIndexDTO, Long parentLookUpValue){
    	
    	log.debug(" Inside populateLookupIndexValues method -- Start");
    	log.debug(" Inside populateLookupIndexValues method -- lookupIndexDTO.getLookupEntity " + lookupIndexDTO.getLookupEntity() + " lookupIndexDTO.getParentLookupIndex() " + lookupIndexDTO.getParentLookupIndex()); 

    	List lookUpValueEnts = lookUpIndexDAO.fetchListLookUpValue(lookupIndexDTO.getLookupEntity(), parentLookUpValue, lookupIndexDTO.parentPropertyName, true);
    	List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
    	for(Object ent : lookUpValueEnts){
    		lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) ent));
    	}
    	lookupIndexDTO.setValues(lookupValueDTOs);
    	log.debug(" Inside populateLookupIndexValues method -- End");
    }


    /**
     * Copies only id, name, modifiedBy and enabled, so a new field on LookupValueDTO needs its own
     * line here.
     */
    private LookupValueDTO mapAbstractLookupEntityToLookupValueDTO(
			AbstractLookupEntity lookupEntity) {
		LookupValueDTO dto = new LookupValueDTO();
		dto.setId(lookupEntity.getId());
		dto.setName(lookupEntity.getName());
		dto.setModifiedBy(lookupEntity.getModifiedBy());
		dto.setEnabled(lookupEntity.isEnabled());
		return dto;
	}


	/**
     * Obtain all root lookupIndex
     */
    public List<LookupIndexDTO> fetchRootLookUpIndex(){
    	
        log.debug(" Inside fetchRootLookUpIndex method -- Start");
    	// Maps each root index with its children but, unlike fetchLookUpIndex, loads no lookup
    	// values; an empty DAO result gives an empty list.
    	List<LookUpIndex> lookupIndexes = lookUpIndexDAO.fetchRootLookUpIndex();
    	List<LookupIndexDTO> lookupIndexDTOs = new ArrayList<LookupIndexDTO>();
    	for(LookUpIndex lookupIndex : lookupIndexes){
	    	LookupIndexDTO lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);
	    	Set<LookupIndexDTO>  subLookupIndexDTOs = MapUtils.mapToSet(lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class, mapper);
	    	lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
	    	lookupIndexDTOs.add(lookupIndexDTO);
    	}
        log.debug(" Inside fetchRootLookUpIndex method -- End");
    	return lookupIndexDTOs;
    }
    

}
