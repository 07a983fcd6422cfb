/*
 * Declares reading a collection case's discount by case id and saving a discount DTO, which
 * returns a DTO. The interface also inherits the members of PingService.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionCaseDiscountDTO;
import com.evlelia.flexifin.service.ping.PingService;

public interface CollectionCaseDiscountService extends PingService {

	public static final String serviceName = "CollectionCaseDiscountService";

	/**
	 * Each ParamNames value repeats the parameter name, so it must be kept in step when a
	 * parameter is renamed.
	 */
	@ParamNames("collectionCaseId")
	public CollectionCaseDiscountDTO fetchCollectionCaseDiscount(Long collectionCaseId);

	@ParamNames("collectionCaseDiscountDTO")
	public CollectionCaseDiscountDTO saveCollectionCaseDiscount(CollectionCaseDiscountDTO collectionCaseDiscountDTO);

}
