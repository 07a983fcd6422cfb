/*
 * Maps one disbursement_detail row: an amount and a free-text detail tied to a loan application
 * and a disbursement type, with an option kept only as a raw id and name; Envers records a
 * revision for each change.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.envers.Audited;

/**
 * Both relations use the default audit mode, so Envers needs LoanApplication and DisbursementType
 * to be audited entities too, or it rejects the mapping when it starts.
 */
@Audited
@Entity
@Table(name = "disbursement_detail")
public class DisbursementDetail extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private LoanApplication loanApplication;
  private DisbursementType disbursementType;
  private Long amount;
  /**
   * option_id and option_name are plain columns, so no entity is loaded through them and nothing
   * here keeps the name in step with the id.
   */
  private Long optionId;
  private String optionName;
  private String detail;

  /**
   * This is the owning side of the link, and it is fetched eagerly, which is the JPA default for
   * many-to-one.
   */
  @ManyToOne
  @JoinColumn(name = "loan_application_id", referencedColumnName = "id")
  public LoanApplication getLoanApplication() {
    return loanApplication;
  }

  public void setLoanApplication(LoanApplication loanApplication) {
    this.loanApplication = loanApplication;
  }

  @ManyToOne
  @JoinColumn(name = "disbursement_type_id", referencedColumnName = "id")
  public DisbursementType getDisbursementType() {
    return disbursementType;
  }

  public void setDisbursementType(DisbursementType disbursementType) {
    this.disbursementType = disbursementType;
  }

  @Column(name = "amount")
  public Long getAmount() {
    return amount;
  }

  public void setAmount(Long amount) {
    this.amount = amount;
  }

  @Column(name = "option_id")
  public Long getOptionId() {
    return optionId;
  }

  public void setOptionId(Long optionId) {
    this.optionId = optionId;
  }

  @Column(name = "option_name")
  public String getOptionName() {
    return optionName;
  }

  public void setOptionName(String optionName) {
    this.optionName = optionName;
  }

  @Column(name = "detail")
  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }
}
