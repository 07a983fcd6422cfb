/*
 * Declares operations on product collection discounts: list them all, fetch one by id, save or
 * update one. Like the other discount service, it extends PingService.
 */
package com.evlelia.flexifin.collections.shared.service;

import com.evlelia.flexifin.annotation.ParamNames;
import com.evlelia.flexifin.collections.shared.dto.CollectionDiscountDTO;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface CollectionDiscountService extends PingService {

    public static final String serviceName = "CollectionDiscountService";

    /**
     * This method takes no arguments, which is why it carries no ParamNames while the other
     * methods here do.
     */
    public List<CollectionDiscountDTO> fetchProductCollectionDiscounts();

    @ParamNames("productCollectionDiscountId")
    public CollectionDiscountDTO fetchProductCollectionDiscountById(Long productCollectionDiscountId);

    /**
     * Save and update have the same signature; each takes a CollectionDiscountDTO and returns one.
     */
    @ParamNames("collectionDiscountDTO")
    public CollectionDiscountDTO saveProductCollectionDiscount(CollectionDiscountDTO collectionDiscountDTO);

    @ParamNames("collectionDiscountDTO")
    public CollectionDiscountDTO updateProductCollectionDiscount(CollectionDiscountDTO collectionDiscountDTO);

}
