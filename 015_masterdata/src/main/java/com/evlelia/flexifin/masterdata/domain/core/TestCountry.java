/*
 * Second entity mapped to the country table, carrying a code and the TestRegion rows that point
 * back to it.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Table(name = "country")
@Entity
public class TestCountry extends AbstractLookupEntity {

  private String code;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  private Set<TestRegion> regions;

  /**
   * Owned by the country property of TestRegion; the set is not initialised, so it is null until
   * loaded or set.
   */
  @OneToMany(mappedBy = "country")
  public Set<TestRegion> getRegions() {
    return regions;
  }

  public void setRegions(Set<TestRegion> regions) {
    this.regions = regions;
  }
}
