package com.evlelia.flexifin.accounting.enums;

/** State of a settlement quote. */
public enum SettlementStatusEnum {
  Available
}
