/*
 * Carries the client details accounting shows: first and last name, identity number, passport
 * number and employer.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;
import com.evlelia.flexifin.masterdata.shared.dto.EmployerLookupDTO;

public class ClientDetailDTO extends AbstractDTO {
    private String firstName;
    private String lastName;
    /**
     * Identity and passport numbers are held side by side, and nothing here requires either one or
     * stops both being set.
     */
    private String idNumber;
    private String passportNumber;
    /**
     * A lookup DTO from the masterdata module, not an id, so the employer comes across already
     * resolved.
     */
    private EmployerLookupDTO employer;

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getIdNumber() { return idNumber; }
    public void setIdNumber(String idNumber) { this.idNumber = idNumber; }

    public String getPassportNumber() { return passportNumber; }
    public void setPassportNumber(String passportNumber) { this.passportNumber = passportNumber; }

    public EmployerLookupDTO getEmployer() { return employer; }
    public void setEmployer(EmployerLookupDTO employer) { this.employer = employer; }
}
