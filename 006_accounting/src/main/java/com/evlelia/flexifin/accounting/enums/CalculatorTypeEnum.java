package com.evlelia.flexifin.accounting.enums;

/** Which kind of calculator to trigger: the one that records (simulation) or the one that transacts. */
public enum CalculatorTypeEnum {
  Recorder, Transactor
}
