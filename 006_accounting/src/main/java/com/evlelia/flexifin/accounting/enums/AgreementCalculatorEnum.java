package com.evlelia.flexifin.accounting.enums;

/** The agreement implementation an account is created with. */
public enum AgreementCalculatorEnum {
  BayportLegacy
}
