/*
 * Defines constant string keys naming masterdata error conditions, each a dotted key whose first
 * segment groups it, such as service, business or system.
 */
package com.evlelia.flexifin.masterdata.shared.exception;

public class ErrorCode {

	public static final String ENTITY_DTO_MAPPING_EXCEPTION = "service.masterdata.entityDtoMapping";

	public static final String CHEQUE_NUMBER_RANGE_OVERLAP = "business.masterdata.chequeNumberRangeOverlap";

	public static final String CHEQUE_NUMBER_ALREADY_ALLOCATED = "business.masterdata.chequeNumberAlreadyAllocated";

	public static final String MISSING_SYSTEM_SETTINGS = "system.settings.missing";

	public static final String INVALID_CMS_DOCUMENT_REFERENCE = "invalid.cms.document.reference";

}
