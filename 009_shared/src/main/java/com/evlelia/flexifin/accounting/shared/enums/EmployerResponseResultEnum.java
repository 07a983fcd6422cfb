/*
 * Employer response results: Created or Rejected, and nothing else.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum EmployerResponseResultEnum {
    Created, Rejected
}
