/*
 * Holds a transaction's client as a person DTO plus the current employee number string; the
 * accessors simply read and replace these two private fields.
 */
package com.evlelia.flexifin.dto;

public class TransactionClientDTO extends AbstractDTO {

    public TransactionPersonDTO getPerson() {
        return person;
    }
    public void setPerson(TransactionPersonDTO person) {
        this.person = person;
    }
    public String getCurrentEmployeeNumber() {
        return currentEmployeeNumber;
    }
    public void setCurrentEmployeeNumber(String currentEmployeeNumber) {
        this.currentEmployeeNumber = currentEmployeeNumber;
    }

    private TransactionPersonDTO person;
    private String currentEmployeeNumber;
}
