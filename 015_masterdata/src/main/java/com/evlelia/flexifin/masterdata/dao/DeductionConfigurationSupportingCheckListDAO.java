/*
 * Data access for DeductionConfigurationSupportingCheckList entities keyed by Long; the generic
 * base class supplies the operations, and getEntityClass reports which mapped class they act on.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionConfigurationSupportingCheckList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for DeductionConfigurationSupportingCheckList
 *
 */
public class DeductionConfigurationSupportingCheckListDAO extends GenericMasterdataDAOImpl<DeductionConfigurationSupportingCheckList, Long> {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public Class<DeductionConfigurationSupportingCheckList> getEntityClass() {
        return DeductionConfigurationSupportingCheckList.class;
    }
}
