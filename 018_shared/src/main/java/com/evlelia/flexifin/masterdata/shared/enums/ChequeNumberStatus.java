package com.evlelia.flexifin.masterdata.shared.enums;

/**
 * Enumeration for cheque number status
 */
public enum ChequeNumberStatus {
    Printed,
    Cancelled
}
