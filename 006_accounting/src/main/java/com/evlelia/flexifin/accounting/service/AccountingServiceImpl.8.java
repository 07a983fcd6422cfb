package com.evlelia.flexifin.accounting.service;
import com.google.common.collect.Sets;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.dao.AccountQuoteDAO;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.dao.DeductionBatchDAO;
import com.evlelia.flexifin.accounting.dao.DeductionBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.DisbursementDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.DeductionBatch;
import com.evlelia.flexifin.accounting.domain.DeductionBatchLine;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.domain.DisbursementBatchLine;
import com.evlelia.flexifin.accounting.domain.SubmissionDue;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.exception.AccountingSystemException;
import com.evlelia.flexifin.accounting.exception.AccountingValidationException;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchEmployerDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.AccountingService;
import com.evlelia.flexifin.collections.client.CollectionsClient;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.exception.ErrorMessage;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.MasterdataClient;
import com.evlelia.flexifin.masterdata.client.TradingEntityServiceClient;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dozer.DozerBeanMapper;
import org.hibernate.HibernateException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Transactional("accountingTransactionManager")
public class AccountingServiceImpl extends PingServiceImpl implements AccountingService
{

	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountingServiceImpl.class);

	private DAOLookup daoLookup;

	private AccountProcess accountProcess;

	// DAOs
	@Autowired
	@Qualifier("accountQuoteDAO")
	private AccountQuoteDAO accountQuoteDAO;
	@Autowired
	@Qualifier("deductionBatchDAO")
	private DeductionBatchDAO deductionBatchDAO;
	@Autowired
	@Qualifier("deductionBatchLineDAO")
	private DeductionBatchLineDAO deductionBatchLineDAO;
	@Autowired
	@Qualifier("disbursementDAO")
	private DisbursementDAO disbursementDAO;
	@Autowired
	@Qualifier("disbursementBatchLineDAO")
	private DisbursementBatchLineDAO disbursementBatchLineDAO;

	@Override
	public DeductionBatchDTO fetchDeductionBatchHeaderOnly(long deductionBatchId)
	{
		try
		{
			TradingEntityServiceClient tradingEntityServiceClient = new TradingEntityServiceClient(
					UUID.randomUUID().toString());

			DeductionBatch deductionBatch = deductionBatchDAO.findById(deductionBatchId);
			// header only: the lines are not mapped
			deductionBatch.setDeductionBatchLines(null);

			Long deductionColumnTemplateId = null;
			DeductionBatchDTO deductionBatchDTO = mapper.map(deductionBatch, DeductionBatchDTO.class);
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

			Map<String, Long> aggregates = deductionBatchLineDAO.aggregateLines(deductionBatch);
			deductionBatchDTO.setTotalLines(aggregates.get("lineCount"));
			deductionBatchDTO.setTotalAmount(aggregates.get("lineInstalmentAmountSum"));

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
			DeductionBatchLine batchLine = deductionBatchLineDAO.findById(deductionBatchLineId);
			if (batchLine == null)
			{
				// throw exception
				throw new FlexiFinValidationException("BatchLine could not be found");
			}
			batchLine.setStatus(status);

			if ((note != null) && (!note.isEmpty()))
			{
				batchLine.setNote(note);
			}

			// update all fields
			daoLookup.getDeductionBatchLineDAO().merge(batchLine);

			CollectionsClient client = null;
			try
			{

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
		Map result = new HashMap<String, Object>();
		try
		{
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
			ObjectReferenceDTO submissionDueObjectRef = ctx.getNamedReference("submissionId");
			DateTime dateTime = null;
			SubmissionDue submissionDue = daoLookup.getSubmissionDueDAO().findById(submissionDueObjectRef.getObjectId());
			LocalDate cutOffDate = employerServiceClient.fetchRecentCutOffDateByEmployerIdAndDate(employerId,
					submissionDue.getFileDueDate());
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
					line.setLoanEndTermDate(a.getCreatedDate().plusMonths(a.getTerm()).toLocalDate());
					line.setProductType(this.fetchProductById(accountQuoteDAO.findByAgreement(a)).getProductType()
							.name());
					line.setThirdPartyManagedEntityName(fetchThirdPartyManagedEntityName(account));

					line.setFinalDisbursementDate(this.fetchFinalDisbursementDate(account));
					deductionBatch.addDeductionBatchLine(line);
				}
			}

			deductionBatch.setTradingEntityId(tradingEntityId);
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
				workflow.addObjectReference(ctx.getId(), ref);
			}
			finally
			{
				workflow.close();
			}
			result.put("decision", (deductionBatch.getDeductionBatchLines().size() > 0 ? "hasLoans" : "noLoans"));
			result.put("deductionBatchId", deductionBatch.getId());
		}
		catch (Exception e)
		{
			LOGGER.error("Error occurred creating deduction batch", e);
			result.put("decision", "noLoans");
		}
		return result;
	}

	private LocalDate fetchFinalDisbursementDate(Account account)
	{
		Disbursement disbursement = disbursementDAO.fetchLatestDisbursementByAccountId(account.getId());
		if ((disbursement != null) && (disbursement.getCreatedDate() != null))
		{
			return disbursement.getCreatedDate().toLocalDate();
		}
		return null;
	}

	private String fetchThirdPartyManagedEntityName(Account account)
	{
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
		masterdataClient.updateDocumentPackStatus(deductionBatchId, DocumentPackStatusEnum.REJECTED);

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
		daoLookup.getAccountDAO().updateStatus(availableIdList, AccountSubmissionStatusEnum.Available);
		daoLookup.getAccountDAO().updateStatus(resendIdList, AccountSubmissionStatusEnum.Resend);
		daoLookup.getAccountDAO().updateStatus(collectIdList, AccountSubmissionStatusEnum.SendToCollections);
		daoLookup.getAccountDAO().updateStatus(submittedIdList, AccountSubmissionStatusEnum.Submitted);

		daoLookup.getDeductionBatchLineDAO().updateStatus(deductionBatchLineIdList,
				DeductionBatchLineStatusEnum.Submitted);
		MasterdataClient masterdataClient = new MasterdataClient(UUID.randomUUID().toString());
		masterdataClient.updateDocumentPackStatus(deductionBatchId, DocumentPackStatusEnum.COMPLETED);

		if (objRefSubmissionId != null)
		{
			daoLookup.getSubmissionDueDAO().updateSubmissionDueStatus(objRefSubmissionId.getObjectId(),
					SubmissionStatusEnum.Complete);
		}

		return new HashMap<String, Object>();
	}
}
