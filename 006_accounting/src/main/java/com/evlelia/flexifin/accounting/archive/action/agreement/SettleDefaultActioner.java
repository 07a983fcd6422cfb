/*
 * Agreement actioner for settlement: activate and execute post nothing, and refinance always
 * throws. The constructor casts the action to AgreementActionSettle, so any other action type
 * fails with ClassCastException.
 */
package com.evlelia.flexifin.accounting.archive.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.action.AgreementActioner;
import com.evlelia.flexifin.accounting.archive.domain.AgreementActionSettle;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import org.joda.time.DateTime;

public class SettleDefaultActioner extends AgreementActioner {

  AgreementActionSettle agreementActionSettle = null;

  public SettleDefaultActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction) {
    super(agreementInfo, agreementAction);
    this.agreementActionSettle = (AgreementActionSettle) agreementAction;
  }

  /**
   * Activation has no effect for this action.
   */
  @Override
  public void activate(DateTime runDate) {
    // do nothing
  }

  @Override
  public long refinance(Refinance refinance) {
    throw new AccountingSystemException("operation.not.supported", "SettleDefaultActioner.refinance()");
  }

  /**
   * Accepts any argument, including null, and posts nothing.
   */
  @Override
  public void execute(DateTime runDate, ActionerArg arg) {
    
  }
}
