/*
 * Maps a country lookup with a code, a nationality label, a currency and its regions.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "country")
public class Country extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private String code;
  private String nationality;
  /**
   * This is the inverse side, because Region.country owns the link, so regions are added by
   * setting their country. The set starts empty and loads lazily.
   */
  private Set<Region> regions = new HashSet<>();
  private Currency currency;

  @Column(name = "code")
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  @Column(name = "nationality")
  public String getNationality() {
    return nationality;
  }

  public void setNationality(String nationality) {
    this.nationality = nationality;
  }

  @OneToMany(mappedBy = "country")
  public Set<Region> getRegions() {
    return regions;
  }

  public void setRegions(Set<Region> regions) {
    this.regions = regions;
  }

  /**
   * Many countries may share one Currency, and it is fetched eagerly along with the country.
   */
  @ManyToOne
  @JoinColumn(name = "currency_id", referencedColumnName = "id")
  public Currency getCurrency() {
    return currency;
  }

  public void setCurrency(Currency currency) {
    this.currency = currency;
  }
}
