/*
 * Holds one line of an employer response batch: the raw text of the line, the values read from it,
 * the line's status and a link to its result line. Every value read from the line is kept as a
 * String, so ids and the instalment amount are neither parsed nor checked here.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseBatchLineStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

public class EmployerResponseBatchLineDTO extends AbstractDTO {
    /**
     * The line as received, kept alongside the separate fields; nothing here derives one from the
     * other.
     */
    private String rawData;
    private String firstName;
    private String lastName;
    /**
     * fullName is stored on its own and is not built from firstName and lastName.
     */
    private String fullName;
    private String identityNumber;
    private String clientId;
    private String accountId;
    /**
     * Instalment amount stays as text; any conversion to a number happens outside this class.
     */
    private String instalmentAmount;
    private String employerName;
    private String employeeNumber;
    private String employerResponse;
    private EmployerResponseBatchLineStatusEnum status;
    /**
     * Result line for this line, null until set.
     */
    private EmployerResponseBatchResultLineDTO employerResponseBatchResultLine;

    public String getRawData() { return rawData; }
    public void setRawData(String rawData) { this.rawData = rawData; }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    public String getIdentityNumber() { return identityNumber; }
    public void setIdentityNumber(String identityNumber) { this.identityNumber = identityNumber; }

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getInstalmentAmount() { return instalmentAmount; }
    public void setInstalmentAmount(String instalmentAmount) { this.instalmentAmount = instalmentAmount; }

    public String getEmployerName() { return employerName; }
    public void setEmployerName(String employerName) { this.employerName = employerName; }

    public String getEmployeeNumber() { return employeeNumber; }
    public void setEmployeeNumber(String employeeNumber) { this.employeeNumber = employeeNumber; }

    public String getEmployerResponse() { return employerResponse; }
    public void setEmployerResponse(String employerResponse) { this.employerResponse = employerResponse; }

    public EmployerResponseBatchLineStatusEnum getStatus() { return status; }
    public void setStatus(EmployerResponseBatchLineStatusEnum status) { this.status = status; }

    public EmployerResponseBatchResultLineDTO getEmployerResponseBatchResultLine() { return employerResponseBatchResultLine; }
    public void setEmployerResponseBatchResultLine(EmployerResponseBatchResultLineDTO employerResponseBatchResultLine) { this.employerResponseBatchResultLine = employerResponseBatchResultLine; }
}
