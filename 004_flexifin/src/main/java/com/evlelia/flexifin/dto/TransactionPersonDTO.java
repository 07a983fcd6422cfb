/*
 * Holds a person's first, last and full name, identity number and passport number as five
 * independent string fields with plain accessors.
 */
package com.evlelia.flexifin.dto;

/**
 * The person of a {@link TransactionClientDTO}: names and identity numbers.
 */
public class TransactionPersonDTO extends AbstractDTO {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    /**
     * fullName is stored on its own and is not built from firstName and lastName here, so changing
     * either name leaves it as it was unless it is set too.
     */
    private String fullName;
    /**
     * idNumber and passportNumber may each be set or left null; nothing here requires one of them.
     */
    private String idNumber;
    private String passportNumber;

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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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
}
