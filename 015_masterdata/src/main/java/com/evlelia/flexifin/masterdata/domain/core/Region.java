/*
 * Lookup entity for the region table, where each region belongs to one country and two regions
 * count as equal when they share a name and a country.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.google.common.base.Objects;
import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "region")
@Entity
public class Region extends AbstractLookupEntity {

  private Country country;

  /**
   * Compares name and country but not id, so two unsaved regions with the same name in the same
   * country are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Region region = (Region) o;

    return Objects.equal(name, region.name) && Objects.equal(country, region.country);

  }

  /**
   * Hashes the same two fields that equals compares.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(name, country);
  }

  /**
   * country_id must not be null, so a region cannot be stored without a country.
   */
  @ManyToOne
  @JoinColumn(name = "country_id", referencedColumnName = "id", nullable = false)
  public Country getCountry() {
    return country;
  }

  public void setCountry(Country country) {
    this.country = country;
  }

}
