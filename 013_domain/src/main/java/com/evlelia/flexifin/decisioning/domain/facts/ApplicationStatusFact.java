/*
 * Fact named "ApplicationStatus" carrying an approval flag, a reason and a list of notes. It
 * starts unapproved, with a null reason and no notes.
 */
package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStatusFact extends Fact {
    private boolean approved;
    private String reason;
    /**
     * Made at construction so addNote works at once. getNotes hands out this same list, so a
     * caller's changes to it change the fact.
     */
    private List<String> notes = new ArrayList<String>();

    public ApplicationStatusFact() {
        this.factName = "ApplicationStatus";
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void addNote(String note) {
        notes.add(note);
    }
}
