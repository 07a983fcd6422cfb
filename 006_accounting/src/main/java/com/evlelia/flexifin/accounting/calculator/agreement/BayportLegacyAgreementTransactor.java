/*
 * Agreement transactor for legacy agreements that hands initialisation and activation of the
 * agreement's account to the account DAO, passing the run date from the agreement info, and does
 * nothing on trigger.
 */
package com.evlelia.flexifin.accounting.calculator.agreement;

import com.evlelia.flexifin.accounting.calculator.AgreementTransactor;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

public class BayportLegacyAgreementTransactor extends BayportLegacyAgreementCalculator implements AgreementTransactor {

    public BayportLegacyAgreementTransactor(AgreementHelper.AgreementInfo agreementInfo) {
        super(agreementInfo);
    }


    /**
     * daoLookup and agreementInfo come from the calculator base class.
     */
    @Override
    public void initialise() {
        daoLookup.getAccountDAO().initialise(agreementInfo.agreement.getAccount(), agreementInfo.getRunDate());
    }


    @Override
    public void activate() {
        daoLookup.getAccountDAO().activate(agreementInfo.agreement.getAccount(), agreementInfo.getRunDate());
    }

    /**
     * The flag is ignored, so triggering posts nothing.
     */
    @Override
    public void trigger(boolean haveTransactionsOccurred) {
    }
}
