/*
 * Declares operations on trading entities: single, list and id-keyed map lookups, lending and
 * deducting lists, and the lending-arrangement relationships between an employer and a trading
 * entity.
 */
package com.evlelia.flexifin.masterdata.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.masterdata.shared.dto.TradingEntityDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;
import java.util.Map;

public interface TradingEntityService extends PingService
{

    /**
     * Unlike most service interfaces here, it extends PingService directly, not ServiceBase, so it
     * has no session-transport setter or contact-detail methods.
     */
    static final String serviceName = "TradingEntityService";

    @ParamNames("entityId")
    TradingEntityDTO fetchTradingEntity(Long entityId);

    List<TradingEntityDTO> fetchListTradingEntity();

    /**
     * Returns the same entities keyed by their Long id, so callers can look them up without
     * scanning the list.
     */
    Map<Long, TradingEntityDTO> fetchTradingEntityMap();

    @ParamNames({"employerId", "deductionArrangementId"})
    List<TradingEntityDTO> fetchListTradingEntityForEmployer(Long employerId, Long deductionArrangementId);

    @ParamNames({"employerId", "tradingEntityId"})
    void expireLendingArrangementRelationshipForEmployer(Long employerId, Long tradingEntityId);

    /**
     * Returns a Long rather than a boolean, and takes the same three ids that
     * addLendingArrangementRelationshipToEmployer uses.
     */
    @ParamNames({"employerId", "tradingEntityId", "deductionArrangementId"})
    Long validateLendingArrangementRelationshipWithEmployer(Long employerId, Long tradingEntityId, Long deductionArrangementId);

    @ParamNames({"employerId", "tradingEntityDTO", "deductionArrangementId"})
    Long addLendingArrangementRelationshipToEmployer(Long employerId, TradingEntityDTO tradingEntityDTO, Long deductionArrangementId);

    List<TradingEntityDTO> fetchListLendingTradingEntity();

    List<TradingEntityDTO> fetchListDeductingTradingEntity();


}
