/*
 * Same generic DAO, but its Hibernate template caches query results, and entities can be evicted
 * from or re-associated with the current session.
 */
package com.evlelia.flexifin.common.dao;

import java.io.Serializable;

import org.hibernate.LockOptions;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class GenericCachingDAOImpl<E, PK extends Serializable> extends GenericDAOImpl<E, PK> {

	@Override
	protected HibernateTemplate createHibernateTemplate(SessionFactory sessionFactory) {
		HibernateTemplate retval = super.createHibernateTemplate(sessionFactory);
		retval.setCacheQueries(true);
		return retval;
	}

	public void detach(E e) {
		getSession().evict(e);
	}

	public void attach(E e) {
		// LockOptions.NONE reattaches the detached entity to the session without taking a database
		// lock.
		getSession().buildLockRequest(LockOptions.NONE).lock(e);

	}

}
