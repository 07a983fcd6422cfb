/*
 * Static helpers that run one DAO operation for a DTO. A Dozer mapper moves data between the DTO
 * and the entity, and failures become application exceptions. Each helper first reads the entity
 * class from the DAO so that log lines and error arguments can name it. A Spring
 * DataAccessException becomes a FlexiFinSystemException with a db message key. A bean-validation
 * ConstraintViolationException becomes a FlexiFinBusinessException carrying the violations as JSON
 * strings. A Dozer MappingException becomes a system.entityDtoMapping error. All entities are
 * keyed by Long.
 */
package com.evlelia.flexifin.common.service;

import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.common.domain.AbstractEntity;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.util.List;

import javax.validation.ConstraintViolationException;

import org.dozer.Mapper;
import org.dozer.MappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

public class GenericDAOHelper {

	public static Logger log = LoggerFactory.getLogger(GenericDAOHelper.class);

	/**
	 * @param dto
	 * @param dao
	 * @param mapper
	 * @return dto: the DTO with updated ID's
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> T save(T dto, D dao, Mapper mapper) {
		// Maps the DTO to a new entity and saves it. The saved entity is then mapped back onto the
		// same DTO instance, so ids assigned on save reach the caller through the returned object.
		Class<E> entityClass = dao.getEntityClass();
		E entity;
		try {
			entity = mapper.map(dto, entityClass);
			entity = dao.save(entity);
			mapper.map(entity, dto);
			return dto;
		} catch (DataAccessException dae) {
			log.error("Save {} failed", entityClass.getSimpleName(), dae);
			// The message arguments are the entity's simple class name and the DTO's toString
			// output.
			throw new FlexiFinSystemException("system.db.save", new String[] { entityClass.getSimpleName(), dto.toString() });
		} catch (ConstraintViolationException e) {
			log.error("Constraint violation", e);
			// Violation details go back to the caller as a JSON string array, and the original
			// exception is kept as the cause.
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (MappingException me) {
			log.error("Save {} mapping failed", entityClass.getSimpleName(), me);
			// The mapping failure's details stay in the log only; the thrown exception carries no
			// arguments and no cause.
			throw new FlexiFinSystemException("system.entityDtoMapping", new String[] {});
		}
	}

	/**
	 * @param dto
	 * @param dao
	 * @param mapper
	 * @return dto: the DTO with updated ID's
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> T update(T dto, D dao, Mapper mapper) {
		Class<E> entityClass = dao.getEntityClass();
		E entity;
		try {
			// Loads the persisted entity by the DTO's id and copies the DTO fields onto it, so the
			// update works on the stored row rather than on a fresh instance.
			entity = dao.findById(dto.getId());
			mapper.map(dto, entity);
			entity = dao.update(entity);
			// Copies the updated entity back into the DTO, which is the object returned to the
			// caller.
			mapper.map(entity, dto);
			return dto;
		} catch (DataAccessException dae) {
			log.error("Update {} failed", entityClass.getSimpleName(), dae);
			// Unlike save, the error reports the DTO's id rather than its full toString.
			throw new FlexiFinSystemException("system.db.update", new String[] { entityClass.getSimpleName(), String.valueOf(dto.getId()) });
		} catch (ConstraintViolationException e) {
			log.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (MappingException me) {
			log.error("Update {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping", new String[] {});
		}

	}

	/**
	 * @param entityId
	 * @param dao
	 * @param mapper
	 */
	@SuppressWarnings("unchecked")
	public static <E extends AbstractEntity, D extends GenericDAO<E, Long>> void delete(Long entityId, D dao, Mapper mapper) {
		Class<E> entityClass = dao.getEntityClass();
		E entity;
		try {
			entity = dao.findById(entityId);
			// A missing id raises system.db.notFound with the class name and id, so delete is
			// never called with null.
			if (entity == null) {
				log.error("{} with id {} not found", entityClass.getSimpleName(), entityId);
				throw new FlexiFinSystemException("system.db.notFound", new String[] { entityClass.getSimpleName(), String.valueOf(entityId) });
			}
			dao.delete(entity);
		} catch (DataAccessException dae) {
			log.error("Delete {} failed", entityClass.getSimpleName(), dae);
			throw new FlexiFinSystemException("system.db.delete", new String[] { entityClass.getSimpleName(), String.valueOf(entityId) });
		} catch (ConstraintViolationException e) {
			log.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList", ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (MappingException me) {
			log.error("Delete {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping", new String[] {});
		}

	}

	/**
	 * @param entityId
	 * @param dao
	 * @param dtoClass
	 * @param mapper
	 * @return T: the DTO with the entity details
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> T fetch(Long entityId, D dao, Class<T> dtoClass, Mapper mapper) {
		Class<E> entityClass = dao.getEntityClass();
		E entity;
		try {
			entity = dao.findById(entityId);
			// A missing id raises the same notFound error as delete, so mapping never sees a null
			// entity.
			if (entity == null) {
				log.error("{} with id {} not found", entityClass.getSimpleName(), entityId);
				throw new FlexiFinSystemException("system.db.notFound", new String[] { entityClass.getSimpleName(), String.valueOf(entityId) });
			}

			return mapper.map(entity, dtoClass);
		} catch (DataAccessException dae) {
			log.error("Fetch {} failed", entityClass.getSimpleName(), dae);
			// A database failure while fetching is also reported as system.db.notFound, with the
			// class name and id as arguments.
			throw new FlexiFinSystemException("system.db.notFound", new String[] { entityClass.getSimpleName(), String.valueOf(entityId) });
		} catch (MappingException me) {
			log.error("Fetch {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping", new String[] {});
		}

	}

	/**
	 * @param dao
	 * @param dtoClass
	 * @param mapper
	 * @return List<T>: the list of DTOs for all entities
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractDTO, E extends AbstractEntity, D extends GenericDAO<E, Long>> List<T> fetchList(D dao, Class<T> dtoClass, Mapper mapper) {
		Class<E> entityClass = dao.getEntityClass();
		try {
			// MapUtil.mapList converts every entity returned by findAll into dtoClass using the
			// given mapper.
			return MapUtil.mapList(dao.findAll(), dtoClass, mapper);
		} catch (DataAccessException dae) {
			log.error("Fetch list {} failed", entityClass.getSimpleName(), dae);
			// A database failure here reports only the generic system.unexpected key with no
			// arguments.
			throw new FlexiFinSystemException("system.unexpected", new String[] {});
		} catch (MappingException me) {
			log.error("Fetch list {} mapping failed", entityClass.getSimpleName(), me);
			throw new FlexiFinSystemException("system.entityDtoMapping", new String[] {});
		}
	}

}
