/*
 * Settlement argument carrying a settlement id as a nullable Long.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;

public class SettleDefaultArg extends ActionerArg {

  public Long settlementId;
  
}
