/*
 * Caching generic DAO for DeductionBatchLineCustomField entities keyed by Long; its one override
 * returns that entity class to the generic base.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionBatchLineCustomField;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class DeductionBatchLineCustomFieldDAO extends GenericCachingDAOImpl<DeductionBatchLineCustomField, Long>{


  @Override
  public Class<DeductionBatchLineCustomField> getEntityClass() {
    return DeductionBatchLineCustomField.class;
  }
  
}
