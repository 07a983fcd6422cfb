/*
 * Runs an employer payroll response batch through its workflow steps. A batch is created and tied
 * to the workflow process under the named reference "EmployerResponseBatch", which the later steps
 * use to find it. Its column layout is set, and raw comma-separated lines are uploaded and split
 * into properties by that layout. Lines are then matched against loan applications, which produces
 * result lines that operators flag for resubmission or collections. A final step acts on those
 * flags and completes the batch. Each upload or matching run marks the previous run's rows
 * Rejected, so later steps read only the newest Created rows.
 */
package com.evlelia.flexifin.accounting.service;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.dao.AccountDAO;
import com.evlelia.flexifin.accounting.dao.AgreementDAO;
import com.evlelia.flexifin.accounting.dao.EmployerResponseBatchDAO;
import com.evlelia.flexifin.accounting.dao.EmployerResponseBatchLineDAO;
import com.evlelia.flexifin.accounting.dao.EmployerResponseBatchResultDAO;
import com.evlelia.flexifin.accounting.dao.EmployerResponseBatchResultLineDAO;
import com.evlelia.flexifin.accounting.dao.TxAccountDAO;
import com.evlelia.flexifin.accounting.dao.TxInstalmentDAO;
import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.Agreement;
import com.evlelia.flexifin.accounting.domain.EmployerResponseBatch;
import com.evlelia.flexifin.accounting.domain.EmployerResponseBatchLine;
import com.evlelia.flexifin.accounting.domain.EmployerResponseBatchResult;
import com.evlelia.flexifin.accounting.domain.EmployerResponseBatchResultLine;
import com.evlelia.flexifin.accounting.domain.EmployerResponseColumnDescriptor;
import com.evlelia.flexifin.accounting.domain.TxAccount;
import com.evlelia.flexifin.accounting.enums.AccountSubmissionStatusEnum;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseBatchResultLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerResponseColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseLineProperty;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseResultEnum;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseStatusEnum;
import com.evlelia.flexifin.accounting.shared.service.EmployerResponseService;
import com.evlelia.flexifin.collections.client.CollectionsClient;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.common.util.ErrorUtil;
import com.evlelia.flexifin.exception.FlexiFinBusinessException;
import com.evlelia.flexifin.exception.FlexiFinSystemException;
import com.evlelia.flexifin.exception.FlexiFinValidationException;
import com.evlelia.flexifin.masterdata.client.EmployerServiceClient;
import com.evlelia.flexifin.masterdata.client.LoanApplicationClient;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerResponseBatchLineTO;
import com.evlelia.flexifin.util.MapUtils;
import com.evlelia.flexifin.workflow.client.Workflow;
import com.evlelia.flexifin.workflow.shared.dto.ObjectReferenceDTO;
import com.evlelia.flexifin.workflow.shared.dto.ProcessContextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.validation.ConstraintViolationException;

import org.dozer.DozerBeanMapper;
import org.dozer.MappingException;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction settings apply to the public methods when they are called through the
 * Spring proxy, so all DAO work in one call shares a transaction on the accounting transaction
 * manager.
 */
@Transactional(value = "accountingTransactionManager")
public class EmployerResponseServiceImpl extends PingServiceImpl implements
		EmployerResponseService {

	/**
	 * Does every entity/DTO conversion here, including building the transfer objects sent to the
	 * loan application client.
	 */
	@Autowired
	@Qualifier("accountingDozerMapper")
	private DozerBeanMapper mapper;

	@Autowired
	@Qualifier("employerResponseBatchDAO")
	EmployerResponseBatchDAO employerResponseBatchDAO;

	@Autowired
	@Qualifier("employerResponseBatchLineDAO")
	EmployerResponseBatchLineDAO employerResponseBatchLineDAO;

	@Autowired
	@Qualifier("employerResponseBatchResultDAO")
	EmployerResponseBatchResultDAO employerResponseBatchResultDAO;

	@Autowired
	@Qualifier("employerResponseBatchResultLineDAO")
	EmployerResponseBatchResultLineDAO employerResponseBatchResultLineDAO;

	@Autowired
	@Qualifier("accountDAO")
	AccountDAO accountDAO;

	@Autowired
	@Qualifier("agreementDAO")
	private AgreementDAO agreementDAO;

	/**
	 * Used only to read an account's latest balance when building collections details.
	 */
	@Autowired
	@Qualifier("txAccountDAO")
	private TxAccountDAO txAccountDAO;

	/**
	 * Used only to count an agreement's available instalments, which gives the loan cycle in
	 * matching.
	 */
	@Autowired
	@Qualifier("txInstalmentDAO")
	private TxInstalmentDAO txInstalmentDAO;

	/**
	 * Used only to work out the system's current instalment amount for a matched account.
	 */
	@Autowired
	@Qualifier("accountProcess")
	AccountProcess accountProcess;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(EmployerResponseServiceImpl.class);

	/**
	 * Set the Column Descriptors for an Upload Object
	 */
	public void setEmployerResponseBatchColumns(Long pEmployerResponseBatchId,
			List<EmployerResponseColumnDescriptorDTO> pColumns) {
		try {
			// If no batch exists for the id, the NullPointerException on the next line falls into
			// the generic handler below and surfaces as system.unexpected.
			EmployerResponseBatch lUploadBatch = (EmployerResponseBatch) employerResponseBatchDAO
					.findById(pEmployerResponseBatchId);
			if (lUploadBatch.getEmployerResponseColumns() != null) {
				// The collection is cleared in place rather than replaced, so after the addAll
				// below the batch holds exactly the supplied descriptors and none of the old ones.
				lUploadBatch.getEmployerResponseColumns().clear();
			}
			EmployerResponseColumnDescriptor lColumn;
			List<EmployerResponseColumnDescriptor> lItems = new ArrayList<EmployerResponseColumnDescriptor>();

			for (EmployerResponseColumnDescriptorDTO lColumnDTO : pColumns) {
				lColumn = mapper.map(lColumnDTO,
						EmployerResponseColumnDescriptor.class);
				lColumn.setEmployerResponseBatch(lUploadBatch);
				lItems.add(lColumn);
			}

			lUploadBatch.getEmployerResponseColumns().addAll(lItems);
			employerResponseBatchDAO.merge(lUploadBatch);
		} catch (DataAccessException lDae) {
			LOGGER.error("Error updating employer response columns", lDae);
			throw new FlexiFinSystemException(lDae, "system.unexpected",
					new String[0]);
		} catch (Exception ex) {
			LOGGER.error("Error updating employer response columns", ex);
			throw new FlexiFinSystemException(ex, "system.unexpected",
					new String[0]);
		}
	}

	@Override
	public Map<String, Object> createEmployerResponseBatch(String pProcessId,
			String pTransition, Map<String, Object> pVars) {
		// Each call builds its own workflow client with a fresh random id, and the finally block
		// closes it even if the save or the name lookup fails.
		Workflow lWorkflow = new Workflow(UUID.randomUUID().toString());
		ProcessContextDTO lCtx;
		ObjectReferenceDTO lObjRef = null;
		try {
		EmployerServiceClient lEmployerServiceClient = new EmployerServiceClient(
				UUID.randomUUID().toString());
		lCtx = lWorkflow.fetchProcessContextByProcessInstance(pProcessId);
		// The employer id must arrive as a String in the process variables; a non-String value
		// throws ClassCastException and non-numeric text throws NumberFormatException.
		Long lEmployerId = Long.parseLong((String) pVars.get("employerId"));
		EmployerResponseBatch lEmployerResponseBatch = new EmployerResponseBatch();
		lEmployerResponseBatch.setDateCreated(new DateTime());
		lEmployerResponseBatch.setEmployerId(lEmployerId);
		lEmployerResponseBatch.setEmployerName(lEmployerServiceClient
				.getEmployerNameById(lEmployerId));
		// New batches start Open; updateAccountDetail is what later moves them to Complete.
		lEmployerResponseBatch.setStatus(EmployerResponseStatusEnum.Open);
		// The object reference below is built from the batch id, so the batch is saved before the
		// reference is created.
		employerResponseBatchDAO.save(lEmployerResponseBatch);
		// The reference name "EmployerResponseBatch" is the key that importPayrollStatusFile and
		// updateAccountDetail look up to find this batch.
		lObjRef = new ObjectReferenceDTO(
				EmployerResponseBatchDTO.class.getName(),
				lEmployerResponseBatch.getId(), "EmployerResponseBatch");
		lWorkflow.addObjectReference(lCtx.getId(), lObjRef);
		} finally {
			lWorkflow.close();
		}
		return pVars;
	}

	@Override
	public void createEmployerResponseBatchLine(Long pEmployerResponseBatchId,
			List<EmployerResponseBatchLineDTO> pResultLines) {
		// Every call replaces the batch's working set: earlier lines are rejected first, so
		// matchResultLines, which reads only Created lines, sees just this upload. An empty input
		// list saves nothing but still rejects the earlier lines.
		try {
			// Fetch Upload Batch Object
			EmployerResponseBatch lEmployerResponseBatch = (EmployerResponseBatch) employerResponseBatchDAO
					.findById(pEmployerResponseBatchId);
			// Mark existing lines as superseded
			employerResponseBatchLineDAO
					.updateEmployerResponseBatchLineStatus(
							pEmployerResponseBatchId,
							EmployerResponseBatchLineStatusEnum.Rejected);
			// The descriptors stored by setEmployerResponseBatchColumns decide which raw field
			// lands in which line property, so the columns must be set before lines are uploaded.
			List<EmployerResponseColumnDescriptor> lColumns = lEmployerResponseBatch
					.getEmployerResponseColumns();
			List<EmployerResponseBatchLine> lResultLines = Lists
					.newArrayListWithExpectedSize(100);
			EmployerResponseBatchLine lResultLine = null;
			for (int ii = 0; ii < pResultLines.size(); ii++) {
				EmployerResponseBatchLineDTO lResultLineDTO = pResultLines
						.get(ii);
				lResultLine = mapResultLine(lColumns, lResultLineDTO);
				lResultLine.setEmployerResponseBatch(lEmployerResponseBatch);
				lResultLine.setStatus(EmployerResponseBatchLineStatusEnum.Created);
				lResultLines.add(lResultLine);
				if ((ii % 100) == 0 || ii == (pResultLines.size() - 1)) {
					employerResponseBatchLineDAO.saveAll(lResultLines);
					// The buffer is reused, so it is cleared after each flush to keep lines from
					// being saved twice.
					lResultLines.clear();
				}
			}
		} catch (DataAccessException lDae) {
			LOGGER.error("Error creating employer response batch lines", lDae);
			throw new FlexiFinBusinessException(lDae, "system.db.save",
					new String[] { "EmployerResponseBatchLine" });
		} catch (ConstraintViolationException lCve) {
			LOGGER.error("Constraint violation", lCve);
			throw new FlexiFinBusinessException(lCve, "json.errorList",
					ErrorUtil.constraintViolationsToJSONStringArray(lCve
							.getConstraintViolations()));
		} catch (MappingException ee) {
			LOGGER.error("Save EmployerResponseBatchLines mapping failed", ee);
			throw new FlexiFinSystemException("system.entityDtoMapping",
					new String[] {});
		}
	}

	/**
	 * Dozer first copies the DTO's own fields; any column-driven properties set below then
	 * overwrite them with values taken from the raw line.
	 */
	private EmployerResponseBatchLine mapResultLine(
			Iterable<EmployerResponseColumnDescriptor> pColumns,
			EmployerResponseBatchLineDTO pRawLine) {
		EmployerResponseBatchLine lLine;
		lLine = mapper.map(pRawLine, EmployerResponseBatchLine.class);

		// Explode the raw line into the field properties defined by the columns
		if (pRawLine.getRawData() != null) {
			// Guava's Splitter keeps empty fields, so "a,,b" gives three entries and positions
			// stay aligned with the column layout. Trimming turns " 123 , Smith " into "123" and
			// "Smith".
			String[] lLineFields = Iterables.toArray(Splitter.on(',')
					.trimResults().split(pRawLine.getRawData()), String.class);

			String lField;
			EmployerResponseLineProperty lProperty;
			for (EmployerResponseColumnDescriptor lColumn : pColumns) {
				lProperty = lColumn.getPropertyName();
				// Ignore columns are skipped, so their positions never have to exist in the row.
				if (lProperty != EmployerResponseLineProperty.Ignore) {
					// Position is a zero-based index into the split row; a row with fewer fields
					// than a non-ignored column's position throws ArrayIndexOutOfBoundsException,
					// which the caller's catch blocks do not handle.
					lField = lLineFields[lColumn.getPosition()];
					lLine.setProperty(lProperty, lField);
				}
			}
		}
		return lLine;
	}

	@Override
	public Map<String, Object> importPayrollStatusFile(String pProcessId,
			String pTransition, Map<String, Object> pVars) {
		// The batch id comes from the named workflow reference set by createEmployerResponseBatch;
		// the workflow client is closed before any matching work begins.
		Long lEmployerResponseBatchId = null;
		Workflow lWorkflow = new Workflow(UUID.randomUUID().toString());
		try {
			ProcessContextDTO lCtx = lWorkflow
					.fetchProcessContextByProcessInstance(pProcessId);
			ObjectReferenceDTO lObjRef = lCtx
					.getNamedReference("EmployerResponseBatch");
			if (lObjRef != null) {
				lEmployerResponseBatchId = lObjRef.getObjectId();
			}
		} finally {
			lWorkflow.close();
		}
		// A process without the batch reference is treated as an unexpected system error rather
		// than skipped.
		if (null == lEmployerResponseBatchId) {
			LOGGER.error(
					"employer Response batch id not found for process {}",
					pProcessId);
			throw new FlexiFinSystemException("system.unexpected",
					new String[0]);
		}

		matchResultLines(lEmployerResponseBatchId);

		return pVars;
	}

	public EmployerResponseBatchDTO fetchEmployerResponseBatch(
			Long pEmployerResponseBatchId) {
		EmployerResponseBatch lEmployerResponseBatch = (EmployerResponseBatch) employerResponseBatchDAO
				.findById(pEmployerResponseBatchId);
		// A missing batch raises a validation error instead of returning null to the caller.
		if (lEmployerResponseBatch == null) {
			throw new FlexiFinValidationException(
					"Employer Response Batch could not be found", new String[0]);
		}

		return mapper.map(lEmployerResponseBatch,
				EmployerResponseBatchDTO.class);
	}

	private void matchResultLines(Long pEmployerResponseBatchId) {

		LoanApplicationClient loanApplicationClient = null;
		Set<EmployerResponseBatchLineTO> lEmployerResponseBatchLines = null;
		EmployerResponseBatchLineTO lEmployerResponseBatchLineTo = null;
		EmployerResponseBatchLine employerResponseBatchLine = null;
		Agreement lAgreement = null;
		// Lines are indexed by id so the transfer objects returned by the loan application client
		// can be linked back to their persistent lines.
		Map<Long, EmployerResponseBatchLine> employerResponseBatchLineMap = new HashMap<>();

		// Only Created lines are read, which after createEmployerResponseBatchLine means the
		// latest upload. With none, the method does nothing and no result record is created.
		List<EmployerResponseBatchLine> employerResponseBatchLines = employerResponseBatchLineDAO
				.fetchEmployerResponseBatchLineByEmployerResponseBatchIdAndStatus(
						pEmployerResponseBatchId,
						EmployerResponseBatchLineStatusEnum.Created);

		if (employerResponseBatchLines != null
				&& !employerResponseBatchLines.isEmpty()) {

			lEmployerResponseBatchLines = new HashSet<>();

			for (EmployerResponseBatchLine employerResponseBatchLine2 : employerResponseBatchLines) {
				employerResponseBatchLineMap.put(
						employerResponseBatchLine2.getId(),
						employerResponseBatchLine2);

				lEmployerResponseBatchLineTo = mapper.map(
						employerResponseBatchLine2,
						EmployerResponseBatchLineTO.class);

				// The uploaded amount is read as a decimal in currency units and converted to a
				// whole number of cents; for example, "450.5" becomes 45050.0 and rounds to 45050.
				if (employerResponseBatchLine2.getInstalmentAmount() != null) {
					try {
						Double amount = Double
								.parseDouble(employerResponseBatchLine2
										.getInstalmentAmount());
						amount = amount * 100;
						lEmployerResponseBatchLineTo
								.setEmployerUploadedInstalmentAmount(Math.round(amount));
					} catch (Exception e) {
						// an unparseable amount leaves the uploaded instalment amount unset
					}
				}

				lEmployerResponseBatchLines.add(lEmployerResponseBatchLineTo);
			}

			EmployerResponseBatch lEmployerResponseBatch = (EmployerResponseBatch) employerResponseBatchDAO
					.findById(pEmployerResponseBatchId);

			loanApplicationClient = new LoanApplicationClient(UUID
					.randomUUID().toString());

			// The client's returned set replaces the one sent, and from here on only its entries
			// are used; each must still carry its original line id, because that id is looked up
			// in employerResponseBatchLineMap.
			lEmployerResponseBatchLines = loanApplicationClient
					.fetchLoanApplicationAndClient(lEmployerResponseBatchLines,
							lEmployerResponseBatch.getEmployerId());

			// One result record is kept per batch and reused on reruns. Its earlier result lines
			// are marked Rejected, so only this run's lines stay Created, and those are what
			// updateAccountDetail reads.
			EmployerResponseBatchResult lEmployerResponseBatchResult = employerResponseBatchResultDAO
					.fetchEmployerResponseBatchResultByEmployerResponseBatchId(pEmployerResponseBatchId);

			if (lEmployerResponseBatchResult == null) {
				lEmployerResponseBatchResult = new EmployerResponseBatchResult();
				lEmployerResponseBatchResult
						.setEmployerResponseBatch(lEmployerResponseBatch);
				lEmployerResponseBatchResult.setDateCreated(new DateTime());
				lEmployerResponseBatchResult
						.setStatus(EmployerResponseResultEnum.Created);
				employerResponseBatchResultDAO
						.save(lEmployerResponseBatchResult);
			} else {
				employerResponseBatchResultLineDAO
						.updateEmployerResponseBatchResultLineStatus(
								EmployerResponseResultEnum.Rejected,
								lEmployerResponseBatchResult.getId());
			}

			EmployerResponseBatchResultLine lResponseBatchResultLine;
			for (EmployerResponseBatchLineTO lEmployerResponseBatchLineTo2 : lEmployerResponseBatchLines) {
				lResponseBatchResultLine = null;

				employerResponseBatchLine = employerResponseBatchLineMap
						.get(lEmployerResponseBatchLineTo2.getId());

				// The match status is compared case-insensitively, so "MATCHED" counts too; any
				// other value marks the line Unmatched.
				if (lEmployerResponseBatchLineTo2.getMatchedStatus()
						.equalsIgnoreCase("Matched")) {

					Long loanTotal = 0L;
					Long instalmentCount = 0L;
					Long instalmentAmount = 0L;

					// The account id comes back as a String and is parsed to a Long here and again
					// for the result line; the client id is parsed the same way below.
					lAgreement = agreementDAO.fetchByAccountId(Long
							.parseLong(lEmployerResponseBatchLineTo2
									.getAccountId()));
					// The loan cycle stored below is this count plus one; for example, 3 available
					// instalments gives cycle 4.
					instalmentCount = txInstalmentDAO
							.fetchAvailableCountByAgreement(lAgreement);
					loanTotal = AgreementHelper.queryTotalLoanAmount(
							lAgreement);
					// The system's instalment as of now is stored beside the employer's uploaded
					// figure so the two can be compared.
					instalmentAmount = accountProcess
							.queryInstalment(lAgreement, new DateTime());

					employerResponseBatchLine
							.setStatus(EmployerResponseBatchLineStatusEnum.Matched);

					lResponseBatchResultLine = new EmployerResponseBatchResultLine();

					lResponseBatchResultLine.setLoanAccountId(Long
							.parseLong(lEmployerResponseBatchLineTo2
									.getAccountId()));
					lResponseBatchResultLine
							.setClientFirstName(lEmployerResponseBatchLineTo2
									.getFirstName());
					lResponseBatchResultLine
							.setClientLastName(lEmployerResponseBatchLineTo2
									.getLastName());
					lResponseBatchResultLine
							.setClientIdNumber(lEmployerResponseBatchLineTo2
									.getIdentityNumber());
					lResponseBatchResultLine.setClientId(Long
							.parseLong(lEmployerResponseBatchLineTo2
									.getClientId()));
					lResponseBatchResultLine.setOutlet(lEmployerResponseBatchLineTo2
							.getOutlet());
					lResponseBatchResultLine.setLoanTerm(lAgreement.getTerm());
					lResponseBatchResultLine.setLoanTotal(loanTotal);
					lResponseBatchResultLine
							.setSystemInstalmentAmount(instalmentAmount);
					lResponseBatchResultLine
							.setEmployerUploadedInstalmentAmount(lEmployerResponseBatchLineTo2
									.getEmployerUploadedInstalmentAmount());
					lResponseBatchResultLine
							.setLoanCycle(instalmentCount + 1L);

					lResponseBatchResultLine
							.setEmployerResponseBatchResult(lEmployerResponseBatchResult);
					lResponseBatchResultLine
							.setStatus(EmployerResponseResultEnum.Created);

					// The result line is saved before it is attached to the batch line, so the
					// merge at the end of the loop stores both the link and the Matched status.
					employerResponseBatchResultLineDAO
							.save(lResponseBatchResultLine);
					employerResponseBatchLine
							.setEmployerResponseBatchResultLine(lResponseBatchResultLine);

				} else {
					employerResponseBatchLine
							.setStatus(EmployerResponseBatchLineStatusEnum.Unmatched);
				}

				// Both branches end here, so every processed line gets its new status written.
				employerResponseBatchLineDAO.merge(employerResponseBatchLine);
			}
		}

	}

	@Override
	public List<EmployerResponseBatchLineDTO> fetchMatchedEmployerResponseBatchLinesByEmployerResponseBatch(
			Long pEmployerResponseBatchId) {
		List<EmployerResponseBatchLineDTO> lEmployerResponseBatchLineDTOList = new ArrayList<EmployerResponseBatchLineDTO>();

		List<EmployerResponseBatchLine> lEmployerResponseBatchLineList = employerResponseBatchLineDAO
				.fetchEmployerResponseBatchLineByEmployerResponseBatchIdAndStatus(
						pEmployerResponseBatchId,
						EmployerResponseBatchLineStatusEnum.Matched);

		// A null DAO result gives an empty list, so callers never receive null.
		if (lEmployerResponseBatchLineList != null) {
			lEmployerResponseBatchLineDTOList = MapUtils.mapList(
					lEmployerResponseBatchLineList,
					EmployerResponseBatchLineDTO.class, mapper);
		}
		return lEmployerResponseBatchLineDTOList;
	}

	@Override
	public void updateEmployerResponseBatchLines(
			List<EmployerResponseBatchLineDTO> pEmployerResponseBatchLineDTOList) {
		EmployerResponseBatchResultLine lResponseBatchResultLine = null;
		// The flags below are only ever set to true here, never cleared, so a line left unflagged
		// in the DTO keeps whatever flag it already has stored.
		boolean updateFlag = false;
		EmployerResponseBatchResultLineDTO lResponseBatchResultLineDTO = null;

		if (pEmployerResponseBatchLineDTOList != null
				&& !pEmployerResponseBatchLineDTOList.isEmpty()) {
			for (EmployerResponseBatchLineDTO lEmployerResponseBatchLineDTO : pEmployerResponseBatchLineDTOList) {
				lResponseBatchResultLineDTO = lEmployerResponseBatchLineDTO
						.getEmployerResponseBatchResultLine();

				// Each DTO must carry its nested result line, since that line's id is the only way
				// the persistent record is found.
				lResponseBatchResultLine = (EmployerResponseBatchResultLine) employerResponseBatchResultLineDAO
						.findById(lResponseBatchResultLineDTO.getId());

				if (lResponseBatchResultLineDTO.isReSubmitToSubmissions()) {
					updateFlag = true;
					lResponseBatchResultLine.setReSubmitToSubmissions(true);
				}

				if (lResponseBatchResultLineDTO.isSendToCollections()) {
					updateFlag = true;
					lResponseBatchResultLine.setSendToCollections(true);
				}

				if (updateFlag) {
					employerResponseBatchResultLineDAO
							.merge(lResponseBatchResultLine);
				}
			}
		}
	}

	@Override
	public Map<String, Object> updateAccountDetail(String pProcessId,
			String pTransition, Map<String, Object> pVars) {
		Workflow lWorkflow = new Workflow(UUID.randomUUID().toString());
		List<Long> lAccountSendToCollections = new ArrayList<Long>();
		List<Long> lAccountResubmitToSubmission = new ArrayList<Long>();
		List<EmployerResponseBatchResultLine> lEmployerResponseBatchResultLineList = null;

		ProcessContextDTO lCtx;
		ObjectReferenceDTO lObjRef = null;
		try {
			// Only the reference is read inside the try block, so the workflow client is closed
			// before any database work starts.
			lCtx = lWorkflow.fetchProcessContextByProcessInstance(pProcessId);
			lObjRef = lCtx.getNamedReference("EmployerResponseBatch");
		} finally {
			lWorkflow.close();
		}

		// As in importPayrollStatusFile, a process without the batch reference is an unexpected
		// system error.
		if (null == lObjRef) {
			LOGGER.error(
					"employer Response batch id not found for process {}",
					pProcessId);
			throw new FlexiFinSystemException("system.unexpected",
					new String[0]);
		}

		EmployerResponseBatch lEmployerResponseBatch = (EmployerResponseBatch) employerResponseBatchDAO
				.findById(lObjRef.getObjectId());

		// Only Created result lines are read, which means the latest matching run, with any
		// operator flags set by updateEmployerResponseBatchLines.
		lEmployerResponseBatchResultLineList = employerResponseBatchResultLineDAO
				.fetchEmployerResponseBatchResultLinesByEmployerResponseBatch(
						lObjRef.getObjectId(),
						EmployerResponseResultEnum.Created);

		if (lEmployerResponseBatchResultLineList != null
				&& !lEmployerResponseBatchResultLineList.isEmpty()) {
			// The two flags are independent, so one account can be both resubmitted and sent to
			// collections.
			for (EmployerResponseBatchResultLine lEmployerResponseBatchResultLine : lEmployerResponseBatchResultLineList) {
				if (lEmployerResponseBatchResultLine.isReSubmitToSubmissions()) {
					lAccountResubmitToSubmission
							.add(lEmployerResponseBatchResultLine
									.getLoanAccountId());
				}

				if (lEmployerResponseBatchResultLine.isSendToCollections()) {
					lAccountSendToCollections
							.add(lEmployerResponseBatchResultLine
									.getLoanAccountId());
				}
			}

			if (!lAccountSendToCollections.isEmpty()) {
				// Collections details are built for every flagged account before the remote call,
				// since the client takes the whole list at once.
				List<CollectionAccountDetailDTO> lCollectionAccountDetailDTOList = fetchCollectionAccountDetail(lAccountSendToCollections);

				CollectionsClient collectionsClient = new CollectionsClient(
						UUID.randomUUID().toString());

				// A failed hand-over to Collections is logged and does not stop the batch completing
				try {
					collectionsClient
							.sendAccountsToCollections(lCollectionAccountDetailDTOList);
				} catch (Exception e) {
					LOGGER.error("Accounts could not be sent to Collections", e);
				}
			}

			if (!lAccountResubmitToSubmission.isEmpty()) {
				// Resubmission is a single bulk status change to Resend over all flagged account
				// ids.
				accountDAO.updateStatus(lAccountResubmitToSubmission,
						AccountSubmissionStatusEnum.Resend);
			}

		}

		// The batch is marked Complete in every case that gets this far, including when there are
		// no result lines or the Collections call failed.
		lEmployerResponseBatch
				.setStatus(EmployerResponseStatusEnum.Complete);
		employerResponseBatchDAO.merge(lEmployerResponseBatch);

		return pVars;
	}

	private List<CollectionAccountDetailDTO> fetchCollectionAccountDetail(
			List<Long> pAccountIds) {
		List<CollectionAccountDetailDTO> lCollectionAccountDetailDTOList = new ArrayList<CollectionAccountDetailDTO>();
		Account lAccount = null;
		TxAccount lTxAccount = null;
		Agreement lAgreement = null;
		CollectionAccountDetailDTO lCollectionAccountDetailDTO = null;

		// A null or empty id list returns an empty list.
		if (pAccountIds != null && !pAccountIds.isEmpty()) {
			for (Long lId : pAccountIds) {
				lCollectionAccountDetailDTO = new CollectionAccountDetailDTO();

				lCollectionAccountDetailDTO.setAccountId(lId);
				// Each account and its agreement are loaded one by one, so the DAO is called twice
				// per account id.
				lAccount = (Account) accountDAO.findById(lId);

				lAgreement = agreementDAO.fetchByAccount(lAccount);

				// Arrears are worked out as of today's date.
				lCollectionAccountDetailDTO
						.setArrearsAmount(AgreementHelper.queryArrearAmount(
								lAgreement, new LocalDate()));

				lCollectionAccountDetailDTO
						.setFirstInstalmentDueDate(lAgreement
								.getFirstInstalmentDueDate());

				lCollectionAccountDetailDTO.setArrearsStartDate(lAccount
						.getArrearsDate());

				lTxAccount = txAccountDAO.fetchLatest(lAccount);

				// An account with no transaction record is reported with an outstanding balance of
				// 0.
				lCollectionAccountDetailDTO
						.setOutstandingBalance(lTxAccount != null ? lTxAccount
								.getBalance() : 0L);

				lCollectionAccountDetailDTOList.add(lCollectionAccountDetailDTO);
			}
		}

		return lCollectionAccountDetailDTOList;
	}
}
