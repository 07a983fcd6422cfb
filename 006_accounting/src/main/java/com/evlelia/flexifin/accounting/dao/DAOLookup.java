/*
 * Gathers the accounting module's DAOs into one object, so a service can take a single dependency
 * and fetch whichever DAO it needs. Spring fills every field by type through @Autowired field
 * injection when it builds this object. Nothing here opens sessions or runs queries; each getter
 * only hands back the instance held in its field.
 */
package com.evlelia.flexifin.accounting.dao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * No stereotype annotation appears on the class, so its fields are filled only when it is declared
 * as a bean or otherwise created through the Spring container.
 */
public class DAOLookup {

  /**
   * Every field uses default access and autowiring's default required=true, so the context fails
   * at startup if any of these DAO types has no matching bean, rather than leaving a null to
   * surface at call time.
   */
  @Autowired
  AccountDAO accountDAO;

  @Autowired
  AccountingDocumentDAO accountingDocumentDAO;

  @Autowired
  AccountingJobDAO accountingJobDAO;

  @Autowired
  AccountingPeriodDAO accountingPeriodDAO;

  @Autowired
  AccountConfigurationDAO accountConfigurationDAO;

  @Autowired
  AccountQuoteDAO accountQuoteDAO;

  @Autowired
  AccountReasonCodeCategoryDAO accountReasonCodeCategoryDAO;

  @Autowired
  AccountReasonCodeDAO accountReasonCodeDAO;

  @Autowired
  AccountReasonCodeHistoryDAO accountReasonCodeHistoryDAO;

  @Autowired
  AccountRecencyHistoryDAO accountRecencyHistoryDAO;

  @Autowired
  AgreementActionDAO agreementActionDAO;

  @Autowired
  AgreementActionDisbursementDAO agreementActionDisbursementDAO;

  @Autowired
  AgreementActionPaymentDAO agreementActionPaymentDAO;

  @Autowired
  AgreementActionRefinanceDAO agreementActionRefinanceDAO;

  @Autowired
  AgreementDAO agreementDAO;

  @Autowired
  AgreementQueryInstalmentDAO agreementQueryInstalmentDAO;

  @Autowired
  AgreementQueryDAO agreementQueryDAO;

  @Autowired
  AgreementQueryRefinanceDAO agreementQueryRefinanceDAO;

  @Autowired
  AgreementTermArrearsDAO agreementTermArrearsDAO;

  @Autowired
  AgreementTermDAO agreementTermDAO;

  @Autowired
  AgreementTermIAFDAO agreementTermIAFDAO;

  @Autowired
  AgreementTermPrincipalDAO agreementTermPrincipalDAO;

  @Autowired
  AgreementTermInstalmentDAO agreementTermInstalmentDAO;

  @Autowired
  BaseRateDAO baseRateDAO;

  @Autowired
  BatchDAO batchDAO;

  @Autowired
  BreakDownDAO breakDownDAO;
  
  @Autowired
  ConfigurationDAO configurationDAO;

  @Autowired
  DeductionBatchDAO deductionBatchDAO;

  @Autowired
  DeductionBatchLineDAO deductionBatchLineDAO;

  @Autowired
  DeductionColumnTemplateDAO deductionColumnTemplateDAO;

  @Autowired
  DeductionFilterTemplateDAO deductionFilterTemplateDAO;

  @Autowired
  DepositSlipReferenceDAO depositSlipReferenceDAO;


  /**
   * None of these fields is final, because field injection writes them after the constructor has
   * run.
   */
  @Autowired
  DisbursementDAO disbursementDAO;

  @Autowired
  DisbursementBatchLineDAO disbursementBatchLineDAO;

  @Autowired
  EmployerPeriodDAO employerPeriodDAO;

  @Autowired
  FeeDAO feeDAO;

  @Autowired
  FeeValueDAO feeValueDAO;

  @Autowired
  DisbursementReasonCodeDAO disbursementReasonCodeDAO;

  @Autowired
  LoanAnalysisBatchDAO loanAnalysisBatchDAO;

  @Autowired
  LoanAnalysisBatchLineDAO loanAnalysisBatchLineDAO;

  @Autowired
  LookUpIndexDAO lookUpIndexDAO;

  @Autowired
  PaymentPriorityDAO paymentPriorityDAO;

  @Autowired
  QuoteCostDAO quoteCostDAO;

  @Autowired
  QuoteDisbursementDAO quoteDisbursementDAO;

  @Autowired
  ReceiptingAllocationDAO receiptingAllocationDAO;

  @Autowired
  ReceiptingBatchReasonCodeDAO receiptingBatchReasonCodeDAO;

  @Autowired
  ReceiptingDueDAO receiptingDueDAO;

  @Autowired
  RefinanceDAO refinanceDAO;

  @Autowired
  RefinanceLineDAO refinanceLineDAO;

  @Autowired
  SettlementDischargeConfirmationDAO settlementDischargeConfirmationDAO;

  @Autowired
  SettlementQuoteConfirmationDAO settlementQuoteConfirmationDAO;

  @Autowired
  SubmissionDueDAO submissionDueDAO;

  @Autowired
  TimelineDAO timelineDAO;

  @Autowired
  TransactionDAO transactionDAO;

  @Autowired
  TxAccountDAO txAccountDAO;

  @Autowired
  TxBalanceDAO txBalanceDAO;

  @Autowired
  TxBalanceLinkDAO txBalanceLinkDAO;

  @Autowired
  TxChangeDAO txChangeDAO;

  @Autowired
  TxChartDAO txChartDAO;

  @Autowired
  TxHeaderDAO txHeaderDAO;

  @Autowired
  TxInstalmentLineDAO txInstalmentLineDAO;

  @Autowired
  TxInstalmentLinkDAO txInstalmentLinkDAO;

  @Autowired
  TxInstalmentDAO txInstalmentDAO;

  @Autowired
  TxLineDAO txLineDAO;

  @Autowired
  TxPrincipalDAO txPrincipalDAO;

  @Autowired
  TxPrincipalLinkDAO txPrincipalLinkDAO;

  @Autowired
  TxRecognitionDAO txRecognitionDAO;

  /**
   * Getters return the field as it stands, without null checks, so a DAOLookup made with new
   * outside Spring hands back null for every DAO that no setter has filled.
   */
  public AccountDAO getAccountDAO() {
    return accountDAO;
  }

  public AccountingDocumentDAO getAccountingDocumentDAO() {
    return accountingDocumentDAO;
  }

  public AccountingPeriodDAO getAccountingPeriodDAO() {
    return accountingPeriodDAO;
  }

  public AccountConfigurationDAO getAccountConfigurationDAO() {
    return accountConfigurationDAO;
  }

  public AccountQuoteDAO getAccountQuoteDAO() {
    return accountQuoteDAO;
  }

  public AccountReasonCodeCategoryDAO getAccountReasonCodeCategoryDAO() {
    return accountReasonCodeCategoryDAO;
  }

  public AccountReasonCodeDAO getAccountReasonCodeDAO() {
    return accountReasonCodeDAO;
  }

  public AccountReasonCodeHistoryDAO getAccountReasonCodeHistoryDAO() {
    return accountReasonCodeHistoryDAO;
  }

  public AccountRecencyHistoryDAO getAccountRecencyHistoryDAO() {
    return accountRecencyHistoryDAO;
  }

  /**
   * Only some DAOs have setters like this one, and each replaces the injected instance, so every
   * later getter call on this object returns what was set; the DAOs without setters can be swapped
   * only by code in this package, through the default-access fields.
   */
  public void setAccountRecencyHistoryDAO(AccountRecencyHistoryDAO accountRecencyHistoryDAO) {
    this.accountRecencyHistoryDAO = accountRecencyHistoryDAO;
  }

  public AgreementActionDAO getAgreementActionDAO() {
    return agreementActionDAO;
  }

  public AgreementActionDisbursementDAO getAgreementActionDisbursementDAO() {
    return agreementActionDisbursementDAO;
  }

  public AgreementActionPaymentDAO getAgreementActionPaymentDAO() {
    return agreementActionPaymentDAO;
  }

  public AgreementActionRefinanceDAO getAgreementActionRefinanceDAO() {
    return agreementActionRefinanceDAO;
  }

  public AgreementDAO getAgreementDAO() {
    return agreementDAO;
  }

  public AgreementQueryInstalmentDAO getAgreementQueryInstalmentDAO() {
    return agreementQueryInstalmentDAO;
  }

  public AgreementQueryDAO getAgreementQueryDAO() {
    return agreementQueryDAO;
  }

  public AgreementQueryRefinanceDAO getAgreementQueryRefinanceDAO() {
    return agreementQueryRefinanceDAO;
  }

  public AgreementTermArrearsDAO getAgreementTermArrearsDAO() {
    return agreementTermArrearsDAO;
  }

  public AgreementTermDAO getAgreementTermDAO() {
    return agreementTermDAO;
  }

  public AgreementTermPrincipalDAO getAgreementTermPrincipalDAO() {
    return agreementTermPrincipalDAO;
  }

  public AgreementTermInstalmentDAO getAgreementTermInstalmentDAO() {
    return agreementTermInstalmentDAO;
  }

  public BaseRateDAO getBaseRateDAO() {
    return baseRateDAO;
  }

  /**
   * BatchDAO's updates run as bulk HQL, so a DisbursementBatch or batch line already loaded in the
   * caller's session keeps its old status after updateBatchStatus or deleteBatchTransactions until
   * it is refreshed.
   */
  public BatchDAO getBatchDAO() {
    return batchDAO;
  }

  /**
   * ConfigurationDAO.fetchByName marks its query cacheable and returns null for an unknown name,
   * so callers reading settings through this getter must handle a missing entry themselves.
   */
  public ConfigurationDAO getConfigurationDAO() {
    return configurationDAO;
  }

  public DeductionBatchDAO getDeductionBatchDAO() {
    return deductionBatchDAO;
  }

  public DeductionBatchLineDAO getDeductionBatchLineDAO() {
    return deductionBatchLineDAO;
  }

  public DeductionColumnTemplateDAO getDeductionColumnTemplateDAO() {
    return deductionColumnTemplateDAO;
  }

  public DeductionFilterTemplateDAO getDeductionFilterTemplateDAO() {
    return deductionFilterTemplateDAO;
  }

  public DepositSlipReferenceDAO getDepositSlipReferenceDAO() {
    return depositSlipReferenceDAO;
  }

  public DisbursementDAO getDisbursementDAO() {
    return disbursementDAO;
  }

  public DisbursementReasonCodeDAO getDisbursementReasonCodeDAO() {
    return disbursementReasonCodeDAO;
  }

  public LoanAnalysisBatchDAO getLoanAnalysisBatchDAO() {
    return loanAnalysisBatchDAO;
  }

  public LoanAnalysisBatchLineDAO getLoanAnalysisBatchLineDAO() {
    return loanAnalysisBatchLineDAO;
  }

  public LookUpIndexDAO getLookUpIndexDAO() {
    return lookUpIndexDAO;
  }

  public PaymentPriorityDAO getPaymentPriorityDAO() {
    return paymentPriorityDAO;
  }

  public ReceiptingAllocationDAO getReceiptingAllocationDAO() {
    return receiptingAllocationDAO;
  }

  public ReceiptingBatchReasonCodeDAO getReceiptingBatchReasonCodeDAO() {
    return receiptingBatchReasonCodeDAO;
  }

  public ReceiptingDueDAO getReceiptingDueDAO() {
    return receiptingDueDAO;
  }

  public RefinanceDAO getRefinanceDAO() {
    return refinanceDAO;
  }

  public RefinanceLineDAO getRefinanceLineDAO() {
    return refinanceLineDAO;
  }

  public SettlementDischargeConfirmationDAO getSettlementDischargeConfirmationDAO() {
    return settlementDischargeConfirmationDAO;
  }

  public SettlementQuoteConfirmationDAO getSettlementQuoteConfirmationDAO() {
    return settlementQuoteConfirmationDAO;
  }

  public SubmissionDueDAO getSubmissionDueDAO() {
    return submissionDueDAO;
  }

  public TimelineDAO getTimelineDAO() {
    return timelineDAO;
  }

  public TransactionDAO getTransactionDAO() {
    return transactionDAO;
  }

  public TxAccountDAO getTxAccountDAO() {
    return txAccountDAO;
  }

  public TxBalanceDAO getTxBalanceDAO() {
    return txBalanceDAO;
  }

  public TxBalanceLinkDAO getTxBalanceLinkDAO() {
    return txBalanceLinkDAO;
  }

  public TxChangeDAO getTxChangeDAO() {
    return txChangeDAO;
  }

  public TxChartDAO getTxChartDAO() {
    return txChartDAO;
  }

  public TxHeaderDAO getTxHeaderDAO() {
    return txHeaderDAO;
  }

  public TxInstalmentLineDAO getTxInstalmentLineDAO() {
    return txInstalmentLineDAO;
  }

  public TxInstalmentLinkDAO getTxInstalmentLinkDAO() {
    return txInstalmentLinkDAO;
  }

  public TxInstalmentDAO getTxInstalmentDAO() {
    return txInstalmentDAO;
  }

  public TxLineDAO getTxLineDAO() {
    return txLineDAO;
  }

  public TxPrincipalDAO getTxPrincipalDAO() {
    return txPrincipalDAO;
  }

  public TxPrincipalLinkDAO getTxPrincipalLinkDAO() {
    return txPrincipalLinkDAO;
  }

  public TxRecognitionDAO getTxRecognitionDAO() {
    return txRecognitionDAO;
  }

  public DisbursementBatchLineDAO getDisbursementBatchLineDAO() {
    return disbursementBatchLineDAO;
  }

  public EmployerPeriodDAO getEmployerPeriodDAO() {
    return employerPeriodDAO;
  }

  /**
   * Spring injects each field once, when it creates the bean, so a value set here afterwards stays
   * in place for this object and is not overwritten by a later injection.
   */
  public void setEmployerPeriodDAO(EmployerPeriodDAO employerPeriodDAO) {
    this.employerPeriodDAO = employerPeriodDAO;
  }

  public FeeDAO getFeeDAO() {
    return feeDAO;
  }

  public void setFeeDAO(FeeDAO feeDAO) {
    this.feeDAO = feeDAO;
  }

  public FeeValueDAO getFeeValueDAO() {
    return feeValueDAO;
  }

  public void setFeeValueDAO(FeeValueDAO feeValueDAO) {
    this.feeValueDAO = feeValueDAO;
  }



  public AccountingJobDAO getAccountingJobDAO() {
    return accountingJobDAO;
  }

  public void setAccountingJobDAO(AccountingJobDAO accountingJobDAO) {
    this.accountingJobDAO = accountingJobDAO;
  }

  public AgreementTermIAFDAO getAgreementTermIAFDAO() {
    return agreementTermIAFDAO;
  }

  public void setAgreementTermIAFDAO(AgreementTermIAFDAO agreementTermIAFDAO) {
    this.agreementTermIAFDAO = agreementTermIAFDAO;
  }

  /**
   * The returned BreakDownDAO declares no members of its own, so callers get only the generic
   * caching operations for Breakdown entities keyed by Long.
   */
  public BreakDownDAO getBreakDownDAO() {
    return breakDownDAO;
  }

  public void setBreakDownDAO(BreakDownDAO breakDownDAO) {
    this.breakDownDAO = breakDownDAO;
  }

  public QuoteDisbursementDAO getQuoteDisbursementDAO() {
    return quoteDisbursementDAO;
  }

  public void setQuoteDisbursementDAO(QuoteDisbursementDAO quoteDisbursementDAO) {
    this.quoteDisbursementDAO = quoteDisbursementDAO;
  }

  public QuoteCostDAO getQuoteCostDAO() {
    return quoteCostDAO;
  }

  /**
   * No setter validates its argument, so passing null is accepted and makes getQuoteCostDAO return
   * null.
   */
  public void setQuoteCostDAO(QuoteCostDAO quoteCostDAO) {
    this.quoteCostDAO = quoteCostDAO;
  }

}
