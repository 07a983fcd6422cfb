/*
 * Posts the double-entry ledger transactions for one disbursement agreement action at each stage:
 * activate, execute, reverse, cool-off, write-off and disable. Each stage builds a
 * TransactionHeader with two lines of equal debit and credit and posts it through a new
 * AccountTransactionImpl. It then updates the Disbursement record, the quote disbursement or the
 * action itself through DAOs from daoLookup. Activate and disable also post a provision line and
 * pass the provision that results to a DisbursementAllocator, to allocate it or reverse it.
 * Reverse only works after execute has marked the disbursement Processed, and disable only posts
 * while the action's status is Active.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.AccountTransaction;
import com.evlelia.flexifin.accounting.AccountTransactionImpl;
import com.evlelia.flexifin.accounting.DocumentCreator;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.action.AgreementActioner;
import com.evlelia.flexifin.accounting.allocator.DisbursementAllocator;
import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.bo.TxProvisionReference;
import com.evlelia.flexifin.accounting.domain.AccountingDocument;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.TxBalance;
import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.accounting.enums.ActionStatus;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.AccountingDocumentTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;

import org.joda.time.DateTime;

/**
 * DisbursementActioner - the base class for processing the DisbursementAgreementAction
 *
 * @see DisbursementEFTActioner, DisbursementCashActioner
 */
public abstract class DisbursementActioner extends AgreementActioner {
    /**
     * The same object as agreementAction, cast once in the constructor so the
     * disbursement-specific account, chart and description getters can be used everywhere.
     */
    protected AgreementActionDisbursement agreementActionDisbursement;
    /**
     * Set only by activate, and only when it posts a positive amount, so getDisbursement returns
     * null until then. The other methods load their own local Disbursement instead of using this
     * field.
     */
    protected Disbursement disbursement;

    public DisbursementActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction) {
        super(agreementInfo, agreementAction);
        // The cast throws ClassCastException for any other AgreementAction type, so this actioner
        // can only be built for an AgreementActionDisbursement.
        agreementActionDisbursement = (AgreementActionDisbursement) agreementAction;
    }

    public Disbursement getDisbursement() {
        return disbursement;
    }

    /**
     * Hook that each concrete subclass implements; nothing in this class calls it.
     */
    public abstract void initialise(DateTime runDate);

    @Override
    public void activate(DateTime runDate) {
        //
        // ## Activate Disbursement On Credit Balance
        // - Check that the undisbursed credit balance covers this disbursement (an exception will be thrown otherwise)
        // - Debit Debtor Chart on the agreement account
        // - Credit Debtor Advance Provision Account (reflecting the provision)
        // - Allocate the provision via the DisbursementAllocator
        //
        Long principalBalance = daoLookup.getTxPrincipalDAO().fetchUndisbursedCreditBalanceByAgreement(agreementAction.getAgreement());
        // A null balance means no principal record exists for the agreement, so this is raised as
        // a system error rather than a business error.
        if (principalBalance == null) throw new AccountingSystemException("system.db.notFound", "TxPrincipal for Agreement", agreementAction.getAgreement().getId());

        // The check runs before anything is posted and also runs for a zero amount. For example, a
        // balance of 500 with an amount of 800 throws and posts nothing, while a balance of 800
        // with the same amount passes.
        if (principalBalance < agreementActionDisbursement.getAmount()) throw new AccountingBusinessException("accounting.insufficient.principal", String.valueOf(principalBalance), String.valueOf(agreementActionDisbursement.getAmount()));

        // For a zero or negative amount, posting and allocation are skipped, but the action is
        // still activated and merged below.
        if (agreementActionDisbursement.getAmount() > 0) {
            //----------------------
            // header
            //
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.DisbursementActivate;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementAction = agreementAction;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            //----------------------
            // line 1
            //
            TransactionLine line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementActionDisbursement.getDebtorChart();
            line.narrative = agreementActionDisbursement.getDebtorDescr();
            line.debit = agreementActionDisbursement.getAmount();

            //----------------------
            // line 2
            // reflect Provision add
            //
            line = header.newLine();
            line.account = agreementActionDisbursement.getDebtorAdvanceProvisionAccount();
            line.txChart = agreementActionDisbursement.getDebtorAdvanceProvisionChart();
            line.narrative = agreementActionDisbursement.getDebtorAdvanceProvisionDescr();
            line.credit = agreementActionDisbursement.getAmount();
            // This credit line is reflected on the master and also as a provision against the bank
            // chart. That provision is what the allocator works through below.
            line.reflectOnMaster = true;
            line.reflectProvision = true;
            line.provisionChart = agreementActionDisbursement.getBankChart();

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            TxProvisionReference txProvisionReference = new TxProvisionReference();

            // The allocator call below reads txProvisionReference.txProvision after this call, so
            // the post has to come before the allocation.
            accountTransaction.post(header, txProvisionReference);

            // Stored in the field rather than a local, so callers can read it later through
            // getDisbursement.
            disbursement = daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
            DisbursementAllocator disbursementAllocator = new DisbursementAllocator(daoLookup, agreementInfo);
            disbursementAllocator.run(runDate, txProvisionReference.txProvision, disbursement);
        }
        // Runs whatever the amount, so an action with a zero amount is still marked active and
        // saved.
        agreementActionDisbursement.activate();
        daoLookup.getAgreementActionDAO().merge(agreementActionDisbursement);
    }

    @Override
    public void execute(DateTime runDate, ActionerArg arg) {
        // A null arg is allowed and counts as a plain disbursement. A TopUpDisbursementArg turns
        // on reflection on the master, and any other ActionerArg type throws before anything is
        // posted.
        boolean isTopUpDisbursement = Boolean.FALSE;

        if (arg != null) {
            if (arg instanceof TopUpDisbursementArg) isTopUpDisbursement = Boolean.TRUE;
            else if (!(arg instanceof DisbursementArg)) {
                throw new AccountingBusinessException("accounting.invalid.actioner.argument", arg.getClass().getSimpleName());
            }
        }

        // For a zero or negative amount this method does nothing after validating the argument:
        // nothing is posted, and neither the disbursement nor the action changes.
        if (agreementActionDisbursement.getAmount() > 0) {
            //----------------------
            // header
            //
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.Disbursement;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementAction = agreementAction;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            //----------------------
            // line 1
            //
            TransactionLine line = header.newLine();
            // Debits disbursement suspense and credits unrecognised principal, moving the amount
            // out of suspense. Reverse posts these same two lines the other way round.
            line.account = agreementActionDisbursement.getDisbursementSuspenseAccount();
            line.txChart = agreementActionDisbursement.getDisbursementSuspenseChart();
            line.narrative = agreementActionDisbursement.getDisbursementSuspenseDescr();
            line.debit = agreementActionDisbursement.getAmount();

            //----------------------
            // line 2
            //
            line = header.newLine();
            line.account = agreementActionDisbursement.getUnrecognisedPrincipalAccount();
            line.txChart = agreementActionDisbursement.getUnrecognisedPrincipalChart();
            line.narrative = agreementActionDisbursement.getUnrecognisedPrincipalDescr();
            line.credit = agreementActionDisbursement.getAmount();
            line.reference = agreementActionDisbursement.getUserReference();

            // Only top-up disbursements reflect the principal credit on the master; a plain
            // disbursement leaves that flag unset.
            if (isTopUpDisbursement) line.reflectOnMaster = Boolean.TRUE;

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);

            // The posted header's id is needed to create the receipt document that is linked to
            // the disbursement below.
            TxHeader txHeader = accountTransaction.post(header);

            DocumentCreator documentCreator = new DocumentCreator();
            AccountingDocument accountingDocument = documentCreator.createAccountingDocument(AccountingDocumentTypeEnum.Receipt, txHeader.getId());

            //Update Disbursement
            Disbursement disbursement = daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
            // Processed is the only status that reverse accepts, and it is the status that coolOff
            // and writeOff total on.
            disbursement.setDisbursementStatus(DisbursementStatusEnum.Processed);
            disbursement.setAccountingDocument(accountingDocument);
            daoLookup.getDisbursementDAO().merge(disbursement);
            agreementActionDisbursement.execute();

            // A quote disbursement is optional. When one exists it is marked Processed along with
            // the disbursement.
            if(agreementActionDisbursement.getQuoteDisbursement() != null){
                agreementActionDisbursement.getQuoteDisbursement().setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum.Processed);
                daoLookup.getQuoteDisbursementDAO().merge(agreementActionDisbursement.getQuoteDisbursement());
            }
        }
    }

    public void reverse(DateTime runDate) {
        //
        // Reverse Disbursement Transaction
        // - only a Processed disbursement can be reversed
        // - reverse the debit/credit posted on execute
        // - set the disbursement back to Available
        //

        //check the state of the Disbursement
        Disbursement disbursement = daoLookup.getDisbursementDAO().fetchByAgreementAction(agreementAction);
        // The status is checked before anything is posted, so a disbursement in any status other
        // than Processed throws and stays unchanged.
        if(disbursement.getDisbursementStatus() != DisbursementStatusEnum.Processed) {
            throw new AccountingBusinessException("error.cannot.reverse.disbursement", disbursement.getId(), disbursement.getDisbursementStatus());
        }

        // Posts the mirror of execute: debit unrecognised principal and credit suspense, under the
        // same Disbursement reference type. No receipt document is created and no master
        // reflection is set.
        if (agreementActionDisbursement.getAmount() > 0) {
            //----------------------
            // header
            //
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.Disbursement;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementAction = agreementAction;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            //----------------------
            // line 1
            //
            TransactionLine line = header.newLine();
            line.account = agreementActionDisbursement.getUnrecognisedPrincipalAccount();
            line.txChart = agreementActionDisbursement.getUnrecognisedPrincipalChart();
            line.narrative = agreementActionDisbursement.getUnrecognisedPrincipalDescr();
            line.debit = agreementActionDisbursement.getAmount();
            line.reference = agreementActionDisbursement.getUserReference();

            //----------------------
            // line 2
            //
            line = header.newLine();
            line.account = agreementActionDisbursement.getDisbursementSuspenseAccount();
            line.txChart = agreementActionDisbursement.getDisbursementSuspenseChart();
            line.narrative = agreementActionDisbursement.getDisbursementSuspenseDescr();
            line.credit = agreementActionDisbursement.getAmount();

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }

        //Update Disbursement
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
        daoLookup.getDisbursementDAO().merge(disbursement);
    }

    /**
     * Cool Off Disbursement Transaction
     * - Reflect on balance and master only
     * - Lookup total value of previously executed disbursements
     * - Debit Unallocated Tx Principal (this will remove the remaining allocateable value)
     * - Credit Debtor Chart (with the amount of this disbursement action)
     *
     * @param runDate the date the transaction is captured and posted on
     */
    public void coolOff(DateTime runDate) {
        // The Processed total only decides whether to post at all. The lines post the action's own
        // amount, so a total of 300 with an action amount of 500 posts 500.
        long disbursementTotal = daoLookup.getDisbursementDAO().getTotalByAgreementActionAndStatusList(agreementAction, DisbursementStatusEnum.Processed);

        // With no processed disbursements the total is zero, nothing is posted and the method does
        // nothing.
        if (disbursementTotal > 0) {

            //----------------------
            // header
            //
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.CoolOff;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementAction = agreementAction;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            //----------------------
            // line 1
            //
            TransactionLine line = header.newLine();
            line.account = agreementActionDisbursement.getUnrecognisedPrincipalAccount();
            line.txChart = agreementActionDisbursement.getUnrecognisedPrincipalChart();
            line.narrative = agreementActionDisbursement.getUnrecognisedPrincipalDescr();
            line.debit = agreementActionDisbursement.getAmount();
            line.reflectOnMaster = true;
            // Only the unrecognised principal debit is reflected on the master and on the balance;
            // the debtor credit line carries no reflection flags.
            line.reflectOnBalance = true;

            //----------------------
            // line 2
            //
            line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementActionDisbursement.getDebtorChart();
            line.narrative = agreementActionDisbursement.getDebtorDescr();
            line.credit = agreementActionDisbursement.getAmount();

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
        //Dont change disbursement status as it has already been processed
    }

    /**
     * Write Off Disbursement Transaction
     * - Reflect on balance and master only
     * - Lookup the former provision entry for advance and determine the value that was NOT allocated
     * - Debit Unallocated Tx Principal (this will remove the remaining allocateable value)
     * - Credit Debtor Chart (with the value that was not allocated)
     *
     * @param runDate the date the transaction is captured and posted on
     */
    public void writeOff(DateTime runDate) {
        // The boxed total is unboxed in the comparison below.
        Long disbursementTotal = daoLookup.getDisbursementDAO().getTotalByAgreementActionAndStatusList(agreementAction, DisbursementStatusEnum.Processed);

        // Past this gate, the original provision balance for the advance is fetched by action and
        // by debtor advance provision chart.
        if (disbursementTotal > 0) {
            //find the original provision advance
            TxBalance txOriginalBalance = daoLookup.getTxBalanceDAO().fetchByAgreementActionAndChart(agreementAction, agreementActionDisbursement.getDebtorAdvanceProvisionChart());

            //----------------------
            // header
            //
            TransactionHeader header = new TransactionHeader();
            header.referenceTypeEnum = ReferenceTypeEnum.WriteOff;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementAction = agreementAction;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            // The unallocated remainder of the original provision. For example, an amount of 1000
            // with 650 allocated gives 350 on both lines, and a fully allocated provision gives 0
            // on both.
            long amount = txOriginalBalance.getAmount() - txOriginalBalance.getAllocated();

            //----------------------
            // line 1
            //
            TransactionLine line = header.newLine();
            line.account = agreementActionDisbursement.getUnrecognisedPrincipalAccount();
            line.txChart = agreementActionDisbursement.getUnrecognisedPrincipalChart();
            line.narrative = agreementActionDisbursement.getUnrecognisedPrincipalDescr();
            line.debit = amount;
            line.reflectOnMaster = true;
            line.reflectOnBalance = true;

            //----------------------
            // line 2
            //
            line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementActionDisbursement.getDebtorChart();
            line.narrative = agreementActionDisbursement.getDebtorDescr();
            line.credit = amount;

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            accountTransaction.post(header);
        }
        //Dont change disbursement status as it has already been processed
    }

    @Override
    public long refinance(Refinance refinance) {
        // Disbursement actions add nothing to a refinance; this always returns 0.
        return 0;
    }

    public void disable(DateTime runDate) {
        // By default the quote disbursement is kept and marked Deleted rather than detached.
        disable(runDate, false);
    }

    public void disable(DateTime runDate, Boolean remove) {
        //check the state of the Disbursement
        Disbursement disbursement = daoLookup.getDisbursementDAO().fetchByAgreementAction(agreementAction);

        // The amount on the disbursement record decides whether to post, but the posted lines use
        // the action's amount.
        long disbursementTotal = disbursement.getAmount();

        // Posting happens only for a positive amount on an Active action. In every case the status
        // updates below still run.
        if (disbursementTotal > 0 && agreementAction.getActionStatus() == ActionStatus.Active) {

            //----------------------
            // header
            //
            TransactionHeader header = new TransactionHeader();
            // Debits unrecognised principal and credits the debtor chart on the agreement's
            // account. The credit line is reflected as a provision against the bank chart, which
            // the allocator then reverses.
            header.referenceTypeEnum = ReferenceTypeEnum.Reversal;
            header.sourceAgreement = agreementInfo.agreement;
            header.sourceAgreementAction = agreementAction;
            header.captureDate = runDate;
            header.transactionDate = runDate;

            //----------------------
            // line 1
            //
            TransactionLine line = header.newLine();
            line.account = agreementActionDisbursement.getUnrecognisedPrincipalAccount();
            line.txChart = agreementActionDisbursement.getUnrecognisedPrincipalChart();
            line.narrative = agreementActionDisbursement.getUnrecognisedPrincipalDescr();
            line.debit = agreementActionDisbursement.getAmount();
            line.reflectOnMaster = true;
            line.reflectOnBalance = true;

            //----------------------
            // line 2
            //
            line = header.newLine();
            line.account = agreementInfo.agreement.getAccount();
            line.txChart = agreementActionDisbursement.getDebtorChart();
            line.narrative = agreementActionDisbursement.getDebtorDescr();
            line.credit = agreementActionDisbursement.getAmount();
            line.reflectProvision = true;
            line.provisionChart = agreementActionDisbursement.getBankChart();

            AccountTransaction accountTransaction = new AccountTransactionImpl(daoLookup);
            TxProvisionReference txProvisionReference = new TxProvisionReference();
            // The allocator's reversal below reads the provision that this post fills into
            // txProvisionReference, so the post has to come first.
            accountTransaction.post(header, txProvisionReference);

            DisbursementAllocator disbursementAllocator = new DisbursementAllocator(daoLookup, agreementInfo);
            disbursementAllocator.reversal(runDate, txProvisionReference.txProvision, disbursement);
        }
        //Update Disbursement
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Replaced);
        // The status becomes Replaced whether or not a transaction was posted.
        daoLookup.getDisbursementDAO().update(disbursement);

        // The action is disabled in memory here and persisted by the single merge at the end of
        // the method.
        agreementAction.disable();

        // When remove is true the quote disbursement is detached from the action. Otherwise an
        // attached quote disbursement is kept and marked Deleted.
        if(remove){
            agreementActionDisbursement.setQuoteDisbursement(null);
        }
        else if (agreementActionDisbursement.getQuoteDisbursement() != null) {
            agreementActionDisbursement.getQuoteDisbursement().setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum.Deleted);
        }
        
        daoLookup.getAgreementActionDAO().merge(agreementAction);
    }
}
