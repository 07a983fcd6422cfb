/*
 * Extends the party transfer object with a person's details: names, identity document data, birth
 * date, the gender, marital status and title lookups, and a count of dependants. Each value is a
 * plain field with no default and no check, so any may be null and each setter accepts whatever it
 * is given.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import org.joda.time.LocalDate;

/**
 * Transfer Object for <code>Person</code>.
 */
public class PersonDTO extends PartyDTO {

	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	private String idNumber;
	private String passportNumber;
	/**
	 * Lookup giving the kind of identity document; nothing here ties it to whether idNumber or
	 * passportNumber is filled.
	 */
	private IdTypeDTO idType;
	private LocalDate birthDate;
	private GenderDTO gender;
	private MaritalStatusDTO maritalStatus;
	private TitleDTO title;
	/**
	 * Boxed Integer, so null means not captured, which is distinct from zero dependants.
	 */
	private Integer dependants;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}

	public IdTypeDTO getIdType() {
		return idType;
	}

	public void setIdType(IdTypeDTO idType) {
		this.idType = idType;
	}

	public LocalDate getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(LocalDate birthDate) {
		this.birthDate = birthDate;
	}

	public GenderDTO getGender() {
		return gender;
	}

	public void setGender(GenderDTO gender) {
		this.gender = gender;
	}

	public MaritalStatusDTO getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(MaritalStatusDTO maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public TitleDTO getTitle() {
		return title;
	}

	public void setTitle(TitleDTO title) {
		this.title = title;
	}

	public Integer getDependants() {
		return dependants;
	}

	public void setDependants(Integer dependants) {
		this.dependants = dependants;
	}
}
