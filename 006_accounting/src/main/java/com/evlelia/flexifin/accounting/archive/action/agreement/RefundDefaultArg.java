/*
 * Argument holding the refund amount that RefundDefaultActioner posts only when it is above zero.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;

public class RefundDefaultArg extends ActionerArg {

  public long amount;
  
  public RefundDefaultArg(long amount) {
    this.amount = amount;
  }
}
