/*
 * Maps one row of the table applicable_product, a product id and an excluded flag, on top of
 * whatever AbstractEntity maps.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "applicable_product")
public class ApplicableProduct extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private Long productId;
  private Boolean excluded;

  /**
   * The column annotations sit on the getters, so they apply only if the entity uses property
   * access, which JPA takes from where the id mapping in AbstractEntity is placed.
   */
  @Column(name = "product_id")
  public Long getProductId() {
    return productId;
  }

  public void setProductId(Long productId) {
    this.productId = productId;
  }

  /**
   * A wrapper type, so a null column reads as null rather than false, and callers must tell the
   * two apart.
   */
  @Column(name = "excluded")
  public Boolean getExcluded() {
    return excluded;
  }

  public void setExcluded(Boolean excluded) {
    this.excluded = excluded;
  }
}
