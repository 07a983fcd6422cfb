/*
 * Generic masterdata DAO for ApplicableProduct entities, adding no members of its own.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.ApplicableProduct;

public class ApplicableProductDAO extends GenericMasterdataDAOImpl<ApplicableProduct, Long> {
}
