/*
 * Maps a suburb lookup that belongs to one city.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "suburb")
public class Suburb extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private City city;

  /**
   * This is the owning side of City.suburbs. Setting it is what places the suburb in that city's
   * set the next time the city is loaded.
   */
  @ManyToOne
  @JoinColumn(name = "city_id", referencedColumnName = "id")
  public City getCity() {
    return city;
  }

  public void setCity(City city) {
    this.city = city;
  }
}
