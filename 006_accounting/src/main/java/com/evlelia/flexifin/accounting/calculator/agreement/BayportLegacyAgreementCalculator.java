/*
 * Shared base for the legacy agreement recorder and transactor; it adds nothing to
 * AgreementCalculator.
 */
package com.evlelia.flexifin.accounting.calculator.agreement;

import com.evlelia.flexifin.accounting.calculator.AgreementCalculator;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class BayportLegacyAgreementCalculator extends AgreementCalculator {

    /**
     * Protected, so only subclasses or same-package code can build one.
     */
    protected BayportLegacyAgreementCalculator(AgreementHelper.AgreementInfo agreementInfo) {
        super(agreementInfo);
    }

}
