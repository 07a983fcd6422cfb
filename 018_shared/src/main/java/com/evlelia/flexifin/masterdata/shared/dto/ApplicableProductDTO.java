/*
 * Pairs a product id with an excluded flag. The flag is a boxed Boolean, so it can be true, false
 * or null.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ApplicableProductDTO extends AbstractDTO {
	private Long productId;

	private Boolean excluded;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Boolean getExcluded() {
		return excluded;
	}

	public void setExcluded(Boolean excluded) {
		this.excluded = excluded;
	}
}
