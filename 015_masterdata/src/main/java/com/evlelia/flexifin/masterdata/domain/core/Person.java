/*
 * Maps the person subtype of Party: names, identity and passport numbers with an id type, birth
 * date, gender, marital status and title lookups, and a dependants count. Under Party's JOINED
 * strategy, a person is a party row plus a person row with the same id.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.LocalDate;

@Entity
@Table(name = "person")
public class Person extends Party {

  private static final long serialVersionUID = 1L;

  private String firstName;
  private String lastName;
  /**
   * idNumber and passportNumber are separate columns. The idType lookup is not tied to either one,
   * and no check here requires any of them to be present.
   */
  private String idNumber;
  private String passportNumber;
  private IdType idType;
  /**
   * This is a LocalDate with no time or zone, unlike Party's DateTime fields, and it is stored
   * through the common PersistentLocalDate type.
   */
  private LocalDate birthDate;
  private Gender gender;
  private MaritalStatus maritalStatus;
  private Title title;
  /**
   * An Integer, so an unknown count can be null and stays distinct from zero. Negative values are
   * not rejected.
   */
  private Integer dependants;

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

  @Column(name = "passport_number")
  public String getPassportNumber() {
    return passportNumber;
  }

  public void setPassportNumber(String passportNumber) {
    this.passportNumber = passportNumber;
  }

  @ManyToOne
  @JoinColumn(name = "id_type_id", referencedColumnName = "id")
  public IdType getIdType() {
    return idType;
  }

  public void setIdType(IdType idType) {
    this.idType = idType;
  }

  @Column(name = "birth_date")
  @Type(type = "com.evlelia.flexifin.common.domain.PersistentLocalDate")
  public LocalDate getBirthDate() {
    return birthDate;
  }

  public void setBirthDate(LocalDate birthDate) {
    this.birthDate = birthDate;
  }

  /**
   * Gender, marital status and title are each many-to-one lookups, loaded eagerly with the person.
   */
  @ManyToOne
  @JoinColumn(name = "gender_id", referencedColumnName = "id")
  public Gender getGender() {
    return gender;
  }

  public void setGender(Gender gender) {
    this.gender = gender;
  }

  @ManyToOne
  @JoinColumn(name = "marital_status_id", referencedColumnName = "id")
  public MaritalStatus getMaritalStatus() {
    return maritalStatus;
  }

  public void setMaritalStatus(MaritalStatus maritalStatus) {
    this.maritalStatus = maritalStatus;
  }

  @ManyToOne
  @JoinColumn(name = "title_id", referencedColumnName = "id")
  public Title getTitle() {
    return title;
  }

  public void setTitle(Title title) {
    this.title = title;
  }

  @Column(name = "dependants")
  public Integer getDependants() {
    return dependants;
  }

  public void setDependants(Integer dependants) {
    this.dependants = dependants;
  }
}
