/*
 * Employer period states: Open or Closed, and nothing else.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum EmployerPeriodStatusEnum {
    Open, Closed
}
