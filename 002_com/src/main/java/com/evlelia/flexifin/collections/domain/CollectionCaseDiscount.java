/*
 * Persists a discount arrangement for one collection case as an Envers-audited JPA entity, with
 * every mapping annotation on the getters rather than on the fields. It holds two parallel
 * discount slots, each with a BigDecimal percentage, a Long amount and a Joda DateTime, plus a
 * collection fee and plain Long ids for the loan application, client and product. Only the case is
 * a real association; the other ids are bare columns with no entity mapping here.
 */
package com.evlelia.flexifin.collections.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

@Entity
@Table(name = "collection_case_discount")
@Audited
public class CollectionCaseDiscount extends AbstractEntity {

    private Long loanApplicationId;
    /**
     * Despite its name this holds the CollectionCase entity itself, not an id; the key is written
     * to the join column collection_case_id.
     */
    private CollectionCase collectionCaseId;

    private Long clientId;
    private Long productId;
    /**
     * Slot 1 and slot 2 are stored independently: nothing in this class derives an amount from a
     * percentage or checks that a slot's percentage, amount and date agree.
     */
    private BigDecimal discount1;
    private BigDecimal discount2;
    
    private Long discountAmount1;
    private Long discountAmount2;
    
    private DateTime discountDate1;
    private DateTime discountDate2;
    private Long collectionFee;
    

    @Column(name = "loan_application_id")
    public Long getLoanApplicationId() {
		return loanApplicationId;
	}

	public void setLoanApplicationId(Long loanApplicationId) {
		this.loanApplicationId = loanApplicationId;
	}

	/**
	 * Persist, merge and refresh cascade to the case but remove does not, so saving a discount
	 * with a new case also inserts the case, while deleting the discount leaves the case in place.
	 */
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
    @JoinColumn(name = "collection_case_id", referencedColumnName = "id")
    public CollectionCase getCollectionCaseId() {
		return collectionCaseId;
	}

	public void setCollectionCaseId(CollectionCase collectionCaseId) {
		this.collectionCaseId = collectionCaseId;
	}

	@Column(name = "client_id")
	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	@Column(name = "product_id")
	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	@Column(name = "percentage_discount1")
	public BigDecimal getDiscount1() {
		return discount1;
	}

	public void setDiscount1(BigDecimal discount1) {
		this.discount1 = discount1;
	}

	@Column(name = "percentage_discount2")
	public BigDecimal getDiscount2() {
		return discount2;
	}

	public void setDiscount2(BigDecimal discount2) {
		this.discount2 = discount2;
	}

	@Column(name = "discount_amount_1")
	public Long getDiscountAmount1() {
		return discountAmount1;
	}

	public void setDiscountAmount1(Long discountAmount1) {
		this.discountAmount1 = discountAmount1;
	}

	@Column(name = "discount_amount_2")
	public Long getDiscountAmount2() {
		return discountAmount2;
	}

	public void setDiscountAmount2(Long discountAmount2) {
		this.discountAmount2 = discountAmount2;
	}

	/**
	 * The Joda contrib Hibernate user type maps this DateTime to and from the column;
	 * discount_date_2 uses the same type.
	 */
	@Column(name = "discount_date_1")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getDiscountDate1() {
		return discountDate1;
	}

	public void setDiscountDate1(DateTime discountDate1) {
		this.discountDate1 = discountDate1;
	}

	@Column(name = "discount_date_2")
	@Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
	public DateTime getDiscountDate2() {
		return discountDate2;
	}

	public void setDiscountDate2(DateTime discountDate2) {
		this.discountDate2 = discountDate2;
	}
	
	@Column(name = "collection_fee")
	public Long getCollectionFee() {
		return collectionFee;
	}

	public void setCollectionFee(Long collectionFee) {
		this.collectionFee = collectionFee;
	}
    
    
}
