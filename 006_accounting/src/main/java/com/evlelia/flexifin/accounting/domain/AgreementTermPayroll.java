package com.evlelia.flexifin.accounting.domain;

/**
 * Marker interface identifying an agreement term who needs payroll.
 */
public interface AgreementTermPayroll {

}
