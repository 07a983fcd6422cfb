/*
 * Maps a city lookup that belongs to a region and lists its suburbs; it extends the common lookup
 * base directly.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "city")
public class City extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private Region region;
  private Set<Suburb> suburbs = new HashSet<>();

  @ManyToOne
  @JoinColumn(name = "region_id", referencedColumnName = "id")
  public Region getRegion() {
    return region;
  }

  public void setRegion(Region region) {
    this.region = region;
  }

  /**
   * This is the inverse side, owned by Suburb.city. The set starts empty rather than null and is
   * loaded lazily, which is the JPA default for one-to-many.
   */
  @OneToMany(mappedBy = "city")
  public Set<Suburb> getSuburbs() {
    return suburbs;
  }

  public void setSuburbs(Set<Suburb> suburbs) {
    this.suburbs = suburbs;
  }
}
