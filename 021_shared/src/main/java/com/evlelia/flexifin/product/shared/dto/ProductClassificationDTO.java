/*
 * Links one loan product to one product category, with id and version kept by AbstractDTO. Only id
 * and version come through a constructor; the product and the category start null and are set
 * through setters.
 */
package com.evlelia.flexifin.product.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ProductClassificationDTO extends AbstractDTO {
    private LoanProductDTO loanProduct;
    private ProductCategoryDTO category;

    public ProductClassificationDTO(Long id, Integer version) {
        super(id, version);
    }

    public ProductClassificationDTO() {
    }

    public LoanProductDTO getLoanProduct() {
        return loanProduct;
    }

    public void setLoanProduct(LoanProductDTO loanProduct) {
        this.loanProduct = loanProduct;
    }

    public ProductCategoryDTO getCategory() {
        return category;
    }

    public void setCategory(ProductCategoryDTO category) {
        this.category = category;
    }
}
