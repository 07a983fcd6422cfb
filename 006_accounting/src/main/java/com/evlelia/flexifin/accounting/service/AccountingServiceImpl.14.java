package com.evlelia.flexifin.accounting.service;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.ReceiptingDueDAO;
import com.evlelia.flexifin.accounting.dao.SubmissionDueDAO;
import com.evlelia.flexifin.accounting.domain.AccountQuote;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermAmortisedRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.AgreementTermAdminFeeFixedTermImmediateRecognitionPayroll;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.QuoteDisbursement;
import com.evlelia.flexifin.accounting.domain.ReceiptingDue;
import com.evlelia.flexifin.accounting.domain.Refinance;
import com.evlelia.flexifin.accounting.domain.RefinanceLine;
import com.evlelia.flexifin.accounting.domain.SubmissionDue;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.shared.dto.BreakdownDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteCostDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.CostTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMechanismEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.RecipientTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.shared.dto.ClientProcessDetailsDTO;
import com.evlelia.flexifin.masterdata.shared.dto.ReceiptingDateDTO;
import com.evlelia.flexifin.masterdata.shared.dto.SubmissionDateDTO;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.hibernate.proxy.HibernateProxy;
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

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	private DAOLookup daoLookup;

	private AccountProcess accountProcess;

	@Autowired
	@Qualifier("receiptingDueDAO")
	private ReceiptingDueDAO receiptingDueDAO;

	@Autowired
	@Qualifier("submissionDueDAO")
	private SubmissionDueDAO submissionDueDAO;

	public AccountQuoteDTO splitToThirdParty(long accountId, long amount, long quoteDisbursementId, Boolean setCanDelete, Long processDisbursement, String processInstanceId) {
		AccountQuote quote = daoLookup.getAccountQuoteDAO().findByAgreement(daoLookup.getAgreementDAO().fetchByAccountId(accountId));

		QuoteDisbursement thirdPartyManagedDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);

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
		daoLookup.getAccountQuoteDAO().update(quote);

		// commit the disbursements
		commitQuoteDisbursements(quote.getAgreement().getAccount().getId(), null, null, true);
		AccountQuoteDTO accountQuoteDTO = (AccountQuoteDTO) mapper.map(quote, AccountQuoteDTO.class);

		if (setCanDelete != null && setCanDelete) {
			setCanDelete(accountQuoteDTO, processDisbursement);
		}
		Workflow workflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO context = workflow.fetchProcessContextByProcessInstance(processInstanceId);
		workflow.updateProcessContext(formatProcessDetailWithTotalLoanAmount(thirdPartyDisbursement, context));
		Long processContextId = context.getId();
		workflow.addObjectReference(processContextId, new ObjectReferenceDTO(QuoteDisbursement.class.getName(), thirdPartyDisbursement.getId(), "TOP_QUOTE_ID"));
		return accountQuoteDTO;
	}

	private ProcessContextDTO formatProcessDetailWithTotalLoanAmount(QuoteDisbursement disbursement, ProcessContextDTO processContext) {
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
		QuoteDisbursement disbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);
		if (documentReference != null) {
			disbursement.setDocumentReference(documentReference);
		}
		if (expiryDate != null) {
			disbursement.setExpiryDate(expiryDate);
		}
		daoLookup.getQuoteDisbursementDAO().merge(disbursement);
		AccountQuoteDTO accountQuoteDTO = (AccountQuoteDTO) mapper.map(disbursement.getAccountQuote(), AccountQuoteDTO.class);

		if (setCanDelete != null && setCanDelete) {
			setCanDelete(accountQuoteDTO, processDisbursement);
		}
		return accountQuoteDTO;
	}

	public Long fetchNumberOfAccountForClient(Long clientId) {
		return daoLookup.getAgreementDAO().fetchActiveAccountCountByPartyRoleId(clientId);
	}

	public void setCanDelete(AccountQuoteDTO accountQuoteDTO, Long processDisbursementId) {
		for (QuoteDisbursementDTO quoteDisbursement : accountQuoteDTO.getQuoteDisbursements()) {
			if (quoteDisbursement.getDisbursementActionerId() == null) {
				quoteDisbursement.setCanDelete(true);
			} else {
				if (quoteDisbursement.getRecipientType().equals(RecipientTypeEnum.Account)) {
					quoteDisbursement.setCanDelete(false);
				} else if (processDisbursementId != null && processDisbursementId != 0 && processDisbursementId.equals(quoteDisbursement.getId())) {
					quoteDisbursement.setCanDelete(true);
				} else {
					Object entity = daoLookup.getAgreementActionDAO().findById(quoteDisbursement.getDisbursementActionerId());
					AgreementActionDisbursement agreementActionDisbursement = null;
					if (entity instanceof HibernateProxy) {
						entity = (AgreementActionDisbursement) ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
					}

					agreementActionDisbursement = (AgreementActionDisbursement) entity;

					Disbursement disbursement = (Disbursement) daoLookup.getDisbursementDAO().findById(agreementActionDisbursement.getDisbursementId());
					if (quoteDisbursement.getRecipientType() == RecipientTypeEnum.ThirdParty) {
						if (quoteDisbursement.getQuoteDisbursementStatusEnum() == null || quoteDisbursement.getQuoteDisbursementStatusEnum() == QuoteDisbursementStatusEnum.Complete
								&& disbursement.getDisbursementType() == DisbursementTypeEnum.EFT && disbursement.getDisbursementStatus() == DisbursementStatusEnum.Failed && disbursement.isPaymentFailed()) {
							quoteDisbursement.setCanDelete(true);
						} else {
							quoteDisbursement.setCanDelete(false);
						}
					} else {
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
		QuoteDisbursementDTO quoteDisbursementDTO = (QuoteDisbursementDTO) mapper.map(disbursement.getAgreementAction().getQuoteDisbursement(), QuoteDisbursementDTO.class);
		return quoteDisbursementDTO;
	}

	public Long getQuoteDisbursementTotalAmount(Long quoteDisbursementId) {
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

		boolean decision = false;

		List<QuoteDisbursement> quoteDisbursement = daoLookup.getQuoteDisbursementDAO().fetchEFTQuoteDisburementByBankAccount(bankAccountId);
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
		QuoteDisbursement thirdPartyManagedDisbursement = (QuoteDisbursement) daoLookup.getQuoteDisbursementDAO().findById(quoteDisbursementId);

		if (amount <= thirdPartyManagedDisbursement.getAmount()) {
			LOGGER.debug("Amount:" + amount + " is less than or equal to disbursement amount:" + thirdPartyManagedDisbursement.getAmount());
			return false;
		}
		return true;
	}
}
