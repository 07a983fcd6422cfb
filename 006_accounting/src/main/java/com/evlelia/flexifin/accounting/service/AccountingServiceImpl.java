package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.AccountCreation;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AccountQuoteDAO;
import com.evlelia.flexifin.accounting.dao.AccountReasonCodeDAO;
import com.evlelia.flexifin.accounting.dao.AccountingPeriodDAO;
import com.evlelia.flexifin.accounting.dao.AgreementActionDAO;
import com.evlelia.flexifin.accounting.dao.AgreementActionDisbursementDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.BatchDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionBatchDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchLineCustomFieldDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchResultDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchResultLineDAO;
import com.evlelia.flexifin.accounting.dao.DeductionColumnSourcePropertyDescriptorDAO;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateDAO;
import com.evlelia.flexifin.accounting.dao.DeductionColumnTemplateSourcePropertyDAO;
import com.evlelia.flexifin.accounting.dao.DepositSlipReferenceDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementReasonCodeDAO;
import com.evlelia.flexifin.accounting.dao.EmployerPeriodDAO;
import com.evlelia.flexifin.accounting.dao.ReceiptingDueDAO;
import com.evlelia.flexifin.accounting.dao.RefundDAO;
import com.evlelia.flexifin.accounting.dao.SettlementDischargeConfirmationDAO;
import com.evlelia.flexifin.accounting.dao.SettlementQuoteConfirmationDAO;
import com.evlelia.flexifin.accounting.dao.SubmissionDueDAO;
import com.evlelia.flexifin.accounting.dao.ThirdPartyDisbursementAuthorisationDAO;
import com.evlelia.flexifin.accounting.dao.TransactionDAO;
import com.evlelia.flexifin.accounting.dao.TxAccountDAO;
import com.evlelia.flexifin.accounting.dao.TxHeaderDAO;
import com.evlelia.flexifin.accounting.dao.TxInstalmentDAO;
import com.evlelia.flexifin.accounting.dao.TxLineDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountStatementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountingPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxAccountDTO;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.client.PayrollDeductionClientClient;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService{

	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	private DAOLookup daoLookup;

	private AccountProcess accountProcess;
	
	@Autowired
	@Qualifier("accountDAO")
	private AccountDAO accountDAO;
	 
	@Autowired
	@Qualifier("accountQuoteDAO")
	private AccountQuoteDAO accountQuoteDAO;
	
	@Autowired
	@Qualifier("accountingPeriodDAO")
	private AccountingPeriodDAO accountingPeriodDAO;
	
	@Autowired
	@Qualifier("agreementActionDAO")
	private AgreementActionDAO agreementActionDAO;
	
	@Autowired
	@Qualifier("agreementActionDisbursementDAO")
	private AgreementActionDisbursementDAO agreementActionDisbursementDAO;
	
	@Autowired
	@Qualifier("agreementDAO")
	private AgreementDAO agreementDAO;
		
	@Autowired
	@Qualifier("batchDAO")
	private BatchDAO batchDAO;
	
	@Autowired
	@Qualifier("deductionBatchDAO")
	private DeductionBatchDAO deductionBatchDAO;
	
	@Autowired
	@Qualifier("deductionBatchLineDAO")
	private DeductionBatchLineDAO deductionBatchLineDAO;

	@Autowired
	@Qualifier("deductionColumnTemplateDAO")
	private DeductionColumnTemplateDAO deductionColumnTemplateDAO;
		
	@Autowired
	@Qualifier("deductionBatchResultDAO")
	private DeductionBatchResultDAO deductionBatchResultDAO;
	
	@Autowired
	@Qualifier("deductionBatchResultLineDAO")
	private DeductionBatchResultLineDAO deductionBatchResultLineDAO;
	
	@Autowired
	@Qualifier("depositSlipReferenceDAO")
	private DepositSlipReferenceDAO depositSlipReferenceDAO;
	
	@Autowired
	@Qualifier("disbursementDAO")
	private DisbursementDAO disbursementDAO;
	
	@Autowired
	@Qualifier("disbursementBatchLineDAO")
	private DisbursementBatchLineDAO disbursementBatchLineDAO;
	
	@Autowired
	@Qualifier("disbursementReasonCodeDAO")
	private DisbursementReasonCodeDAO disbursementReasonCodeDAO;
	
	@Autowired
	@Qualifier("employerPeriodDAO")
	private EmployerPeriodDAO employerPeriodDAO;
	
	@Autowired
	@Qualifier("accountReasonCodeDAO")
	private AccountReasonCodeDAO accountReasonCodeDAO;
	
	@Autowired
	@Qualifier("refundDAO")
	private RefundDAO refundDAO;
	
	@Autowired
	@Qualifier("settlementDischargeConfirmationDAO")
	private SettlementDischargeConfirmationDAO settlementDischargeConfirmationDAO;
	
	@Autowired
	@Qualifier("settlementQuoteConfirmationDAO")
	private SettlementQuoteConfirmationDAO settlementQuoteConfirmationDAO;
	
	@Autowired
	@Qualifier("thirdPartyDisbursementAuthorisationDAO")
	private ThirdPartyDisbursementAuthorisationDAO thirdPartyDisbursementAuthorisationDAO;
	
	@Autowired
	@Qualifier("transactionDAO")
	private TransactionDAO transactionDAO;
	
	@Autowired
	@Qualifier("txAccountDAO")
	private TxAccountDAO txAccountDAO;
	
	@Autowired
	@Qualifier("txHeaderDAO")
	private TxHeaderDAO txHeaderDAO;
	
	@Autowired
	@Qualifier("txLineDAO")
	private TxLineDAO txLineDAO;
	
	@Autowired
	@Qualifier("txInstalmentDAO")
	private TxInstalmentDAO txInstalmentDAO;
	
	@Autowired
	@Qualifier("deductionColumnTemplateSourcePropertyDAO")
	private DeductionColumnTemplateSourcePropertyDAO deductionColumnTemplateSourcePropertyDAO;

	@Autowired
	@Qualifier("deductionColumnSourcePropertyDescriptorDAO")
	private DeductionColumnSourcePropertyDescriptorDAO deductionColumnSourcePropertyDescriptorDAO;

	@Autowired
	@Qualifier("deductionBatchLineCustomFieldDAO")
	private DeductionBatchLineCustomFieldDAO deductionBatchLineCustomFieldDAO;

	@Autowired
	@Qualifier("receiptingDueDAO")
	private ReceiptingDueDAO receiptingDueDAO;

	@Autowired
	@Qualifier("submissionDueDAO")
	private SubmissionDueDAO submissionDueDAO;

	/**
	 * @param daoLookup the daoLookup to set
	 */
	public AccountingServiceImpl(DAOLookup daoLookup, AccountProcess accountProcess) {
		this.daoLookup = daoLookup;
		this.accountProcess = accountProcess;
	}

	@Override
	public AccountStatementDTO fetchStatement(Long accountId, DateTime from, DateTime to) {
	    AccountStatementDTO accountStatementDTO = new AccountStatementDTO();
	    PayrollDeductionClientClient payrollDeductionClientClient = new PayrollDeductionClientClient(UUID.randomUUID().toString());
	    Account account = (Account)accountDAO.findById(accountId);
	    Agreement agreement = agreementDAO.fetchByAccount(account);
	    Long clientId = agreement.getPartyRoleId();
	    String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchPayrollDeductionClient", new ServiceRequestParameter[]{new ServiceRequestParameter("clientId", clientId + "")});
	    PayrollDeductionClientDTO payrollDeductionClientDTO = (data != null) ? (PayrollDeductionClientDTO) AccountingContextHelper.getXStream().fromXML(data) : null;
	    accountStatementDTO.setClient(payrollDeductionClientDTO);
	    EmploymentDTO employmentDTO = payrollDeductionClientClient.fetchCurrentActiveEmploymentByClientIdAndEmployerId(clientId,account.getEmployerId());
	    accountStatementDTO.setEmployeeNumber(employmentDTO.getEmployeeNumber());

	    if (employmentDTO.getEmployerLookup().getDivisionEmployerLookup()!=null && employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId()!=null){
	    	accountStatementDTO.setEmployerName(employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getName());
	    }else{
	    	accountStatementDTO.setEmployerName(employmentDTO.getEmployerLookup().getName());
	    }
	    List<TxAccount> txAccounts = txAccountDAO.fetchStatementLines(account, from, to); 
	    List<TxAccountDTO> txAccountDTOs = new ArrayList<TxAccountDTO>();
	    for (TxAccount txAccount : txAccounts) {
	      TxAccountDTO txAccountDTO = (TxAccountDTO) this.mapper.map(txAccount, TxAccountDTO.class);
	      txAccountDTO.setTransactionDate(txAccount.getTransactionDate());    
	      txAccountDTOs.add(txAccountDTO);
	    }
	    for (TxAccountDTO txAccountDTO : txAccountDTOs) {
	        AccountingPeriod accountingPeriod = this.accountingPeriodDAO.fetchActive(txAccountDTO.getTransactionDate().toLocalDate());
	        txAccountDTO.setPeriod(accountingPeriod.getName());
	      }
	    accountStatementDTO.setTxAccountDTOs(txAccountDTOs);
	    return (accountStatementDTO);
	}  

	@Override
	public AccountDetailDTO getAccountDetail(Long accountId) {
		AccountDetailDTO dto=new AccountDetailDTO();
		Account account = (Account) accountDAO.findById(accountId);

		if(account == null) {
			throw new AccountingSystemException("system.db.notFound", "Account", accountId);
		}
		
		Agreement agreement = agreementDAO.fetchByAccount(account);
		if (agreement == null) throw new AccountingSystemException("system.db.notFound", "Agreement for Account", accountId);
		
		
		dto.setAccountNumber(account.getId());
		dto.setCreatedDate(agreement.getCreatedDate());
		if(agreement.getTermType()!=null){
			dto.setLoanTermInMonths(agreement.getTermType() == TermTypeEnum.Months ? agreement.getTerm() : (int)Math.ceil(agreement.getTerm() / 30.0));
		}

		long totalDisbursements = 0;
		List<AgreementActionDisbursement> actions = agreementActionDisbursementDAO.fetchEnabledListByAgreement(agreement);
		for (AgreementActionDisbursement action: actions) {
			totalDisbursements += action.getAmount();
		}
		dto.setLoanAmount(totalDisbursements);
		dto.setActivatedDate(agreement.getAccount().getActivatedDate());
		
		if (dto.getActivatedDate() != null) {
			AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(dto.getActivatedDate().toLocalDate());
			dto.setActivatedPeriod(accountingPeriod != null ? accountingPeriod.getName() : "none");
		} else {
			dto.setActivatedPeriod("none");
		}
		
		DateTime endDate = null;
		if (agreement.getAccount().getCreatedDate() != null && agreement.getTermType() != null) {
			if (agreement.getTermType() == TermTypeEnum.Months) {
				endDate = agreement.getAccount().getCreatedDate().plusMonths(agreement.getTerm());
			} else {
				endDate = agreement.getAccount().getCreatedDate().plusDays(agreement.getTerm());
			}
		}
		dto.setEndPeriod("none");
		if (endDate != null) {
			AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(endDate.toLocalDate());
			if (accountingPeriod != null) dto.setEndPeriod(accountingPeriod.getName());
		}
		

		TxAccount txAccount = txAccountDAO.fetchLatest(account);
		dto.setOutstandingBalance(txAccount != null ? txAccount.getBalance() : 0);

		dto.setStatus(agreement.getAccount().getStatus().name());
		dto.setInArrears(agreement.getAccount().isInArrears());

		dto.setProductId(daoLookup.getAccountQuoteDAO().findByAccount(account).getProductId());
		dto.setArrearsDate(agreement.getAccount().getArrearsDate());
		
		return dto;
	}

	@Override
	public AgreementDTO fetchAgreementByAccount(Long accountId){
		Account account = (Account)accountDAO.findById(accountId);
	    Agreement agreement = agreementDAO.fetchByAccount(account);
		return (AgreementDTO) this.mapper.map(agreement, AgreementDTO.class);
	}
	
	@Override
	public List<AccountDetailDTO> getAccountDetailList(Long partyRoleId) {
		List<Agreement> agreementList=agreementDAO.fetchListByPartyRoleId(partyRoleId);
		List<AccountDetailDTO> accountDetailDTOList=new ArrayList<AccountDetailDTO>();
		AccountDetailDTO accountDetailDTO=null;

		if(agreementList!=null && agreementList.size()>0)
		{
		
			for(Agreement agreement:agreementList)
			{
				accountDetailDTO=new AccountDetailDTO(); 
				
				accountDetailDTO.setAccountNumber(agreement.getAccount().getId());
				accountDetailDTO.setCreatedDate(agreement.getCreatedDate());
				if(agreement.getTermType()!=null){
					accountDetailDTO.setLoanTermInMonths(agreement.getTermType() == TermTypeEnum.Months ? agreement.getTerm() : (int)Math.ceil(agreement.getTerm() / 30.0));
				}
	
				long totalDisbursements = 0;
				List<AgreementActionDisbursement> actions = agreementActionDisbursementDAO.fetchEnabledListByAgreement(agreement);
				for (AgreementActionDisbursement action: actions) totalDisbursements += action.getAmount();
				accountDetailDTO.setLoanAmount(totalDisbursements);
				
				DateTime activatedDate = agreement.getAccount().getActivatedDate();
				accountDetailDTO.setActivatedDate(activatedDate);
				
				if (activatedDate != null) {
					AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(activatedDate.toLocalDate());
					accountDetailDTO.setActivatedPeriod(accountingPeriod != null ? accountingPeriod.getName() : "none");
				} else {
					accountDetailDTO.setActivatedPeriod("none");
				}
				
				DateTime endDate = null;
				if (agreement.getAccount().getCreatedDate() != null && agreement.getTermType() != null) {
					if (agreement.getTermType() == TermTypeEnum.Months) {
						endDate = agreement.getAccount().getCreatedDate().plusMonths(agreement.getTerm());
					} else {
						endDate = agreement.getAccount().getCreatedDate().plusDays(agreement.getTerm());
					}
				}
				accountDetailDTO.setEndPeriod("none");
				if (endDate != null) {
					AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(endDate.toLocalDate());
					if (accountingPeriod != null) accountDetailDTO.setEndPeriod(accountingPeriod.getName());
				}
				
				TxAccount txAccount = txAccountDAO.fetchLatest(agreement.getAccount());
				accountDetailDTO.setOutstandingBalance(txAccount != null ? txAccount.getBalance() : 0);

				accountDetailDTO.setStatus(agreement.getAccount().getStatus().name());
				accountDetailDTO.setInArrears(agreement.getAccount().isInArrears());
				
				accountDetailDTOList.add(accountDetailDTO);
			}
		}
		return accountDetailDTOList;
	}
	
	@Override
	public List<Long> getActiveAccountIdList(Long partyRoleId) {
		return agreementDAO.fetchActiveAccountIdsByPartyRoleId(partyRoleId);
	}

	public AccountingPeriodDTO fetchActivePeriod(LocalDate datestamp){
		AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(datestamp);
		if(accountingPeriod!=null){
			return (AccountingPeriodDTO) this.mapper.map(accountingPeriod, AccountingPeriodDTO.class);
		}
		return null;
	}
	
	@Override
	public Map<String,Object> createLoanAccount(String processInstanceId, String eventName, Map<String, Object> params) {
		Map<String,Object> result = new HashMap<String,Object>();
		
		try {
			Long accountId = 0L;
			Long applicationId = (Long)params.get("accountApplicationId");
			if(applicationId == null){
				LOGGER.error("validation.parameter.not.null","applicationId");
			}
			
			AccountQuote accountQuote = daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(applicationId);
			
			if(accountQuote == null){
				LOGGER.error("db.notFound","accountQuote for account application",applicationId);
			}

			if(validateRefinanceExpiry(accountQuote,applicationId))
			{
				AccountCreation accountCreation = new AccountCreation(daoLookup, accountQuote, accountProcess);
				accountId = accountCreation.createAccount();
				
				result.put("accountCreationResult", accountId);
			}
			
			result.put("decisionResult", "created");
		
		} catch (Exception ex) {
			LOGGER.error("Error Occurred - Create Loan Account : " + ex.getMessage(), ex);
			throw new AccountingSystemException("account.create.fail");
		}
		
		return result;
	}
	
	private boolean validateRefinanceExpiry(AccountQuote accountQuote,Long applicationId)
	{
		boolean isRefinanceValid = true;
		
		List<QuoteDisbursement> quoteDisbursements = daoLookup.getQuoteDisbursementDAO().fetchQuoteDisbursementByAccountQuoteAndPaymentMechanism(accountQuote, PaymentMechanismEnum.Refinance);
		
		if(quoteDisbursements!=null && !quoteDisbursements.isEmpty())
		{
			for(QuoteDisbursement quoteDisbursement:quoteDisbursements)
			{
				if(quoteDisbursement.getRefinanceQuoteId()!=null)
				{
					Refinance refinanceQuote = (Refinance)daoLookup.getRefinanceDAO().findById(quoteDisbursement.getRefinanceQuoteId());
					DateTime runDate = new DateTime(); 
					String expiryDays = daoLookup.getConfigurationDAO().fetchByName("refinance.expiryDays").getValue();
					if(!(runDate.isBefore(refinanceQuote.getCreatedDate().plusDays(Integer.parseInt(expiryDays)))))			 
					{
						LOGGER.error("Refinance Quote has expired, unable to refinance. Expiry days : " + expiryDays + " Created Date : " + refinanceQuote.getCreatedDate() + " RefinanceId: " + refinanceQuote.getId());
						isRefinanceValid = false;
					}
				}
			}
		}
		
		if(!isRefinanceValid)
		{
			// Update the application's approval status and status reason
			LoanApplicationClient loanApplicationClient=new LoanApplicationClient(UUID.randomUUID().toString());
			
			ApplicationApprovalStatusDTO applicationApprovalStatusDTO=new ApplicationApprovalStatusDTO();
			applicationApprovalStatusDTO.setId(6L);
			
			ApplicationStatusReasonDTO applicationStatusReasonDTO=new ApplicationStatusReasonDTO();
			applicationStatusReasonDTO.setId(15L);
			
			loanApplicationClient.updateApplicationApprovalStatus(applicationId, applicationApprovalStatusDTO,applicationStatusReasonDTO,null );
		}
		
		return isRefinanceValid;
	}
}
