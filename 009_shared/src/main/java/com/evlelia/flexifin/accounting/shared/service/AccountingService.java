/*
 * Declares the accounting operations other modules call through one interface. The operations
 * cover account and agreement lookup, disbursements and their batches, payroll deduction batches
 * and their imported results, employer periods and arrears, loan quotes, and refinance lines. Data
 * moves as DTOs, enums, ids and amounts typed as Long, and Joda LocalDate or DateTime values.
 * Every parameter list except a few is paired with a @ParamNames annotation that lists names in
 * parameter order, and some of those names differ from the Java parameter names. Several
 * operations share a process-step shape: a processInstanceId, an eventName and a params map go in,
 * and a String-keyed map comes out.
 */
package com.evlelia.flexifin.accounting.shared.service;

import com.evlelia.flexifin.accounting.shared.dto.AccountDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountRefinanceDetailDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountStatementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountSummaryDTO;
import com.evlelia.flexifin.accounting.shared.dto.AccountingPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementDTO;
import com.evlelia.flexifin.accounting.shared.dto.AgreementTermDTO;
import com.evlelia.flexifin.accounting.shared.dto.BaseRateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchResultDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionBatchResultLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionColumnTemplateSourcePropertyDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionFilterTemplateDTO;
import com.evlelia.flexifin.accounting.shared.dto.DeductionResultColumnDescriptorDTO;
import com.evlelia.flexifin.accounting.shared.dto.DepositSlipReferenceDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementBatchDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.DisbursementReasonCodeDTO;
import com.evlelia.flexifin.accounting.shared.dto.EmployerPeriodDTO;
import com.evlelia.flexifin.accounting.shared.dto.QuoteDisbursementDTO;
import com.evlelia.flexifin.accounting.shared.dto.ReceiptingDueDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefinanceLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.RefundDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementDischargeConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SettlementQuoteConfirmationDTO;
import com.evlelia.flexifin.accounting.shared.dto.SubmissionDueDTO;
import com.evlelia.flexifin.accounting.shared.dto.ThirdPartyDisbursementAuthorisationDTO;
import com.evlelia.flexifin.accounting.shared.dto.TxLineDTO;
import com.evlelia.flexifin.accounting.shared.dto.quote.AccountQuoteDTO;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchReasonCodeEnum;
import com.evlelia.flexifin.accounting.shared.enums.DeductionBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementBatchStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.PaymentMethodTypeEnum;
import com.evlelia.flexifin.accounting.shared.enums.QuoteDisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.SubmissionStatusEnum;
import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.masterdata.shared.dto.AccountApplicationDTO;
import com.evlelia.flexifin.product.shared.ProductType;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Every method here is implicitly public and abstract. The redundant public modifiers on some of
 * them change nothing, and no method has a default body.
 */
public interface AccountingService {

    /**
     * Because this is an interface field, it is implicitly public, static and final. Callers and
     * implementations can therefore read the same compile-time constant without holding an
     * instance.
     */
    String serviceName = "AccountingService";

    /**
     * Returns the detail of one account looked up by its id. getAccountDetailList and
     * searchAccount return lists of the same DTO type, so callers can handle all three results the
     * same way.
     */
    @ParamNames({"accountId"})
    AccountDetailDTO getAccountDetail(Long accountId);


    /**
     * Looks up an agreement starting from an account id. getAgreementTermByAgreement takes the
     * returned AgreementDTO whole, not just an id, so the two calls chain together.
     */
    @ParamNames({"accountId"})
    AgreementDTO fetchAgreementByAccount(Long accountId);

    /**
     * Looks up accounts by party role instead of by account id, and returns full detail DTOs.
     * getActiveAccountIdList takes the same key but returns only ids.
     */
    @ParamNames({"partyRoleId"})
    List<AccountDetailDTO> getAccountDetailList(Long partyRoleId);

    /**
     * Returns bare ids, so callers that need more than the id must follow up with getAccountDetail
     * or fetchCollectionAccountDetail.
     */
    @ParamNames({"partyRoleId"})
    List<Long> getActiveAccountIdList(Long partyRoleId);

    /**
     * The date is a Joda LocalDate, which has no time of day and no zone, so the period chosen
     * depends only on the calendar day.
     */
    @ParamNames({"datestamp"})
    public AccountingPeriodDTO fetchActivePeriod(LocalDate datestamp);

    /**
     * Has the process-step shape shared with approveBatch, postBatch and the deduction-batch
     * steps. Inputs arrive in the params map, and results go back in the returned map, not as
     * typed values.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> createLoanAccount(
            String processInstanceId,
            String eventName,
            Map<String, Object> params);



    /**
     * The annotation lists the names as accountId and numDays, while the Java parameters carry an
     * a prefix. Unlike simulateTriggerByDate, this variant is scoped to a single account.
     */
    @ParamNames({"accountId", "numDays"})
    void simulateTriggerByDays(Long aAccountId, int aNumDays);
    /**
     * This variant takes no account id and uses Joda DateTime bounds, which carry a time and zone,
     * where many other range queries here take LocalDate.
     */
    @ParamNames({"startDate", "endDate"})
    void simulateTriggerByDate(DateTime aStartDate, DateTime aEndDate);

    /**
     * Returns the lines belonging to one transaction header, looked up by the header's id.
     */
    @ParamNames({"txHeaderId"})
    List<TxLineDTO> fetchListTxLine(Long txHeaderId);

    /** Deduction Filter Template - Service Methods **/

    @ParamNames({"filterTemplate"})
    DeductionFilterTemplateDTO saveDeductionFilterTemplate(DeductionFilterTemplateDTO filterTemplate);
    /**
     * Saving and updating both take and return the full template DTO, so a caller can use the
     * returned object as the current state.
     */
    @ParamNames({"filterTemplate"})
    DeductionFilterTemplateDTO updateDeductionFilterTemplate(DeductionFilterTemplateDTO filterTemplate);
    /**
     * Fetches one filter template by its id.
     */
    @ParamNames({"filterTemplateId"})
    DeductionFilterTemplateDTO fetchDeductionFilterTemplate(Long filterTemplateId);
    /**
     * Returns nothing, so a caller cannot tell from the return value whether a template existed.
     */
    @ParamNames({"filterTemplateId"})
    void deleteDeductionFilterTemplate(Long filterTemplateId);
    List<DeductionFilterTemplateDTO> fetchListDeductionFilterTemplateGlobal();
    /**
     * Lists the filter templates for one employer. The global list above takes no employer at all.
     */
    @ParamNames({"employerId"})
    List<DeductionFilterTemplateDTO> fetchListDeductionFilterTemplateByEmployerId(Long employerId);


    /** Deduction Column Template - Service Methods **/

    @ParamNames({"deductionColumnTemplate","employerId"})
    DeductionColumnTemplateDTO createDeductionColumnTemplate(DeductionColumnTemplateDTO deductionColumnTemplate, Long employerId);
    /**
     * Creation, declared just above, takes the employer id apart from the DTO. Fetching here needs
     * only the template id.
     */
    @ParamNames({"deductionColumnTemplateId"})
    DeductionColumnTemplateDTO fetchDeductionColumnTemplate(Long deductionColumnTemplateId);
    /**
     * Unlike creation, updating takes no employer id, so only the DTO's own fields reach the
     * implementation.
     */
    @ParamNames({"deductionColumnTemplate"})
    DeductionColumnTemplateDTO updateDeductionColumnTemplate(DeductionColumnTemplateDTO deductionColumnTemplate);
    /**
     * Deletes a column template by id, and returns nothing.
     */
    @ParamNames({"deductionColumnTemplateId"})
    void deleteDeductionColumnTemplate(Long deductionColumnTemplateId);
    /**
     * Lists column templates with no employer filter, the counterpart of the employer-scoped list
     * below.
     */
    List<DeductionColumnTemplateDTO> fetchListDeductionColumnTemplate();
    /**
     * Lists the column templates for one employer.
     */
    @ParamNames({"employerId"})
    List<DeductionColumnTemplateDTO> fetchListDeductionColumnTemplateByEmployerId(Long employerId);


    /**
     * Fetch a disbursement DTO by the disbursement id
     * @param disbursementId
     * @return
     */
    @ParamNames({"disbursementId"})
    DisbursementDTO fetchDisbursementById(
            Long disbursementId);

    /**
     * fetch a list of disbursement by accountId
     * @param accountId
     *  @return
     */
    @ParamNames({"accountId"})
    List<DisbursementDTO> fetchDisbursementsByAccount(Long accountId);

    /**
     * The annotation gives the second name as DisbursementTypeEnum, not disbursementType. Any code
     * that binds arguments by these names has to use that exact string.
     */
    @ParamNames({"disbursementIds", "DisbursementTypeEnum"})
    void updateEFTDisbursementsStatus(List<Long> disbursementIds, DisbursementTypeEnum disbursementType);
    /**
     * This lookup and the other replacement lookups below differ only in their key (account or
     * third party) and in whether third-party disbursements are left out. All of them return
     * DisbursementDTO lists, which feed replaceDisbursements.
     */
    @ParamNames({"accountId"})
    List<DisbursementDTO> fetchDisbursementsByAccountForReplacement(Long accountId);
    /**
     * Returns disbursements for the account that count as available. The same query keyed by third
     * party follows.
     */
    @ParamNames({"accountId"})
    List<DisbursementDTO> fetchAvailableDisbursementsByAccount(Long accountId);
    /**
     * Same as the account-keyed available query, but keyed by a third-party id.
     */
    @ParamNames({"thirdPartyId"})
    List<DisbursementDTO> fetchAvailableDisbursementsByThirdParty(Long thirdPartyId);
    /**
     * Keyed by a third-party id, even though the method name says ByAccount.
     */
    @ParamNames({"thirdPartyId"})
    List<DisbursementDTO> fetchThirdPartyDisbursementsByAccountForReplacement(Long thirdPartyId);
    /**
     * Account-keyed replacement lookup whose name marks third-party disbursements as excluded. It
     * pairs with fetchThirdPartyDisbursementsByAccountForReplacement.
     */
    @ParamNames({"accountId"})
    List<DisbursementDTO> fetchDisbursementsByAccountForReplacementExThirdParty(Long accountId);

    /**
     * fetch a list of disbursement by filtering via type and status
     * @param disbursementStatus
     * @param disbursementType
     *  @return
     */
    @ParamNames({"disbursementType", "disbursementStatus"})
    List<DisbursementDTO> fetchDisbursementsByTypeAndStatus(
            DisbursementTypeEnum disbursementType,
            DisbursementStatusEnum disbursementStatus);

    /**
     * this marks the disbursement in a failed state with the failed reason code details
     * @param disbursementId
     * @param disbursementReasonCodeId
     * @param reason
     */
    @ParamNames({"disbursementId", "disbursementReasonCodeId", "reason"})
    void markDisbursementFailed(Long disbursementId, Long disbursementReasonCodeId, String reason);
    /**
     * this replaces all the old disbursement with the new disbursements in the account
     *
     * @param accountId
     * @param oldDisbursementsIds
     * @param newDisbursements
     * @return newly created disbursement records
     */
    @ParamNames({"accountId", "oldIds", "disbursements"})
    List<DisbursementDTO> replaceDisbursements(Long accountId, List<Long> oldDisbursementsIds, List<DisbursementDTO> newDisbursements);

    /**
     * Takes nine arguments, and the annotation names them in order. Its fourth name,
     * disbursementType, differs from the Java name disbursementType1. The date range uses
     * LocalDate, and the result comes back as one DisbursementBatchDTO.
     */
    @ParamNames({"batchId", "username", "paymentMethod", "disbursementType","productType", "bankId","outletId", "startDate", "endDate"})
    DisbursementBatchDTO searchAndClaimDisbursements(Long aBatchId, String aUsername,
                                                     PaymentMethodTypeEnum aPaymentMethod, DisbursementTypeEnum disbursementType1, ProductType productType, Long bankId, Long outletId,
                                                     LocalDate aStartDate, LocalDate aEndDate);

    /**
     * Sets the status of a single disbursement. updateDisbursementsStatus does the same for a list
     * of ids with one shared status.
     */
    @ParamNames({"disbursementId", "disbursementStatus"})
    void updateDisbursementStatus(Long disbursementId, DisbursementStatusEnum disbursementStatus);

    /**
     * Every id in the list is given the same single status value.
     */
    @ParamNames({"disbursementIds", "disbursementStatus"})
    void updateDisbursementsStatus(List<Long> disbursementIds, DisbursementStatusEnum disbursementStatus);

    /**
     * Both the Boolean flag and the Boolean result are wrapper types, so null is a possible value
     * on either side. Unboxing a null into a boolean throws NullPointerException.
     */
    @ParamNames({"disbursementBatchId", "systemBankAccountId", "reduceSystemBalance"})
    Boolean isInsufficientSystemBankAccountFunds(Long disbursementBatchId,
                                                 Long systemBankAccountId,
                                                 Boolean reduceSystemBalance );

    /**
     * Mirrors isInsufficientSystemBankAccountFunds with the same ids, but its flag is named
     * increaseSystemBalance instead of reduceSystemBalance.
     */
    @ParamNames({"disbursementBatchId", "systemBankAccountId", "increaseSystemBalance"})
    Boolean rejectDisbursementSystemBankAccountFunds(Long disbursementBatchId,
                                                     Long systemBankAccountId,
                                                     Boolean increaseSystemBalance );

    /**
     * Returns every discharge confirmation recorded for one disbursement. The _current variant
     * returns a single one.
     */
    @ParamNames({"disbursementId"})
    List<SettlementDischargeConfirmationDTO> fetchListSettlementDischargeConfirmation(Long disbursementId);

    /**
     * Returns one confirmation for the disbursement instead of the whole list.
     */
    @ParamNames({"disbursementId"})
    SettlementDischargeConfirmationDTO fetchSettlementDischargeConfirmation_current(Long disbursementId);

    /**
     * Returns the new record's id as a Long, not the saved DTO.
     */
    @ParamNames({"disbursementId", "settlementDischargeConfirmation"})
    Long createSettlementDischargeConfirmation(Long disbursementId, SettlementDischargeConfirmationDTO settlementDischargeConfirmation);

    /**
     * Takes only the DTO, so the record to change must be identified by data inside it.
     */
    @ParamNames({"settlementDischargeConfirmation"})
    void updateSettlementDischargeConfirmation(SettlementDischargeConfirmationDTO settlementDischargeConfirmation);


    /**
     * The annotation name is disbursementId, while the Java parameter is named
     * settlementQuoteConfirmation. The argument is a Long key.
     */
    @ParamNames({"disbursementId"})
    List<SettlementQuoteConfirmationDTO> fetchListSettlementQuoteConfirmation(Long settlementQuoteConfirmation);

    /**
     * Returns one quote confirmation for a disbursement, the single-record counterpart of the list
     * above.
     */
    @ParamNames({"disbursementId"})
    SettlementQuoteConfirmationDTO fetchSettlementQuoteConfirmation_current(Long disbursementId);

    /**
     * The annotation names the DTO settlementQuoteConfirmation, while the Java name ends in DTO.
     */
    @ParamNames({"disbursementId", "settlementQuoteConfirmation"})
    Long createSettlementQuoteConfirmation(Long disbursementId, SettlementQuoteConfirmationDTO settlementQuoteConfirmationDTO);

    /**
     * Unlike updateSettlementDischargeConfirmation, this update also takes the disbursement id
     * alongside the DTO.
     */
    @ParamNames({"disbursementId", "settlementQuoteConfirmation"})
    void updateSettlementQuoteConfirmation(Long disbursementId, SettlementQuoteConfirmationDTO settlementQuoteConfirmationDTO);

    /**
     * Returns a single deposit slip reference per disbursement id, not a list.
     */
    @ParamNames({"disbursementId"})
    DepositSlipReferenceDTO fetchDepositSlipReference(Long disbursementId);

    /**
     * Returns the created record's id as a Long.
     */
    @ParamNames({"disbursementId", "depositSlipReference"})
    Long createDepositSlipReference(Long disbursementId, DepositSlipReferenceDTO depositSlipReference);

    /**
     * Takes only the DTO, so the record is identified by data inside it.
     */
    @ParamNames({"depositSlipReference"})
    void updateDepositSlipReference(DepositSlipReferenceDTO depositSlipReference);

    /**
     * The parameter named depositSlipReference is a Long id, not a DTO.
     */
    @ParamNames({"depositSlipReference"})
    void deleteDepositSlipReference(Long depositSlipReference);

    /**
     * Fetches one authorisation by its own id.
     */
    @ParamNames({"thirdPartyDisbursementAuthorisationId"})
    ThirdPartyDisbursementAuthorisationDTO fetchThirdPartyDisbursementAuthorisation(
            Long thirdPartyDisbursementAuthorisationId);

    /**
     * Returns the authorisation DTO that was created, not just its id. commitQuoteDisbursements
     * later takes such an id.
     */
    @ParamNames({"thirdPartyDisbursementAuthorisation"})
    ThirdPartyDisbursementAuthorisationDTO createThirdPartyDisbursementAuthorisation(
            ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisationDTO);

    /**
     * Returns the updated authorisation DTO.
     */
    @ParamNames({"thirdPartyDisbursementAuthorisation"})
    ThirdPartyDisbursementAuthorisationDTO updateThirdPartyDisbursementAuthorisation(
            ThirdPartyDisbursementAuthorisationDTO thirdPartyDisbursementAuthorisationDTO);

    /**
     * Deletes an authorisation by id, and returns nothing.
     */
    @ParamNames({"thirdPartyDisbursementAuthorisationId"})
    void deleteThirdPartyDisbursementAuthorisation(Long thirdPartyDisbursementAuthorisationId);

    /**
     * Reversing takes a run date as a Joda DateTime, which includes a time and zone. Releasing
     * takes only the batch.
     */
    @ParamNames({"batch", "runDate"})
    void reverseBatch(DisbursementBatchDTO aBatch, DateTime aRunDate);
    /**
     * Takes the whole batch DTO, not a batch id.
     */
    @ParamNames({"batch"})
    void releaseBatch(DisbursementBatchDTO aBatch);

    /**
     * The id is a primitive long. Passing a null Long here throws NullPointerException during
     * unboxing, before the call is made.
     */
    @ParamNames({"transactionId"})
    void addTransactionToBatch(long aTransactionId);
    /**
     * Same primitive-long parameter as addTransactionToBatch, so the same null rule applies.
     */
    @ParamNames({"transactionId"})
    void removeTransactionFromBatch(long aTransactionId);

    /**
     * Fetches a batch by its primitive id.
     */
    @ParamNames({"batchId"})
    DisbursementBatchDTO fetchBatch(long batchId);

    /**
     * Takes the same primitive id as fetchBatch and returns the same DTO type. It is a separate
     * entry point for print documents.
     */
    @ParamNames({"batchId"})
    DisbursementBatchDTO fetchBatchForPrintDocument(long batchId);

    /**
     * Both ids are Long wrappers here, unlike the primitive batch ids used in fetchBatch and
     * deleteBatch.
     */
    @ParamNames({"batchId", "systemBankAccountId"})
    void setSystemBankAccount(Long batchId, Long aSystemBankAccountId);

    /**
     * Carries a reason code id and free-text reason with the line status, in the same pattern as
     * markDisbursementFailed.
     */
    @ParamNames({"transactionId", "transactionStatus", "disbursementReasonCodeId", "reason"})
    void updateTransactionStatus(long aTransactionId, DisbursementBatchLineStatusEnum aTransactionStatus, Long disbursementReasonCodeId, String reason);
    /**
     * Deletes a batch by its primitive id.
     */
    @ParamNames({"batchId"})
    void deleteBatch(long aBatchId);

    /**
     * A process step for approval that uses the map-in, map-out shape.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> approveBatch(String processInstanceId, String eventName, Map<String, Object> params);
    /**
     * A process step for posting that uses the map-in, map-out shape.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> postBatch(String processInstanceId, String eventName, Map<String, Object> params);

    /**
     * Takes a primitive batch id and a DisbursementBatchStatusEnum value.
     */
    @ParamNames({"batchId", "batchStatus"})
    void updateBatchStatus(long batchId, DisbursementBatchStatusEnum batchStatus);


    /**
     * Builds a batch from QuoteDisbursementDTO values. searchAndClaimDisbursements instead builds
     * one from a search.
     */
    @ParamNames({"username", "thirdPartyId", "batchType", "paymentMethodType", "disbursements"})
    DisbursementBatchDTO createBatch(String username, Long thirdPartyId, DisbursementTypeEnum batchType, PaymentMethodTypeEnum paymentMethodType, List<QuoteDisbursementDTO> disbursements);

    /**
     * Filters submissions by employer, a LocalDate range and a status enum. fetchReceipting has
     * the same parameter shape.
     */
    @ParamNames({"employerId", "from", "to", "status"})
    List<SubmissionDueDTO> fetchSubmissions(Long employerId, LocalDate from, LocalDate to, SubmissionStatusEnum status);


    /**
     * Returns a DeductionBatchLineDTO, the line after the update.
     */
    @ParamNames({"dto"})
    DeductionBatchLineDTO updateDeductionBatchLine(DeductionBatchLineDTO dto);

    /**
     * The annotation names the second and third arguments status and note. The Java names are
     * result and statusNote.
     */
    @ParamNames({"deductionBatchLineId", "status", "note"})
    void updateDeductionBatchLineStatus(Long aDeductionBatchLineId, DeductionBatchLineStatusEnum result, String statusNote);

    /**
     * assuming a selected state
     *
     * @param aDeductionBatchLineId
     * @param selected
     */
    @ParamNames({"deductionBatchLineId", "ignoreStatus"})
    void updateDeductionBatchLineStatusBySelection(long aDeductionBatchLineId, boolean selected);


    /**
     * Create a deduction batch based on filter criteria on the BCM window
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> createDeductionBatch(String processInstanceId, String eventName, Map<String, Object> params);

    /**
     * Release an outward payroll deduction batch to employer
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> releaseDeductionBatch(String processInstanceId, String eventName, Map<String, Object> params);

    /**
     * Finalise a deduction batch
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> finaliseDeductionBatch(String processInstanceId, String eventName, Map<String, Object> params);

    /**
     * Takes a status, a reason-code enum and free text for a deduction batch, the same shape as
     * the disbursement status updates.
     */
    @ParamNames({"deductionBatchId", "status", "reasonCode", "reasonText"})
    void updateDeductionBatchStatus(long aDeductionBatchId,
                                    DeductionBatchStatusEnum aStatus,
                                    DeductionBatchReasonCodeEnum aReasonCode,
                                    String aReasonText);

    /**
     * Returns the same DTO type as fetchDeductionBatch. The method name marks it as returning only
     * the header.
     */
    @ParamNames({"deductionBatchId"})
    DeductionBatchDTO fetchDeductionBatchHeaderOnly(long aDeductionBatchId);

    /**
     * Fetches a whole deduction batch by its primitive id.
     */
    @ParamNames({"deductionBatchId"})
    DeductionBatchDTO fetchDeductionBatch(long aDeductionBatchId);

    /**
     * The applyExclusions flag is primitive, so the caller must choose true or false explicitly.
     */
    @ParamNames({"deductionBatchId", "applyExclusions"})
    List<DeductionBatchLineDTO> fetchDeductionBatchLines(long aDeductionBatchId, boolean applyExclusions);

    /**
     * Fetches a single deduction batch line by its id.
     */
    @ParamNames({"deductionBatchLineId"})
    DeductionBatchLineDTO fetchDeductionBatchLine(long aDeductionBatchLineId);

    /**
     * Links a column template to a deduction batch. The annotation calls the template id
     * templateId.
     */
    @ParamNames({"deductionBatchId", "templateId"})
    void updateDeductionBatchColumnTemplate(Long deductionBatchId,
                                            Long deductionColumnTemplateId);

    /**
     * Creates a deduction batch result; creation and update both take and return the DTO.
     */
    @ParamNames({"deductionBatchResultDTO"})
    DeductionBatchResultDTO createDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO);
    /**
     * Updates a deduction batch result and returns it.
     */
    @ParamNames({"deductionBatchResultDTO"})
    DeductionBatchResultDTO updateDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO);
    /**
     * Fetches a result by its own id, whereas the next method fetches it by the deduction batch it
     * belongs to.
     */
    @ParamNames({"deductionBatchResultId"})
    DeductionBatchResultDTO fetchDeductionBatchResult(Long deductionBatchResultId);
    /**
     * Fetches the result that belongs to a given deduction batch.
     */
    @ParamNames({"deductionBatchId"})
    DeductionBatchResultDTO fetchDeductionBatchResultByDeductionBatch(Long deductionBatchId);
    /**
     * Takes no filter and lists deduction batch results.
     */
    List<DeductionBatchResultDTO> fetchListDeductionBatchResult();

    /**
     * Adds a list of lines under one result id in a single call, and returns nothing.
     */
    @ParamNames({"deductionBatchResultId", "lineDTOs"})
    void createDeductionBatchResultLines(Long deductionBatchResultId, List<DeductionBatchResultLineDTO> aLineDTOs);

    /**
     * Updates one result line and returns it.
     */
    @ParamNames({"deductionBatchResultLineDTO"})
    DeductionBatchResultLineDTO updateDeductionBatchResultLine(DeductionBatchResultLineDTO deductionBatchResultLineDTO);
    /**
     * Fetches one result line by its id.
     */
    @ParamNames({"deductionBatchResultLineId"})
    DeductionBatchResultLineDTO fetchDeductionBatchResultLine(Long deductionBatchResultLineId);
    /**
     * Lists the lines of one result.
     */
    @ParamNames({"deductionBatchResultId"})
    List<DeductionBatchResultLineDTO> fetchListDeductionBatchResultLine(Long deductionBatchResultId);
    /**
     * Clears lines by the parent result's id, not by the ids of individual lines.
     */
    @ParamNames({"deductionBatchResultId"})
    void deleteDeductionBatchResultLines(Long deductionBatchResultId);
    /**
     * Takes column descriptors for a deduction batch id. The Java parameter names the list
     * aDeductionResultColumnDescriptorDTOList, and the annotation calls it columns.
     */
    @ParamNames({"deductionBatchId", "columns"})
    void setDeductionBatchResultColumns(Long deductionBatchId, List<DeductionResultColumnDescriptorDTO> aDeductionResultColumnDescriptorDTOList);

    /**
     * A process step for importing a payroll status file; its input and output travel in the maps.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    Map<String, Object> importPayrollStatusFile(String processInstanceId, String eventName, Map<String, Object> params);


    /**
     * Takes and returns the same DTO type as createDeductionBatchResult.
     */
    @ParamNames({"deductionBatchResultDTO"})
    DeductionBatchResultDTO createOrFetchDeductionBatchResult(DeductionBatchResultDTO deductionBatchResultDTO);

    /**
     * @return a subset of the account detail of the accounts matching the given criteria
     */
    @ParamNames({"accountId", "employerId", "clientId", "clientFirstName", "clientLastName", "clientPassportNumber", "clientIdNumber", "clientEmployeeNumber"})
    List<AccountDetailDTO> searchAccount(Long aAccountId, Long employerId,
                                         Long clientId, String aFirstName, String aLastName,
                                         String IdentityDocumentNumber, String clientIdNumber, String employeeNumber);

    /**
     * Returns the disbursement reason codes whose ids are passed to markDisbursementFailed and
     * updateTransactionStatus.
     */
    List<DisbursementReasonCodeDTO> fetchDisbursementReasonCodeLookup();


    /**
     * Returns bare Long ids tied to one deduction batch.
     */
    @ParamNames({"deductionBatchId"})
    List<Long> fetchClientsForDeductionBatch(Long deductionBatchId);

    /**
     * Same filter shape as fetchSubmissions, applied to receipting records.
     */
    @ParamNames({"employerId", "from", "to", "status"})
    List<ReceiptingDueDTO> fetchReceipting(Long employerId, LocalDate from, LocalDate to, ReceiptingStatusEnum status);

    /**
     * Fetches one receipting due record by its id.
     */
    @ParamNames({"receiptingDueId"})
    ReceiptingDueDTO fetchReceiptingDue(Long aReceiptingDueId);

    /**
     * Fetches an account reason code by its id.
     */
    @ParamNames({"accountReasonCodeId"})
    AccountReasonCodeDTO fetchReasonCode(Long accountReasonCodeId);

    /**
     * The annotation names the DTO accountReasonCode.
     */
    @ParamNames({"accountReasonCode"})
    AccountReasonCodeDTO saveReasonCode(AccountReasonCodeDTO accountReasonCodeDTO);

    /**
     * Resolves a reason code starting from a history record id, not from the code's own id.
     */
    @ParamNames({"accountReasonCodeHistoryId"})
    AccountReasonCodeDTO fetchReasonCodeByAccountReasonCodeHistoryId(Long accountReasonCodeHistoryId);

    /**
     * The annotation calls the DTO receiptingDue, while the Java parameter is dto.
     */
    @ParamNames({"receiptingDue"})
    ReceiptingDueDTO updateReceiptingDue(ReceiptingDueDTO dto);
    /**
     * The annotation calls the DTO submissionDue, while the Java parameter is dto.
     */
    @ParamNames({"submissionDue"})
    SubmissionDueDTO updateSubmissionDue(SubmissionDueDTO dto);

    //-----------------------------------------------------------------------------
    // Open the period ready for upload of account transactions
    //-----------------------------------------------------------------------------
    @ParamNames({"employerID", "runDate"})
    EmployerPeriodDTO openNewPeriod(Long employerID, DateTime aRunDate);


    //-----------------------------------------------------------------------------
    // Now close the period by setting a Closing date on employer period. No more transactions allowed after this.
    //-----------------------------------------------------------------------------
    @ParamNames({"employerPeriodID", "closingDate"})
    EmployerPeriodDTO markEmployerPeriodClosed(Long employerPeriodID, DateTime aClosingDate);
    EmployerPeriodDTO markEmployerPeriodClosedForDatamigration(Long employerPeriodID, DateTime aClosingDate, boolean isMigration);


    /**
     * Checkes if transaction is within open period
     *
     * @param employerID
     * @param date
     * @return
     */
    @ParamNames({"employerID", "date"})
    Boolean IsTransactionInOpenPeriod(Long employerID, LocalDate date);

    /**
     * All three arguments are Long: a refund id, an account id, and an amount. Amounts throughout
     * this interface are Long values, never a fractional type.
     */
    @ParamNames({"refund", "account", "amount"})
    RefundDTO setRefundAmount(Long refund,
                              Long account,
                              Long amount);

    /**
     * Returns the saved refund's id.
     */
    @ParamNames({"refund"})
    Long saveRefund(RefundDTO refund);

    /**
     * Fetches a refund by the id that saveRefund returns.
     */
    @ParamNames({"refund"})
    RefundDTO fetchRefund(Long refund);


    /**
     * The statement range uses DateTime bounds, which include a time and zone.
     */
    @ParamNames({"account", "from", "to"})
    AccountStatementDTO fetchStatement(
            Long account,
            DateTime from,
            DateTime to);

    /**
     * The limit is a Long wrapper and could be passed as null.
     */
    @ParamNames({"employerID", "limit"})
    List<EmployerPeriodDTO> fetchEmployerPeriods(Long employerID,
                                                 Long limit);

    /**
     * This creates an AccountQuote object from the loan product and loanApplication object for the maximum loan amount
     * @param loanProduct
     * @param loanApplication
     * @return an AccountQuoteDTO with at least all the limit dimension amounts filled
     */
    @ParamNames({"product", "accountApplication"})
    AccountQuoteDTO quote(LoanProductDTO loanProduct,
                          AccountApplicationDTO loanApplication);

    /**
     * This calculates the new maximum loan amount given the current loan-application, maximum affordability and loan product parameters/definitions
     * @param loanProduct
     * @param loanApplication
     * @param currentNetPayAmount
     * @return the max loan amount :)
     */
    @ParamNames({"product", "accountApplication", "affordability"})
    Long maxLoanAmount(LoanProductDTO loanProduct,
                       AccountApplicationDTO loanApplication,
                       Long currentNetPayAmount);

    /**
     * Takes a quote DTO and returns a quote DTO.
     */
    @ParamNames("accountQuoteDTO")
    AccountQuoteDTO calculateFixedInstalmentQuote(AccountQuoteDTO accountQuoteDTO);


    void runArrearsForEmployerPeriod(Long employerPeriodId);

    /**
     * Same as runArrearsForEmployerPeriod plus an isMigration flag.
     */
    void runArrearsForEmployerPeriodForDatamigration(Long employerPeriodId, boolean isMigration);

    /**
     * Returns a raw Map with no type arguments, so callers must cast whatever they read from it.
     */
    @ParamNames("disbursementId")
    Map fetchDisbursementProcessDetails(Long disbursementId);

    /**
     * Returns a raw, untyped Map for a batch id.
     */
    @ParamNames("batchId")
    Map fetchDisbursementBatchProcessDetails(Long batchId);

    /**
     * The annotation names the first argument batchId, while the Java parameter is transactionId.
     * Both return values here are raw Maps.
     */
    @ParamNames({"batchId", "isSingle"})
    Map fetchDisbursementProcessDetailsByBatchId(Long transactionId, Boolean isSingle);

    /**
     * The runDateTime argument is a LocalDate, so only its day matters.
     */
    @ParamNames({"accountId", "runDateTime"})
    Long fetchArrearsAmountByAccountId(Long accountId, LocalDate runDateTime);

    /**
     * Takes an account id and an amount, and returns a quote DTO.
     */
    @ParamNames({"accountId", "amount"})
    AccountQuoteDTO fetchandUpdateAccountQuoteforAdminFeeWaiveoff(Long accountId, Long amount );

    /**
     * Takes the whole AgreementDTO, for example the one returned by fetchAgreementByAccount.
     */
    @ParamNames("agreementDTO")
    List<AgreementTermDTO> getAgreementTermByAgreement(AgreementDTO agreementDTO);

    /**
     * Takes a list of refinance line ids, though the annotation name is singular.
     */
    @ParamNames("refinanceLineId")
    List<RefinanceLineDTO> fetchRefinanceLineByLineId(List<Long> refinanceLineId);

    /**
     * Returns a primitive boolean, so the result is always true or false and never null.
     */
    @ParamNames("refinanceLineDTO")
    boolean updateRefinanceLine(RefinanceLineDTO refinanceLineDTO);

    /**
     * Takes a list of refinance line ids and returns a primitive boolean.
     */
    @ParamNames("refinanceLinesToWaive")
    boolean markRefinanceLinesAsWaived(List<Long> refinanceLinesToWaive);

    /**
     * Takes one primitive refinance line id and returns a list of refinance lines.
     */
    @ParamNames("refinanceLineId")
    List<RefinanceLineDTO> fetchRefinanceLineSiblings(long refinanceLineId);

    /**
     * Uses the same party-role key as getAccountDetailList, but returns refinance detail.
     */
    @ParamNames("partyRoleId")
    List<AccountRefinanceDetailDTO> getAccountRefinanceDetailList(Long partyRoleId);

    /**
     * Sets FEID for an account to a calendar date.
     */
    @ParamNames({"accountId", "FEID"})
    void setFEID(Long accountId, LocalDate newFEID);

    Boolean canChangeFEID(Long accountId);

    /**
     * Looks up a base rate for a DateTime.
     */
    @ParamNames("date")
    BaseRateDTO fetchEffectiveBaseRate(DateTime date);

    /**
     * Lists base rates, with no arguments.
     */
    List<BaseRateDTO> fetchBaseRates();

    /**
     * The annotation calls the DTO baseRate, and the method returns a DTO.
     */
    @ParamNames("baseRate")
    BaseRateDTO createBaseRate(BaseRateDTO baseRateDTO);

    void runArrearsForAccount(LocalDate startDate, LocalDate runDateTime, Long accountId);

    /**
     * Lists source properties with no employer filter; the next method is the employer-scoped
     * version.
     */
    List<DeductionColumnTemplateSourcePropertyDTO> fetchListDeductionColumnTemplateSourceProperty();

    /**
     * Lists column template source properties for one employer.
     */
    @ParamNames("employerId")
    List<DeductionColumnTemplateSourcePropertyDTO> fetchListDeductionColumnTemplateSourcePropertyByEmployerId(Long employerId);

    /**
     * Third-party batch creation in the process-step shape.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    public Map<String, Object> createThirdPartyManagedDisbursementBatch(
            String processInstanceId,
            String eventName,
            Map<String, Object> params);

    /**
     * Top-up version of the call above, with an identical signature.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    public Map<String, Object> createThirdPartyManagedTopupDisbursementBatch(
            String processInstanceId,
            String eventName,
            Map<String, Object> params);

    /**
     * Populates disbursement batch process details through the same map-in, map-out step
     * signature.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    public Map<String, Object> populateDisbursementBatchProcessDetails(
            String processInstanceId,
            String eventName,
            Map<String, Object> params);

     /**
      * Batch lookup that takes a list of account ids and returns collections-module DTOs.
      */
     @ParamNames( "accountIds")
     List<CollectionAccountDetailDTO> fetchCollectionAccountDetail(List<Long> accountIds);

     /**
      * Takes both an account id and a loan application id.
      */
     @ParamNames({"accountId", "loanApplicationId"})
     AccountSummaryDTO fetchAccountSummary(Long accountId,
                                           Long loanApplicationId);

     /**
      * Keyed only by employer, and returns nothing.
      */
     @ParamNames("employerId")
     void sendAccountsInArrearsToCollectionsForEmployer(Long employerId);

     /**
      * Takes a LocalDate and a Long discount amount, and returns a Long amount.
      */
     @ParamNames({"accountId", "date", "discount"})
     Long fetchSettelementAmountWithCollectionsDiscount(Long accountId,
                                                        LocalDate date,
                                                        Long discount);

     /**
      * addDisbursement and removeDisbursement share their four parameters. They and the other
      * quote-editing methods below pass setCanDelete and processDisbursement through and return
      * the whole AccountQuoteDTO, so a caller sees the full quote after each edit.
      */
     @ParamNames({"loanApplicationId", "quoteDisbursement", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO addDisbursement(Long loanApplicationId,
                                     QuoteDisbursementDTO quoteDisbursement,
                                     Boolean setCanDelete,
                                     Long processDisbursement);

     /**
      * Same parameters and return as addDisbursement.
      */
     @ParamNames({"loanApplicationId", "quoteDisbursement", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO removeDisbursement(Long loanApplicationId,
                                        QuoteDisbursementDTO quoteDisbursement,
                                        Boolean setCanDelete,
                                        Long processDisbursement);

     /**
      * Takes a primitive long cost id, so null cannot be passed. unWaiveQuoteCost has the same
      * parameters.
      */
     @ParamNames({"quoteCostId", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO waiveQuoteCost(long quoteCostId,
                                    Boolean setCanDelete,
                                    Long processDisbursement);

     /**
      * Same parameters as waiveQuoteCost, with the same primitive id.
      */
     @ParamNames({"quoteCostId", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO unWaiveQuoteCost(long quoteCostId,
                                      Boolean setCanDelete,
                                      Long processDisbursement);

     /**
      * Returns the quote disbursements for an account as one AccountQuoteDTO.
      */
     @ParamNames("accountId")
     AccountQuoteDTO fetchQuoteDisbursementsByAccount(Long accountId);

     /**
      * Works on a breakdown id instead of a quote cost id.
      */
     @ParamNames({"breakdownId", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO waiveBreakDown(long breakdownId,
                                    Boolean setCanDelete,
                                    Long processDisbursement);

     /**
      * Same parameters as waiveBreakDown.
      */
     @ParamNames({"breakdownId", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO unWaiveBreakDown(long breakdownId,
                                      Boolean setCanDelete,
                                      Long processDisbursement);

     /**
      * Sets an amount and a cashier's cheque holder name on one quote disbursement together.
      */
     @ParamNames({"quoteDisbursementId", "amount", "cashiersChequeHolderName", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO editQuoteDisbursement(Long quoteDisbursementId,
                                           Long amount,
                                           String cashiersChequeHolderName,
                                           Boolean setCanDelete,
                                           Long processDisbursement);

     /**
      * Takes three Long ids. The second comes from the third-party authorisation methods.
      */
     @ParamNames({"accountId", "thirdPartyDisbursementAuthorisationId", "disbursementQuoteId"})
     void commitQuoteDisbursements(Long accountId,
                                   Long thirdPartyDisbursementAuthorisationId,
                                   Long disbursementQuoteId);

     /**
      * Finds a QuoteDisbursementDTO from a disbursement id.
      */
     @ParamNames("disbursementId")
     QuoteDisbursementDTO findQuoteDisbursement(Long disbursementId);

     /**
      * Keyed by loan application instead of account, with the usual two pass-through flags.
      */
     @ParamNames({"loanApplicationId", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO fetchQuoteDisbursementsForLoanApplication(Long loanApplicationId,
                                                               Boolean setCanDelete,
                                                               Long processDisbursement);

     /**
      * Has three primitive longs: an account id, an amount and a quote disbursement id. It also
      * carries a processInstanceId string.
      */
     @ParamNames({"accountId", "amount", "quoteDisbursementId", "setCanDelete", "processDisbursement", "processInstanceId"})
     AccountQuoteDTO splitToThirdParty(long accountId,
                                       long amount,
                                       long quoteDisbursementId,
                                       Boolean setCanDelete,
                                       Long processDisbursement,
                                       String processInstanceId);

     /**
      * Sets a city id and a holder name, plus the usual flags.
      */
     @ParamNames({"quoteDisbursementId", "cityId", "cashiersChequeHolderName", "setCanDelete", "processDisbursement"})
     AccountQuoteDTO updateCashiersChequeInfo(Long quoteDisbursementId,
                                              Long cityId,
                                              String cashiersChequeHolderName,
                                              Boolean setCanDelete,
                                              Long processDisbursement);

    /**
     * Takes a document reference and a LocalDate expiry.
     */
    @ParamNames({"quoteDisbursementId", "documentReference", "expiryDate", "setCanDelete", "processDisbursement"})
    AccountQuoteDTO editSettlementQuote(Long quoteDisbursementId,
                                        String documentReference,
                                        LocalDate expiryDate,
                                        Boolean setCanDelete,
                                        Long processDisbursement);

    /**
     * Returns a count as a Long.
     */
    @ParamNames( "clientId")
    Long fetchNumberOfAccountForClient(Long clientId);

    /**
     * Maps a quote disbursement id to a disbursement id. getQuoteDisbursementForDisbursementId
     * maps the other way.
     */
    @ParamNames("quoteDisbursementId")
    Long getDisbursementIdForQuoteDisbursementId(Long quoteDisbursementId);

    /**
     * Reverse of getDisbursementIdForQuoteDisbursementId, and returns the whole DTO.
     */
    @ParamNames("disbursementId")
    QuoteDisbursementDTO getQuoteDisbursementForDisbursementId(Long disbursementId);

    /**
     * Returns an amount as a Long.
     */
    @ParamNames("quoteDisbursementId")
    Long getQuoteDisbursementTotalAmount(Long quoteDisbursementId);

    /**
     * Takes a QuoteDisbursementDTO and returns a QuoteDisbursementDTO.
     */
    @ParamNames("quoteDisbursement")
    QuoteDisbursementDTO populateRefinance(QuoteDisbursementDTO quoteDisbursement);

    /**
     * Returns a Boolean wrapper for a bank account id.
     */
    @ParamNames("bankAccountId")
    Boolean isBankAccountLinkedToAnyDisbursement(Long bankAccountId);

    /**
     * daysToExpiry is an Integer wrapper. It runs across every employer, with no employer
     * argument.
     */
    @ParamNames("daysToExpiry")
    void saveReceiptingDueForAllEmployer(Integer daysToExpiry);

    /**
     * Same Integer parameter as saveReceiptingDueForAllEmployer, applied to submissions.
     */
    @ParamNames("daysToExpiry")
    void saveSubmissionDueForAllEmployer(Integer daysToExpiry);

    /**
     * Both arguments are primitive longs.
     */
    @ParamNames({"amount", "quoteDisbursementId"})
    Boolean isTopUpAmountValid(long amount,
                               long quoteDisbursementId);

    void updateAccountsRecencyForEmployerPeriod(Long employerPeriodId);

    /**
     * Takes an account id and returns a list of quote disbursements.
     */
    @ParamNames("accountId")
    List<QuoteDisbursementDTO> fetchNewlyAddedDisbursements(Long accountId);

    /**
     * Sets a quote disbursement's status from QuoteDisbursementStatusEnum, and returns nothing.
     */
    @ParamNames({"quoteDisbursementId", "quoteDisbursementStatusEnum"})
    void updateDisbursementQuoteStatus(Long quoteDisbursementId,
                                       QuoteDisbursementStatusEnum quoteDisbursementStatusEnum);
}
