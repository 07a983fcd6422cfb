/*
 * Maps one address row: two free-text lines, a postal code, an address type, and separate links to
 * suburb, city and region, each held in its own foreign-key column.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "address")
public class Address extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private AddressType addressType;
  private String addressLine1;
  private String addressLine2;
  private String postalCode;
  private Suburb suburb;
  private City city;
  private Region region;

  @ManyToOne
  @JoinColumn(name = "address_type_id", referencedColumnName = "id")
  public AddressType getAddressType() {
    return addressType;
  }

  public void setAddressType(AddressType addressType) {
    this.addressType = addressType;
  }

  @Column(name = "address_line1")
  public String getAddressLine1() {
    return addressLine1;
  }

  public void setAddressLine1(String addressLine1) {
    this.addressLine1 = addressLine1;
  }

  @Column(name = "address_line2")
  public String getAddressLine2() {
    return addressLine2;
  }

  public void setAddressLine2(String addressLine2) {
    this.addressLine2 = addressLine2;
  }

  @Column(name = "postal_code")
  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  /**
   * Suburb, city and region are stored independently. Nothing here checks that the suburb's own
   * city (Suburb.getCity) matches city, or that the city sits in region, so callers setting one
   * keep the others consistent.
   */
  @ManyToOne
  @JoinColumn(name = "suburb_id", referencedColumnName = "id")
  public Suburb getSuburb() {
    return suburb;
  }

  public void setSuburb(Suburb suburb) {
    this.suburb = suburb;
  }

  @ManyToOne
  @JoinColumn(name = "city_id", referencedColumnName = "id")
  public City getCity() {
    return city;
  }

  public void setCity(City city) {
    this.city = city;
  }

  @ManyToOne
  @JoinColumn(name = "region_id", referencedColumnName = "id")
  public Region getRegion() {
    return region;
  }

  public void setRegion(Region region) {
    this.region = region;
  }
}
