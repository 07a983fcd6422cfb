package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.calculator.QuoteCalculator;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.TxAccountDAO;
import com.evlelia.flexifin.accounting.dao.TxInstalmentDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AccountRecencyHistory;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.QuoteHelper;
import com.evlelia.flexifin.accounting.shared.AccountingConstants;
import com.evlelia.flexifin.accounting.shared.PaymentHistoryDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountSummaryDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.collections.client.CollectionsClient;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.product.client.LoanProductServiceClient;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.util.MapUtils;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.Days;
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
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);
	
	private DAOLookup daoLookup;
	
	private AccountProcess accountProcess ;
	
	@Autowired
	@Qualifier("accountDAO")
	private AccountDAO accountDAO;
	
	@Autowired
	@Qualifier("agreementDAO")
	private AgreementDAO agreementDAO;
	
	@Autowired
	@Qualifier("txAccountDAO")
	private TxAccountDAO txAccountDAO;
	
	@Autowired
	@Qualifier("txInstalmentDAO")
	private TxInstalmentDAO txInstalmentDAO;
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> populateDisbursementBatchProcessDetails(String processInstanceId, String eventName,
			Map<String, Object> params) {
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO processContextDTO = workflow.fetchProcessContextByProcessInstance(processInstanceId);
		if (processContextDTO == null) {
			throw new FlexiFinSystemException("system.db.entityNotFound", new String[] {
					"ProcessContext", processInstanceId });
		}
		// add batch id object reference
		Long batchId = (Long) params.get("batchId");
		ObjectReferenceDTO ref = new ObjectReferenceDTO(DisbursementBatchDTO.class.getName(), batchId, AccountingConstants.OBJECT_REF_NAME_BATCH);
		workflow.addObjectReference(processContextDTO.getId(), ref);
		processContextDTO.setWorkItem(buildWorkItem(batchId, "disbursementBatchId"));
		
		if(params.get("quantity") != null && ((String) params.get("quantity")).equals("single")){
			Map<String, Object> processDetails = fetchDisbursementProcessDetailsBySingleBatch(batchId);
			StringBuffer processDetail = new StringBuffer();
			if(processDetails != null && processDetails.size() > 0){

				Object clientId = processDetails.get("clientId");
				if(clientId != null){
					processDetail.append(((String)processDetails.get("clientId")).substring(0,((String)processDetails.get("clientId")).indexOf(':')) + ", "+ processDetails.get("clientName") + ", ");
				}
				Object loanAmount = processDetails.get("loanAmount");
				if(loanAmount != null){
					MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
					SystemSettingsDTO settingsDTO = masterdataClient.fetchSystemSettings();
					Locale locale = new Locale(settingsDTO.getCurrencyLocale());
					DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
					String pattern = "###,##0.00";
					decimalFormat.applyPattern(pattern);
					String loanAmountString = String.format("%.2f", Double.valueOf(Double.valueOf(loanAmount.toString())/100));
					loanAmountString = decimalFormat.format(Double.parseDouble(loanAmountString))+ " "+ settingsDTO.getCountry().getCurrency().getCode();
					processDetail.append(loanAmountString+ ", ");
				}
				Object paymentMechanism = processDetails.get("paymentMechanism");
				if(paymentMechanism != null){
					processDetail.append((String)paymentMechanism+ ", ");
				}
				Object thirdPartyName = processDetails.get("thirdPartyName");
				if(thirdPartyName != null){
					processDetail.append((String)thirdPartyName+ ", ");
				}
				processContextDTO.setDetail(processDetail.substring(0,processDetail.length()-1));
			}
		}
		workflow.updateProcessContext(processContextDTO);

		return params;
	}

	@SuppressWarnings("unchecked")
	private Map fetchDisbursementProcessDetailsBySingleBatch(Long batchId) {
		
		Map<String, Object> processDetails = new HashMap<String, Object>();
		List disbursementIdList = daoLookup.getDisbursementBatchLineDAO().fetchDisbursementIdByBatchID(batchId);
		Disbursement disbursement = null;
		QuoteDisbursement quoteDisbursement = null;
		Agreement agreement = null;
		AccountQuote quote = null;
		if(disbursementIdList != null && disbursementIdList.size() == 1){
			disbursement = daoLookup.getDisbursementDAO().findById(((BigInteger)disbursementIdList.get(0)).longValue());
			quoteDisbursement = disbursement.getAgreementAction().getQuoteDisbursement();
			if(quoteDisbursement == null){
				agreement = disbursement.getAgreementAction().getAgreement();
				quote = (AccountQuote) daoLookup.getAccountQuoteDAO().findByAgreement(agreement);
				quoteDisbursement = (QuoteDisbursement) quote.getQuoteDisbursements().get(0);
			}
			Map disbursementProcessDetails = fetchDisbursementProcessDetails(quoteDisbursement.getId());
			if(disbursementProcessDetails.get("loanApplicationId") != null){
				LoanApplicationClient loanApplicationClient = new LoanApplicationClient(UUID.randomUUID().toString());
				processDetails = loanApplicationClient.fetchProcessDetailsIncludingWorkItem((Long) disbursementProcessDetails.get("loanApplicationId"));
			}
			if(disbursementProcessDetails.get("thirdPartyId") != null){
				processDetails.put("thirdPartyName", Utils.MakeServiceDataRequest("masterDataService", "fetchThirdPartyName", new ServiceRequestParameter("thirdPartyId", AccountingContextHelper.getXStream().toXML( ((Long)disbursementProcessDetails.get("thirdPartyId")).longValue() ))));
			}
			if(disbursementProcessDetails.get("paymentMechanism") != null){
				processDetails.put("paymentMechanism",disbursementProcessDetails.get("paymentMechanism"));
			}
		}else{
			processDetails = fetchDisbursementBatchProcessDetails(batchId);
		}
		Long amount = daoLookup.getQuoteDisbursementDAO().sumQuoteDisbursementAmountByAccountQuote(quoteDisbursement);
		if(amount != null){
			processDetails.put("loanAmount", amount);
		}
		return processDetails;
	}
	
	private String buildWorkItem(Long workId, String workName) {
		String workItem = null;
		if (workId != null) {
			workItem = workName + ":" + workId;
		}
		return workItem;
	}
	public List<CollectionAccountDetailDTO> fetchCollectionAccountDetail(List<Long> accountIds){
		List<CollectionAccountDetailDTO> collectionAccountDetailDTOList = new ArrayList<CollectionAccountDetailDTO>();     
		CollectionAccountDetailDTO collectionAccountDetailDTO = null;
		if(accountIds !=null && !accountIds.isEmpty()){
			for(Long accountId : accountIds){
				collectionAccountDetailDTO = new CollectionAccountDetailDTO();
				collectionAccountDetailDTO.setAccountId(accountId);
				Account account = accountDAO.findById(accountId);
				collectionAccountDetailDTO.setAccountActivationDate(account.getActivatedDate());
				if(account.getLegacyAccount()!=null){
						collectionAccountDetailDTO.setLegacyAccountNumber(String.valueOf(account.getLegacyAccount().getLegacyAccountId()));	
				}
				Agreement agreement = agreementDAO.fetchByAccount(account);
				Long instalmentCount = daoLookup.getTxInstalmentDAO().fetchAvailableCountByAgreement(agreement);
				collectionAccountDetailDTO.setLoanCycle(instalmentCount+1l);
				collectionAccountDetailDTO.setArrearsAmount(AgreementHelper.queryArrearAmount(agreement, new LocalDate()));
				collectionAccountDetailDTO.setFirstInstalmentDueDate(agreement.getFirstInstalmentDueDate());
				collectionAccountDetailDTO.setArrearsStartDate(account.getArrearsDate());
				TxAccount txAccount = txAccountDAO.fetchLatest(account);
				collectionAccountDetailDTO.setOutstandingBalance(txAccount != null ? txAccount.getBalance() : 0L);
				AccountRecencyHistory accountRecencyHistory = daoLookup.getAccountRecencyHistoryDAO().fetchCurrentRecencyByAccountId(accountId);
	            collectionAccountDetailDTO.setRecency(accountRecencyHistory != null ? accountRecencyHistory.getRecency() : null);
	            collectionAccountDetailDTOList.add(collectionAccountDetailDTO);
			}
			
		}
		return collectionAccountDetailDTOList;
	}
	public AccountSummaryDTO fetchAccountSummary(Long accountId, Long loanApplicationId) {
		AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
		Agreement agreement = agreementDAO.fetchByAccountId(accountId);
		DateTime now = new DateTime();
		if(agreement != null){
			
			accountSummaryDTO.setInstalmentAmount(accountProcess.queryInstalment(agreement, now));
			accountSummaryDTO.setInstalmentNumber(daoLookup.getTxInstalmentDAO().fetchAvailableCountByAgreement(agreement));
			accountSummaryDTO.setFirstDisbursementDate(daoLookup.getTxPrincipalLinkDAO().fetchFirstDisbursementDate(agreement));
			accountSummaryDTO.setLastDisbursementDate(daoLookup.getTxPrincipalLinkDAO().fetchLastDisbursementDate(agreement));
	        accountSummaryDTO.setLoanInfoPortions(AgreementHelper.getLoanInfo(agreement));
	        AccountQuote quote = daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
	        if(quote != null) {
	    		List<QuoteDisbursement> quoteDisbursements = quote.getQuoteDisbursements();
	    		if(quoteDisbursements != null && !quoteDisbursements.isEmpty()){
	    			accountSummaryDTO.setDisbursements(MapUtils.mapList(quoteDisbursements, QuoteDisbursementDTO.class, mapper));
	    		}
	      	}
	        
	        LocalDate nextInstalmentDate = txInstalmentDAO.fetchNextInstalmentDateByAgreement(agreement, now.toLocalDate());
	        if (nextInstalmentDate != null) {
	            accountSummaryDTO.setNextInstalmentDate(nextInstalmentDate.toDateTimeAtStartOfDay());
	        }
	        accountSummaryDTO.setLoanAmount(AgreementHelper.queryTotalLoanAmount(agreement));
	        accountSummaryDTO.setLoanAccountNumber(accountId);
	        accountSummaryDTO.setLoanTerm(agreement.getTerm());
	        accountSummaryDTO.setArrearsAmount(AgreementHelper.queryArrearAmount(agreement, new LocalDate()));
	        Account account = agreement.getAccount();
	        TxAccount txAccount = txAccountDAO.fetchLatest(account);
	        accountSummaryDTO.setOutstandingAmount(txAccount != null ? txAccount.getBalance() : 0L);
	        accountSummaryDTO.setArrearsDate(account.getArrearsDate());
	        
	        if(account.getArrearsDate() != null){
	        	Days d = Days.daysBetween(accountSummaryDTO.getArrearsDate(), new LocalDate());
	        	accountSummaryDTO.setDaysInArrears(d.getDays());
	        }
	        
	        TxChart txChart = new AccountConfigurationHelper().getBankPaymentChart();
	        if (txChart != null) {
	            List<PaymentHistoryDTO> paymentHistoryDTOList = new ArrayList<PaymentHistoryDTO> ();
	            PaymentHistoryDTO paymentHistoryDTO = null;
	            List<TxLine> txLines = daoLookup.getTxLineDAO().fetchByAgreementAndChart(agreement, txChart);
	            if (txLines != null && !txLines.isEmpty()) {
	                for (TxLine txLine : txLines) {
	                    if(txLine.getReferenceType().equals(ReferenceTypeEnum.PaymentReceived)){
	                        paymentHistoryDTO = new PaymentHistoryDTO();
	                        paymentHistoryDTO.setAmount(txLine.getDebit());
	                        paymentHistoryDTO.setDate(txLine.getTransactionDate());
	                        paymentHistoryDTOList.add(paymentHistoryDTO);
	                    }
	                }
	            }
	            accountSummaryDTO.setPaymentHistory(paymentHistoryDTOList);
	        }
	        AccountRecencyHistory accountRecencyHistory = daoLookup.getAccountRecencyHistoryDAO().fetchCurrentRecencyByAccountId(accountId);
	        accountSummaryDTO.setRecency(accountRecencyHistory != null ? accountRecencyHistory.getRecency() : null);
			return accountSummaryDTO;
		}
		else{
			throw new FlexiFinSystemException("system.db.notFound", new String[]{"Account", String.valueOf(accountId)});
		}
	}
	@Override
	public void sendAccountsInArrearsToCollectionsForEmployer(Long employerId) {
		List<Long> accountIds = daoLookup.getAccountDAO().findActiveAccountIdsInArrearsForEmployer(employerId);
		if(accountIds != null && !accountIds.isEmpty()){
			List<CollectionAccountDetailDTO> collectionAccountDetailDTOList = fetchCollectionAccountDetail(accountIds);
			CollectionsClient collectionsClient = new CollectionsClient(UUID.randomUUID().toString());
			try {
				collectionsClient.sendAccountsToCollections(collectionAccountDetailDTOList);
			} catch (Exception e) {
				LOGGER.error("Exception occured in sending Arrears account for EmployerId:"+employerId+" to Collections.", e);
			}
		}
	}
public Long fetchSettelementAmountWithCollectionsDiscount(
		Long accountId, LocalDate date,
		Long discount)
{
	Account account = accountDAO.findById(accountId);

	Agreement agreement = agreementDAO.fetchByAccount(account);

	AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, new DateTime());

	Long retValue =	agreementHelper.querySettlementWithDiscount(agreementHelper.getAgreementInfo(),
																new DateTime(),
																date,
																discount);

	return retValue;

}
	public AccountQuoteDTO addDisbursement(Long loanApplicationId, QuoteDisbursementDTO quoteDisbursement, Boolean canDelete, Long processDisbursement) {

		AccountQuote accountQuote =  daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
		
		return addDisbursement(accountQuote, quoteDisbursement, canDelete, processDisbursement);

	}
	
	
	private AccountQuoteDTO addDisbursement(AccountQuote quote, QuoteDisbursementDTO quoteDisbursement, Boolean setCanDelete, Long processDisbursement){
		QuoteDisbursement disbursement = mapper.map(quoteDisbursement, QuoteDisbursement.class);
		
		// Cheque Fees
		// Add a cheque fee when the disbursement is paid by cheque
		if(disbursement.getPaymentMechanism().equals(PaymentMechanismEnum.Cheque) || disbursement.getPaymentMechanism().equals(PaymentMechanismEnum.CashiersCheque)) {
			LoanProductDTO product = fetchProductById(quote);
			long chequeFeeAmount = Math.round(determineChequeFeeAmount(product, quote));
			if(chequeFeeAmount > 0) {
				QuoteCost cost = new QuoteCost();
				cost.setAmount(chequeFeeAmount);
				cost.setCostType(CostTypeEnum.ChequeFee);
				cost.setInclusive(false);
				cost.setQuoteDisbursement(disbursement);
				cost.setWaivable(false);
				cost.setWaived(false);
				disbursement.addQuoteCost(cost);
			}
		}
		
		
		// Add IAF if its a 3rd party disbursement
				if (disbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty)
						&& !quote.containsThirdPartyDisbursement()
						&& quote.containsIAF()) {

					List<AgreementTerm> terms = new ArrayList<AgreementTerm>();

					terms.add(QuoteHelper.buildIAFTerm(quote.fetchIAFFee(), quote));
					// Fetch the calculator
					List<QuoteCalculator> calculators = QuoteHelper
							.fetchCalculatorsForTerms(terms);

					long iafAmount = 0;
					for (QuoteCalculator calculator : calculators) {
						iafAmount += calculator.quoteCosts();
					}
					// Add the calculated IAF to the quote
					addDisbursement(quote, buildIAFDisbursement(quote, iafAmount), setCanDelete,
							processDisbursement);
				}

		for(QuoteDisbursement quoteDisbursementItem: quote.getQuoteDisbursements()){
            quoteDisbursementItem.setCurrent(Boolean.FALSE);
		}

		//ensure the costs is set
        for (QuoteCost quoteCost: disbursement.getQuoteCosts()) {
            quoteCost.setQuoteDisbursement(disbursement);
        }
        quote.addQuoteDisbursement(disbursement);
		disbursement.setAccountQuote(quote);
		
		daoLookup.getAccountQuoteDAO().update(quote);

		AccountQuoteDTO accountQuoteDTO = (AccountQuoteDTO)mapper.map(quote, AccountQuoteDTO.class);
		if(setCanDelete != null && setCanDelete == true){
			setCanDelete(accountQuoteDTO, processDisbursement);
		}
		return accountQuoteDTO;
	}
	
	private LoanProductDTO fetchProductById(AccountQuote quote) {
		
		LoanProductServiceClient client = new LoanProductServiceClient(UUID.randomUUID().toString());
		return client.fetchLoanProduct(quote.getProductId());
		
	}
	
	public AccountQuoteDTO removeDisbursement(Long loanApplicationId, QuoteDisbursementDTO quoteDisbursement, Boolean setCanDelete, Long processDisbursement){
		
		AccountQuote accountQuote;
		if(loanApplicationId != null && loanApplicationId.longValue() != 0){
			 accountQuote = daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
		}
		else{
			QuoteDisbursement disbursement = daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursement.getId());
			accountQuote = disbursement.getAccountQuote();
		}
		
		return removeDisbursement(accountQuote, quoteDisbursement, setCanDelete, processDisbursement); 
	}

}
