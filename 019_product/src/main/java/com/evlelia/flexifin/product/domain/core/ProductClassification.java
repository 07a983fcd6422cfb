/*
 * Join entity between products and categories, one row per pair; it owns the product_id link that
 * Product.productClassifications reads.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Places a product in a product category.
 */
@Entity
@Table(name = "product_classification")
public class ProductClassification extends AbstractEntity {
    private Product product;
    private ProductCategory category;

    /**
     * Both links are mandatory columns, so a row missing its product or category fails when
     * written; no uniqueness on the pair is declared here.
     */
    @ManyToOne
    @JoinColumn(name = "product_id", nullable = false)
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @ManyToOne
    @JoinColumn(name = "product_category_id", nullable = false)
    public ProductCategory getCategory() {
        return category;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }
}
