/*
 * Persists a block of consecutive cheque numbers owned by one bank account and issues them one at
 * a time. firstNumber and lastNumber bound the block inclusively, and nextAvailable holds the next
 * number to hand out, becoming null once the block is used up. The named queries list an account's
 * blocks, its still-active blocks (nextAvailable not null), and blocks that clash with a proposed
 * span on create or update.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "cheque_number_range")
@NamedQueries({
        // The overlap queries match an existing range that contains the new first number, contains
        // the new last number, or lies wholly inside the new span; existing 100-199 against new
        // 150-250 matches the first test. The update variant adds r.id != :id so a range does not
        // clash with itself.
        @NamedQuery(name = "ChequeNumberRange.findByBankAccount",
                query = "from ChequeNumberRange r where r.bankAccount = :bankAccount"),
        @NamedQuery(name = "ChequeNumberRange.findActiveByBankAccount",
                query =
                        "from ChequeNumberRange r where r.bankAccount = :bankAccount and r.nextAvailable is not null"),
        @NamedQuery(name = "ChequeNumberRange.findOverlappingCreate",
                query = "from ChequeNumberRange r where r.bankAccount = :bankAccount and " +
                        "(r.firstNumber <= :firstNumber and r.lastNumber >= :firstNumber " +
                        "or r.firstNumber <= :lastNumber and r.lastNumber >= :lastNumber " +
                        "or r.firstNumber >= :firstNumber and r.lastNumber <= :lastNumber)"),
        @NamedQuery(name = "ChequeNumberRange.findOverlappingUpdate",
                query =
                        "from ChequeNumberRange r where r.bankAccount = :bankAccount and (r.firstNumber <= :firstNumber and r.lastNumber >= :firstNumber " +
                                "or r.firstNumber <= :lastNumber and r.lastNumber >= :lastNumber " +
                                "or r.firstNumber >= :firstNumber and r.lastNumber <= :lastNumber) and r.id != :id")
})
public class ChequeNumberRange extends AbstractEntity {

  private Integer firstNumber;
  private Integer lastNumber;
  private Integer nextAvailable;
  private BankAccount bankAccount;

  @Column(name = "first_number")
  @NotNull
  public Integer getFirstNumber() {
    return firstNumber;
  }

  public void setFirstNumber(Integer firstNumber) {
    this.firstNumber = firstNumber;
  }

  @Column(name = "last_number")
  @NotNull
  public Integer getLastNumber() {
    return lastNumber;
  }

  public void setLastNumber(Integer lastNumber) {
    this.lastNumber = lastNumber;
  }

  @Column(name = "next_available")
  public Integer getNextAvailable() {
    return nextAvailable;
  }

  public void setNextAvailable(Integer nextAvailable) {
    this.nextAvailable = nextAvailable;
  }

  @ManyToOne
  @JoinColumn(name = "bank_account_id")
  @NotNull
  public BankAccount getBankAccount() {
    return bankAccount;
  }

  public void setBankAccount(BankAccount bankAccount) {
    this.bankAccount = bankAccount;
  }

  // Not stored; an inclusive count, so first 100 and last 199 give 199 - 100 + 1 = 100 numbers.
  // Both bounds must be set, or unboxing throws NullPointerException.
  @Transient
  public Integer getSize() {
    return (this.lastNumber - this.firstNumber) + 1;
  }

  // Equality adds the bank account and all three numbers to the superclass check, and hashCode
  // mixes in the same four fields.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ChequeNumberRange))
      return false;
    if (!super.equals(o))
      return false;

    ChequeNumberRange that = (ChequeNumberRange) o;

    if (bankAccount != null ? !bankAccount.equals(that.bankAccount) : that.bankAccount != null)
      return false;
    if (firstNumber != null ? !firstNumber.equals(that.firstNumber) : that.firstNumber != null)
      return false;
    if (lastNumber != null ? !lastNumber.equals(that.lastNumber) : that.lastNumber != null)
      return false;
    if (nextAvailable != null ? !nextAvailable.equals(that.nextAvailable) : that.nextAvailable != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (firstNumber != null ? firstNumber.hashCode() : 0);
    result = 31 * result + (lastNumber != null ? lastNumber.hashCode() : 0);
    result = 31 * result + (nextAvailable != null ? nextAvailable.hashCode() : 0);
    result = 31 * result + (bankAccount != null ? bankAccount.hashCode() : 0);
    return result;
  }
  
  // Returns the current number and advances; the range is exhausted (null) once past the last number.
  public synchronized Integer incrementAndGetNextAvailable() {
    // With next 199 and last 199 this returns 199, steps to 200 and, as 200 exceeds 199, clears it
    // to null, so findActiveByBankAccount stops listing the range. Calling again after that throws
    // NullPointerException on unboxing null. The lock is this object only, so two loaded copies of
    // one row are not coordinated.
    Integer available = nextAvailable;
    nextAvailable++;
    if (nextAvailable > lastNumber) {
      nextAvailable = null;
    }
    return available;
  }
}
