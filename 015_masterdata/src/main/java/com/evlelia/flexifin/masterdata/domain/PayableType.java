/*
 * Maps lookup entries in payable_type and links each one to any number of bank accounts through
 * the payable_bank_account join table, which this side owns.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;
import com.evlelia.flexifin.masterdata.domain.core.BankAccount;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "payable_type")
public class PayableType extends AbstractLookupEntity {
    /**
     * Starts as an empty HashSet so the getter returns a set ready for adding; the setter replaces
     * the whole set, and BankAccount's equals and hashCode decide what counts as a duplicate.
     */
    private Set<BankAccount> bankAccounts = new HashSet<>();

    @ManyToMany()
    @JoinTable(name = "payable_bank_account", joinColumns = @JoinColumn(name = "payable_type_id"),
            inverseJoinColumns = @JoinColumn(name = "bank_account_id"))
    public Set<BankAccount> getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(Set<BankAccount> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }
}
