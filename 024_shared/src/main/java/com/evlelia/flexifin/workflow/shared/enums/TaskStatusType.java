/*
 * Five lowercase constants, so any lookup by name() or valueOf() must use this exact casing.
 */
package com.evlelia.flexifin.workflow.shared.enums;

public enum TaskStatusType {
    complete, claimable, readOnly, claimed, reassignable
}
