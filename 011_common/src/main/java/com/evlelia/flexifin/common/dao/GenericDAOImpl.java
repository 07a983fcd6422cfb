package com.evlelia.flexifin.common.dao;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate DAO of one entity class, taken from the first generic type argument of the concrete DAO
 * class (e.g. {@code AccountDAO extends GenericDAOImpl<Account, Long>}). The session factory is set on
 * the bean ({@code sessionFactory} property of {@link HibernateDaoSupport}). All calls go through the
 * {@link org.springframework.orm.hibernate3.HibernateTemplate}, so Hibernate exceptions come out as
 * Spring {@link org.springframework.dao.DataAccessException}s.
 */
public class GenericDAOImpl<E, PK extends Serializable> extends HibernateDaoSupport implements GenericDAO<E, PK> {

	private Class<E> entityClass;

	@Override
	public E save(E entity) {
		getHibernateTemplate().save(entity);
		return entity;
	}

	@Override
	public E update(E entity) {
		getHibernateTemplate().update(entity);
		return entity;
	}

	@Override
	public E saveOrUpdate(E entity) {
		getHibernateTemplate().saveOrUpdate(entity);
		return entity;
	}

	@Override
	public void delete(E entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public E merge(E entity) {
		return getHibernateTemplate().merge(entity);
	}

	/** @return the entity with this id, or null when there is none */
	@Override
	public E findById(PK id) {
		return id == null ? null : getHibernateTemplate().get(getEntityClass(), id);
	}

	@Override
	public List<E> findAll() {
		return getHibernateTemplate().loadAll(getEntityClass());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<PK> findAllIds() {
		return getHibernateTemplate().findByCriteria(criteria().setProjection(Projections.id()));
	}

	/** @return the entities whose property equals the value (is null when the value is null) */
	@Override
	@SuppressWarnings("unchecked")
	public List<E> findAllByProperty(String propertyName, Object value) {
		return getHibernateTemplate().findByCriteria(criteria().add(
				value == null ? Restrictions.isNull(propertyName) : Restrictions.eq(propertyName, value)));
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<E> findAllByIdList(List<PK> ids) {
		if (ids == null || ids.isEmpty()) {
			return Collections.emptyList();
		}
		return getHibernateTemplate().findByCriteria(criteria().add(Restrictions.in("id", ids)));
	}

	/** @return the entities whose simple properties equal the example's non-null ones (id and associations ignored) */
	@Override
	public List<E> findByExample(E exampleInstance) {
		return getHibernateTemplate().findByExample(exampleInstance);
	}

	@Override
	public List<E> findByExample(E exampleInstance, int firstResult, int maxResults) {
		return getHibernateTemplate().findByExample(exampleInstance, firstResult, maxResults);
	}

	/**
	 * Search by the properties set on the example: null, zero, false and empty values are left out, and
	 * strings compare ignoring case (SQL wildcards in them are honoured).
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<E> findByProperties(E exampleInstance) {
		Example example = Example.create(exampleInstance).setPropertySelector(SET_PROPERTIES).ignoreCase()
				.enableLike(MatchMode.EXACT);
		return getHibernateTemplate().findByCriteria(criteria().add(example));
	}

	/**
	 * The entity class: the first type argument that is a class, found walking up from the concrete DAO class
	 * (through Spring proxies and raw intermediate classes such as {@link GenericTypeDAOImpl}).
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Class<E> getEntityClass() {
		if (entityClass == null) {
			for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				java.lang.reflect.Type superType = c.getGenericSuperclass();
				if (superType instanceof ParameterizedType) {
					java.lang.reflect.Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
					if (arg instanceof ParameterizedType) {
						arg = ((ParameterizedType) arg).getRawType();
					}
					if (arg instanceof Class) {
						entityClass = (Class<E>) arg;
						break;
					}
				}
			}
			if (entityClass == null) {
				throw new IllegalStateException(getClass().getName() + " does not name its entity class as a type argument");
			}
		}
		return entityClass;
	}

	private DetachedCriteria criteria() {
		return DetachedCriteria.forClass(getEntityClass());
	}

	private static final Example.PropertySelector SET_PROPERTIES = new Example.PropertySelector() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean include(Object value, String propertyName, Type type) {
			return value != null && !Boolean.FALSE.equals(value) && !"".equals(value)
					&& !(value instanceof Number && ((Number) value).doubleValue() == 0);
		}
	};

}
