/*
 * Adds a disbursement taken from a quote to the agreement that owns the quote's account, and
 * returns the resulting Disbursement. The agreement is found by the quote's account ID.
 * AgreementTermHelper records a disbursement action for it, and that action is reloaded by the
 * returned ID. CalculatorFactory then builds a DisbursementActioner, which is initialised and is
 * activated only when a refinance disbursement is present.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.action.agreement.DisbursementActioner;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.AgreementTermHelper;

import org.joda.time.DateTime;

public class AccountModification {

    public static Disbursement addQuoteDisbursement(QuoteDisbursement quoteDisbursement, AccountProcess accountProcess, DAOLookup daoLookup, boolean isRefinanceDisbursementPresent) {
        Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(quoteDisbursement.getAccountId());
        long agreementActionId = AgreementTermHelper.addDisbursement(agreement, accountProcess, DisbursementFactory.buildDisbursementDTO(agreement.getPartyRoleId(), quoteDisbursement));
        AgreementAction agreementAction = (AgreementAction) daoLookup.getAgreementActionDAO().findById(agreementActionId);
        // A single run date is created here and shared by the helper, initialise and activate, so
        // every step works with the same instant.
        DateTime runDate = new DateTime();
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        // The cast assumes the factory returns a DisbursementActioner for a disbursement action.
        // Any other actioner type throws ClassCastException here.
        DisbursementActioner actioner = (DisbursementActioner) CalculatorFactory.generateActioner(agreementAction, agreementHelper.getAgreementInfo());
        actioner.initialise(runDate);
        if (isRefinanceDisbursementPresent) {
            actioner.activate(runDate);
        }
        return actioner.getDisbursement();
    }
}
