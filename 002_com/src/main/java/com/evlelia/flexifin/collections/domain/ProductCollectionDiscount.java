/*
 * Entity behind CollectionDiscountDTO, holding two nullable BigDecimal discounts per product in
 * product_collection_discount.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The collection discount percentages offered on a loan product (one row per product).
 */
@Entity
@Table(name = "product_collection_discount")
public class ProductCollectionDiscount extends AbstractEntity {

	private Long productId;
	private BigDecimal discount1;
	private BigDecimal discount2;

	/**
	 * Unique and not null, so each product has at most one discount row, and a row without a
	 * product cannot be saved.
	 */
	@Column(name = "product_id", unique = true, nullable = false)
	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	/**
	 * No precision or scale is set, so the generated column takes the provider's default numeric
	 * size.
	 */
	@Column(name = "discount1")
	public BigDecimal getDiscount1() {
		return discount1;
	}

	public void setDiscount1(BigDecimal discount1) {
		this.discount1 = discount1;
	}

	@Column(name = "discount2")
	public BigDecimal getDiscount2() {
		return discount2;
	}

	public void setDiscount2(BigDecimal discount2) {
		this.discount2 = discount2;
	}
}
