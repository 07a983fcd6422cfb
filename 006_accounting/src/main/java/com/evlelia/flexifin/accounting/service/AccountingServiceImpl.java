/*
 * Implements the accounting service over loan accounts: account summaries and statements,
 * disbursement replacement, claiming and batching, settlement and third-party authorisation
 * documents, payroll deduction batches and their result files, employer accounting periods, and
 * editing of quote disbursements. Entities are read through the autowired DAOs or through
 * daoLookup and turned into DTOs with the Dozer mapper. Data owned by other services (master data,
 * employer, loan product, workflow, collections) arrives through client objects or through
 * XStream-encoded service requests. Changes to account state go through accountProcess, or through
 * actioners and calculators that CalculatorFactory builds over an AgreementHelper snapshot of the
 * agreement. Workflow event handlers take a process instance id, read named object references from
 * the process context, and return a result map that the workflow branches on.
 */
package com.evlelia.flexifin.accounting.service;

import com.evlelia.flexifin.accounting.AccountCreation;
import com.evlelia.flexifin.accounting.AccountModification;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementActioner;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementArg;
import com.evlelia.flexifin.accounting.action.agreement.DisbursementThirdPartyManagedActioner;
import com.evlelia.flexifin.accounting.action.agreement.TopUpDisbursementArg;
import com.evlelia.flexifin.accounting.allocator.BalanceAllocator;
import com.evlelia.flexifin.accounting.calculator.CalculatorFactory;
import com.evlelia.flexifin.accounting.calculator.QuoteCalculator;
import com.evlelia.flexifin.accounting.calculator.term.arrears.ArrearsDefaultCalculator;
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
import com.evlelia.flexifin.accounting.dao.DeductionFilterTemplateDAO;
import com.evlelia.flexifin.accounting.dao.DepositSlipReferenceDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDocumentDAO;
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
import com.evlelia.flexifin.accounting.domain.AccountConfiguration;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.AccountReasonCode;
import com.evlelia.flexifin.accounting.domain.AccountReasonCodeHistory;
import com.evlelia.flexifin.accounting.domain.AccountRecencyHistory;
import com.evlelia.flexifin.accounting.domain.AccountingJob;
import com.evlelia.flexifin.accounting.domain.AccountingPeriod;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementCash;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementThirdPartyManaged;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeIAF;
import com.evlelia.flexifin.accounting.domain.AgreementTermArrears;
import com.evlelia.flexifin.accounting.domain.BankAccount;
import com.evlelia.flexifin.accounting.domain.BaseRate;
import com.evlelia.flexifin.accounting.domain.Breakdown;
import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.domain.DeductionBatch;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLine;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLineCustomField;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResult;
import com.evlelia.flexifin.accounting.domain.DeductionBatchResultLine;
import com.evlelia.flexifin.accounting.domain.DeductionColumnDescriptor;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplate;
import com.evlelia.flexifin.accounting.domain.DeductionColumnTemplateSourceProperty;
import com.evlelia.flexifin.accounting.domain.DeductionFilterTemplate;
import com.evlelia.flexifin.accounting.domain.DeductionResultColumnDescriptor;
import com.evlelia.flexifin.accounting.domain.DepositSlipReference;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.DisbursementBatch;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.DisbursementDocument;
import com.evlelia.flexifin.accounting.domain.EmployerPeriod;
import com.evlelia.flexifin.accounting.domain.QuoteCost;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.ReceiptingDue;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.Refund;
import com.evlelia.flexifin.accounting.domain.SettlementConfirmation;
import com.evlelia.flexifin.accounting.domain.SettlementDischargeConfirmation;
import com.evlelia.flexifin.accounting.domain.SettlementQuoteConfirmation;
import com.evlelia.flexifin.accounting.domain.SubmissionDue;
import com.evlelia.flexifin.accounting.domain.ThirdPartyDisbursementAuthorisation;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.domain.TxHeader;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxLine;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.enums.JobType;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.factory.AccountQuoteFactory;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.helper.AccountingContextHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.helper.AgreementTermHelper;
import com.evlelia.flexifin.accounting.helper.QuoteHelper;
import com.evlelia.flexifin.accounting.helper.SchedulerHelper;
import com.evlelia.flexifin.accounting.shared.AccountingConstants;
import com.evlelia.flexifin.accounting.shared.PaymentHistoryDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountRefinanceDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountStatementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountSummaryDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountingPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementTermDTO;
import com.evlelia.flexifin.accounting.shared.dto.BaseRateDTO;
import com.evlelia.flexifin.accounting.shared.dto.BreakdownDTO;
import com.evlelia.flexifin.accounting.shared.dto.ClientDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchEmployerDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchResultDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchResultLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateSourcePropertyDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionFilterTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionResultColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.DepositSlipReferenceDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteCostDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingDueDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefundDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementDischargeConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementQuoteConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SubmissionDueDTO;
import com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxAccountDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.ActivationStrategyEnum;
import com.evlelia.flexifin.accounting.shared.enums.BaseRateStatus;
import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchReasonCodeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionResultLineProperty;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.EmployerPeriodStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReferenceTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.SourcePropertyTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.TermTypeEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.collections.client.CollectionsClient;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.common.dao.GenericDAO;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.common.service.GenericDAOHelper;
import com.evlelia.flexifin.common.service.ServiceRequestParameter;
import com.evlelia.flexifin.common.service.Utils;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.common.util.MapUtil;
import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.dto.AbstractLookupDTO;
import com.evlelia.flexifin.dto.DeductionBatchLineCustomFieldTO;
import com.evlelia.flexifin.dto.DeductionBatchLineTO;
import com.evlelia.flexifin.dto.DeductionBatchTO;
import com.evlelia.flexifin.dto.TransactionClientDTO;
import com.evlelia.flexifin.enums.RecencyEnum;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.client.PayrollDeductionClientClient;
import com.evlelia.flexifin.masterdata.client.TradingEntityServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationApprovalStatusDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ApplicationStatusReasonDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BankAccountDTO;
import com.evlelia.flexifin.masterdata.shared.dto.BreakDownItemType;
import com.evlelia.flexifin.masterdata.shared.dto.ClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ClientProcessDetailsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.CustomFieldDefinitionDTO;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmploymentDTO;
import com.evlelia.flexifin.masterdata.shared.dto.PayrollDeductionClientDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.RefinanceBreakdownDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SystemSettingsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;
import com.evlelia.flexifin.product.client.LoanProductServiceClient;
import com.evlelia.flexifin.product.shared.ChequeFeeType;
import com.evlelia.flexifin.product.shared.ProductType;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;
import com.evlelia.flexifin.util.MapUtils;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.validation.ConstraintViolationException;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.hibernate.HibernateException;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.tool.hbm2x.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Every public method runs in a transaction of the accounting transaction manager when it is
 * called through the Spring proxy. A call from one method of this class to another does not pass
 * through the proxy, so it joins the caller's transaction. createDeductionBatch depends on this
 * active transaction when it marks it rollback-only.
 */
@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService{

	/**
	 * Dozer mapper for accounting entity/DTO pairs. Most reads map an entity to a new DTO. Some
	 * updates map a DTO onto a managed entity in place, as updateDeductionFilterTemplate and
	 * updateDeductionColumnTemplate do, so collections on the target must be cleared first when
	 * they are meant to be replaced.
	 */
	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	/**
	 * DAO registry supplied by the constructor. Besides its direct lookups, it is handed to
	 * AccountCreation, AgreementHelper, BalanceAllocator and AccountModification, so those helpers
	 * read through the same data access layer. Several entities are reached both through this
	 * registry and through an autowired field.
	 */
	private DAOLookup daoLookup;

	/**
	 * Account engine used to disburse, to run scheduled triggers, and to query instalment and
	 * refinance amounts. It is also passed into account creation and into the helpers that add
	 * disbursements.
	 */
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
	
	/**
	 * Entities returned by its findById are cast to DisbursementBatchLine in the batch line status
	 * methods, so in this class it serves as the DAO for disbursement batch lines.
	 */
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
		// Only these two collaborators come through the constructor. The mapper and the DAO fields
		// are injected into fields after construction, so none of them is set while the
		// constructor runs.
		this.daoLookup = daoLookup;
		this.accountProcess = accountProcess;
	}

	@Override
	public AccountStatementDTO fetchStatement(Long accountId, DateTime from, DateTime to) {
	    // Assembles the statement in three steps: client details from master data, the employee
	    // number and employer name from the current employment, and every ledger line of the
	    // account between from and to, each tagged with its accounting period.
	    AccountStatementDTO accountStatementDTO = new AccountStatementDTO();
	    // Like every service client in this class, this client is built per call with a new random
	    // UUID string.
	    PayrollDeductionClientClient payrollDeductionClientClient = new PayrollDeductionClientClient(UUID.randomUUID().toString());
	    Account account = (Account)accountDAO.findById(accountId);
	    Agreement agreement = agreementDAO.fetchByAccount(account);
	    Long clientId = agreement.getPartyRoleId();
	    // The client is fetched as XStream XML through a generic service request. A null reply
	    // leaves the statement's client null; it does not fail the call.
	    String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchPayrollDeductionClient", new ServiceRequestParameter[]{new ServiceRequestParameter("clientId", clientId + "")});
	    PayrollDeductionClientDTO payrollDeductionClientDTO = (data != null) ? (PayrollDeductionClientDTO) AccountingContextHelper.getXStream().fromXML(data) : null;
	    accountStatementDTO.setClient(payrollDeductionClientDTO);
	    // The employment result is used without a null check. The client therefore needs a current
	    // active employment with the account's employer, or the statement fails here.
	    EmploymentDTO employmentDTO = payrollDeductionClientClient.fetchCurrentActiveEmploymentByClientIdAndEmployerId(clientId,account.getEmployerId());
	    accountStatementDTO.setEmployeeNumber(employmentDTO.getEmployeeNumber());

	    // A division lookup that carries an id takes precedence: the statement then shows the
	    // division's name. Otherwise it shows the employer's own name.
	    if (employmentDTO.getEmployerLookup().getDivisionEmployerLookup()!=null && employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getId()!=null){
	    	accountStatementDTO.setEmployerName(employmentDTO.getEmployerLookup().getDivisionEmployerLookup().getName());
	    }else{
	    	accountStatementDTO.setEmployerName(employmentDTO.getEmployerLookup().getName());
	    }
	    // Each DTO gets the transaction date copied explicitly after mapping. The period lookup in
	    // the next loop reads the date from the DTO, so it relies on this copy.
	    List<TxAccount> txAccounts = txAccountDAO.fetchStatementLines(account, from, to); 
	    List<TxAccountDTO> txAccountDTOs = new ArrayList<TxAccountDTO>();
	    for (TxAccount txAccount : txAccounts) {
	      TxAccountDTO txAccountDTO = this.mapper.map(txAccount, TxAccountDTO.class);
	      txAccountDTO.setTransactionDate(txAccount.getTransactionDate());    
	      txAccountDTOs.add(txAccountDTO);
	    }
	    for (TxAccountDTO txAccountDTO : txAccountDTOs) {
	        // A line's period is the accounting period active on its transaction date. Every such
	        // date needs an active period, because a null period fails when its name is read.
	        AccountingPeriod accountingPeriod = this.accountingPeriodDAO.fetchActive(txAccountDTO.getTransactionDate().toLocalDate());
	        txAccountDTO.setPeriod(accountingPeriod.getName());
	      }
	    accountStatementDTO.setTxAccountDTOs(txAccountDTOs);
	    return (accountStatementDTO);
	}  

	@Override
	public AccountDetailDTO getAccountDetail(Long accountId) {
		// Builds the summary from the account, its agreement, the agreement's enabled disbursement
		// actions, the accounting periods, the latest ledger row and the account's quote.
		AccountDetailDTO dto=new AccountDetailDTO();
		Account account = (Account) accountDAO.findById(accountId);

		// A missing account or agreement raises a system exception with a not-found key. The
		// method never returns null.
		if(account == null) {
			throw new AccountingSystemException("system.db.notFound", "Account", accountId);
		}
		
		Agreement agreement = agreementDAO.fetchByAccount(account);
		if (agreement == null) throw new AccountingSystemException("system.db.notFound", "Agreement for Account", accountId);
		
		
		dto.setAccountNumber(account.getId());
		dto.setCreatedDate(agreement.getCreatedDate());
		if(agreement.getTermType()!=null){
			// A day-based term is shown in months by dividing by 30 and rounding up. A 45-day term
			// gives ceil(1.5) = 2 months, and a 30-day term gives 1. A month-based term is shown
			// as is.
			dto.setLoanTermInMonths(agreement.getTermType() == TermTypeEnum.Months ? agreement.getTerm() : (int)Math.ceil(agreement.getTerm() / 30.0));
		}

		// The loan amount is the sum of the actions that fetchEnabledListByAgreement returns. For
		// example, actions of 300000 and 200000 give 500000, while disabled actions are not
		// counted.
		long totalDisbursements = 0;
		List<AgreementActionDisbursement> actions = agreementActionDisbursementDAO.fetchEnabledListByAgreement(agreement);
		for (AgreementActionDisbursement action: actions) {
			totalDisbursements += action.getAmount();
		}
		dto.setLoanAmount(totalDisbursements);
		dto.setActivatedDate(agreement.getAccount().getActivatedDate());
		
		// Periods are named by looking up the accounting period active on the date. The text
		// 'none' stands for a missing activation date or for no matching period.
		if (dto.getActivatedDate() != null) {
			AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(dto.getActivatedDate().toLocalDate());
			dto.setActivatedPeriod(accountingPeriod != null ? accountingPeriod.getName() : "none");
		} else {
			dto.setActivatedPeriod("none");
		}
		
		DateTime endDate = null;
		// The end date adds the term to the account's creation date, as months or as days by term
		// type. Without a creation date or a term type, the end period stays 'none'.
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
		

		// The newest TxAccount row holds the running balance. An account with no ledger rows
		// reports 0.
		TxAccount txAccount = txAccountDAO.fetchLatest(account);
		dto.setOutstandingBalance(txAccount != null ? txAccount.getBalance() : 0);

		dto.setStatus(agreement.getAccount().getStatus().name());
		dto.setInArrears(agreement.getAccount().isInArrears());

		// The product id comes from the account's quote, so an account without a quote fails at
		// this point.
		dto.setProductId(daoLookup.getAccountQuoteDAO().findByAccount(account).getProductId());
		dto.setArrearsDate(agreement.getAccount().getArrearsDate());
		
		return dto;
	}

	@Override
	public AgreementDTO fetchAgreementByAccount(Long accountId){
		// The account entity is loaded only so its agreement can be found. Neither lookup is
		// checked before mapping.
		Account account = (Account)accountDAO.findById(accountId);
	    Agreement agreement = agreementDAO.fetchByAccount(account);
		return this.mapper.map(agreement, AgreementDTO.class);
	}
	
	@Override
	public List<AccountDetailDTO> getAccountDetailList(Long partyRoleId) {
		// Builds, for every agreement of the party, the same summary as getAccountDetail, without
		// the product id and the arrears date. A null or empty agreement list gives an empty
		// result.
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

	/**
	 * Returns null when no accounting period is active on the date.
	 */
	public AccountingPeriodDTO fetchActivePeriod(LocalDate datestamp){
		AccountingPeriod accountingPeriod = accountingPeriodDAO.fetchActive(datestamp);
		if(accountingPeriod!=null){
			return this.mapper.map(accountingPeriod, AccountingPeriodDTO.class);
		}
		return null;
	}
	
	@Override
	public Map<String,Object> createLoanAccount(String processInstanceId, String eventName, Map<String, Object> params) {
		// Workflow handler that creates the account from the latest quote of the loan application,
		// unless a refinance on that quote has expired.
		Map<String,Object> result = new HashMap<String,Object>();
		
		try {
			Long accountId = 0L;
			Long applicationId = (Long)params.get("accountApplicationId");
			// A missing application id or quote is only logged. The steps after it then run with
			// null, and any exception they raise becomes account.create.fail in the catch below.
			if(applicationId == null){
				LOGGER.error("validation.parameter.not.null","applicationId");
			}
			
			AccountQuote accountQuote = daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(applicationId);
			
			if(accountQuote == null){
				LOGGER.error("db.notFound","accountQuote for account application",applicationId);
			}

			// When refinance validation fails, no account is created and the map lacks
			// accountCreationResult. decisionResult is set in both cases.
			if(validateRefinanceExpiry(accountQuote,applicationId))
			{
				AccountCreation accountCreation = new AccountCreation(daoLookup, accountQuote, accountProcess);
				accountId = accountCreation.createAccount();
				
				result.put("accountCreationResult", accountId);
			}
			
			result.put("decisionResult", "created");
		
		} catch (Exception ex) {
			// Every failure, whether here or in account creation, is logged and reported as one
			// account.create.fail exception; the original exception is not attached to it.
			LOGGER.error("Error Occurred - Create Loan Account : " + ex.getMessage(), ex);
			throw new AccountingSystemException("account.create.fail");
		}
		
		return result;
	}
	
	private boolean validateRefinanceExpiry(AccountQuote accountQuote,Long applicationId)
	{
		// A refinance quote stays valid while the current time is before its creation time plus
		// refinance.expiryDays. With 7 days, a quote created at some instant expires exactly 7
		// days later. One expired refinance makes the whole check fail.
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
					// The window is read from configuration for each refinance disbursement and
					// parsed as an integer. A missing entry or a non-numeric value throws.
					String expiryDays = daoLookup.getConfigurationDAO().fetchByName("refinance.expiryDays").getValue();
					if(!(runDate.isBefore(refinanceQuote.getCreatedDate().plusDays(Integer.parseInt(expiryDays)))))			 
					{
						LOGGER.error("Refinance Quote has expired, unable to refinance. Expiry days : " + expiryDays + " Created Date : " + refinanceQuote.getCreatedDate() + " RefinanceId: " + refinanceQuote.getId());
						isRefinanceValid = false;
					}
				}
			}
		}
		
		// On failure, the loan application's approval status and status reason are set in master
		// data to the fixed ids below, and then false is returned.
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

	@Override
	public void simulateTriggerByDays(Long accountId, int numDays) {
		// Runs daily triggers on one account for simulation. The simulation flag on the agreement
		// is merged before any work, and it stops the same agreement from being simulated a second
		// time.
		Account account = accountDAO.findById(accountId);
		if (account == null) {
			throw new AccountingSystemException("error.db.notFound",
					"Account", accountId);
		}
		
		Agreement agreement = agreementDAO.fetchByAccount(account);
		if (agreement == null) {
			throw new AccountingSystemException("error.db.notFound",
					"Agreement by account id", accountId);
		}
		if (agreement.isSimulation()) {
			throw new AccountingSystemException("accounting.simulation", 
					agreement.getId());
		}
		agreement.setSimulation(true);
		agreementDAO.merge(agreement);
		
		SchedulerHelper schedulerHelper = null;
		DateTime runDate = AccountingContextHelper.now();
		DateTime endDate = runDate.plusDays(numDays);
		
		// Deduction arrangements are fetched for the account's one employer, so each disbursement
		// argument carries that employer's arrangement.
		List<Long> employers = new ArrayList<>();
		employers.add(account.getEmployerId());
		Map<Long, DeductionArrangementDTO> deductionArrangements = 
				fetchDeductionArrangementForEmployers(employers);
		
		// Every Available disbursement is disbursed at the start time before the daily loop
		// begins.
		List<Disbursement> disbursementList = this.disbursementDAO.fetchListByAgreementAndStatus(agreement, DisbursementStatusEnum.Available);
		DisbursementArg arg = null;
		for (Disbursement d : disbursementList) {
			arg = new DisbursementArg(d.getAgreementAction().getId(), deductionArrangements.get(account.getEmployerId()));
			accountProcess.actionDisburse(agreement, runDate, arg);
		}
		
		// Triggers run once a day from now up to, but excluding, now plus numDays. For example,
		// numDays = 3 runs today and the next two days, and zero or a negative count runs none.
		while (runDate.isBefore(endDate)) {
			schedulerHelper = SchedulerHelper.generate(runDate);
			accountProcess.trigger(schedulerHelper, agreement);
			runDate = runDate.plusDays(1);
		}
	}
	
	@Override
	public void simulateTriggerByDate(DateTime startDate, DateTime endDate) {
		// The agreement list is fetched once, as of startDate, and reused for every simulated day.
		List<Agreement> agreementList = agreementDAO.fetchListNotClosed(startDate);
		
		SchedulerHelper schedulerHelper = null;		
		DateTime runDate = startDate;
		
		// Days run over [startDate, endDate). Each day triggers every agreement, so each agreement
		// receives its days in order.
		while (runDate.isBefore(endDate)) {
			for (Agreement agreement : agreementList) {
				LOGGER.info(String.format("Simulating trigger for accountId: %d, date: %s", agreement.getAccount().getId(), runDate.toString()));
				schedulerHelper = SchedulerHelper.generate(runDate);
				accountProcess.trigger(schedulerHelper, agreement);
			}
			runDate = runDate.plusDays(1);
		}
	}

	@Override
	public List<TxLineDTO> fetchListTxLine(Long txHeaderId) {
		// A missing header raises a business exception here, unlike the account detail lookups,
		// which raise system exceptions.
		TxHeader txHeader = txHeaderDAO.findById(txHeaderId);
		if (txHeader == null) {
			throw new AccountingBusinessException("error.db.notFound",
					"TxHeader", txHeaderId);
		}

		List<TxLine> txLineList = txLineDAO.findByTxHeader(txHeader);
		TxLineDTO txLineDTO = null;
		List<TxLineDTO> txLineDTOList = new ArrayList<>();
		for (TxLine line : txLineList) {
			txLineDTO = mapper.map(line, TxLineDTO.class);
			// A line without an account gets neither a number nor a name. The name comes from the
			// account configuration when one exists.
			if (line.getAccount() != null) {
				txLineDTO.setAccountNumber(line.getAccount().getId());
				AccountConfiguration acc = daoLookup
						.getAccountConfigurationDAO().findByAccId(
								line.getAccount().getId());
				if (acc != null) {
					txLineDTO.setAccountName(acc.getName());
				}
			}
			txLineDTOList.add(txLineDTO);
		}
		return txLineDTOList;
	}

	@Override
	public DeductionFilterTemplateDTO saveDeductionFilterTemplate(
			DeductionFilterTemplateDTO filterTemplateDTO) {
		// Bean validation failures become a business exception carrying the violations as a JSON
		// string array. Other Hibernate failures become a system save error that names the
		// template.
		try {
			DeductionFilterTemplate filterTemplate = mapper.map(filterTemplateDTO,
					DeductionFilterTemplate.class);

			filterTemplate = daoLookup.getDeductionFilterTemplateDAO().save(
					filterTemplate);

			LOGGER.debug("Saved DeductionFilterTemplate with id [{}]",
					filterTemplate.getId());

			return mapper.map(filterTemplate,
					DeductionFilterTemplateDTO.class);

		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e,
					"json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (HibernateException e) {
			LOGGER.error("Error saving DeductionFilterTemplate", e);
			throw new FlexiFinSystemException(e, "system.db.save",
					new String[] {"DeductionFilterTemplate",
							filterTemplateDTO.getName() });
		}
	}

	@Override
	public DeductionFilterTemplateDTO updateDeductionFilterTemplate(
			DeductionFilterTemplateDTO filterTemplateDTO) {
		try {
			DeductionFilterTemplateDAO deductionFilterTemplateDAO = daoLookup
					.getDeductionFilterTemplateDAO();
			DeductionFilterTemplate filterTemplate = (DeductionFilterTemplate) deductionFilterTemplateDAO
					.findById(filterTemplateDTO.getId());

			// A missing template is logged and raised as system.db.notFound before any change is
			// made.
			if (filterTemplate == null) {
				LOGGER.error("Loan product {} not found",
						filterTemplateDTO.getId());
				throw new FlexiFinSystemException("system.db.notFound",
						new String[] {"DeductionFilterTemplate",
								String.valueOf(filterTemplateDTO.getId()) });
			}
			// The parameters are cleared before mapping because Dozer maps collections into the
			// existing list. Clearing first makes the DTO's parameters replace the stored ones
			// rather than add to them.
			filterTemplate.getParameters().clear();
			mapper.map(filterTemplateDTO, filterTemplate);

			filterTemplate = (DeductionFilterTemplate) deductionFilterTemplateDAO
					.update(filterTemplate);

			LOGGER.debug("Updated DeductionFilterTemplate with id [{}]",
					String.valueOf(filterTemplate.getId()));

			return mapper.map(filterTemplate,
					DeductionFilterTemplateDTO.class);

		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e,
					"json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (HibernateException e) {
			LOGGER.error("Error saving DeductionFilterTemplate", e);
			throw new FlexiFinSystemException(e, "system.db.update",
					new String[] {"DeductionFilterTemplate",
							String.valueOf(filterTemplateDTO.getId()) });
		}
	}

	@Override
	public DeductionFilterTemplateDTO fetchDeductionFilterTemplate(
			Long filterTemplateId) {

		try {
			DeductionFilterTemplate filterTemplate = (DeductionFilterTemplate) daoLookup
					.getDeductionFilterTemplateDAO().findById(filterTemplateId);

			// An unknown id returns null rather than throwing. Only Hibernate errors raise an
			// exception.
			if (filterTemplate == null) {
				LOGGER.debug("Could not find DeductionFilterTemplate with id [{}]",
						filterTemplateId);
				return null;
			}

			LOGGER.debug("Fetched DeductionFilterTemplate with id [{}]",
					filterTemplate.getId());

			return mapper.map(filterTemplate,
					DeductionFilterTemplateDTO.class);
		} catch (HibernateException e) {
			LOGGER.error("Error fetching DeductionFilterTemplate", e);
			throw new FlexiFinSystemException(e,
					"system.db.notFound",
					new String[] {"DeductionFilterTemplate",
							String.valueOf(filterTemplateId) });
		}
	}

	@Override
	public void deleteDeductionFilterTemplate(Long filterTemplateId) {
		DeductionFilterTemplate deductionFilterTemplate = (DeductionFilterTemplate) daoLookup
				.getDeductionFilterTemplateDAO().findById(filterTemplateId);

		// A missing template raises system.db.notFound, so deleting an unknown id is not a silent
		// no-op.
		if (deductionFilterTemplate == null) {
			LOGGER.error("Loan product {} not found", filterTemplateId);
			throw new FlexiFinSystemException("system.db.notFound",
					new String[] {"DeductionFilterTemplate",
							String.valueOf(filterTemplateId) });
		}

		daoLookup.getDeductionFilterTemplateDAO().delete(deductionFilterTemplate);
		LOGGER.info("Deleted DeductionFilterTemplate with id [{}]",
				filterTemplateId);
	}

	@Override
	public List<DeductionFilterTemplateDTO> fetchListDeductionFilterTemplateGlobal() {
		List<DeductionFilterTemplate> filterTemplates = daoLookup
				.getDeductionFilterTemplateDAO()
				.fetchListDeductionFilterTemplateGlobal();

		return MapUtil.mapList(filterTemplates,
				DeductionFilterTemplateDTO.class, mapper);
	}

	@Override
	public List<DeductionFilterTemplateDTO> fetchListDeductionFilterTemplateByEmployerId(
			Long employerId) {
		List<DeductionFilterTemplate> filterTemplates = daoLookup
				.getDeductionFilterTemplateDAO()
				.fetchListDeductionFilterTemplateByEmployerId(employerId);

		return MapUtil.mapList(filterTemplates,
				DeductionFilterTemplateDTO.class, mapper);
	}

	
	@Override
	public DeductionColumnTemplateDTO createDeductionColumnTemplate(
			DeductionColumnTemplateDTO deductionColumnTemplate, Long employerId) {
		try {
			// A given employerId overrides whatever the DTO carried. A null employerId keeps the
			// mapped value.
			DeductionColumnTemplate columnTemplate = mapper.map(
					deductionColumnTemplate, DeductionColumnTemplate.class);
			if (employerId != null) {
				columnTemplate.setEmployerId(employerId);
			}
			// Each column gets its back-reference to the template, and its source property
			// descriptor is saved before the template. The template save then finds those
			// descriptors already persistent.
			for (DeductionColumnDescriptor deductionColumnDescriptor : columnTemplate
					.getColumns()) {
				deductionColumnDescriptor.setColumnTemplate(columnTemplate);
				this.deductionColumnSourcePropertyDescriptorDAO
						.save(deductionColumnDescriptor.getDeductionColumnSourcePropertyDescriptor());
			}
			columnTemplate = this.deductionColumnTemplateDAO
					.save(columnTemplate);
			return mapper.map(columnTemplate,
					DeductionColumnTemplateDTO.class);
		} catch (DataAccessException dae) {
			// Database and Dozer mapping failures are reported as two different system exceptions.
			// The cause is logged but not attached to either.
			LOGGER.error("Save {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.save",
					"DeductionColumnTemplate");
		} catch (MappingException me) {
			LOGGER.error("Save {} mapping failed", "DeductionColumnTemplate",
					me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public DeductionColumnTemplateDTO fetchDeductionColumnTemplate(
			Long deductionColumnTemplateId) {
		try {
			DeductionColumnTemplate columnTemplate = this.deductionColumnTemplateDAO
					.findById(deductionColumnTemplateId);
			if (columnTemplate == null) {
				LOGGER.error("{} with id {} not found",
						"DeductionColumnTemplate", deductionColumnTemplateId);
				throw new AccountingSystemException(
						"system.db.notFound", "DeductionColumnTemplate",
						String.valueOf(deductionColumnTemplateId));
			}
			
			// The employer client is created before the loop because columns backed by custom
			// fields need it inside the loop.
			EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
			
			DeductionColumnTemplateDTO deductionColumnTemplateDTO = mapper.map(columnTemplate,DeductionColumnTemplateDTO.class);
			List<DeductionColumnDescriptorDTO> columns = deductionColumnTemplateDTO.getColumns();
			if(columns!=null && !columns.isEmpty())
			{
				for (DeductionColumnDescriptorDTO deductionColumnDescriptorDTO : columns)
				{
					// Global columns take their data field name, description and i18n key from the
					// local source property table. Every other type is treated as an employer
					// custom field, which supplies its description from master data and also
					// becomes the file column name.
					if(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getSourcePropertyType().equals(SourcePropertyTypeEnum.Global))
					{
						DeductionColumnTemplateSourceProperty deductionColumnTemplateSourceProperty = deductionColumnTemplateSourcePropertyDAO.findById(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getId());
						deductionColumnDescriptorDTO.setDataFieldName(deductionColumnTemplateSourceProperty.getName());
						deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().setDescription(deductionColumnTemplateSourceProperty.getDescription());
						deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().setI18nKey(deductionColumnTemplateSourceProperty.getI18nKey());
					}
					else{
						CustomFieldDefinitionDTO customFieldDefinitionDTO = employerServiceClient.fetchCustomFieldDefinitionById(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getId());
						deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().setDescription(customFieldDefinitionDTO.getDescription());
						deductionColumnDescriptorDTO.setFileColumnName(customFieldDefinitionDTO.getDescription());
					}
				}
			}
			
			return deductionColumnTemplateDTO;
		} catch (DataAccessException dae) {
			LOGGER.error("Fetch {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.notFound",
					"DeductionColumnTemplate",
					String.valueOf(deductionColumnTemplateId));
		} catch (MappingException me) {
			LOGGER.error("Fetch {} mapping failed",
					"DeductionColumnTemplateDTO", me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public DeductionColumnTemplateDTO updateDeductionColumnTemplate(
			DeductionColumnTemplateDTO deductionColumnTemplate) {
		try {
			// The template must exist. Its columns are cleared before mapping so the DTO's columns
			// replace the stored set, and each column then gets its back-reference before the
			// merge.
			DeductionColumnTemplate columnTemplate = deductionColumnTemplateDAO
					.findById(deductionColumnTemplate.getId());
			columnTemplate.getColumns().clear();
			mapper.map(deductionColumnTemplate, columnTemplate);
			for (DeductionColumnDescriptor deductionColumnDescriptor : columnTemplate
					.getColumns()) {
				deductionColumnDescriptor.setColumnTemplate(columnTemplate);
			}
			columnTemplate = this.deductionColumnTemplateDAO
					.merge(columnTemplate);
			return mapper.map(columnTemplate,
					DeductionColumnTemplateDTO.class);
		} catch (DataAccessException dae) {
			LOGGER.error("Update {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.update",
					"DeductionColumnTemplate",
					String.valueOf(deductionColumnTemplate.getId()));
		} catch (MappingException me) {
			LOGGER.error("Update {} mapping failed",
					"DeductionColumnTemplate", me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public void deleteDeductionColumnTemplate(
			Long deductionColumnTemplateId) {
		try {
			DeductionColumnTemplate entity = this.deductionColumnTemplateDAO
					.findById(deductionColumnTemplateId);
			if (entity == null) {
				LOGGER.error("{} with id {} not found",
						"DeductionColumnTemplate", deductionColumnTemplateId);
				throw new AccountingSystemException(
						"system.db.notFound", "DeductionColumnTemplate",
						String.valueOf(deductionColumnTemplateId));
			}
			this.deductionColumnTemplateDAO.delete(entity);
		} catch (org.hibernate.exception.ConstraintViolationException cve) {
			// A Hibernate constraint violation, such as a deduction batch that still refers to
			// this template, is reported as a validation error rather than as a system error.
			LOGGER.error("Delete {} failed", "DeductionColumnTemplate", cve);
			throw new FlexiFinValidationException(
					"validation.deductionbatchcolumn.references",new String[0]);
		} catch (DataAccessException dae) {
			LOGGER.error("Delete {} failed", "DeductionColumnTemplate", dae);
			throw new AccountingSystemException("system.db.delete",
					"DeductionColumnTemplate",
					String.valueOf(deductionColumnTemplateId));
		} catch (MappingException me) {
			LOGGER.error("Delete {} mapping failed",
					"DeductionColumnTemplate", me);
			throw new AccountingSystemException(
					"system.entityDtoMapping");
		}
	}

	@Override
	public List<DeductionColumnTemplateDTO> fetchListDeductionColumnTemplate() {
		try {
			// Lists only what findGlobal returns. Employer templates come from
			// fetchListDeductionColumnTemplateByEmployerId.
			return MapUtil.mapList(
					deductionColumnTemplateDAO.findGlobal(), 
					DeductionColumnTemplateDTO.class, mapper);
		} catch (DataAccessException dae) {
			LOGGER.error("Fetch list {} failed", "DeductionColumnTemplate",
					dae);
			throw new FlexiFinSystemException("system.unexpected", new String[0]);
		} catch (MappingException me) {
			LOGGER.error("Fetch list {} mapping failed",
					"DeductionColumnTemplate", me);
			throw new FlexiFinSystemException(
					"system.entityDtoMapping", new String[0]);
		}
	}


    @Override
    public List<DeductionColumnTemplateDTO> fetchListDeductionColumnTemplateByEmployerId(Long employerId) {
        try {
            List<DeductionColumnTemplateDTO> deductionColumnTemplateDTOList =
                    MapUtil.mapList(deductionColumnTemplateDAO.findByEmployerId(employerId), DeductionColumnTemplateDTO.class, mapper);
            // Only Global columns are enriched here: the whole source property DTO is replaced by
            // a fresh mapping of the stored property. Custom-field columns keep what Dozer mapped,
            // whereas fetchDeductionColumnTemplate also fills in their descriptions.
            for (DeductionColumnTemplateDTO deductionColumnTemplateDTO : deductionColumnTemplateDTOList) {
                List<DeductionColumnDescriptorDTO> columns = deductionColumnTemplateDTO.getColumns();
                if (columns != null && !columns.isEmpty()) {
                    for (DeductionColumnDescriptorDTO deductionColumnDescriptorDTO : columns) {
                        if (deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getSourcePropertyType().equals(SourcePropertyTypeEnum.Global)) {
                            DeductionColumnTemplateSourceProperty deductionColumnTemplateSourceProperty =   deductionColumnTemplateSourcePropertyDAO
                                    .findById(deductionColumnDescriptorDTO.getDeductionColumnSourceProperty().getId());
                            deductionColumnDescriptorDTO.setDataFieldName(deductionColumnTemplateSourceProperty.getName());
                            deductionColumnDescriptorDTO.setDeductionColumnSourceProperty(mapper.map(deductionColumnTemplateSourceProperty, DeductionColumnTemplateSourcePropertyDTO.class));
                        }
                    }
                }
            }
            return deductionColumnTemplateDTOList;
        } catch (DataAccessException dae) {
            LOGGER.error("Fetch list {} failed", "DeductionColumnTemplate", dae);
            throw new FlexiFinSystemException("system.unexpected");
        } catch (MappingException me) {
            LOGGER.error("Fetch list {} mapping failed", "DeductionColumnTemplate", me);
            throw new FlexiFinSystemException("system.entityDtoMapping");
        }
    }

    @Override
    public DisbursementDTO fetchDisbursementById(Long disbursementId) {
        Disbursement disbursement = disbursementDAO.findById(disbursementId);
        return mapper.map(disbursement, DisbursementDTO.class);
    }

    @Override
    public void updateEFTDisbursementsStatus(List<Long> disbursementIds, DisbursementTypeEnum disbursementType) {
        // Not implemented.
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByAccount(Long accountId) {
        // Every list of disbursements below goes through packageDisbursements, so each one carries
        // its batch id and third-party details.
        return packageDisbursements(disbursementDAO.fetchByAccount(accountId));
    }

    @Override
    public AccountQuoteDTO fetchQuoteDisbursementsByAccount(Long accountId) {
        // Returns the whole quote of the account, with its quote disbursements, rather than the
        // disbursements themselves.
        AccountQuote quote = daoLookup.getAccountQuoteDAO().findByAccount(daoLookup.getAccountDAO().findById(accountId));
        return mapper.map(quote, AccountQuoteDTO.class);
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByAccountForReplacement(Long accountId) {
        // The replacement candidates are the active disbursements other than Special ones.
        return packageDisbursements(disbursementDAO.fetchActiveByAccountExclusive(accountId, DisbursementTypeEnum.Special));
    }

    @Override
    public List<DisbursementDTO> fetchAvailableDisbursementsByAccount(Long accountId) {
        return packageDisbursements(disbursementDAO.fetchActiveByAccount(accountId));
    }

    @Override
    public List<DisbursementDTO> fetchAvailableDisbursementsByThirdParty(Long beneficiaryPartyRoleId) {
        return packageDisbursements(disbursementDAO.fetchByThirdParty(beneficiaryPartyRoleId));
    }

    @Override
    public List<DisbursementDTO> fetchThirdPartyDisbursementsByAccountForReplacement(Long accountId) {
        // Only ThirdPartyManaged disbursements, for replacement flows specific to third parties.
        return packageDisbursements(disbursementDAO.fetchActiveByAccountInclusive(accountId,
                DisbursementTypeEnum.ThirdPartyManaged));
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByAccountForReplacementExThirdParty(Long accountId) {
        // Active disbursements excluding both ThirdPartyManaged and Special ones.
        return packageDisbursements(disbursementDAO.fetchActiveByAccountExclusive(accountId,
                DisbursementTypeEnum.ThirdPartyManaged, DisbursementTypeEnum.Special));
    }

    @Override
    public List<DisbursementDTO> fetchDisbursementsByTypeAndStatus(DisbursementTypeEnum type,
                                                                   DisbursementStatusEnum status) {
        return packageDisbursements(disbursementDAO.fetchByTypeAndStatus(type, status));
    }

    @Override
    public void markDisbursementFailed(Long disbursementId, Long disbursementReasonCodeId, String reason) {
        Disbursement disbursement = disbursementDAO.findById(disbursementId);
        if (disbursement == null) {
            throw new AccountingSystemException("db.notFound", "disbursement", disbursementId);
        }
        // A failure sets both the Failed status and the paymentFailed flag. setCanDelete tests the
        // two together for EFT disbursements.
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Failed);
        disbursement.setPaymentFailed(true);
        disbursement.setReasonCode(disbursementReasonCodeDAO.findById(disbursementReasonCodeId));
        disbursement.setReason(reason);
        disbursementDAO.merge(disbursement);
    }

    @Override
    public List<DisbursementDTO> replaceDisbursements(Long accountId, List<Long> oldIds,
                                                      List<DisbursementDTO> disbursements) {
        LOGGER.debug("replaceDisbursements(Long, List<Long>, List<DisbursementDTO>) : start");
        // Swaps Available disbursements for new ones with the same total. The old ones are
        // disabled through their actioners, and the new ones are added, initialised and, under
        // Immediate activation, activated, all at one shared run date.
        Account account = daoLookup.getAccountDAO().findById(accountId);
        Agreement agreement = daoLookup.getAgreementDAO().fetchByAccount(account);
        // System accounts are refused before anything is read or changed.
        if (account.isSystem()) {
            LOGGER.error("Error while trying to disburse to a system account - {}", accountId);
            throw new FlexiFinSystemException("disburse.system.account");
        }
        DateTime runDate = new DateTime();
        // validate that the amounts match
        LOGGER.debug(String.format("replaceDisbursements : validating that total of %d disbursement amounts match",
                disbursements.size()));
        List<Disbursement> disbursementList = disbursementDAO.findAllByIdList(oldIds);
        Long totalOld = 0l;
        Long totalNew = 0l;
        // Every old disbursement has to still be Available. A single one that was already claimed
        // or paid aborts the replacement before anything is disabled.
        for (Disbursement d : disbursementList) {
            if (d.getDisbursementStatus() != DisbursementStatusEnum.Available) {
                throw new AccountingBusinessException("accounting.invalid.replacement.disbursement.status", d.getId(),
                        d.getDisbursementStatus());
            }
            LOGGER.debug(String.format("replaceDisbursements : adding disbursement %d with amount = %d",
                    d.getId(), d.getAmount()));
            totalOld += d.getAmount();
        }
        LOGGER.debug(String.format("replaceDisbursements : totalOld = %d", totalOld));
        for (DisbursementDTO d : disbursements) {
            totalNew += d.getAmount();
        }
        LOGGER.debug(String.format("replaceDisbursements : totalNew = %d", totalNew));
        // Totals are in cents and must match exactly. For the error message only, positive totals
        // are divided by 100 with integer division, so 150050 cents shows as 1500.
        if (!totalOld.equals(totalNew)) {
            // convert cents to whole units for the message
            if (totalOld != null && totalOld > 0) {
                totalOld = totalOld / 100;
            }
            if (totalNew != null && totalNew > 0) {
                totalNew = totalNew / 100;
            }
            throw new FlexiFinValidationException("validation.accounting.invalid.replacement.disbursements.amount",
                    new Object[]{totalOld, totalNew});
        }
        // get the agreement info
        AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
        // disable all the old disbursements
        LOGGER.debug(String.format("replaceDisbursements : disabling %d old disbursements", disbursementList.size()));
        // A single agreement snapshot built at runDate serves every actioner. All old
        // disbursements are disabled before any new one is added.
        DisbursementActioner actioner = null;
        for (Disbursement d : disbursementList) {
            LOGGER.debug(String.format("replaceDisbursements : disabling disbursement %d for amount %d",
                    d.getId(), d.getAmount()));
            actioner = (DisbursementActioner) CalculatorFactory.generateActioner(d.getAgreementAction(),
                    agreementHelper.getAgreementInfo());
            actioner.disable(runDate);
        }
        LOGGER.debug(String.format("replaceDisbursements : adding %d new disbursements", disbursements.size()));
        Disbursement disbursement = null;
        AgreementAction agreementAction = null;
        List<Disbursement> newDisbursementList = new ArrayList<Disbursement>();
        for (DisbursementDTO disbursementDTO : disbursements) {
            LOGGER.debug(String.format("replaceDisbursements : adding disbursement of type %s with amount %d",
                    disbursementDTO.getDisbursementType(), disbursementDTO.getAmount()));
            // Every type except ThirdPartyManaged is created from the DTO. It gets a default user
            // reference when none is given, the client as beneficiary, and a payment target taken
            // from the chosen option.
            if (disbursementDTO.getDisbursementType() != DisbursementTypeEnum.ThirdPartyManaged) {
                if (disbursementDTO.getUserReference() == null) {
                    disbursementDTO.setUserReference("user reference");
                }
                disbursementDTO.setBeneficiaryPartyRoleId(agreementHelper.getAgreementInfo().agreement.getPartyRoleId());
                // For EFT the option id is the bank account. For ThirdParty it is the beneficiary
                // party, and the bank account id is set to the fixed value 1.
                if (disbursementDTO.getDisbursementType() == DisbursementTypeEnum.EFT) {
                    disbursementDTO.setBankAccountId(disbursementDTO.getOption().getId());
                } else if (disbursementDTO.getDisbursementType() == DisbursementTypeEnum.ThirdParty) {
                    disbursementDTO.setBeneficiaryPartyRoleId(disbursementDTO.getOption().getId());
                    disbursementDTO.setBankAccountId(1L);
                }
                // The action is then loaded by the agreementActionId that the DTO holds once the
                // add call returns.
                AgreementTermHelper.addDisbursement(agreement, accountProcess, disbursementDTO);
                agreementAction = agreementActionDAO.findById(disbursementDTO.getAgreementActionId());
                // initialise the disbursement
                actioner = (DisbursementActioner) CalculatorFactory.generateActioner(agreementAction,
                        agreementHelper.getAgreementInfo());
                actioner.initialise(runDate);
                // Under the Immediate activation strategy each new disbursement is activated
                // straight away. Other strategies leave it initialised only.
                if (agreement.getActivationStrategy().equals(ActivationStrategyEnum.Immediate)) {
                    actioner.activate(runDate);
                }
                newDisbursementList.add(actioner.getDisbursement());
            } else {  // third party managed
                LOGGER.debug(String.format("replaceDisbursements : loading the previous disbursement of id = %d",
                        disbursementDTO.getId()));
                // A ThirdPartyManaged entry rebuilds its DTO from the old disbursement and keeps
                // only the new amount. It copies the user reference, document reference and expiry
                // date from the old action, so the replacement carries the same settlement
                // details.
                disbursement = disbursementDAO.findById(disbursementDTO.getId());
                // get the new amount and make a DTO out of the disbursement
                long amount = disbursementDTO.getAmount();
                disbursementDTO = mapper.map(disbursement, DisbursementDTO.class);
                LOGGER.debug(String.format("replaceDisbursements : setting amount = %d, user reference = %s, " +
                                "document reference = %s, expiry date = %s", amount,
                        disbursement.getAgreementAction().getUserReference(),
                        ((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction())
                                .getDocumentReference(),
                        ((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction())
                                .getExpiryDate().toString()));
                disbursementDTO.setAmount(amount);
                disbursementDTO.setUserReference(disbursement.getAgreementAction().getUserReference());
                disbursementDTO.setAgreementActionId(disbursement.getAgreementAction().getId());
                disbursementDTO.setDocumentReference(((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction()).
                        getDocumentReference());
                disbursementDTO.setExpiryDate(((AgreementActionDisbursementThirdPartyManaged)disbursement.getAgreementAction()).
                        getExpiryDate());
                // add the disbursement
                LOGGER.debug("replaceDisbursements : adding the new disbursement");
                AgreementTermHelper.addDisbursement(agreement, accountProcess, disbursementDTO);
                // initialise and activate it
                agreementAction = agreementActionDAO.findById(disbursementDTO.getAgreementActionId());
                LOGGER.debug("replaceDisbursements : activating the disbursement");
                actioner = (DisbursementThirdPartyManagedActioner) CalculatorFactory.generateActioner(agreementAction,
                        agreementHelper.getAgreementInfo());
                actioner.initialise(runDate);
                if (agreement.getActivationStrategy().equals(ActivationStrategyEnum.Immediate)) {
                    actioner.activate(runDate);
                }
                newDisbursementList.add(actioner.getDisbursement());
                // point to the last settlement quote confirmation
                LOGGER.debug(
                        "replaceDisbursements : linking to the previous settlement quote confirmation");
                // The old disbursement's settlement quote confirmations are scanned for the latest
                // one, by confirmation time, that is flagged confirmed. Without such a
                // confirmation the replacement fails. The one found is merged back unchanged.
                SettlementQuoteConfirmation sqc = null;
                List<SettlementQuoteConfirmation> ents = settlementQuoteConfirmationDAO.
                        findByParentDisbursementId(disbursement.getId());
                for (SettlementQuoteConfirmation ent : ents) {
                    if (ent.getConfirmedValidInvalid()) { // keep the latest confirmed one
                        if (sqc == null || ent.getConfirmationDateTime().isAfter(sqc.getConfirmationDateTime())) {
                            sqc = ent;
                        }
                    }
                }
                if (sqc == null) {
                    throw new AccountingBusinessException("accounting.settlement.quotation.not.found",
                            disbursement.getId());
                } else {
                    LOGGER.debug(String.format("replaceDisbursements : linking to settlement quote confirmation with document " +
                                    "reference = %s and expiry date = %s ", sqc.getDocumentReference(),
                            sqc.getExpiryDate().toString()));
                    settlementQuoteConfirmationDAO.merge(sqc);
                }
            }
        }
        LOGGER.debug("replaceDisbursements : end");
        return MapUtil.mapList(newDisbursementList, DisbursementDTO.class, mapper);
    }

    @Override
    public void reverseBatch(final DisbursementBatchDTO batch, final DateTime runDate) {
        // An empty batch returns at once. Each line is reversed through its disbursement's
        // actioner over a fresh agreement snapshot at runDate. A line whose disbursement resolves
        // to account id 0 stops the loop with a not-found error.
        if (batch.getTransactions().size() == 0) {
            return;
        }
        for (DisbursementBatchLineDTO t : batch.getTransactions()) {
            final long accountId = disbursementDAO.fetchAccountId(t.getDisbursementId());
            if (accountId == 0) {
                throw new AccountingBusinessException("error.db.notFound", "Disbursement", t.getDisbursementId());
            }
            final Disbursement disbursement = disbursementDAO.findById(t.getDisbursementId());
            final Agreement agreement = agreementDAO.fetchByAccountId(accountId);
            ((DisbursementActioner) CalculatorFactory.generateActioner(disbursement.getAgreementAction(),
                    AgreementHelper.generate(daoLookup, agreement, runDate).getAgreementInfo())).reverse(runDate);
        }
    }


    @Override
    public DisbursementBatchDTO searchAndClaimDisbursements(final Long batchId, final String username, final PaymentMethodTypeEnum paymentMethod,
                                                            final DisbursementTypeEnum disbursementType, final ProductType productType,
                                                            final Long bankId, final Long outletId, final LocalDate startDate, final LocalDate endDate) {
        //if a batch is submitted, release/delete it firstly
        if (batchId != null && batchId > 0) {
            // A positive batchId names an earlier batch that is being redone. Its disbursements
            // become Available again and the batch row is deleted before the new search.
            final DisbursementBatch disbursementBatch = batchDAO.findById(batchId);
            releaseBatch(disbursementBatch);
            batchDAO.delete(disbursementBatch);
        }

        // The type check comes after that release, so a call without a type still releases and
        // deletes the earlier batch.
        if (disbursementType == null) {
            throw new AccountingBusinessException("accounting.search.missing.disbursement.type");
        }

        //search the disbursements and claim them
        List<Disbursement> disbursementList = searchAndClaimDisbursements(disbursementType, null, bankId, outletId, startDate, endDate);

        //if a product type is given, filter out disbursements of other product types
        List<Disbursement> disbursementListToRemove = new ArrayList<Disbursement>();
        List<Long> disbursementListToRemoveID = new ArrayList<Long>();
        // Product filtering happens after claiming. For every disbursement the product is fetched
        // from the loan product service, and disbursements of other product types are collected so
        // they can be released and dropped.
        if (productType != null) {
            for (Disbursement disbursement : disbursementList) {
                AccountQuote quote = accountQuoteDAO.findByAgreement(disbursement.getAgreementAction().getAgreement());
                LoanProductDTO dto = fetchProductById(quote);
                if (dto.getProductType() != productType) {
                    disbursementListToRemove.add(disbursement);
                    disbursementListToRemoveID.add(disbursement.getId());
                }
            }
        }

        //make disbursements that have been filtered out available again
        daoLookup.getDisbursementDAO().updateStatus(disbursementListToRemoveID, DisbursementStatusEnum.Available);
        //and drop them from the result
        disbursementList.removeAll(disbursementListToRemove);

        DisbursementBatchDTO batch = null;
        // Converting through the constant's name gives the same enum constant as disbursementType.
        DisbursementTypeEnum batchType = DisbursementTypeEnum.valueOf(disbursementType.name());
        // Batches created on this path have no third party id and record the product type filter,
        // which may be null.
        batch = createBatchInternal(username, null, productType, batchType, paymentMethod, disbursementList);
        return batch;
    }


    /**
     * The search and the marking as Claimed run under this instance's lock, so two callers on the
     * same instance cannot interleave between them and claim the same search results.
     */
    private synchronized List<Disbursement> searchAndClaimDisbursements(DisbursementTypeEnum disbursementType,
                                                                        Long beneficiaryPartyRoleId, final Long bankId,
                                                                        final Long outletId, final LocalDate startDate,
                                                                        final LocalDate endDate) {
        List<Disbursement> disbursementList = disbursementDAO.search(disbursementType, beneficiaryPartyRoleId,
                bankId, outletId, startDate, endDate);
        List<Long> disbursementIdList = new ArrayList<Long>();

        for (Disbursement d : disbursementList) {
            disbursementIdList.add(d.getId());
        }

        daoLookup.getDisbursementDAO().updateStatus(disbursementIdList, DisbursementStatusEnum.Claimed);

        return disbursementList;
    }

    @Override
    public void releaseBatch(DisbursementBatchDTO batch) {

        // Every disbursement on the batch becomes Available, whatever the status of its line. The
        // batch itself is left unchanged.
        List<Long> disbursementIdList = new ArrayList<Long>();
        for (DisbursementBatchLineDTO t : batch.getTransactions()) {
            disbursementIdList.add(t.getDisbursementId());
        }

        disbursementDAO.updateStatus(disbursementIdList, DisbursementStatusEnum.Available);
    }

    /**
     * Release the disbursement batch's items
     * 
     * @param disbursementBatch
     *            the disbursement batch
     */
    private void releaseBatch(DisbursementBatch disbursementBatch) {

        // The same release as the public overload, but it reads the lines from the persisted batch
        // rather than from a DTO.
        List<Long> disbursementIdList = new ArrayList<Long>();
        for (DisbursementBatchLine t : disbursementBatch.getDisbursementBatchLines()) {
            disbursementIdList.add(t.getDisbursementId());
        }

        disbursementDAO.updateStatus(disbursementIdList, DisbursementStatusEnum.Available);
    }

    @Override
    public void setSystemBankAccount(Long batchId, Long systemBankAccountId) {
        // A null or non-positive batch id is ignored silently, while an unknown positive id
        // throws.
        if (batchId != null && batchId > 0) {
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);

            if (disbursementBatch == null) {
                throw new AccountingBusinessException("error.db.notFound", "Disbursement", batchId);
            } else {
                disbursementBatch.setSystemBankAccountId(systemBankAccountId);
                batchDAO.merge(disbursementBatch);
            }
        }
    }

    @Override
    public List<SettlementDischargeConfirmationDTO> fetchListSettlementDischargeConfirmation(Long disbursementId) {
        return fetchListSettlementConfirmation(disbursementId, SettlementDischargeConfirmationDTO.class,
                settlementDischargeConfirmationDAO);
    }

    @Override
    public SettlementDischargeConfirmationDTO fetchSettlementDischargeConfirmation_current(Long disbursementId) {
        // The current confirmation is the single one not yet flagged confirmed valid or invalid;
        // fetchSettlementConfirmation_current applies this rule.
        return fetchSettlementConfirmation_current(disbursementId, SettlementDischargeConfirmationDTO.class,
                settlementDischargeConfirmationDAO);
    }

    @Override
    public Long createSettlementDischargeConfirmation(Long disbursementId,
            SettlementDischargeConfirmationDTO settlementDischargeConfirmation) {
        // The disbursementId here is a quote disbursement id, because createDisbursementDocument
        // looks it up among quote disbursements.
        return createDisbursementDocument(disbursementId, settlementDischargeConfirmation,
                SettlementDischargeConfirmation.class, settlementDischargeConfirmationDAO);
    }

    @Override
    public void updateSettlementDischargeConfirmation(
            SettlementDischargeConfirmationDTO settlementDischargeConfirmation) {
        updateDisbursementDocument(settlementDischargeConfirmation, SettlementDischargeConfirmation.class,
                settlementDischargeConfirmationDAO);
    }

    @Override
    public List<SettlementQuoteConfirmationDTO> fetchListSettlementQuoteConfirmation(Long disbursementId) {
        return fetchListSettlementConfirmation(disbursementId, SettlementQuoteConfirmationDTO.class,
                settlementQuoteConfirmationDAO);
    }

    @Override
    public SettlementQuoteConfirmationDTO fetchSettlementQuoteConfirmation_current(Long disbursementId) {
        SettlementQuoteConfirmationDTO settlementQuoteConfirmationDTO = fetchSettlementConfirmation_current(
                disbursementId, SettlementQuoteConfirmationDTO.class, settlementQuoteConfirmationDAO);

        // The helper returns a blank DTO when no confirmation is pending, so null here only
        // follows a failed instantiation of that blank DTO.
        if (settlementQuoteConfirmationDTO == null) {
            LOGGER.error("Unable to obtain settlement quote confirmation for disbursement : " + disbursementId);
            throw new AccountingBusinessException("business.disbursment.null");
        } else if (settlementQuoteConfirmationDTO.getExpiryDate() == null) {
            settlementQuoteConfirmationDTO.setExpiresWithin1Day(false);
        } else {
            // expiresWithin1Day is true when the expiry falls before tomorrow, that is today or
            // earlier. An expiry of today gives true, and one of tomorrow gives false.
            settlementQuoteConfirmationDTO.setExpiresWithin1Day(settlementQuoteConfirmationDTO.getExpiryDate()
                    .isBefore(new LocalDate().plusDays(1)));
        }

        return settlementQuoteConfirmationDTO;
    }

    @Override
    public Long createSettlementQuoteConfirmation(Long disbursementId,
            SettlementQuoteConfirmationDTO settlementQuoteConfirmation) {
        return createDisbursementDocument(disbursementId, settlementQuoteConfirmation,
                SettlementQuoteConfirmation.class, settlementQuoteConfirmationDAO);
    }

    @Override
    public void updateSettlementQuoteConfirmation(Long disbursementId,
            SettlementQuoteConfirmationDTO settlementQuoteConfirmation) {

        // Only a confirmation marked valid is checked. Its settlement amount may not exceed the
        // source quote disbursement plus every active disbursement on the account whose type is
        // set and is not ThirdPartyManaged. For example, a source of 200000 plus active EFT and
        // cash of 50000 and 30000 allows up to 280000.
        if (settlementQuoteConfirmation.isValid()) {
            Long settlementQuoteConfirmationAmount = settlementQuoteConfirmation.getSettlementAmount();
            QuoteDisbursement sourceDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(
                    disbursementId);
            List<Disbursement> disbursements = daoLookup.getDisbursementDAO().fetchActiveByAccount(
                    sourceDisbursement.getAccountQuote().getAgreement().getAccount().getId());

            Long maxAmount = sourceDisbursement.getAmount();
            for (Disbursement disbursement : disbursements) {
                if (disbursement.getDisbursementType() != null
                        && !disbursement.getDisbursementType().equals(DisbursementTypeEnum.ThirdPartyManaged)) {
                    maxAmount += disbursement.getAmount();
                }
            }

            if (settlementQuoteConfirmationAmount > maxAmount) {
                throw new FlexiFinValidationException("validation.accounting.invalid.disbursements.amount");
            }
        }
        updateDisbursementDocument(settlementQuoteConfirmation, SettlementQuoteConfirmation.class,
                settlementQuoteConfirmationDAO);
    }

    // depositSlipReference

    @Override
    public DepositSlipReferenceDTO fetchDepositSlipReference(Long disbursementId) {
        try {
            List<DepositSlipReference> ents = depositSlipReferenceDAO.findByParentDisbursementId(disbursementId);

            // No reference yields an empty DTO rather than null, and more than one reference for
            // the disbursement is an error.
            if (ents == null || ents.size() == 0) {
                return new DepositSlipReferenceDTO();
            } else if (ents.size() > 1) {
                throw new AccountingBusinessException("business.depositslipreference.nonunique", disbursementId);
            }
            return mapper.map(ents.get(0), DepositSlipReferenceDTO.class);
        } catch (HibernateException exception) {
            throw new AccountingSystemException(exception, "system.db.fetch", disbursementId);
        }
    }

    @Override
    public Long createDepositSlipReference(Long disbursementId, DepositSlipReferenceDTO depositSlipReference) {
        // fetchDepositSlipReference does not return null, so the delete always runs. The delete
        // removes the stored reference only when one exists, which keeps at most one reference per
        // disbursement.
        if (fetchDepositSlipReference(disbursementId) != null) {
            deleteDepositSlipReference(disbursementId);
        }
        return createDisbursementDocument(disbursementId, depositSlipReference, DepositSlipReference.class,
                depositSlipReferenceDAO);
    }

    @Override
    public void updateDepositSlipReference(DepositSlipReferenceDTO depositSlipReferenceDTO) {
        updateDisbursementDocument(depositSlipReferenceDTO, DepositSlipReference.class, depositSlipReferenceDAO);
    }

    @Override
    public void deleteDepositSlipReference(Long depositSlipReferenceId) {
        try {
            // The id passed in is looked up as a parent disbursement id through
            // fetchDepositSlipReference. The row is deleted only when the DTO found has an id.
            DepositSlipReferenceDTO dto = fetchDepositSlipReference(depositSlipReferenceId);

            if (dto != null && dto.getId() != null) {
                DepositSlipReference ent = (DepositSlipReference) depositSlipReferenceDAO.findById(dto.getId());
                depositSlipReferenceDAO.delete(ent);
            }
        } catch (HibernateException he) {
            throw new AccountingSystemException("system.db.delete", depositSlipReferenceId);
        }
    }

    /**
     * #see {@link AccountingService#fetchThirdPartyDisbursementAuthorisation(Long)}
     */
    @Override
    public ThirdPartyDisbursementAuthorisationDTO fetchThirdPartyDisbursementAuthorisation(
            Long thirdPartyDisbursementAuthorisationId) {

        LoanApplicationClient loanApplicationClient = new LoanApplicationClient(UUID.randomUUID().toString());

        // An unknown authorisation id returns null. Every lookup after this one assumes the entity
        // exists.
        ThirdPartyDisbursementAuthorisation ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO
                .findById(thirdPartyDisbursementAuthorisationId);

        if (ent == null)
            return null;

        ThirdPartyDisbursementAuthorisationDTO dto = mapper.map(ent, ThirdPartyDisbursementAuthorisationDTO.class);

        dto.getDisbursement().setAgreementActionId(ent.getDisbursement().getAgreementAction().getId());
        // also populate quote disbursement using existing mapping code
        Long disbursementId = dto.getDisbursement().getId();

        // The authorisation's disbursement is reloaded to reach its quote disbursement, whose id
        // is the key for the confirmations and the deposit slip below.
        Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(disbursementId);

        QuoteDisbursementDTO quoteDisbursementDTO = mapper.map(disbursement.getAgreementAction()
                .getQuoteDisbursement(), QuoteDisbursementDTO.class);
        dto.getDisbursement().setQuoteDisbursementId(quoteDisbursementDTO.getId());

        // Settlement confirmations and the deposit slip are looked up by quote disbursement id,
        // the same parent id that createDisbursementDocument stores them under.
        dto.setCurrentSettlementQuoteConfirmation(fetchSettlementQuoteConfirmation_current(quoteDisbursementDTO.getId()));
        dto.setCurrentSettlementDischargeConfirmation(fetchSettlementDischargeConfirmation_current(quoteDisbursementDTO
                .getId()));

        dto.setDepositSlipReference(fetchDepositSlipReference(quoteDisbursementDTO.getId()));

        dto.setAccountId(ent.getDisbursement().getAgreementAction().getAgreement().getAccount().getId());

        dto.setClientId(ent.getDisbursement().getAgreementAction().getAgreement().getPartyRoleId());
        // The loan application id is fetched from the loan application service by account id.
        dto.setLoanApplicationId(loanApplicationClient.fetchLoanApplicationIdByAccountId(dto.getAccountId()));

        return dto;
    }

    /**
     * #see
     * {@link AccountingService#createThirdPartyDisbursementAuthorisation(com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO)}
     */
    @Override
    public ThirdPartyDisbursementAuthorisationDTO createThirdPartyDisbursementAuthorisation(
            ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisation) {

        // In the incoming DTO the disbursement id is a quote disbursement id. It is followed
        // through the quote disbursement's actioner id to the agreement action, and from there to
        // the real disbursement, which replaces the mapped reference before the save.
        ThirdPartyDisbursementAuthorisation ent = mapper.map(thirdPartyDisbursementAuthorisation,
                ThirdPartyDisbursementAuthorisation.class);

        QuoteDisbursement quoteDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(
                ent.getDisbursement().getId());

        AgreementActionDisbursement agreementActionDisbursement = (AgreementActionDisbursement) daoLookup
                .getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());

        Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(
                agreementActionDisbursement.getDisbursementId());

        ent.setDisbursement(disbursement);
        // The loan product is taken from the quote that owns the quote disbursement.
        ent.setLoanProductId(quoteDisbursement.getAccountQuote().getProductId());

        ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO.save(ent);

        thirdPartyDisbursementAuthorisation = mapper
                .map(ent, ThirdPartyDisbursementAuthorisationDTO.class);

        return thirdPartyDisbursementAuthorisation;
    }

    /**
     * #see
     * {@link AccountingService#updateThirdPartyDisbursementAuthorisation(com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO)}
     */
    @Override
    public ThirdPartyDisbursementAuthorisationDTO updateThirdPartyDisbursementAuthorisation(
            ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisation) {

        // An id and an existing row are both required before anything is merged.
        if (thirdPartyDisbursementAuthorisation.getId() == null) {
            // an ID is required for the update operation
            throw new AccountingSystemException("system.db.update");
        }

        // check that the ThirdPartyDisbursementAuthorisation exists first
        ThirdPartyDisbursementAuthorisation ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO
                .findById(thirdPartyDisbursementAuthorisation.getId());

        if (ent == null) {
            // ThirdPartyDisbursementAuthorisation does not exist
            throw new AccountingSystemException("system.db.entityNotFound",
                    "ThirdPartyDisbursementAuthorisation", thirdPartyDisbursementAuthorisation.getId());
        }

        // The DTO is mapped to a new entity and merged, so each field is written as mapped from
        // the DTO rather than kept from the stored row.
        ThirdPartyDisbursementAuthorisation updated = mapper.map(thirdPartyDisbursementAuthorisation,
                ThirdPartyDisbursementAuthorisation.class);

        try {
            updated = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO.merge(updated);
        } catch (HibernateException exception) {
            throw new AccountingSystemException(exception, "system.db.update",
                    thirdPartyDisbursementAuthorisation.getId());
        }

        thirdPartyDisbursementAuthorisation = mapper.map(updated,
                ThirdPartyDisbursementAuthorisationDTO.class);

        return thirdPartyDisbursementAuthorisation;
    }

    /**
     * #see
     * {@link AccountingService#deleteThirdPartyDisbursementAuthorisation(Long)}
     */
    @Override
    public void deleteThirdPartyDisbursementAuthorisation(Long thirdPartyDisbursementAuthorisationId) {

        ThirdPartyDisbursementAuthorisation ent = null;

        try {
            // An unknown id is a no-op. A failed lookup and a failed delete are reported under
            // different message keys.
            ent = (ThirdPartyDisbursementAuthorisation) thirdPartyDisbursementAuthorisationDAO
                    .findById(thirdPartyDisbursementAuthorisationId);
        } catch (HibernateException he) {
            throw new AccountingSystemException(he, "system.db.entityNotFound",
                    ThirdPartyDisbursementAuthorisation.class.getSimpleName(), thirdPartyDisbursementAuthorisationId);
        }
        try {
            if (ent != null) {
                thirdPartyDisbursementAuthorisationDAO.delete(ent);
            }
        } catch (HibernateException he) {
            throw new AccountingSystemException(he, "system.db.save",
                    ThirdPartyDisbursementAuthorisation.class.getSimpleName(), thirdPartyDisbursementAuthorisationId);
        }
    }

    @Override
    public void updateDisbursementStatus(Long disbursementId, DisbursementStatusEnum disbursementStatus) {
        Disbursement disbursement = (Disbursement) disbursementDAO.findById(disbursementId);
        if (disbursement == null) {
            throw new AccountingSystemException("db.notFound", "disbursement",
                    String.valueOf(disbursementId));
        }

        disbursement.setDisbursementStatus(disbursementStatus);
        disbursementDAO.merge(disbursement);
    }

    @Override
    public void updateDisbursementsStatus(List<Long> disbursementIds, DisbursementStatusEnum disbursementStatus) {
        disbursementDAO.updateStatus(disbursementIds, disbursementStatus);
    }

    @Override
    public void addTransactionToBatch(long transactionId) {
        try {
            // A missing line raises a business exception inside the try. Only Hibernate exceptions
            // are rewrapped, so that business exception passes through unchanged.
            DisbursementBatchLine disbursementBatchLine = (DisbursementBatchLine) transactionDAO
                    .findById(transactionId);

            if (disbursementBatchLine == null) {
                throw new AccountingBusinessException("validation.input.nullorempty",
                        "error.service.nullorempty");
            }

            // Set to batched
            disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Batched);

            transactionDAO.merge(disbursementBatchLine);
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.update", "error.service.update");
        }
    }

    @Override
    public void removeTransactionFromBatch(long transactionId) {
        // A line marked Removed makes approveBatch return its disbursement to Available, and
        // postBatch then skips it.
        try {
            DisbursementBatchLine disbursementBatchLine = (DisbursementBatchLine) transactionDAO
                    .findById(transactionId);

            if (disbursementBatchLine == null) {
                throw new AccountingBusinessException("validation.input.nullorempty",
                        "error.service.nullorempty");
            }
            // Set to removed
            disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Removed);

            transactionDAO.merge(disbursementBatchLine);
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.update", "error.service.update");
        }
    }

    /**
     * Fetch a batch.
     * 
     * @param batchId - the batch to fetch.
     * @return the DisbursementBatchDTO.
     */
    public DisbursementBatchDTO fetchBatch(long batchId) {
        try {
            // Map entity to DTO
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
            // The DTO is mapped from the batch first; the lines are then mapped one by one below,
            // enriched with client details.
            DisbursementBatchDTO disbursementBatchDTO = mapper.map(disbursementBatch, DisbursementBatchDTO.class);

            Set<DisbursementBatchLine> transactionsSet = disbursementBatch.getDisbursementBatchLines();

            // Client ids are collected in the same pass as the total, so all client details can be
            // fetched in a single master data request.
            List<Long> ids = new ArrayList<Long>();
            Iterator<DisbursementBatchLine> iter = transactionsSet.iterator();

            // The batch total is the sum in cents of every line, whatever the line's status.
            Long batchTotalCents = 0L;
            while (iter.hasNext()) {
                DisbursementBatchLine currentDisbursementBatchLine = iter.next();

                ids.add(currentDisbursementBatchLine.getClientId());
                batchTotalCents += currentDisbursementBatchLine.getAmount();
            }

            disbursementBatchDTO.setBatchTotalCents(batchTotalCents);

            // Get client details
            String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchClientsData",
                    new ServiceRequestParameter[] { new ServiceRequestParameter("clientIds", AccountingContextHelper.getXStream().toXML(ids)) });

            // A null reply leaves every line's client unset but does not fail the fetch.
            Map<Long, TransactionClientDTO> clientDetailsDTOMap = (data != null) ? (Map<Long, TransactionClientDTO>) AccountingContextHelper.getXStream().fromXML(data) : null;

            if (transactionsSet != null) {
                // Convert set to list
                List<DisbursementBatchLine> disbursementBatchLines = new ArrayList<DisbursementBatchLine>(transactionsSet);
                List<DisbursementBatchLineDTO> disbursementBatchLineDTOs = new ArrayList<DisbursementBatchLineDTO>();
                for (DisbursementBatchLine disbursementBatchLine : disbursementBatchLines) {
                    DisbursementBatchLineDTO disbursementBatchLineDTO = mapper.map(disbursementBatchLine, DisbursementBatchLineDTO.class);

                    Disbursement disbursement = (Disbursement) this.daoLookup.getDisbursementDAO().findById(disbursementBatchLine.getDisbursementId());
                    // Cashier's cheque lines also carry the holder's name, taken from the quote
                    // disbursement found through the disbursement's action id.
                    if (disbursement.getDisbursementType() == DisbursementTypeEnum.CashiersCheque) {
                        QuoteDisbursement quoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().findByDisbursementActionerId(disbursement.getAgreementAction().getId());
                        disbursementBatchLineDTO.setCashiersChequeHoldersName(quoteDisbursement.getCashiersChequeHoldersName());

                        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
                        masterdataClient.fetchCity(quoteDisbursement.getCashiersChequeCity());
                    }

                    if (clientDetailsDTOMap != null) {
                        disbursementBatchLineDTO.setClient(clientDetailsDTOMap.get(disbursementBatchLine.getClientId()));
                    }

                    disbursementBatchLineDTOs.add(disbursementBatchLineDTO);
                }
                disbursementBatchDTO.setTransactions(disbursementBatchLineDTOs);
            }

            return disbursementBatchDTO;
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.fetch", "error.service.fetch");
        }
    }

    /**
     * Fetch a batch for disbursement document printing
     * 
     * Similar to fetchBatch(), but skips batch lines whose reference number is "ChequeFee".
     * 
     * @param batchId - the batch to fetch.
     * @return the DisbursementBatchDTO.
     */
    public DisbursementBatchDTO fetchBatchForPrintDocument(long batchId) {
        try {
            // Map entity to DTO
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
            DisbursementBatchDTO disbursementBatchDTO = mapper.map(disbursementBatch, DisbursementBatchDTO.class);

            // The lines come from a dedicated DAO query instead of from the batch's own line set.
            List<DisbursementBatchLine> transactionsSet = this.disbursementBatchLineDAO.fetchDisbursementBatchLinesForPrintDoc(batchId);

            List<Long> ids = new ArrayList<Long>();
            Iterator<DisbursementBatchLine> iter = transactionsSet.iterator();

            // The total is summed over every fetched line before the ChequeFee lines are skipped
            // further down.
            Long batchTotalCents = 0L;
            while (iter.hasNext()) {
                DisbursementBatchLine currentDisbursementBatchLine = iter.next();

                ids.add(currentDisbursementBatchLine.getClientId());
                batchTotalCents += currentDisbursementBatchLine.getAmount();
            }

            disbursementBatchDTO.setBatchTotalCents(batchTotalCents);

            // Get client details
            String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchClientsData",
                    new ServiceRequestParameter[] { new ServiceRequestParameter("clientIds", AccountingContextHelper.getXStream().toXML(ids)) });

            Map<Long, TransactionClientDTO> clientDetailsDTOMap = (data != null) ? (Map<Long, TransactionClientDTO>) AccountingContextHelper.getXStream().fromXML(data) : null;

            if (transactionsSet != null) {
                // Copy to a new list
                List<DisbursementBatchLine> disbursementBatchLines = new ArrayList<DisbursementBatchLine>(transactionsSet);
                List<DisbursementBatchLineDTO> disbursementBatchLineDTOs = new ArrayList<DisbursementBatchLineDTO>();
                for (DisbursementBatchLine disbursementBatchLine : disbursementBatchLines) {

                    // Lines whose reference number equals ChequeFee, in any letter case, are left
                    // out of the printed list. A null reference number would throw here.
                    if (disbursementBatchLine.getReferenceNumber().equalsIgnoreCase("ChequeFee")) {
                        continue;
                    }

                    DisbursementBatchLineDTO disbursementBatchLineDTO = mapper.map(disbursementBatchLine, DisbursementBatchLineDTO.class);

                    Disbursement disbursement = (Disbursement) this.daoLookup.getDisbursementDAO().findById(disbursementBatchLine.getDisbursementId());
                    if (disbursement.getDisbursementType() == DisbursementTypeEnum.CashiersCheque) {
                        QuoteDisbursement quoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().findByDisbursementActionerId(disbursement.getAgreementAction().getId());
                        disbursementBatchLineDTO.setCashiersChequeHoldersName(quoteDisbursement.getCashiersChequeHoldersName());

                        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
                        masterdataClient.fetchCity(quoteDisbursement.getCashiersChequeCity());
                    }

                    if (clientDetailsDTOMap != null) {
                        disbursementBatchLineDTO.setClient(clientDetailsDTOMap.get(disbursementBatchLine.getClientId()));
                    }

                    disbursementBatchLineDTOs.add(disbursementBatchLineDTO);
                }
                disbursementBatchDTO.setTransactions(disbursementBatchLineDTOs);
            }

            return disbursementBatchDTO;
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.fetch", "error.service.fetch");
        }
    }

    /**
     * Delete a batch.
     * 
     * @param batchId - the batchId.
     */
    public void deleteBatch(long batchId) {
        try {
            // Get the batch
            BatchDAO batchDAO = daoLookup.getBatchDAO();
            // A deleted batch stays as a row with status Deleted once its lines are removed. Its
            // disbursements are not released by this method.
            DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
            if (disbursementBatch == null) {
                throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
            }

            // Delete the batch transactions
            batchDAO.deleteBatchTransactions(batchId);

            // Save/update entity
            disbursementBatch.setBatchStatus(DisbursementBatchStatusEnum.Deleted);
            batchDAO.merge(disbursementBatch);
        } catch (HibernateException e) {
            throw new AccountingSystemException("system.db.delete", "error.service.delete");
        }
    }

    /**
     * Approve a Batch.
     * 
     * @param processInstanceId - the process instance on which the event is raised
     * @param eventName - the event being raised
     * @param params - parameters specified for event
     * @return Map - any results
     */
    public Map<String, Object> approveBatch(String processInstanceId, String eventName, Map<String, Object> params) {
        // Get data from process context - to do this, we re-connect to the clients process
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        Long batchId = null;
        try {
            // The batch id comes from the named batch reference in the process context. The
            // workflow client is closed in finally, even when the reference is missing.
            ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
            ObjectReferenceDTO objRef = ctx.getNamedReference(AccountingConstants.OBJECT_REF_NAME_BATCH);
            if (objRef == null) {
                throw new AccountingBusinessException("service.accountsprocessing.batchRequired");
            }
            batchId = objRef.getObjectId();
        } finally {
            workflow.close();
        }

        // A reference without an object id produces a validation error.
        if (batchId == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage[] { new ErrorMessage("validation.parameter.not.null", new String[] { "batchId" }) }));
        }

        // Get batch from DB
        DisbursementBatch disbursementBatch = (DisbursementBatch) daoLookup.getBatchDAO().findById(batchId);
        if (disbursementBatch == null) {
            throw new AccountingSystemException("db.notFound", "disbursementBatch", String.valueOf(batchId));
        }

        // Lines removed during review free their disbursements by making them Available. Other
        // lines keep their disbursement's status.
        for (DisbursementBatchLine t : disbursementBatch.getDisbursementBatchLines()) {
            if (t.getTransactionStatus() == DisbursementBatchLineStatusEnum.Removed) {
                //set status of disbursement to available
                disbursementDAO.updateStatus(t.getDisbursementId(), DisbursementStatusEnum.Available);
            }
        }

        // The status is set on the entity and also written by a direct DAO update.
        disbursementBatch.setBatchStatus(DisbursementBatchStatusEnum.Approved);
        daoLookup.getBatchDAO().updateBatchStatus(disbursementBatch.getId(), DisbursementBatchStatusEnum.Approved);

        // Return result
        Map result = new HashMap();
        result.put("approveBatchResult", "success");
        // The batch type goes back to the workflow together with the success flag.
        result.put("batchType", disbursementBatch.getBatchType());
        return result;
    }

    /**
     * Post a Batch.
     * 
     * @param processInstanceId - the process instance on which the event is raised
     * @param eventName - the event being raised
     * @param params - parameters specified for event
     * @return Map - any results
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> postBatch(String processInstanceId, String eventName, Map<String, Object> params) {

        LOGGER.debug("Accounting Service : Post Batch : Process : " + processInstanceId);
        // Get data from process context - to do this, we re-connect to the clients process
        Workflow workflow = new Workflow(UUID.randomUUID().toString());
        Long batchId = null;
        try {
            ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
            ObjectReferenceDTO objRef = ctx.getNamedReference(AccountingConstants.OBJECT_REF_NAME_BATCH);
            if (objRef == null) {
                throw new AccountingBusinessException("service.accountsprocessing.batchRequired");
            }
            batchId = objRef.getObjectId();
        } finally {
            workflow.close();
        }

        if (batchId == null) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage[] { new ErrorMessage("validation.parameter.not.null", new String[] { "batchId" }) }));
        }
        LOGGER.debug("Accounting Service : Post Batch : Batch ID : " + batchId);
        // Get batch from DB
        DisbursementBatch disbursementBatch = (DisbursementBatch) daoLookup.getBatchDAO().findById(batchId);
        if (disbursementBatch == null) {
            throw new AccountingSystemException("db.notFound", "disbursementBatch", String.valueOf(batchId));
        }

        // Get deduction arrangements for employer in the batch - we need this to determine deduction priority
        List<Long> employersInBatch = new ArrayList<Long>();

        // Hit the accounts in the batch, so that we can determine the employer for each disbursement
        Map<Long, Account> accounts = new HashMap<Long, Account>();
        Long totalDisbursementAmount = 0L;
        // The first pass loads the account of every line, including removed and failed ones, keyed
        // by account id, and gathers employer ids with duplicates kept. Deduction arrangements can
        // then be fetched once for the whole batch.
        for (DisbursementBatchLine line : disbursementBatch.getDisbursementBatchLines()) {
            totalDisbursementAmount += line.getAmount();
            long accountId = disbursementDAO.fetchAccountId(line.getDisbursementId());
            Account account = (Account) daoLookup.getAccountDAO().findById(accountId);
            accounts.put(accountId, account);
            employersInBatch.add(account.getEmployerId());
        }

        // Get deduction arrangements in advance for all employers (we will match it up later as each disbursement is processed)
        Map<Long, DeductionArrangementDTO> deductionArrangements = fetchDeductionArrangementForEmployers(employersInBatch);

        // Process disbursements
        long accountId = 0L;
        Disbursement disbursement = null;
        // In the second pass each eligible line is disbursed through accountProcess at the current
        // time, with its employer's deduction arrangement, and then marked Paid.
        for (DisbursementBatchLine disbursementBatchLine : disbursementBatch.getDisbursementBatchLines()) {
            // Removed and failed transactions are not disbursed
            if (disbursementBatchLine.getTransactionStatus() != DisbursementBatchLineStatusEnum.Removed
                    && disbursementBatchLine.getTransactionStatus() != DisbursementBatchLineStatusEnum.Failed) {

                accountId = disbursementDAO.fetchAccountId(disbursementBatchLine.getDisbursementId());

                LOGGER.info("Accounting service : disbursement for account " + accountId);
                // A disbursement that resolves to account id 0 aborts the post.
                if (accountId == 0) {
                    throw new AccountingBusinessException("error.missing.disbursement.account", disbursementBatchLine.getDisbursementId());
                }

                // Get disbursement
                disbursement = (Disbursement) disbursementDAO.findById(disbursementBatchLine.getDisbursementId());
                if (disbursement == null) {
                    throw new AccountingBusinessException("error.missing.disbursement", disbursementBatchLine.getDisbursementId());
                }

                Long employerId = accounts.get(accountId).getEmployerId();
                DisbursementArg arg = new DisbursementArg(disbursement.getAgreementAction().getId(), deductionArrangements.get(employerId));

                // update account process
                Agreement agreement = agreementDAO.fetchByAccountId(accountId);
                accountProcess.actionDisburse(agreement, AccountingContextHelper.now(), arg);

                // Update transaction status
                disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Paid);

                // Save/update entity
                transactionDAO.merge(disbursementBatchLine);
            }
            // Each Failed line marks its quote disbursement Failed and calls the fund rejection.
            // That call runs once per failed line, and each time it totals all Batched and Failed
            // lines of the batch before crediting the system bank account.
            if (disbursementBatchLine.getTransactionStatus() == DisbursementBatchLineStatusEnum.Failed) {
                //get disbursement
                disbursement = (Disbursement) disbursementDAO.findById(disbursementBatchLine.getDisbursementId());
                if (disbursement == null) {
                    throw new AccountingBusinessException("error.missing.disbursement", disbursementBatchLine.getDisbursementId());
                }
                if (disbursement.getAgreementAction() != null) {
                    //if failed
                    QuoteDisbursement quoteDisbursement = disbursement.getAgreementAction().getQuoteDisbursement();
                    if (quoteDisbursement != null) {
                        quoteDisbursement.setQuoteDisbursementStatusEnum(QuoteDisbursementStatusEnum.Failed);
                        daoLookup.getQuoteDisbursementDAO().update(quoteDisbursement);
                    }
                }
                //Load the details and release funds from Batch System Bank Account 
                this.rejectDisbursementSystemBankAccountFunds(disbursementBatch.getId(), disbursementBatch.getSystemBankAccountId(), true);
            }
        }

        // Return result
        Map result = new HashMap();
        result.put("postBatchResult", "success");
        LOGGER.debug("Accounting Service : Completed Post Batch : Process : " + processInstanceId);
        return result;
    }

    /**
     * Fetch deduction arrangement for employers.
     * 
     * @param employers - employerIds to fetch deduction arrangements for.
     * @return Map of deductionArrangements for employers
     */
    private Map<Long, DeductionArrangementDTO> fetchDeductionArrangementForEmployers(List<Long> employers) {
        // Arrangements for all the listed employers are fetched in one call and keyed by employer
        // id. A lookup for an employer without one gets null.
        EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
        Map<Long, DeductionArrangementDTO> deductionArrangements = employerServiceClient.fetchDeductionArrangementByEmployerIds(employers);
        return deductionArrangements;
    }

    /**
     * Create batch (quote).
     * 
     * @param username - the username.
     * @param thirdPartyId - the third party Id.
     * @param batchType - DisbursementTypeEnum.
     * @param paymentMethodType - PaymentMethodType.
     * @param disbursements - QuoteDisbursementDTO - list of disbursements to be included in this batch.
     * @return the DisbursementBatchDTO.
     */
    public DisbursementBatchDTO createBatch(String username, Long thirdPartyId, DisbursementTypeEnum batchType, PaymentMethodTypeEnum paymentMethodType, List<QuoteDisbursementDTO> disbursements) {

        // Quote disbursements are mapped to real ones in three steps: quote ids, then their
        // enabled disbursement actions, then those actions' disbursement ids. A quote disbursement
        // without an enabled action contributes nothing.
        List<Long> quoteDisbursmentIds = new ArrayList<Long>();
        for (QuoteDisbursementDTO disbursement : disbursements) {
            quoteDisbursmentIds.add(disbursement.getId());
        }

        List<AgreementActionDisbursement> disbursementActions = daoLookup.getAgreementActionDisbursementDAO().findAllEnabledByQuoteDisbursementList(daoLookup.getQuoteDisbursementDAO().findAllByIdList(quoteDisbursmentIds));

        List<Long> disbursementIDs = new ArrayList<Long>();
        for (AgreementActionDisbursement actionDisbursement : disbursementActions) {
            disbursementIDs.add(Long.valueOf(actionDisbursement.getDisbursementId()));
        }
        return createBatchInternal(username, thirdPartyId, null, batchType, paymentMethodType, daoLookup.getDisbursementDAO().findAllByIdList(disbursementIDs));
    }

    /**
     * Fetch submissions for employer.
     * 
     * @param employerId - the employerId.
     * @param from - from date range.
     * @param to - to date range.
     * @param status - the submission status.
     * 
     * @return List SubmissionDueDTO.
     */
    public List<SubmissionDueDTO> fetchSubmissions(Long employerId, LocalDate from, LocalDate to, SubmissionStatusEnum status) {
        // The five fields are copied by hand rather than mapped, and filtering by employer, dates
        // and status is left to the DAO.
        List<SubmissionDue> ents = daoLookup.getSubmissionDueDAO().fetchSubmissions(employerId, from, to, status);

        List<SubmissionDueDTO> list = new ArrayList<SubmissionDueDTO>();
        for (SubmissionDue ent : ents) {
            SubmissionDueDTO subDTO = new SubmissionDueDTO();
            subDTO.setFileDueDate(ent.getFileDueDate());
            subDTO.setEmployerId(ent.getEmployerId());
            subDTO.setStatus(ent.getStatus());
            subDTO.setEmployerName(ent.getEmployerName());
            subDTO.setId(ent.getId());

            list.add(subDTO);
        }

        return list;
    }

    /**
     * Fetch Receipting for employer.
     * 
     * @param employerId - the employerId.
     * @param from - from date range.
     * @param to - to date range.
     * @param status - the receipting status.
     * 
     * @return List ReceiptingDueDTO.
     */
    public List<ReceiptingDueDTO> fetchReceipting(Long employerId, LocalDate from, LocalDate to, ReceiptingStatusEnum status) {
        List<ReceiptingDue> ents = daoLookup.getReceiptingDueDAO().fetchReceipting(employerId, from, to, status);

        List<ReceiptingDueDTO> list = new ArrayList<ReceiptingDueDTO>();
        for (ReceiptingDue ent : ents) {
            ReceiptingDueDTO subDTO = new ReceiptingDueDTO();
            subDTO.setFileDueDate(ent.getFileDueDate());
            subDTO.setEmployerId(ent.getEmployerId());
            subDTO.setStatus(ent.getStatus());
            subDTO.setEmployerName(ent.getEmployerName());
            subDTO.setId(ent.getId());

            list.add(subDTO);
        }

        return list;
    }

    /**
     * Get the receipting due.
     * 
     * @param receiptingDueId - the id of the receipting due.
     */
    public ReceiptingDueDTO fetchReceiptingDue(Long receiptingDueId) {
        return mapper.map(this.daoLookup.getReceiptingDueDAO().findById(receiptingDueId), ReceiptingDueDTO.class);
    }

	public ReceiptingDueDTO updateReceiptingDue(ReceiptingDueDTO dto) {
	try {
			// Partial update: only the fields the DTO sets are written, so a null status, date or
			// employer keeps the stored value. The row must exist.
			if (dto == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			ReceiptingDue receiptingDue = (ReceiptingDue) daoLookup.getReceiptingDueDAO().findById(dto.getId());
			if (dto.getStatus() != null) {
				receiptingDue.setStatus(dto.getStatus());
			}
			if (dto.getFileDueDate() != null) {
				receiptingDue.setFileDueDate(dto.getFileDueDate());
			}
			if (dto.getEmployerId() != null) {
				receiptingDue.setEmployerId(dto.getEmployerId());
			}
			if (dto.getEmployerName() != null) {
				receiptingDue.setEmployerName(dto.getEmployerName());
			}
			daoLookup.getReceiptingDueDAO().update(receiptingDue);
			dto = mapper.map(receiptingDue, ReceiptingDueDTO.class);
		} catch (HibernateException exception) {
			LOGGER.error("Error occurred : updateReceiptingDue", exception);
			throw new AccountingSystemException(exception, "system.db.update", dto.getId());
		}
		return dto;
	}

	public SubmissionDueDTO updateSubmissionDue(SubmissionDueDTO dto) {
	try {
			if (dto == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			SubmissionDue submissionDue = (SubmissionDue) daoLookup.getSubmissionDueDAO().findById(dto.getId());
			if (dto.getStatus() != null) {
				submissionDue.setStatus(dto.getStatus());
			}
			if (dto.getFileDueDate() != null) {
				submissionDue.setFileDueDate(dto.getFileDueDate());
			}
			if (dto.getEmployerId() != null) {
				submissionDue.setEmployerId(dto.getEmployerId());
			}
			if (dto.getEmployerName() != null) {
				submissionDue.setEmployerName(dto.getEmployerName());
			}
			daoLookup.getSubmissionDueDAO().update(submissionDue);
			dto = mapper.map(submissionDue, SubmissionDueDTO.class);
		} catch (HibernateException exception) {
			throw new AccountingSystemException(exception, "system.db.update", dto.getId());
		}
		return dto;
	}

	@Override
	public AccountReasonCodeDTO fetchReasonCode(Long accountReasonCodeId) {
		try {
			AccountReasonCode accountReasonCode = accountReasonCodeDAO.findById(accountReasonCodeId);
			AccountReasonCodeDTO dto = null;
			if (accountReasonCode != null) {
				dto = mapper.map(accountReasonCode, AccountReasonCodeDTO.class);
				dto.setEnabled(accountReasonCode.isEnabled());
			}

			return dto;
		} catch (HibernateException e) {
			throw new AccountingSystemException("system.db.fetch", accountReasonCodeId);
		}
	}

	@Override
	public AccountReasonCodeDTO saveReasonCode(AccountReasonCodeDTO accountReasonCodeDTO) {
		// Null input is a validation error. After mapping, enabled is always copied, and each
		// nullable Boolean flag is copied only when set, so a null flag keeps what the mapper
		// produced.
		if (accountReasonCodeDTO == null) {
			throw new AccountingValidationException(
					Sets.newHashSet(new ErrorMessage("validation.input.nullorempty", new String[] { "accountReasonCode" })));
		}

		AccountReasonCode accountReasonCode = mapper.map(accountReasonCodeDTO, AccountReasonCode.class);

		accountReasonCode.setEnabled(accountReasonCodeDTO.isEnabled());

		if (accountReasonCodeDTO.isActive() != null) {
			accountReasonCode.setActive(accountReasonCodeDTO.isActive());
		}

		if (accountReasonCodeDTO.isClientMayReplace() != null) {
			accountReasonCode.setClientMayReplace(accountReasonCodeDTO.isClientMayReplace());
		}

		if (accountReasonCodeDTO.isNewLoanDefault() != null) {
			accountReasonCode.setNewLoanDefault(accountReasonCodeDTO.isNewLoanDefault());
		}

		if (accountReasonCodeDTO.isSuspendEarnings() != null) {
			accountReasonCode.setSuspendEarnings(accountReasonCodeDTO.isSuspendEarnings());
		}

		if (accountReasonCodeDTO.isSuspendSubmissions() != null) {
			accountReasonCode.setSuspendSubmissions(accountReasonCodeDTO.isSuspendSubmissions());
		}

		if (accountReasonCodeDTO.isClientMayReplace() != null) {
			accountReasonCode.setClientMayReplace(accountReasonCodeDTO.isClientMayReplace());
		}

		if (accountReasonCodeDTO.isTriggerInsuranceClaim() != null) {
			accountReasonCode.setTriggerInsuranceClaim(accountReasonCodeDTO.isTriggerInsuranceClaim());
		}

		try {
			// A blank id means a new code, which is saved. Otherwise the mapped entity is merged
			// over the stored one.
			if (com.evlelia.flexifin.accounting.Utils.isBlankId(accountReasonCodeDTO.getId()))
				accountReasonCode = (AccountReasonCode) this.accountReasonCodeDAO.save(accountReasonCode);
			else
				accountReasonCode = (AccountReasonCode) this.accountReasonCodeDAO.merge(accountReasonCode);

			accountReasonCodeDTO = mapper.map(accountReasonCode, AccountReasonCodeDTO.class);
		} catch (HibernateException e) {
			throw new AccountingSystemException(e, "system.db.save", "accountReasonCodeDTO.id",
					accountReasonCodeDTO.getId());
		}
		return accountReasonCodeDTO;
	}

	public void updateBatchStatus(long batchId, DisbursementBatchStatusEnum batchStatus) {
		try {
			BatchDAO batchDAO = daoLookup.getBatchDAO();
			DisbursementBatch disbursementBatch = (DisbursementBatch) batchDAO.findById(batchId);
			if (disbursementBatch == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			disbursementBatch.setBatchStatus(batchStatus);
			batchDAO.merge(disbursementBatch);
		} catch (HibernateException e) {
			throw new AccountingSystemException("system.db.update", "error.service.update");
		}
	}

	@Override
	public void updateTransactionStatus(long transactionId, DisbursementBatchLineStatusEnum transactionStatus,
			Long disbursementReasonCodeId, String reason) {
		try {

			DisbursementBatchLine disbursementBatchLine = (DisbursementBatchLine) transactionDAO.findById(transactionId);

			if (disbursementBatchLine == null) {
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
			}
			disbursementBatchLine.setTransactionStatus(transactionStatus);
			transactionDAO.merge(disbursementBatchLine);
			// A failed EFT line also fails its disbursement, which needs a reason code
			if (transactionStatus == DisbursementBatchLineStatusEnum.Failed
					&& disbursementBatchLine.getDisbursementBatch().getBatchType() == DisbursementTypeEnum.EFT) {
				// Only a Failed line in an EFT batch needs a reason code. A null or zero id is
				// refused, but only after the line status above has been merged.
				if (disbursementReasonCodeId == null || disbursementReasonCodeId.longValue() == 0) {
					throw new AccountingBusinessException("validation.input.nullorempty",
							"disbursementReasonCodeId");
				}
				markDisbursementFailed(disbursementBatchLine.getDisbursementId(), disbursementReasonCodeId,
						reason);
			}
		} catch (HibernateException e) {
			throw new AccountingSystemException("system.db.update", "error.service.update");
		}

	}

	public List<DisbursementReasonCodeDTO> fetchDisbursementReasonCodeLookup() {
		return fetchLookups(daoLookup.getDisbursementReasonCodeDAO(), DisbursementReasonCodeDTO.class);
	}

	@Override
	public DeductionBatchResultDTO createDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO) {
		return (DeductionBatchResultDTO) GenericDAOHelper.save(deductionBatchResultDTO, deductionBatchResultDAO, mapper);
	}

	@Override
	public DeductionBatchResultDTO updateDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO) {
		return GenericDAOHelper.update(deductionBatchResultDTO, deductionBatchResultDAO, mapper);
	}

	@Override
	public DeductionBatchResultDTO fetchDeductionBatchResult(Long deductionBatchResultId) {
		return GenericDAOHelper.fetch(deductionBatchResultId, deductionBatchResultDAO, DeductionBatchResultDTO.class,
				mapper);
	}

	@Override
	public DeductionBatchResultDTO createOrFetchDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO) {
		try {
			// Requires a deduction batch id. The existing result for that batch is returned when
			// there is one; otherwise a result is created.
			if (deductionBatchResultDTO == null || deductionBatchResultDTO.getDeductionBatch() == null
					|| deductionBatchResultDTO.getDeductionBatch().getId() == null) {
				throw new FlexiFinSystemException("system.unexpected");
			}

			Long deductionBatchId = deductionBatchResultDTO.getDeductionBatch().getId();
			DeductionBatchResult result = deductionBatchResultDAO.findByDeductionBatch(deductionBatchId);
			return (result == null) ? createDeductionBatchResult(deductionBatchResultDTO)
					: mapper.map(result, DeductionBatchResultDTO.class);
		} catch (DataAccessException e) {
			LOGGER.error("Error creating submission result batch items", e);
			throw new FlexiFinBusinessException(e, "system.db.save", "DeductionBatchResult");
		} catch (MappingException e) {
			LOGGER.error("Fetch: DeductionBatchResult mapping failed", e);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	@Override
	public DeductionBatchResultDTO fetchDeductionBatchResultByDeductionBatch(Long deductionBatchId) {
		try {
			// A batch without a result passes null to Dozer, which rejects a null source with a
			// MappingException. That is reported as system.entityDtoMapping.
			DeductionBatchResult result = deductionBatchResultDAO.findByDeductionBatch(deductionBatchId);
			return mapper.map(result, DeductionBatchResultDTO.class);
		} catch (DataAccessException e) {
			LOGGER.error("Error creating submission result batch items", e);
			throw new FlexiFinBusinessException(e, "system.db.save", "DeductionBatchResult");
		} catch (MappingException e) {
			LOGGER.error("Fetch: DeductionBatchResult mapping failed", e);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	public List<DeductionBatchResultDTO> fetchListDeductionBatchResult() {
		return GenericDAOHelper.fetchList(deductionBatchResultDAO, DeductionBatchResultDTO.class, mapper);
	}

	@Override
	public void createDeductionBatchResultLines(Long deductionBatchResultId,
			List<DeductionBatchResultLineDTO> lineDTOs) {
		try {
			// Each DTO is parsed against the batch's result column descriptors and linked to the
			// result, and the lines are saved in chunks.
			DeductionBatchResult result = deductionBatchResultDAO.findById(deductionBatchResultId);
			Set<DeductionResultColumnDescriptor> columns = result.getDeductionBatch().getDeductionResultsColumns();

			// Lines are saved in chunks of about 100
			List<DeductionBatchResultLine> items = Lists.newArrayListWithExpectedSize(100);
			for (int i = 0; i < lineDTOs.size(); i++) {
				DeductionBatchResultLineDTO itemDTO = lineDTOs.get(i);
				DeductionBatchResultLine item = mapResultLine(columns, itemDTO);
				item.setDeductionBatchResult(result); // the lines belong to the result
				items.add(item);
				// A chunk is flushed when i is a multiple of 100 or the last index. With 250 lines
				// the chunks are 1 (index 0), 100 (indexes 1-100), 100 (101-200) and 49 (201-249);
				// an empty list saves nothing.
				if (i % 100 == 0 || i == lineDTOs.size() - 1) {
					deductionBatchResultLineDAO.saveAll(items);
					items.clear();
				}
			}
		} catch (DataAccessException e) {
			LOGGER.error("Error creating deduction result batch items", e);
			throw new FlexiFinBusinessException(e, "system.db.save", "DeductionBatchResult");
		} catch (ConstraintViolationException e) {
			LOGGER.error("Constraint violation", e);
			throw new FlexiFinBusinessException(e, "json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(e.getConstraintViolations()));
		} catch (MappingException e) {
			LOGGER.error("Save DeductionBatchResultLines mapping failed", e);
			throw new FlexiFinSystemException("system.entityDtoMapping");
		}
	}

	private DeductionBatchResultLine mapResultLine(Iterable<DeductionResultColumnDescriptor> columns,
			DeductionBatchResultLineDTO dto) {
		// Lines without raw data keep only the mapped fields. Splitting trims whitespace but keeps
		// empty fields, so 'a, ,b' gives three fields.
		DeductionBatchResultLine line = mapper.map(dto, DeductionBatchResultLine.class);
		if (dto.getRawData() != null) {
			// Raw data is comma separated; each column descriptor maps a field position to a line property
			String[] dataFields = Iterables.toArray(Splitter.on(',').trimResults().split(dto.getRawData()),
					String.class);

			for (DeductionResultColumnDescriptor column : columns) {
				DeductionResultLineProperty systemProperty = column.getPropertyName();
				// Ignore columns are skipped. Each other column reads the field at index position,
				// and a position past the last field throws ArrayIndexOutOfBoundsException, which
				// none of the caller's catch blocks handles.
				if (systemProperty != DeductionResultLineProperty.Ignore) {
					String field = dataFields[column.getPosition()];
					line.setProperty(systemProperty, field);
				}
			}

		}
		return line;
	}

	@Override
	public DeductionBatchResultLineDTO updateDeductionBatchResultLine(
			DeductionBatchResultLineDTO deductionBatchResultLineDTO) {
		return GenericDAOHelper.update(deductionBatchResultLineDTO, deductionBatchResultLineDAO, mapper);
	}

	@Override
	public DeductionBatchResultLineDTO fetchDeductionBatchResultLine(Long deductionResultBatchLineId) {
		return GenericDAOHelper.fetch(deductionResultBatchLineId, deductionBatchResultLineDAO,
				DeductionBatchResultLineDTO.class, mapper);
	}

	@Override
	public List<DeductionBatchResultLineDTO> fetchListDeductionBatchResultLine(Long deductionResultBatchId) {
		try {
			List<DeductionBatchResultLine> items = deductionBatchResultLineDAO.findByBatchId(deductionResultBatchId);
			LOGGER.debug("Returning {} items for batch id {}", items.size(), deductionResultBatchId);
			return MapUtil.mapList(items, DeductionBatchResultLineDTO.class, mapper);
		} catch (DataAccessException e) {
			LOGGER.error("Error fetching submissionResultsBatchItems", e);
			throw new FlexiFinSystemException(e, "system.unexpected");
		}
	}

	@Override
	public void deleteDeductionBatchResultLines(Long deductionResultBatchId) {
		try {
			deductionBatchResultLineDAO.deleteByBatchId(deductionResultBatchId);
			LOGGER.debug("Deleting items for batch id {}", deductionResultBatchId);
		} catch (DataAccessException e) {
			LOGGER.error("Error deleting submissionResultsBatchItems", e);
			throw new FlexiFinSystemException(e, "system.unexpected");
		}
	}

	@Override
	public void setDeductionBatchResultColumns(Long deductionBatchId, List<DeductionResultColumnDescriptorDTO> columns) {
		try {
			// Replaces the batch's result columns: the set is cleared, new descriptors are built
			// from the DTOs with their batch back-reference, and the batch is then merged.
			DeductionBatch deductionBatch = deductionBatchDAO.findById(deductionBatchId);
			deductionBatch.getDeductionResultsColumns().clear();
			Set<DeductionResultColumnDescriptor> descriptors = new HashSet<>();
			for (DeductionResultColumnDescriptorDTO dto : columns) {
				DeductionResultColumnDescriptor descriptor = mapper.map(dto, DeductionResultColumnDescriptor.class);
				descriptor.setDeductionBatch(deductionBatch);
				descriptors.add(descriptor);
			}
			deductionBatch.getDeductionResultsColumns().addAll(descriptors);
			deductionBatchDAO.merge(deductionBatch);
		} catch (DataAccessException e) {
			LOGGER.error("Error updating deduction result columns", e);
			throw new FlexiFinSystemException(e, "system.unexpected");
		}
	}

	@Override
	public Map<String, Object> importPayrollStatusFile(String processInstanceId, String eventName,
			Map<String, Object> params) {
		// Workflow handler. The batch id comes from the 'deductionBatchId' reference that
		// createDeductionBatch adds to the process context; without it the handler fails.
		Long deductionBatchId = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		try {
			ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			ObjectReferenceDTO objRef = ctx.getNamedReference("deductionBatchId");
			if (objRef != null) {
				deductionBatchId = objRef.getObjectId();
			}
		} finally {
			workflow.close();
		}
		if (deductionBatchId == null) {
			LOGGER.error("Deduction batch id not found for process {}", processInstanceId);
			throw new FlexiFinSystemException("system.unexpected");
		}
		matchResultLines(deductionBatchId);
		return Maps.newHashMap();
	}

    private void matchResultLines(Long deductionBatchId) {
        try {
            // Links each result line to the deduction batch line that the DAO matches to it, and
            // leaves unmatched result lines alone. A batch without a result fails on the null
            // result.
            DeductionBatchResult result = deductionBatchResultDAO.findByDeductionBatch(deductionBatchId);
            for (DeductionBatchResultLine resultLine : result.getResultLines()) {
                DeductionBatchLine match = deductionBatchLineDAO.findMatch(deductionBatchId, resultLine);
                if (match != null) {
                    match.setDeductionBatchResultLine(resultLine);
                    deductionBatchLineDAO.merge(match);
                }
            }
        } catch (DataAccessException e) {
            LOGGER.error("Error matching deduction result batch items", e);
            throw new FlexiFinBusinessException(e, "system.db.update", new String[]{"DeductionBatchLine"});
        }
    }

    private <
            ENT extends AbstractLookupEntity,
            DTO extends AbstractLookupDTO, DAO extends GenericDAO>
    List<DTO> fetchLookups(DAO dao, Class<DTO> dtoClass) {
        try {
            // Loads every row of a lookup table and maps it to the DTO class. A Hibernate failure
            // is reported with the DTO's simple name.
            List<ENT> lookups = (List<ENT>) dao.findAll();
            return MapUtil.mapList(lookups, dtoClass, this.mapper);
        } catch (HibernateException e) {
            throw new AccountingSystemException(e, "system.db.staticdatanotfound", dtoClass.getSimpleName());
        }
    }

    private List<DisbursementDTO> packageDisbursements(List<Disbursement> disbursementList)
    {
        // Maps the disbursements to DTOs and adds to each: the third-party flag, user reference
        // and action id from its quote disbursement, its batch id from one bulk query, and for
        // ThirdPartyManaged ones the current settlement quote's expiry and document reference.
        List<DisbursementDTO> disbursementDTOList = new ArrayList<>();
        DisbursementDTO disbursementDTO = null;
            SettlementQuoteConfirmationDTO settlementQuoteConfirmationDTO= null;

            List<Long> disbursementIds = new ArrayList<>();
            for (Disbursement disbursement : disbursementList)
            {
                disbursementIds.add(disbursement.getId());
            }

            // An empty input returns an empty list and skips the batch id query.
            if(disbursementIds.size() > 0) {
                HashMap<Long, Long> batchIds = this.disbursementBatchLineDAO.fetchBatchIdListByDisbursementIdList(disbursementIds);
                for (Disbursement d : disbursementList) {
                    disbursementDTO = this.mapper.map(d, DisbursementDTO.class);
                    if (d.getAgreementAction() != null && d.getAgreementAction().getQuoteDisbursement() != null) {
                        // populate fields on the returned disbursement from the parent quote disbursement.
                        QuoteDisbursement quoteDisbursement = d.getAgreementAction().getQuoteDisbursement();
                        // populate third party flag.
                        if (quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty)) {
                            disbursementDTO.setThirdParty(Boolean.TRUE);
                        }
                        disbursementDTO.setUserReference(d.getAgreementAction().getUserReference());
                        disbursementDTO.setAgreementActionId(d.getAgreementAction().getId());

                    }
                    // The map holds no entry for a disbursement that is not in a batch, which
                    // gives null.
                    disbursementDTO.setBatchId(batchIds.get(d.getId())); // this batch ID can be null if not being batched already

                    // populate disbursementDTO with key settlementQuoteConfirmationDTO info.
                    if (d.getDisbursementType() == DisbursementTypeEnum.ThirdPartyManaged) {
                        // The current quote confirmation is looked up with the disbursement's id.
                        // When none is pending, the blank DTO leaves the expiry and reference
                        // null.
                        settlementQuoteConfirmationDTO = this.fetchSettlementQuoteConfirmation_current(d.getId());
                        disbursementDTO.setExpiryDate(settlementQuoteConfirmationDTO.getExpiryDate());
                        disbursementDTO.setDocumentReference(settlementQuoteConfirmationDTO.getDocumentReference());
                    }

                    disbursementDTOList.add(disbursementDTO);
                }
            }
        return disbursementDTOList;
    }

    private <D extends SettlementConfirmationDTO> List<D> fetchListSettlementConfirmation(Long disbursementId, Class<D> dtoClass, DisbursementDocumentDAO dao) {
        List<SettlementConfirmation> ents = dao.findByParentDisbursementId(disbursementId);
        List<D> dtos = new ArrayList<D>();
        for (SettlementConfirmation ent : ents) {
            dtos.add(mapper.map(ent, dtoClass));
        }
        return dtos;
    }

    private <D extends SettlementConfirmationDTO> D fetchSettlementConfirmation_current(Long disbursementId, Class<D> dtoClass, DisbursementDocumentDAO dao) {
        // The current confirmation is the one whose confirmedValidInvalid flag is false. A second
        // such row raises a non-unique error that names it.
        D dto = null;
        try {
            List<SettlementConfirmation> settlementConfirmations = dao.findByParentDisbursementId(disbursementId);
            for ( SettlementConfirmation settlementConfirmation : settlementConfirmations)
            {
                if( !settlementConfirmation.getConfirmedValidInvalid()) {
                    if (dto == null) {
                        dto = mapper.map( settlementConfirmation, dtoClass);
                        // For quote confirmations the expiry and confirmation time are copied by
                        // hand after mapping, matching how createDisbursementDocument and
                        // updateDisbursementDocument set them on the way in.
                        if (dto instanceof  SettlementQuoteConfirmationDTO )
                        {
                            if (settlementConfirmation instanceof SettlementQuoteConfirmation)
                            {
                                ((SettlementQuoteConfirmationDTO) dto).setExpiryDate(((SettlementQuoteConfirmation) settlementConfirmation).getExpiryDate());
                                ((SettlementQuoteConfirmationDTO) dto).setConfirmationDateTime(((SettlementQuoteConfirmation) settlementConfirmation).getConfirmationDateTime());
                            }
                        }
                    }
                    else {
                        throw new AccountingBusinessException("accounting.non.unique.settlement.confirmation", disbursementId, settlementConfirmation.getId());
                    }
               }
            }
            // With no pending row, a blank DTO built by the no-argument constructor is returned
            // instead of null. If building it fails, the error is logged and null is returned.
            if (dto == null ) {
                if (dto == null) {
                    try {
                        dto = dtoClass.newInstance();
                    } catch (Exception e) {
                        LOGGER.error("Couldn't find a result, tried to return blank dto instead of null, but failed.",e);
                    }
                }
            }
        } catch (HibernateException he) {
            LOGGER.error("exception occurred in attempt to fetch settlement quotation", he);
            throw new AccountingSystemException(he, "system.db.fetch");
        }

        return dto;
    }

    private <D extends AbstractDTO, E extends DisbursementDocument> Long createDisbursementDocument(Long disbursementId, D dto, Class<E> entClass,
                                                            DisbursementDocumentDAO dao) {
        // The parent is a quote disbursement looked up by the given id, although the error message
        // calls it Disbursement.
        QuoteDisbursement disbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(disbursementId);
        if (disbursement == null) {
            throw new AccountingSystemException("system.db.parentNotFound", Disbursement.class.getSimpleName(), disbursementId);
        }
        E ent = mapper.map(dto, entClass);
        ent.setDisbursement(disbursement);

        // copy settlement quote specific fields over to the ent before saving
        if (ent instanceof SettlementQuoteConfirmation) {
            // For settlement quote confirmations the expiry date and confirmation time are set
            // explicitly from the DTO before the save.
            SettlementQuoteConfirmation settlementQuoteConfirmation = (SettlementQuoteConfirmation)ent;
            settlementQuoteConfirmation.setExpiryDate(((SettlementQuoteConfirmationDTO)dto).getExpiryDate());
            settlementQuoteConfirmation.setConfirmationDateTime(((SettlementQuoteConfirmationDTO)dto).getConfirmationDateTime());
        }

        try {
            // Returns the generated id of the saved document as a primitive-backed Long.
            Long id = ((DisbursementDocument) dao.save(ent)).getId().longValue();
            return id;
        } catch (HibernateException e) {
            throw new AccountingSystemException(e, "system.db.save");
        }

    }

    private <D extends AbstractDTO, E extends DisbursementDocument> void updateDisbursementDocument(D dto, Class<E> entClass, DisbursementDocumentDAO dao) {
        // Requires an id and an existing document. The DTO is mapped to a new entity that keeps
        // the stored parent disbursement, and that entity is merged over the row.
        if (dto.getId() == null) {
            throw new AccountingSystemException("system.validation.input.nullorempty", "id");
        }
        E ent = (E) dao.findById(dto.getId());
        if (ent == null) {
            throw new AccountingSystemException("system.db.entityNotFound", entClass.getSimpleName(), dto.getId());
        }
        E updated = mapper.map(dto, entClass);
        updated.setDisbursement(ent.getDisbursement());

        // copy settlement quote specific fields over to the ent before updating
        if (ent instanceof SettlementQuoteConfirmation) {
            SettlementQuoteConfirmation settlementQuoteConfirmation = (SettlementQuoteConfirmation)updated;
            settlementQuoteConfirmation.setExpiryDate(((SettlementQuoteConfirmationDTO)dto).getExpiryDate());
            settlementQuoteConfirmation.setConfirmationDateTime(((SettlementQuoteConfirmationDTO)dto).getConfirmationDateTime());
        }

        try {
            dao.merge(updated);
        } catch (HibernateException exception) {
            LOGGER.error("Error occurred updating settlement quote confirmation", exception);
            throw new AccountingSystemException(exception, "system.db.update", dto.getId());
        }

    }

    @SuppressWarnings("unchecked")
    private DisbursementBatchDTO createBatchInternal(String username,
                                                     Long thirdPartyId,
                                                     ProductType productType,
                                                     DisbursementTypeEnum batchType,
                                                     PaymentMethodTypeEnum pmt,
                                                     List<Disbursement> disbursements) {
        // validate that payment method is correct for batch type
        if (pmt == null ) {
            // A payment method is required. ThirdParty batches accept only Cheque, BankTransfer or
            // CashiersCheque, and other batch types accept any method.
            throw new AccountingBusinessException("accounting.batch.missing.payment.method");
        }
        if (batchType == DisbursementTypeEnum.ThirdParty) {
            if (pmt != PaymentMethodTypeEnum.Cheque && pmt != PaymentMethodTypeEnum.BankTransfer  && pmt != PaymentMethodTypeEnum.CashiersCheque) {
                throw new AccountingBusinessException("accounting.invalid.payment.method.for.batch.type", pmt, batchType);
            }
        }

        String data = null;
        Map<Long, BankAccountDTO> bankAccountMap = null;
        // A new batch starts as Created and is stamped with its creator and the time. The payee
        // name is filled in further down, depending on the batch type.
        DisbursementBatch disbursementBatch = new DisbursementBatch();
        disbursementBatch.setCreateUsername(username);
        disbursementBatch.setCreatedDate(new DateTime());
        disbursementBatch.setBatchType(batchType);
        disbursementBatch.setBatchStatus(DisbursementBatchStatusEnum.Created);
        disbursementBatch.setPaymentMethodType(pmt);
        disbursementBatch.setProductType(productType);
        disbursementBatch.setThirdPartyId(thirdPartyId);
        String payeename = null;

        // For EFT the bank accounts of all disbursements are fetched from master data in one
        // request, and a null reply aborts. The payee name ends up as the account holder of the
        // last disbursement whose account was found.
        if (batchType == DisbursementTypeEnum.EFT && disbursements != null) {
            List<Long> bankAccountIds = new ArrayList<Long>();
            for (Disbursement d : disbursements) {
                bankAccountIds.add(d.getBankAccountId());
            }

            data = fetchBankAccountsFromMasterData(bankAccountIds);
            if (data == null) {
                LOGGER.error("No data recieved from masterdata in attempt to retrieve bank accounts");
                throw new AccountingSystemException("accounting.bankaccount.not.found");
            } else {
                bankAccountMap = (Map<Long, BankAccountDTO>) AccountingContextHelper.getXStream().fromXML(data);
                for (Disbursement disbursement : disbursements) {
                    Long bankAccountId = disbursement.getBankAccountId();
                    BankAccountDTO bankAccountDTO = bankAccountMap.get(bankAccountId);
                    if ( bankAccountDTO != null) {
                        disbursementBatch.setPayeeName(bankAccountDTO.getAccountHolder());
                    }
                }
            }
        } else {
            // Third-party batches paid by cheque need thirdPartyId and take the payee name from
            // master data, or an empty name when the reply is null. BankTransfer copies the bank
            // details and payee from a bank account.
            if (batchType == DisbursementTypeEnum.ThirdParty ||
                    batchType == DisbursementTypeEnum.ThirdPartyManaged) {
                if (pmt == PaymentMethodTypeEnum.Cheque || pmt == PaymentMethodTypeEnum.CashiersCheque) {
                    if (thirdPartyId != null) {
                        data = Utils.MakeServiceDataRequest("masterDataService", "fetchThirdPartyName",
                                new ServiceRequestParameter("thirdPartyId",
                                        AccountingContextHelper.getXStream().toXML(thirdPartyId)));
                        if (data != null) {
                            payeename = data;
                        } else {
                            payeename = "";
                        }
                        disbursementBatch.setPayeeName(payeename);
                    } else {
                        throw new AccountingBusinessException("accounting.search.missing.thirdPartyId");
                    }
                } else if (pmt == PaymentMethodTypeEnum.BankTransfer) {

                    List<Long> bankAccountIds = new ArrayList<>();
                    // Only the first disbursement's bank account is used, and an empty
                    // disbursement list throws here.
                    Long bankAccountId = disbursements.get(0).getBankAccountId();
                    bankAccountIds.add(bankAccountId);

                    data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchBankAccounts",
                            new ServiceRequestParameter("bankAccountIds",
                                    AccountingContextHelper.getXStream().toXML(bankAccountIds)));
                    Map<Long, BankAccountDTO> banktransferMap = data != null ?
                            (Map<Long, BankAccountDTO>) AccountingContextHelper.getXStream().fromXML(data) : null;
                    if (banktransferMap != null && !banktransferMap.isEmpty()) {
                        BankAccountDTO bankAccountDTO = banktransferMap.get(bankAccountId);

                        BankAccount bankAccount = new BankAccount();
                        bankAccount.setAccountHolderName(bankAccountDTO.getAccountHolder());
                        bankAccount.setAccountNumber(bankAccountDTO.getAccountNumber());
                        bankAccount.setBank(bankAccountDTO.getBank().getName());
                        bankAccount.setBankBranch(bankAccountDTO.getBankBranch().getName());

                        disbursementBatch.setThirdPartyBankAccount(bankAccount);

                        payeename = bankAccountDTO.getAccountHolder();
                        disbursementBatch.setPayeeName(payeename);
                    }
                }
                }else if (batchType == DisbursementTypeEnum.Cheque || batchType == DisbursementTypeEnum.Cash || batchType == DisbursementTypeEnum.CashiersCheque) {

                    // Cheque, Cash and CashiersCheque batches take the payee from the first
                    // disbursement's beneficiary. A failed lookup is only logged and leaves the
                    // payee name unset.
                    Long beneficiaryPartyRoleId = disbursements.get(0).getBeneficiaryPartyRoleId();
                    try {
                        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
                        payeename = masterdataClient.fetchClientName(beneficiaryPartyRoleId);
                        disbursementBatch.setPayeeName(payeename);
                    } catch (Exception exception) {
                        LOGGER.error("Unable to retrieve payee name from master data for beneficiary ID : " + beneficiaryPartyRoleId);
                    }
                }
            }

        Set<DisbursementBatchLine> disbursementBatchLineSet = new HashSet<DisbursementBatchLine>();

        // Each disbursement becomes a Batched line that holds the amount, client, account number,
        // approval date and user reference, and the disbursement itself is marked Claimed.
        for (Disbursement disbursement : disbursements) {
            DisbursementBatchLine disbursementBatchLine = new DisbursementBatchLine();
            disbursementBatchLine.setAmount(disbursement.getAmount());
            disbursementBatchLine.setDisbursementBatch(disbursementBatch);
            Agreement agreement = disbursement.getAgreementAction().getAgreement();
            // A line whose action has no agreement keeps client id 0 and gets no account number or
            // approval date.
            long clientId =0L;
            if (agreement != null) {
                clientId = agreement.getPartyRoleId();
                if (agreement.getCreatedDate() != null) {
                    disbursementBatchLine.setAccountApprovalDate(agreement.getCreatedDate().toLocalDate());
                }
                disbursementBatchLine.setAccountNumber(agreement.getAccount().getId());
            }
            disbursementBatchLine.setClientId(clientId);
            disbursementBatchLine.setCreatedDate(new DateTime());
            disbursementBatchLine.setDisbursementId(disbursement.getId());
            disbursementBatchLine.setTransactionStatus(DisbursementBatchLineStatusEnum.Batched);
            if (bankAccountMap != null) {
                // For EFT every disbursement's bank account has to be in the map fetched above; a
                // missing account throws on the null DTO.
                BankAccountDTO bankAccountDTO = bankAccountMap.get(disbursement.getBankAccountId());

                BankAccount bankAccount = new BankAccount();
                bankAccount.setAccountHolderName(bankAccountDTO.getAccountHolder());
                bankAccount.setAccountNumber(bankAccountDTO.getAccountNumber());
                bankAccount.setBank(bankAccountDTO.getBank().getName());
                bankAccount.setBankBranch(bankAccountDTO.getBankBranch().getName());
                bankAccount.setBankAccountType(bankAccountDTO.getBankAccountType().getName());

                disbursementBatchLine.setBeneficiaryBankAccount(bankAccount);
                disbursementBatch.setPayeeName(bankAccountDTO.getAccountHolder());
            }

            disbursementBatchLine.setReferenceNumber(disbursement.getAgreementAction().getUserReference());
            disbursementBatchLineSet.add(disbursementBatchLine);
            disbursement.setDisbursementStatus(DisbursementStatusEnum.Claimed);
            disbursementDAO.merge(disbursement);
        }
        disbursementBatch.setDisbursementBatchLines(disbursementBatchLineSet);
        // The batch is saved with its lines and named before it is mapped, so the returned DTO
        // carries its id and name.
        saveBatch(disbursementBatch);
        DisbursementBatchDTO dto = mapper.map(disbursementBatch, DisbursementBatchDTO.class);
        Set<DisbursementBatchLine> batchLines = disbursementBatch.getDisbursementBatchLines();
        if (batchLines != null && batchLines.size() > 0) {
            List<DisbursementBatchLineDTO> batchLineDTOs = MapUtil.mapList(batchLines, DisbursementBatchLineDTO.class, mapper);
            dto.setTransactions(batchLineDTOs);
        }
        return dto;
    }

    private String fetchBankAccountsFromMasterData(List<Long> bankAccountIds) {
        // Ids are sent as XStream XML. The reply is raw XML, or null when the service returns
        // nothing.
        String data = null;
        data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchBankAccounts",
                new ServiceRequestParameter("bankAccountIds",
                        AccountingContextHelper.getXStream().toXML(bankAccountIds)));
        return data;
    }

    private synchronized void saveBatch(DisbursementBatch disbursementBatch) {
        // The batch is saved first to get its row, then named '<type>-<yyyy-MM-dd>/<n>', where n
        // is the DAO's count for the day plus one, padded to five digits. A count of 2 gives
        // /00003. The lock serialises naming within this instance.
        DateTime now = new DateTime();
        batchDAO.save(disbursementBatch);
        long batchNumber = batchDAO.batchCountByDay(now) + 1;
        disbursementBatch.setBatchName(String.format("%s-%s/%s", disbursementBatch.getBatchType(), now.toString("yyyy-MM-dd"), StringUtils.leftPad(String.valueOf(batchNumber), 5, "0")));
        batchDAO.merge(disbursementBatch);
    }

    public void updateDeductionBatchStatus(long deductionBatchId, DeductionBatchStatusEnum status, DeductionBatchReasonCodeEnum reasonCode, String reasonText) {
        deductionBatchDAO.updateDeductionBatchStatus(deductionBatchId, status, reasonCode, reasonText);
    }

	@Override
	public DeductionBatchDTO fetchDeductionBatchHeaderOnly(long deductionBatchId)
	{
		try
		{
			TradingEntityServiceClient tradingEntityServiceClient = new TradingEntityServiceClient(
					UUID.randomUUID().toString());

			// The lines are nulled on the loaded entity so the mapper does not copy them. The line
			// totals come from an aggregate query instead.
			DeductionBatch deductionBatch = deductionBatchDAO.findById(deductionBatchId);
			// header only: the lines are not mapped
			deductionBatch.setDeductionBatchLines(null);

			Long deductionColumnTemplateId = null;
			DeductionBatchDTO deductionBatchDTO = mapper.map(deductionBatch, DeductionBatchDTO.class);
			// The column template is fetched through fetchDeductionColumnTemplate, so its columns
			// receive the same global and custom-field enrichment.
			if (deductionBatch.getDeductionColumnTemplate() != null)
			{
				deductionColumnTemplateId = deductionBatch.getDeductionColumnTemplate().getId();
				DeductionColumnTemplateDTO deductionColumnTemplateDTO = fetchDeductionColumnTemplate(deductionColumnTemplateId);
				deductionBatchDTO.setDeductionColumnTemplate(deductionColumnTemplateDTO);
			}

			DeductionBatchEmployerDTO employerDTO = new DeductionBatchEmployerDTO();
			employerDTO.setId(deductionBatch.getEmployerId());
			employerDTO.setName(deductionBatch.getEmployerName());
			deductionBatchDTO.setEmployer(employerDTO);

			// aggregateLines returns a map keyed 'lineCount' and 'lineInstalmentAmountSum'.
			Map<String, Long> aggregates = deductionBatchLineDAO.aggregateLines(deductionBatch);
			deductionBatchDTO.setTotalLines(aggregates.get("lineCount"));
			deductionBatchDTO.setTotalAmount(aggregates.get("lineInstalmentAmountSum"));

			// The trading entity comes from the trading entity service, by the id stored on the
			// batch.
			TradingEntityDTO tradingEntityDTO = tradingEntityServiceClient.fetchTradingEntity(deductionBatch
					.getTradingEntityId());

			deductionBatchDTO.setTradingEntity(tradingEntityDTO);

			return deductionBatchDTO;
		}
		catch (HibernateException e)
		{
			throw new AccountingSystemException("system.db.fetch", "error.service.fetch");
		}
	}

	/**
	 * BATCH LINE UPDATES
	 *
	 * @see com.evlelia.flexifin.accounting.shared.service.AccountingService#updateDeductionBatchLineStatus(java.lang.Long,
	 *      com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum, java.lang.String)
	 */

	@Override
	public void updateDeductionBatchLineStatus(Long deductionBatchLineId, DeductionBatchLineStatusEnum status,
			String note)

	{
		try
		{
			DeductionBatchLineDAO deductionBatchLineDAO = daoLookup.getDeductionBatchLineDAO();
			// A missing line raises a validation exception, and the status is set in every other
			// case.
			DeductionBatchLine batchLine = deductionBatchLineDAO.findById(deductionBatchLineId);
			if (batchLine == null)
			{
				// throw exception
				throw new FlexiFinValidationException("BatchLine could not be found");
			}
			batchLine.setStatus(status);

			// A non-empty note replaces the stored one; a null or empty note keeps it.
			if ((note != null) && (!note.isEmpty()))
			{
				batchLine.setNote(note);
			}

			// update all fields
			daoLookup.getDeductionBatchLineDAO().merge(batchLine);

			CollectionsClient client = null;
			try
			{

				// SendToCollections also submits the line's loan account to collections. Any
				// failure there is logged and swallowed, so the status change stands, and the
				// client is closed in finally.
				if (status.equals(DeductionBatchLineStatusEnum.SendToCollections))
				{
					LOGGER.info("Sending batchline : " + deductionBatchLineId + " to collections");
					client = new CollectionsClient(UUID.randomUUID().toString());
					client.submitAccountForCollection(batchLine.getLoanAccountId());
				}

			}
			catch (Exception e)
			{
				LOGGER.error("Error Occurred using the collection Client", e);
			}
			finally
			{
				if (client != null)
				{
					client.close();
				}
			}

		}
		catch (HibernateException exception)
		{
			LOGGER.error("Exception occured updating deduction batch line", exception);
			throw new AccountingSystemException(exception, "system.db.update", deductionBatchLineId);
		}
	}

	@Override
	public DeductionBatchLineDTO updateDeductionBatchLine(DeductionBatchLineDTO dto)
	{
		try
		{
			if (dto == null)
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");

			// Only the instalment amount is taken from the DTO. The returned DTO marks Removed
			// lines as ignored.
			DeductionBatchLine deductionBatchLine = daoLookup.getDeductionBatchLineDAO().findById(dto.getId());

			deductionBatchLine.setInstalmentAmount(dto.getInstalmentAmount());

			daoLookup.getDeductionBatchLineDAO().merge(deductionBatchLine);
			// map object back to dto
			dto = mapper.map(deductionBatchLine, DeductionBatchLineDTO.class);
			dto.setIgnored(deductionBatchLine.getStatus() == DeductionBatchLineStatusEnum.Removed);
			return dto;
		}
		catch (HibernateException exception)
		{
			throw new AccountingSystemException(exception, "system.db.update", dto.getId());
		}
	}

	@Override
	public void updateDeductionBatchLineStatusBySelection(long deductionBatchLineId, boolean ignoreStatus)
	{
		try
		{
			DeductionBatchLineDAO dao = daoLookup.getDeductionBatchLineDAO();
			DeductionBatchLine deductionBatchLine = dao.findById(deductionBatchLineId);

			if (deductionBatchLine == null)
				throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");

			// Ignoring sets the line to Removed, and clearing the ignore returns it to Batched,
			// whatever the status was before.
			if (ignoreStatus)
			{
				deductionBatchLine.setStatus(DeductionBatchLineStatusEnum.Removed);
			}
			else
			{
				deductionBatchLine.setStatus(DeductionBatchLineStatusEnum.Batched);
			}

			dao.merge(deductionBatchLine);

		}
		catch (HibernateException e)
		{
			throw new AccountingSystemException("system.db.update", "error.service.update");
		}
	}

	/**
	 * ********* DEDUCTION BATCH
	 */

	/*
	 * (non-Javadoc)
	 *
	 * @see com.evlelia.flexifin.accounting.shared.service.AccountingService#createDeductionBatch(java.lang.String,
	 * java.lang.String, java.util.Map)
	 */
	public Map<String, Object> createDeductionBatch(String processInstanceId, String eventName,
			Map<String, Object> params)
	{
		// Workflow handler that builds the deduction batch for one employer and trading entity. It
		// claims the submissible agreements, builds a line per agreement of that trading entity,
		// saves and names the batch, fills in master data details, and stores the batch id in the
		// process context.
		Map result = new HashMap<String, Object>();
		try
		{
			// Both employerId and tradingEntityId must be present in params. A missing key throws
			// inside the try and ends in the rollback branch. An empty tradingEntityId string
			// leaves the id null.
			Long employerId = Long.parseLong(params.get("employerId").toString());
			// retrieve tradingEntityId from params
			Long tradingEntityId = null;
			String tradingEntityIdString = params.get("tradingEntityId").toString();
			if (tradingEntityIdString != null && !tradingEntityIdString.trim().isEmpty())
			{
				tradingEntityId = Long.parseLong(tradingEntityIdString);
			}

			if (employerId == null)
			{
				throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage(
						"validation.parameter.not.null", "employerId")));
			}

			Workflow workflow = new Workflow(UUID.randomUUID().toString());
			EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());

			ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			// The submission due referenced as 'submissionId' supplies the file due date, from
			// which the employer's most recent cut-off date is fetched.
			ObjectReferenceDTO submissionDueObjectRef = ctx.getNamedReference("submissionId");
			DateTime dateTime = null;
			SubmissionDue submissionDue = daoLookup.getSubmissionDueDAO().findById(submissionDueObjectRef.getObjectId());
			LocalDate cutOffDate = employerServiceClient.fetchRecentCutOffDateByEmployerIdAndDate(employerId,
					submissionDue.getFileDueDate());
			// The cut-off moves to the start of the next day, so agreements up to the end of the
			// cut-off day are included. Without a cut-off, the claim query gets null.
			if (cutOffDate != null)
			{
				// include the whole cut-off day
				dateTime = cutOffDate.toDateTimeAtStartOfDay();
				dateTime = dateTime.plusHours(24);
			}

			List<Agreement> agreementList = this
					.claimSubmissibleByEmployer(employerId, tradingEntityId, dateTime);

			DateTime now = new DateTime();

			DeductionBatch deductionBatch = new DeductionBatch();
			deductionBatch.setCreatedDate(now);
			deductionBatch.setEmployerId(employerId);
			// The batch is tagged with the name of the accounting period active now. If no period
			// is active, the batch build fails.
			deductionBatch.setAccountingPeriod(daoLookup.getAccountingPeriodDAO().fetchActive(now.toLocalDate())
					.getName());
			deductionBatch.setStatus(DeductionBatchStatusEnum.Created);

			DeductionBatchLine line = null;
			Account account = null;
			Long instalmentCount = 0l;
			Long missedInstalmentCount = 0l;
			List<Disbursement> disbursementList = null;
			Long loanTotal = 0l;
			Long tradingEntityIdL = 0l;
			Long instalmentAmount = 0l;

			for (Agreement a : agreementList)
			{
				account = a.getAccount();
				// Only agreements whose account lends from the requested trading entity get a
				// line, so a null tradingEntityId builds no lines.
				if ((tradingEntityId != null) && (account.getLendingTradingEntityId().equals(tradingEntityId)))
				{
					line = new DeductionBatchLine();

					instalmentCount = daoLookup.getTxInstalmentDAO().fetchAvailableCountByAgreement(a);
					missedInstalmentCount = daoLookup.getTxInstalmentDAO().fetchMissedCountByAgreement(a);
					loanTotal = AgreementHelper.queryTotalLoanAmount(a);
					instalmentAmount = accountProcess.queryInstalment(a, now);

					line.setClientId(a.getPartyRoleId());
					line.setBankAccountId(a.getBankAccountId());
					line.setLoanAccountId(account.getId());
					line.setSubmissionAttemptNumber(account.getSubmissionAttempt());
					// The loan cycle is the count from fetchAvailableCountByAgreement plus one, so
					// a count of 5 gives cycle 6.
					line.setLoanCycle(instalmentCount + 1);
					line.setLoanTerm(a.getTerm());
					line.setLoanTotal(loanTotal);
					line.setGeneratedInstalments(instalmentCount);
					line.setMissedInstalments(missedInstalmentCount);
					line.setArrears(AgreementHelper.queryArrears(a, now));
					line.setInstalmentAmount(instalmentAmount);
					line.setStatus(DeductionBatchLineStatusEnum.Batched);
					line.setFirstExpectedInstalmentDate(a.getFirstInstalmentDueDate());
					line.setDeductionBatch(deductionBatch);
					line.setLoanActivationDate(a.getAccount().getActivatedDate().toLocalDate());
					// The end term date adds the term as months to the agreement's creation date,
					// whatever the term type.
					line.setLoanEndTermDate(a.getCreatedDate().plusMonths(a.getTerm()).toLocalDate());
					// The product type costs one loan product service call per line.
					line.setProductType(this.fetchProductById(accountQuoteDAO.findByAgreement(a)).getProductType()
							.name());
					line.setThirdPartyManagedEntityName(fetchThirdPartyManagedEntityName(account));

					line.setFinalDisbursementDate(this.fetchFinalDisbursementDate(account));
					deductionBatch.addDeductionBatchLine(line);
				}
			}

			deductionBatch.setTradingEntityId(tradingEntityId);
			// The batch and its lines are saved and named first, because populateDeductionBatch
			// keys the master data replies by line id.
			this.saveDeductionBatch(deductionBatch);
			if (deductionBatch != null)
			{
				populateDeductionBatch(deductionBatch);
			}

			// no exceptions were thrown, use workflow library to push to context the deduction id
			try
			{
				ObjectReferenceDTO ref = new ObjectReferenceDTO(
						"com.evlelia.flexifin.accounting.domain.DeductionBatch",
						deductionBatch.getId(), "deductionBatchId");
				// The batch id goes into the process context as 'deductionBatchId', the reference
				// that importPayrollStatusFile, releaseDeductionBatch and finaliseDeductionBatch
				// read.
				workflow.addObjectReference(ctx.getId(), ref);
			}
			finally
			{
				workflow.close();
			}
			// The decision is 'hasLoans' when at least one line was built, and 'noLoans'
			// otherwise.
			result.put("decision", (deductionBatch.getDeductionBatchLines().size() > 0 ? "hasLoans" : "noLoans"));
			result.put("deductionBatchId", deductionBatch.getId());
		}
		catch (Exception e)
		{
			LOGGER.error("Error occurred creating deduction batch", e);
			// Any failure marks the current transaction rollback-only and answers 'noLoans'
			// instead of throwing. The claims made above are undone while the workflow continues
			// down the no-loans path.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			result.put("decision", "noLoans");
		}
		return result;
	}

	private LocalDate fetchFinalDisbursementDate(Account account)
	{
		// Returns the creation date of the account's latest disbursement, or null when there is no
		// disbursement or it has no creation date.
		Disbursement disbursement = disbursementDAO.fetchLatestDisbursementByAccountId(account.getId());
		if ((disbursement != null) && (disbursement.getCreatedDate() != null))
		{
			return disbursement.getCreatedDate().toLocalDate();
		}
		return null;
	}

	private String fetchThirdPartyManagedEntityName(Account account)
	{
		// Collects the payee names of every ThirdPartyManaged batch that holds any of the
		// account's disbursements. The names are joined with spaces and every space then becomes a
		// comma, so payees 'Alpha' and 'Beta Two' give 'Alpha,Beta,Two'.
		StringBuilder entityNameList = new StringBuilder("");
		List<Disbursement> disbursements = disbursementDAO.fetchByAccount(account.getId());

		for (Disbursement disbursement : disbursements)
		{
			Long disbursementId = disbursement.getId();
			List<DisbursementBatchLine> disbursementBatchLines = disbursementBatchLineDAO
					.fetchDisbursementBatchLinesByDisbursementId(disbursementId);

			for (DisbursementBatchLine disbursementBatchLine : disbursementBatchLines)
			{
				if (disbursementBatchLine.getDisbursementBatch().getBatchType()
						.equals(DisbursementTypeEnum.ThirdPartyManaged))
				{
					entityNameList.append(disbursementBatchLine.getDisbursementBatch().getPayeeName()).append(" ");
				}
			}
		}

		return entityNameList.toString().trim().replaceAll(" ", ",");
	}

	public Map<String, Object> releaseDeductionBatch(String processInstanceId, String eventName,
			Map<String, Object> params)
	{

		Long deductionBatchId = null;
		ObjectReferenceDTO objRefSubmissionId = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		try
		{
			ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			ObjectReferenceDTO objRef = ctx.getNamedReference("deductionBatchId");
			objRefSubmissionId = ctx.getNamedReference("submissionId");
			if (objRef != null)
			{
				deductionBatchId = objRef.getObjectId();
			}
		}
		finally
		{
			workflow.close();
		}

		if (deductionBatchId == null)
		{
			throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage(
					"validation.property.not.null", "deductionBatchId")));
		}

		// Lines are read with applyExclusions false. Every line's account returns to Available and
		// every line becomes Rejected, whatever its current status.
		List<DeductionBatchLine> deductionBatchLineList = daoLookup.getDeductionBatchLineDAO().fetchDeductionBatchLines(
				deductionBatchId, false);
		List<Long> accountIdList = new ArrayList<Long>();
		List<Long> deductionBatchLineIdList = new ArrayList<Long>();

		for (DeductionBatchLine line : deductionBatchLineList)
		{
			accountIdList.add(line.getLoanAccountId());
			deductionBatchLineIdList.add(line.getId());
		}
		daoLookup.getAccountDAO().updateStatus(accountIdList, AccountSubmissionStatusEnum.Available);
		daoLookup.getDeductionBatchLineDAO().updateStatus(deductionBatchLineIdList,
				DeductionBatchLineStatusEnum.Rejected);
		MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
		// The document pack keyed by the deduction batch id is marked REJECTED in master data.
		masterdataClient.updateDocumentPackStatus(deductionBatchId, DocumentPackStatusEnum.REJECTED);

		// The rejected submission due is replaced by a fresh Ready copy for the same employer and
		// file due date, so the submission can be run again.
		if (objRefSubmissionId != null)
		{
			// de-activating existing submission-due
			daoLookup.getSubmissionDueDAO().updateSubmissionDueStatus(objRefSubmissionId.getObjectId(),
					SubmissionStatusEnum.Rejected);

			// creating new submission-due to move back to ready status
			SubmissionDue submissionDue = daoLookup.getSubmissionDueDAO().findById(objRefSubmissionId.getObjectId());
			SubmissionDue newSubmissionDue = new SubmissionDue();
			newSubmissionDue.setEmployerId(submissionDue.getEmployerId());
			newSubmissionDue.setEmployerName(submissionDue.getEmployerName());
			newSubmissionDue.setFileDueDate(submissionDue.getFileDueDate());
			newSubmissionDue.setStatus(SubmissionStatusEnum.Ready);

			daoLookup.getSubmissionDueDAO().save(newSubmissionDue);
		}

		return new HashMap<String, Object>();
	}

	/*
	 * add the ability for the deductionBatch to send out all Batched accounts
	 */
	public Map<String, Object> finaliseDeductionBatch(String processInstanceId, String eventName,
			Map<String, Object> params)
	{
		// Unlike releaseDeductionBatch, errors while reading the process context are logged and
		// swallowed. A missing batch id then raises a system exception.
		Long deductionBatchId = null;
		ObjectReferenceDTO objRefSubmissionId = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		try
		{
			ProcessContextDTO ctx = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			ObjectReferenceDTO objRef = ctx.getNamedReference("deductionBatchId");
			objRefSubmissionId = ctx.getNamedReference("submissionId");
			if (objRef != null)
			{
				deductionBatchId = objRef.getObjectId();
			}

		}
		catch (Exception exception)
		{
			LOGGER.error("Unknown Error Occured", exception);
		}
		finally
		{
			workflow.close();
		}

		// stop if we haven't got an id to work with
		if (deductionBatchId == null)
		{
			LOGGER.error("Deduction Batch ID is Null, unable to carry on");

			throw new AccountingSystemException("validation.property.not.null", "deductionBatchId");
		}

		List<DeductionBatchLine> deductionBatchLineList = daoLookup.getDeductionBatchLineDAO().fetchDeductionBatchLines(
				deductionBatchId, false);
		List<Long> availableIdList = new ArrayList<Long>();
		List<Long> resendIdList = new ArrayList<Long>();
		List<Long> collectIdList = new ArrayList<Long>();
		List<Long> inErrorIdList = new ArrayList<Long>();
		List<Long> submittedIdList = new ArrayList<Long>();
		List<Long> deductionBatchLineIdList = new ArrayList<Long>();

		// We need to disect the status of batches here
		for (DeductionBatchLine line : deductionBatchLineList)
		{
			// Removed, Resend and SendToCollections accounts get their own submission status, and
			// their lines keep their status. InError has no continue, so it reaches the code below
			// just as Batched and other statuses do: those accounts become Submitted and their
			// lines Submitted.
			switch (line.getStatus())
			{
			case Removed:
				availableIdList.add(line.getLoanAccountId());
				continue;
			case Resend:
				resendIdList.add(line.getLoanAccountId());
				continue;
			case SendToCollections:
				collectIdList.add(line.getLoanAccountId());
				continue;
			case InError:
				inErrorIdList.add(line.getLoanAccountId());
			default:
				// Do nothing
				break;
			}

			deductionBatchLineIdList.add(line.getId());
			submittedIdList.add(line.getLoanAccountId());

		}
		// Accounts are updated in four bulk calls, one for each of the lists filled above.
		daoLookup.getAccountDAO().updateStatus(availableIdList, AccountSubmissionStatusEnum.Available);
		daoLookup.getAccountDAO().updateStatus(resendIdList, AccountSubmissionStatusEnum.Resend);
		daoLookup.getAccountDAO().updateStatus(collectIdList, AccountSubmissionStatusEnum.SendToCollections);
		daoLookup.getAccountDAO().updateStatus(submittedIdList, AccountSubmissionStatusEnum.Submitted);

		daoLookup.getDeductionBatchLineDAO().updateStatus(deductionBatchLineIdList,
				DeductionBatchLineStatusEnum.Submitted);
		MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
		// The document pack is marked COMPLETED, and the submission due, when it is referenced, is
		// marked Complete.
		masterdataClient.updateDocumentPackStatus(deductionBatchId, DocumentPackStatusEnum.COMPLETED);

		if (objRefSubmissionId != null)
		{
			daoLookup.getSubmissionDueDAO().updateSubmissionDueStatus(objRefSubmissionId.getObjectId(),
					SubmissionStatusEnum.Complete);
		}

		return new HashMap<String, Object>();
	}

    private synchronized void saveDeductionBatch(DeductionBatch deductionBatch) {
        // Named like saveBatch, but prefixed by the employer id and counted over the day's
        // deduction batches. Employer 42 with 9 batches counted gives '42-<yyyy-MM-dd>/00010'.
        DateTime now = new DateTime();
        daoLookup.getDeductionBatchDAO().save(deductionBatch);
        long batchNumber = daoLookup.getDeductionBatchDAO().countByDay(now) + 1;
        deductionBatch.setName(String.format("%s-%s/%s", deductionBatch.getEmployerId(), now.toString("yyyy-MM-dd"), StringUtils.leftPad(String.valueOf(batchNumber), 5, "0")));
        daoLookup.getDeductionBatchDAO().merge(deductionBatch);
    }

    private synchronized List<Agreement> claimSubmissibleByEmployer(Long employerId, Long tradingEntityId, DateTime cutOffDate) {
        // Marks each submissible agreement's account Claimed under this instance's lock, so
        // concurrent batch builds on the instance cannot interleave between the query and the
        // marking. The submission attempt is set back to its own current value.
        List<Agreement> agreementList = daoLookup.getAgreementDAO().fetchSubmissibleByEmployerAndTradingEntity(employerId, tradingEntityId, cutOffDate);
        Account account = null;
        for(Agreement a : agreementList) {
            account = a.getAccount();
            account.setSubmissionStatus(AccountSubmissionStatusEnum.Claimed);
            account.setSubmissionAttempt(a.getAccount().getSubmissionAttempt());
            daoLookup.getAccountDAO().merge(account);
            a.setAccount(account);
        }
        return agreementList;
    }

    private void populateDeductionBatch(DeductionBatch deductionBatch) {
        // A null batch is a validation error.
        if (deductionBatch == null) {
            throw new FlexiFinValidationException("validation.input.nullorempty", new String[] { "deduction batch" });
        }
        Set<DeductionBatchLine> batchLines = deductionBatch.getDeductionBatchLines();
        Map<Long,DeductionBatchLine> batchLineMap = new HashMap<Long, DeductionBatchLine>();
        List<DeductionBatchLineTO> deductionBatchLineTOs = new ArrayList<DeductionBatchLineTO>();

        // Sends the id, client, bank account and loan account of every line to the payroll client
        // service, then writes the returned client, employment and division details onto the line
        // with the same id. Replies for unknown ids are ignored.
        for(DeductionBatchLine line : batchLines) {
            DeductionBatchLineTO deductionBatchLineTO = new DeductionBatchLineTO();
            deductionBatchLineTO.setBankAccountId(line.getBankAccountId());
            deductionBatchLineTO.setClientId(line.getClientId());
            deductionBatchLineTO.setId(line.getId());
            deductionBatchLineTO.setLoanAccountId(line.getLoanAccountId());
            deductionBatchLineTOs.add(deductionBatchLineTO);
            batchLineMap.put(line.getId(), line);
        }

        LOGGER.debug("populateDeductionBatch size before: " + deductionBatchLineTOs.size());
        LOGGER.debug("populateDeductionBatch size xml: " + AccountingContextHelper.getXStream().toXML(deductionBatchLineTOs));

        // fetch client details from client service
        String fetchDetailsFunctionName = "fetchClientAndBankDetails";
        String clientData = Utils.MakeServiceDataRequest("masterDataPayrollClientService", fetchDetailsFunctionName, new ServiceRequestParameter("clientData", AccountingContextHelper.getXStream().toXML(deductionBatchLineTOs)));

        LOGGER.debug("populateDeductionBatch size after: " + deductionBatchLineTOs.size());

        // A null reply fails the whole batch build, which createDeductionBatch turns into a
        // rollback.
        if (clientData == null) {
            throw new AccountingSystemException("system.crossservice.failure", "masterDataPayrollClientService", fetchDetailsFunctionName);
        }
        List<DeductionBatchLineTO> detailsDeductionBatchLineTOs = (clientData != null ? (List<DeductionBatchLineTO>) AccountingContextHelper.getXStream().fromXML(clientData) : null);
        if (detailsDeductionBatchLineTOs != null) {
            for(DeductionBatchLineTO detailsDeductionBatchLineTO : detailsDeductionBatchLineTOs) {
                DeductionBatchLine deductionBatchLine = batchLineMap.get(detailsDeductionBatchLineTO.getId());
                if (deductionBatchLine != null) {
                    deductionBatchLine.setClientFirstName(detailsDeductionBatchLineTO.getClientFirstName());
                    deductionBatchLine.setClientLastName(detailsDeductionBatchLineTO.getClientLastName());
                    deductionBatchLine.setClientFullName(detailsDeductionBatchLineTO.getClientFullName());
                    deductionBatchLine.setClientIdNumber(detailsDeductionBatchLineTO.getClientIdNumber());
                    deductionBatchLine.setClientEmployeeNumber(detailsDeductionBatchLineTO.getClientEmployeeNumber());
                    deductionBatchLine.setDivisionName(detailsDeductionBatchLineTO.getDivisionName());
                    deductionBatchLine.setDivisionId(detailsDeductionBatchLineTO.getDivisionId());
                    deductionBatchLine.setEmployerDeductionCode(detailsDeductionBatchLineTO.getEmployerDeductionCode());
                    deductionBatchLine.setLoanApplicationId(detailsDeductionBatchLineTO.getLoanApplicationId());
                    deductionBatchLine.setEmployedDate(detailsDeductionBatchLineTO.getEmployedDate());
                    deductionBatchLine.setPayrollDeductionContractNumber(detailsDeductionBatchLineTO.getPayrollDeductionContractNumber());
                    deductionBatchLine.setOccupationName(detailsDeductionBatchLineTO.getOccupationName());
                    // Custom field values from the reply are saved as children of their line.
                    List<DeductionBatchLineCustomFieldTO> deductionBatchLineCustomFields = detailsDeductionBatchLineTO.getDeductionBatchLineCustomFields();
                    if(deductionBatchLineCustomFields != null && !deductionBatchLineCustomFields.isEmpty()) {
                        for(DeductionBatchLineCustomFieldTO deductionBatchLineCustomFieldTO : deductionBatchLineCustomFields) {
                            DeductionBatchLineCustomField deductionBatchLineCustomField = mapper.map(deductionBatchLineCustomFieldTO, DeductionBatchLineCustomField.class);
                            deductionBatchLineCustomField.setDeductionBatchLine(deductionBatchLine);
                            deductionBatchLineCustomFieldDAO.saveOrUpdate(deductionBatchLineCustomField);
                        }
                    }
                    deductionBatchLineDAO.merge(deductionBatchLine);
                }
            }
        }

        // fetch employer details from employer service
        DeductionBatchTO deductionBatchTO = new DeductionBatchTO();
        deductionBatchTO.setId(deductionBatch.getId());
        Long employerId = deductionBatch.getEmployerId();
        deductionBatchTO.setEmployerId(employerId);

        DeductionBatchTO updateDeductionBatchTO = null;

        // Employer details are requested only for a positive employer id. The reply sets the
        // submission format and the employer name, and a null reply fails the build.
        if (employerId != null && employerId > 0) {
            fetchDetailsFunctionName = "fetchEmployerDetails";
            String employerData = Utils.MakeServiceDataRequest("masterDataEmployerService", fetchDetailsFunctionName, new ServiceRequestParameter("deductionBatchTO", AccountingContextHelper.getXStream().toXML(deductionBatchTO)));
            if (employerData == null) {
                throw new AccountingSystemException("system.crossservice.failure", "masterDataEmployerService", fetchDetailsFunctionName);
            }

            updateDeductionBatchTO = (DeductionBatchTO) AccountingContextHelper.getXStream().fromXML(employerData);
            deductionBatch.setEmployerSubmissionFormat(updateDeductionBatchTO.getEmployerSubmissionFormat());
            deductionBatch.setEmployerName(updateDeductionBatchTO.getEmployerName());
            deductionBatchDAO.merge(deductionBatch);
        }
    }

    public DeductionBatchDTO fetchDeductionBatch(long deductionBatchId){
        try {
            // Maps the full batch with all its lines. The ignored flag mirrors the Removed status,
            // and totalLines counts every mapped line.
            DeductionBatch deductionBatch = deductionBatchDAO.findById(deductionBatchId);
            DeductionBatchDTO deductionBatchDTO = mapper.map(deductionBatch, DeductionBatchDTO.class);
            Set<DeductionBatchLine> deductionBatchLineSet = deductionBatch.getDeductionBatchLines();
            List<DeductionBatchLineDTO> batchLines = MapUtil.mapList(deductionBatchLineSet, DeductionBatchLineDTO.class, mapper);
            for (DeductionBatchLineDTO deductionBatchLineDTO : batchLines) {
                deductionBatchLineDTO.setIgnored(deductionBatchLineDTO.getStatus() == DeductionBatchLineStatusEnum.Removed);
            }
            deductionBatchDTO.setDeductionBatchLines(batchLines);
            DeductionBatchEmployerDTO employerDTO = new DeductionBatchEmployerDTO();
            employerDTO.setId(deductionBatch.getEmployerId());
            employerDTO.setName(deductionBatch.getEmployerName());
            deductionBatchDTO.setEmployer(employerDTO);
            deductionBatchDTO.setTotalLines(batchLines.size());
            return deductionBatchDTO;
        }  catch (HibernateException e) {
            throw new AccountingSystemException ("system.db.fetch", "error.service.fetch");
        }
    }

    public List<DeductionBatchLineDTO> fetchDeductionBatchLines (long deductionBatchId, boolean applyExclusions) {
        try {
            // applyExclusions is passed straight to the DAO. fetchClientsForDeductionBatch passes
            // true, while release and finalise pass false.
            List<DeductionBatchLine> deductionBatchLines = deductionBatchLineDAO.fetchDeductionBatchLines(deductionBatchId, applyExclusions);
            List<DeductionBatchLineDTO> batchLineDTOs = MapUtil.mapList(deductionBatchLines, DeductionBatchLineDTO.class, mapper);
            for (DeductionBatchLineDTO deductionBatchLineDTO : batchLineDTOs) {
                deductionBatchLineDTO.setIgnored(deductionBatchLineDTO.getStatus() == DeductionBatchLineStatusEnum.Removed);
            }
            return batchLineDTOs;
        } catch (HibernateException e) {
            throw new AccountingSystemException ("system.db.fetch", "error.service.fetch");
        }
    }
    
    public DeductionBatchLineDTO fetchDeductionBatchLine (long deductionBatchLineId) {
        DeductionBatchLine deductionBatchLine = deductionBatchLineDAO.findById(deductionBatchLineId);
        DeductionBatchLineDTO deductionBatchLineDTO = mapper.map(deductionBatchLine, DeductionBatchLineDTO.class);
        deductionBatchLineDTO.setIgnored(deductionBatchLineDTO.getStatus() == DeductionBatchLineStatusEnum.Removed);
        return deductionBatchLineDTO;
    }

    public void updateDeductionBatchColumnTemplate(Long deductionBatchId, Long templateId){
        try {
            // Both the batch and the template must exist, and either one missing raises the same
            // null-or-empty key.
            DeductionBatch deductionBatch = (DeductionBatch)deductionBatchDAO.findById(deductionBatchId);
            if (deductionBatch == null) {
                throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
            }
            DeductionColumnTemplate template = daoLookup.getDeductionColumnTemplateDAO().findById(templateId);
            if (template == null) {
                throw new AccountingBusinessException("validation.input.nullorempty", "error.service.nullorempty");
            }
            deductionBatch.setDeductionColumnTemplate(template);
            deductionBatchDAO.merge(deductionBatch);
        } catch (HibernateException e) {
            throw new AccountingSystemException ("system.db.update", "error.service.update");
        }
    }

    public List<Long> fetchClientsForDeductionBatch(Long deductionBatchId) {
        List<Long> clients = new ArrayList<Long>();
        // Client ids of the lines after exclusions are applied. A client with several lines
        // appears several times.
        List<DeductionBatchLine> deductionBatchLines = daoLookup.getDeductionBatchLineDAO().fetchDeductionBatchLines(deductionBatchId, true);
        for (DeductionBatchLine line : deductionBatchLines) {
            clients.add(line.getClientId());
        }
        return clients;
    }

    public List<AccountDetailDTO> searchAccount(Long accountId, Long employerId,
                                                Long clientId, String clientFirstName, String clientLastName,
                                                String clientPassportNumber, String clientIdNumber,
                                                String clientEmployeeNumber) {
        // Criteria are tried in order: the account id on its own, else the client id, else any
        // employer or client field through a master data search. With none of them set, the result
        // is empty.
        List<Agreement> agreements = new ArrayList<Agreement>();
        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
        if (accountId != null) {
            Account account = accountDAO.findById(accountId);
            if (account != null) {
                Agreement agreement = daoLookup.getAgreementDAO().fetchByAccount(account);
                if (agreement != null) {
                    agreements.add(agreement);
                }
            }
        } else if (clientId != null) {
            List<Agreement> agreementsForParty = daoLookup.getAgreementDAO().fetchListByPartyRoleId(clientId);
            agreements.addAll(agreementsForParty);
        } else if (employerId != null || clientFirstName != null || clientLastName != null || clientIdNumber != null || clientPassportNumber != null || clientEmployeeNumber != null) {
            List<PayrollDeductionClientDTO> clients = masterdataClient.searchClients(employerId, clientFirstName, clientLastName,
                    clientPassportNumber, clientIdNumber, clientEmployeeNumber);
            if (clients != null && !clients.isEmpty()) {
                List<Long> clientIdList = new ArrayList<Long>();
                for (PayrollDeductionClientDTO client : clients) {
                    clientIdList.add(client.getId());
                }
                agreements.addAll(daoLookup.getAgreementDAO().fetchListByPartyRoleIdList(clientIdList));
            }
        }

        List<Long> clients = new ArrayList<Long>();
        List<Long> employers = new ArrayList<Long>();

        List<AccountDetailDTO> loanAccountDetailDTOs = new ArrayList<AccountDetailDTO>();
        for(Agreement agreement : agreements) {
            // Every match reuses getAccountDetail and canChangeFEID, so each one costs its own set
            // of lookups.
            AccountDetailDTO details = this.getAccountDetail(agreement.getAccount().getId());
            details.setCanChangeFEID(this.canChangeFEID(agreement.getAccount().getId()));
            details.setFeidDate(agreement.getFirstInstalmentDueDate());
            ClientDetailDTO clientDetailDTO = new ClientDetailDTO();
            clientDetailDTO.setId( agreement.getPartyRoleId() );
            clientDetailDTO.setEmployer( new EmployerLookupDTO() );
            clientDetailDTO.getEmployer().setId( agreement.getAccount().getEmployerId() );
            employers.add( agreement.getAccount().getEmployerId() );
            details.setClient( clientDetailDTO );
            loanAccountDetailDTOs.add( details );
            clients.add( agreement.getPartyRoleId() );
        }

        // Names are filled from two bulk master data lookups. Clients missing from the reply keep
        // only their id, and the employer lookup replaces the placeholder employer, with null when
        // the employer is not found.
        if ((!clients.isEmpty()) && (!employers.isEmpty())) {
            Map<Long, EmployerLookupDTO> employerMap = masterdataClient.bulkEmployerSearch( employers );
            Map<Long, ClientDTO> persons = masterdataClient.bulkClientSearch( clients );
            for(AccountDetailDTO account : loanAccountDetailDTOs) {
                ClientDetailDTO client = account.getClient();
                if (client == null) {
                    continue;
                }
                ClientDTO person = persons.get( account.getClient().getId() );
                if (person != null) {
                    client.setFirstName( person.getFirstName() );
                    client.setLastName( person.getLastName() );
                    client.setPassportNumber( person.getPassportNumber() );
                    client.setIdNumber( person.getIdNumber() );
                }
                if( client.getEmployer() != null ) {
                   client.setEmployer( employerMap.get( client.getEmployer().getId() ) );
                }
            }
        }
        return loanAccountDetailDTOs;
    }

    private Long fetchProductId(Long accountId) {
        MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
        Long loanProductId = masterdataClient.fetchLoanProduct(accountId);

        return loanProductId;
    }
    private List<Account> extractAccountsFromAgreements(List<Agreement> agreements) {
        List<Account> accounts = new ArrayList<Account>();
        for(Agreement agreement : agreements) {
            accounts.add(agreement.getAccount());
        }
        return accounts;
    }
    public AccountReasonCodeDTO fetchReasonCodeByAccountReasonCodeHistoryId (Long accountReasonCodeHistoryId)
    {
        // Maps the reason code that a history entry points to. An unknown history id throws.
        AccountReasonCodeHistory accountReasonCodeHistory= daoLookup.getAccountReasonCodeHistoryDAO().findById(accountReasonCodeHistoryId);
        if (accountReasonCodeHistory==null){
            throw new AccountingSystemException("system.db.entityNotFound",AccountReasonCodeHistory.class.getSimpleName(),accountReasonCodeHistoryId);
        }
        AccountReasonCodeDTO dto = mapper.map(accountReasonCodeHistory.getAccountReasonCode(), AccountReasonCodeDTO.class);
        return dto;
    }

    @Override
    public RefundDTO setRefundAmount(Long refundID, Long accountId, Long refundAmount)
    {
        // Overwrites the amount and account on an existing refund and returns the updated refund.
        Refund refund = refundDAO.findById(refundID);
        refund.setRefundAmount(refundAmount);
        refund.setAccountId(accountId);
        refund = refundDAO.update(refund);
        RefundDTO dto = mapper.map(refund, RefundDTO.class);
        return dto;
    }

    @Override
    public Long saveRefund(RefundDTO dto)
    {
        // The client id is taken from the nested client DTO, which must be set.
        Refund refund  = mapper.map(dto, Refund.class);
        refund.setClientId(dto.getClient().getId());
        refund = refundDAO.save(refund);
        return refund.getId();
    }

    @Override
    public RefundDTO fetchRefund(Long refundId)
    {
        // Client details are fetched as XStream XML. A null reply leaves the refund's client null.
        Refund refund = refundDAO.findById(refundId);
        Long clientId = refund.getClientId();
        String data = Utils.MakeServiceDataRequest("masterDataPayrollClientService", "fetchPayrollDeductionClient", new ServiceRequestParameter("clientId", clientId + ""));
        PayrollDeductionClientDTO payrollDeductionClientDTO = (data != null ? (PayrollDeductionClientDTO) AccountingContextHelper.getXStream().fromXML(data) : null);
        RefundDTO dto = mapper.map(refund, RefundDTO.class);
        dto.setClient(payrollDeductionClientDTO);
        return dto;
    }
	
	
	public EmployerPeriodDTO openNewPeriod(Long employerId,
			DateTime runDate) {
		// runDate defaults to now. The period is opened against the accounting period active on
		// that date and starts at runDate.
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
		
		// The accounting period's from and to dates are copied onto the nested DTO explicitly
		// after mapping.
		AccountingPeriodDTO accountingPeriodDTO = mapper.map(accountingPeriod, AccountingPeriodDTO.class);
		accountingPeriodDTO.setDateFrom(accountingPeriod.getDateFrom());
		accountingPeriodDTO.setDateTo(accountingPeriod.getDateTo());
		employerPeriodDTO.setAccountingPeriod(accountingPeriodDTO);
		return employerPeriodDTO;
	}
	
	
	public EmployerPeriodDTO markEmployerPeriodClosed(Long employerPeriodID, DateTime closingDate) {
		 
			// A normal close passes true, so it always queues an arrears job.
			boolean createArrearsJob = true; 
			EmployerPeriodDTO employerPeriodDTO = markEmployerPeriodClosedForDatamigration(employerPeriodID, closingDate, createArrearsJob);
			return employerPeriodDTO;
	}
	

	public EmployerPeriodDTO markEmployerPeriodClosedForDatamigration(Long employerPeriodID,
			DateTime closingDate, boolean createArrearsJob) {
	 
		// Only an Open period can be closed. It gets the Closed status, the closing date and a
		// status timestamp of now.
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
		// The next accounting period is the one after the closed period's start date. With no
		// period left, the close fails with none.left.
		if(accountingPeriod == null){
			throw new FlexiFinValidationException("validation.accounting.periods.none.left", employerPeriod.getId());
		}
		EmployerPeriod employerPeriodSave = new EmployerPeriod();
		employerPeriodSave.setAccountingPeriod(accountingPeriod);
		employerPeriodSave.setEmployerPeriodStatusEnum( EmployerPeriodStatusEnum.Open);
		employerPeriodSave.setPartyRoleId(employerPeriod.getPartyRoleId());
		// The new Open period starts at the old period's closing date, so an employer's periods
		// run back to back.
		employerPeriodSave.setOpeningDate(closingDate);
		employerPeriodSave = (EmployerPeriod) this.employerPeriodDAO.saveOrUpdate(employerPeriodSave);
		EmployerPeriodDTO employerPeriodDTO = mapper.map(employerPeriodSave, EmployerPeriodDTO.class);
		
		// Data migration passes false here, which skips the arrears job.
		if(createArrearsJob){
			triggerArrearsForEmployer(employerPeriod);
		}
 
		return employerPeriodDTO;
 
	}
	
	private void triggerArrearsForEmployer(EmployerPeriod employerPeriod) {
 		
		// The ARREARS job detail holds the id of the employer period passed in, as text.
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
		// Each period's accounting period is reloaded by id, and its from and to dates are copied
		// onto the nested DTO.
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
		// Builds and saves a quote for the application. The instalment is the calculators' sum
		// rounded up, so 12345.2 becomes 12346.
		AccountQuote accountQuote = AccountQuoteFactory.newInstance(accountApplicationDTO,product);
 	    double instalment = determineInstalment(accountQuote);
 	    
 	    // Round the instalment up to the nearest whole number (ceiling)
 	    accountQuote.setInstalment(new Double(Math.ceil(instalment)).longValue());
 	    daoLookup.getAccountQuoteDAO().save(accountQuote);
 	    return mapper.map(accountQuote, AccountQuoteDTO.class);
	}
	
	public Long maxLoanAmount(LoanProductDTO product, AccountApplicationDTO accountApplicationDTO, Long affordability ) {
		// Searches for the largest loan amount whose instalment does not exceed affordability. It
		// changes the DTO's loan and disbursement amounts as it goes, and returns 0 when no tried
		// amount was affordable.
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
		// The loop stops after max.loan.binary.search.iterations rounds or when the step reaches
		// 0; integer halving takes a step of 1 to 0.
		while(count <iterationCount && difference != 0){
			AccountQuote accountQuote = AccountQuoteFactory.newInstance(accountApplicationDTO,product);
 			instalmentAmount = determineInstalment(accountQuote);
	 		// For example, 100000 costs more than affordability, so 50000 is tried next with the
	 		// step still at 50000.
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
	 				// Continuing the example, if 50000 is affordable it becomes the best so far,
	 				// the step drops to 25000, and 75000 is tried next.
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
		// Applies the same rounding as quote but saves nothing. The DTO passed in is returned with
		// its instalment set.
		Double instalment = 0.0;
		AccountQuote quote = mapper.map(accountQuoteDTO,AccountQuote.class);
		instalment = determineInstalment(quote);
		accountQuoteDTO.setInstalment(new Double(Math.ceil(instalment)).longValue());
		return accountQuoteDTO;
	}
	
	private Double determineInstalment(AccountQuote quote) {
		// The instalment is the sum of what each calculator quotes, over the terms that
		// QuoteHelper derives from the quote.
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
  
        // No fee configured gives 0. FixedCost returns the fee as it is, PercentageOfLoan takes
        // that percentage of the principal (2 on 500000 gives 10000), and any other type is a
        // system error.
        double chequeFeeAmount ;
        if (product.getChequeFee() == null ) {
            chequeFeeAmount = 0; 
        } else if ( product.getChequeFeeType().equals(ChequeFeeType.FixedCost)) {
            chequeFeeAmount =  product.getChequeFee().doubleValue();
        } else if ( product.getChequeFeeType().equals(ChequeFeeType.PercentageOfLoan)) {
            
            if (product.getChequeFee().doubleValue() == 0){
                return product.getChequeFee().doubleValue();
            }
            else{
                chequeFeeAmount =  (product.getChequeFee().doubleValue() / 100 ) *  accountQuote.getPrincipalAmount();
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
	        
	        // A normal run always queues the recency job afterwards.
	        boolean createCollectionsJob = true; 
	        runArrearsForEmployerPeriodForDatamigration(employerPeriodID, createCollectionsJob);
	}
	
	public void runArrearsForEmployerPeriodForDatamigration(Long employerPeriodID, boolean createCollectionsJob) {
	         // load employer Period
			EmployerPeriod period = (EmployerPeriod)daoLookup.getEmployerPeriodDAO().findById(employerPeriodID);
			// load accounts for employer
			Long employerId = period.getPartyRoleId();
			// Runs arrears for every active account of the period's employer over the period's
			// date range. It then queues, if asked, a RECENCY job for the same period.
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
		
		// The COLLECTIONS job detail is the employer id, whereas the ARREARS and RECENCY jobs
		// created in this class carry an employer period id.
		AccountingJob collectionsJob = new AccountingJob();
		collectionsJob.setJobDetail(String.valueOf(employerId));
		collectionsJob.setJobType(JobType.COLLECTIONS);
		
		this.daoLookup.getAccountingJobDAO().save(collectionsJob);
		
		LOGGER.debug("Collections JOB ID : "+collectionsJob.getId()+" created for employer"+employerId);
	}
	
	private void triggerRecencyJobForEmployerPeriod(Long employerPeriodID) {
 		
		LOGGER.info("Employer Period marked as closed and arrears Job for Employer is run, creating Recency job for Employer Period "+employerPeriodID);
		
		// The RECENCY job detail is the employer period id. updateAccountsRecencyForEmployerPeriod
		// takes that id and ends by queuing a COLLECTIONS job.
		AccountingJob recencyJob = new AccountingJob();
		recencyJob.setJobDetail(String.valueOf(employerPeriodID));
		recencyJob.setJobType(JobType.RECENCY);
		
		this.daoLookup.getAccountingJobDAO().save(recencyJob);
		
		LOGGER.debug("Collections JOB ID : "+recencyJob.getId()+" created for employer"+employerPeriodID);
	}


	//Create helper to optimise agreement manipulation
	public void runArrearsForAccount(LocalDate startDate, LocalDate endDate, Long accountId) {
		
		// Replays arrears day by day for one account, then recomputes the account's arrears date.
		Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(accountId);
	
		// Ensure timer runs iterate from period from to until
		DateTime runDate = startDate.toDateTimeAtStartOfDay().plusDays(1);
        
		// initialise info object to optimise agreement repeat object retrieval
        
    	AgreementHelper agreementHelper = null;
    	// Days run from startDate plus one to endDate inclusive, so a period from day 1 to day 30
    	// runs days 2 to 30. The helper is rebuilt every day, so each day starts from the state
    	// the previous day left.
    	while (!runDate.isAfter(endDate.toDateTimeAtStartOfDay())){
    		agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
    		List<AgreementTermArrears> arrearsTerms = daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreementHelper.getAgreementInfo().agreement);
    		for (AgreementTermArrears arrears : arrearsTerms){ // for each term in arrears list, do run
    			// For the day, each arrears term runs its recorder first and then its transactor.
    			ArrearsDefaultCalculator recorder = (ArrearsDefaultCalculator) CalculatorFactory.generateRecorder(arrears, agreementHelper.getAgreementInfo());
    			recorder.manualTrigger();
    			
    			ArrearsDefaultCalculator transactor =  (ArrearsDefaultCalculator) CalculatorFactory.generateTransactor(arrears, agreementHelper.getAgreementInfo());
    			transactor.manualTrigger();
    		}
    		// runDate moves forward before allocation, so the allocator receives runDate minus
    		// one, which is the day just processed.
    		runDate = runDate.plusDays(1);
    		
    		// Allocate any available payments & credits to date
    		BalanceAllocator balanceAllocator = new BalanceAllocator(daoLookup, agreementHelper.getAgreementInfo());
    		balanceAllocator.run(runDate.minusDays(1)); 
    	}
    	
    	LocalDate currentDate = new LocalDate();
    	// The arrears date is recomputed only after the first instalment due date has passed, as
    	// of the day after the period ends. Both branches below update it in the same way.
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
			
		// clientId is set only when the DAO returns exactly one client id. The disbursement amount
		// and type are set only when the batch has exactly one line. loanAmount is set whenever
		// the DAO sum is not null.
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
		AccountQuote accountQuote = daoLookup.getAccountQuoteDAO().findByAccount(accountDAO.findById(accountId));
		
		// Overwrites the quote's principal with the given amount, so the caller passes the new
		// total rather than a reduction.
		accountQuote.setPrincipalAmount(amount);
		
		accountQuote =(AccountQuote) daoLookup.getAccountQuoteDAO().saveOrUpdate(accountQuote);
		AccountQuoteDTO accountQuoteDTO = new AccountQuoteDTO();
		
		accountQuoteDTO = mapper.map(accountQuote,AccountQuoteDTO.class);
		
		return accountQuoteDTO;
	}
	
	public List<AgreementTermDTO> getAgreementTermByAgreement(AgreementDTO agreementDTO){
		
		// The DTO is mapped to an entity only to reach its terms; nothing is loaded from the
		// database.
		Agreement agreement = mapper.map(agreementDTO,Agreement.class);
		List<AgreementTermDTO> agreementTermDTOs = new ArrayList<AgreementTermDTO>();
		
		for(AgreementTerm agreementTerm : agreement.getAgreementTerms()){
			AgreementTermDTO agreementTermDTO =  mapper.map(agreementTerm, AgreementTermDTO.class);
			agreementTermDTOs.add(agreementTermDTO);
		}
		
		return agreementTermDTOs;
	}
	
	@Override
	public List<RefinanceLineDTO> fetchRefinanceLineByLineId(List<Long> refinanceLineId) {
		List<RefinanceLine> refinanceLines = daoLookup.getRefinanceLineDAO().fetchByLineId(refinanceLineId);
		List<RefinanceLineDTO> refinanceLineDTOs = new ArrayList<>();
		for(RefinanceLine refinanceLine : refinanceLines ) {
			refinanceLineDTOs.add(mapper.map(refinanceLine, RefinanceLineDTO.class));
		}
		return refinanceLineDTOs;
	}
	@Override
	public boolean updateRefinanceLine(RefinanceLineDTO refinanceLineDTO) {
		// Maps the DTO to a new entity and updates it. The method returns true whenever it
		// finishes, and failures surface as exceptions.
		RefinanceLine refinanceLine = mapper.map(refinanceLineDTO, RefinanceLine.class);
		refinanceLine = (RefinanceLine)daoLookup.getRefinanceLineDAO().update(refinanceLine);

		return true;
	}
	@Override
	public boolean markRefinanceLinesAsWaived(List<Long> refianceLineIds) {
		daoLookup.getRefinanceLineDAO().updateRefinanceLinesAsWaived(refianceLineIds);

		return true;
	}

	@Override
	public List<RefinanceLineDTO> fetchRefinanceLineSiblings(
			long refinanceLineId) {
		// Returns every line of the same refinance as the given line, that line included.
		RefinanceLine line = daoLookup.getRefinanceLineDAO().findById(refinanceLineId);
		return MapUtils.mapList(line.getRefinance().getLines(), RefinanceLineDTO.class, mapper);
	}

	/**
	 * The refinance quote of each of the client's active accounts: its balance and its lines, as the loan application's
	 * disbursement options show them (Admin lines may be waived).
	 */
	@Override
	public List<AccountRefinanceDetailDTO> getAccountRefinanceDetailList(Long partyRoleId) {
		List<AccountRefinanceDetailDTO> details = new ArrayList<AccountRefinanceDetailDTO>();
		// For each active account of the party: the refinance balance as of now from
		// accountProcess, and the lines of the latest refinance as breakdowns.
		for (Long accountId : daoLookup.getAgreementDAO().fetchActiveAccountIdsByPartyRoleId(partyRoleId)) {
			Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(accountId);
			AccountRefinanceDetailDTO detail = new AccountRefinanceDetailDTO();
			detail.setId(accountId);
			detail.setName(String.valueOf(accountId));
			detail.setRefinanceBalance(accountProcess.queryRefinance(agreement, new DateTime()));
			List<RefinanceBreakdownDTO> breakdowns = new ArrayList<RefinanceBreakdownDTO>();
			for (RefinanceLine line : daoLookup.getRefinanceDAO().fetchLatestByAgreement(agreement).getLines()) {
				RefinanceBreakdownDTO breakdown = new RefinanceBreakdownDTO();
				breakdown.setRefinanceLineId(line.getId());
				breakdown.setAmount(line.getAmount());
				breakdown.setCanWaive(line.isCanWaive());
				breakdown.setWaived(line.isWaived());
				// Admin lines get breakdown type id 1 and every other line gets 2, with the line's
				// type text as the name.
				breakdown.setType(new BreakDownItemType("Admin".equals(line.getType()) ? 1l : 2l, line.getType()));
				breakdowns.add(breakdown);
			}
			detail.setRefinanceBreakdownDTOs(breakdowns);
			details.add(detail);
		}
		return details;
	}

	@Override
	public void setFEID(Long accountId, LocalDate FEID) {
		// Eligibility is checked first. A null account id or a null date does nothing more.
		Boolean changeFEID = canChangeFEID(accountId);
		Set<ErrorMessage> errorMessageSet = new HashSet<ErrorMessage>();
		
		if(accountId != null && FEID != null){
			if(!changeFEID){
				errorMessageSet.add(new ErrorMessage("validation.accounting.FEID.cannot.change", new String[]{String.valueOf(accountId)}));
				throw new AccountingValidationException(errorMessageSet);
			}else{
				Account account = accountDAO.findById(accountId);
				Agreement agreement =  agreementDAO.fetchByAccount(account);
				Boolean hasPaymentsMade = txInstalmentDAO.havePaymentsBeenMade(agreement);
				agreement.setFirstInstalmentDueDate(FEID);
				agreementDAO.merge(agreement);
				if(hasPaymentsMade){
					cancelInstalment(agreement);
				}
			}
		}
	}
	
	private void cancelInstalment(Agreement agreement) {
		// Cancels the first available instalment. An agreement with no available instalment throws
		// on the empty list.
		List<TxInstalment> instalments = daoLookup.getTxInstalmentDAO().fetchAvailableByAgreement(agreement);
		TxInstalment instalment = instalments.get(0);
		instalment.setStatus(InstalmentStatusEnum.Cancelled);
		daoLookup.getTxInstalmentDAO().update(instalment);
	}
	
	@Override
	public Boolean canChangeFEID(Long accountId) {
		// The FEID may change only while the account is Active, has no IAF admin fee term, has no
		// payments, and its FEID is not before today. An FEID of today still counts as not passed.
		Boolean isIAFIncluded = false;
		Boolean isAccountActive = false;
		Boolean hasPaymentsMade = false;
		Boolean isFEIDPassed = false;
		DateTime currentDate = new DateTime();
		
		Account account = accountDAO.findById(accountId);
		Agreement agreement = agreementDAO.fetchByAccount(account);
		Set<AgreementTerm> agreementTerm = agreement.getAgreementTerms();
		
		//CHECK IF CURRENT DATE IS AFTER FEID
		if(agreement.getFirstInstalmentDueDate() != null && agreement.getFirstInstalmentDueDate().isBefore(currentDate.toLocalDate())){
			isFEIDPassed = true;
		}
		
		//CHECK IF AN IAF ADMIN FEE TERM IS INCLUDED
		for(AgreementTerm agreementTerm1 : agreementTerm){
			if(agreementTerm1 instanceof AgreementTermAdminFeeIAF)
			{
				isIAFIncluded = true;
			}
		}
		
		//check account status
		if(account.getStatus().equals(AccountStatusEnum.Active)){
			isAccountActive = true;
		}
		
		//check if instalments have paid
		hasPaymentsMade = txInstalmentDAO.havePaymentsBeenMade(agreement);
		
		if(isAccountActive && !isIAFIncluded && !hasPaymentsMade && !isFEIDPassed)
		{
			return true;
		}
		
		return false;
		
	}

	@Override
	public Boolean isInsufficientSystemBankAccountFunds(Long disbursementBatchId
			, Long systemBankAccountId, Boolean reduceSystemBalance) {
		Boolean isInsufficientBalance = Boolean.FALSE;
		// Totals only Batched lines, so Batched lines of 3000 and 2000 plus a Removed line of 1000
		// check 5000. When the funds suffice and reduceSystemBalance is set, master data deducts
		// the total in the same call.
		Long totalDisbursementAmount = 0l;
		DisbursementBatch disbursementBatch = daoLookup.getBatchDAO().findById(disbursementBatchId);
		for (DisbursementBatchLine line : disbursementBatch.getDisbursementBatchLines()) {
			if (line.getTransactionStatus().equals(DisbursementBatchLineStatusEnum.Batched)) {
				totalDisbursementAmount = totalDisbursementAmount + line.getAmount();
			}
		}
		MasterdataClient masterdataClient = new MasterdataClient(UUID
				.randomUUID().toString());
		isInsufficientBalance = masterdataClient.isInsufficientSystemBankAccountFunds(totalDisbursementAmount, systemBankAccountId);
		//Cater for the reduction of the system balance in one call, rather than another call.
		if (!isInsufficientBalance && reduceSystemBalance) {
			masterdataClient.reduceSystemBankBalance(systemBankAccountId, totalDisbursementAmount);
		}
		return isInsufficientBalance;
	}
	
	@Override
	public Boolean rejectDisbursementSystemBankAccountFunds(Long disbursementBatchId
			, Long systemBankAccountId, Boolean increaseSystemBalance) {
		// Totals Batched and Failed lines. When the funds check passes and the flag is set, the
		// total is put back by reducing by its negation: a total of 5000 reduces by -5000.
		Boolean isInsufficientBalance = Boolean.FALSE;
		Long totalDisbursementAmount = 0l;
		DisbursementBatch disbursementBatch = daoLookup.getBatchDAO().findById(disbursementBatchId);
		for (DisbursementBatchLine line : disbursementBatch.getDisbursementBatchLines()) {
			if (line.getTransactionStatus().equals(DisbursementBatchLineStatusEnum.Batched) 
					|| line.getTransactionStatus().equals(DisbursementBatchLineStatusEnum.Failed)) {
				totalDisbursementAmount = totalDisbursementAmount + line.getAmount();
			}
		}
		MasterdataClient masterdataClient = new MasterdataClient(UUID
				.randomUUID().toString());
		isInsufficientBalance = masterdataClient.isInsufficientSystemBankAccountFunds(totalDisbursementAmount, systemBankAccountId);
		//Increase the system balance in the same call by reducing it with the negated total.
		if (!isInsufficientBalance && increaseSystemBalance) {
			masterdataClient.reduceSystemBankBalance(systemBankAccountId, -1l * totalDisbursementAmount);
		}
		return isInsufficientBalance;
	}
	
	@Override
	public List<DeductionColumnTemplateSourcePropertyDTO> fetchListDeductionColumnTemplateSourceProperty() {
		
		List<DeductionColumnTemplateSourceProperty> deductionColumnTemplateSourcePropertyList = new ArrayList<DeductionColumnTemplateSourceProperty>();
		// Only enabled source properties are listed.
		deductionColumnTemplateSourcePropertyList = deductionColumnTemplateSourcePropertyDAO.findEnabled();
		
		return MapUtil.mapList(deductionColumnTemplateSourcePropertyList, DeductionColumnTemplateSourcePropertyDTO.class, mapper);
	}
	
	@Override
	public List<DeductionColumnTemplateSourcePropertyDTO> fetchListDeductionColumnTemplateSourcePropertyByEmployerId(Long employerId) {

		// check if method is called with a valid employer id
		if(employerId == null) 
			throw new AccountingSystemException("system.db.entityNotFound", "Employer", null);
		
		// get a list of DeductionColumnTemplateSourceProperty objects 
		List<DeductionColumnTemplateSourcePropertyDTO> deductionColumnTemplateSourcePropertyDTOList = fetchListDeductionColumnTemplateSourceProperty();
		
		//get list of customFields from Masterdata service
		EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
		// The employer's custom field definitions are appended to the list of global properties as
		// CustomField source properties, extending that list in place.
		List<CustomFieldDefinitionDTO> customFieldDefinitionDTOList = employerServiceClient.fetchListCustomFieldDefinition(employerId);
		
		DeductionColumnTemplateSourcePropertyDTO deductionColumnTemplateSourcePropertyDTO = null;
		
		if (customFieldDefinitionDTOList != null && !customFieldDefinitionDTOList.isEmpty()) {
			
			for(CustomFieldDefinitionDTO customFieldDefinitionDTO: customFieldDefinitionDTOList) {
				
				deductionColumnTemplateSourcePropertyDTO = mapper.map(customFieldDefinitionDTO, DeductionColumnTemplateSourcePropertyDTO.class);
				deductionColumnTemplateSourcePropertyDTO.setSourcePropertyType(SourcePropertyTypeEnum.CustomField);
				deductionColumnTemplateSourcePropertyDTOList.add(deductionColumnTemplateSourcePropertyDTO);	
			}
		}
		return deductionColumnTemplateSourcePropertyDTOList;

	}
	
	@Override
	public BaseRateDTO fetchEffectiveBaseRate(DateTime date) {
		LOGGER.debug("Fetching effective Base Rate for " + date);
		return mapper.map(daoLookup.getBaseRateDAO().fetchEffective(date.toLocalDate()), BaseRateDTO.class);
	}

	@Override
	public List<BaseRateDTO> fetchBaseRates() {
		return MapUtils.mapList(daoLookup.getBaseRateDAO().findAll(), BaseRateDTO.class, mapper);
	}

	@Override
	public BaseRateDTO createBaseRate(BaseRateDTO baseRateDTO) {
		// Accepted only with an effective date of today or later and a non-zero rate. Existing
		// rates for that date are updated by the DAO first, and the new rate is then saved as
		// READY with a 12-month term.
		if(baseRateDTO.getEffectiveDate() != null &&
				baseRateDTO.getRate() != 0.0 &&
				!baseRateDTO.getEffectiveDate().isBefore(new LocalDate())) {
			
			//Override previous set to this effective date
			int overriddenBaseRates = daoLookup.getBaseRateDAO().updateBaseRatesWithSameEffectiveDate(baseRateDTO.getEffectiveDate());
			
			LOGGER.debug("Overode " + overriddenBaseRates + " base rates");
			
			BaseRate baseRate = new BaseRate();
			mapper.map(baseRateDTO, baseRate);
			baseRate.setCreateDate(new DateTime());
			baseRate.setStatus(BaseRateStatus.READY);
			baseRate.setTermInMonths(12);
			
			daoLookup.getBaseRateDAO().save(baseRate);
			return mapper.map(baseRate, BaseRateDTO.class);
		} else {
			throw new FlexiFinValidationException("Invalid Base Rate");
		}
	}
	
	@Override
	public Map<String,Object> createThirdPartyManagedDisbursementBatch(
			String processInstanceId, String eventName,
			Map<String, Object> params) {
			String workflowPaymentType = null;
			Workflow workflow = new Workflow(UUID.randomUUID().toString());
			// Workflow handler. The authorisation referenced as
			// 'ThirdPartyDisbursementAuthorisation' leads to its quote disbursement, which becomes
			// a batch of one disbursement for the beneficiary.
			ProcessContextDTO processContextDTO = workflow.fetchProcessContextByProcessInstance(processInstanceId);
			
			ObjectReferenceDTO ref = processContextDTO
					.getNamedReference("ThirdPartyDisbursementAuthorisation");
			PaymentMethodTypeEnum paymentMethodTypeEnum = null;
			ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisationDTO = fetchThirdPartyDisbursementAuthorisation(ref.getObjectId());
		
			if (thirdPartyDisbursementAuthorisationDTO != null) {
				String username = null;
				Object user = params.get("username");
				if (user != null) {
					username = (String) user;
				}
				QuoteDisbursement disbursement = daoLookup.getAgreementActionDisbursementDAO()
						.findById(thirdPartyDisbursementAuthorisationDTO.getDisbursement().getAgreementActionId())
						.getQuoteDisbursement();
				QuoteDisbursementDTO disbursementDTO = mapper.map(disbursement, QuoteDisbursementDTO.class);
				DisbursementTypeEnum disbursementTypeEnum = DisbursementTypeEnum.ThirdPartyManaged;
				// The EFT mechanism switches both the payment method and the batch type to EFT.
				// Cash, CashiersCheque and Cheque keep the ThirdPartyManaged type. Any other
				// mechanism leaves no payment method, which createBatchInternal rejects.
				if(disbursement.getPaymentMechanism() == PaymentMechanismEnum.EFT) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.EFT;
					disbursementTypeEnum = DisbursementTypeEnum.EFT;
				} else if (disbursement.getPaymentMechanism() == PaymentMechanismEnum.Cash) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.Cash;
				} else if (disbursement.getPaymentMechanism() == PaymentMechanismEnum.CashiersCheque) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.CashiersCheque;
				} else if (disbursement.getPaymentMechanism() == PaymentMechanismEnum.Cheque) {
					paymentMethodTypeEnum = PaymentMethodTypeEnum.Cheque;
				}
				
				DisbursementBatchDTO batch = createBatch(
						username,
						thirdPartyDisbursementAuthorisationDTO.getDisbursement()
						.getBeneficiaryPartyRoleId(),
						disbursementTypeEnum,
						paymentMethodTypeEnum,
						Arrays.asList(disbursementDTO));
				// The batch reference and the params tell the workflow which batch to continue
				// with. params is returned carrying batchId, quantity 'single' and the trigger
				// source.
				ref = new ObjectReferenceDTO(DisbursementBatchDTO.class.getName(),batch.getId(),AccountingConstants.OBJECT_REF_NAME_BATCH);
				workflow.addObjectReference(processContextDTO.getId(), ref);
				params.put("batchId",batch.getId());
				params.put("quantity","single");
				params.put("disbursementTriggeredFrom","ThirdPartyManaged");
			} else {
				throw new FlexiFinSystemException("system.db.entityNotFound", new Object[]{"ThirdPartyDisbursementAuthorisation",ref.getObjectId()});
			}
		
		return params;
	}
	
	@Override
	public Map<String, Object> createThirdPartyManagedTopupDisbursementBatch(
			String processInstanceId, String eventName,
			Map<String, Object> params) {
		LOGGER.debug("Params on create top up");
		for(String key : params.keySet()){
			LOGGER.debug("KEY : "+ key +", VAL : "+params.get(key));
		}
		
		String workflowPaymentType = null;
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO processContextDTO = workflow.fetchProcessContextByProcessInstance(processInstanceId);
		
		// TOP_QUOTE_ID is the reference that splitToThirdParty adds for the new top-up quote
		// disbursement.
		ObjectReferenceDTO ref = processContextDTO
				.getNamedReference("TOP_QUOTE_ID");
		String username = null;
		Object user = params.get("username");
		if (user != null) {
			username = (String) user;
		}
		
		QuoteDisbursement disbursement = daoLookup.getQuoteDisbursementDAO()
				.findById(ref.getObjectId());
		QuoteDisbursementDTO disbursementDTO = mapper.map(disbursement, QuoteDisbursementDTO.class);
		// The top-up's cash action is executed before the batch is built.
		topUpActionerActivation(disbursement);

		
		
		// Top-ups are always batched as ThirdPartyManaged and paid by Cheque, so the payment type
		// below resolves to 'chequeSingle'.
		DisbursementBatchDTO batch = createBatch(
				username,
				disbursementDTO.getDisbursementRecipient().getId(),
				DisbursementTypeEnum.ThirdPartyManaged,
				PaymentMethodTypeEnum.Cheque,
				Arrays.asList(disbursementDTO));
		
		if(batch.getPaymentMethodType().equals(PaymentMethodTypeEnum.Cheque)){
			workflowPaymentType = "chequeSingle";
		}else if(batch.getPaymentMethodType().equals(PaymentMethodTypeEnum.Cash)){
			workflowPaymentType = "cashSingle";
		}
		
		ref = new ObjectReferenceDTO(DisbursementBatchDTO.class.getName(),batch.getId(),AccountingConstants.OBJECT_REF_NAME_BATCH);
		workflow.addObjectReference(processContextDTO.getId(), ref);
		params.put("batchId",batch.getId());
		params.put("quantity","single");
		params.put("type",workflowPaymentType);
		params.put("disbursementTriggeredFrom","ThirdPartyManaged");
		
		return params;
	}
	
	private void topUpActionerActivation(QuoteDisbursement quoteDisbursement) {
		// Among the enabled actions of this quote disbursement, the first cash disbursement action
		// is executed at the current time with a top-up argument.
		List<Long> ids = new ArrayList<Long>();
		ids.add(quoteDisbursement.getId());
		DateTime runDate = new DateTime();
		
		AgreementAction agreementAction = null;
		
		Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(quoteDisbursement.getAccountId());
		AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate);
		
		List<AgreementActionDisbursement> disbursementActions = daoLookup.getAgreementActionDisbursementDAO().findAllEnabledByQuoteDisbursementList(daoLookup.getQuoteDisbursementDAO().findAllByIdList(ids));
		// use the first cash disbursement action
		for(AgreementActionDisbursement actionDisbursement : disbursementActions){
			if(actionDisbursement instanceof AgreementActionDisbursementCash){
				agreementAction = actionDisbursement;
				break;
			}
		}		
		DisbursementActioner actioner = (DisbursementActioner)CalculatorFactory.generateActioner(agreementAction, agreementHelper.getAgreementInfo());
		actioner.execute(runDate, new TopUpDisbursementArg());
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> populateDisbursementBatchProcessDetails(String processInstanceId, String eventName,
			Map<String, Object> params) {
		// Adds the batch reference and the work item 'disbursementBatchId:<id>' to the process
		// context, plus a summary detail for single batches, and then saves the context.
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
		
		// For 'single' the detail lists client, amount, payment mechanism and third party, each
		// followed by ', ', and the final character of the built text is trimmed.
		if(params.get("quantity") != null && ((String) params.get("quantity")).equals("single")){
			Map<String, Object> processDetails = fetchDisbursementProcessDetailsBySingleBatch(batchId);
			StringBuffer processDetail = new StringBuffer();
			if(processDetails != null && processDetails.size() > 0){

				Object clientId = processDetails.get("clientId");
				if(clientId != null){
					// The clientId entry is expected as a string, and only the part before its
					// first ':' is shown.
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
					// Cents are divided by 100 and formatted with the system currency locale, the
					// pattern ###,##0.00 and the currency code, so 1234567 becomes 12,345.67 with
					// that locale's separators.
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
		
		// For a batch of one disbursement, details come from its quote disbursement or, when its
		// action has none, from the first quote disbursement of the agreement's quote. Larger
		// batches use the batch-level details.
		Map<String, Object> processDetails = new HashMap<String, Object>();
		List disbursementIdList = daoLookup.getDisbursementBatchLineDAO().fetchDisbursementIdByBatchID(batchId);
		Disbursement disbursement = null;
		QuoteDisbursement quoteDisbursement = null;
		Agreement agreement = null;
		AccountQuote quote = null;
		if(disbursementIdList != null && disbursementIdList.size() == 1){
			// The DAO returns the ids as BigInteger.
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
				// When the loan application is known, the process details it returns replace the
				// map.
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
		// loanAmount is the DAO sum for the quote disbursement's quote, and it overrides any
		// earlier value.
		Long amount = daoLookup.getQuoteDisbursementDAO().sumQuoteDisbursementAmountByAccountQuote(quoteDisbursement);
		if(amount != null){
			processDetails.put("loanAmount", amount);
		}
		return processDetails;
	}
	
	private String buildWorkItem(Long workId, String workName) {
		// Returns 'name:id', or null when the id is null.
		String workItem = null;
		if (workId != null) {
			workItem = workName + ":" + workId;
		}
		return workItem;
	}
	public List<CollectionAccountDetailDTO> fetchCollectionAccountDetail(List<Long> accountIds){
		// Builds one collections record per id: activation date, legacy account number, loan cycle
		// (available instalments plus one), arrears amount as of today, FEID, arrears start,
		// balance and current recency. A null or empty list gives an empty result.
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
		// An account without an agreement throws instead of returning an empty summary.
		Agreement agreement = agreementDAO.fetchByAccountId(accountId);
		DateTime now = new DateTime();
		if(agreement != null){
			
			accountSummaryDTO.setInstalmentAmount(accountProcess.queryInstalment(agreement, now));
			accountSummaryDTO.setInstalmentNumber(daoLookup.getTxInstalmentDAO().fetchAvailableCountByAgreement(agreement));
			accountSummaryDTO.setFirstDisbursementDate(daoLookup.getTxPrincipalLinkDAO().fetchFirstDisbursementDate(agreement));
			accountSummaryDTO.setLastDisbursementDate(daoLookup.getTxPrincipalLinkDAO().fetchLastDisbursementDate(agreement));
	        accountSummaryDTO.setLoanInfoPortions(AgreementHelper.getLoanInfo(agreement));
	        // The disbursements come from the latest quote of the given loan application, not from
	        // the account.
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
	        
	        // Days in arrears counts whole days from the arrears date up to today.
	        if(account.getArrearsDate() != null){
	        	Days d = Days.daysBetween(accountSummaryDTO.getArrearsDate(), new LocalDate());
	        	accountSummaryDTO.setDaysInArrears(d.getDays());
	        }
	        
	        // Payment history lists the PaymentReceived lines on the bank payment chart with their
	        // debit amounts. Without that chart the history is left unset.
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
		// Sends the details of every active account in arrears in one call. A collections failure
		// is logged and not rethrown.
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
	// Settlement as of the given date, with the discount applied, computed over a snapshot taken
	// now.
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

		// The disbursement is added to the latest quote of the loan application.
		AccountQuote accountQuote =  daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
		
		return addDisbursement(accountQuote, quoteDisbursement, canDelete, processDisbursement);

	}
	
	
	private AccountQuoteDTO addDisbursement(AccountQuote quote, QuoteDisbursementDTO quoteDisbursement, Boolean setCanDelete, Long processDisbursement){
		// Adds one disbursement to a quote. Cheque types get a cheque fee cost, an IAF
		// disbursement is added with the first third-party disbursement, and the disbursement is
		// then linked and the quote updated.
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

					// Reached when this is the first third-party disbursement and the quote has an
					// IAF. The IAF term's calculators price the IAF, which is added as its own
					// disbursement first. That disbursement is Cash to the Account, so the
					// recursive call adds neither a cheque fee nor a second IAF.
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

		// Every existing disbursement loses its current flag before the new one is linked.
		for(QuoteDisbursement quoteDisbursementItem: quote.getQuoteDisbursements()){
            quoteDisbursementItem.setCurrent(Boolean.FALSE);
		}

		//ensure the costs is set
        for (QuoteCost quoteCost: disbursement.getQuoteCosts()) {
            // Each cost is pointed at this disbursement before the quote is updated.
            quoteCost.setQuoteDisbursement(disbursement);
        }
        quote.addQuoteDisbursement(disbursement);
		disbursement.setAccountQuote(quote);
		
		daoLookup.getAccountQuoteDAO().update(quote);

		AccountQuoteDTO accountQuoteDTO = mapper.map(quote, AccountQuoteDTO.class);
		// The canDelete flags are computed on the DTO only when the caller asks for them.
		if(setCanDelete != null && setCanDelete == true){
			setCanDelete(accountQuoteDTO, processDisbursement);
		}
		return accountQuoteDTO;
	}
	
	private LoanProductDTO fetchProductById(AccountQuote quote) {
		
		// Fetches the product from the loan product service by the quote's product id.
		LoanProductServiceClient client = new LoanProductServiceClient(UUID.randomUUID().toString());
		return client.fetchLoanProduct(quote.getProductId());
		
	}
	
	public AccountQuoteDTO removeDisbursement(Long loanApplicationId, QuoteDisbursementDTO quoteDisbursement, Boolean setCanDelete, Long processDisbursement){
		
		AccountQuote accountQuote;
		// With a non-zero application id, the latest quote of that application is used; otherwise
		// the quote that owns the disbursement.
		if(loanApplicationId != null && loanApplicationId.longValue() != 0){
			 accountQuote = daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
		}
		else{
			QuoteDisbursement disbursement = daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursement.getId());
			accountQuote = disbursement.getAccountQuote();
		}
		
		return removeDisbursement(accountQuote, quoteDisbursement, setCanDelete, processDisbursement); 
	}

    private AccountQuoteDTO removeDisbursement(AccountQuote accountQuote, QuoteDisbursementDTO quoteDisbursement, Boolean setCanDelete, Long processDisbursement) {
        // Disables the disbursement's accounting action and removes the disbursement. If it was
        // the last third-party disbursement, the disbursement carrying the IAF cost is removed as
        // well.
        QuoteDisbursement disbursement = daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursement.getId());
        // Boolean.TRUE selects the (QuoteDisbursement, Boolean remove) overload, so the action is
        // disabled with remove set and the costs' actions are left alone.
        disableAssociatedAccountingAction(disbursement, Boolean.TRUE);
        accountQuote.remove(disbursement.getId());
        if (disbursement.getRecipientType().equals(RecipientTypeEnum.ThirdParty) && !accountQuote.containsThirdPartyDisbursement()) {
            QuoteDisbursement quoteDisbursementToRemove = null;
            // When several disbursements carry an IAF cost, the last one found is the one removed.
            for (QuoteDisbursement otherDisbursement : accountQuote.getQuoteDisbursements()) {
                if (otherDisbursement.getQuoteCosts() != null) {
                    for (QuoteCost cost : otherDisbursement.getQuoteCosts()) {
                        if (cost.getCostType().equals(CostTypeEnum.IAF)) {
                            quoteDisbursementToRemove = otherDisbursement;
                        }
                    }
                }
            }
            if (quoteDisbursementToRemove != null) {
                disableAssociatedAccountingAction(quoteDisbursementToRemove, Boolean.TRUE);
                accountQuote.remove(quoteDisbursementToRemove.getId());
                daoLookup.getQuoteDisbursementDAO().delete(quoteDisbursementToRemove);
            }
        }
        daoLookup.getQuoteDisbursementDAO().delete(disbursement);
        daoLookup.getAccountQuoteDAO().update(accountQuote);
        AccountQuoteDTO accountQuoteDTO = mapper.map(accountQuote, AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        return accountQuoteDTO;
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement, boolean deleteAssociatedCosts) {
        // A primitive boolean argument selects this overload. It keeps remove false.
        disableAssociatedAccountingAction(quoteDisbursement, deleteAssociatedCosts, false);
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement, boolean deleteAssociatedCosts, boolean remove) {
        // The disbursement's own action is disabled and, when deleteAssociatedCosts is set, each
        // cost's action too. Null or zero ids are skipped by disableActionId.
        Long actionId = quoteDisbursement.getDisbursementActionerId();
        DateTime runDate = new DateTime();
        disableActionId(quoteDisbursement.getAccountQuote(), actionId, runDate, remove);

        if (deleteAssociatedCosts) {
            for (QuoteCost cost : quoteDisbursement.getQuoteCosts()) {
                actionId = cost.getDisbursementActionerId();
                disableActionId(quoteDisbursement.getAccountQuote(), actionId, runDate, remove);
            }
        }
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement) {
        disableAssociatedAccountingAction(quoteDisbursement, false);
    }

    private void disableAssociatedAccountingAction(QuoteDisbursement quoteDisbursement, Boolean remove) {
        disableAssociatedAccountingAction(quoteDisbursement, false, remove.booleanValue());
    }

    private void disableActionId(AccountQuote accountQuote, Long actionId, DateTime runDate) {
        disableActionId(accountQuote, actionId, runDate, false);
    }

    private void disableActionId(AccountQuote accountQuote, Long actionId, DateTime runDate, boolean remove) {
        // Builds an agreement snapshot for each call and disables the action through its actioner,
        // removing it when remove is set.
        if (actionId != null && actionId.longValue() != 0) {
            AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, accountQuote.getAgreement(), runDate);
            DisbursementActioner actioner = (DisbursementActioner) CalculatorFactory.generateActioner(daoLookup.getAgreementActionDAO().findById(actionId), agreementHelper.getAgreementInfo());
            actioner.disable(runDate, remove);
        }
    }

    private QuoteDisbursementDTO buildIAFDisbursement(AccountQuote quote, long iafAmount) {
        // A zero-amount Cash disbursement to the Account, whose only content is the non-waivable
        // IAF cost.
        QuoteDisbursementDTO iaf = new QuoteDisbursementDTO();
        iaf.setAmount(0L);
        iaf.setPaymentMechanism(PaymentMechanismEnum.Cash);
        iaf.setRecipientType(RecipientTypeEnum.Account);

        QuoteCostDTO quoteCostDTO = new QuoteCostDTO();
        quoteCostDTO.setAmount(iafAmount);
        quoteCostDTO.setWaivable(false);
        quoteCostDTO.setWaived(false);
        quoteCostDTO.setCostType(CostTypeEnum.IAF);
        iaf.getQuoteCosts().add(quoteCostDTO);
        return iaf;
    }

    public AccountQuoteDTO waiveQuoteCost(long quoteCostId, Boolean setCanDelete, Long processDisbursement) {
        // Checks run in order: the cost exists, is not already waived, is waivable, and there is a
        // non-third-party disbursement that can absorb the amount.
        QuoteCost cost = (QuoteCost) daoLookup.getQuoteCostDAO().findById(quoteCostId);
        if (cost == null) {
            throw new FlexiFinSystemException("Invalid quote cost specified, quote cost with ID: " + quoteCostId + " does not exsist.");
        }
        AccountQuote accountQuote = cost.getQuoteDisbursement().getAccountQuote();
        QuoteDisbursement firstNonThirdParty = accountQuote.fetchFirstNonThirdParty();

        if (cost.getWaived()) {
            throw new FlexiFinValidationException("Cost is already waived");
        } else if (!cost.getWaivable()) {
            throw new FlexiFinSystemException("Cost is not waivable");
        } else if (firstNonThirdParty == null) {
            throw new FlexiFinValidationException("There are no non third party disbursements on the loan application on the loan, unable to unwaive the loan application");
        }
        // After waiving, the cost's action is disabled and its term reversed. The amount is then
        // added to the first non-third-party disbursement, so waiving 5000 against 100000 gives
        // 105000. The returned DTO was mapped before that edit.
        cost.setWaived(true);
        this.daoLookup.getQuoteCostDAO().update(cost);

        disableActionId(accountQuote, cost.getDisbursementActionerId(), new DateTime());
        disableTerm(cost);

        AccountQuoteDTO accountQuoteDTO = mapper.map(accountQuote, AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }

        // Editing with an amount also disables that disbursement's action and clears its actioner
        // id, so the next commit disburses it again.
        editQuoteDisbursement(firstNonThirdParty.getId(), (firstNonThirdParty.getAmount() + cost.getAmount()), null, false, processDisbursement);
        return accountQuoteDTO;
    }

    private void disableTerm(QuoteCost cost) {
        // Reverses the cost's agreement term through its transactor. A cost whose term is not
        // found does nothing.
        AgreementTerm term = (AgreementTerm) this.daoLookup.getAgreementTermDAO().findById(cost.getAgreementTermId());
        if (term != null) {
            AgreementHelper helper = AgreementHelper.generate(this.daoLookup, term.getAgreement(), new DateTime());
            CalculatorFactory.generateTransactor(term, helper.getAgreementInfo()).reverse();
        }
    }

    public AccountQuoteDTO unWaiveQuoteCost(long quoteCostId, Boolean setCanDelete, Long processDisbursement) {
        // The reverse of waiveQuoteCost. The cost's actioner id is cleared so it is processed
        // again, and its amount is taken back from the first non-third-party disbursement: 105000
        // minus 5000 gives 100000.
        QuoteCost cost = (QuoteCost) this.daoLookup.getQuoteCostDAO().findById(quoteCostId);
        if (cost == null) {
            throw new FlexiFinSystemException("Invalid quote cost specified, quote cost with ID: " + quoteCostId + " does not exsist.");
        }
        AccountQuote quote = cost.getQuoteDisbursement().getAccountQuote();
        if (!(cost.getWaived())) {
            throw new FlexiFinValidationException("Cost is currently not waived!");
        }
        QuoteDisbursement firstNonThirdParty = quote.fetchFirstNonThirdParty();
        if (firstNonThirdParty == null) {
            throw new FlexiFinValidationException("There are no non third party disbursements on the account");
        }
        cost.setWaived(false);
        cost.setDisbursementActionerId(null);
        this.daoLookup.getQuoteCostDAO().update(cost);
        AccountQuoteDTO accountQuoteDTO = mapper.map(cost.getQuoteDisbursement().getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        editQuoteDisbursement(firstNonThirdParty.getId(), (firstNonThirdParty.getAmount() - cost.getAmount()), null, false, processDisbursement);
        return accountQuoteDTO;
    }

    public AccountQuoteDTO waiveBreakDown(long breakdownId, Boolean setCanDelete, Long processDisbursement) {
        // Waiving reduces the cost by the breakdown amount, so a 50000 refinance cost with a 3000
        // admin breakdown becomes 47000. For refinance disbursements the matching refinance lines
        // are marked waived as well.
        Breakdown breakdown = (Breakdown) this.daoLookup.getBreakDownDAO().findById(breakdownId);
        if (breakdown == null) {
            throw new FlexiFinSystemException("Breakdown does not exsist. Unable to waive breakdown with id" + breakdownId);
        } else if (!breakdown.isWaivable()) {
            throw new FlexiFinSystemException("Breakdown : " + breakdownId + " is not waivable. Unable to waive breakdown");
        }
        breakdown.setWaived(true);
        this.daoLookup.getBreakDownDAO().merge(breakdown);
        QuoteCost quoteCost = breakdown.getQuoteCost();
        QuoteDisbursement quoteDisbursement = quoteCost.getQuoteDisbursement();
        quoteCost.setAmount(quoteCost.getAmount() - breakdown.getAmount());
        this.daoLookup.getQuoteCostDAO().update(quoteCost);
        AccountQuoteDTO accountQuoteDTO = mapper.map(breakdown.getQuoteCost().getQuoteDisbursement().getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        updateRefinanceLineWaiveStatus(true, quoteDisbursement);
        return accountQuoteDTO;
    }

    private void updateRefinanceLineWaiveStatus(boolean waive, QuoteDisbursement quoteDisbursement) {
        // Acts only on refinance disbursements, whose paymentResource holds the refinanced account
        // id. Principal-portion lines of admin fee terms are flagged, and their total is
        // subtracted from or added back to the latest refinance amount; lines of 1000 and 2000
        // move it by 3000.
        long totalAdminPortion = 0;
        if (quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.Refinance) {
            Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(quoteDisbursement.getPaymentResource());
            Refinance r = daoLookup.getRefinanceDAO().fetchLatestByAgreement(agreement);

            for (RefinanceLine rl : r.getLines()) {
                if (rl.getAgreementTerm() instanceof AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll || rl.getAgreementTerm() instanceof AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) {
                    if (rl.getPortionType() == PortionTypeEnum.Principal) {
                        totalAdminPortion += rl.getAmount();
                        rl.setWaived(waive);
                    }
                }
            }

            if (waive) {
                //subtract admin fee portion from refinance
                r.setAmount(r.getAmount() - totalAdminPortion);
            } else {
                //Add admin fee portion to refinance
                r.setAmount(r.getAmount() + totalAdminPortion);
            }

            daoLookup.getRefinanceDAO().merge(r);
        }
    }

    public AccountQuoteDTO unWaiveBreakDown(long breakdownId, Boolean setCanDelete, Long processDisbursement) {
        // Unlike waiveBreakDown, there is no waivable check: the breakdown amount is simply added
        // back to its cost and the refinance lines are restored.
        Breakdown breakdown = (Breakdown) this.daoLookup.getBreakDownDAO().findById(breakdownId);
        if (breakdown == null) {
            throw new FlexiFinSystemException("Breakdown does not exist. Unable to waive breakdown with id" + breakdownId);
        }
        breakdown.setWaived(false);
        this.daoLookup.getBreakDownDAO().merge(breakdown);
        QuoteCost quoteCost = breakdown.getQuoteCost();
        quoteCost.setAmount(quoteCost.getAmount() + breakdown.getAmount());
        this.daoLookup.getQuoteCostDAO().update(quoteCost);
        AccountQuoteDTO accountQuoteDTO = mapper.map(breakdown.getQuoteCost().getQuoteDisbursement().getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        QuoteDisbursement quoteDisbursement = quoteCost.getQuoteDisbursement();
        updateRefinanceLineWaiveStatus(false, quoteDisbursement);
        return accountQuoteDTO;
    }

    public AccountQuoteDTO editQuoteDisbursement(Long quoteDisbursementId, Long amount, String cashiersChequeHolderName, Boolean setCanDelete, Long processDisbursement) {
        // The default form disables the existing action when the amount changes.
        return editQuoteDisbursement(quoteDisbursementId, amount, cashiersChequeHolderName, setCanDelete, processDisbursement, true);
    }

    public AccountQuoteDTO editQuoteDisbursement(Long quoteDisbursementId, Long amount, String cashiersChequeHolderName, Boolean setCanDelete, Long processDisbursement, boolean shouldDisableAssociatedAccountingAction) {
        QuoteDisbursement disbursement = this.daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
        // A new amount with the flag set disables the current action (costs untouched), stores the
        // amount and clears the actioner id, so the next commit disburses it again. With the flag
        // false the amount argument is not applied.
        if ((amount != null) && (shouldDisableAssociatedAccountingAction == true)) {
            disableAssociatedAccountingAction(disbursement, false);
            disbursement.setAmount(amount);
            disbursement.setDisbursementActionerId(null);
        }
        // A non-empty holder name replaces the stored one; an empty one is ignored.
        if ((cashiersChequeHolderName != null) && (cashiersChequeHolderName.length() != 0)) {
            disbursement.setCashiersChequeHoldersName(cashiersChequeHolderName);
        }
        this.daoLookup.getQuoteDisbursementDAO().update(disbursement);
        AccountQuoteDTO accountQuoteDTO = mapper.map(disbursement.getAccountQuote(), AccountQuoteDTO.class);
        if (setCanDelete != null && setCanDelete) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        return accountQuoteDTO;
    }

    public AccountQuoteDTO updateCashiersChequeInfo(Long quoteDisbursementId, Long cityId, String cashiersChequeHolderName, Boolean setCanDelete, Long processDisbursement) {
        // Only a non-empty holder name and a non-zero city id are applied. Accounting actions are
        // not touched.
        QuoteDisbursement disbursement = this.daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
        if ((cashiersChequeHolderName != null) && (cashiersChequeHolderName.length() != 0)) {
            disbursement.setCashiersChequeHoldersName(cashiersChequeHolderName);
        }
        if ((cityId != null) && (cityId.longValue() != 0)) {
            disbursement.setCashiersChequeCity(cityId);
        }
        this.daoLookup.getQuoteDisbursementDAO().merge(disbursement);
        AccountQuoteDTO accountQuoteDTO = mapper.map(disbursement.getAccountQuote(), AccountQuoteDTO.class);
        if ((setCanDelete != null) && (setCanDelete.booleanValue())) {
            setCanDelete(accountQuoteDTO, processDisbursement);
        }
        return accountQuoteDTO;
    }

    public void commitQuoteDisbursements(Long accountId) {
        commitQuoteDisbursements(accountId, null, null, false);
    }

    public void commitQuoteDisbursements(Long accountId, Long thirdpartyDisbursementAuthorisationId, Long disbursementQuoteId) {
        commitQuoteDisbursements(accountId, thirdpartyDisbursementAuthorisationId, disbursementQuoteId, false);
    }

    public void commitQuoteDisbursements(Long accountId, Long thirdPartyDisbursementAuthorisationId, Long disbursementQuoteId, boolean isTopUpDone) {

        boolean isRefinanceDisbursementPresent = false;
        // Turns the quote's disbursements into real disbursements once their total matches the
        // principal.
        AccountQuote quote = this.daoLookup.getAccountQuoteDAO().findByAgreement(this.daoLookup.getAgreementDAO().fetchByAccountId(accountId));

        // Whether the quote has a refinance disbursement is passed to every addQuoteDisbursement
        // call.
        List<QuoteDisbursement> refinanceQuoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().fetchQuoteDisbursementByAccountQuoteAndPaymentMechanism(quote, PaymentMechanismEnum.Refinance);
        if (null != refinanceQuoteDisbursement && !refinanceQuoteDisbursement.isEmpty() && refinanceQuoteDisbursement.size() > 0) {
            isRefinanceDisbursementPresent = true;
        }

        // The total is each disbursement amount plus its unwaived costs. A principal of 105000
        // against disbursements of 100000 plus an unwaived 5000 fee passes, while a waived fee is
        // not counted. Top-ups skip this check.
        Long totalPrincipal = quote.getPrincipalAmount();
        Long totalDisbursements = 0L;
        for (QuoteDisbursement quoteDisbursement : quote.getQuoteDisbursements()) {
            totalDisbursements = totalDisbursements + quoteDisbursement.getAmount();
            for (QuoteCost quoteCost : quoteDisbursement.getQuoteCosts()) {
                if (!quoteCost.getWaived()) {
                    totalDisbursements = totalDisbursements + quoteCost.getAmount();
                }
            }
        }
        if (totalPrincipal.longValue() != totalDisbursements.longValue() && !isTopUpDone) {
            throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("validation.accounting.invalid.disbursements.principal.inequal", new String[]{totalDisbursements.toString(), totalPrincipal.toString()})));
        }

        for (QuoteDisbursement quoteDisbursement : quote.getQuoteDisbursements()) {
            if (quoteDisbursement.getAccountId() == null) {
                quoteDisbursement.setAccountId(accountId);
            }
            // A non-zero actioner id means the disbursement is already done, so it is skipped and
            // commits can safely be repeated.
            if (quoteDisbursement.getDisbursementActionerId() != null && quoteDisbursement.getDisbursementActionerId().longValue() != 0) {
                // This is already disbursed. Skip this disbursement. 
                continue;
            }

            Disbursement disbursement = AccountModification.addQuoteDisbursement(quoteDisbursement, this.accountProcess, this.daoLookup, isRefinanceDisbursementPresent);
            // When an authorisation id is given, disbursementQuoteId must be given too. The
            // authorisation is then pointed at the disbursement created for that quote
            // disbursement.
            if (thirdPartyDisbursementAuthorisationId != null
                    && disbursementQuoteId.equals(quoteDisbursement.getId())) {
                thirdPartyDisbursementAuthorisationDAO.updateDisbursement(thirdPartyDisbursementAuthorisationId, disbursement);
            }

        }
    }

    public QuoteDisbursementDTO findQuoteDisbursement(Long disbursementId) {
        QuoteDisbursement quoteDisbursement = this.daoLookup.getQuoteDisbursementDAO().findById(disbursementId);
        return mapper.map(quoteDisbursement, QuoteDisbursementDTO.class);
    }

    public AccountQuoteDTO fetchQuoteDisbursementsForLoanApplication(Long loanApplicationId, Boolean setCanDelete, Long processDisbursement) {
        // Returns null when the application has no quote.
        AccountQuote quote = this.daoLookup.getAccountQuoteDAO().findLatestByAccountApplicationId(loanApplicationId);
        if (quote != null) {
            AccountQuoteDTO accountQuoteDTO = mapper.map(quote, AccountQuoteDTO.class);
            if (setCanDelete != null && setCanDelete) {
                setCanDelete(accountQuoteDTO, processDisbursement);
            }
            return accountQuoteDTO;
        }
        return null;
    }

	public AccountQuoteDTO splitToThirdParty(long accountId, long amount, long quoteDisbursementId, Boolean setCanDelete, Long processDisbursement, String processInstanceId) {
		// Creates a top-up for a third-party managed disbursement. The difference between the
		// requested amount and the existing one becomes a new third-party cheque disbursement,
		// which is committed at once.
		AccountQuote quote = daoLookup.getAccountQuoteDAO().findByAgreement(daoLookup.getAgreementDAO().fetchByAccountId(accountId));

		QuoteDisbursement thirdPartyManagedDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);

		// The amount must be at least the existing one. 120000 against 100000 gives a 20000
		// top-up, and equal amounts give a zero top-up.
		if (amount < thirdPartyManagedDisbursement.getAmount()) {
			throw new FlexiFinValidationException("Amount:" + amount + " is less than disbursement amount:" + thirdPartyManagedDisbursement.getAmount());
		}
		long difference = amount - thirdPartyManagedDisbursement.getAmount();

		// find the first non thirdparty disbursement on the quote and change the
		// amount
		QuoteDisbursement firstNonThirdPartyDisbursement = quote.fetchFirstNonThirdParty();

		if (firstNonThirdPartyDisbursement == null) {
			throw new FlexiFinValidationException("There are no non third party disbursements on the loan application: " + quote.getAccountApplicationId() + ", unable to split to third party ");
		}
		// determine the new amount to be set on that disbursement

		this.editQuoteDisbursement(firstNonThirdPartyDisbursement.getId(), firstNonThirdPartyDisbursement.getAmount() - difference, null, false, processDisbursement, false);

		// create the new third party disbursement linked to the quote
		QuoteDisbursement thirdPartyDisbursement = new QuoteDisbursement();
		// The top-up is marked topUpDone, paid by cheque to the quote's first third party, and
		// uses the original disbursement's payment resource.
		thirdPartyDisbursement.setTopUpDone(true);
		// set the amount to the difference between the amount and the third party
		// disbursement amount:
		thirdPartyDisbursement.setAmount(difference);
		thirdPartyDisbursement.setRecipientType(RecipientTypeEnum.ThirdParty);
		thirdPartyDisbursement.setDisbursementRecipient(quote.fetchFirstThirdParty());
		// the payment resource is taken from the original disbursement
		thirdPartyDisbursement.setPaymentMechanism(PaymentMechanismEnum.Cheque);
		thirdPartyDisbursement.setPaymentResource(thirdPartyManagedDisbursement.getPaymentResource());
		thirdPartyDisbursement.setAccountQuote(quote);
		quote.addQuoteDisbursement(thirdPartyDisbursement);
		daoLookup.getQuoteDisbursementDAO().save(thirdPartyDisbursement);
		// The commit runs in top-up mode, so the principal equality check is skipped.
		daoLookup.getAccountQuoteDAO().update(quote);

		// commit the disbursements
		commitQuoteDisbursements(quote.getAgreement().getAccount().getId(), null, null, true);
		AccountQuoteDTO accountQuoteDTO = mapper.map(quote, AccountQuoteDTO.class);

		if (setCanDelete != null && setCanDelete) {
			setCanDelete(accountQuoteDTO, processDisbursement);
		}
		// The workflow context gets a refreshed summary detail and a TOP_QUOTE_ID reference to the
		// new disbursement, which createThirdPartyManagedTopupDisbursementBatch reads.
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO context = workflow.fetchProcessContextByProcessInstance(processInstanceId);
		workflow.updateProcessContext(formatProcessDetailWithTotalLoanAmount(thirdPartyDisbursement, context));
		Long processContextId = context.getId();
		workflow.addObjectReference(processContextId, new ObjectReferenceDTO(QuoteDisbursement.class.getName(), thirdPartyDisbursement.getId(), "TOP_QUOTE_ID"));
		return accountQuoteDTO;
	}

	private ProcessContextDTO formatProcessDetailWithTotalLoanAmount(QuoteDisbursement disbursement, ProcessContextDTO processContext) {
		// Builds 'client id, name, total amount currency, mechanism, third party' from master data
		// and the DAO sum over the quote, and trims the final character of the result.
		Long amount = daoLookup.getQuoteDisbursementDAO().sumQuoteDisbursementAmountByAccountQuote(disbursement);

		Map<String, Object> processDetails = this.fetchDisbursementProcessDetails(disbursement.getId());

		StringBuffer processDetail = new StringBuffer();

		if (processDetails != null && processDetails.size() > 0) {
			MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
			ClientProcessDetailsDTO clientProcessDetailsDTO = masterdataClient.fetchClientProcessDetails(disbursement.getAccountQuote().getAgreement().getPartyRoleId(), (Long) processDetails.get("thirdPartyId"));

			Long clientId = clientProcessDetailsDTO != null ? clientProcessDetailsDTO.getClientId() : null;
			if (clientId != null) {
				processDetail.append(clientId + ", " + clientProcessDetailsDTO.getClientName() + ", ");
			}

			if (amount != null) {
				// The currency locale and code come from the client process details, so an amount
				// can only be formatted when master data returned them.
				Locale locale = new Locale(clientProcessDetailsDTO.getCurrencyLocale());
				DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
				String pattern = "###,##0.00";
				decimalFormat.applyPattern(pattern);
				String loanAmountString = String.format("%.2f", Double.valueOf(Double.valueOf(amount.toString()) / 100));
				loanAmountString = decimalFormat.format(Double.parseDouble(loanAmountString)) + " " + clientProcessDetailsDTO.getCountry().getCurrency().getCode();
				processDetail.append(loanAmountString + ", ");
			}
			Object paymentMechanism = processDetails.get("paymentMechanism");
			if (paymentMechanism != null) {
				processDetail.append((String) paymentMechanism + ", ");
			}

			String thirdPartyName = clientProcessDetailsDTO.getThirdPartyName();
			if (thirdPartyName != null) {
				processDetail.append(thirdPartyName);
			}
		}
		processContext.setDetail(processDetail.length() > 0 ? processDetail.substring(0, processDetail.length() - 1) : "");
		return processContext;
	}

	public AccountQuoteDTO editSettlementQuote(Long quoteDisbursementId, String documentReference, LocalDate expiryDate, Boolean setCanDelete, Long processDisbursement) {
		// Only a non-null document reference and a non-null expiry date are written.
		QuoteDisbursement disbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
		if (documentReference != null) {
			disbursement.setDocumentReference(documentReference);
		}
		if (expiryDate != null) {
			disbursement.setExpiryDate(expiryDate);
		}
		daoLookup.getQuoteDisbursementDAO().merge(disbursement);
		AccountQuoteDTO accountQuoteDTO = mapper.map(disbursement.getAccountQuote(), AccountQuoteDTO.class);

		if (setCanDelete != null && setCanDelete) {
			setCanDelete(accountQuoteDTO, processDisbursement);
		}
		return accountQuoteDTO;
	}

	public Long fetchNumberOfAccountForClient(Long clientId) {
		return daoLookup.getAgreementDAO().fetchActiveAccountCountByPartyRoleId(clientId);
	}

	public void setCanDelete(AccountQuoteDTO accountQuoteDTO, Long processDisbursementId) {
		// Decides, for each quote disbursement on the DTO, whether it may be deleted.
		for (QuoteDisbursementDTO quoteDisbursement : accountQuoteDTO.getQuoteDisbursements()) {
			// A disbursement not yet committed, with no actioner id, may be deleted.
			if (quoteDisbursement.getDisbursementActionerId() == null) {
				quoteDisbursement.setCanDelete(true);
			} else {
				// A committed disbursement to the Account is never deletable. Otherwise, the one
				// named by processDisbursementId may be deleted.
				if (quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.Account)) {
					quoteDisbursement.setCanDelete(false);
				} else if (processDisbursementId != null && processDisbursementId != 0 && processDisbursementId.equals(quoteDisbursement.getId())) {
					quoteDisbursement.setCanDelete(true);
				} else {
					Object entity = daoLookup.getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());
					AgreementActionDisbursement agreementActionDisbursement = null;
					// The action may come back as a lazy Hibernate proxy. It is unwrapped so the
					// cast to AgreementActionDisbursement works.
					if (entity instanceof HibernateProxy) {
						entity = (AgreementActionDisbursement) ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
					}

					agreementActionDisbursement = (AgreementActionDisbursement) entity;

					Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
					if (quoteDisbursement.getRecipientType() == RecipientTypeEnum.ThirdParty) {
						// && binds tighter than ||. A third-party disbursement is therefore
						// deletable when its status is null, or when it is Complete and its EFT
						// disbursement Failed with paymentFailed set.
						if (quoteDisbursement.getQuoteDisbursementStatusEnum() == null || quoteDisbursement.getQuoteDisbursementStatusEnum() == QuoteDisbursementStatusEnum.Complete
								&& disbursement.getDisbursementType() == DisbursementTypeEnum.EFT && disbursement.getDisbursementStatus() == DisbursementStatusEnum.Failed && disbursement.isPaymentFailed()) {
							quoteDisbursement.setCanDelete(true);
						} else {
							quoteDisbursement.setCanDelete(false);
						}
					} else {
						// Other disbursements are deletable while Available, as EFT on Hold, or as
						// EFT Failed with paymentFailed. Any other state locks them.
						if (disbursement.getDisbursementStatus() != DisbursementStatusEnum.Available
								&& (disbursement.getDisbursementType() != DisbursementTypeEnum.EFT || disbursement.getDisbursementStatus() != DisbursementStatusEnum.Hold)
								&& (disbursement.getDisbursementType() != DisbursementTypeEnum.EFT || disbursement.getDisbursementStatus() != DisbursementStatusEnum.Failed || !disbursement.isPaymentFailed())) {
							quoteDisbursement.setCanDelete(false);
						} else {
							quoteDisbursement.setCanDelete(true);
						}
					}
				}
			}
		}
	}

	public Long getDisbursementIdForQuoteDisbursementId(Long quoteDisbursementId) {
		// Returns null for an unknown or uncommitted quote disbursement; otherwise it follows the
		// actioner to the disbursement id.
		QuoteDisbursement quoteDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
		if (quoteDisbursement == null) {
			return null;
		}
		if (quoteDisbursement.getDisbursementActionerId() == null) {
			return null;
		}
		AgreementActionDisbursement agreementActionDisbursement = (AgreementActionDisbursement) daoLookup.getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());
		Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
		return disbursement.getId();
	}

	public QuoteDisbursementDTO getQuoteDisbursementForDisbursementId(Long disbursementId) {
		Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(disbursementId);
		return mapper.map(disbursement.getAgreementAction().getQuoteDisbursement(), QuoteDisbursementDTO.class);
	}

	public Long getQuoteDisbursementTotalAmount(Long quoteDisbursementId) {
		// A null or unknown id gives null rather than an error.
		if (quoteDisbursementId == null) {
			return null;
		}
		QuoteDisbursement quoteDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
		if (quoteDisbursement == null) {
			return null;
		}
		Long totalAmount = daoLookup.getQuoteDisbursementDAO().sumProcessedQuoteDisbursementAmountByRecipientType(quoteDisbursement);
		return totalAmount;
	}

	public QuoteDisbursementDTO populateRefinance(QuoteDisbursementDTO quoteDisbursement) {
		// Prepares a refinance disbursement. Its own amount is 0, and the refinanced account's
		// current refinance balance becomes a non-waivable Refinance cost, split into breakdowns.
		Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(quoteDisbursement.getPaymentResource().getId());

		Long amount = accountProcess.queryRefinance(agreement, new DateTime());

        quoteDisbursement.setAmount(0L);

		QuoteCostDTO quoteCostDTO = new QuoteCostDTO();
		quoteCostDTO.setAmount(amount);
		quoteCostDTO.setCostType(CostTypeEnum.Refinance);
		quoteCostDTO.setWaivable(false);
		quoteCostDTO.setWaived(false);

		long totalAdminPortion = 0;
		long totalPrincipalPortion = 0;
		Refinance refinance = daoLookup.getRefinanceDAO().fetchLatestByAgreement(agreement);
		for (RefinanceLine refinanceLine : refinance.getLines()) {
			if (refinanceLine.getAgreementTerm() instanceof AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll || refinanceLine.getAgreementTerm() instanceof AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll) {
				if (refinanceLine.getPortionType() == PortionTypeEnum.Principal) {
					totalAdminPortion += refinanceLine.getAmount();
				} else {
					totalPrincipalPortion += refinanceLine.getAmount();
				}
			} else {
				totalPrincipalPortion += refinanceLine.getAmount();
			}
		}

		// The refinance id is kept so validateRefinanceExpiry can check its age when the account
		// is created.
		quoteDisbursement.setRefinanceQuoteId(refinance.getId());

		BreakdownDTO breakdownDTO = null;

		if (totalAdminPortion > 0) {
			breakdownDTO = new BreakdownDTO();
			breakdownDTO.setAmount(totalAdminPortion);
			breakdownDTO.setWaivable(true);
			breakdownDTO.setWaived(false);
			breakdownDTO.setPortionType(com.evlelia.flexifin.accounting.shared.enums.PortionTypeEnum.Admin);
			breakdownDTO.setQuoteCost(quoteCostDTO);
			quoteCostDTO.addBreakdown(breakdownDTO);
		}

		if (totalPrincipalPortion > 0) {
			breakdownDTO = new BreakdownDTO();
			breakdownDTO.setAmount(totalPrincipalPortion);
			breakdownDTO.setWaivable(false);
			breakdownDTO.setWaived(false);
			breakdownDTO.setPortionType(com.evlelia.flexifin.accounting.shared.enums.PortionTypeEnum.PrincipalPortion);
			breakdownDTO.setQuoteCost(quoteCostDTO);
			quoteCostDTO.addBreakdown(breakdownDTO);
		}

		quoteDisbursement.addQuoteCost(quoteCostDTO);
		return quoteDisbursement;
	}

	public Boolean isBankAccountLinkedToAnyDisbursement(Long bankAccountId) {

		// True when the bank account backs an EFT quote disbursement, or a disbursement that is
		// Available, Claimed or on Hold.
		boolean decision = false;

		List<QuoteDisbursement> quoteDisbursement = daoLookup.getQuoteDisbursementDAO().fetchEFTQuoteDisbursementByBankAccount(bankAccountId);
		if (quoteDisbursement.size() > 0) {
			decision = true;
		}
		List<Disbursement> disbursements = daoLookup.getDisbursementDAO().fetchByBankAccountAndStatus(bankAccountId, DisbursementStatusEnum.Available, DisbursementStatusEnum.Claimed,
				DisbursementStatusEnum.Hold);
		if (disbursements.size() > 0) {
			decision = true;
		}
		return decision;
	}

	/**
	 * 
	 * This method is used to execute the receipting cycle creation for all eligible employers.
	 * 
	 * @param daysToExpiry
	 */
	@Override
	public void saveReceiptingDueForAllEmployer(Integer daysToExpiry) {

		// Creates one Ready receipting due for each employer and due date that the employer
		// service returns, skipping pairs that already have one. Any exception stops the loop and
		// is only printed, so rows saved earlier remain.
		try {

			EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
			LOGGER.debug("Executing Receipting Due (daysToExpiry: {}" + daysToExpiry);
			List<ReceiptingDateDTO> receiptingDateDTOs = employerServiceClient.fetchEmployerForNextReceiptingCycle(daysToExpiry);

			for (ReceiptingDateDTO receiptingDateDTO : receiptingDateDTOs) {
				if (receiptingDueDAO.checkUniqueReceiptingDue(receiptingDateDTO.getEmployerId(), receiptingDateDTO.getDueDate())) {
					ReceiptingDue receiptingDue = new ReceiptingDue();
					receiptingDue.setEmployerId(receiptingDateDTO.getEmployerId());
					receiptingDue.setEmployerName(receiptingDateDTO.getEmployerName());
					receiptingDue.setStatus(ReceiptingStatusEnum.Ready);
					receiptingDue.setFileDueDate(receiptingDateDTO.getDueDate());
					receiptingDueDAO.save(receiptingDue);
				} else {
					LOGGER.debug("Employer " + receiptingDateDTO.getEmployerId() + " already has an active receipting due for due date " + receiptingDateDTO.getDueDate());
				}
			}
		} catch (Exception e) {
			// failures are printed and not rethrown
			e.printStackTrace();
		}
	}

	@Override
	public void saveSubmissionDueForAllEmployer(Integer daysToExpiry) {

		// Same pattern as the receipting run, but for submission dues, and also printing rather
		// than rethrowing failures.
		try {
			LOGGER.debug("Executing Submissions Due (daysToExpiry: {}" + daysToExpiry);
			EmployerServiceClient employerServiceClient = new EmployerServiceClient(UUID.randomUUID().toString());
			List<SubmissionDateDTO> submissionDateDTOs = employerServiceClient.fetchEmployerForNextCycle(daysToExpiry);

			for (SubmissionDateDTO submissionDateDTO : submissionDateDTOs) {

				if (submissionDueDAO.checkUniqueSubmissionDue(submissionDateDTO.getEmployerId(), submissionDateDTO.getDueDate())) {
					SubmissionDue submissionDue = new SubmissionDue();
					submissionDue.setEmployerId(submissionDateDTO.getEmployerId());
					submissionDue.setEmployerName(submissionDateDTO.getEmployerName());
					submissionDue.setStatus(SubmissionStatusEnum.Ready);
					submissionDue.setFileDueDate(submissionDateDTO.getDueDate());
					submissionDueDAO.save(submissionDue);
				} else {
					LOGGER.debug("Employer " + submissionDateDTO.getEmployerId() + " already has an active submission due for due date " + submissionDateDTO.getDueDate());
				}

			}
		} catch (Exception e) {
			// failures are printed and not rethrown
			e.printStackTrace();
		}
	}

	public Boolean isTopUpAmountValid(long amount, long quoteDisbursementId) {
		// The amount must be strictly greater than the current one, although splitToThirdParty
		// itself also accepts an equal amount.
		QuoteDisbursement thirdPartyManagedDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);

		if (amount <= thirdPartyManagedDisbursement.getAmount()) {
			LOGGER.debug("Amount:" + amount + " is less than or equal to disbursement amount:" + thirdPartyManagedDisbursement.getAmount());
			return false;
		}
		return true;
	}

    public List<QuoteDisbursementDTO> fetchNewlyAddedDisbursements(Long accountId) {
        // Returns null when there is no account id, when the quote has no disbursements, or when
        // any third-party disbursement is not yet Complete. Otherwise it returns the list built
        // below, which may be empty.
        boolean isThirdPartyInProgress = false;
        List<QuoteDisbursementDTO> disbursementsToLaunch = null;
        if(accountId != null) {
            AccountQuote quote = daoLookup.getAccountQuoteDAO().findByAccount((Account) daoLookup.getAccountDAO().findById(accountId));
            List<QuoteDisbursement> quoteDisbursementList = quote.getQuoteDisbursements();
            if(quoteDisbursementList != null && !quoteDisbursementList.isEmpty()) {
                for (QuoteDisbursement quoteDisbursement : quoteDisbursementList) {
                    if (quoteDisbursement.getRecipientType() == RecipientTypeEnum.ThirdParty
                            && quoteDisbursement.getQuoteDisbursementStatusEnum() != QuoteDisbursementStatusEnum.Complete) {
                        isThirdPartyInProgress = true;
                        break;
                    }
                }
                if (!isThirdPartyInProgress) {
                    disbursementsToLaunch = new ArrayList<>();
                    // For committed non-third-party disbursements, cash and cheque types still
                    // Available are returned for launching. EFT ones on Hold are released to
                    // Available and are not returned.
                    for (QuoteDisbursement quoteDisbursement : quoteDisbursementList) {
                        if (quoteDisbursement.getRecipientType() != RecipientTypeEnum.ThirdParty) {
                            if (quoteDisbursement.getDisbursementActionerId() != null) {
                                AgreementActionDisbursement agreementActionDisbursement =
                                        (AgreementActionDisbursement) daoLookup.getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());
                                Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
                                if (quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.Cash
                                        || quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.Cheque
                                        || quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.CashiersCheque) {
                                    if (disbursement.getDisbursementStatus() == DisbursementStatusEnum.Available) {
                                        disbursementsToLaunch.add(mapper.map(quoteDisbursement, QuoteDisbursementDTO.class));
                                    }
                                } else if (quoteDisbursement.getPaymentMechanism() == PaymentMechanismEnum.EFT) {
                                    if (disbursement.getDisbursementStatus() == DisbursementStatusEnum.Hold) {
                                        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
                                        disbursementDAO.merge(disbursement);
                                    }
                                }
                            }
                        }
                    }
                }

                return disbursementsToLaunch;
            }

        }
        return disbursementsToLaunch;
    }

    public void updateDisbursementQuoteStatus(Long quoteDisbursementId, QuoteDisbursementStatusEnum quoteDisbursementStatusEnum){
        daoLookup.getQuoteDisbursementDAO().updateQuoteDisbursementStatusById(quoteDisbursementId, quoteDisbursementStatusEnum);
    }

    @Override
    public void updateAccountsRecencyForEmployerPeriod(Long employerPeriodID) {
        // Records recency for every active account of the period's employer. A validation failure
        // on one account is logged and the rest continue, and a COLLECTIONS job for the employer
        // is queued afterwards.
        EmployerPeriod period = (EmployerPeriod) daoLookup.getEmployerPeriodDAO().findById(employerPeriodID);
        Long employerId = period.getPartyRoleId();
        List<Long> accountIds = daoLookup.getAccountDAO().findActiveAccountIdsForEmployer(employerId);
        Agreement agreement = null;
        for (Long accountId: accountIds) {
            try {
                updateRecencyForAccount(period, accountId);
            } catch (AccountingValidationException ave) {
                LOGGER.error("Exception while updating Recency for account : "+ accountId +",  : "+ave.getMessage(), ave );
            }
        }

        //Now trigger collection process for the Employer
        triggerCollectionsJobForEmployer(employerId);

    }

    private void updateRecencyForAccount(EmployerPeriod period, Long accountId){
        // A missing FEID is a validation error, and before the FEID an account is
        // STANDARD_PERFORMING.
        LocalDate currentDate = new LocalDate();
        Agreement agreement = daoLookup.getAgreementDAO().fetchByAccountId(accountId);
        if (agreement != null) {
            RecencyEnum recency = null;
            if(agreement.getFirstInstalmentDueDate() == null){
                throw new AccountingValidationException(Sets.newHashSet(new ErrorMessage("'First Instalment Due Date' can not be NULL ", "agreementId : "+agreement.getId()+" AccountID : "+ agreement.getAccount().getId())));
            }
            if (currentDate.isBefore(agreement.getFirstInstalmentDueDate())) {
                //Agreement is in GraceTem, thus STANDARD_PERFORMING
                recency = RecencyEnum.STANDARD_PERFORMING;
            } else {
                // Counts calendar months from the last payment, or from the FEID when nothing has
                // been paid, ignoring days. A payment in month 11 with today in month 2 of the
                // next year gives 12 + 2 - 11 = 3.
                int monthsFromLastPaymentReceived = 0;
                TxLine txLine = daoLookup.getTxLineDAO().fetchLastPaymentReceivedForAgreement(agreement.getId());
                if (txLine != null) {
                    if (txLine.getTransactionDate() != null) {
                        monthsFromLastPaymentReceived = (currentDate.getYear() - txLine.getTransactionDate().getYear()) * 12
                                + currentDate.getMonthOfYear() - txLine.getTransactionDate().getMonthOfYear();
                    }
                } else {
                    //NOTE: If no payment received  then use First Instalment Due Date to check the latetness.
                    monthsFromLastPaymentReceived = (currentDate.getYear() - agreement.getFirstInstalmentDueDate().getYear()) * 12
                            + currentDate.getMonthOfYear() - agreement.getFirstInstalmentDueDate().getMonthOfYear();
                }

                // 0 gives STANDARD_PERFORMING, 1-2 PERFORMING_ACTIVE and 3-4
                // LATE_PERFORMING_ACTIVE. Anything else, a negative count included, gives
                // NON_PERFORMING_ACTIVE.
                if (monthsFromLastPaymentReceived == 0) {
                    recency = RecencyEnum.STANDARD_PERFORMING; // 0 months
                } else if (monthsFromLastPaymentReceived > 0 && monthsFromLastPaymentReceived < 3) {
                    recency = RecencyEnum.PERFORMING_ACTIVE; // 1-2 months
                } else if (monthsFromLastPaymentReceived >= 3 && monthsFromLastPaymentReceived <= 4) {
                    recency = RecencyEnum.LATE_PERFORMING_ACTIVE; // between 3 and 4 months
                } else {
                    recency = RecencyEnum.NON_PERFORMING_ACTIVE; // 5 months or more
                }
            }

            // Each run appends a history row for the period, and fetchCurrentRecencyByAccountId
            // reads those rows back elsewhere in this class.
            AccountRecencyHistory accountRecencyHistory = new AccountRecencyHistory();
            accountRecencyHistory.setAccount(agreement.getAccount());
            accountRecencyHistory.setEmployerPeriod(period);
            accountRecencyHistory.setRecency(recency);
            accountRecencyHistory.setRecencyDate(currentDate);
            daoLookup.getAccountRecencyHistoryDAO().save(accountRecencyHistory);
        }
    }

    private LocalDate checkIsInArrearsAndFetchArrearsDate(Agreement agreement, LocalDate runDate) {
        // With no unpaid instalments as of runDate, there are no arrears and null is returned.
        LocalDate arrearsDate = null;
        boolean inArrears = false;
        List<TxInstalment> instalments = daoLookup.getTxInstalmentDAO().fetchUnpaidInstalments(agreement, runDate);
        if(instalments.size() > 0) {
            // With arrears_threshold_in_cents configured, arrears count only when the arrears
            // principal exceeds it: threshold 500 with principal 600 is in arrears, while 500 is
            // not. Without that setting, any unpaid instalment counts.
            Configuration conf = AccountingContextHelper.getDAOLookup().getConfigurationDAO().fetchByName("arrears_threshold_in_cents");
            if(conf!=null && conf.getValue() != null){
                try {
                    Long variance = Long.parseLong(conf.getValue());
                    Long arrearsPrincipal = 0L;
                    List<AgreementTermArrears> agreementTermArrearsList = daoLookup.getAgreementTermArrearsDAO().fetchListByAgreement(agreement);
                    AgreementHelper agreementHelper = AgreementHelper.generate(daoLookup, agreement, runDate.toDateTimeAtStartOfDay());
                    // When there are several arrears terms, the principal from the last one is the
                    // value compared.
                    for (AgreementTermArrears agreementTermArrears : agreementTermArrearsList) {
                        ArrearsDefaultCalculator arrearsDefaultCalculator = (ArrearsDefaultCalculator) CalculatorFactory.generateCalculator(agreementTermArrears, agreementHelper.getAgreementInfo());
                        arrearsPrincipal = arrearsDefaultCalculator.calculateArrearsPrincipal(runDate);
                    }
                    if (arrearsPrincipal > variance) {
                        inArrears = true;
                    }
                } catch (Exception ex) {
                    // Any failure in this block, a non-numeric threshold included, becomes a
                    // business exception.
                    throw new AccountingBusinessException(ex, "failed.load.properties","accountingProperties");
                }
            }else{
                inArrears = true;
            }
            if(inArrears) {
                // The arrears date is the earliest effective date among the unpaid instalments.
                for (TxInstalment txInstalment : instalments) {
                    if ((arrearsDate == null) || (arrearsDate.isAfter(txInstalment.getEffectiveDate()))) {
                        arrearsDate = txInstalment.getEffectiveDate();
                    }
                }
            }
        }
        return arrearsDate;
    }

    private void updateArrearsDate(Agreement agreement, LocalDate arrearsDate) {
        //check if we have arrears but no account.arrearsDate
        if (arrearsDate != null && agreement.getAccount().getArrearsDate() == null) {
            //set account.arrearsDate
            agreement.getAccount().setArrearsDate(arrearsDate);
            //check if we have no arrears but an account.arrearsDate
        } else if (arrearsDate == null && agreement.getAccount().getArrearsDate() != null) {
            //clear out the account.arrearsDate
            agreement.getAccount().setArrearsDate(null);
        }
        // The account is written back in every case. An existing arrears date is kept while
        // arrears continue, so it records when they began.
        daoLookup.getAccountDAO().update(agreement.getAccount());
    }
}
