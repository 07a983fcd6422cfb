/*
 * Serves accounting reference data and edits generic lookup tables inside transactions of the
 * accounting transaction manager. Reason codes, categories and receipting batch codes are read
 * through the constructor-supplied DAO registry and mapped to DTOs with the Dozer mapper. Lookup
 * indexes name an entity class by its fully qualified class name and can name a parent property.
 * The index methods read that name, then load, create or enable the matching entities through the
 * injected lookup-index DAO and the current Hibernate session. Failures are turned into
 * AccountingSystemException with a message key.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.LookUpIndexDAO;
import com.evlelia.flexifin.accounting.domain.AccountReasonCode;
import com.evlelia.flexifin.accounting.domain.LookupIndex;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeCategoryDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingBatchReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.service.AccountingLookupService;
import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;
import com.evlelia.flexifin.util.MapUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.dozer.DozerBeanMapper;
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
 * Fetches reference data used in the accounting specific modules
 */
@Transactional("accountingTransactionManager")
public class AccountingLookupServiceImpl extends PingServiceImpl implements AccountingLookupService{

    private Logger log = LoggerFactory.getLogger(this.getClass().getName());

    @Autowired
    @Qualifier("accountingDozerMapper")
    private DozerBeanMapper mapper;

    /**
     * DAO registry passed to the constructor; the category, reason code, receipting and root index
     * queries use it, while the per-index methods use the autowired lookUpIndexDAO field.
     */
    private DAOLookup daoLookup;

    @Qualifier("lookUpIndexDAO")
    @Autowired
    LookUpIndexDAO lookUpIndexDAO;

    public AccountingLookupServiceImpl(DAOLookup daoLookup) {
        this.daoLookup = daoLookup;
    }

    @Override
    public List<AccountReasonCodeCategoryDTO> fetchListAccountReasonCodeCategory()
    {
        // Categories come from fetchLookups; each one then gets its reason codes through a
        // separate query by category id, and a null result leaves that category's reasons unset.
        List<AccountReasonCodeCategoryDTO> categoryDTOs = fetchLookups(daoLookup.getAccountReasonCodeCategoryDAO(),AccountReasonCodeCategoryDTO.class);
        for(AccountReasonCodeCategoryDTO categoryDTO : categoryDTOs)
        {
            List<AccountReasonCode> reasonCodes = daoLookup.getAccountReasonCodeDAO().findAllByCategoryId(categoryDTO.getId());
            if(reasonCodes != null)
                categoryDTO.setReasons(MapUtils.mapList(reasonCodes, AccountReasonCodeDTO.class, mapper));
        }
        return categoryDTOs;
    }

    @Override
    public List<AccountReasonCodeDTO> fetchListAccountReasonCode()
    {
        // Callers of the service interface get only enabled reason codes.
        return fetchListAccountReasonCode_includeDisabled(false);
    }

    public List<AccountReasonCodeDTO> fetchListAccountReasonCode_includeDisabled(boolean includeDisabled)
    {
        List<AccountReasonCode> accountReasonCodes = daoLookup.getAccountReasonCodeDAO().findAll();
        List<AccountReasonCodeDTO> accountReasonCodeDTOs = new ArrayList<AccountReasonCodeDTO>();
        for (AccountReasonCode accountReasonCode : accountReasonCodes) {
            // With includeDisabled false, disabled codes are dropped; the enabled flag is copied
            // explicitly after mapping so each DTO shows the entity's own state.
            if(accountReasonCode.isEnabled() || includeDisabled) {
                AccountReasonCodeDTO accountReasonCodeDTO = mapper.map(accountReasonCode, AccountReasonCodeDTO.class);
                accountReasonCodeDTO.setEnabled(accountReasonCode.isEnabled());
                accountReasonCodeDTOs.add(accountReasonCodeDTO);
            }
        }
        return accountReasonCodeDTOs;
    }

    @Override
    public List<ReceiptingBatchReasonCodeDTO> fetchReceiptingBatchReasonCode()
    {
        return fetchLookups(daoLookup.getReceiptingBatchReasonCodeDAO(),ReceiptingBatchReasonCodeDTO.class);
    }

    @Override
    public List<LookupIndexDTO> fetchRootLookUpIndex()
    {
        log.debug(" Inside fetchRootLookUpIndex method -- Start");
        // Each root index is mapped together with its direct children only; no lookup values are
        // loaded here.
        List<LookupIndex> lookupIndexes = daoLookup.getLookUpIndexDAO().fetchRootLookUpIndex();

        List<LookupIndexDTO> lookupIndexDTOs = new ArrayList<LookupIndexDTO>();
        for (LookupIndex lookupIndex : lookupIndexes) {
            LookupIndexDTO lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);
            Set<LookupIndexDTO> subLookupIndexDTOs = MapUtils.mapToSet(
                    lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class, mapper);
            lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
            lookupIndexDTOs.add(lookupIndexDTO);
        }
        log.debug(" Inside fetchRootLookUpIndex method -- End");
        return lookupIndexDTOs;
    }

    @Override
    public LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId, Long parentLookUpValue) {
        log.debug(" Inside fetchLookupIndex method -- Start");
        log.debug(" Inside fetchLookupIndex method -- lookUpIndexId " + lookUpIndexId + " parentLookUpValue "+ parentLookUpValue);
        // Returns null when no index has this id; otherwise the index, its children and its values
        // are filled in.
        LookupIndex lookupIndex = (LookupIndex) lookUpIndexDAO.findById(lookUpIndexId);
        LookupIndexDTO lookupIndexDTO = null;
        if (lookupIndex!=null) {
            lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);
            Set<LookupIndexDTO> subLookupIndexDTOs = MapUtils.mapToSet(
                    lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class, mapper);
            lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);

            populateLookupIndexValues(lookupIndexDTO, parentLookUpValue);
        }
        log.debug(" Inside fetchLookupIndex method -- End");
        return lookupIndexDTO;
    }

    /**
     * Copies only id, name, modifiedBy, version and enabled by hand, so one mapping serves every
     * lookup entity class, whatever its concrete type.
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

    private void populateLookupIndexValues(LookupIndexDTO lookupIndexDTO, Long parentLookUpValue) {
        log.debug(" Inside populateLookupIndexValues method -- Start");
        log.debug(" Inside populateLookupIndexValues method -- lookupIndexDTO.getLookupEntity "+lookupIndexDTO.getLookupEntity()+" lookupIndexDTO.getParentLookupIndex() "+lookupIndexDTO.getParentLookupIndex());
        // The entity type is known only by name at runtime, so the result is a raw list; every
        // element is cast to AbstractLookupEntity below, and any other type throws
        // ClassCastException.
        List lookUpValueEnts = lookUpIndexDAO.fetchListLookUpValue(lookupIndexDTO.getLookupEntity(), parentLookUpValue, lookupIndexDTO.parentPropertyName, true);

        List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
        for (Object ent : lookUpValueEnts) {
            lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) ent));
        }
        lookupIndexDTO.setValues(lookupValueDTOs);
        log.debug(" Inside populateLookupIndexValues method -- End");
    }

    @Override
    public LookupValueDTO createLookUpValue(Long lookUpIndexId, Long parentLookUpValue, String newLookupValue) {
        log.debug(" Inside createLookUpValue method -- Start");
        log.debug(" Inside fetchRootLookUpIndexById method -- lookUpIndexId " + lookUpIndexId + " parentLookUpValue "+ parentLookUpValue);
        Class entityName = null;
        LookupIndex lookupIndex = (LookupIndex) lookUpIndexDAO.findById(lookUpIndexId);
        Session session = (Session) lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
        try {
            // The index stores the entity's fully qualified class name; the class needs an
            // accessible no-argument constructor for newInstance.
            entityName = Class.forName(lookupIndex.getLookupEntity());
            ClassMetadata entityMetadata = lookUpIndexDAO.getSessionFactory().getClassMetadata(entityName);
            final Object lookupEntity = entityName.newInstance();

            // getDeclaredField sees only fields declared on the exact class, so name is looked up
            // on AbstractLookupEntity when the entity extends it directly, and otherwise on the
            // entity class itself.
            if (lookupEntity.getClass().getSuperclass().equals(AbstractLookupEntity.class)) {
                final Field nameField = entityName.getSuperclass().getDeclaredField("name");
                nameField.setAccessible(true);
                nameField.set(lookupEntity,newLookupValue);
            } else {
                final Field nameField = entityName.getDeclaredField("name");
                nameField.setAccessible(true);
                nameField.set(lookupEntity,newLookupValue);
            }

            // A parent link is set only when a parent value id is given; the index must then name
            // a parent property that Hibernate knows for this entity.
            if (parentLookUpValue!=null) {
                if (lookupIndex.getParentPropertyName()==null
                        ||lookupIndex.getParentPropertyName().isEmpty()) {
                    throw new AccountingSystemException("system.db.invalidLookupIndex",lookupIndex.getId(),lookupIndex.getLookupName(),lookupIndex.getParentLookupIndex()==null?null:lookupIndex.getParentLookupIndex().getId(),lookupIndex.getParentPropertyName());
                }

                final Type parentType =  entityMetadata.getPropertyType(lookupIndex.getParentPropertyName());
                if (parentType==null) throw new AccountingSystemException("system.db.invalidLookupIndex",lookupIndex.getId(),lookupIndex.getLookupName(),lookupIndex.getParentLookupIndex()==null?null:lookupIndex.getParentLookupIndex().getId(),lookupIndex.getParentPropertyName());
                final Class parentClass = parentType.getReturnedClass();
                Object parentInstance = parentClass.newInstance();

                // Loads the parent row by id through HQL on the parent property's mapped class and
                // takes the first result; an empty result throws IndexOutOfBoundsException, which
                // the catch below rewraps.
                parentInstance = session.createQuery("select obj from "+parentClass.getSimpleName()+" obj where obj.id="+parentLookUpValue).list().get(0);
                final Field parentField = entityName.getDeclaredField(lookupIndex.getParentPropertyName());
                parentField.setAccessible(true);
                parentField.set(lookupEntity,parentInstance);
            }

            ((AbstractEntity)lookupEntity).setVersion(0);
            // Saved in the session bound to the current transaction, with version 0 set on the new
            // entity beforehand.
            session.saveOrUpdate(lookupEntity);

            log.debug(" Inside createLookUpValue method -- End");
            return mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity)lookupEntity);
        } catch (Exception e) {
           // Every failure, including the invalidLookupIndex exceptions thrown above, reaches
           // callers as system.db.create with the entity class, which is null if Class.forName
           // failed.
           throw new AccountingSystemException(e, "system.db.create", entityName);
        }
    }

    /**
     * Sets the enabled flag on the first entity matching the value id and returns it as a DTO;
     * returns null and only logs when nothing matches.
     */
    public LookupValueDTO setLookUpStatus(Long lookUpIndexId, Long lookUpValueId, Boolean isEnabled) {
        LookupIndex lookupIndex = (LookupIndex) lookUpIndexDAO.findById(lookUpIndexId);
        LookupValueDTO lookupValueDTO = null;
        Session session = (Session) lookUpIndexDAO.getHibernateTemplate().getSessionFactory().getCurrentSession();
        try {
            List lookUpObjectList = lookUpIndexDAO.fetchLookUpValue(lookupIndex.getLookupEntity(), lookUpValueId);

            if(lookUpObjectList!=null && lookUpObjectList.size()>=1){
                Object obj = lookUpObjectList.get(0);
                ((AbstractLookupEntity)obj).setEnabled(isEnabled);
                session.saveOrUpdate(obj);
                lookupValueDTO = mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity)obj);
            }else{
                log.debug(" Inside setLookUpStatus method -- List is null or Empty");
            }
            return lookupValueDTO;
        } catch (Exception e) {
            log.debug(" Inside setLookUpStatus method -- Exception"+e.getMessage());
            throw new AccountingSystemException(e, "system.db.create", lookupIndex.getLookupEntity());
        }
    }

    public List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId) {
        log.debug(" Inside fetchLookUpValues method -- Start");
        log.debug(" Inside fetchLookUpValues method -- lookUpIndexId " + lookUpIndexId);
        LookupIndex lookupIndex = (LookupIndex) lookUpIndexDAO.findById(lookUpIndexId);
        // Loads every value of the index without a parent filter; compare
        // populateLookupIndexValues, which filters by parent.
        List lookupEntities = lookUpIndexDAO.fetchListLookUpValue(lookupIndex.getLookupEntity(), null, null, false);

        List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
        for (Object ent : lookupEntities) {
            lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) ent));
        }
        log.debug(" Inside fetchLookUpValues method -- End");
        return lookupValueDTOs;
    }

    /**
     * Loads every row through the given DAO and maps the rows to the DTO class; only
     * HibernateException is translated, into system.db.staticdatanotfound with the DTO class name.
     */
    private <ENT extends AbstractLookupEntity, DTO extends AbstractDTO, DAO extends GenericDAO> List<DTO> fetchLookups(DAO dao,
                                                                                                                      Class<DTO> dtoClass)
    {
        try
        {
            List<ENT> lookups = dao.findAll();
            return MapUtils.mapList(lookups, dtoClass, mapper);
        }
        catch (HibernateException e)
        {
            throw new AccountingSystemException(e, "system.db.staticdatanotfound", dtoClass.getSimpleName());
        }
    }
}
