package com.evlelia.flexifin.accounting.enums;

/** How the first instalment date of an agreement is set. */
public enum InstalmentStrategy {
  TWO_MONTH_BREAK
}
