/*
 * Agreement recorder for legacy agreements whose activation and trigger steps do nothing; it only
 * carries the agreement info through to the calculator base.
 */
package com.evlelia.flexifin.accounting.calculator.agreement;

import com.evlelia.flexifin.accounting.calculator.AgreementRecorder;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class BayportLegacyAgreementRecorder extends BayportLegacyAgreementCalculator implements AgreementRecorder {

    public BayportLegacyAgreementRecorder(AgreementHelper.AgreementInfo agreementInfo) {
        super(agreementInfo);
    }

    @Override
    public void activate() {
        // Nothing to do here
    }

    /**
     * The flag is ignored, so no recording happens on trigger.
     */
    @Override
    public void trigger(boolean haveTransactionsOccurred) {

    }
}
