/*
 * Handles a third-party disbursement: initialise records a Disbursement of type ThirdParty and
 * saves it as Available. The record carries the target bank account id taken from the third-party
 * view of the action, in addition to the fields set for every disbursement type. It then
 * initialises the action and writes the disbursement id back to the action with a merge.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdParty;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;

import org.joda.time.DateTime;

/**
 * @see DisbursementActioner
 */
public class DisbursementThirdPartyActioner extends DisbursementActioner{
    private DateTime expiryDate;
    private String documentReference;

    /**
     * Field initialisers run after the superclass constructor returns, so this cast sees whatever
     * agreementActionDisbursement that constructor left and throws ClassCastException if it is not
     * a third-party action.
     */
    private AgreementActionDisbursementThirdParty agreementActionDisbursementThirdParty = (AgreementActionDisbursementThirdParty)agreementActionDisbursement;

    public DisbursementThirdPartyActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction){
        super(agreementInfo, agreementAction);
    }

    @Override
    public void initialise(DateTime runDate){
        disbursement = new Disbursement();
        disbursement.setAgreementAction(agreementActionDisbursement);
        disbursement.setAmount(agreementActionDisbursement.getAmount());
        disbursement.setBeneficiaryPartyRoleId(agreementActionDisbursement.getBeneficiaryPartyRoleId());
        // The payout target account comes from the third-party action, the one value set here that
        // the other disbursement types do not set.
        disbursement.setBankAccountId(agreementActionDisbursementThirdParty.getTargetBankAccountId());
        disbursement.setDisbursementType(DisbursementTypeEnum.ThirdParty);
        disbursement.setSourceChart(agreementActionDisbursement.getBankChart());
        disbursement.setSourceAccount(agreementActionDisbursement.getBankAccount());
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
        disbursement.setCreatedDate(runDate);
        daoLookup.getDisbursementDAO().save(disbursement);

        agreementAction.initialise();

        // The id is read only after the save, and the merge persists the link on the action.
        agreementActionDisbursement.setDisbursementId(disbursement.getId());
        daoLookup.getAgreementActionDisbursementDAO().merge(agreementActionDisbursement);
    }
}
