/*
 * Data access for UnionRep entities, reusing the generic masterdata DAO and only supplying the
 * entity class it works on.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.UnionRep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnionRepDAO extends GenericMasterdataDAOImpl<UnionRep, Long> {
  
  @SuppressWarnings("unused")
  private Logger log = LoggerFactory.getLogger(this.getClass());

  @Override
  public Class<UnionRep> getEntityClass() {
    return UnionRep.class;
  }

}
