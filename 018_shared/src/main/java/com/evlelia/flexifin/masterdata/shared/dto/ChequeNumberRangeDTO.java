/*
 * Describes a block of cheque numbers tied to a system bank account, bounded by firstNumber and
 * lastNumber, with a separate nextAvailable number. Equality and hashing use all four fields, so
 * the same block with a different nextAvailable counts as a different value.
 */
package com.evlelia.flexifin.masterdata.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

public class ChequeNumberRangeDTO extends AbstractDTO {

    private Integer firstNumber;
    private Integer lastNumber;
    private Integer nextAvailable;
    private SystemBankAccountDTO bankAccount;

    public Integer getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(Integer firstNumber) {
        this.firstNumber = firstNumber;
    }

    public Integer getLastNumber() {
        return lastNumber;
    }

    public void setLastNumber(Integer lastNumber) {
        this.lastNumber = lastNumber;
    }

    public Integer getNextAvailable() {
        return nextAvailable;
    }

    public void setNextAvailable(Integer nextAvailable) {
        this.nextAvailable = nextAvailable;
    }

    public SystemBankAccountDTO getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(SystemBankAccountDTO bankAccount) {
        this.bankAccount = bankAccount;
    }

    /**
     * Because nextAvailable takes part, changing it changes both equality and hash; an instance
     * changed while held in a HashSet or used as a map key can no longer be found there, and the
     * same holds for any ChequeNumberAllocationDTO whose equality includes this range.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChequeNumberRangeDTO that = (ChequeNumberRangeDTO) o;

        if (bankAccount != null ? !bankAccount.equals(that.bankAccount) : that.bankAccount != null) return false;
        if (firstNumber != null ? !firstNumber.equals(that.firstNumber) : that.firstNumber != null) return false;
        if (lastNumber != null ? !lastNumber.equals(that.lastNumber) : that.lastNumber != null) return false;
        if (nextAvailable != null ? !nextAvailable.equals(that.nextAvailable) : that.nextAvailable != null)
            return false;

        return true;
    }

    /**
     * Folds the fields in the order first, last, next, bank account; for example first 1, last 10,
     * next and account null gives 31 * 1 + 10 = 41, then 31 * 41 = 1271, then 31 * 1271 = 39401.
     */
    @Override
    public int hashCode() {
        int result = firstNumber != null ? firstNumber.hashCode() : 0;
        result = 31 * result + (lastNumber != null ? lastNumber.hashCode() : 0);
        result = 31 * result + (nextAvailable != null ? nextAvailable.hashCode() : 0);
        result = 31 * result + (bankAccount != null ? bankAccount.hashCode() : 0);
        return result;
    }
}
