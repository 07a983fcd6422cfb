/*
 * Approval states of an employer application, with indexes 0 to 3 running from Pending to
 * Cancelled.
 */
package com.evlelia.flexifin.masterdata.shared.enums;

public enum EmployerApplicationApprovalStatusEnum {

    Pending(0),
    Approved(1),
    Rejected(2),
    Cancelled(3);

    private final int index;

    EmployerApplicationApprovalStatusEnum(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

}
