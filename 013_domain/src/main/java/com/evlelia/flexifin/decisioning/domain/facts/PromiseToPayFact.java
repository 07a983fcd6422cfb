/*
 * Fact named "PromiseToPay" holding an id, an amount and a date. Before the setters run these are
 * 0, 0.0 and null.
 */
package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

import org.joda.time.DateTime;

public class PromiseToPayFact extends Fact {
    private int id;
    private double amount;
    private DateTime date;

    public PromiseToPayFact() {
        this.factName = "PromiseToPay";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
