/*
 * Maps a black list entry that names someone by first name, last name and id number, with an
 * enabled flag and a link to a stored Person. The link uses the default optional many-to-one, so
 * person_id may be null and the entry still loads.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.core.Person;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "black_list")
public class BlackList extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String firstName;
  private String lastName;
  private String idNumber;
  /**
   * Only new instances start enabled; a loaded entry gets whatever the column holds, including
   * null, because the setter overwrites this default.
   */
  private Boolean enabled = true;
  private Person person;

  @Column(name = "first_name")
  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  @Column(name = "last_name")
  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  @Column(name = "id_number")
  public String getIdNumber() {
    return idNumber;
  }

  public void setIdNumber(String idNumber) {
    this.idNumber = idNumber;
  }

  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @ManyToOne
  @JoinColumn(name = "person_id", referencedColumnName = "id")
  public Person getPerson() {
    return person;
  }

  public void setPerson(Person person) {
    this.person = person;
  }
}
