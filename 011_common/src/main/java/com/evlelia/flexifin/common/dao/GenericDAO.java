/*
 * Contract for a generic data-access object over entity type E with serializable key PK: create,
 * update, merge and delete entities, and look them up by id, by id list, by property or by example
 * instance.
 */
package com.evlelia.flexifin.common.dao;

import java.io.Serializable;
import java.util.List;

public interface GenericDAO<E, PK extends Serializable> {

	/**
	 * Save new entity
	 * 
	 * @param entity
	 * @return saved entity
	 */
	E save(E entity);

	E update(E entity);

	E saveOrUpdate(E entity);

	void delete(E entity);

	E findById(PK id);

	List<E> findAll();

	List<PK> findAllIds();

	List<E> findAllByProperty(String propertyName, Object value);

	List<E> findByExample(E exampleInstance);

	List<E> findByExample(E exampleInstance, int firstResult, int maxResults);

	E merge(E entity);

	Class<E> getEntityClass();

	List<E> findAllByIdList(List<PK> Ids);

	List<E> findByProperties(E exampleInstance);

}
