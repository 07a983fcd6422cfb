/*
 * Gives the region table a lookup entity whose only property of its own is a country link through
 * country_id.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** The region table seen from {@link TestCountry}. */
@Entity
@Table(name = "region")
public class TestRegion extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private TestCountry country;

  /**
   * The link is loaded eagerly with the region, which is the JPA default for many-to-one. The id
   * found in country_id is resolved as a TestCountry.
   */
  @ManyToOne
  @JoinColumn(name = "country_id", referencedColumnName = "id")
  public TestCountry getCountry() {
    return country;
  }

  public void setCountry(TestCountry country) {
    this.country = country;
  }
}
