/*
 * Persists a list of Long keys for one TxChange as a single '|'-separated text column. In memory
 * the list lives in the transient priorityList. The provider reads the column through
 * getPriorityListPersistable, which joins the list, and writes it through
 * setPriorityListPersistable, which parses the text into a new list. The unique constraint on
 * tx_change_id allows at most one row per TxChange. The joined inheritance strategy gives any
 * subclass its own table keyed to this one.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractIdEntity;
import com.evlelia.flexifin.util.General;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;

@Entity
@Table(name = "payment_priority",
uniqueConstraints = {@UniqueConstraint(columnNames = "tx_change_id")})
@Inheritance(strategy = InheritanceType.JOINED)
/**
 * Simple class to capture the priority keys in a List<Long>, but
 * persist them as a string in the DB.
 * 
 */
public class PaymentPriority extends AbstractIdEntity {

    private TxChange txChange;
    private ArrayList<Long> priorityList;
    private String priorityListPersistable;

    @ManyToOne
    @JoinColumn(name = "tx_change_id")
    @NotNull
    @Index(name = "IX_PaymentPriority_TxChange")
    public TxChange getTxChange() {
        return this.txChange;
    }

    public void setTxChange(final TxChange txChange) {
        this.txChange = txChange;
    }
    
    @Transient
    public List<Long> getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(ArrayList<Long> priorityList) {
        this.priorityList = priorityList;
    }

    @Column(name="priority_list")
    public String getPriorityListPersistable() {
        if (priorityList != null) {
            return General.convertLongListToString(priorityList, '|');
        }
        // With no list set, the column is written as NULL rather than as an empty string.
        return null;
    }

    public void setPriorityListPersistable(String persistableCSV) {
        this.setPriorityList(General.convertToLongList(persistableCSV, '|'));
    }

    public PaymentPriority() {  
        
    }
}
