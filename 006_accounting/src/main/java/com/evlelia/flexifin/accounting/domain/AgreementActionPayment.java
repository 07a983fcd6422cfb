/*
 * Holds the settings of a payment action on an agreement: an oldest-first flag, two priority lists
 * of chart ids, a debtor chart and description, and a source account, chart and description. The
 * scalar and relation fields map to columns or foreign keys through annotations on their getters.
 * The two priority lists live in memory as ArrayList<Long> marked transient. Each list is
 * persisted through a second property pair, which hands it to General with '|' as the separator
 * argument to get a string column, and turns the column back into a list on load.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.util.General;

import java.util.ArrayList;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "agreement_action_payment")
public class AgreementActionPayment extends AgreementAction {

    /**
     * Boxed, so it may be null as well as true or false; callers that unbox it must allow for
     * null.
     */
    private Boolean oldestFirst;
    private ArrayList<Long> highPriorityChartList;
    private ArrayList<Long> lowPriorityChartList;
    private TxChart debtorChart;
    private String debtorDescr;
    private Account sourceAccount;
    private TxChart sourceChart;
    private String sourceDescr;

    public AgreementActionPayment() {
        super();
    }

    /**
     * Compares by identity without consulting the superclass, so only this exact class matches and
     * a subclass Class object returns false.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (clazz == AgreementActionPayment.class) {
            return true;
        }
        return false;
    }

    @Column(name = "oldest_first")
    public Boolean getOldestFirst() {
        return oldestFirst;
    }

    public void setOldestFirst(Boolean oldestFirst) {
        this.oldestFirst = oldestFirst;
    }

    /**
     * Not mapped itself; the high_priority_chart_list column is read and written through
     * getHighPriorityChartListPersistable and its setter.
     */
    @Transient
    public ArrayList<Long> getHighPriorityChartList() {
        return this.highPriorityChartList;
    }

    public void setHighPriorityChartList(ArrayList<Long> highPriorityChartList) {
        this.highPriorityChartList = highPriorityChartList;
    }

    @Transient
    public ArrayList<Long> getLowPriorityChartList() {
        return this.lowPriorityChartList;
    }

    public void setLowPriorityChartList(ArrayList<Long> lowPriorityChartList) {
        this.lowPriorityChartList = lowPriorityChartList;
    }

    @ManyToOne
    @JoinColumn(name = "debtor_chart_id")
    public TxChart getDebtorChart() {
        return this.debtorChart;
    }

    public void setDebtorChart(TxChart debtorChart) {
        this.debtorChart = debtorChart;
    }

    @Column(name = "debtor_descr")
    public String getDebtorDescr() {
        return this.debtorDescr;
    }

    public void setDebtorDescr(String debtorDescr) {
        this.debtorDescr = debtorDescr;
    }

    @ManyToOne
    @JoinColumn(name = "source_account_id")
    public Account getSourceAccount() {
        return this.sourceAccount;
    }

    public void setSourceAccount(Account sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    @ManyToOne
    @JoinColumn(name = "source_chart_id")
    public TxChart getSourceChart() {
        return this.sourceChart;
    }

    public void setSourceChart(TxChart sourceChart) {
        this.sourceChart = sourceChart;
    }

    @Column(name = "source_descr")
    public String getSourceDescr() {
        return this.sourceDescr;
    }

    public void setSourceDescr(String sourceDescr) {
        this.sourceDescr = sourceDescr;
    }

    /**
     * A null list gives a null column; otherwise General converts the ids, passing '|' as the
     * separator argument.
     */
    @Column(name = "high_priority_chart_list")
    public String getHighPriorityChartListPersistable() {
        if (getHighPriorityChartList() != null) {
            return General.convertLongListToString(getHighPriorityChartList(), '|');
        }
        return null;
    }

    @Column(name = "low_priority_chart_list")
    public String getLowPriorityChartListPersistable() {
        if (getLowPriorityChartList() != null) {
            return General.convertLongListToString(getLowPriorityChartList(), '|');
        }
        return null;
    }

    /**
     * On a null column value the list is left untouched rather than set to null, so an instance
     * that already held a list keeps it.
     */
    public void setHighPriorityChartListPersistable(String highPriorityChartListPersistable) {
        if (highPriorityChartListPersistable != null) {
            setHighPriorityChartList(General.convertToLongList(highPriorityChartListPersistable, '|'));
        }
    }

    public void setLowPriorityChartListPersistable(String lowPriorityChartListPersistable) {
        if (lowPriorityChartListPersistable != null) {
            setLowPriorityChartList(General.convertToLongList(lowPriorityChartListPersistable, '|'));
        }
    }
}
