package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.QuoteCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsDefaultCalculator;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AccountingPeriodDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.EmployerPeriodDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AccountingJob;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.enums.JobType;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.factory.AccountQuoteFactory;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.QuoteHelper;
import com.evlelia.flexifin.accounting.shared.dto.AccountingPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementTermDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.EmployerPeriodStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.product.shared.ChequeFeeType;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.util.MapUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService {

	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	private final static Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	private DAOLookup daoLookup;

	@Autowired
	@Qualifier("accountDAO")
	private AccountDAO accountDAO;

	@Autowired
	@Qualifier("accountingPeriodDAO")
	private AccountingPeriodDAO accountingPeriodDAO;
	
	@Autowired
	@Qualifier("agreementDAO")
	private AgreementDAO agreementDAO;
	
	@Autowired
	@Qualifier("employerPeriodDAO")
	private EmployerPeriodDAO employerPeriodDAO;
	
	
	public EmployerPeriodDTO openNewPeriod(Long employerId,
			DateTime runDate) {
		if(runDate== null){
			runDate = new DateTime();
		}
		AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(runDate.toLocalDate());
		// No active accounting period covers the run date
		if(accountingPeriod == null){
			throw new AccountingSystemException("system.db.entityNotFound", AccountingPeriod.class.getSimpleName(), accountingPeriod);
		}
		EmployerPeriod employerPeriod = new EmployerPeriod();
		employerPeriod.setAccountingPeriod(accountingPeriod);
		employerPeriod.setEmployerPeriodStatusEnum( EmployerPeriodStatusEnum.Open);
		employerPeriod.setPartyRoleId(employerId);
		employerPeriod.setOpeningDate(runDate);
		employerPeriod = (EmployerPeriod) employerPeriodDAO.saveOrUpdate(employerPeriod);
		EmployerPeriodDTO employerPeriodDTO = mapper.map(employerPeriod, EmployerPeriodDTO.class);
		
		AccountingPeriodDTO accountingPeriodDTO = mapper.map(accountingPeriod, AccountingPeriodDTO.class);
		accountingPeriodDTO.setDateFrom(accountingPeriod.getDateFrom());
		accountingPeriodDTO.setDateTo(accountingPeriod.getDateTo());
		employerPeriodDTO.setAccountingPeriod(accountingPeriodDTO);
		return employerPeriodDTO;
	}
	
	
	public EmployerPeriodDTO markEmployerPeriodClosed(Long employerPeriodID, DateTime closingDate) {
		 
			boolean createArrearsJob = true; 
			EmployerPeriodDTO employerPeriodDTO = markEmployerPeriodClosedForDatamigration(employerPeriodID, closingDate, createArrearsJob);
			return employerPeriodDTO;
	}
	

	public EmployerPeriodDTO markEmployerPeriodClosedForDatamigration(Long employerPeriodID,
			DateTime closingDate, boolean createArrearsJob) {
	 
		EmployerPeriod employerPeriod = ( EmployerPeriod ) employerPeriodDAO.findById(employerPeriodID);
		if(!employerPeriod.getEmployerPeriodStatusEnum().equals(EmployerPeriodStatusEnum.Open)){
			throw new FlexiFinValidationException("validation.accounting.periods.already.closed", employerPeriod.getId());
		} else {
			// Close the open period
			employerPeriod.setEmployerPeriodStatusEnum(EmployerPeriodStatusEnum.Closed);
			employerPeriod.setLatestStatusDate(new DateTime());
			employerPeriod.setClosingDate(closingDate);
			employerPeriod = (EmployerPeriod)this.employerPeriodDAO.saveOrUpdate(employerPeriod);
		}	
		// Open a new employer period from the next accounting period
		AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchNext(employerPeriod.getAccountingPeriod().getDateFrom());
		if(accountingPeriod == null){
			throw new FlexiFinValidationException("validation.accounting.periods.none.left", employerPeriod.getId());
		}
		EmployerPeriod employerPeriodSave = new EmployerPeriod();
		employerPeriodSave.setAccountingPeriod(accountingPeriod);
		employerPeriodSave.setEmployerPeriodStatusEnum( EmployerPeriodStatusEnum.Open);
		employerPeriodSave.setPartyRoleId(employerPeriod.getPartyRoleId());
		employerPeriodSave.setOpeningDate(closingDate);
		employerPeriodSave = (EmployerPeriod) this.employerPeriodDAO.saveOrUpdate(employerPeriodSave);
		EmployerPeriodDTO employerPeriodDTO = mapper.map(employerPeriodSave, EmployerPeriodDTO.class);
		
		if(createArrearsJob){
			triggerArrearsForEmployer(employerPeriod);
		}
 
		return employerPeriodDTO;
 
	}
	
	private void triggerArrearsForEmployer(EmployerPeriod employerPeriod) {
 		
		Long employerID = employerPeriod.getId();
 		LOGGER.info("Employer Period marked as closed, creating arrears Job for Employer: "+employerID);
		
		AccountingJob arrearsJob = new AccountingJob();
		arrearsJob.setJobDetail(String.valueOf(employerID));
		arrearsJob.setJobType(JobType.ARREARS);
		
		this.daoLookup.getAccountingJobDAO().save(arrearsJob);
		
		LOGGER.debug("Arrears JOB ID : "+arrearsJob.getId()+" created for employer"+employerID);
	}


	public Boolean IsTransactionInOpenPeriod(Long employerID, LocalDate date) {
		return new Boolean(employerPeriodDAO.isDateOpenForEmployer(date, employerID));
	}
	
	public List<EmployerPeriodDTO> fetchEmployerPeriods(Long employerID, Long limit){
		List<EmployerPeriodDTO> employerPeriodDTOs = new ArrayList<EmployerPeriodDTO>();
		List <EmployerPeriod> employerPeriods = employerPeriodDAO.fetchEmployerPeriods(employerID, limit);
		employerPeriodDTOs = MapUtils.mapList(employerPeriods, EmployerPeriodDTO.class, mapper);
		for(EmployerPeriodDTO employerPeriodDTO : employerPeriodDTOs){
			AccountingPeriod accountingPeriod = (AccountingPeriod) accountingPeriodDAO.findById(employerPeriodDTO.getAccountingPeriod().getId());
			AccountingPeriodDTO accountingPeriodDTO = mapper.map(accountingPeriod, AccountingPeriodDTO.class);
			accountingPeriodDTO.setDateFrom(accountingPeriod.getDateFrom());
			accountingPeriodDTO.setDateTo(accountingPeriod.getDateTo());
			employerPeriodDTO.setAccountingPeriod(accountingPeriodDTO);
		}
		return employerPeriodDTOs;
	}


	public AccountQuoteDTO quote(LoanProductDTO product, AccountApplicationDTO accountApplicationDTO) {
		AccountQuote accountQuote = AccountQuoteFactory.newInstance(accountApplicationDTO,product);
 	    double instalment = determineInstalment(accountQuote);
 	    
 	    // Round the instalment up to the nearest whole number (ceiling)
 	    accountQuote.setInstalment(new Double(Math.ceil(instalment)).longValue());
 	    daoLookup.getAccountQuoteDAO().save(accountQuote);
 	    return mapper.map(accountQuote, AccountQuoteDTO.class);
	}
	
	public Long maxLoanAmount(LoanProductDTO product, AccountApplicationDTO accountApplicationDTO, Long affordability ) {
		Long oldLoanAmount = accountApplicationDTO.getLoanAmount();
		Double instalmentAmount = 0.0;
			
		 //Apply Binary Search algorithm to find the maximum Loan Amount
		Long maximumLoanAmount = 0L;
		Long difference = Long.MAX_VALUE;
		int count = 0;
		String lastIteration = "";
		//set target to be the mid-point between the old Loan Amount and the one defined in the Quote request
		difference = Math.abs(oldLoanAmount -(accountApplicationDTO.getLoanAmount()/2));
		int iterationCount = Integer.parseInt(this.daoLookup.getConfigurationDAO().fetchByName("max.loan.binary.search.iterations").getValue());
		while(count <iterationCount && difference != 0){
			AccountQuote accountQuote = AccountQuoteFactory.newInstance(accountApplicationDTO,product);
 			instalmentAmount = determineInstalment(accountQuote);
	 		if(instalmentAmount > affordability){
	 			// We need to reduce the loan amount so that the new instalment amount is lower. 
 				//Further reduce the difference by two if the last iteration was in the opposite direction
	 			if(lastIteration.equalsIgnoreCase("instalmentAmountLessThanAffordability")){
	 				difference = Math.abs(difference/2);
	 			}
	 			
	 			lastIteration = "instalmentAmountGreaterThanAffordability"; 
	 		
	 			long newLoanAmount = accountApplicationDTO.getLoanAmount()-difference;
	 			accountApplicationDTO.setLoanAmount(newLoanAmount);
	 			accountApplicationDTO.setDisbursementAmount(newLoanAmount);
				}
	 		else {
	 			// Loan amount is affordable: record it as the current maximum and try a higher amount.
	 			// Further reduce the difference by two if the last iteration was in the opposite direction
	 			if(lastIteration.equalsIgnoreCase("instalmentAmountGreaterThanAffordability")){
	 				difference = Math.abs(difference/2);
	 			}
	 			
	 			lastIteration = "instalmentAmountLessThanAffordability"; 
			 		
	 				maximumLoanAmount = accountApplicationDTO.getLoanAmount();
	 				long newLoanAmount = accountApplicationDTO.getLoanAmount()+difference;
	 				accountApplicationDTO.setLoanAmount(newLoanAmount);
	 				accountApplicationDTO.setDisbursementAmount(newLoanAmount);
	 		}
	 		
	 		//Increase counter
	 		count++;
		} //End while
		// return the Maximum Loan amount
		LOGGER.debug("Max Loan Amount calculated for : "+accountApplicationDTO.getId()+" after "+count +"iterations, difference : "+difference+" Max Loan is : "+maximumLoanAmount);
		return maximumLoanAmount;
	}
	
	
	public AccountQuoteDTO calculateFixedInstalmentQuote(AccountQuoteDTO accountQuoteDTO){
		Double instalment = 0.0;
		AccountQuote quote = mapper.map(accountQuoteDTO,AccountQuote.class);
		instalment = determineInstalment(quote);
		accountQuoteDTO.setInstalment(new Double(Math.ceil(instalment)).longValue());
		return accountQuoteDTO;
	}
	
	private Double determineInstalment(AccountQuote quote) {
		double instalment = 0.0;

		List<AgreementTerm> terms = QuoteHelper.createTermsToCalculateInstalmentFor(quote);
		List<QuoteCalculator> termCalculators = QuoteHelper.fetchCalculatorsForTerms( terms );

		for ( QuoteCalculator calculator : termCalculators ) {
			instalment += calculator.quote( quote );
		}
		return instalment;
	}

	/**
	 * Compute the cheque fee amount for the loan product and quote
	 */
	private double determineChequeFeeAmount(LoanProductDTO product,
	        AccountQuote accountQuote) {
  
        double chequeFeeAmount ;
        if (product.getChequeFee() == null ) {
            chequeFeeAmount = 0; 
        } else if ( product.getChequeFeeType().equals(ChequeFeeType.FixedCost)) {
            chequeFeeAmount =  product.getChequeFee();
        } else if ( product.getChequeFeeType().equals(ChequeFeeType.PercentageOfLoan)) {
            
            if (product.getChequeFee() == 0){
                return product.getChequeFee();
            }
            else{
                chequeFeeAmount =  (product.getChequeFee() / 100 ) *  accountQuote.getPrincipalAmount();
            }
        } else {
            String errorString = "Unable to determine cheque fee amount, invalid cheque fee type specified";
            LOGGER.error(errorString);
            throw new FlexiFinSystemException(errorString);
        }

        return chequeFeeAmount;
    }


	/**
	 * Iterates each account in the employer period and performs the arrears run. An arrears job
	 * is created when the employer period is closed.
	 */
	@Override
	public void runArrearsForEmployerPeriod(Long employerPeriodID) {
	        
	        boolean createCollectionsJob = true; 
	        runArrearsForEmployerPeriodForDatamigration(employerPeriodID, createCollectionsJob);
	}
	
	public void runArrearsForEmployerPeriodForDatamigration(Long employerPeriodID, boolean createCollectionsJob) {
	         // load employer Period
			EmployerPeriod period = (EmployerPeriod)daoLookup.getEmployerPeriodDAO().findById(employerPeriodID);
			// load accounts for employer
			Long employerId = period.getPartyRoleId();
			List<Long> accountIds = daoLookup.getAccountDAO().findActiveAccountIdsForEmployer(employerId);
			// run arrears for each account
			Agreement agreement = null;
			for (Long accountId : accountIds ){
				runArrearsForAccount(period.getAccountingPeriod().getDateFrom(), period.getAccountingPeriod().getDateTo(), accountId);
			}
			
	        if(createCollectionsJob){
	                    triggerRecencyJobForEmployerPeriod(employerPeriodID);
	        }
	}
	
	private void triggerCollectionsJobForEmployer(Long employerId) {
		LOGGER.info("Employer Period marked as closed and Recency Job for Employer period is run, creating Collections job Employer "+employerId);
		
		AccountingJob collectionsJob = new AccountingJob();
		collectionsJob.setJobDetail(String.valueOf(employerId));
		collectionsJob.setJobType(JobType.COLLECTIONS);
		
		this.daoLookup.getAccountingJobDAO().save(collectionsJob);
		
		LOGGER.debug("Collections JOB ID : "+collectionsJob.getId()+" created for employer"+employerId);
	}
	
	private void triggerRecencyJobForEmployerPeriod(Long employerPeriodID) {
 		
		LOGGER.info("Employer Period marked as closed and arrears Job for Employer is run, creating Recency job for Employer Period "+employerPeriodID);
		
		AccountingJob recencyJob = new AccountingJob();
		recencyJob.setJobDetail(String.valueOf(employerPeriodID));
		recencyJob.setJobType(JobType.RECENCY);
		
		this.daoLookup.getAccountingJobDAO().save(recencyJob);
		
		LOGGER.debug("Collections JOB ID : "+recencyJob.getId()+" created for employer"+employerPeriodID);
	}


	//Create helper to optimise agreement manipulation
	public void runArrearsForAccount(LocalDate startDate, LocalDate endDate, Long accountId) {
		
		Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(accountId);
	
		// Ensure timer runs iterate from period from to until
		DateTime runDate = startDate.toDateTimeAtStartOfDay().plusDays(1);
        
		// initialise info object to optimise agreement repeat object retrieval
        
    	AgreementHelper agreementHelper = null;
    	while (!runDate.isAfter(endDate.toDateTimeAtStartOfDay())){
    		agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
    		List<AgreementTermArrears> arrearsTerms = daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreementHelper.getAgreementInfo().agreement);
    		for (AgreementTermArrears arrears : arrearsTerms){ // for each term in arrears list, do run
    			ArrearsDefaultCalculator recorder = (ArrearsDefaultCalculator) CalculatorFactory.generateRecorder(arrears, agreementHelper.getAgreementInfo());
    			recorder.manualTrigger();
    			
    			ArrearsDefaultCalculator transactor =  (ArrearsDefaultCalculator) CalculatorFactory.generateTransactor(arrears, agreementHelper.getAgreementInfo());
    			transactor.manualTrigger();
    		}
    		runDate = runDate.plusDays(1);
    		
    		// Allocate any available payments & credits to date
    		BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementHelper.getAgreementInfo());
    		balanceAllocator.run(runDate.minusDays(1)); 
    	}
    	
    	LocalDate currentDate = new LocalDate();
    	if(currentDate.isAfter(agreement.getFirstInstalmentDueDate())){
    		LocalDate arrearsDate = checkIsInArrearsAndFetchArrearsDate(agreement,endDate.plusDays(1));
    		if(agreement.getFirstInstalmentDueDate().isAfter(endDate)){
    			updateArrearsDate(agreement,arrearsDate);
    		} else{
    			updateArrearsDate(agreement,arrearsDate);
    		}
    		
    	}
	}

	public Map fetchDisbursementProcessDetails(Long disbursementId) {
		
		Map<String, Object> processDetails = daoLookup.getQuoteDisbursementDAO().fetchDisbursementProcessDetails(disbursementId);
		
		return processDetails;
	}
	
	public Map fetchDisbursementProcessDetailsByBatchId(Long batchId, Boolean isSingle) {
		
		Map<String, Object> processDetails;
		if (isSingle){
			processDetails = fetchDisbursementProcessDetailsBySingleBatch(batchId);
		} else{
			processDetails = fetchDisbursementBatchProcessDetails(batchId);
		}
		return processDetails;
	}
		
	public Map fetchDisbursementBatchProcessDetails(Long batchId) {
			
		Map processDetails = new HashMap();
		List<Long> clientIDs = daoLookup.getDisbursementBatchLineDAO().fetchDisbursementBatchClientIDs(batchId);
		if(clientIDs!= null && clientIDs.size()== 1){
			processDetails.put("clientId", clientIDs.get(0));
		}
		BigDecimal loanAmount = daoLookup.getDisbursementBatchLineDAO().fetchDisbursementBatchLoanAmount(batchId);
		if(loanAmount!= null){
			processDetails.put("loanAmount", loanAmount);
		}
		List<DisbursementBatchLine> disbursementBatchLines = daoLookup.getDisbursementBatchLineDAO().fetchDisbursementBatchLines(batchId);
		DisbursementBatchLine disbursementBatchLine = null;
		if(disbursementBatchLines.size() == 1){
			disbursementBatchLine = disbursementBatchLines.get(0);
		}
		if(disbursementBatchLine!= null ){
			DisbursementBatch disbursementBatch = disbursementBatchLine.getDisbursementBatch();
			if(disbursementBatch != null){
				processDetails.put("disbursementAmount", disbursementBatchLine.getAmount());
				processDetails.put("disbursementType", disbursementBatch.getBatchType().name);
			}
		}
		return processDetails;
	}
	
	public Long fetchArrearsAmountByAccountId(Long accountId, LocalDate runDate) {
		Account account = (Account) accountDAO.findById(accountId);
		Agreement agreement = agreementDAO.fetchByAccount(account);
		Long arrearsAmount = null;
		arrearsAmount =  AgreementHelper.queryArrearAmount(agreement,runDate);
		return arrearsAmount;
	}


	public AccountQuoteDTO fetchandUpdateAccountQuoteforAdminFeeWaiveoff(
			Long accountId, Long amount) {
		AccountQuote accountQuote = daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(accountId);
		
		accountQuote.setPrincipalAmount(amount);
		
		accountQuote =(AccountQuote) daoLookup.getAccountQuoteDAO().saveOrUpdate(accountQuote);
		AccountQuoteDTO accountQuoteDTO = new AccountQuoteDTO();
		
		accountQuoteDTO = mapper.map(accountQuote,AccountQuoteDTO.class);
		
		return accountQuoteDTO;
	}
	
	public List<AgreementTermDTO> getAgreementTermByAgreement(AgreementDTO agreementDTO){
		
		Agreement agreement = mapper.map(agreementDTO,Agreement.class);
		List<AgreementTermDTO> agreementTermDTOs = new ArrayList<AgreementTermDTO>();
		
		for(AgreementTerm agreementTerm : agreement.getAgreementTerms()){
			AgreementTermDTO agreementTermDTO =  mapper.map(agreementTerm, AgreementTermDTO.class);
			agreementTermDTOs.add(agreementTermDTO);
		}
		
		return agreementTermDTOs;
	}
     
}
