/*
 * Binds the generic masterdata DAO to DeductionConfigurationSupportingDocument entities keyed by
 * Long, with no additions.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingDocument;

public class SubmissionInformationDAO extends GenericMasterdataDAOImpl<DeductionConfigurationSupportingDocument, Long> {

	
}
