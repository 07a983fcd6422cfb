/*
 * Base for actioners built around one agreement; it keeps the agreement info given to its
 * constructor for subclasses to read.
 */
package com.evlelia.flexifin.accounting.archive.action;

import com.evlelia.flexifin.accounting.action.Actioner;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public abstract class StandaloneActioner extends Actioner {
  
  protected AgreementHelper.AgreementInfo agreementInfo;

  public StandaloneActioner(AgreementHelper.AgreementInfo agreementInfo) {
    super();
    this.agreementInfo = agreementInfo;
  }
  
}
