/*
 * Carries out a refinance disbursement, in which a new disbursement pays off an older agreement
 * described by a refinance quote. initialise records a Refinance-type Disbursement and links its
 * id to the refinance agreement action. execute first runs the shared DisbursementActioner steps.
 * It then checks that the quote has not expired and that its amount matches the disbursement, and
 * settles every term of the refinanced agreement portion by portion through settleRefinanceLine.
 * It requires the settled sum to equal the quote and posts a two-line ledger transaction. Last, it
 * marks the quote disbursement processed and reruns balance allocation on the refinanced
 * agreement, which is reached through the quote's agreement query rather than this actioner's own
 * agreement.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see DisbursementActioner
 */
public class DisbursementRefinanceActioner extends DisbursementActioner {

    private static final Logger LOGGER = LoggerFactory.getLogger(DisbursementRefinanceActioner.class);

    public DisbursementRefinanceActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction){
        super(agreementInfo, agreementAction);
    }

    /**
     * Builds a Disbursement from the action's amount, beneficiary and bank account and chart,
     * saves it in Available status dated runDate, then initialises the action. The new id is read
     * only after the save and is stored through the AgreementActionRefinance view, so an action of
     * any other type makes the cast throw ClassCastException.
     */
    @Override
    public void initialise(DateTime runDate){
        disbursement = new Disbursement();
        disbursement.setAgreementAction(agreementActionDisbursement);
        disbursement.setAmount(agreementActionDisbursement.getAmount());
        disbursement.setBeneficiaryPartyRoleId(agreementActionDisbursement.getBeneficiaryPartyRoleId());
        disbursement.setDisbursementType(DisbursementTypeEnum.Refinance);
        disbursement.setSourceAccount(agreementActionDisbursement.getBankAccount());
        disbursement.setSourceChart(agreementActionDisbursement.getBankChart());
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
        disbursement.setCreatedDate(runDate);
        daoLookup.getDisbursementDAO().save(disbursement);

        agreementAction.initialise();

        AgreementActionRefinance agreementActionRefinance = (AgreementActionRefinance)agreementAction;
        agreementActionRefinance.setDisbursementId(disbursement.getId());
    }

    @Override
    public void activate(DateTime runDate){
        // Delegates unchanged to the superclass activation.
        super.activate(runDate);
    }

    /**
     * The shared disbursement execution runs first, so a wrong argument type is detected only
     * after that work is done.
     */
    @Override
    public void execute(DateTime runDate, ActionerArg arg){
        super.execute(runDate, arg);

        // Only a DisbursementRefinanceArg supplies the quote id, so any other argument aborts with
        // a system exception.
        if (!(arg instanceof DisbursementRefinanceArg)){
            throw new FlexiFinSystemException("Unexpected Argument Exception", new String[]{});
        }

        DisbursementRefinanceArg disbursementArg = (DisbursementRefinanceArg)arg;
        long refinanceQuoteId = disbursementArg.getRefinanceQuoteId();
        // The DAO result is cast to Refinance; the quote's lines, amount, creation date and
        // agreement drive every step below.
        Refinance refinanceQuote = (Refinance)daoLookup.getRefinanceDAO().
                findById(refinanceQuoteId);

        // Loaded by the action id carried in the argument; inside execute this name refers to the
        // local, and only its amount is used, for the comparison with the quote.
        AgreementActionRefinance disbursement = (AgreementActionRefinance)daoLookup.getAgreementActionDisbursementDAO()
                .findById(disbursementArg.disbursementActionId);

        // The expiry window is stored as text and parsed below with Integer.parseInt, so a
        // non-numeric value raises NumberFormatException before anything is settled.
        String expiryDays = daoLookup.getConfigurationDAO().fetchByName("refinance.expiryDays").getValue();

        // The quote is usable only while runDate is strictly before its creation instant plus the
        // configured days: with 7 days, a quote created at noon on day 0 is accepted until just
        // before noon on day 7 and rejected from then on.
        if (runDate.isBefore(refinanceQuote.getCreatedDate().plusDays(Integer.parseInt(expiryDays)))){
            // The disbursement must pay exactly the quoted amount; any difference is logged and
            // rejected in the else branch before any term is touched.
            if (disbursement.getAmount() == refinanceQuote.getAmount()){
                // Walk through the refinance quote lines per term:
                // Principal is settled before Interest, then Arrears

                // Retrieve all terms associated with Agreement tied to Quote
                List<AgreementTerm> terms = daoLookup.getAgreementTermDAO().fetchListByAgreement(refinanceQuote.getAgreementQuery().getAgreement());

                // Agreement Helper for the agreement being refinanced, so settlement works on that agreement's terms
                AgreementHelper refinancingAgreementHelper = AgreementHelper.generate(daoLookup,
                        refinanceQuote.getAgreementQuery().getAgreement(), agreementInfo.getRunDate());

                // Sum of the non-waived quote line amounts; waived lines and portions with no line
                // add 0.
                long totalSettled = 0;

                // Each term is deactivated right after its three portions are settled, before the
                // overall total is checked.
                for (AgreementTerm term : terms) {
                    // First pay back Principal
                    totalSettled += settleRefinanceLine(runDate, refinanceQuote, refinanceQuote.getLines(),
                            term, PortionTypeEnum.Principal, refinancingAgreementHelper);

                    // Then pay back Interest
                    totalSettled += settleRefinanceLine(runDate, refinanceQuote, refinanceQuote.getLines(),
                            term, PortionTypeEnum.Interest, refinancingAgreementHelper);

                    // Then pay back Arrears
                    totalSettled += settleRefinanceLine(runDate, refinanceQuote, refinanceQuote.getLines(),
                            term, PortionTypeEnum.Arrears, refinancingAgreementHelper);

                    // Once settled, deactivate the term
                    CalculatorFactory.generateTransactor(term, refinancingAgreementHelper.getAgreementInfo()).deactivate();
                }

                // Guards against a partial settlement: for a quote of 1000 with lines Principal
                // 800, Interest 150 and an Arrears 50 that may be waived and is waived, the sum is
                // 950 and this throws. The check runs only after every term has already been
                // settled and deactivated in this call.
                if (totalSettled != refinanceQuote.getAmount()){
                    throw new FlexiFinBusinessException("accounting.refinance.quote.partial", new String[]{String.valueOf(refinanceQuoteId)} );
                }

                // Typed view used only for the source and debtor account details of the posting.
                AgreementActionRefinance refinanceAction = (AgreementActionRefinance)agreementAction;

                // A quote amount of zero or less posts nothing, but the quote disbursement is
                // still marked processed and allocation still runs below.
                if (refinanceQuote.getAmount() > 0) {
                    // Create Transaction to Settle Debtor Account
                    TransactionHeader header = new TransactionHeader();
                    header.referenceTypeEnum = ReferenceTypeEnum.Refinance;
                    header.sourceAgreement = refinanceQuote.getAgreementQuery().getAgreement();
                    header.sourceAgreementAction = agreementAction;
                    header.captureDate = runDate;
                    header.transactionDate = runDate;

                    // Debit leg on the action's source account for the quote amount; the reflect
                    // flags are set only on this leg.
                    TransactionLine line = header.newLine();
                    line.account = refinanceAction.getSourceAccount();
                    line.txChart = refinanceAction.getSourceChart();
                    line.narrative = refinanceAction.getSourceDescr();
                    line.debit = refinanceQuote.getAmount();
                    line.reflectOnMaster = true;
                    line.reflectChange = true;

                    // Credit leg on the refinanced agreement's own account under the debtor chart,
                    // for the amount held on this refinance action.
                    line = header.newLine();
                    line.account = refinanceQuote.getAgreementQuery().getAgreement().getAccount();
                    line.txChart = refinanceAction.getDebtorChart();
                    line.narrative = refinanceAction.getDebtorDescr();
                    line.credit = refinanceAction.getAmount();

                    AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
                    accountTransaction.post(header);
                }

                // Mark the quote disbursement processed, then run the balance allocator on the refinanced agreement
                agreementActionDisbursement.getQuoteDisbursement().setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum.Processed);
                // Persists the processed status with merge before the allocator runs.
                daoLookup.getQuoteDisbursementDAO().merge(agreementActionDisbursement.getQuoteDisbursement());
                BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, refinancingAgreementHelper.getAgreementInfo());
                // The allocator is built from the refinanced agreement's info, not this actioner's
                // agreementInfo, so it rebalances the agreement that was just settled.
                balanceAllocator.run(runDate, null, false);
            } else {
                // Both ids are logged here because the exception is thrown with an empty parameter
                // array.
                LOGGER.error("disbursement amount not equal to refinance amount, RefinanceQuoteId : " + ((DisbursementRefinanceArg) arg).getRefinanceQuoteId() +
                        " DisbursementId : " + ((DisbursementRefinanceArg) arg).disbursementActionId);
                throw new FlexiFinBusinessException("disbursement amount not equal to refinance amount", new String[]{});
            }

        } else {
            // The message names the configured days, the quote's creation date and its id; it is
            // both logged and used as the exception text.
            String errorString = "Refinance Quote has expired, unable to refinance. " +
                    "Expiry days : " + expiryDays +
                    " Created Date : " + refinanceQuote.getCreatedDate() +
                    " RefinanceId: " + refinanceQuote.getId();
            LOGGER.error(errorString);
            throw new FlexiFinBusinessException(errorString, new String[]{});
        }
    }

    /**
     * Settles one portion of a term through the term's transactor, waiving it where the quote line allows.
     * @param runDate The date the system is currently running
     * @param refinanceQuote The initial Refinance Quote
     * @param refinanceLineList The list containing all the lines of type, principal, interest, arrears
     * @param agreementTerm The term to settle
     * @param portionType The type Principal, Interest or Arrears
     * @param refinancingAgreementHelper Agreement Helper
     * @return the amount settled, 0 when waived or when no matching line exists
     */
    private long settleRefinanceLine(DateTime runDate, Refinance refinanceQuote,
                                    List<RefinanceLine> refinanceLineList,
                                    AgreementTerm agreementTerm,
                                    PortionTypeEnum portionType,
                                    AgreementHelper refinancingAgreementHelper){

        // Holds the first quote line for this term and portion, or null if the quote has none.
        RefinanceLine refinanceLine = null;

        for (RefinanceLine line : refinanceLineList){
            // Terms are compared by reference, so a line matches only when its term is the very
            // same object as the term passed in.
            if (line.getAgreementTerm() == agreementTerm && line.getPortionType() == portionType){
                refinanceLine = line;
                break;
            }
        }

        boolean doWaive = false;
        long total = 0L;

        // A waiver applies only when the line both allows waiving and is marked waived; a waived
        // line adds 0 to the total but is still passed to settle.
        if (refinanceLine != null){
            // Determine whether to waive or not
            doWaive = refinanceLine.isCanWaive() && refinanceLine.isWaived();
            if (doWaive){
                total = 0;
            } else {
                total = refinanceLine.getAmount();
            }
        }

        // The transactor is called for every portion even when no line matched, in which case it
        // receives a null line and doWaive false; the quote's creation date is passed alongside
        // runDate.
        CalculatorFactory.generateTransactor(agreementTerm, refinancingAgreementHelper.getAgreementInfo())
                .settle(runDate, refinanceQuote.getCreatedDate(), refinanceLine, portionType, doWaive);

        return total;
    }
}
