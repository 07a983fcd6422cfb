/*
 * Coordinates the accounting lifecycle of one loan agreement by handing work to calculators,
 * transactors, recorders, actioners and queryers obtained from CalculatorFactory. A helper is
 * built through generate, which snapshots the agreement and date-derived flags into an
 * AgreementInfo that every later step passes to the factory. The usual path validates that enabled
 * disbursements match the principal terms, initialises the agreement, its principal terms and its
 * disbursements, and activates them. After that it handles disbursement and payment actions, while
 * periodic runs go through triggerCalculator. Static query methods work without an existing
 * helper, taking the DAO lookup from the accounting context and building a fresh helper when
 * calculators need one.
 */
package com.evlelia.flexifin.accounting.helper;

import com.evlelia.flexifin.accounting.Calculation;
import com.evlelia.flexifin.accounting.Utils;
import com.evlelia.flexifin.accounting.action.AgreementActioner;
import com.evlelia.flexifin.accounting.action.PaymentActionerArg;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementArg;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementRefinanceArg;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementThirdPartyManagedActioner;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.bo.Allocation;
import com.evlelia.flexifin.accounting.calculator.AgreementTransactor;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.QuoteCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsDefaultCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsTransactor;
import com.evlelia.flexifin.accounting.calculator.term.instalment.InstalmentTransactor;
import com.evlelia.flexifin.accounting.calculator.term.principal.PrincipalTermTransactor;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.AgreementActionRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQueryInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementQueryRefinance;
import com.evlelia.flexifin.accounting.domain.AgreementQuerySettlement;
import com.evlelia.flexifin.accounting.domain.AgreementQuerySettlementCollectionsDiscount;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeAval;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeInsurance;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.AgreementTermInstalment;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipal;
import com.evlelia.flexifin.accounting.domain.AgreementTermPrincipalFixedTermPartialInterestPayroll;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.CalculatorTypeEnum;
import com.evlelia.flexifin.accounting.enums.InstalmentStrategy;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.query.AgreementQueryer;
import com.evlelia.flexifin.accounting.shared.dto.LoanInfoPortionDTO;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance wraps one AgreementInfo, and the private constructor means instances come only
 * from generate.
 */
public class AgreementHelper extends AccountingContextHelper{

	/**
	 * DAO lookup captured at generation; the static methods use the one from the accounting
	 * context instead.
	 */
	private DAOLookup daoLookup;
	private DozerBeanMapper mapper;
	private AgreementInfo agreementInfo;
	private AccountingService accountingService;

	private static final Logger LOGGER = LoggerFactory.getLogger(AgreementHelper.class);
	
	
	/**
	 * Per-run snapshot of the agreement and its date flags. It is an inner, non-static class, so
	 * each instance belongs to the helper that created it. The flags are computed once in generate
	 * against the run date and are not refreshed when the agreement changes later.
	 */
	public class AgreementInfo {
        
		AgreementInfo(DateTime runDate){
			this.runDate = runDate;
		}
		
		private DateTime runDate = null;
		public Agreement				agreement;
		public SchedulerHelper.SchedulerInfo	schedulerInfo;
		public boolean					isActivationMensiversary;
		public boolean					isFirstDisbursementMensiversary;
		public boolean					isAfterFirstExpectedInstalment;
		public DateTime					firstDisbursementDate;		
		
		/**
		 * Returns the scheduler run's date when schedulerInfo is attached, otherwise the date
		 * given at construction, so calculators reading dates through this see the scheduler's
		 * date whenever one is set.
		 */
		public DateTime getRunDate(){
			if(schedulerInfo != null){
				return schedulerInfo.runDate;
			}else{
				return runDate;
			}
		}
	}
	
	private AgreementHelper(DAOLookup daoLookup, DateTime runDate) {
		this.daoLookup = daoLookup;
		this.agreementInfo = new AgreementInfo(runDate);
	}
	
	// -----------------------------------------------------------------------------------------------------------------------
	// 																													Getters
	// -----------------------------------------------------------------------------------------------------------------------	
	public AgreementInfo getAgreementInfo(){
		return agreementInfo;
	}
	
	
	// -----------------------------------------------------------------------------------------------------------------------
	// 																													Methods
	// -----------------------------------------------------------------------------------------------------------------------
	public static AgreementHelper generate(DAOLookup daoLookup, Agreement agreement, DateTime runDate) {
		// Same as the full overload with no scheduler info, so getRunDate falls back to runDate.
		return generate(null, daoLookup, agreement, runDate);
	}
	
	/**
	 * Builds the helper and fills its AgreementInfo. Every flag is derived from the runDate
	 * argument, not from the scheduler's date, even when schedulerInfo is supplied.
	 */
	public static AgreementHelper generate(SchedulerHelper.SchedulerInfo schedulerInfo, DAOLookup daoLookup, Agreement agreement, DateTime runDate) {
		AgreementHelper agreementHelper = new AgreementHelper(daoLookup, runDate);
		
		agreementHelper.agreementInfo.agreement						= agreement;
		agreementHelper.agreementInfo.isActivationMensiversary		= Utils.isMensiversary(agreement.getAccount().getActivatedDate(), runDate);
		agreementHelper.agreementInfo.schedulerInfo					= schedulerInfo;
		
		// The first disbursement date is read from principal transaction links, so it reflects
		// what has been recorded rather than the disbursement actions.
		agreementHelper.agreementInfo.firstDisbursementDate			= daoLookup.getTxPrincipalLinkDAO().fetchFirstDisbursementDate(agreementHelper.agreementInfo.agreement);
		agreementHelper.agreementInfo.isFirstDisbursementMensiversary= Utils.isMensiversary(agreementHelper.agreementInfo.firstDisbursementDate,runDate);
		
		if (agreement.getFirstInstalmentDueDate() == null) {
			agreementHelper.agreementInfo.isAfterFirstExpectedInstalment = false; // Not determined yet.
		} else {
			// True on or after the first due date: with a due date of 31 May, run dates of 31 May
			// and 1 June both give true, while 30 May gives false.
			agreementHelper.agreementInfo.isAfterFirstExpectedInstalment = runDate.toLocalDate().isAfter(agreement.getFirstInstalmentDueDate())
					|| runDate.toLocalDate().isEqual(agreement.getFirstInstalmentDueDate());
		}
		
		agreementHelper.daoLookup = daoLookup;
		
		return agreementHelper;
	}
	
	
	/**
	 * Runs the agreement-level calculator first and then one calculator per term, in list order,
	 * all of the chosen kind. Only the term recorders receive hasInterestRateChanged; transactors
	 * get just the transactions flag. Any calculator type other than Recorder or Transactor falls
	 * to the default branches, and nothing runs.
	 */
	public void triggerCalculator(List<AgreementTerm> agreementTermList, boolean haveTransactionsOccurred, boolean hasInterestRateChanged, AgreementInfo agreementInfo, CalculatorTypeEnum calculatorType) {
		LOGGER.debug("Entered into "+this.getClass().getCanonicalName()+":triggerCalculator()");
		long start = 0L;
		
		switch (calculatorType) {
			case Recorder:
				CalculatorFactory.generateRecorder(agreementInfo).trigger(haveTransactionsOccurred);
				break;
			case Transactor:
				CalculatorFactory.generateTransactor(agreementInfo).trigger(haveTransactionsOccurred);
				break;

			default:
				break;
		}		
		
		for (AgreementTerm agreementTerm : agreementTermList) {
			LOGGER.debug("Agreement ID:"+agreementInfo.agreement.getId()+" Agreement Term:"+agreementTerm.getClass().getCanonicalName());
			switch (calculatorType) {
				case Recorder:
					CalculatorFactory.generateRecorder(agreementTerm, agreementInfo).trigger(haveTransactionsOccurred, hasInterestRateChanged);
					break;
				case Transactor:
					CalculatorFactory.generateTransactor(agreementTerm, agreementInfo).trigger(haveTransactionsOccurred);
					break;
	
				default:
					break;
			}
		}
	}
	
	/**
	 * Widens the agreement's recorded term so it covers this term. When the types differ, both
	 * lengths are turned into months using a 30-day month rounded up. For example, an agreement of
	 * 3 Months against a 100-day term gives ceil(100/30)=4 > 3, so the agreement becomes 4 Months
	 * and is merged. A smaller or equal converted length leaves the agreement untouched, as does a
	 * same-type term that is not longer. A null agreement type, or a same-type longer term, copies
	 * the term's type and length directly.
	 */
	public static void updateAgreementTermTypeAndLength(AgreementTerm agreementTerm) {
		Agreement agreement = agreementTerm.getAgreement();
		if( agreement.getTermType()!=null && (!agreement.getTermType().equals(agreementTerm.getTermType()) || agreement.getTerm()>=agreementTerm.getTerm())){
			//need to calculate new term length
			//e.g. changing 12000days to 6months
			if(!agreement.getTermType().equals(agreementTerm.getTermType())){
				int months = agreementTerm.getTermType() == TermTypeEnum.Days ? (int)Math.ceil((double)agreementTerm.getTerm()/30) : agreementTerm.getTerm();
				int agreementMonths = agreement.getTermType() == TermTypeEnum.Days ? (int)Math.ceil((double)agreement.getTerm()/30) : agreement.getTerm();
				if(months>agreementMonths){
					agreement.setTermType(TermTypeEnum.Months);
					agreement.setTerm(months);
					
					getDAOLookup().getAgreementDAO().merge(agreement);	
				}
				
			}
			
		}else{
			agreement.setTermType(agreementTerm.getTermType());
			agreement.setTerm(agreementTerm.getTerm());
			
			getDAOLookup().getAgreementDAO().merge(agreement);			
		}
	}
	
	/**
	 * Checks the preconditions for initialisation: at least one principal term, at least one
	 * enabled disbursement action, and equal totals. Example: disbursements of 6000 and 4000
	 * against one principal of 10000 pass, while a principal of 9000 throws
	 * accounting.invalid.disbursement with both totals. Amounts are summed as longs.
	 */
	public void validate(AgreementInfo agreementInfo) {
		
		List<AgreementTermPrincipal>			agreementTermList		= daoLookup.getAgreementTermPrincipalDAO().fetchListByAgreement(agreementInfo.agreement);
		
		if(agreementTermList == null || agreementTermList.size()==0){
			throw new AccountingBusinessException("accounting.missing.principal");
		}
		
		List<AgreementActionDisbursement>		agreementActionList		= daoLookup.getAgreementActionDisbursementDAO().fetchEnabledListByAgreement(agreementInfo.agreement);
		
		if(agreementActionList == null || agreementActionList.size()==0){
			throw new AccountingBusinessException("accounting.missing.disbursement");
		}
		
		long totalDisbursements = 0L;
		for (AgreementActionDisbursement a : agreementActionList) {
			totalDisbursements += a.getAmount();
		}
		
		long totalPrincipal = 0L;
		for (AgreementTermPrincipal p : agreementTermList) {
			totalPrincipal += p.getPrincipal();
		}
		
		if (totalDisbursements != totalPrincipal) {
			LOGGER.error("Disbursement amount != principal total : Account: "+agreementInfo.agreement.getAccount().getId());
			throw new AccountingBusinessException("accounting.invalid.disbursement", totalDisbursements, totalPrincipal);
		}	
	}
	
	/**
	 * Order matters here. The agreement transactor initialises before the principal terms, and
	 * both before the disbursement actioners, which are built only from enabled disbursement
	 * actions. Each actioner is initialised with runDate and kept, so the hold pass below can
	 * reach its Disbursement.
	 */
	public void initialise(DateTime runDate, AgreementInfo agreementInfo) {
		
		AgreementTransactor agreementTransactor = CalculatorFactory.generateTransactor(agreementInfo);
		
		agreementTransactor.initialise();
		
		// Principal Term
		List<AgreementTermPrincipal>			agreementTermList		= daoLookup.getAgreementTermPrincipalDAO().fetchListByAgreement(agreementInfo.agreement);
		PrincipalTermTransactor principalTermTransactor = null;
		for (AgreementTermPrincipal p: agreementTermList ) {
			// The cast relies on the factory returning a PrincipalTermTransactor for a principal
			// term; any other type would throw ClassCastException.
			principalTermTransactor = (PrincipalTermTransactor)CalculatorFactory.generateTransactor(p, agreementInfo);
			principalTermTransactor.initialise();
		}
				
		// Disbursements.
		List<AgreementActionDisbursement>		agreementActionList		= daoLookup.getAgreementActionDisbursementDAO().fetchEnabledListByAgreement(agreementInfo.agreement);
		boolean hasThirdPartyManaged = false;
		List<DisbursementActioner> disbursementActionerList = new ArrayList<DisbursementActioner>();
		 
		for (AgreementActionDisbursement d: agreementActionList ) {
			DisbursementActioner disbursementActioner  = (DisbursementActioner) CalculatorFactory.generateActioner(d, agreementInfo);
			disbursementActioner.initialise(runDate);
			disbursementActionerList.add(disbursementActioner);
			
			// A third-party-managed disbursement also creates a settlement quote confirmation, and
			// any single one of them switches on the hold pass.
			if(d.isCompatible(AgreementActionDisbursementThirdPartyManaged.class)) {
				((DisbursementThirdPartyManagedActioner)disbursementActioner).createSettlementQuoteConfirmation();
				hasThirdPartyManaged = true;
			} 
		}
		
		/*
		 Hold any disbursements that are EFT if there are 'ThirdPartyManaged' loans on the account. Cheques are
		 left alone.
		 */
		if(hasThirdPartyManaged) {
			for(DisbursementActioner disbursementActioner : disbursementActionerList) {
				Disbursement disbursement = disbursementActioner.getDisbursement();
				if (disbursement.getDisbursementType() == DisbursementTypeEnum.EFT) {
					// The status is set on the loaded Disbursement and then merged, so the hold is
					// persisted separately for each EFT disbursement.
					disbursement.setDisbursementStatus(DisbursementStatusEnum.Hold);
					daoLookup.getDisbursementDAO().merge(disbursementActioner.getDisbursement());
				}
			}
		}
	}
	
	/**
	 * Activation runs here only for the Immediate strategy, or when the agreement has at least one
	 * enabled refinance. PrincipalOnFirstDisbursement agreements reach doActivate through
	 * actionDisburse instead.
	 */
	public void activate(DateTime runDate, AgreementInfo agreementInfo, CalculatorTypeEnum calculatorType) {
		// Agreements with refinances are activated regardless of the activation strategy
		Long numberOfRefinance = daoLookup.getAgreementActionRefinanceDAO().fetchEnabledCountByAgreement(agreementInfo.agreement); 
		// A null count from the DAO is treated as no refinances.
		numberOfRefinance = numberOfRefinance == null? 0L : numberOfRefinance;
		if ((agreementInfo.agreement.getActivationStrategy() == ActivationStrategyEnum.Immediate) || numberOfRefinance > 0) {
	       doActivate(runDate, agreementInfo, calculatorType);
		}
	}


	/**
	 * Activates the agreement-level calculator, then every term of the agreement, then the
	 * disbursement actions, but only for transactors. A Recorder run therefore touches no actions,
	 * which is why actionDisburse runs Recorder and Transactor back to back.
	 */
	private void doActivate(DateTime runDate, AgreementInfo agreementInfo, CalculatorTypeEnum calculatorTypeEnum) {
		switch (calculatorTypeEnum) {
			case Recorder:
				CalculatorFactory.generateRecorder(agreementInfo).activate();
				LOGGER.debug("Recorder Activated for agreement");
				break;
			case Transactor:
				CalculatorFactory.generateTransactor(agreementInfo).activate();
				LOGGER.debug("Transactor Activated for agreement");
				break;

			default:
				break;
		}
		
		LOGGER.debug("Starting activation of terms");
		List<AgreementTerm> agreementTermList = daoLookup.getAgreementTermDAO().fetchListByAgreement(agreementInfo.agreement);
		for (AgreementTerm agreementTerm : agreementTermList) {
			switch (calculatorTypeEnum) {
			case Recorder:
				CalculatorFactory.generateRecorder(agreementTerm, agreementInfo).activate();
				break;
			case Transactor:
				CalculatorFactory.generateTransactor(agreementTerm, agreementInfo).activate();
				break;

			default:
				break;
			}
		}
		
		if (calculatorTypeEnum == CalculatorTypeEnum.Transactor) {
			List<AgreementActionDisbursement> agreementActionList = daoLookup.getAgreementActionDisbursementDAO().fetchEnabledListByAgreement(agreementInfo.agreement);
			LOGGER.debug("Starting activation of agreement actions");
			AgreementActioner actioner = null;
			// Refinance disbursements are activated and then executed at once, with an argument
			// carrying the action id and its refinance quote id. Other disbursements are activated
			// here except under PrincipalIndividually, where actionDisburse activates each one as
			// it is paid out.
			for (AgreementActionDisbursement d : agreementActionList) {
				if(d instanceof AgreementActionRefinance) {
					actioner = CalculatorFactory.generateActioner(d, agreementInfo);
					actioner.activate(runDate);
					DisbursementRefinanceArg arg = new DisbursementRefinanceArg(d.getId(),null,((AgreementActionRefinance)d).getRefinanceQuoteId());
					actioner.execute(runDate, arg);
				} else if (agreementInfo.agreement.getActivationStrategy() != ActivationStrategyEnum.PrincipalIndividually) {
					actioner = CalculatorFactory.generateActioner(d, agreementInfo);
					actioner.activate(runDate);
				}
			}
		}
		
	}
	
	/**
	 * Loads the agreement's refinance query and returns the total its queryer computes; an
	 * agreement without one throws accounting.missing.refinance.
	 */
	public long queryRefinance(AgreementInfo agreementInfo) {	
	    AgreementQueryRefinance agreementQueryRefinance = daoLookup.getAgreementQueryRefinanceDAO().fetchByAgreement(agreementInfo.agreement);
	    if (agreementQueryRefinance == null) {
	    	throw new AccountingBusinessException("accounting.missing.refinance");
	    }
	    
		long refinanceTotal = CalculatorFactory.generateQueryer(agreementQueryRefinance, agreementInfo).execute();
		
		return refinanceTotal;
	}
	
	/**
	 * Builds an unsaved settlement query dated at runDate, with 14 expiry days, 14 penalty days,
	 * uncapped penalties and pending instalments excluded, and returns the queryer's result.
	 */
	public long querySettlement(AgreementInfo agreementInfo, DateTime runDate) {
		AgreementQuerySettlement agreementQuery = new AgreementQuerySettlement();
		agreementQuery.setExcludePendingInstalments(true);
		agreementQuery.setAgreement(agreementInfo.agreement);
		agreementQuery.setPenaltyCapped(false);
		agreementQuery.setCreatedDate(runDate);
		agreementQuery.setExpiryDays(14);
		agreementQuery.setPenaltyDays(14);
	
		return CalculatorFactory.generateQueryer(agreementQuery, agreementInfo).execute();
	}
	
	/**
	 * Builds the same settlement query as querySettlement, but of the collections-discount kind,
	 * carrying one discount amount and the date it applies to.
	 */
	public long querySettlementWithDiscount(AgreementInfo agreementInfo, DateTime runDate, LocalDate disDate1, Long discount1) {
		AgreementQuerySettlementCollectionsDiscount agreementQuery = new AgreementQuerySettlementCollectionsDiscount();
		agreementQuery.setExcludePendingInstalments(true);
		agreementQuery.setAgreement(agreementInfo.agreement);
		agreementQuery.setPenaltyCapped(false);
		agreementQuery.setCreatedDate(runDate);
		agreementQuery.setDiscount1(discount1);
		agreementQuery.setDate1(disDate1);
		agreementQuery.setExpiryDays(14);
		agreementQuery.setPenaltyDays(14);
	
		return CalculatorFactory.generateQueryer(agreementQuery, agreementInfo).execute();
	}
	
	
	/**
	 * Runs a fresh instalment query through a queryer bound to this helper's own agreementInfo.
	 */
	public long queryInstalment (Agreement agreement, DateTime runDate) {
		long totalInstalment = 0L; 
		
		AgreementQueryInstalment queryInstalment= new AgreementQueryInstalment();
		AgreementQueryer queryer = CalculatorFactory.generateQueryer(queryInstalment, agreementInfo);
		
		totalInstalment = queryer.execute();
		
		return totalInstalment;
	}
	
	/**
	 * Sums the amounts of the enabled disbursement actions and returns 0 when there are none;
	 * unlike validate, it does not compare the sum with the principal.
	 */
	public static long queryTotalLoanAmount(Agreement agreement) {
		DAOLookup daoLookup = AccountingContextHelper.getDAOLookup();	
		List<AgreementActionDisbursement> agreementActionDisbursementList= daoLookup.getAgreementActionDisbursementDAO().fetchEnabledListByAgreement(agreement);

		long totalLoan = 0L;
		for(AgreementActionDisbursement a: agreementActionDisbursementList) {
			totalLoan += a.getAmount();
		}
		return totalLoan;
	}
	
	/**
	 * Builds a helper for runDate and returns the allocations a BalanceAllocator advises for the
	 * given credit amount.
	 */
	public static List<Allocation> queryPaymentAllocation(Agreement agreement, long credit, DateTime runDate) {
		DAOLookup daoLookup = AccountingContextHelper.getDAOLookup();
		AgreementHelper agreementHelper = generate(daoLookup, agreement, runDate);
		
		BalanceAllocator allocator = new BalanceAllocator(daoLookup, agreementHelper.getAgreementInfo());
		return allocator.advisePaymentAllocation(credit);
	}
	
	/**
	 * Returns 0 without touching the DAOs unless the account is flagged in arrears. Otherwise it
	 * sums getArrearsTotal over every arrears term, each computed through a helper generated for
	 * runDate.
	 */
	public static long queryArrears(Agreement agreement, DateTime runDate) {
				
		long totalArrears = 0L;
		
		if(agreement.getAccount().isInArrears()) {
			DAOLookup daoLookup = AccountingContextHelper.getDAOLookup();
			
			List<AgreementTermArrears> agreementTermArrearsList= daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreement);
			AgreementHelper agreementHelper = generate(daoLookup, agreement, runDate);
							
			for(AgreementTermArrears a: agreementTermArrearsList) {
				totalArrears += ((ArrearsDefaultCalculator)CalculatorFactory.generateCalculator(a, agreementHelper.getAgreementInfo())).getArrearsTotal();
			}
		}
		return totalArrears;
		
	}	
	
	/**
	 * Only TWO_MONTH_BREAK is supported, and any other strategy throws AccountingSystemException.
	 * Submission dates are matched on month of year only, and a later match overwrites an earlier
	 * one. Example: disbursed on 10 March with a 20 March submission date gives 31 May; disbursed
	 * on 25 March, or on 20 March itself, gives 30 June.
	 */
	private LocalDate determineFirstInstalmentDueDate(Agreement agreement, LocalDate disbursementDate, DeductionArrangementDTO deductionArrangement) {
		LocalDate instalmentDate = null;
		
		if(agreement.getInstalmentStrategy().equals(InstalmentStrategy.TWO_MONTH_BREAK)) {
			
			List<SubmissionDateDTO> submissionDates = deductionArrangement.getDeductionConfiguration().getSubmissionDates();
			
			//If a submission date for this month was passed, then we need to take 3 months,
			//else use the submission date for this month to determine first instalment date
			for(SubmissionDateDTO submissionDate : submissionDates) {
				if (submissionDate.getDueDate().getMonthOfYear() == disbursementDate.getMonthOfYear()) {
					if (disbursementDate.isBefore(submissionDate.getDueDate())) {
						instalmentDate = disbursementDate.plusMonths(2).dayOfMonth().withMaximumValue();
					} else {
						instalmentDate = disbursementDate.plusMonths(3).dayOfMonth().withMaximumValue();
					}
				}
			}
			
			// Example: disbursed on 10 April with no April submission date gives 31 May.
			if(instalmentDate == null) {
				//no submission date in the disbursement month, use the end of the following month
				instalmentDate = disbursementDate.plusMonths(1).dayOfMonth().withMaximumValue();
			}
		} else {
			throw new AccountingSystemException("operation.not.supported", "AgreementHelper.determineFirstInstalmentDate() - Invalid InstalmentStrategy");
		}
		
		return instalmentDate;
	}
	
	/**
	 * Carries out one disbursement in this order. It activates the agreement when the strategy
	 * waits for the first disbursement, then settles the first instalment due date, then executes
	 * the disbursement's actioner. It then re-executes claimed sibling disbursements from the same
	 * quote disbursement. For refinances it finally rebuilds the old agreement's instalments and
	 * re-runs its balance allocation.
	 */
	public void actionDisburse(DateTime runDate, AgreementInfo agreementInfo, DisbursementArg disbursementArg){
		

		// Accounts that are already Active or Inactive skip this block. Recorder activation runs
		// before Transactor activation, because doActivate handles actions only for transactors.
		if(agreementInfo.agreement.getActivationStrategy() == ActivationStrategyEnum.PrincipalOnFirstDisbursement && 
			agreementInfo.agreement.getAccount().getStatus() != AccountStatusEnum.Active &&
			agreementInfo.agreement.getAccount().getStatus() != AccountStatusEnum.Inactive) {
			
			LOGGER.debug("Activating Recorder for account (Disbursement) : "+agreementInfo.agreement.getAccount().getId());
			doActivate(runDate, agreementInfo, CalculatorTypeEnum.Recorder);
			LOGGER.debug("Activating Transactor for account (Disbursement) : "+agreementInfo.agreement.getAccount().getId());
			doActivate(runDate, agreementInfo, CalculatorTypeEnum.Transactor);
		} 
		
		// Check if this is the first disbursement, which will determine the first expected instalment date.
		
		//First, try the first instalment due date from the employer's schedule.
		if(agreementInfo.agreement.getFirstInstalmentDueDate() == null) {
			
			// Each call creates a new client with a random identifier string.
			EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
			
		    // The employer schedule is looked up by run date and employer id, and a date found
		    // there is stored on the agreement and persisted.
		    LocalDate firstInstalmentDueDateFromSchedule = employerServiceClient.fetchFEIDByActivationDate(runDate.toLocalDate(),agreementInfo.agreement.getAccount().getEmployerId());
		    if(firstInstalmentDueDateFromSchedule != null){
		    	agreementInfo.agreement.setFirstInstalmentDueDate(firstInstalmentDueDateFromSchedule);
		    	daoLookup.getAgreementDAO().update(agreementInfo.agreement);
		    }else{
	    		LOGGER.debug("Attempting to determine first disbursement date");
	    		DeductionArrangementDTO deductionArrangement=disbursementArg.getDeductionArrangement();
	    		
	    		LOGGER.debug("Deduction Arrangement : " + deductionArrangement);
				// The fallback computes the date from the argument's deduction arrangement,
				// treating the run date as the disbursement date, and throws for any strategy
				// other than TWO_MONTH_BREAK.
				LocalDate firstInstalmentDueDate = determineFirstInstalmentDueDate(agreementInfo.agreement, runDate.toLocalDate(), deductionArrangement);
				agreementInfo.agreement.setFirstInstalmentDueDate(firstInstalmentDueDate);
				daoLookup.getAgreementDAO().update(agreementInfo.agreement);
			}
		}
		
		// The action is loaded by the id in the argument, while the actioner below is built from
		// the Disbursement's own agreement action.
		AgreementActionDisbursement actionDisbursement = (AgreementActionDisbursement) daoLookup.getAgreementActionDisbursementDAO().findById(disbursementArg.disbursementActionId);
		
		LOGGER.debug("Attempting to disburse actionDisbursement:"+actionDisbursement);
		LOGGER.debug("Attempting to disburse actionDisbursementId:"+actionDisbursement.getId());
		
		Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(actionDisbursement.getDisbursementId());
		if (disbursement == null) {
			// Thrown with the entity name and the missing disbursement id.
			throw new AccountingBusinessException("error.db.notFound", "Disbursement", actionDisbursement.getDisbursementId()); 
		}

		AgreementActioner agreementActioner = CalculatorFactory.generateActioner(disbursement.getAgreementAction(), agreementInfo);
		
		// Activate 
		if(agreementInfo.agreement.getActivationStrategy() == ActivationStrategyEnum.PrincipalIndividually) {
			agreementActioner.activate(runDate);
		}
		
		agreementActioner.execute(runDate, disbursementArg);

		
		// Find associated disbursements (those from the same QuoteDisbursement) and check if they have been created.  If it has,
		// call the execute again to make any changes necessary.
		List<AgreementActionDisbursement> associatedDisbursements = daoLookup.getAgreementActionDisbursementDAO().findByQuoteDisbursementExcluding(actionDisbursement.getQuoteDisbursement(), actionDisbursement);
		// Only siblings whose Disbursement exists and is Claimed are re-executed, and they get a
		// null argument.
		for(AgreementActionDisbursement associatedDisbursementAction : associatedDisbursements) {
			Disbursement linkedDisbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(associatedDisbursementAction.getDisbursementId());
			if (linkedDisbursement != null && linkedDisbursement.getDisbursementStatus().equals(DisbursementStatusEnum.Claimed)) {
				AgreementActioner actioner = CalculatorFactory.generateActioner(associatedDisbursementAction, agreementInfo);
				actioner.execute(runDate, null);
			}
		}
		
		
		// Both the action and the argument must be of the refinance kind, and the quote id comes
		// from the argument.
		if (disbursement.getAgreementAction() instanceof AgreementActionRefinance && disbursementArg instanceof DisbursementRefinanceArg) {
			long refinanceQuoteId = ((DisbursementRefinanceArg)disbursementArg).getRefinanceQuoteId();
			Refinance refinance = (Refinance) daoLookup.getRefinanceDAO().findById(refinanceQuoteId);
			if (refinance == null || refinance.getAgreementQuery() == null) {
				throw new AccountingBusinessException("accounting.invalid.refinance.quote",refinanceQuoteId);
			}
			
			//get existing agreement and update settlements from refinance quote
			Agreement agreementOld = refinance.getAgreementQuery().getAgreement();
			List<AgreementTermInstalment>instalmentList = daoLookup.getAgreementTermInstalmentDAO().fetchListByAgreement(agreementOld);

			// Example trace: a quote amount of 10000, an instalment line of 1500, and an aval line
			// of 200 with 500 unrecognised give 10000 - 1500 + 300 = 8800. Lines with a zero
			// amount are skipped even when they have an unrecognised part. Lines of other term
			// types leave the amount unchanged.
			long refinanceAmount = refinance.getAmount();
			for(RefinanceLine line:refinance.getLines()){
				if (line.getAmount() == 0L) {
					continue;
				}
				
				if(line.getAgreementTerm() instanceof AgreementTermInstalment){
					refinanceAmount-=line.getAmount();
				} else if(line.getAgreementTerm() instanceof AgreementTermPrincipalFixedTermPartialInterestPayroll && line.getPortionType() == PortionTypeEnum.Interest){
					// Include the unrecognised part of the interest portion in the refinance instalment amount.
					refinanceAmount += line.getUnrecognised() - line.getAmount();
				} else if(line.getAgreementTerm() instanceof AgreementTermAdminFeeAval){
					refinanceAmount += line.getUnrecognised() - line.getAmount();
				} else if(line.getAgreementTerm() instanceof AgreementTermAdminFeeInsurance){
					refinanceAmount += line.getUnrecognised() - line.getAmount();
				}
			}
			// Every instalment term of the old agreement receives the same adjusted amount, and
			// the transactors are built with the current agreementInfo.
			for(AgreementTermInstalment instalment:instalmentList){
				((InstalmentTransactor)CalculatorFactory.generateTransactor(instalment, agreementInfo)).createRefinanceInstalment(refinanceAmount);
			}
			
			// A separate helper for the old agreement, dated at this run, lets the allocator
			// re-run over the old agreement's balances.
			AgreementHelper agreementHelperOld = AgreementHelper.generate(daoLookup, agreementOld, agreementInfo.getRunDate());
			BalanceAllocator allocator = new BalanceAllocator(daoLookup, agreementHelperOld.agreementInfo);
			allocator.run(agreementInfo.getRunDate(), null, true);
			
		}
	}
	
	

	/**
	 * Arrears transactors bracket the payment. prePay runs for every arrears term, then every
	 * payment action executes with postDate, then postPay runs on the same transactor instances in
	 * the same order. The pre and post steps use the argument's payment date, which can differ
	 * from postDate.
	 */
	public void actionPay(DateTime postDate, AgreementInfo agreementInfo, PaymentActionerArg arg) {
		List<AgreementTermArrears> arrearsTerms = daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreementInfo.agreement);
		List<ArrearsTransactor> transactors = new ArrayList<ArrearsTransactor>();
		DateTime paymentDate = ((PaymentActionerArg)arg).getPaymentDate();
		for(AgreementTermArrears arrearsTerm: arrearsTerms){			
			ArrearsTransactor transactor = (ArrearsTransactor)CalculatorFactory.generateTransactor(arrearsTerm, agreementInfo);
			transactors.add(transactor);
			transactor.prePay(paymentDate);
		}
		// Execute the payment actions
		List<AgreementActionPayment>agreementActionList = daoLookup.getAgreementActionPaymentDAO().fetchListByAgreement(agreementInfo.agreement);
		for (AgreementActionPayment a:agreementActionList){
			CalculatorFactory.generateActioner(a, agreementInfo).execute(postDate, arg);
		}
		for(ArrearsTransactor transactor : transactors) {
			transactor.postPay(paymentDate);
		}
	
	}

	/**
	 * Counts the instalment cycle as the whole months from the first due date to the run date,
	 * plus one, floored at 0; it is also 0 while the due date is unset. Example: a first due date
	 * of 25 January and a run date of 10 March give one whole month, so cycle 2. The due date
	 * itself gives 1, and a run date two months earlier gives -1, which is returned as 0.
	 */
	public static int getInstalmentCycle(AgreementTerm agreementTerm, AgreementInfo agreementInfo) {
		if(agreementTerm.getAgreement().getFirstInstalmentDueDate() == null) {
			return 0;
		}
		int monthDiff = Months.monthsBetween(agreementTerm.getAgreement().getFirstInstalmentDueDate(), agreementInfo.getRunDate().toLocalDate()).getMonths()+1;
		return Math.max(0,monthDiff);
	}
	
	/**
	 * Adds three parts: the instalment balance available as of today, the recorded arrears totals
	 * for each arrears term, and the projected arrears interest up to runDate, rounded per term.
	 * currentDate is the system date, not runDate.
	 */
	public static long queryArrearAmount(Agreement agreement, LocalDate runDate){
		long totalArrearsInterest = 0;
		
		DAOLookup daoLookup = AccountingContextHelper.getDAOLookup();
		LocalDate currentDate = new LocalDate();

		Long missedInstalmentAmount = daoLookup.getTxInstalmentDAO().fetchAvailableBalanceByAgreementAndEffectiveDate(agreement, currentDate);
		long unpaidArrearsInterest = 0;
		List<AgreementTermArrears> agreementTermArrearsList = daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreement);
		AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate.toDateTimeAtStartOfDay());

		// The day-count factor is one 30/360 month for each calendar month from the current month
		// to runDate's month, inclusive. For example, today in May and runDate in July give 3
		// months. A runDate month earlier than today's gives zero or negative months.
		BigDecimal dcf = Calculation.dcf_30_360(Calculation.DCFConstants.OneMonth).multiply(new BigDecimal(((runDate.getYear()-currentDate.getYear())*12+runDate.getMonthOfYear()-currentDate.getMonthOfYear()+1)));
		
		
		// In the current month, the factor is 30/360 over runDate's whole month, from the first to
		// the last day, times 1 because both months match.
		if(currentDate.getYear() == runDate.getYear() && currentDate.getMonthOfYear() == runDate.getMonthOfYear()) {
			LocalDate startDate = runDate.withDayOfMonth(1);
			LocalDate endDate = startDate.plusMonths(1).minusDays(1);

			dcf = Calculation.dcf_30_360(startDate,endDate).multiply(new BigDecimal((runDate.getMonthOfYear()-currentDate.getMonthOfYear()+1)));
		}
		
		LOGGER.debug(" runDate : " + runDate + " , dcf : " + dcf);

		for(AgreementTermArrears agreementTermArrears : agreementTermArrearsList) {
			unpaidArrearsInterest += daoLookup.getTxAccountDAO().sumTotalForTerm(agreementTermArrears);
			ArrearsDefaultCalculator arrearsDefaultCalculator = (ArrearsDefaultCalculator) CalculatorFactory.generateCalculator(agreementTermArrears, agreementHelper.getAgreementInfo());
			
			Double arrearsInterest = arrearsDefaultCalculator.calculateArrearsInterest(dcf, runDate);
			// Each term's interest is rounded to the nearest whole unit before it is added to the
			// sum.
			totalArrearsInterest += Math.round(arrearsInterest);
		}
		return missedInstalmentAmount + unpaidArrearsInterest + totalArrearsInterest;
	}
	
	/**
	 * Collects loan info from each term that has a quote calculator, skipping terms without one
	 * and calculators that return null. The order follows the iteration of the agreement's term
	 * set, and an agreement with no terms yields an empty list.
	 */
	public static List<LoanInfoPortionDTO> getLoanInfo(Agreement agreement) {
		
		List<LoanInfoPortionDTO> loanInfoPortionDTOList = new ArrayList<LoanInfoPortionDTO>();
		
		//retrieving loan info for all the portions (terms)
		List<LoanInfoPortionDTO> loanInfoPortionDTOList2 = null;
		Set<AgreementTerm> terms = agreement.getAgreementTerms();
		List<QuoteCalculator> termCalculators = new ArrayList<QuoteCalculator>();
		
		for(AgreementTerm term : terms) {
			QuoteCalculator calculator = CalculatorFactory.generateQuoteCalculator(term);
			if(calculator != null) {
				termCalculators.add(calculator);
			}
		}
		
		for(QuoteCalculator calculator : termCalculators) {
			loanInfoPortionDTOList2 = calculator.getLoanInfo();
			if(loanInfoPortionDTOList2 != null) {
				loanInfoPortionDTOList.addAll(loanInfoPortionDTOList2);
			}
		}
		
		return loanInfoPortionDTOList;
	}

}
