/*
 * Serves collections reference data. Contact attempt types and global variables are read and
 * written through their DAOs and converted to and from DTOs with the Dozer mapper. Lookup indexes
 * name an entity class by its full class name, and the rows of that class are listed, created,
 * enabled or disabled at run time through reflection, Hibernate metadata and the current session.
 * Lookup values are copied into LookupValueDTO by hand rather than by Dozer. Every public method
 * runs in a transaction on the collections transaction manager, and the methods that write through
 * the current Hibernate session rely on that transaction being open.
 */
package com.evlelia.flexifin.collections.service;

import com.evlelia.flexifin.collections.dao.CollectionGlobalVariableDAO;
import com.evlelia.flexifin.collections.dao.ContactAttemptTypeDAO;
import com.evlelia.flexifin.collections.dao.LookUpIndexDAO;
import com.evlelia.flexifin.collections.domain.CollectionGlobalVariable;
import com.evlelia.flexifin.collections.domain.ContactAttemptType;
import com.evlelia.flexifin.collections.domain.LookupIndex;
import com.evlelia.flexifin.collections.exception.CollectionsSystemException;
import com.evlelia.flexifin.collections.shared.dto.CollectionGlobalVariableDTO;
import com.evlelia.flexifin.collections.shared.dto.ContactAttemptTypeDTO;
import com.evlelia.flexifin.collections.shared.service.CollectionsLookupService;
import com.evlelia.flexifin.collections.util.MapUtils;
import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.LookupIndexDTO;
import com.evlelia.flexifin.dto.LookupValueDTO;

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
 * Implementation com.evlelia.flexifin.collections.shared.service.CollectionsLookupService
 */
@Transactional(value = "collectionsTransactionManager")
public class CollectionsLookupServiceImpl extends PingServiceImpl implements
		CollectionsLookupService {

	/**
	 * Logger object.
	 */
	private Logger log = LoggerFactory.getLogger(getClass().getName());

	/**
	 * Named Dozer mapper for collections types; every entity and DTO conversion here goes through
	 * it, except lookup values, and it is also handed to MapUtils.
	 */
	@Autowired
	@Qualifier("collectionDozerMapper")
	private DozerBeanMapper mapper;

	@Autowired
	private CollectionGlobalVariableDAO collectionGlobalVariableDAO;
	@Autowired
	private ContactAttemptTypeDAO contactAttemptTypeDAO;
	/**
	 * Serves both the lookup index records and, through their entity class names, the rows of the
	 * lookup tables themselves; its session factory is also used directly for metadata and the
	 * current session.
	 */
	@Autowired
	private LookUpIndexDAO collectionsLookUpIndexDAO;

	@Override
	public ContactAttemptTypeDTO fetchContactAttemptType(
			Long contactAttemptTypeId) {
		log.debug( "Inside fetchContactAttemptType--started");
		// A missing id gives null rather than an exception, because mapping happens only when the
		// DAO finds a row.
		ContactAttemptType contactAttemptType = contactAttemptTypeDAO
				.findById(contactAttemptTypeId);
		ContactAttemptTypeDTO contactAttemptTypeDTO = null;
		if (contactAttemptType != null) {
			contactAttemptTypeDTO = mapper.map(contactAttemptType,
					ContactAttemptTypeDTO.class);

		}
		log.debug( "End of fetchContactAttemptType Method");
		return contactAttemptTypeDTO;
	}

	@Override
	public List<CollectionGlobalVariableDTO> fetchEditableCollectionGlobalVariables() {
		log.debug( "Inside fetchEditableCollectionGlobalVariables -- started");
		// Built empty first, so an empty DAO result gives an empty list and never null.
		List<CollectionGlobalVariableDTO> collectionGlobalVariableDTOList = new ArrayList<CollectionGlobalVariableDTO>();

		List<CollectionGlobalVariable> collectionGlobalVariableList = collectionGlobalVariableDAO
				.findAllEditableVariables();

		for (CollectionGlobalVariable collectionGlobalVariable : collectionGlobalVariableList) {
			collectionGlobalVariableDTOList.add(mapper.map(
					collectionGlobalVariable,
					CollectionGlobalVariableDTO.class));
		}
		log.debug( "End of fetchEditableCollectionGlobalVariables Method");
		return collectionGlobalVariableDTOList;
	}

	@Override
	public CollectionGlobalVariableDTO fetchCollectionGlobalVariable(
			Long collectionGlobalVariableId) {
		log.debug( "Inside fetchCollectionGlobalVariable--started");
		CollectionGlobalVariable collectionGlobalVariable = collectionGlobalVariableDAO
				.findById(collectionGlobalVariableId);
		// Unlike the contact attempt type fetch, there is no null check here, so whatever the DAO
		// returns is handed straight to the mapper.
		CollectionGlobalVariableDTO collectionGlobalVariableDTO = mapper
				.map(collectionGlobalVariable,
						CollectionGlobalVariableDTO.class);
		log.debug( "End of fetchCollectionGlobalVariable Method");
		return collectionGlobalVariableDTO;
	}

	@Override
	public CollectionGlobalVariableDTO fetchCollectionGlobalVariableByName(
			String globalVariableName) {
		log.debug( "Inside fetchCollectionGlobalVariable--started");

		// Matches on the variableName property; if several rows share the name, only the first in
		// DAO order is returned, and no match gives null.
		List<CollectionGlobalVariable> collectionGlobalVariableList = collectionGlobalVariableDAO.findAllByProperty("variableName", globalVariableName);
		CollectionGlobalVariableDTO collectionGlobalVariableDTO = null;

		if (collectionGlobalVariableList != null && !collectionGlobalVariableList.isEmpty() && collectionGlobalVariableList.size() > 0 ){
			collectionGlobalVariableDTO	 = mapper
					.map(collectionGlobalVariableList.get(0),
							CollectionGlobalVariableDTO.class);

		}
		log.debug( "End of fetchCollectionGlobalVariable Method");
		return collectionGlobalVariableDTO;
	}

	@Override
	public ContactAttemptTypeDTO saveContactAttemptType(
			ContactAttemptTypeDTO contactAttemptTypeDTO) {
		log.debug( "Inside saveContactAttemptType--started");
		// The DTO becomes a new entity, which is saved and then mapped back, so the returned DTO
		// carries whatever the save assigned, such as a generated id.
		ContactAttemptType contactAttemptType = mapper.map(
				contactAttemptTypeDTO, ContactAttemptType.class);

		contactAttemptType = contactAttemptTypeDAO.save(contactAttemptType);

		contactAttemptTypeDTO = mapper.map(contactAttemptType,
				ContactAttemptTypeDTO.class);
		log.debug( "End of saveContactAttemptType Method");
		return contactAttemptTypeDTO;
	}

	@Override
	public CollectionGlobalVariableDTO saveCollectionGlobalVariable(
			CollectionGlobalVariableDTO collectionGlobalVariableDTO) {
		log.debug( "Inside saveCollectionGlobalVariable--started");

		CollectionGlobalVariable collectionGlobalVariable = (CollectionGlobalVariable) mapper
				.map(collectionGlobalVariableDTO,
						CollectionGlobalVariable.class);

		// The entity returned by save replaces the local one, so the DTO built below reflects the
		// stored state.
		collectionGlobalVariable = collectionGlobalVariableDAO
				.save(collectionGlobalVariable);

		collectionGlobalVariableDTO = mapper.map(collectionGlobalVariable,
				CollectionGlobalVariableDTO.class);
		log.debug( "End of saveCollectionGlobalVariable Method");
		return collectionGlobalVariableDTO;
	}

	@Override
	public CollectionGlobalVariableDTO updateCollectionGlobalVariable(
			CollectionGlobalVariableDTO collectionGlobalVariableDTO) {
		log.debug( "Inside updateCollectionGlobalVariable -- started");

		// The stored row is loaded first and the DTO is mapped onto it in place, so entity fields
		// with no DTO counterpart keep their stored values instead of being reset.
		CollectionGlobalVariable collectionGlobalVariable = collectionGlobalVariableDAO
				.findById(collectionGlobalVariableDTO.getId());

		mapper.map(collectionGlobalVariableDTO, collectionGlobalVariable);

		// The entity returned by update, not the loaded one, is what gets mapped back.
		collectionGlobalVariable = collectionGlobalVariableDAO
				.update(collectionGlobalVariable);

		collectionGlobalVariableDTO = mapper.map(collectionGlobalVariable,
				CollectionGlobalVariableDTO.class);
		log.debug( "End of updateCollectionGlobalVariable Method");
		return collectionGlobalVariableDTO;
	}

	/**
	 * Each root index is mapped along with its direct children; unlike fetchLookUpIndex, no lookup
	 * values are loaded here.
	 */
	@Override
	public List<LookupIndexDTO> fetchRootLookUpIndex() {
		log.debug(" Inside fetchRootLookUpIndex method -- Start");
		List<LookupIndex> lookupIndexes = collectionsLookUpIndexDAO
				.fetchRootLookUpIndex();

		List<LookupIndexDTO> lookupIndexDTOs = new ArrayList<LookupIndexDTO>();
		for (LookupIndex lookupIndex : lookupIndexes) {
			LookupIndexDTO lookupIndexDTO = mapper.map(lookupIndex,
					LookupIndexDTO.class);
			// The child set is mapped separately and replaces whatever the Dozer mapping put into
			// childLookupIndexes.
			Set<LookupIndexDTO> subLookupIndexDTOs = MapUtils.mapToSet(
					lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class,
					mapper);
			lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
			lookupIndexDTOs.add(lookupIndexDTO);
		}

		log.debug(" Inside fetchRootLookUpIndex method -- End");
		return lookupIndexDTOs;
	}

	/**
	 * Returns null for an unknown index id; otherwise the DTO carries the index, its mapped
	 * children and the values of its lookup entity, queried with parentLookUpValue.
	 */
	@Override
	public LookupIndexDTO fetchLookUpIndex(Long lookUpIndexId,
			Long parentLookUpValue) {

		log.debug(" Inside fetchLookupIndex method -- Start");
		log.debug(" Inside fetchLookupIndex method -- lookUpIndexId "
				+ lookUpIndexId + " parentLookUpValue " + parentLookUpValue);
		LookupIndex lookupIndex = collectionsLookUpIndexDAO
				.findById(lookUpIndexId);
		LookupIndexDTO lookupIndexDTO = null;
		if (lookupIndex != null) {

			lookupIndexDTO = mapper.map(lookupIndex, LookupIndexDTO.class);

			Set<LookupIndexDTO> subLookupIndexDTOs = MapUtils.mapToSet(
					lookupIndex.getChildLookupIndexes(), LookupIndexDTO.class,
					mapper);
			lookupIndexDTO.setChildLookupIndexes(subLookupIndexDTOs);
			// Values are loaded last because populateLookupIndexValues reads the entity class name
			// and the parent property name from the DTO that was just mapped.
			populateLookupIndexValues(lookupIndexDTO, parentLookUpValue);
		}
		log.debug(" Inside fetchLookupIndex method -- End");
		return lookupIndexDTO;
	}

	/**
	 * Copies id, name, modifiedBy, version and enabled by hand; any other fields of the lookup
	 * entity are not carried into the DTO.
	 */
	@SuppressWarnings({"all"})
	private LookupValueDTO mapAbstractLookupEntityToLookupValueDTO(
			AbstractLookupEntity lookupEntity) {

		LookupValueDTO dto = new LookupValueDTO();
		dto.setId(lookupEntity.getId());
		dto.setName(lookupEntity.getName());
		dto.setModifiedBy(lookupEntity.getModifiedBy());
		dto.setVersion(lookupEntity.getVersion());
		dto.setEnabled(lookupEntity.isEnabled());
		return dto;
	}

	/**
	 * Asks the DAO for rows of the index's entity class, passing the parent value, the DTO's
	 * parentPropertyName and the flag true, and sets them as the DTO's values list, replacing any
	 * list already there.
	 */
	private void populateLookupIndexValues(LookupIndexDTO lookupIndexDTO,
			Long parentLookUpValue) {
		log.debug(" Inside populateLookupIndexValues method -- Start");
		log.debug(" Inside populateLookupIndexValues method -- lookupIndexDTO.getLookupEntity "
				+ lookupIndexDTO.getLookupEntity()
				+ " lookupIndexDTO.getParentLookupIndex() "
				+ lookupIndexDTO.getParentLookupIndex());

		// get all the values corresponding to the lookupIndex
		List lookUpValueEnts = collectionsLookUpIndexDAO.fetchListLookUpValue(
				lookupIndexDTO.getLookupEntity(), parentLookUpValue,
				lookupIndexDTO.parentPropertyName, true);
		List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
		// Every row must be an AbstractLookupEntity; any other type fails the cast with a
		// ClassCastException.
		for (Object ent : lookUpValueEnts) {
			lookupValueDTOs
					.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) ent));
		}
		lookupIndexDTO.setValues(lookupValueDTOs);
		log.debug(" Inside populateLookupIndexValues method -- End");
	}

	/**
	 * Builds a new row of the entity class named by the index, sets its name and, if given, its
	 * parent by reflection, and saves it in the current session. Any exception inside the try,
	 * including the invalidLookupIndex exceptions raised there, is wrapped in a
	 * CollectionsSystemException with key system.db.create and the entity class.
	 */
	public LookupValueDTO createLookUpValue(Long lookUpIndexId,
			Long parentLookUpValue, String newLookupValue) {
		log.debug(" Inside createLookUpValue method -- Start");
		log.debug(" Inside fetchRootLookUpIndexById method -- lookUpIndexId "
				+ lookUpIndexId + " parentLookUpValue " + parentLookUpValue);
		Class entityName = null;
		LookupIndex lookupIndex = collectionsLookUpIndexDAO
				.findById(lookUpIndexId);
		// The current session is bound to this class's transaction; both the parent query and the
		// save below use it.
		Session session = ((Session) collectionsLookUpIndexDAO
				.getHibernateTemplate().getSessionFactory().getCurrentSession());
		try {
			// The index stores a fully qualified class name, which must load and have a
			// no-argument constructor for newInstance below.
			entityName = Class.forName(lookupIndex.getLookupEntity());

			ClassMetadata entityMetadata = collectionsLookUpIndexDAO
					.getSessionFactory().getClassMetadata(entityName);

			Object lookupEntity = entityName.newInstance();

			// Set the name
			if (lookupEntity.getClass().getSuperclass()
					.equals(AbstractLookupEntity.class)) {
				// When the entity extends AbstractLookupEntity directly, name is declared on that
				// superclass, because getDeclaredField sees only the fields of the class it is
				// called on; otherwise the entity must declare name itself.
				Field nameField = entityName.getSuperclass().getDeclaredField(
						"name");
				nameField.setAccessible(true);
				nameField.set(lookupEntity, newLookupValue);
			} else {
				Field nameField = entityName.getDeclaredField("name");
				nameField.setAccessible(true);
				nameField.set(lookupEntity, newLookupValue);
			}

			// Set the parent (if any)
			if (parentLookUpValue != null) {
				// A parent value can only be applied when the index names the entity property that
				// holds the parent.
				if (lookupIndex.getParentPropertyName() == null
						|| lookupIndex.getParentPropertyName().isEmpty())
					throw new CollectionsSystemException(
							"system.db.invalidLookupIndex",
							lookupIndex.getId(),
							lookupIndex.getLookupName(),
							lookupIndex.getParentLookupIndex() == null ? null
									: lookupIndex.getParentLookupIndex()
											.getId(),
							lookupIndex.getParentPropertyName());
				// The parent property's type comes from Hibernate's metadata for the entity, and
				// its returned class is the parent entity that gets queried.
				Type parentType = entityMetadata
						.getPropertyType(lookupIndex.getParentPropertyName());
				if (parentType == null)
					throw new CollectionsSystemException(
							"system.db.invalidLookupIndex",
							lookupIndex.getId(),
							lookupIndex.getLookupName(),
							lookupIndex.getParentLookupIndex() == null ? null
									: lookupIndex.getParentLookupIndex()
											.getId(),
							lookupIndex.getParentPropertyName());
				Class parentClass = parentType.getReturnedClass();

				Object parentInstance = parentClass.newInstance();
				// The parent is loaded by id with HQL on the parent class's simple name; for a
				// parent class X and parentLookUpValue 7 the query reads select obj from X obj
				// where obj.id=7. If nothing matches, get(0) throws, and the catch below wraps
				// that exception.
				parentInstance = session.createQuery(
						"select obj from " + parentClass.getSimpleName()
								+ " obj where obj.id=" + parentLookUpValue)
						.list().get(0);
				// The parent property must be declared on the entity class itself, because
				// inherited fields are not found here.
				Field parentField = entityName
						.getDeclaredField(lookupIndex.getParentPropertyName());
				parentField.setAccessible(true);
				parentField.set(lookupEntity, parentInstance);
			}
			((AbstractEntity) lookupEntity).setVersion(0);
			// Just before this, the version is set to 0 through an AbstractEntity cast, so the
			// entity class must extend AbstractEntity.
			session.saveOrUpdate(lookupEntity);
			log.debug(" Inside createLookUpValue method -- End");
			// The DTO is built from the in-memory entity, so its id is whatever saveOrUpdate
			// assigned.
			return mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) lookupEntity);
		} catch (Exception e) {
			throw new CollectionsSystemException(e, "system.db.create",
					entityName);
		}

	}

	/**
	 * Finds one row of the index's entity class by id, sets its enabled flag and saves it. Returns
	 * that row's DTO, or null when no row matches. isEnabled must not be null because it is
	 * unboxed. Failures are wrapped with key system.db.create and the entity class name.
	 */
	public LookupValueDTO setLookUpStatus(Long lookUpIndexId,
			Long lookUpValueId, Boolean isEnabled) {

		LookupIndex lookupIndex = collectionsLookUpIndexDAO
				.findById(lookUpIndexId);
		LookupValueDTO lookupValueDTO = null;
		Session session = ((Session) collectionsLookUpIndexDAO
				.getHibernateTemplate().getSessionFactory().getCurrentSession());
		try {
			List lookUpObjectList = collectionsLookUpIndexDAO.fetchLookUpValue(
					lookupIndex.getLookupEntity(), lookUpValueId);
			if (lookUpObjectList != null && lookUpObjectList.size() >= 1) {
				Object obj = lookUpObjectList.get(0);
				((AbstractLookupEntity) obj).setEnabled(isEnabled.booleanValue());
				session.saveOrUpdate(obj);
				lookupValueDTO = mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) obj);
			} else
				log.debug(" Inside setLookUpStatus method -- List is null or Empty");

			return lookupValueDTO;
		} catch (Exception e) {
			log.debug(" Inside setLookUpStatus method -- Exception"
					+ e.getMessage());
			throw new CollectionsSystemException(e, "system.db.create",
					lookupIndex.getLookupEntity());
		}

	}

	/**
	 * Lists the rows of the index's entity class with no parent value, no parent property and the
	 * flag false. An unknown index id raises entityNotFound instead of returning null.
	 */
	public List<LookupValueDTO> fetchLookUpValues(Long lookUpIndexId) {

		log.debug(" Inside fetchLookUpValues method -- Start");
		log.debug(" Inside fetchLookUpValues method -- lookUpIndexId "
				+ lookUpIndexId);

		LookupIndex lookupIndex = collectionsLookUpIndexDAO
				.findById(lookUpIndexId);
		if (lookupIndex == null)
			throw new CollectionsSystemException("system.db.entityNotFound",
					LookupIndex.class.getSimpleName(), lookUpIndexId);
		List lookupEntities = collectionsLookUpIndexDAO.fetchListLookUpValue(
				lookupIndex.getLookupEntity(), null, null, false);
		List<LookupValueDTO> lookupValueDTOs = new ArrayList<LookupValueDTO>();
		
		for (Object ent : lookupEntities) {
			lookupValueDTOs.add(mapAbstractLookupEntityToLookupValueDTO((AbstractLookupEntity) ent));
		}

		log.debug(" Inside fetchLookUpValues method -- End");
		return lookupValueDTOs;
	}

	/**
	 * Generic helper that loads all rows through any DAO and maps them to the given DTO class; a
	 * HibernateException is rethrown unchanged.
	 */
	private <ENT extends AbstractLookupEntity, DTO extends AbstractDTO, DAO extends GenericDAO> List<DTO> fetchLookups(
			DAO dao, Class<DTO> dtoClass) {
		try {
			List<ENT> lookups = (List<ENT>) dao.findAll();
			return MapUtils.mapList(lookups, dtoClass, mapper);
		} catch (HibernateException e) {
			throw e;
		}
	}

}
