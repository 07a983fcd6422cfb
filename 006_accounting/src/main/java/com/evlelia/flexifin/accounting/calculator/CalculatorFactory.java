/*
 * Static factory that maps each accounting domain object to the handler that processes it:
 * agreement info to an agreement recorder or transactor, an agreement term to a term recorder,
 * transactor, calculator or quote calculator, an agreement action to an actioner, an agreement
 * query to a queryer, and a system actioner argument to a system actioner. Each method is an
 * if-else chain on the argument's runtime class, mostly by exact class equality. The term chains
 * map the same term types onto parallel handler families, so a new term type needs a branch in
 * each chain. Unmatched types throw AccountingBusinessException with code operation.not.supported,
 * except generateQuoteCalculatorForLoanInfo, which returns null.
 */
package com.evlelia.flexifin.accounting.calculator;

import com.evlelia.flexifin.accounting.action.Actioner;
import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.accounting.action.AgreementActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementCashActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementEFTActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementRefinanceActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementSpecialActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementThirdPartyActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementThirdPartyManagedActioner;
import com.evlelia.flexifin.accounting.action.agreement.PaymentDefaultActioner;
import com.evlelia.flexifin.accounting.action.system.PaySystemAccountActioner;
import com.evlelia.flexifin.accounting.action.system.PaySystemAccountActionerArg;
import com.evlelia.flexifin.accounting.calculator.agreement.BayportLegacyAgreementRecorder;
import com.evlelia.flexifin.accounting.calculator.agreement.BayportLegacyAgreementTransactor;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermAmortisedRecognitionPayrollCalculator;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermAmortisedRecognitionPayrollRecorder;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermAmortisedRecognitionPayrollTransactor;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermImmediateRecognitionNoRecoveryCalculator;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermImmediateRecognitionNoRecoveryRecorder;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermImmediateRecognitionNoRecoveryTransactor;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermImmediateRecognitionPayrollCalculator;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermImmediateRecognitionPayrollRecorder;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermImmediateRecognitionPayrollTransactor;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.GPFCalculator;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.GPFRecorder;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.GPFTransactor;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.IAFCalculator;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.IAFRecorder;
import com.evlelia.flexifin.accounting.calculator.term.adminfee.IAFTransactor;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsDefaultCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsFixedInterestCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsFixedInterestRecorder;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsFixedInterestTransactor;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsLinkedInterestCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsLinkedInterestRecorder;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsLinkedInterestTransactor;
import com.evlelia.flexifin.accounting.calculator.term.instalment.PayrollCalculator;
import com.evlelia.flexifin.accounting.calculator.term.instalment.PayrollRecorder;
import com.evlelia.flexifin.accounting.calculator.term.instalment.PayrollTransactor;
import com.evlelia.flexifin.accounting.calculator.term.principal.FixedTermPartialInterestPayrollCalculator;
import com.evlelia.flexifin.accounting.calculator.term.principal.FixedTermPartialInterestPayrollRecorder;
import com.evlelia.flexifin.accounting.calculator.term.principal.FixedTermPartialInterestPayrollTransactor;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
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
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeGPF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrearsFixedRate;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrearsLinkedRate;
import com.evlelia.flexifin.accounting.domain.AgreementTermFixedTermImmediateRecognitionNoRecovery;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalmentPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.query.AgreementQueryer;
import com.evlelia.flexifin.accounting.query.agreement.InstalmentQueryer;
import com.evlelia.flexifin.accounting.query.agreement.RefinanceDefaultQueryer;

import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state: every method is static and builds a new handler on each call, passing
 * the domain object and agreement info to its constructor. A null domain argument fails with a
 * NullPointerException at its first getClass() call.
 */
public class CalculatorFactory {

    /**
     * Used only by the two quote-calculator methods, to log an unsupported term type before they
     * throw or return null.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(CalculatorFactory.class);

    /**
     * The result does not depend on the agreement info, which is only handed to the constructor,
     * so every agreement gets the same recorder type.
     */
    public static AgreementRecorder generateRecorder(AgreementHelper.AgreementInfo agreementInfo) {
        return new BayportLegacyAgreementRecorder(agreementInfo);
    }

    /**
     * Mirrors generateRecorder(AgreementInfo): one transactor type for every agreement.
     */
    public static AgreementTransactor generateTransactor(AgreementHelper.AgreementInfo agreementInfo) {
        return new BayportLegacyAgreementTransactor(agreementInfo);
    }

    /**
     * Chooses the recorder for one term. Admin fee, instalment and principal terms are matched by
     * exact class, so a subclass, or a Hibernate proxy whose runtime class is a generated
     * subclass, falls through to the exception. Unlike generateActioner, this method does not
     * unwrap proxies first. Only the two arrears rate types are tested with instanceof and so also
     * accept subclasses.
     */
    public static TermRecorder generateRecorder(AgreementTerm agreementTerm, AgreementHelper.AgreementInfo agreementInfo) {
        // Three admin fee term types share one recorder. The admin fee recorder is written fully
        // qualified because the imported simple name FixedTermPartialInterestPayrollRecorder is
        // the principal-package class, which is used for the principal term below.
        if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class || agreementTerm.getClass() == AgreementTermAdminFeeAval.class || agreementTerm.getClass() == AgreementTermAdminFeeInsurance.class) {
            return new com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermPartialInterestPayrollRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
            return new FixedTermImmediateRecognitionPayrollRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
            return new FixedTermAmortisedRecognitionPayrollRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeGPF.class) {
            return new GPFRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeIAF.class) {
            return new IAFRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm instanceof AgreementTermArrearsFixedRate) {
            return new ArrearsFixedInterestRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm instanceof AgreementTermArrearsLinkedRate) {
            return new ArrearsLinkedInterestRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermInstalmentPayroll.class) {
            return new PayrollRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
            return new FixedTermPartialInterestPayrollRecorder(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
            return new FixedTermImmediateRecognitionNoRecoveryRecorder(agreementInfo, agreementTerm);
        } else {
            // Any term type not listed above ends here, including a proxied instance of a listed
            // exact class.
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate recorder for %s", agreementTerm.getClass()));
        }
    }

    /**
     * Same dispatch table as the term generateRecorder, returning the matching transactor. Keep
     * the two chains in step so that a term that can be recorded can also be transacted.
     */
    public static TermTransactor generateTransactor(AgreementTerm agreementTerm, AgreementHelper.AgreementInfo agreementInfo) {
        if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class || agreementTerm.getClass() == AgreementTermAdminFeeAval.class || agreementTerm.getClass() == AgreementTermAdminFeeInsurance.class) {
            // Fully qualified for the same name clash as in generateRecorder: the imported
            // FixedTermPartialInterestPayrollTransactor is the principal-package class, used for
            // the principal term.
            return new com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermPartialInterestPayrollTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
            return new FixedTermImmediateRecognitionPayrollTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
            return new FixedTermAmortisedRecognitionPayrollTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeGPF.class) {
            return new GPFTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeIAF.class) {
            return new IAFTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm instanceof AgreementTermArrearsFixedRate) {
            return new ArrearsFixedInterestTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm instanceof AgreementTermArrearsLinkedRate) {
            return new ArrearsLinkedInterestTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermInstalmentPayroll.class) {
            return new PayrollTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
            return new FixedTermPartialInterestPayrollTransactor(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
            return new FixedTermImmediateRecognitionNoRecoveryTransactor(agreementInfo, agreementTerm);
        } else {
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate transactor for %s", agreementTerm.getClass()));
        }
    }

    /**
     * Chooses the actioner for an agreement action by exact class. A lazy Hibernate proxy has a
     * runtime class that never equals the entity class, so the proxy is replaced by its underlying
     * entity before the checks.
     */
    public static AgreementActioner generateActioner(AgreementAction agreementaction, AgreementHelper.AgreementInfo agreementInfo) {
        // Sort out hibernate proxies ...
        if (agreementaction instanceof HibernateProxy) {
            // getImplementation() initialises the proxy if needed, which loads the entity. The
            // unwrapped object, not the proxy, is then passed to the actioner.
            agreementaction = (AgreementAction) ((HibernateProxy) agreementaction).getHibernateLazyInitializer()
                    .getImplementation();
        }
        if (agreementaction.getClass() == AgreementActionDisbursementCash.class) {
            return new DisbursementCashActioner(agreementInfo, agreementaction);
        } else if (agreementaction.getClass() == AgreementActionDisbursementEFT.class) {
            return new DisbursementEFTActioner(agreementInfo, agreementaction);
        } else if (agreementaction.getClass() == AgreementActionDisbursementSpecial.class) {
            return new DisbursementSpecialActioner(agreementInfo, agreementaction);
        } else if (agreementaction.getClass() == AgreementActionDisbursementThirdParty.class) {
            return new DisbursementThirdPartyActioner(agreementInfo, agreementaction);
        } else if (agreementaction.getClass() == AgreementActionDisbursementThirdPartyManaged.class) {
            return new DisbursementThirdPartyManagedActioner(agreementInfo, agreementaction);
        } else if (agreementaction.getClass() == AgreementActionPayment.class) {
            return new PaymentDefaultActioner(agreementInfo, agreementaction);
        } else if (agreementaction.getClass() == AgreementActionRefinance.class) {
            // A refinance action is processed by the refinance disbursement actioner.
            return new DisbursementRefinanceActioner(agreementInfo, agreementaction);
        } else {
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate actioner for %s", agreementaction.getClass()));
        }
    }

    /**
     * Chooses the queryer for an agreement query by exact class. The queryer constructors take the
     * query first and the agreement info second, the reverse of the other factories here.
     */
    public static AgreementQueryer generateQueryer(AgreementQuery agreementQuery, AgreementHelper.AgreementInfo agreementInfo) {
        if (agreementQuery.getClass() == AgreementQueryRefinance.class) {
            return new RefinanceDefaultQueryer(agreementQuery, agreementInfo);
        } else if (agreementQuery.getClass() == AgreementQueryInstalment.class) {
            return new InstalmentQueryer(agreementQuery, agreementInfo);
        } else {
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate queryer for %s", agreementQuery.getClass()));
        }
    }

    /**
     * Chooses the term calculator. This mapping differs from the recorder and transactor chains in
     * two ways. The amortised admin fee term is matched with instanceof, after the GPF check, so
     * its subclasses are accepted. Arrears terms are split only into linked rate and everything
     * else.
     */
    public static TermCalculator generateCalculator(AgreementTerm agreementTerm, AgreementHelper.AgreementInfo agreementInfo) {
        if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class || agreementTerm.getClass() == AgreementTermAdminFeeAval.class || agreementTerm.getClass() == AgreementTermAdminFeeInsurance.class) {
            return new com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermPartialInterestPayrollCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
            return new FixedTermImmediateRecognitionPayrollCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeGPF.class) {
            return new GPFCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm instanceof AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll) {
            return new FixedTermAmortisedRecognitionPayrollCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermAdminFeeIAF.class) {
            return new IAFCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm instanceof AgreementTermArrears) {
            if (agreementTerm instanceof AgreementTermArrearsLinkedRate) {
                return new ArrearsLinkedInterestCalculator(agreementInfo, agreementTerm);
            } else {
                return new ArrearsDefaultCalculator(agreementInfo, agreementTerm);
            }
        } else if (agreementTerm.getClass() == AgreementTermInstalmentPayroll.class) {
            return new PayrollCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
            return new FixedTermPartialInterestPayrollCalculator(agreementInfo, agreementTerm);
        } else if (agreementTerm.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
            return new FixedTermImmediateRecognitionNoRecoveryCalculator(agreementInfo, agreementTerm);
        } else {
            // Unlike the other messages, this detail uses getName(), which gives the bare class
            // name without the "class " prefix.
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate calculator for %s", agreementTerm.getClass().getName()));
        }
    }

    /**
     * The argument only selects the actioner type. It is not passed on, because the
     * PaySystemAccountActioner constructor takes no arguments.
     */
    public static Actioner generateSystemActioner(ActionerArg arg) {
        if (arg.getClass() == PaySystemAccountActionerArg.class) {
            return new PaySystemAccountActioner();
        } else {
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate SystemActioner for %s", arg.getClass()));
        }
    }

    /**
     * Builds a calculator for quoting a term without an agreement: every branch passes null
     * agreement info, so each calculator gets only the term. It accepts more term types than
     * generateQuoteCalculatorForLoanInfo. Arrears are accepted only for the exact fixed rate
     * class, and linked rate arrears are not accepted.
     */
    public static QuoteCalculator generateQuoteCalculator(AgreementTerm term) {
        // The principal term is checked first and uses the principal-package calculator. The admin
        // fee variant below is fully qualified because the two classes share a simple name.
        if (term.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
            return new FixedTermPartialInterestPayrollCalculator(null, term);
        } else if (term.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class || term.getClass() == AgreementTermAdminFeeAval.class || term.getClass() == AgreementTermAdminFeeInsurance.class) {
            return new com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermPartialInterestPayrollCalculator(null, term);
        } else if (term.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
            return new FixedTermImmediateRecognitionPayrollCalculator(null, term);
        } else if (term.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
            return new FixedTermAmortisedRecognitionPayrollCalculator(null , term);
        } else if (term.getClass() == AgreementTermAdminFeeGPF.class) {
            return new GPFCalculator(null , term);
        } else if (term.getClass() == AgreementTermAdminFeeIAF.class) {
            return new IAFCalculator(null , term);
        } else if (term.getClass() == AgreementTermFixedTermImmediateRecognitionNoRecovery.class) {
            return new FixedTermImmediateRecognitionNoRecoveryCalculator(null, term);
        } else if (term.getClass() == AgreementTermInstalmentPayroll.class) {
            return new PayrollCalculator(null, term);
        } else if (term.getClass() == AgreementTermArrearsFixedRate.class) {
            return new ArrearsFixedInterestCalculator(null, term);
        } else {
            // The unsupported type is logged here and also carried in the exception detail.
            LOGGER.error("Unsupported term, unable to provide a QuoteCalculator for term : " + term.getClass());
            throw new AccountingBusinessException("operation.not.supported", String.format("Generate calculator for %s", term.getClass()));
        }
    }

    /**
     * Loan-info variant that passes the real agreement info. It covers six term classes in four
     * branches: the principal term, the three partial interest admin fee types, and the immediate
     * and amortised recognition admin fee types.
     */
    public static QuoteCalculator generateQuoteCalculatorForLoanInfo(AgreementTerm term, AgreementHelper.AgreementInfo agreementInfo) {
        if (term.getClass() == AgreementTermPrincipalFixedTermPartialInterestPayroll.class) {
            return new FixedTermPartialInterestPayrollCalculator(agreementInfo, term);
        } else if (term.getClass() == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class || term.getClass() == AgreementTermAdminFeeAval.class || term.getClass() == AgreementTermAdminFeeInsurance.class) {
            return new com.evlelia.flexifin.accounting.calculator.term.adminfee.FixedTermPartialInterestPayrollCalculator(agreementInfo, term);
        } else if (term.getClass() == AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll.class) {
            return new FixedTermImmediateRecognitionPayrollCalculator(agreementInfo, term);
        } else if (term.getClass() == AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll.class) {
            return new FixedTermAmortisedRecognitionPayrollCalculator(agreementInfo, term);
        } else {
            LOGGER.error("Unsupported term, unable to provide a QuoteCalculator for term : " + term.getClass());
            // Unsupported terms yield null rather than an exception, so callers must check the
            // result. For example, an instalment payroll term, which generateQuoteCalculator
            // accepts, gives null here.
            return null;
        }
    }
}
