/*
 * Carries a loan product's two collection discounts between services as bean properties whose
 * names match those of ProductCollectionDiscount. The productId and the product DTO are set
 * separately, and nothing here keeps them in step.
 */
package com.evlelia.flexifin.collections.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.product.shared.dto.LoanProductDTO;

import java.math.BigDecimal;

/**
 * Transfer Object for <code>ProductCollectionDiscount</code>: the collection discount percentages
 * offered on a loan product (productId; product is filled in from the product service).
 */
public class CollectionDiscountDTO extends AbstractDTO {

    /**
     * The only product reference the entity itself stores; product stays null until a caller sets
     * it.
     */
    private Long productId;
    private LoanProductDTO product;
    /**
     * BigDecimal keeps the percentage exact; null when the entity's nullable column is empty.
     */
    private BigDecimal discount1;
    private BigDecimal discount2;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public LoanProductDTO getProduct() {
        return product;
    }

    public void setProduct(LoanProductDTO product) {
        this.product = product;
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
}
