/*
 * Data access for CreditBureau, with no members beyond those inherited.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.CreditBureau;

public class CreditBureauDAO extends GenericMasterdataDAOImpl<CreditBureau, Long> {

}
