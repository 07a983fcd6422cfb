/*
 * Lookup entity for product categories, which can nest under a parent category to form a
 * hierarchy.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "product_category")
public class ProductCategory extends AbstractLookupEntity {
    private ProductCategory parentCategory;

    /**
     * A null value leaves parent_category_id empty, marking a top-level category.
     */
    @ManyToOne
    @JoinColumn(name = "parent_category_id")
    public ProductCategory getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(ProductCategory parentCategory) {
        this.parentCategory = parentCategory;
    }
}
