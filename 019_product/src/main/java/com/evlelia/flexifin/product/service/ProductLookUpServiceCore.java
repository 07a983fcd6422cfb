/*
 * Wraps a ProductLookUpService in the shared GeneralCoreService base, registering it under the
 * name ProductLookUpService and passing on maxThreads.
 */
package com.evlelia.flexifin.product.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.product.shared.service.ProductLookUpService;

public class ProductLookUpServiceCore extends GeneralCoreService<ProductLookUpService>{
	public ProductLookUpServiceCore(ProductLookUpService productLookupService, int maxThreads) {
		super(productLookupService, "ProductLookUpService", maxThreads);
	}
}
