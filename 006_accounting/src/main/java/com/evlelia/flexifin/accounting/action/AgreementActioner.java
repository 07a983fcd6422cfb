package com.evlelia.flexifin.accounting.action;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

import org.joda.time.DateTime;

/**
 * AgreementActioner - the base class for actioning the Agreement Action
 * Different Actioners to handle different AgreementAction types
 * Tasks
 * 1. Activate: to activate the Agreement Action
 * 2. Refinance: to refinance an Agreement Action
 */
public abstract class AgreementActioner extends Actioner {
    protected AgreementHelper.AgreementInfo agreementInfo;
    protected AgreementAction agreementAction;

    public AgreementActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction) {
        super();
        this.agreementInfo = agreementInfo;
        this.agreementAction = agreementAction;
    }

    public abstract void activate(DateTime runDate);

    public abstract long refinance(Refinance refinance);
}
