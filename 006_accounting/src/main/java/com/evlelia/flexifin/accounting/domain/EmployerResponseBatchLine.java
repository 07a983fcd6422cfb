/*
 * Holds one line of an employer's response file: its number, raw text, ten text fields filled
 * through setProperty as each column is matched to a property, a processing status, and an
 * optional link to an EmployerResponseBatchResultLine. All parsed values stay as Strings, so a
 * line is kept whatever its content. Unlike DeductionBatchResultLine there is no numeric reading
 * of the ids here, and the fields are lastName and instalmentAmount rather than surname and
 * installmentAmount. Each line points to its EmployerResponseBatch through
 * employer_response_batch_id.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseBatchLineStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.EmployerResponseLineProperty;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A line of an employer's payroll status (response) file: the raw data, the fields its columns name, and its matching state.
 */
@Entity
@Table(name = "employer_response_batch_line")
public class EmployerResponseBatchLine extends AbstractEntity {

  private EmployerResponseBatch employerResponseBatch;
  private Integer lineNumber;
  private String rawData;
  private String firstName;
  private String lastName;
  private String fullName;
  private String identityNumber;
  private String clientId;
  private String accountId;
  private String instalmentAmount;
  private String employerName;
  private String employeeNumber;
  private String employerResponse;
  private EmployerResponseBatchLineStatusEnum status;
  private EmployerResponseBatchResultLine employerResponseBatchResultLine;

  /**
   * Owning side of the link to the batch; the column is nullable, so a line can be saved without a
   * batch.
   */
  @ManyToOne
  @JoinColumn(name = "employer_response_batch_id")
  public EmployerResponseBatch getEmployerResponseBatch() {
    return employerResponseBatch;
  }

  public void setEmployerResponseBatch(EmployerResponseBatch employerResponseBatch) {
    this.employerResponseBatch = employerResponseBatch;
  }

  @Column(name = "line_number")
  public Integer getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(Integer lineNumber) {
    this.lineNumber = lineNumber;
  }

  /**
   * Declared 4000 characters long; the setter does not shorten longer text.
   */
  @Column(name = "raw_data", length = 4000)
  public String getRawData() {
    return rawData;
  }

  public void setRawData(String rawData) {
    this.rawData = rawData;
  }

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

  @Column(name = "full_name")
  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  @Column(name = "identity_number")
  public String getIdentityNumber() {
    return identityNumber;
  }

  public void setIdentityNumber(String identityNumber) {
    this.identityNumber = identityNumber;
  }

  @Column(name = "client_id")
  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  @Column(name = "account_id")
  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  /**
   * The amount stays as the raw text from the file; nothing here parses or checks it.
   */
  @Column(name = "instalment_amount")
  public String getInstalmentAmount() {
    return instalmentAmount;
  }

  public void setInstalmentAmount(String instalmentAmount) {
    this.instalmentAmount = instalmentAmount;
  }

  @Column(name = "employer_name")
  public String getEmployerName() {
    return employerName;
  }

  public void setEmployerName(String employerName) {
    this.employerName = employerName;
  }

  @Column(name = "employee_number")
  public String getEmployeeNumber() {
    return employeeNumber;
  }

  public void setEmployeeNumber(String employeeNumber) {
    this.employeeNumber = employeeNumber;
  }

  @Column(name = "employer_response")
  public String getEmployerResponse() {
    return employerResponse;
  }

  public void setEmployerResponse(String employerResponse) {
    this.employerResponse = employerResponse;
  }

  /**
   * Stored by constant name, so renaming an EmployerResponseBatchLineStatusEnum constant breaks
   * loading of rows that hold it; a new line has null here.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "status")
  public EmployerResponseBatchLineStatusEnum getStatus() {
    return status;
  }

  public void setStatus(EmployerResponseBatchLineStatusEnum status) {
    this.status = status;
  }

  /**
   * Many-to-one and nullable: several lines may point at the same result line, and null leaves the
   * line unlinked.
   */
  @ManyToOne
  @JoinColumn(name = "employer_response_batch_result_line_id")
  public EmployerResponseBatchResultLine getEmployerResponseBatchResultLine() {
    return employerResponseBatchResultLine;
  }

  public void setEmployerResponseBatchResultLine(EmployerResponseBatchResultLine employerResponseBatchResultLine) {
    this.employerResponseBatchResultLine = employerResponseBatchResultLine;
  }

  /** Sets the field that the given column property names. */
  public void setProperty(EmployerResponseLineProperty property, String value) {
    // Switching on a null property throws NullPointerException, and a property with no case here
    // reaches default and is ignored without error. Each case assigns its field directly, so a
    // property given twice keeps the later value: FullName set to "A B" and then "C" leaves "C".
    switch (property) {
    case FirstName: firstName = value; break;
    case LastName: lastName = value; break;
    case FullName: fullName = value; break;
    case IdentityNumber: identityNumber = value; break;
    case ClientId: clientId = value; break;
    case AccountId: accountId = value; break;
    case InstalmentAmount: instalmentAmount = value; break;
    case EmployerName: employerName = value; break;
    case EmployeeNumber: employeeNumber = value; break;
    case EmployerResponse: employerResponse = value; break;
    default: break;
    }
  }
}
