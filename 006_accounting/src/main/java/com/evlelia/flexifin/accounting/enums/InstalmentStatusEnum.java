package com.evlelia.flexifin.accounting.enums;

/** State of an instalment. */
public enum InstalmentStatusEnum {
  Available, Paid, Cancelled
}
