package com.evlelia.flexifin.accounting.enums;

/** How payments allocate to a balance: to all of it, or only to what has been recognised. */
public enum AllocationMethodEnum {
  All, Recognised
}
