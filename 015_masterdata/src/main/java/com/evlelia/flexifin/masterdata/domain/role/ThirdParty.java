/*
 * Maps the third_party table as a FinancialInstitution that adds an identifier, an enabled flag
 * and a list of payment mechanisms kept in a side table.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.shared.enums.PaymentMechanismEnum;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

@Entity
@Table(name = "third_party")
public class ThirdParty extends FinancialInstitution {

  private Boolean enabled = true;
  private String thirdPartyIdentifier;
  /**
   * Starts as an empty list so callers can add to it without a null check, though
   * setPaymentMechanisms can replace it with null.
   */
  private List<PaymentMechanismEnum> paymentMechanisms = new ArrayList<>();

  /**
   * Each element is one thirdparty_mechanisms row holding the enum name in mechanisms and this
   * entity's id in mechanism_id; the list loads eagerly with the third party, and renaming an enum
   * constant leaves stored names unreadable.
   */
  @ElementCollection(fetch = FetchType.EAGER)
  @Enumerated(EnumType.STRING)
  @CollectionTable(name = "thirdparty_mechanisms", joinColumns =
      @JoinColumn(name = "mechanism_id", referencedColumnName = "id"))
  @Column(name = "mechanisms")
  public List<PaymentMechanismEnum> getPaymentMechanisms() {
    return paymentMechanisms;
  }

  public void setPaymentMechanisms(List<PaymentMechanismEnum> paymentMechanisms) {
    this.paymentMechanisms = paymentMechanisms;
  }

  @Column(name = "third_party_identifier")
  public String getThirdPartyIdentifier() {
    return thirdPartyIdentifier;
  }

  public void setThirdPartyIdentifier(String thirdPartyIdentifier) {
    this.thirdPartyIdentifier = thirdPartyIdentifier;
  }

  /**
   * Null reads and writes as true, so enabled is never reported as null.
   */
  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled == null ? true : enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled == null ? true : enabled;
  }
}
