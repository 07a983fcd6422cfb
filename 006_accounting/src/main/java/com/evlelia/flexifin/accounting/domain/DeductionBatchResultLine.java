/*
 * Holds one parsed line of a deduction result file: its line number, the raw text, and ten text
 * fields filled one at a time through setProperty as each column's property is known. Every parsed
 * value is stored as a String, so a line whose values do not parse still persists with its raw
 * text. Numbers are read only on demand through getClientIdAsLong and getAccountIdAsLong, which
 * both go through asLong and are not mapped to columns. Each line points to its
 * DeductionBatchResult through the deduct_batch_result_id column.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DeductionResultLineProperty;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A line of an employer's deduction result file: the raw data and the fields its columns name.
 */
@Entity
@Table(name = "deduct_batch_result_line")
public class DeductionBatchResultLine extends AbstractEntity {

  private DeductionBatchResult deductionBatchResult;
  private Integer lineNumber;
  private String rawData;
  private String firstName;
  private String surname;
  private String fullName;
  private String identityNumber;
  private String clientId;
  private String accountId;
  private String installmentAmount;
  private String employerName;
  private String employeeNumber;
  private String employerResponse;

  /**
   * Owning side of the link: the foreign key is written from this field, so it must be set for the
   * line to be attached to its result.
   */
  @ManyToOne
  @JoinColumn(name = "deduct_batch_result_id")
  public DeductionBatchResult getDeductionBatchResult() {
    return deductionBatchResult;
  }

  public void setDeductionBatchResult(DeductionBatchResult deductionBatchResult) {
    this.deductionBatchResult = deductionBatchResult;
  }

  @Column(name = "line_number")
  public Integer getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(Integer lineNumber) {
    this.lineNumber = lineNumber;
  }

  /**
   * The column is declared 4000 characters long; the setter does not shorten longer lines.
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

  @Column(name = "surname")
  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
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

  @Column(name = "installment_amount")
  public String getInstallmentAmount() {
    return installmentAmount;
  }

  public void setInstallmentAmount(String installmentAmount) {
    this.installmentAmount = installmentAmount;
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

  /** Sets the field that the given column property names. */
  public void setProperty(DeductionResultLineProperty property, String value) {
    // Switching on a null property throws NullPointerException, and a constant with no case here
    // falls to default, so its value is dropped without error. A property given twice overwrites
    // the earlier value, so the last column wins.
    switch (property) {
    case FirstName: firstName = value; break;
    case Surname: surname = value; break;
    case FullName: fullName = value; break;
    case IdentityNumber: identityNumber = value; break;
    case ClientId: clientId = value; break;
    case AccountId: accountId = value; break;
    case InstallmentAmount: installmentAmount = value; break;
    case EmployerName: employerName = value; break;
    case EmployeeNumber: employeeNumber = value; break;
    case EmployerResponse: employerResponse = value; break;
    default: break;
    }
  }

  /**
   * Transient, so no column is read or written for it; the value is recomputed from accountId on
   * every call and is null when that text is missing or not a whole number.
   */
  @Transient
  public Long getAccountIdAsLong() {
    return asLong(accountId);
  }

  @Transient
  public Long getClientIdAsLong() {
    return asLong(clientId);
  }

  /** The number in the text, or null where there is none. */
  static Long asLong(String text) {
    // Trims before both the blank test and the parse, so " 42 " gives 42 and "   " gives null;
    // "4.2", "12a" and a value beyond the long range such as "99999999999999999999" make
    // Long.valueOf throw NumberFormatException, which is caught and turned into null.
    try {
      return text == null || text.trim().isEmpty() ? null : Long.valueOf(text.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
