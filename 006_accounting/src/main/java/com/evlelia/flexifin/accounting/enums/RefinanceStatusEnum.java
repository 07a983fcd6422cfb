package com.evlelia.flexifin.accounting.enums;

/** State of a refinance quote. */
public enum RefinanceStatusEnum {
  Available
}
