package com.evlelia.flexifin.accounting.enums;

/** State of an agreement action: active, or disabled (reversed or replaced). */
public enum ActionStatus {
  Active, Disabled
}
