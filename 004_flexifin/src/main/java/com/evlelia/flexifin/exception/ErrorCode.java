/*
 * String constants naming each error condition; throwers pass one as the errorCode argument of a
 * FlexiFinException subclass, as FlexiFinOptimisticLockException does with OPTIMISTIC_LOCK. Values
 * are dotted keys whose first segment groups the error (system, business, workflow, validation,
 * service), which does not always match the heading comment above them. The class has no state or
 * methods, so only the string values reach callers; a constant's Java name can change without
 * altering what is passed.
 */
package com.evlelia.flexifin.exception;

/**
 * Predefined error codes
 */
public class ErrorCode {
    //db
    public static final String DB_CHILD_CONSTRAINT = "system.db.childConstraint";
    public static final String DB_CONSTRAINT = "system.db.constraint";
    public static final String DB_NOT_UNIQUE = "system.db.notUnique";
    public static final String DB_NOT_FOUND = "system.db.notFound";
    public static final String DB_SAVE = "system.db.save";
    public static final String DB_UPDATE = "system.db.update";
    public static final String DB_DELETE = "system.db.delete";
    public static final String DB_LOCKING = "system.db.locking";
    /**
     * Constants from here on in this group use a SYSTEM_ name prefix while those above use DB_,
     * yet all share the system.db key prefix.
     */
    public static final String SYSTEM_DB_FETCH = "system.db.fetch";
    public static final String SYSTEM_DB_ENTITYNOTFOUND = "system.db.entityNotFound";
    public static final String SYSTEM_DB_RELATIONSHIPMISSINGMEMBER = "system.db.relationshipMissingMember";
    public static final String SYSTEM_DB_RELATEDENTITYNOTFOUND = "system.db.relatedEntityNotFound";
    public static final String SYSTEM_DB_RELATIONSHIPMISSINGFORMEMBER = "system.db.relationshipMissingForMember";
    /**
     * Listed with the database keys, but its value sits under system.crossservice rather than
     * system.db.
     */
    public static final String SYSTEM_CROSSERVICE_FAILURE = "system.crossservice.failure";

    //system
    public static final String SYSTEM_UNEXPECTED = "system.unexpected";
    public static final String SYSTEM_RESPONSE_TIMEOUT = "system.response.timeout";
    public static final String SYSTEM_REFLECTION_EXPECTEDPROPERTY = "system.reflection.expectedproperty";
    // business

    public static final String OPTIMISTIC_LOCK = "optimistic.lock";
    public static final String JSON_ERRORLIST = "json.errorList";
    /**
     * Keyed under business although placed with the two keys above, which have no such prefix.
     */
    public static final String USER_AGENT_NOT_FOUND = "business.user.agent.missing";

    // other
    public static final String INVALID_VALUE = "invalid.value";
    public static final String INVALID_STATUS = "invalid.status";

    /**
     * The only key with no dots and mixed case, so it shares no prefix with any group.
     */
    public static final String BAD_SESSION = "BadSession";

    /**
     * instalment management
     */
    public static final String INSTALMENT_MANAGEMENT_MAX_ALLOCATION_AMOUNT_EXCEEDED = "business.instalmentManagement.maxAllocationAmountExceeded";

    /**
     * client servicing
     */
    public static final String CLIENT_SERVICING_REPLACE_DISBURSEMENT_MAX_SIMULTANEOUS_PROCESSES_EXCEEDED = "business.clientServicing.replaceDisbursements.maxSimultaneousProcessesExceeded";
    /**
     * Shares the replaceDisbursements prefix with the constant above; the two differ only in the
     * last segment.
     */
    public static final String CLIENT_SERVICING_REPLACE_DISBURSEMENT_AMOUNT_MISMATCH = "business.clientServicing.replaceDisbursements.amountMismatch";
    /**
     * Keyed under disburseCash, a sibling of replaceDisbursements within business.clientServicing.
     */
    public static final String CLIENT_SERVICING_DISBURSE_CASH_AMOUNT_MISMATCH = "business.clientServicing.disburseCash.amountMismatch";

    /**
     * service
     */
    public static final String INVALID_PARAM = "service.param.invalid";

    /**
     * disbursement management
     */
    public static final String DISBURSEMENT_MANAGEMENT_EFT_RECONCILIATION_MAX_SIMULTANEOUS_PROCESSES_EXCEEDED = "business.disbursementManagement.eftBatchReconciliation.maxSimultaneousProcessesExceeded";

    /**
     * instalment management
     */

    public static final String INSTALMENT_MANAGEMENT_RECEIPTING_ALLOCATION_UNAVAILABLE_RECEIPTING_BATCH = "business.instalmentManagement.receiptBatchAllocation.unavailableReceiptingBatch";
    /**
     * Both instalment-management headings use the business.instalmentManagement prefix; the next
     * segment names the operation, here receiptBatchAllocation or submitBatch.
     */
    public static final String INSTALMENT_MANAGEMENT_DEDUCTION_BATCH_NOT_SUBMITTABLE = "business.instalmentManagement.submitBatch.deductionBatchNotSubmittable";

    /**
     * workflow
     */
    public static final String WORKFLOW_DECISION_INVALID = "workflow.decision.invalid";
    public static final String WORKFLOW_EVENT_LOGGING = "workflow.logging.error";
    public static final String WORKFLOW_LOGIN_REQUIRED = "workflow.login.required";
    public static final String WORKFLOW_NOTCLAIMABLE = "workflow.task.notclaimable";
    public static final String WORKFLOW_NOTREASSIGNABLE = "workflow.task.notreassignable";
    public static final String WORKFLOW_NOTCLAIMED = "workflow.task.notclaimed";
    public static final String WORKFLOW_TASKNOTFOUND = "workflow.task.notfound";
    /**
     * From here the keys fall under system or disburse rather than workflow, despite the workflow
     * heading.
     */
    public static final String AUTHENTICATION_REQUIRED = "system.authenticationRequired";
    public static final String ENTITY_DTO_MAPPING = "system.entityDtoMapping";
    public static final String DISBURSE_TO_SYSTEM_ACCOUNT = "disburse.system.account";
    public static final String SERVICE_REQUEST_FAILED = "system.service.request.failed";

    /**
     * Validation keys take the validation prefix followed by the subject: user, input, party or
     * collections.
     */
    public static final String VALIDATION_USER_NONUNIQUEUSERNAME = "validation.user.nonuniqueusername";
    public static final String VALIDATION_USER_ALREADYLINKED = "validation.user.alreadylinked";
    public static final String VALIDATION_INPUT_NULLOREMPTY = "validation.input.nullorempty";

    public static final String VALIDATION_CANNOT_CHANGE_PARTY = "validation.party.cannotBeChanged";

    public static final String VALIDATION_DUPLICATE_ENTRY = "validation.collections.duplicateProductDiscount";
}
