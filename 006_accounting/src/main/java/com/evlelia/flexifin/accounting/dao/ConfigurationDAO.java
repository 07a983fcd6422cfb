/*
 * Looks up Configuration entities by name through a cacheable HQL query on the generic caching
 * DAO.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

import org.hibernate.Query;

public class ConfigurationDAO extends GenericCachingDAOImpl<Configuration, Long> {

  /**
   * Returns null when no name matches; setMaxResults(1) stops uniqueResult throwing on duplicates,
   * though which duplicate returns is unordered.
   */
  public Configuration fetchByName(String name) {
    Query query = this.getSession().createQuery("FROM Configuration WHERE name = :name");
    query.setParameter("name", name);
    query.setMaxResults(1);
    query.setCacheable(true);

    return (Configuration) query.uniqueResult();
  }
}
