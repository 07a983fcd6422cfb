/*
 * Fact named "FollowUp" holding an int id and a DateTime. Until set, the id is 0 and the date is
 * null.
 */
package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

import org.joda.time.DateTime;

public class FollowUpFact extends Fact {
    private int id;
    private DateTime date;

    public FollowUpFact() {
        this.factName = "FollowUp";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
