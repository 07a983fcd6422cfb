/*
 * Turns incoming DTOs into agreement terms, agreement actions and a refinance query, then hands
 * each new object to AccountProcess, whose return value each method passes back. Most builders
 * pick a concrete subclass from a type enum on the DTO, fill it with account, chart and
 * description values read from a new AccountConfigurationHelper, copy amounts and rates from the
 * DTO, and stamp the agreement, created date, version 0 and, for terms, the active flag. Entities
 * referenced by id (principal terms, quote disbursements, quote costs, accounts, charts) are
 * loaded through the inherited getDAOLookup. The disbursement path also writes the new action's id
 * back to the linked quote disbursement, quote cost and DTO.
 */
package com.evlelia.flexifin.accounting.helper;

import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementCash;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementEFT;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementSpecial;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdParty;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.AgreementActionRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFee;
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
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalmentPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.shared.dto.AdminFeeDTO;
import com.evlelia.flexifin.accounting.shared.dto.ArrearsDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.InstalmentDTO;
import com.evlelia.flexifin.accounting.shared.dto.ParticipatingRateDTO;
import com.evlelia.flexifin.accounting.shared.dto.PaymentDTO;
import com.evlelia.flexifin.accounting.shared.dto.PrincipalDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.ServiceFeeDTO;
import com.evlelia.flexifin.accounting.shared.enums.InterestRateType;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.exception.FlexiFinValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static builders and no state of its own; each method makes its own
 * AccountConfigurationHelper, and the DAO lookup and now() come from AccountingContextHelper.
 */
public class AgreementTermHelper extends AccountingContextHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(AgreementHelper.class);

	/**
	 * Builds a principal term for the agreement; only FixedTermPartialInterestPayroll is handled,
	 * and any other principal type ends in an AccountingSystemException before anything is
	 * persisted.
	 */
	public static Long addPrincipal(Agreement agreement, AccountProcess accountProcess, PrincipalDTO principalDTO, TermTypeEnum termType,
			int term) {
		// The default branch only raises this flag and the throw happens after the switch, so
		// every branch that does not throw assigns agreementTerm and it is non-null when the
		// common setters below run.
		boolean not_supported = false;

		AccountConfigurationHelper helper = new AccountConfigurationHelper();

		AgreementTermPrincipal agreementTerm = null;

		// A null principal type throws NullPointerException here, because switching on a null enum
		// fails before any case is matched.
		switch (principalDTO.getPrincipalType()) {
		case FixedTermPartialInterestPayroll:
			agreementTerm = new AgreementTermPrincipalFixedTermPartialInterestPayroll();

			// The cast exposes the subclass setters, while agreementTerm keeps the base type for
			// the shared fields set after the switch.
			AgreementTermPrincipalFixedTermPartialInterestPayroll partial = (AgreementTermPrincipalFixedTermPartialInterestPayroll)agreementTerm;

			// Wherever the debtor control is set in this file, only its chart and description are
			// given, never an account.
			partial.setDebtorChart(helper.getDebtorControlChart());
			partial.setDebtorDescr(helper.getDebtorControlDescription());

			partial.setUnrecognisedInterestAccount(helper.getUnrecognisedInterestAccount());
			partial.setUnrecognisedInterestChart(helper.getUnrecognisedInterestChart());
			partial.setUnrecognisedInterestDescr(helper.getUnrecognisedInterestDescription());

			partial.setRecognisedInterestAccount(helper.getRecognisedInterestAccount());
			partial.setRecognisedInterestChart(helper.getRecognisedInterestChart());
			partial.setRecognisedInterestDescr(helper.getRecognisedInterestDescription());

			partial.setDebtorAdvanceProvisionAccount(helper.getDebtorAdvanceProvisionAccount());
			partial.setDebtorAdvanceProvisionChart(helper.getDebtorAdvanceProvisionChart());
			partial.setDebtorAdvanceProvisionDescr(helper.getDebtorAdvanceProvisionDescription());

			partial.setDisbursementSuspenseAccount(helper.getDisbursementSuspenseAccount());
			partial.setDisbursementSuspenseChart(helper.getDisbursementSuspenseChart());
			partial.setDisbursementSuspenseDescr(helper.getDisbursementSuspenseDescription());

			// Each ledger entry is configured as a triple of account, chart and description taken
			// from the same AccountConfigurationHelper, so all three stay consistent for a given
			// posting.
			partial.setUnrecognisedPrincipalAccount(helper.getUnrecognisedPrincipalAccount());
			partial.setUnrecognisedPrincipalChart(helper.getUnrecognisedPrincipalChart());
			partial.setUnrecognisedPrincipalDescr(helper.getUnrecognisedPrincipalDescription());

			partial.setBankAccount(helper.getBankDisbursementAccount());
			partial.setBankChart(helper.getBankDisbursementChart());
			partial.setBankDescr(helper.getBankDisbursementDescription());

			partial.setUnrecognisedPrincipalAccount(helper.getUnrecognisedPrincipalAccount());
			partial.setUnrecognisedPrincipalChart(helper.getUnrecognisedPrincipalChart());
			partial.setUnrecognisedPrincipalDescr(helper.getUnrecognisedPrincipalDescription());

			// The DTO rates are per-year figures, which is why the rate term is fixed at 12
			// months; for example an interestRatePerYear of 24.0 is stored as a rate of 24.0 over
			// a 12-month rate term.
			partial.setPrincipal(principalDTO.getAmount());
			partial.setRateTermInMonths(12);
			partial.setInterestRate(principalDTO.getInterestRatePerYear());
			// Both the plain and the total per-year rate are kept, each taken as-is from the DTO
			// without any conversion.
			partial.setTotalInterestRate(principalDTO.getTotalInterestRatePerYear());

			// Whether arrears accrue on the principal comes from the caller here, unlike the
			// admin-fee builders below, which fix the flag per fee type.
			partial.setAttractsArrears(principalDTO.getAttractsArrears());

			break;


		default:
			not_supported = true;
		}

		if (not_supported) {

			// The message names the rejected principal type via toString, so the error says which
			// enum value has no builder.
			throw new AccountingSystemException("operation.not.supported", String.format("Add principal %s", principalDTO.getPrincipalType().toString()));
		}

		// These shared fields are set after the switch so each branch only fills its type-specific
		// accounts and amounts.
		agreementTerm.setRecognitionMode(principalDTO.getRecognitionMode());

		agreementTerm.setAgreement(agreement);
		agreementTerm.setTermType(termType);
		agreementTerm.setTerm(term);

		// New terms start at version 0 and active, with the creation time taken from the inherited
		// now().
		agreementTerm.setCreatedDate(now());
		agreementTerm.setVersion(0);

		agreementTerm.setActive(true);

		// Persistence goes through AccountProcess, and the long it returns is what the caller
		// receives.
		long agreementId = accountProcess.addAgreementTerm(agreement, agreementTerm);
		return agreementId;
	}


	/**
	 * Builds one admin-fee term from seven supported fee types; each branch creates the matching
	 * subclass and wires the fee's own ledger accounts, and an unsupported type is logged and
	 * rejected with AccountingSystemException.
	 */
	public static Long addAdminFee(Agreement agreement, AccountProcess accountProcess, AdminFeeDTO adminFeeDTO, TermTypeEnum termType, int term) {
		boolean not_supported = false;

		AccountConfigurationHelper helper = new AccountConfigurationHelper();

		// Shared by the Aval and Insurance branches, which set the same fields through this type
		// and differ only in which configured fee interest accounts they use.
		AgreementTermAdminFeeFixedTermPartialInterestPayroll partial = null;

		AgreementTermAdminFee agreementTerm = null;

		switch(adminFeeDTO.getAdminFeeType()) {
		// Immediate recognition keeps separate unrecognised and recognised fee accounts plus a
		// settlement write-off account, and it does not attract arrears.
		case FixedTermImmediateRecognition:
			agreementTerm = new AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll();
			AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll immediate = (AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll)agreementTerm;
			immediate.setDebtorChart(helper.getDebtorControlChart());
			immediate.setDebtorDescr(helper.getDebtorControlDescription());

			immediate.setUnrecognisedFeeAccount(helper.getUnrecognisedFeeAccount());
			immediate.setUnrecognisedFeeChart(helper.getUnrecognisedFeeChart());
			immediate.setUnrecognisedFeeDescr(helper.getUnrecognisedFeeDescription());

			immediate.setRecognisedFeeAccount(helper.getRecognisedFeeAccount());
			immediate.setRecognisedFeeChart(helper.getRecognisedFeeChart());
			immediate.setRecognisedFeeDescr(helper.getRecognisedFeeDescription());

			immediate.setSettlementWriteOffAccount(helper.getSettlementWriteOffAccount());
			immediate.setSettlementWriteOffChart(helper.getSettlementWriteOffChart());
			immediate.setSettlementWriteOffDescr(helper.getSettlementWriteOffDescription());

			immediate.setPrincipal(adminFeeDTO.getPrincipal());
			immediate.setInterestRate(adminFeeDTO.getInterestRatePerYear());
			immediate.setRateTermInMonths(12);

			immediate.setAttractsArrears(false);
			// Unlike addPrincipal, the term argument is set inside each branch here, because the
			// common block after the switch does not set it.
			immediate.setTerm(term);
			break;

		// Aval fees carry their own per-year and total rates but link to a principal term loaded
		// by adminFeeDTO.getPrincipalTermId, so that principal term has to have been added
		// earlier, for example by addPrincipal.
		case FixedTermPartialInterestPayrollAval:
			agreementTerm = new AgreementTermAdminFeeAval();
			partial = (AgreementTermAdminFeeFixedTermPartialInterestPayroll)agreementTerm;

			partial.setDebtorChart(helper.getDebtorControlChart());
			partial.setDebtorDescr(helper.getDebtorControlDescription());

			partial.setUnrecognisedFeeInterestAccount(helper.getUnrecognisedAvalFeeInterestAccount());
			partial.setUnrecognisedFeeInterestChart(helper.getUnrecognisedAvalFeeInterestChart());
			partial.setUnrecognisedFeeInterestDescr(helper.getUnrecognisedAvalFeeInterestDescription());

			partial.setRecognisedFeeInterestAccount(helper.getRecognisedAvalFeeInterestAccount());
			partial.setRecognisedFeeInterestChart(helper.getRecognisedAvalFeeInterestChart());
			partial.setRecognisedFeeInterestDescr(helper.getRecognisedAvalFeeInterestDescription());

			// The loaded object is cast to AgreementTermPrincipal, so the id has to name a
			// principal term rather than some other term kind.
			partial.setPrincipalTerm((AgreementTermPrincipal)getDAOLookup().getAgreementTermPrincipalDAO().findById(adminFeeDTO.getPrincipalTermId()));

			partial.setInterestRate(adminFeeDTO.getInterestRatePerYear());
			partial.setTotalInterestRate(adminFeeDTO.getTotalInterestRatePerYear());
			partial.setRateTermInMonths(12);

			partial.setAttractsArrears(true);
			partial.setTerm(term);

			break;

		// Same shape as the Aval branch, using the insurance fee interest accounts instead; it
		// also attracts arrears and links to the principal term by id.
		case FixedTermPartialInterestPayrollInsurance:
			agreementTerm = new AgreementTermAdminFeeInsurance();
			partial = (AgreementTermAdminFeeFixedTermPartialInterestPayroll)agreementTerm;

			partial.setDebtorChart(helper.getDebtorControlChart());
			partial.setDebtorDescr(helper.getDebtorControlDescription());

			partial.setUnrecognisedFeeInterestAccount(helper.getUnrecognisedInsuranceFeeInterestAccount());
			partial.setUnrecognisedFeeInterestChart(helper.getUnrecognisedInsuranceFeeInterestChart());
			partial.setUnrecognisedFeeInterestDescr(helper.getUnrecognisedInsuranceFeeInterestDescription());

			partial.setRecognisedFeeInterestAccount(helper.getRecognisedInsuranceFeeInterestAccount());
			partial.setRecognisedFeeInterestChart(helper.getRecognisedInsuranceFeeInterestChart());
			partial.setRecognisedFeeInterestDescr(helper.getRecognisedInsuranceFeeInterestDescription());

			partial.setPrincipalTerm((AgreementTermPrincipal)getDAOLookup().getAgreementTermPrincipalDAO().findById(adminFeeDTO.getPrincipalTermId()));

			partial.setInterestRate(adminFeeDTO.getInterestRatePerYear());
			partial.setTotalInterestRate(adminFeeDTO.getTotalInterestRatePerYear());
			partial.setRateTermInMonths(12);

			partial.setAttractsArrears(true);
			partial.setTerm(term);

			break;

		// Uses the same account set as immediate recognition, but this fee does attract arrears.
		case FixedTermAmortisedRecognitionPayroll:
			agreementTerm = new AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll();
			AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll amortised = (AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll)agreementTerm;
			amortised.setDebtorChart(helper.getDebtorControlChart());
			amortised.setDebtorDescr(helper.getDebtorControlDescription());

			amortised.setUnrecognisedFeeAccount(helper.getUnrecognisedFeeAccount());
			amortised.setUnrecognisedFeeChart(helper.getUnrecognisedFeeChart());
			amortised.setUnrecognisedFeeDescr(helper.getUnrecognisedFeeDescription());

			amortised.setRecognisedFeeAccount(helper.getRecognisedFeeAccount());
			amortised.setRecognisedFeeChart(helper.getRecognisedFeeChart());
			amortised.setRecognisedFeeDescr(helper.getRecognisedFeeDescription());

			amortised.setSettlementWriteOffAccount(helper.getSettlementWriteOffAccount());
			amortised.setSettlementWriteOffChart(helper.getSettlementWriteOffChart());
			amortised.setSettlementWriteOffDescr(helper.getSettlementWriteOffDescription());

			amortised.setPrincipal(adminFeeDTO.getPrincipal());
			amortised.setInterestRate(adminFeeDTO.getInterestRatePerYear());
			amortised.setRateTermInMonths(12);

			amortised.setAttractsArrears(true);
			amortised.setTerm(term);
			break;

		// The grace-period fee has one income account per participating rate (interest, aval and
		// insurance), and firstMonthOnly comes straight from the DTO.
		case GracePeriodFee:
			agreementTerm = new AgreementTermAdminFeeGPF();
			AgreementTermAdminFeeGPF gpf = (AgreementTermAdminFeeGPF)agreementTerm;

			gpf.setDebtorChart(helper.getDebtorControlChart());
			gpf.setDebtorDescr(helper.getDebtorControlDescription());

			gpf.setGpfInterestAccount(helper.getGpfInterestAccount());
			gpf.setGpfInterestChart(helper.getGpfInterestChart());
			gpf.setGpfInterestDescr(helper.getGpfInterestDescription());

			gpf.setGpfAvalAccount(helper.getGpfAvalAccount());
			gpf.setGpfAvalChart(helper.getGpfAvalChart());
			gpf.setGpfAvalDescr(helper.getGpfAvalDescription());

			gpf.setGpfInsuranceAccount(helper.getGpfInsuranceAccount());
			gpf.setGpfInsuranceChart(helper.getGpfInsuranceChart());
			gpf.setGpfInsuranceDescr(helper.getGpfInsuranceDescription());

			gpf.setPrincipal(adminFeeDTO.getPrincipal());
			gpf.setFirstMonthOnly(adminFeeDTO.getFirstMonthOnly());
			gpf.setTerm(term);

			// All three rates start at zero so any rate type missing from the participating list
			// stays 0.0 rather than unset.
			gpf.setInterestRate(0.0d);
			gpf.setAvalRate(0.0d);
			gpf.setInsuranceRate(0.0d);

			// Each entry overwrites the rate for its type, so a repeated type keeps the last value
			// and other enum values are ignored; for example [Interest 12.0, Insurance 1.5] gives
			// interest 12.0, aval 0.0, insurance 1.5.
			for (ParticipatingRateDTO participatingRateDTO : adminFeeDTO.getParticipatingInterestRatesPerYear()) {
				switch (participatingRateDTO.getRateType()) {
				case Interest:
					gpf.setInterestRate(participatingRateDTO.getRatePerYear());
					break;

				case Aval:
					gpf.setAvalRate(participatingRateDTO.getRatePerYear());
					break;

				case Insurance:
					gpf.setInsuranceRate(participatingRateDTO.getRatePerYear());
					break;
				}
			}

			break;

		// The IAF term tracks aval, insurance and collected amounts in separate accounts,
		// recognises the fee through its own unrecognised and recognised IAF accounts, and also
		// records the bank payment account.
		case InteresAnticipadoFee:
			agreementTerm = new AgreementTermAdminFeeIAF();
			AgreementTermAdminFeeIAF iaf = (AgreementTermAdminFeeIAF)agreementTerm;

			iaf.setDebtorChart(helper.getDebtorControlChart());
			iaf.setDebtorDescr(helper.getDebtorControlDescription());

			iaf.setIAFAvalAccount(helper.getIAFAvalAccount());
			iaf.setIAFAvalChart(helper.getIAFAvalChart());
			iaf.setIAFAvalDescr(helper.getIAFAvalDescription());

			iaf.setIAFInsuranceAccount(helper.getIAFInsuranceAccount());
			iaf.setIAFInsuranceChart(helper.getIAFInsuranceChart());
			iaf.setIAFInsuranceDescr(helper.getIAFInsuranceDescription());

			iaf.setIAFCollectedAccount(helper.getIAFCollectedAccount());
			iaf.setIAFCollectedChart(helper.getIAFCollectedChart());
			iaf.setIAFCollectedDescr(helper.getIAFCollectedDescription());

			iaf.setRecognisedFeeAccount(helper.getRecognisedIafAccount());
			iaf.setRecognisedFeeChart(helper.getRecognisedIafChart());
			iaf.setRecognisedFeeDescr(helper.getRecognisedIafDescription());

			iaf.setUnrecognisedFeeAccount(helper.getUnrecognisedIafAccount());
			iaf.setUnrecognisedFeeChart(helper.getUnrecognisedIafChart());
			iaf.setUnrecognisedFeeDescr(helper.getUnrecognisedIafDescription());

			iaf.setBankPaymentAccount(helper.getBankPaymentAccount());
			iaf.setBankPaymentChart(helper.getBankPaymentChart());
			iaf.setBankPaymentDescr(helper.getBankPaymentDescription());

			iaf.setPrincipal(adminFeeDTO.getPrincipal());
			// This branch takes its term from the DTO, not from the term argument, and maps null
			// to 0; a DTO term of 6 gives 6 and a missing term gives 0.
			iaf.setTerm((adminFeeDTO.getTerm() == null ? 0 : adminFeeDTO.getTerm().intValue()));
			iaf.setRateTermInMonths(12);

			// Same zero-then-override scheme as the grace-period fee, with a 12-month rate term
			// for the per-year figures.
			iaf.setInterestRate(0.0d);
			iaf.setAvalRate(0.0d);
			iaf.setInsuranceRate(0.0d);

			for (ParticipatingRateDTO participatingRateDTO : adminFeeDTO.getParticipatingInterestRatesPerYear()) {
				switch (participatingRateDTO.getRateType()) {
				case Interest:
					iaf.setInterestRate(participatingRateDTO.getRatePerYear());
					break;

				case Aval:
					iaf.setAvalRate(participatingRateDTO.getRatePerYear());
					break;

				case Insurance:
					iaf.setInsuranceRate(participatingRateDTO.getRatePerYear());
					break;
				}
			}

			break;
		// The no-recovery fee uses the cheque fee accounts, takes its amount from the DTO
		// principal, does not attract arrears and has a zero interest rate.
		case FixedTermImmediateRecognitionNoRecovery:
			agreementTerm = new AgreementTermFixedTermImmediateRecognitionNoRecovery();
			AgreementTermFixedTermImmediateRecognitionNoRecovery chequeFee = (AgreementTermFixedTermImmediateRecognitionNoRecovery)agreementTerm;

			chequeFee.setDebtorChart(helper.getDebtorControlChart());
			chequeFee.setDebtorDescr(helper.getDebtorControlDescription());

			chequeFee.setChequeFeeCollectedAccount(helper.getChequeFeeAccount()); //TODO is this correct?
			chequeFee.setChequeFeeCollectedChart(helper.getChequeFeeChart()); //TODO is this correct?
			chequeFee.setChequeFeeCollectedDescr(helper.getChequeFeeDescription()); //TODO is this correct?

			chequeFee.setRecognisedChequeFeeAccount(helper.getRecognisedChequeFeeAccount());
			chequeFee.setRecognisedChequeFeeChart(helper.getRecognisedChequeFeeChart());
			chequeFee.setRecognisedChequeFeeDescr(helper.getRecognisedChequeFeeDescription());

			chequeFee.setChequeFeeAmount(adminFeeDTO.getPrincipal());	// uses principal
			chequeFee.setAttractsArrears(false);
			chequeFee.setInterestRate(0.0d);
			chequeFee.setRateTermInMonths(12);

			break;
		default:
			not_supported = true;
		}

		if (not_supported)
		{
			// The unsupported type is logged before the exception is thrown, so the rejected enum
			// value shows up in the log even if the caller swallows the exception.
			LOGGER.error("Unsupported Admin FeeType : " + adminFeeDTO.getAdminFeeType());
			throw new AccountingSystemException("operation.not.supported", String.format("Add admin fee %s", adminFeeDTO.getAdminFeeType().toString()));
		}

		// Recognition mode, agreement, term type, created date, version and active flag are common
		// to all fee types and are set once here.
		agreementTerm.setRecognitionMode(adminFeeDTO.getRecognitionMode());

		agreementTerm.setAgreement(agreement);
		agreementTerm.setTermType(termType);

		agreementTerm.setCreatedDate(now());
		agreementTerm.setVersion(0);

		agreementTerm.setActive(true);

		return accountProcess.addAgreementTerm(agreement, agreementTerm);
	}


	public static void addServiceFee(Agreement agreement, AccountProcess accountProcess, ServiceFeeDTO serviceFeeDTO, TermTypeEnum termType,
			int term) {
	}

	/**
	 * Builds an instalment term; only the Payroll type is handled, and no account configuration is
	 * needed because only the effective day and the common fields are set.
	 */
	public static Long addInstalment(Agreement agreement, AccountProcess accountProcess, InstalmentDTO instalmentDTO, TermTypeEnum termType, int term) {
		boolean not_supported = false;

		AgreementTermInstalment agreementTerm = null;

		switch (instalmentDTO.getInstalmentType()) {
		case Payroll:
			agreementTerm = new AgreementTermInstalmentPayroll();

			break;

		default:
			not_supported = true;
		}

		if (not_supported) {
			throw new AccountingSystemException("operation.not.supported", String.format("Instalment %s", instalmentDTO.getInstalmentType().toString()));
		}

		// The effective day is copied from the DTO as-is, with no range check here.
		agreementTerm.setEffectiveDay(instalmentDTO.getEffectiveDay());
		agreementTerm.setAgreement(agreement);
		agreementTerm.setTermType(termType);
		agreementTerm.setTerm(term);
		agreementTerm.setCreatedDate(now());
		agreementTerm.setVersion(0);
		agreementTerm.setActive(true);

		return accountProcess.addAgreementTerm(agreement, agreementTerm);
	}

	/**
	 * Builds an arrears term whose subclass is chosen by interest rate type; FIXED and Linked are
	 * accepted and anything else raises FlexiFinValidationException rather than the
	 * AccountingSystemException used by the other builders.
	 */
	public static Long addArrears(Agreement agreement, AccountProcess accountProcess, ArrearsDTO arrearsDTO, TermTypeEnum termType, int term) {

		AccountConfigurationHelper helper = new AccountConfigurationHelper();

		AgreementTermArrears agreementTerm;

		// A null rate type throws NullPointerException on this equals call before the else branch
		// can report it.
		if (arrearsDTO.getIntrestRateType().equals(InterestRateType.FIXED)){
			agreementTerm = new AgreementTermArrearsFixedRate();
		} else if (arrearsDTO.getIntrestRateType().equals(InterestRateType.Linked)) {
			agreementTerm = new AgreementTermArrearsLinkedRate();
		} else {
			throw new FlexiFinValidationException("Unexpected Interest Rate Type.");
		}

		agreementTerm.setDebtorChart(helper.getDebtorControlChart());
		agreementTerm.setDebtorDescr(helper.getDebtorControlDescription());

		// Arrears interest, settlement interest, settlement write-off and arrears penalty each get
		// their own configured account triple.
		agreementTerm.setArrearsInterestAccount(helper.getArrearsInterestAccount());
		agreementTerm.setArrearsInterestChart(helper.getArrearsInterestChart());
		agreementTerm.setArrearsInterestDescr(helper.getArrearsInterestDescription());

		agreementTerm.setSettlementInterestAccount(helper.getSettlementInterestAccount());
		agreementTerm.setSettlementInterestChart(helper.getSettlementInterestChart());
		agreementTerm.setSettlementInterestDescr(helper.getSettlementInterestDescription());

		agreementTerm.setSettlementWriteOffAccount(helper.getSettlementWriteOffAccount());
		agreementTerm.setSettlementWriteOffChart(helper.getSettlementWriteOffChart());
		agreementTerm.setSettlementWriteOffDescr(helper.getSettlementWriteOffDescription());

		agreementTerm.setArrearsPenaltyAccount(helper.getArrearsPenaltyAccount());
		agreementTerm.setArrearsPenaltyChart(helper.getArrearsPenaltyChart());
		agreementTerm.setArrearsPenaltyDescr(helper.getArrearsPenaltyDescription());

		// Recency type and value are copied unchanged from the DTO.
		agreementTerm.setRecencyType(arrearsDTO.getRecencyType());
		agreementTerm.setRecencyValue(arrearsDTO.getRecencyValue());

		// The per-year arrears rate is paired with a 12-month rate term, as in the other builders.
		agreementTerm.setInterestRate(arrearsDTO.getInterestRatePerYear());
		agreementTerm.setRateTermInMonths(12);

		agreementTerm.setCalculatedOnType(arrearsDTO.getCalculatedOnType());

		agreementTerm.setAgreement(agreement);
		agreementTerm.setTermType(termType);
		agreementTerm.setTerm(term);

		agreementTerm.setCreatedDate(now());
		agreementTerm.setVersion(0);

		agreementTerm.setActive(true);

		// The penalty percentage comes from the DTO, and the next line replaces the configured
		// penalty description with the fixed label "Arrears Penalty Fee".
		agreementTerm.setPenaltyFeePercent(arrearsDTO.getPenaltyFeePercent());
		agreementTerm.setArrearsPenaltyDescr("Arrears Penalty Fee");

		return accountProcess.addAgreementTerm(agreement, agreementTerm);
	}

	/**
	 * Creates a disbursement action, persists it, then links the new action id back to any quote
	 * disbursement and quote cost it came from and stores it on the DTO.
	 */
	public static long addDisbursement(Agreement agreement, AccountProcess accountProcess, DisbursementDTO disbursementDTO) {
		boolean not_supported = false;

		AccountConfigurationHelper helper = new AccountConfigurationHelper();

		AgreementActionDisbursement agreementAction = null;

		// Each disbursement type maps to an action subclass and copies only the type-specific
		// fields; the shared ledger accounts are set after the switch.
		switch (disbursementDTO.getDisbursementType()) {
		case Cash:
			agreementAction = new AgreementActionDisbursementCash();
			break;

		case EFT:
			// EFT disbursements record both the target bank account id and the target bank id.
			agreementAction = new AgreementActionDisbursementEFT();
			((AgreementActionDisbursementEFT) agreementAction)
					.setTargetBankAccountId(disbursementDTO.getBankAccountId());
			((AgreementActionDisbursementEFT) agreementAction).setTargetBankId(disbursementDTO.getBankId());
			break;

		// Third-party disbursements record only the target bank account id.
		case ThirdParty:
			agreementAction = new AgreementActionDisbursementThirdParty();
			((AgreementActionDisbursementThirdParty) agreementAction)
					.setTargetBankAccountId(disbursementDTO.getBankAccountId());
			break;

		// Special disbursements attach the quote disbursement named by the associated id; a
		// non-null getQuoteDisbursementId further down replaces this link.
		case Special:
			agreementAction = new AgreementActionDisbursementSpecial();
			QuoteDisbursement quoteDisbursement = (QuoteDisbursement)getDAOLookup().getQuoteDisbursementDAO().findById(disbursementDTO.getAssociatedQuoteDisbursementId());
			agreementAction.setQuoteDisbursement(quoteDisbursement);
			break;

		// Third-party managed disbursements carry an expiry date and document reference and get
		// the configured cheque fee account triple.
		case ThirdPartyManaged:
			agreementAction = new AgreementActionDisbursementThirdPartyManaged();
			((AgreementActionDisbursementThirdPartyManaged) agreementAction)
					.setExpiryDate(disbursementDTO.getExpiryDate());
			((AgreementActionDisbursementThirdPartyManaged) agreementAction)
					.setDocumentReference(disbursementDTO.getDocumentReference());
			((AgreementActionDisbursementThirdPartyManaged) agreementAction)
					.setChequeFeeAccount(helper.getChequeFeeAccount());
			((AgreementActionDisbursementThirdPartyManaged) agreementAction)
					.setChequeFeeChart(helper.getChequeFeeChart());
			((AgreementActionDisbursementThirdPartyManaged) agreementAction)
					.setChequeFeeDescr(helper.getChequeFeeDescription());
			break;

		// The DTO must really be a RefinanceDisbursementDTO, otherwise this cast throws
		// ClassCastException; the source account and chart are loaded by id.
		case Refinance:
			agreementAction = new AgreementActionRefinance();
			RefinanceDisbursementDTO refinanceDisbursementDTO = (RefinanceDisbursementDTO)disbursementDTO;
			((AgreementActionRefinance) agreementAction)
					.setRefinanceQuoteId(refinanceDisbursementDTO.getRefinanceQuoteId());
			((AgreementActionRefinance) agreementAction)
					.setSourceAccount((Account)getDAOLookup().getAccountDAO().findById(refinanceDisbursementDTO.getSourceAccountId()));
			((AgreementActionRefinance) agreementAction)
					.setSourceChart((TxChart)getDAOLookup().getTxChartDAO().findById(refinanceDisbursementDTO.getSourceChartId()));
			((AgreementActionRefinance) agreementAction)
					.setSourceDescr(refinanceDisbursementDTO.getSourceDescription());
			break;

		// Cheque and cashier's cheque disbursements are recorded with the same cash action class.
		case Cheque:
			agreementAction = new AgreementActionDisbursementCash();
			break;

		case CashiersCheque:
			agreementAction = new AgreementActionDisbursementCash();
			break;

		default:
			not_supported = true;
		}

		if (not_supported) {
			// Building this log line reads agreement.getAccount().getId(), so the agreement needs
			// an account for the intended exception to be reached.
			LOGGER.error("Unrecognised disbursement type, failed to create account : " + agreement.getAccount().getId());
			throw new AccountingSystemException("operation.not.supported",
					String.format("Add disbursement fee %s", disbursementDTO.getDisbursementType().toString()));
		}

		// Every disbursement type gets the same debtor, bank, debtor advance provision,
		// disbursement suspense and unrecognised principal accounts.
		agreementAction.setDebtorChart(helper.getDebtorControlChart());
		agreementAction.setDebtorDescr(helper.getDebtorControlDescription());

		agreementAction.setBankAccount(helper.getBankDisbursementAccount());
		agreementAction.setBankChart(helper.getBankDisbursementChart());
		agreementAction.setBankDescr(helper.getBankDisbursementDescription());

		agreementAction.setDebtorAdvanceProvisionAccount(helper.getDebtorAdvanceProvisionAccount());
		agreementAction.setDebtorAdvanceProvisionChart(helper.getDebtorAdvanceProvisionChart());
		agreementAction.setDebtorAdvanceProvisionDescr(helper.getDebtorAdvanceProvisionDescription());

		agreementAction.setDisbursementSuspenseAccount(helper.getDisbursementSuspenseAccount());
		agreementAction.setDisbursementSuspenseChart(helper.getDisbursementSuspenseChart());
		agreementAction.setDisbursementSuspenseDescr(helper.getDisbursementSuspenseDescription());

		agreementAction.setUnrecognisedPrincipalAccount(helper.getUnrecognisedPrincipalAccount());
		agreementAction.setUnrecognisedPrincipalChart(helper.getUnrecognisedPrincipalChart());
		agreementAction.setUnrecognisedPrincipalDescr(helper.getUnrecognisedPrincipalDescription());

		agreementAction.setAmount(disbursementDTO.getAmount());
		// The beneficiary is only copied when present, so a null in the DTO leaves the action's
		// own value untouched.
		if (disbursementDTO.getBeneficiaryPartyRoleId() != null) {
			agreementAction.setBeneficiaryPartyRoleId(disbursementDTO.getBeneficiaryPartyRoleId());
		}
		agreementAction.setUserReference(disbursementDTO.getUserReference());

		agreementAction.setAgreement(agreement);
		agreementAction.setCreatedDate(now());
		agreementAction.setVersion(0);

		QuoteDisbursement quoteDisbursement = null;
		// This link is set before persisting so it is saved with the action; for Special
		// disbursements it overwrites the one set in the switch.
		if (disbursementDTO.getQuoteDisbursementId() != null) {
			quoteDisbursement = (QuoteDisbursement)getDAOLookup().getQuoteDisbursementDAO().findById(disbursementDTO.getQuoteDisbursementId());
			agreementAction.setQuoteDisbursement(quoteDisbursement);
		}

		// The action id only exists after this call, which is why the quote disbursement and quote
		// cost updates below have to come afterwards.
		Long agreementActionId = accountProcess.addAgreementAction(agreement, agreementAction);

		// The actioner id is written only to the quote disbursement loaded from
		// getQuoteDisbursementId, then saved through its DAO.
		if (quoteDisbursement != null) {
			quoteDisbursement.setDisbursementActionerId(agreementActionId);
			getDAOLookup().getQuoteDisbursementDAO().update(quoteDisbursement);
		}

		Long quoteCostId = disbursementDTO.getQuoteCostId(); // if a disbursement comes from a cost, need to update the flag for
															 // actioner id
		if (quoteCostId != null && quoteCostId != 0) {
			QuoteCost cost = (QuoteCost) getDAOLookup().getQuoteCostDAO().findById(quoteCostId);
			cost.setDisbursementActionerId(agreementActionId);
			getDAOLookup().getQuoteCostDAO().update(cost);
		}

		disbursementDTO.setAgreementActionId(agreementActionId); // if the disbursement was from a quote cost, we need to get the agreementActionid from here.
		return agreementActionId;
	}

	/**
	 * Builds a payment action that draws from the configured bank payment account; there is no
	 * type switch, so no unsupported-type error can occur here.
	 */
	public static Long addPayment(Agreement agreement, AccountProcess accountProcess, PaymentDTO paymentDTO) {

		AccountConfigurationHelper helper = new AccountConfigurationHelper();

		AgreementActionPayment agreementAction = new AgreementActionPayment();

		agreementAction.setDebtorChart(helper.getDebtorControlChart());
		agreementAction.setDebtorDescr(helper.getDebtorControlDescription());

		agreementAction.setSourceAccount(helper.getBankPaymentAccount());
		agreementAction.setSourceChart(helper.getBankPaymentChart());
		agreementAction.setSourceDescr(helper.getBankPaymentDescription());

		// The chart priority lists and the oldest-first flag are passed through unchanged from the
		// DTO.
		agreementAction.setHighPriorityChartList(paymentDTO.getHighPriorityChartList());
		agreementAction.setLowPriorityChartList(paymentDTO.getLowPriorityChartList());
		agreementAction.setOldestFirst(paymentDTO.getOldestFirst());

		agreementAction.setAgreement(agreement);
		agreementAction.setCreatedDate(now());
		agreementAction.setVersion(0);

		return accountProcess.addAgreementAction(agreement, agreementAction);
	}

	public static void addRefund(Agreement agreement, AccountProcess accountProcess) {
	}

	/**
	 * Records a refinance as an agreement query rather than an action, copying the penalty days,
	 * penalty cap and pending-instalment exclusion from the DTO.
	 */
	public static Long addRefinance(Agreement agreement, AccountProcess accountProcess, RefinanceDTO refinanceDTO) {

		final AgreementQueryRefinance agreementQuery = new AgreementQueryRefinance();
		agreementQuery.setPenaltyDays(refinanceDTO.getPenaltyDays());
		agreementQuery.setPenaltyCapped(refinanceDTO.getPenaltyCapped());
		agreementQuery.setExcludePendingInstalments(refinanceDTO.getExcludePendingInstalments());

		agreementQuery.setAgreement(agreement);
		agreementQuery.setCreatedDate(now());
		agreementQuery.setVersion(0);

		// The query goes through addAgreementQuery, and its return value becomes this method's
		// result.
		return accountProcess.addAgreementQuery(agreement, agreementQuery);
	}

}
