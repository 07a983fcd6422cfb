package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.EducationLevel;

/**
 * DAO for EducationLevel.
 *
 */
public class EducationLevelDAO extends GenericMasterdataDAOImpl<EducationLevel, Long>{
}
