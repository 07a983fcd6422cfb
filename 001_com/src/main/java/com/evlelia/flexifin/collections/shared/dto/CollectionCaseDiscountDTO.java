/*
 * Holds discount terms for one collection case: two BigDecimal discount values, two Long discount
 * amounts, two discount dates and a collection fee, alongside the loan application, client and
 * product ids. It is a mutable bean with no validation and no computation. The numbered fields are
 * set independently, so discountAmount1 is never derived from discount1 here.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class CollectionCaseDiscountDTO extends AbstractDTO {

	private Long loanApplicationId;
	/**
	 * Typed as a whole CollectionCaseDTO rather than a numeric id. The getter returns that case
	 * object by reference, so changes made through it show up here.
	 */
	private CollectionCaseDTO collectionCaseId;
	private Long clientId;
	private Long productId;
	
	
	/**
	 * BigDecimal keeps exact decimal values, while the amounts below are whole Long values; no
	 * conversion between them happens in this class.
	 */
	private BigDecimal discount1;
	private BigDecimal discount2;
	
	private Long discountAmount1;
	private Long discountAmount2;
	
	private DateTime discountDate1;
	private DateTime discountDate2;
	
	private Long collectionFee;
	
	
	
	

	public Long getLoanApplicationId() {
		return loanApplicationId;
	}

	public void setLoanApplicationId(Long loanApplicationId) {
		this.loanApplicationId = loanApplicationId;
	}

	public CollectionCaseDTO getCollectionCaseId() {
		return collectionCaseId;
	}

	public void setCollectionCaseId(CollectionCaseDTO collectionCaseId) {
		this.collectionCaseId = collectionCaseId;
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public BigDecimal getDiscount1() {
		return discount1;
	}

	public void setDiscount1(BigDecimal discount1) {
		this.discount1 = discount1;
	}

	public BigDecimal getDiscount2() {
		return discount2;
	}

	public void setDiscount2(BigDecimal discount2) {
		this.discount2 = discount2;
	}

	public Long getDiscountAmount1() {
		return discountAmount1;
	}

	public void setDiscountAmount1(Long discountAmount1) {
		this.discountAmount1 = discountAmount1;
	}

	public Long getDiscountAmount2() {
		return discountAmount2;
	}

	public void setDiscountAmount2(Long discountAmount2) {
		this.discountAmount2 = discountAmount2;
	}

	public DateTime getDiscountDate1() {
		return discountDate1;
	}

	public void setDiscountDate1(DateTime discountDate1) {
		this.discountDate1 = discountDate1;
	}

	public DateTime getDiscountDate2() {
		return discountDate2;
	}

	public void setDiscountDate2(DateTime discountDate2) {
		this.discountDate2 = discountDate2;
	}

	public Long getCollectionFee() {
		return collectionFee;
	}

	public void setCollectionFee(Long collectionFee) {
		this.collectionFee = collectionFee;
	}
	
	
	
}
