/*
 * Binds the generic masterdata data-access base to SystemSettings entities keyed by Long,
 * supplying only the entity class.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.SystemSettings;

public class SystemSettingsDAO extends GenericMasterdataDAOImpl<SystemSettings, Long> {

	
  @Override
  public Class<SystemSettings> getEntityClass() {
    return SystemSettings.class;
  }




}
