package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingDocument;

/**
 * DAO for DeductionConfigurationSupportingDocument.
 *
 */
public class DeductionConfigurationSupportingDocumentDAO extends GenericMasterdataDAOImpl<DeductionConfigurationSupportingDocument, Long> {
}
