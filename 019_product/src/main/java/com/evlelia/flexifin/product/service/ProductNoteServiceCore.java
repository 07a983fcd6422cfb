/*
 * Wraps a ProductNoteService in the shared GeneralCoreService base, registering it under the name
 * ProductNoteService and passing on maxThreads.
 */
package com.evlelia.flexifin.product.service;

import com.evlelia.flexifin.common.service.GeneralCoreService;
import com.evlelia.flexifin.product.shared.service.ProductNoteService;

public class ProductNoteServiceCore extends GeneralCoreService<ProductNoteService>{
	public ProductNoteServiceCore(ProductNoteService productNoteService, int maxThreads) {
		super(productNoteService, "ProductNoteService", maxThreads);
	}
}
