/*
 * Declares the collections operations. Accounts can be put into collections, alone, in a list or
 * with a chosen severity. Cases and instances can be fetched, searched, saved and given a new
 * status. A case can be closed as successful, aborted or submitted as exempt, all by loan account
 * id. Agents can be assigned. Workflow-facing calls take a process instance id, an event name and
 * a parameter map. Severity and escalation-review results are applied as strings.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionAccountDetailDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseSearchCriteriaDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionInstanceDTO;
import com.evlelia.flexifin.collections.shared.dto.CollectionsClientDetailDTO;
import com.evlelia.flexifin.collections.shared.enums.CollectionInstanceSeverityEnum;
import com.evlelia.flexifin.masterdata.shared.dto.UserDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;
import java.util.Map;

public interface CollectionsService extends PingService {

    public static final String serviceName = "CollectionsService";

    /**
     * Three entry points put accounts into collections: one account id, a list of ids, or one id
     * with an explicit CollectionInstanceSeverityEnum level.
     */
    @ParamNames("accountId")
    public void submitAccountForCollection(Long accountId);

    @ParamNames("accountIds")
    public void submitAccountsForCollection(List<Long> accountIds);

    @ParamNames({"accountId", "collectionInstanceSeverity"})
    public void submitAccountForCollectionWithSeverity(Long accountId, CollectionInstanceSeverityEnum collectionInstanceSeverity);

    @ParamNames("collectionInstanceDTO")
    public CollectionInstanceDTO saveCollectionInstance(CollectionInstanceDTO collectionInstanceDTO);

    @ParamNames("collectionCaseId")
    public CollectionCaseDTO fetchCollectionCase(Long collectionCaseId);

    /**
     * This and the next two methods are keyed by loan account id, not by collection case id, and
     * they return nothing.
     */
    @ParamNames("loanAccountId")
    public void closeSuccessfulCollectionCase(Long loanAccountId);

    @ParamNames("loanAccountId")
    public void abortCollectionCase(Long loanAccountId);

    @ParamNames("loanAccountId")
    public void submitExemptCollectionCase(Long loanAccountId);

    @ParamNames("collectionInstanceId")
    public CollectionInstanceDTO fetchCollectionInstance(Long collectionInstanceId);

    /**
     * This takes a case id and returns only that case's instances, while
     * fetchAllCollectionInstanceList below takes no filter.
     */
    @ParamNames("collectionCaseId")
    public List<CollectionInstanceDTO> fetchCollectionInstanceList(Long collectionCaseId);

    public List<CollectionInstanceDTO> fetchAllCollectionInstanceList();

    /**
     * The search criteria DTO is also used by fetchClientDetailBySearchCriteria, which takes no
     * batchStartNumber.
     */
    @ParamNames({"collectionCaseSearchCriteriaDTO", "batchStartNumber"})
    public List<CollectionCaseDTO> fetchCollectionCaseList(CollectionCaseSearchCriteriaDTO collectionCaseSearchCriteriaDTO, Integer batchStartNumber);

    /**
     * Both status updates take the whole DTO and return a Long rather than the updated DTO.
     */
    @ParamNames("collectionCaseDTO")
    public Long updateCollectionCaseStatus(CollectionCaseDTO collectionCaseDTO);

    @ParamNames("collectionInstanceDTO")
    public Long updateCollectionInstanceStatus(CollectionInstanceDTO collectionInstanceDTO);

    /**
     * One agent DTO is applied to a list of case ids, while updateAssignedAgent near the end sets
     * one agent id on one case.
     */
    @ParamNames({"collectionAgentDTO", "collectionCaseIds"})
    public void assignCollectionAgent(UserDTO collectionAgentDTO, List<Long> collectionCaseIds);

    /**
     * This method and finalizeCollectionCaseAndInstance share the signature processInstanceId,
     * eventName and a String-keyed params map, and each returns such a map.
     */
    @ParamNames({"processInstanceId", "eventName", "params"})
    public Map<String, Object> startCollectionsWorkflowForCoDebtor(String processInstanceId, String eventName, Map<String, Object> params);

    @ParamNames({"processInstanceId", "eventName", "params"})
    public Map<String, Object> finalizeCollectionCaseAndInstance(String processInstanceId, String eventName,
                                                                 Map<String, Object> params);

    /**
     * The review result is a plain String, not CollectionEscalationReviewResultEnum, so a caller
     * holding the enum must pass its string form, such as "Approve".
     */
    @ParamNames({"collectionCaseDTO", "reviewEscalationResult"})
    public void applyReviewEscalationResult(CollectionCaseDTO collectionCaseDTO, String reviewEscalationResult);

    /**
     * severityLevel is a String; CollectionInstanceSeverityEnum.getEnumByString turns a name such
     * as "legal" into the enum, case-insensitively.
     */
    @ParamNames({"collectionCaseId", "severityLevel", "processInstanceId"})
    public void applyCollectionInstanceSeverity(Long collectionCaseId, String severityLevel, String processInstanceId);

    /**
     * Takes a String-keyed map of initial parameters and returns a map of the same type.
     */
    @ParamNames("initialParams")
    public Map<String, Object> populateGlobalVariablesInWorkflow(Map<String, Object> initialParams);

    /**
     * Takes a list of account detail DTOs rather than the bare account ids used by
     * submitAccountsForCollection.
     */
    @ParamNames("collectionAccountDetailDTOList")
    public void sendAccountsToCollections(List<CollectionAccountDetailDTO> collectionAccountDetailDTOList);

    @ParamNames("collectionCaseSearchCriteriaDTO")
    public List<CollectionsClientDetailDTO> fetchClientDetailBySearchCriteria(CollectionCaseSearchCriteriaDTO collectionCaseSearchCriteriaDTO);

    /**
     * Takes no arguments and returns nothing, so the implementation alone chooses which existing
     * cases it changes.
     */
    public void increaseSeverityOfExistingCollectionCases();
    
    @ParamNames({"collectionCaseId", "collectionAgentId"})
    public void updateAssignedAgent(Long collectionCaseId, Long collectionAgentId);


}
