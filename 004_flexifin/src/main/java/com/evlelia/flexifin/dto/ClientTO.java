/*
 * Serializable holder of a client's names and identity numbers; the four-argument constructor
 * chains to the two-argument one, which sets the names, and then adds the two numbers.
 */
package com.evlelia.flexifin.dto;

import java.io.Serializable;

/**
 * A client's names and identity numbers, as masterdata's fetchClientsName returns them (keyed by client id).
 */
public class ClientTO implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String idNumber;
    private String passportNumber;

    /**
     * For tools that create the object empty and then fill it through the setters.
     */
    public ClientTO() {
    }

    /**
     * Leaves idNumber and passportNumber null.
     */
    public ClientTO(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public ClientTO(String firstName, String lastName, String idNumber, String passportNumber) {
        this(firstName, lastName);
        this.idNumber = idNumber;
        this.passportNumber = passportNumber;
    }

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
}
