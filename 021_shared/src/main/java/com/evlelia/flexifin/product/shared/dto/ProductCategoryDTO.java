/*
 * A lookup entry with id, version and name that may point to a parent category of the same type.
 * Categories can therefore form a chain that ends at one whose parent is null, which is the
 * default.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractLookupDTO;

public class ProductCategoryDTO extends AbstractLookupDTO {
    private ProductCategoryDTO parentCategory;


    public ProductCategoryDTO(Long id, Integer version, String name) {
        super(id, version, null, name);
    }

    public ProductCategoryDTO() {
    }

    public ProductCategoryDTO getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(ProductCategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
    }
}
