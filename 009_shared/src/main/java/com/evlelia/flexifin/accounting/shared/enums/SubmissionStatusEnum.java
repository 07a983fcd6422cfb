/*
 * Submission states used by SubmissionDueDTO: Ready, Complete or Rejected.
 */
package com.evlelia.flexifin.accounting.shared.enums;

public enum SubmissionStatusEnum {
    Ready, Complete, Rejected
}
