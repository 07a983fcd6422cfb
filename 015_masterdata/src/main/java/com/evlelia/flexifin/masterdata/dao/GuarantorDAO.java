/*
 * Master-data DAO for Guarantor entities that adds nothing to the generic implementation.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.Guarantor;

public class GuarantorDAO extends GenericMasterdataDAOImpl<Guarantor, Long> {

}
