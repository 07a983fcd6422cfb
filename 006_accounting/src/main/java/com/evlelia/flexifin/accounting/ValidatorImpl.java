/*
 * Checks accounting input before it is used: preValidate inspects a transaction header and its
 * lines, and the other methods check agreement terms, actions and queries against rules chosen by
 * their runtime type. preValidate gathers every problem into one AccountingValidationException,
 * while every other check throws on its first failure, so callers learn of one missing value at a
 * time. Type dispatch has two steps: isCompatible or instanceof picks a family, then an exact
 * getClass() comparison picks a concrete class, and an unlisted class ends in an
 * "operation.not.supported" exception. The DAOLookup given at construction is the only shared
 * state and is read by preValidate and validateAgreementTerm.
 */
package com.evlelia.flexifin.accounting;

import com.evlelia.flexifin.accounting.bo.TransactionHeader;
import com.evlelia.flexifin.accounting.bo.TransactionLine;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementCash;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementEFT;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementSpecial;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdParty;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.AgreementActionRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQuery;
import com.evlelia.flexifin.accounting.domain.AgreementQueryInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQuerySettlement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFee;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFloatingInterestImmediateRecognition;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeGPF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.AgreementTermFixedTermImmediateRecognitionNoRecovery;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalmentPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalPayroll;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidatorImpl
    implements Validator {

  /**
   * Source of the accounting-period and agreement-term DAOs. It is set once by the public
   * constructor and never checked for null, so a null lookup only shows up when preValidate
   * reaches the period check or when validateAgreementTerm runs.
   */
  protected DAOLookup daoLookup;

  /**
   * Kept private so code outside this class cannot build a validator without a DAOLookup; the
   * constructor below is the only public one.
   */
  private ValidatorImpl() {
  }

  /**
   * The lookup is stored as given; no DAO is fetched until a check needs one.
   */
  public ValidatorImpl(DAOLookup daoLookup) {
    this.daoLookup = daoLookup;
  }

  /** {@inheritDoc} */
  @Override
  public void preValidate(TransactionHeader transactionHeader) {
    // Errors are collected here rather than thrown one by one, so a single call reports every
    // header and line problem together, and the exception is raised once at the end.
    Set<ErrorMessage> errors = new HashSet<ErrorMessage>();

    // Check lines
    if (transactionHeader.lines == null || transactionHeader.lines.size() == 0) {
      // Null and empty line lists both get this key. The loop below then sees no lines and the
      // balance stays zero, so no balance error is added on top of this one.
      errors.add(new ErrorMessage("accounting.transaction.empty"));
    }

    // Check date
    if (transactionHeader.transactionDate == null) {
      errors.add(new ErrorMessage("accounting.null.transactionDate"));
    }

    if (transactionHeader.captureDate == null) {
      // The capture date is only required to be present; unlike the transaction date it is not
      // checked against an accounting period.
      errors.add(new ErrorMessage("accounting.null.captureDate"));
    }

    // The period lookup runs only when a transaction date exists, which keeps toLocalDate() from
    // being called on null. A missing date therefore gives the null-date error but never the
    // invalid-period error.
    if (transactionHeader.transactionDate != null
        && daoLookup.getAccountingPeriodDAO().fetchActive(transactionHeader.transactionDate.toLocalDate()) == null) {
      // A date with no active accounting period is reported with the date's string form as the
      // message argument.
      errors.add(new ErrorMessage("accounting.invalid.period", transactionHeader.transactionDate.toString()));
    }

    // Running balance of debits minus credits over all lines; a balanced transaction ends at zero.
    long diff = 0L;
    // Guards the loop against a null line list, which has already been reported above.
    if (transactionHeader.lines != null)
      for (TransactionLine transactionLine: transactionHeader.lines) {

        // Check reference
        if (!Utils.isReferenceValid(transactionLine.reference)) {
          // Each line is checked on its own, so the error carries that line's reference value.
          errors.add(new ErrorMessage("accounting.invalid.reference", transactionLine.reference));
        }

        // Calculate balance
        diff += transactionLine.debit;
        // Debits raise the balance and credits lower it. For lines (debit 100, credit 0) and
        // (debit 0, credit 60) the balance ends at 40.
        diff -= transactionLine.credit;
      }

    // Check balance
    if (diff != 0L) {
      // The sign picks the side that is too large and the absolute value gives the gap: a balance
      // of 40 reports "debit" and "40", while -25 reports "credit" and "25".
      errors.add(new ErrorMessage("error.transaction_does_not_balance", (diff > 0L ? "debit" : "credit"), String.valueOf(Math.abs(diff))));
    }

    // Throw exception if necessary
    if (errors.size() > 0) {
      // Thrown only when at least one check failed; a clean header returns normally and changes
      // nothing.
      throw new AccountingValidationException(errors);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void validateAgreementTerm(Agreement agreement, AgreementTerm agreementTerm) {
    // Get all terms for the current agreement
    List<AgreementTerm> agreementTerms = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreement);

    // Iterate through list of terms and check combination of terms
    for (AgreementTerm at : agreementTerms) {
      // principal / fixed term payroll principal
      if ((agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class) && at.isCompatible(AgreementTermPrincipal.class) && !at.isCompatible(AgreementTermPrincipalPayroll.class))
          || (agreementTerm.isCompatible(AgreementTermPrincipal.class) && !agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class) && at.isCompatible(AgreementTermPrincipalPayroll.class))) {
        // Reached when one side of the pair is a payroll principal and the other is a principal
        // that is not payroll, whichever of them is the new term. Example: adding a payroll
        // principal to an agreement that already holds a plain principal term fails here on that
        // stored term. An agreement with no stored terms skips the loop and passes.
        throw new AccountingBusinessException("accounting.agreement.combination.not.allowed", "Fixed term fixed interest payroll principal", "Non fixed term fixed interest payroll principal");
      }

      // agreement term / payroll term
      if ((agreementTerm.isCompatible(AgreementTermPrincipalPayroll.class) && !at.isCompatible(AgreementTermPayroll.class))
          || (!agreementTerm.isCompatible(AgreementTermPayroll.class) && at.isCompatible(AgreementTermPrincipalPayroll.class))) {
        // A payroll principal may only join an agreement whose every stored term is payroll
        // compatible, and a stored payroll principal rejects any new term that is not payroll
        // compatible. For each stored term the principal rule above is tested first, and checking
        // stops at the first stored term that breaks either rule.
        throw new AccountingBusinessException("accounting.agreement.combination.not.allowed", "Payroll principal", "Non payroll compatible term");
      }
    }
  }

  /**
   * Each term family needs a different set of linked accounts, charts and descriptions. Branches
   * are tried in the order admin fee, arrears, principal, instalment, so a term compatible with
   * more than one family is checked only by the first match. Every required value goes through
   * validateNotNull, which throws on the first null.
   */
  @Override
  public void validateAccountsAndCharts(AgreementTerm at) {
    if (at.isCompatible(AgreementTermAdminFee.class)) {
      // Debtor chart and description are checked for every admin fee before its subtype is known,
      // so a missing one is reported even for a subtype that would then be refused.
      AgreementTermAdminFee ataf = (AgreementTermAdminFee) at;

      // Check common debtor details
      validateNotNull(ataf, "debtorChart", ataf.getDebtorChart());
      validateNotNull(ataf, "debtorDescr", ataf.getDebtorDescr());

      // Exact class comparison: a subclass of any class listed below does not match its parent's
      // branch and ends in the unsupported exception at the end of this chain.
      if (ataf.getClass() == AgreementTermAdminFeeFloatingInterestImmediateRecognition.class) {
        // Floating interest immediate recognition fees need only their recognised fee and
        // recognised fee interest accounts.
        AgreementTermAdminFeeFloatingInterestImmediateRecognition aftfii = (AgreementTermAdminFeeFloatingInterestImmediateRecognition) ataf;

        // Check that we have recognised fee properties
        validateNotNull(aftfii, "recognisedFeeInterestAccount", aftfii.getRecognisedFeeInterestAccount());
        validateNotNull(aftfii, "recognisedFeeAccount", aftfii.getRecognisedFeeAccount());
      } else if (ataf.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
        AgreementTermAdminFeeFixedTermPartialInterestPayroll atafiht = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) ataf;

        // Check that we have interest properties
        validateNotNull(atafiht, "unrecognisedFeeAccount", atafiht.getUnrecognisedFeeInterestAccount());
        validateNotNull(atafiht, "unrecognisedFeeChart", atafiht.getUnrecognisedFeeInterestChart());
        validateNotNull(atafiht, "unrecognisedFeeDescr", atafiht.getUnrecognisedFeeInterestDescr());
        validateNotNull(atafiht, "unrecognisedFeeInterestAccount", atafiht.getUnrecognisedFeeInterestAccount());
        validateNotNull(atafiht, "unrecognisedFeeInterestChart", atafiht.getUnrecognisedFeeInterestChart());
        validateNotNull(atafiht, "unrecognisedFeeInterestDescr", atafiht.getUnrecognisedFeeInterestDescr());

        validateNotNull(atafiht, "recognisedFeeAccount", atafiht.getRecognisedFeeInterestAccount());
        validateNotNull(atafiht, "recognisedFeeChart", atafiht.getRecognisedFeeInterestChart());
        validateNotNull(atafiht, "recognisedFeeDescr", atafiht.getRecognisedFeeInterestDescr());
        validateNotNull(atafiht, "recognisedFeeInterestAccount", atafiht.getRecognisedFeeInterestAccount());
        validateNotNull(atafiht, "recognisedFeeInterestChart", atafiht.getRecognisedFeeInterestChart());
        validateNotNull(atafiht, "recognisedFeeInterestDescr", atafiht.getRecognisedFeeInterestDescr());
      } else if (ataf.getClass() == AgreementTermAdminFeeInsurance.class) {
        // now we can safely cast
        AgreementTermAdminFeeInsurance atafins = (AgreementTermAdminFeeInsurance) ataf;

        // Check that we have interest properties
        validateNotNull(atafins, "unrecognisedFeeInterestAccount", atafins.getUnrecognisedFeeInterestAccount());
        validateNotNull(atafins, "unrecognisedFeeInterestChart", atafins.getUnrecognisedFeeInterestChart());
        validateNotNull(atafins, "unrecognisedFeeInterestDescr", atafins.getUnrecognisedFeeInterestDescr());

        validateNotNull(atafins, "recognisedFeeInterestAccount", atafins.getRecognisedFeeInterestAccount());
        validateNotNull(atafins, "recognisedFeeInterestChart", atafins.getRecognisedFeeInterestChart());
        validateNotNull(atafins, "recognisedFeeInterestDescr", atafins.getRecognisedFeeInterestDescr());
      } else if (ataf.getClass() == AgreementTermAdminFeeAval.class) {
        // Aval fees need the same six unrecognised and recognised fee interest values as insurance
        // fees.
        AgreementTermAdminFeeAval atafa = (AgreementTermAdminFeeAval) ataf;

        // Check that we have interest properties
        validateNotNull(atafa, "unrecognisedFeeInterestAccount", atafa.getUnrecognisedFeeInterestAccount());
        validateNotNull(atafa, "unrecognisedFeeInterestChart", atafa.getUnrecognisedFeeInterestChart());
        validateNotNull(atafa, "unrecognisedFeeInterestDescr", atafa.getUnrecognisedFeeInterestDescr());

        validateNotNull(atafa, "recognisedFeeInterestAccount", atafa.getRecognisedFeeInterestAccount());
        validateNotNull(atafa, "recognisedFeeInterestChart", atafa.getRecognisedFeeInterestChart());
        validateNotNull(atafa, "recognisedFeeInterestDescr", atafa.getRecognisedFeeInterestDescr());
      } else if (ataf.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class){
        // The immediate and amortised recognition payroll fees check the same unrecognised and
        // recognised fee account, chart and description values.
        AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll atafiripr = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) ataf;

        // Check that we have recognised fee properties
        validateNotNull(atafiripr, "unrecognisedFeeAccount", atafiripr.getUnrecognisedFeeAccount());
        validateNotNull(atafiripr, "unrecognisedFeeChart", atafiripr.getUnrecognisedFeeChart());
        validateNotNull(atafiripr, "unrecognisedFeeDescr", atafiripr.getUnrecognisedFeeDescr());
        validateNotNull(atafiripr, "recognisedFeeAccount", atafiripr.getRecognisedFeeAccount());
        validateNotNull(atafiripr, "recognisedFeeChart", atafiripr.getRecognisedFeeChart());
        validateNotNull(atafiripr, "recognisedFeeDescr", atafiripr.getRecognisedFeeDescr());

      } else if (ataf.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class){
        AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll atafiripr = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) ataf;

        // Check that we have recognised fee properties
        validateNotNull(atafiripr, "unrecognisedFeeAccount", atafiripr.getUnrecognisedFeeAccount());
        validateNotNull(atafiripr, "unrecognisedFeeChart", atafiripr.getUnrecognisedFeeChart());
        validateNotNull(atafiripr, "unrecognisedFeeDescr", atafiripr.getUnrecognisedFeeDescr());
        validateNotNull(atafiripr, "recognisedFeeAccount", atafiripr.getRecognisedFeeAccount());
        validateNotNull(atafiripr, "recognisedFeeChart", atafiripr.getRecognisedFeeChart());
        validateNotNull(atafiripr, "recognisedFeeDescr", atafiripr.getRecognisedFeeDescr());

      } else if (ataf.getClass() == AgreementTermAdminFeeGPF.class){
        // noop GPF does not have linked accounts
      } else if (ataf.getClass() == AgreementTermAdminFeeIAF.class){
        // IAF fees need both fee chart and account pairs plus a bank payment chart and account; no
        // descriptions are checked for them.
        AgreementTermAdminFeeIAF atafiaf = (AgreementTermAdminFeeIAF) ataf;

        // Check that we have IAF fee properties
        validateNotNull(atafiaf, "recognisedFeeChart", atafiaf.getRecognisedFeeChart());
        validateNotNull(atafiaf, "recognisedFeeAccount", atafiaf.getRecognisedFeeAccount());
        validateNotNull(atafiaf, "unrecognisedFeeChart", atafiaf.getUnrecognisedFeeChart());
        validateNotNull(atafiaf, "unrecognisedFeeAccount", atafiaf.getUnrecognisedFeeAccount());
        validateNotNull(atafiaf, "bankPaymentChart", atafiaf.getBankPaymentChart());
        validateNotNull(atafiaf, "bankPaymentAccount", atafiaf.getBankPaymentAccount());

      } else if (ataf.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class){
        // This class is handled inside the admin fee branch, so it is reached only after the admin
        // fee compatibility test and cast above. Its checks cover the recognised cheque fee and
        // the cheque fee collected chart and account.
        AgreementTermFixedTermImmediateRecognitionNoRecovery atafiaf = (AgreementTermFixedTermImmediateRecognitionNoRecovery) ataf;

        // Check that we have cheque fee properties
        validateNotNull(atafiaf, "recognisedFeeChart", atafiaf.getRecognisedChequeFeeChart());
        validateNotNull(atafiaf, "recognisedFeeAccount", atafiaf.getRecognisedChequeFeeAccount());
        validateNotNull(atafiaf, "chequeFeeCollectedChart", atafiaf.getChequeFeeCollectedChart());
        validateNotNull(atafiaf, "chequeFeeCollectedAccount", atafiaf.getChequeFeeCollectedAccount());

      } else {
        // Any admin fee class not listed, including subclasses of listed ones, is refused; the
        // message argument names the runtime class.
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", at.getClass()));
      }
    } else if (at.isCompatible(AgreementTermArrears.class)) {
      // Arrears terms need debtor details plus four linked groups: arrears interest, settlement
      // interest, settlement write-off and arrears penalty. Only the two interest groups also need
      // a description.
      AgreementTermArrears atar = (AgreementTermArrears) at;

      // Check common debtor details
      validateNotNull(atar, "debtorChart", atar.getDebtorChart());
      validateNotNull(atar, "debtorDescr", atar.getDebtorDescr());

      // Check linked interest accounts
      validateNotNull(atar, "arrearsInterestAccount", atar.getArrearsInterestAccount());
      validateNotNull(atar, "arrearsInterestChart", atar.getArrearsInterestChart());
      validateNotNull(atar, "arrearsInterestDescr", atar.getArrearsInterestDescr());

      validateNotNull(atar, "settlementInterestAccount", atar.getSettlementInterestAccount());
      validateNotNull(atar, "settlementInterestChart", atar.getSettlementInterestChart());
      validateNotNull(atar, "settlementInterestDescr", atar.getSettlementInterestDescr());

      validateNotNull(atar, "settlementWriteOffAccount", atar.getSettlementWriteOffAccount());
      validateNotNull(atar, "settlementWriteOffChart", atar.getSettlementWriteOffChart());

      validateNotNull(atar, "arrearsPenaltyAccount", atar.getArrearsPenaltyAccount());
      validateNotNull(atar, "arrearsPenaltyChart", atar.getArrearsPenaltyChart());
    }  else if (at.isCompatible(AgreementTermPrincipal.class)) {
      // Principal terms check recognised interest, debtor advance provision and disbursement
      // suspense values before the subtype test, and carry no debtor chart check.
      AgreementTermPrincipal atap = (AgreementTermPrincipal) at;

      // recognised interest
      validateNotNull(atap, "recognisedInterestAccount", atap.getRecognisedInterestAccount());
      validateNotNull(atap, "recognisedInterestChart", atap.getRecognisedInterestChart());
      validateNotNull(atap, "recognisedInterestDescr", atap.getRecognisedInterestDescr());

      // advance debtor
      validateNotNull(atap, "debtorAdvanceProvisionAccount", atap.getDebtorAdvanceProvisionAccount());
      validateNotNull(atap, "debtorAdvanceProvisionChart", atap.getDebtorAdvanceProvisionChart());
      validateNotNull(atap, "debtorAdvanceProvisionDescr", atap.getDebtorAdvanceProvisionDescr());

      // payout suspense
      validateNotNull(atap, "disbursementSuspenseAccount", atap.getDisbursementSuspenseAccount());
      validateNotNull(atap, "disbursementSuspenseChart", atap.getDisbursementSuspenseChart());
      validateNotNull(atap, "disbursementSuspenseDescr", atap.getDisbursementSuspenseDescr());

      // Only the fixed term partial interest payroll principal is supported; it also needs
      // unrecognised interest, unrecognised principal and bank details. Any other principal class
      // is refused after the common checks have passed.
      if (atap.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
        AgreementTermPrincipalFixedTermPartialInterestPayroll atapfti = (AgreementTermPrincipalFixedTermPartialInterestPayroll) atap;

        // principal adjustment
        validateNotNull(atapfti, "unrecognisedInterestAccount", atapfti.getUnrecognisedInterestAccount());
        validateNotNull(atapfti, "unrecognisedInterestChart", atapfti.getUnrecognisedInterestChart());
        validateNotNull(atapfti, "unrecognisedInterestDescr", atapfti.getUnrecognisedInterestDescr());
        validateNotNull(atapfti, "unrecognisedPrincipalAccount", atapfti.getUnrecognisedPrincipalAccount());
        validateNotNull(atapfti, "unrecognisedPrincipalChart", atapfti.getUnrecognisedPrincipalChart());
        validateNotNull(atapfti, "unrecognisedPrincipalDescr", atapfti.getUnrecognisedPrincipalDescr());

        // Bank account
        validateNotNull(atapfti, "bankAccount", atapfti.getBankAccount());
        validateNotNull(atapfti, "bankChart", atapfti.getBankChart());
        validateNotNull(atapfti, "bankDescr", atapfti.getBankDescr());
      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", at.getClass()));
      }
    } else if (at.isCompatible(AgreementTermInstalment.class)){
      // Instalment terms link no accounts: a payroll instalment passes with no checks and every
      // other instalment class is refused.
      AgreementTermInstalment atin = (AgreementTermInstalment) at;

      // check for term type
      if (atin.getClass() == AgreementTermInstalmentPayroll.class) {
        // no accounts for linked to this one
      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", at.getClass()));
      }
    } else {
      // Terms outside all four families are refused.
      throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", at.getClass()));
    }
  }

  /**
   * Checks the non-account settings each term type needs, with the same family order and exact
   * class matching as the account check for terms, and the same concrete classes accepted. Passing
   * here says nothing about validateAccountsAndCharts, which callers run separately.
   */
  @Override
  public void validateProperties(AgreementTerm at) {
    if (at.isCompatible(AgreementTermAdminFee.class)) {
      AgreementTermAdminFee atof = (AgreementTermAdminFee) at;

      if (atof.getClass() == AgreementTermAdminFeeFloatingInterestImmediateRecognition.class) {
        AgreementTermAdminFeeFloatingInterestImmediateRecognition atoffi = (AgreementTermAdminFeeFloatingInterestImmediateRecognition) atof;

        // global properties
        validateNotNull(atoffi, "principal", atoffi.getPrincipal());
        validateNotNull(atoffi, "interestApplicable", atoffi.getInterestApplicable());

        // interest properties required when applicable
        if (atoffi.getInterestApplicable()) {
          // Rate delta and base rate are required only when interest applies. interestApplicable
          // was checked for null just before, so the test above always has a value to read; when
          // interest does not apply both may be null.
          validateNotNull(atoffi, "rateDelta", atoffi.getRateDelta());
          validateNotNull(atoffi, "baseRate", atoffi.getBaseRate());
        }
      } else if (atof.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class){
        // The partial interest payroll, aval and insurance fees share the same four required
        // values: principal term, rate term in months, interest rate and total interest rate.
        AgreementTermAdminFeeFixedTermPartialInterestPayroll atafiht = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) atof;

        // check fields
        validateNotNull(atafiht, "principalTerm", atafiht.getPrincipalTerm());
        validateNotNull(atafiht, "rateTermInMonths", atafiht.getRateTermInMonths());
        validateNotNull(atafiht, "interestRate", atafiht.getInterestRate());
        validateNotNull(atafiht, "totalInterestRate", atafiht.getTotalInterestRate());

      } else if (atof.getClass() == AgreementTermAdminFeeAval.class){
        AgreementTermAdminFeeAval atafa = (AgreementTermAdminFeeAval) atof;

        // check fields
        validateNotNull(atafa, "principalTerm", atafa.getPrincipalTerm());
        validateNotNull(atafa, "rateTermInMonths", atafa.getRateTermInMonths());
        validateNotNull(atafa, "interestRate", atafa.getInterestRate());
        validateNotNull(atafa, "totalInterestRate", atafa.getTotalInterestRate());

      } else if (atof.getClass() == AgreementTermAdminFeeInsurance.class){
        AgreementTermAdminFeeInsurance atafins = (AgreementTermAdminFeeInsurance) atof;

        // check fields
        validateNotNull(atafins, "principalTerm", atafins.getPrincipalTerm());
        validateNotNull(atafins, "rateTermInMonths", atafins.getRateTermInMonths());
        validateNotNull(atafins, "interestRate", atafins.getInterestRate());
        validateNotNull(atafins, "totalInterestRate", atafins.getTotalInterestRate());

      } else if (atof.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class){
        // Both payroll recognition fee variants require a principal and the arrears setting,
        // reported under the label "arrearsApplicable".
        AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll atafiripr = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) atof;

        // check fields
        validateNotNull(atafiripr, "principal", atafiripr.getPrincipal());
        validateNotNull(atafiripr, "arrearsApplicable", atafiripr.isAttractsArrears());

      } else if (atof.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class){
        AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll atafiripr = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) atof;

        // check fields
        validateNotNull(atafiripr, "principal", atafiripr.getPrincipal());
        validateNotNull(atafiripr, "arrearsApplicable", atafiripr.isAttractsArrears());

      } else if (at.getClass() == AgreementTermAdminFeeGPF.class){
        // no fields here
      } else if (at.getClass() == AgreementTermAdminFeeIAF.class){
        // no fields here
      } else if (at.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class){
        // Only the term length is required for this fee; the GPF and IAF fees tested just above
        // require no properties at all.
        AgreementTermFixedTermImmediateRecognitionNoRecovery atafiripr = (AgreementTermFixedTermImmediateRecognitionNoRecovery) atof;

        // check fields
        validateNotNull(atafiripr, "term", atafiripr.getTerm());

      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", at.getClass()));
      }
    } else if (at.isCompatible(AgreementTermArrears.class)) {
      // Arrears terms require recency type and value, interest rate with its rate term, the
      // calculation basis and the penalty fee percentage; there is no subtype test.
      AgreementTermArrears atar = (AgreementTermArrears) at;

      // Check fields
      validateNotNull(atar, "recencyType", atar.getRecencyType());
      validateNotNull(atar, "recencyValue", atar.getRecencyValue());
      validateNotNull(atar, "interestRate", atar.getInterestRate());
      validateNotNull(atar, "rateTermInMonths", atar.getRateTermInMonths());
      validateNotNull(atar, "calculatedOnType", atar.getCalculatedOnType());
      validateNotNull(atar, "penaltyFeePercent", atar.getPenaltyFeePercent());
    }  else if (at.isCompatible(AgreementTermPrincipal.class)) {
      AgreementTermPrincipal atap = (AgreementTermPrincipal) at;

      // Check requires properties
      validateNotNull(atap, "principal", atap.getPrincipal());

      // Interest term check
      if (atap.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
        // The principal amount is checked for every principal term before the subtype test; only
        // the partial interest payroll principal is accepted, and it also needs its interest rate,
        // total interest rate and rate term.
        AgreementTermPrincipalFixedTermPartialInterestPayroll atapfti = (AgreementTermPrincipalFixedTermPartialInterestPayroll) atap;

        validateNotNull(atapfti, "interestRate", atapfti.getInterestRate());
        validateNotNull(atapfti, "totalInterestRate", atapfti.getTotalInterestRate());
        validateNotNull(atapfti, "rateTermInMonths", atapfti.getRateTermInMonths());

      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", at.getClass()));
      }
    }  else if (at.isCompatible(AgreementTermInstalment.class)) {
      // effectiveDay is checked before the subtype test, so a missing value is reported even for
      // an instalment class that would then be refused.
      AgreementTermInstalment atin = (AgreementTermInstalment) at;

      // check properties
      validateNotNull(atin, "effectiveDay", atin.getEffectiveDay());
      if (atin.getClass() == AgreementTermInstalmentPayroll.class) {
        // no additional properties yet
      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", at.getClass()));
      }
    } else {
      throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", at.getClass()));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void validateCurrency(AgreementTerm agreementTerm) {
    // Every account linked to the term must carry the same currency code as the agreement's own
    // account, so the term must already be attached to an agreement with an account. Accounts are
    // gathered per term type first and compared afterwards, so the first mismatching account in
    // gathering order decides the exception. A term type that links no accounts leaves the list
    // empty and passes.
    String baseCurrency = agreementTerm.getAgreement().getAccount().getCurrencyCode();
    List<Account> accountList = new ArrayList<Account>();

    // accumulate accounts linked to term based on term type
    if (agreementTerm.isCompatible(AgreementTermAdminFee.class)) {
      AgreementTermAdminFee atof = (AgreementTermAdminFee) agreementTerm;

      if (atof.getClass() == AgreementTermAdminFeeFloatingInterestImmediateRecognition.class) {
        AgreementTermAdminFeeFloatingInterestImmediateRecognition aftfii = (AgreementTermAdminFeeFloatingInterestImmediateRecognition) atof;

        accountList.add(aftfii.getRecognisedFeeInterestAccount());
        accountList.add(aftfii.getRecognisedFeeAccount());
      } else if (atof.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
        AgreementTermAdminFeeFixedTermPartialInterestPayroll atafiht = (AgreementTermAdminFeeFixedTermPartialInterestPayroll) atof;

        // For this fee only the unrecognised and recognised fee interest accounts are compared.
        accountList.add(atafiht.getUnrecognisedFeeInterestAccount());
        accountList.add(atafiht.getRecognisedFeeInterestAccount());
      } else if (atof.getClass() == AgreementTermAdminFeeAval.class) {
        AgreementTermAdminFeeAval atafa = (AgreementTermAdminFeeAval) atof;

        // Aval fees, like insurance fees below, contribute just their recognised fee interest
        // account.
        accountList.add(atafa.getRecognisedFeeInterestAccount());
      } else if (atof.getClass() == AgreementTermAdminFeeInsurance.class) {
        AgreementTermAdminFeeInsurance atafins = (AgreementTermAdminFeeInsurance) atof;

        accountList.add(atafins.getRecognisedFeeInterestAccount());
      } else if (atof.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
        AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll atafiripr = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) atof;

        accountList.add(atafiripr.getUnrecognisedFeeAccount());
        accountList.add(atafiripr.getRecognisedFeeAccount());
      } else if (atof.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
        AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll atafiripr = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) atof;

        accountList.add(atafiripr.getUnrecognisedFeeAccount());
        accountList.add(atafiripr.getRecognisedFeeAccount());
      } else if (atof.getClass() == AgreementTermAdminFeeGPF.class) {
        // no account attached to the fee
      }  else if (atof.getClass() == AgreementTermAdminFeeIAF.class) {
        // no account attached to the fee
      } else if (atof.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
        // no account attached to the fee
      } else {
        // Unlisted admin fee classes are refused before any currency comparison takes place.
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate currency for %s", agreementTerm.getClass()));
      }
    } else if (agreementTerm instanceof AgreementTermArrears) {
      // Arrears interest, settlement interest and settlement write-off accounts are compared; the
      // arrears penalty account is not added.
      AgreementTermArrears atar = (AgreementTermArrears) agreementTerm;

      // Add accounts
      accountList.add(atar.getArrearsInterestAccount());
      accountList.add(atar.getSettlementInterestAccount());
      accountList.add(atar.getSettlementWriteOffAccount());
    } else if (agreementTerm.isCompatible(AgreementTermPrincipal.class)) {
      // Any principal class is accepted here, without the subtype restriction of the other two
      // term checks; its recognised interest, debtor advance provision and disbursement suspense
      // accounts are compared.
      AgreementTermPrincipal atap = (AgreementTermPrincipal) agreementTerm;

      // Add accounts
      accountList.add(atap.getRecognisedInterestAccount());
      accountList.add(atap.getDebtorAdvanceProvisionAccount());

      accountList.add(atap.getDisbursementSuspenseAccount());

    } else if (agreementTerm.isCompatible(AgreementTermInstalment.class)) {
      // no account assigned to terms
    } else {
      throw new AccountingBusinessException("operation.not.supported", String.format("Validate currency for %s", agreementTerm.getClass()));
    }

    // Cycle through the list handling exception conditions
    for (Account account: accountList) {
      // Each gathered account is read directly, so it must be present. A null code is reported
      // with null as the found currency. The comparison is exact and case sensitive: with base
      // "EUR", an account coded "eur" fails with "eur" as the found value, and an empty code is
      // always refused.
      if (account.getCurrencyCode() == null){
        throw new AccountingBusinessException("accounting.invalid.account.currency", baseCurrency, null);
      } else if (account.getCurrencyCode().equals("") || !account.getCurrencyCode().equals(baseCurrency)){
        throw new AccountingBusinessException("accounting.invalid.account.currency", baseCurrency, account.getCurrencyCode());
      }
    }
  }

  /**
   * Disbursement actions share a common block of debtor, bank, debtor advance provision,
   * disbursement suspense and unrecognised principal values, then each concrete class may add its
   * own; payments are matched only by exact class. Action checks go through the action overload of
   * validateNotNull and so raise FlexiFinValidationException rather than
   * AccountingBusinessException.
   */
  @Override
  public void validateAccountsAndCharts(AgreementAction agreementAction) {
    if (agreementAction.isCompatible(AgreementActionDisbursement.class)) {
      AgreementActionDisbursement aad = (AgreementActionDisbursement) agreementAction;

      // Check general fields used across all disbursement types
      validateNotNull(aad, "debtorChart", aad.getDebtorChart());
      validateNotNull(aad, "debtorDescr", aad.getDebtorDescr());

      validateNotNull(aad, "bankAccount", aad.getBankAccount());
      validateNotNull(aad, "bankChart", aad.getBankChart());
      validateNotNull(aad, "bankDescr", aad.getBankDescr());

      validateNotNull(aad, "debtorAdvanceProvisionAccount", aad.getDebtorAdvanceProvisionAccount());
      validateNotNull(aad, "debtorAdvanceProvisionChart", aad.getDebtorAdvanceProvisionChart());
      validateNotNull(aad, "debtorAdvanceProvisionDescr", aad.getDebtorAdvanceProvisionDescr());

      validateNotNull(aad, "disbursementSuspenseAccount", aad.getDisbursementSuspenseAccount());
      validateNotNull(aad, "disbursementSuspenseChart", aad.getDisbursementSuspenseChart());
      validateNotNull(aad, "disbursementSuspenseDescr", aad.getDisbursementSuspenseDescr());

      validateNotNull(aad, "unrecognisedPrincipalAccount", aad.getUnrecognisedPrincipalAccount());
      validateNotNull(aad, "unrecognisedPrincipalChart", aad.getUnrecognisedPrincipalChart());
      validateNotNull(aad, "unrecognisedPrincipalDescr", aad.getUnrecognisedPrincipalDescr());

      // For thirdParty managed we need to have additional things checked here
      if (aad.getClass() == AgreementActionDisbursementCash.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementThirdParty.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementEFT.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementSpecial.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementThirdPartyManaged.class) {
        // Third-party managed disbursements also need the cheque fee account, chart and
        // description.
        AgreementActionDisbursementThirdPartyManaged aadtpfc = (AgreementActionDisbursementThirdPartyManaged) aad;

        // Check fee accounts
        validateNotNull(aad, "chequeFeeAccount", aadtpfc.getChequeFeeAccount());
        validateNotNull(aad, "chequeFeeChart", aadtpfc.getChequeFeeChart());
        validateNotNull(aad, "chequeFeeDescr", aadtpfc.getChequeFeeDescr());
      } else if (aad.getClass() == AgreementActionRefinance.class) {
        // Refinance is reached only through the disbursement test above and also needs the source
        // account, chart and description.
        AgreementActionRefinance aafr = (AgreementActionRefinance) aad;

        // Check source account fields
        validateNotNull(aad, "sourceAccount", aafr.getSourceAccount());
        validateNotNull(aad, "sourceChart", aafr.getSourceChart());
        validateNotNull(aad, "sourceDescription", aafr.getSourceDescr());
      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementAction.getClass()));
      }
    } else if (agreementAction.getClass() == AgreementActionPayment.class) {
      // Payments need debtor details and a source account, chart and description, but none of the
      // bank or provision values required of disbursements.
      AgreementActionPayment efra = (AgreementActionPayment) agreementAction;

      // Checks fields are set for the specific instance
      validateNotNull(efra, "debtorChart", efra.getDebtorChart());
      validateNotNull(efra, "debtorDescr", efra.getDebtorDescr());

      validateNotNull(efra, "sourceAccount", efra.getSourceAccount());
      validateNotNull(efra, "sourceChart", efra.getSourceChart());
      validateNotNull(efra, "sourceDescr", efra.getSourceDescr());
    } else {
      throw new AccountingBusinessException("operation.not.supported", String.format("Validate accounts and charts for %s", agreementAction.getClass()));
    }
  }

  /**
   * Checks the non-account settings of actions: every disbursement needs an amount, a user
   * reference and a beneficiary party role id before its subtype is examined.
   */
  @Override
  public void validateProperties(AgreementAction agreementAction) {
    if (agreementAction.isCompatible(AgreementActionDisbursement.class)) {
      AgreementActionDisbursement aad = (AgreementActionDisbursement) agreementAction;

      // Check common properties
      validateNotNull(aad, "amount", aad.getAmount());
      validateNotNull(aad, "userReference", aad.getUserReference());
      validateNotNull(aad, "beneficiaryPartyRoleId", aad.getBeneficiaryPartyRoleId());

      // Check class specific properties
      if (aad.getClass() == AgreementActionDisbursementCash.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementThirdParty.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementEFT.class) {
        // EFT disbursements must also name the target bank account id.
        AgreementActionDisbursementEFT efta = (AgreementActionDisbursementEFT) aad;

        validateNotNull(efta, "targetBankAccountId", efta.getTargetBankAccountId());
      } else if (aad.getClass() == AgreementActionDisbursementSpecial.class) {
        // no additional required fields here
      } else if (aad.getClass() == AgreementActionDisbursementThirdPartyManaged.class) {
        // Third-party managed disbursements need an expiry date and a document reference.
        AgreementActionDisbursementThirdPartyManaged aadtpfc = (AgreementActionDisbursementThirdPartyManaged) aad;

        // Check fee properties
        validateNotNull(aadtpfc, "expiryDate", aadtpfc.getExpiryDate());
        validateNotNull(aadtpfc, "documentReference", aadtpfc.getDocumentReference());

      } else if (aad.getClass() == AgreementActionRefinance.class) {
        // no additional required fields here
      } else {
        throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementAction.getClass()));
      }
    } else if (agreementAction.getClass() == AgreementActionPayment.class) {
      // Payments require only the oldestFirst setting.
      AgreementActionPayment efra = (AgreementActionPayment) agreementAction;

      // required fields
      validateNotNull(efra, "oldestFirst", efra.getOldestFirst());

    } else {
      throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementAction.getClass()));
    }
  }

  /**
   * Queries are matched by exact class only, with no family test, so any query class other than
   * the three listed, including their subclasses, is refused. Refinance and settlement queries
   * both need penalty days and the penalty cap setting; settlement also needs expiry days, and
   * instalment queries need nothing.
   */
  @Override
  public void validateProperties(AgreementQuery agreementQuery) {
    if (agreementQuery.getClass() == AgreementQueryRefinance.class) {
      AgreementQueryRefinance afr = (AgreementQueryRefinance) agreementQuery;

      // Check properties
      validateNotNull(afr, "penaltyDays", afr.getPenaltyDays());
      validateNotNull(afr, "penaltyCapped", afr.getPenaltyCapped());

    } else if (agreementQuery.getClass() == AgreementQuerySettlement.class) {
      AgreementQuerySettlement ass = (AgreementQuerySettlement) agreementQuery;

      // Check properties
      validateNotNull(ass, "penaltyDays", ass.getPenaltyDays());
      validateNotNull(ass, "expiryDays", ass.getExpiryDays());
      validateNotNull(ass, "penaltyCapped", ass.getPenaltyCapped());
    } else if (agreementQuery.getClass() == AgreementQueryInstalment.class) {
      // nothing so far to validate
    } else {
      throw new AccountingBusinessException("operation.not.supported", String.format("Validate properties for %s", agreementQuery.getClass()));
    }
  }

  /***
   * Helper function for validating that a field is not null
   * @param at term
   * @param field the field name
   * @param value the value to be checked
   */
  private void validateNotNull(AgreementTerm at, String field, Object value) {
    // The error carries the caller's field label and the runtime class's simple name, for example
    // a missing debtorChart on an arrears term gives the arguments "debtorChart" and
    // "AgreementTermArrears". The label is whatever the caller passes, not something derived from
    // the getter.
    if (value == null) {
      throw new AccountingBusinessException("accounting.missing.term.property", field, at.getClass().getSimpleName());
    }
  }

  /***
   * Helper function for validating that a field is not null
   * @param aa agreement action
   * @param field the field name
   * @param value the value to be checked
   */
  private void validateNotNull(AgreementAction aa, String field, Object value) {
    // Unlike the term and query helpers, this one raises FlexiFinValidationException, passing the
    // field label and simple class name as a string array under a validation message key.
    if (value == null) {
      throw new FlexiFinValidationException("validation.accounting.missing.action.property", new String[] { field, aa.getClass().getSimpleName()});
    }
  }

  /***
   * Helper function for validating that a field is not null
   * @param aq agreement query
   * @param field the field name
   * @param value the value to be checked
   */
  private void validateNotNull(AgreementQuery aq, String field, Object value) {
    // Same pattern as the term helper, with its own message key for queries.
    if (value == null) {
      throw new AccountingBusinessException("accounting.missing.query.property", field, aq.getClass().getSimpleName());
    }
  }
}
