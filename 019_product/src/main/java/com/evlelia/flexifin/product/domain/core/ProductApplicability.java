/*
 * Lookup entity for product applicability values, with all fields inherited from
 * AbstractLookupEntity.
 */
package com.evlelia.flexifin.product.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "product_applicability")
public class ProductApplicability extends AbstractLookupEntity {
}
