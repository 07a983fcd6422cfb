/*
 * Handles a third-party managed disbursement and its settlement quote confirmation. initialise
 * records an Available Disbursement of type ThirdPartyManaged, taking the beneficiary from the
 * managed view of the action, saves it, initialises the action and links the id back by merge.
 * createSettlementQuoteConfirmation builds a confirmation from the action's expiry date and
 * document reference and the disbursement's amount. It therefore depends on the disbursement field
 * holding the saved disbursement, which initialise sets.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.SettlementQuoteConfirmation;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;

import org.joda.time.DateTime;

/**
 * @see DisbursementActioner
 */
public class DisbursementThirdPartyManagedActioner extends DisbursementActioner{
    /**
     * Evaluated after the superclass constructor returns, casting the action it stored; a
     * non-managed action makes construction throw ClassCastException.
     */
    private AgreementActionDisbursementThirdPartyManaged agreementActionDisbursementThirdPartyManaged =
            (AgreementActionDisbursementThirdPartyManaged)agreementActionDisbursement;

    public DisbursementThirdPartyManagedActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction){
        super(agreementInfo, agreementAction);
    }

    @Override
    public void initialise(DateTime runDate){
        disbursement = new Disbursement();
        disbursement.setAgreementAction(agreementActionDisbursement);
        disbursement.setAmount(agreementActionDisbursement.getAmount());
        // The beneficiary is read through the managed subtype view of the same action object.
        disbursement.setBeneficiaryPartyRoleId(agreementActionDisbursementThirdPartyManaged.getBeneficiaryPartyRoleId());
        disbursement.setDisbursementType(DisbursementTypeEnum.ThirdPartyManaged);
        disbursement.setSourceChart(agreementActionDisbursement.getBankChart());
        disbursement.setSourceAccount(agreementActionDisbursement.getBankAccount());
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
        disbursement.setCreatedDate(runDate);
        daoLookup.getDisbursementDAO().save(disbursement);

        agreementAction.initialise();

        agreementActionDisbursement.setDisbursementId(disbursement.getId());
        daoLookup.getAgreementActionDisbursementDAO().merge(agreementActionDisbursement);
    }

    /**
     * Both required inputs are checked before anything is built, so a missing expiry date or
     * document reference saves no confirmation; each raises its own message key.
     */
    public void createSettlementQuoteConfirmation(){
        if(agreementActionDisbursementThirdPartyManaged.getExpiryDate() == null){
            throw new AccountingBusinessException("accounting.missing.expiry_date");
        }

        if(agreementActionDisbursementThirdPartyManaged.getDocumentReference() == null){
            throw new AccountingBusinessException("accounting.missing.document.reference");
        }

        SettlementQuoteConfirmation quoteConfirmation = new SettlementQuoteConfirmation();

        quoteConfirmation.setExpiryDate(agreementActionDisbursementThirdPartyManaged.getExpiryDate());
        quoteConfirmation.setDisbursement(agreementActionDisbursement.getQuoteDisbursement());
        quoteConfirmation.setDocumentReference(agreementActionDisbursementThirdPartyManaged.getDocumentReference());
        // The settlement amount is the disbursement's amount, which initialise copied from the
        // action; the confirmation is tied to the action's quote disbursement.
        quoteConfirmation.setSettlementAmount(this.disbursement.getAmount());

        daoLookup.getSettlementQuoteConfirmationDAO().save(quoteConfirmation);
    }
}
