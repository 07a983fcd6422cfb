/*
 * Records that a client and an account were listed with a credit bureau, together with the
 * bureau's reference number and the registration time. Client and account are plain Long ids
 * rather than entity relations, so the mapping only stores the numbers and never loads or checks
 * those records. The bureau is the one entity reference and is fetched eagerly as a many-to-one.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.masterdata.domain.role.CreditBureau;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

@Entity
@Table(name = "client_credit_bureau_listing")
public class ClientCreditBureauListing extends AbstractLookupEntity {

  private static final long serialVersionUID = 1L;

  private Long clientId;
  private Long accountId;
  private CreditBureau creditBureau;
  private String referenceNumber;
  private DateTime registeredDate;

  @Column(name = "client_id")
  public Long getClientId() {
    return clientId;
  }

  public void setClientId(Long clientId) {
    this.clientId = clientId;
  }

  @Column(name = "account_id")
  public Long getAccountId() {
    return accountId;
  }

  public void setAccountId(Long accountId) {
    this.accountId = accountId;
  }

  @ManyToOne
  @JoinColumn(name = "credit_bureau_id", referencedColumnName = "id")
  public CreditBureau getCreditBureau() {
    return creditBureau;
  }

  public void setCreditBureau(CreditBureau creditBureau) {
    this.creditBureau = creditBureau;
  }

  @Column(name = "reference_number")
  public String getReferenceNumber() {
    return referenceNumber;
  }

  public void setReferenceNumber(String referenceNumber) {
    this.referenceNumber = referenceNumber;
  }

  /**
   * The Joda user type maps the DateTime to a timestamp column, so the instant is stored and read
   * back through that type.
   */
  @Column(name = "registered_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getRegisteredDate() {
    return registeredDate;
  }

  public void setRegisteredDate(DateTime registeredDate) {
    this.registeredDate = registeredDate;
  }
}
