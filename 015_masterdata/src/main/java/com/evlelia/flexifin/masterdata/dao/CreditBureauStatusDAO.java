/*
 * Data access for CreditBureauStatus, with no members beyond those inherited.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CreditBureauStatus;

public class CreditBureauStatusDAO extends GenericMasterdataDAOImpl<CreditBureauStatus, Long> {

}
