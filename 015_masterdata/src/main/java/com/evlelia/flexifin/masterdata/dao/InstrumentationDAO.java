/*
 * Master-data DAO for Instrumentation with only the inherited generic operations.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Instrumentation;

public class InstrumentationDAO extends GenericMasterdataDAOImpl<Instrumentation, Long> {

}
