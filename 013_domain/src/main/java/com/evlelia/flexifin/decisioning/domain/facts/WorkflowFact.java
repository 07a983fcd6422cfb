/*
 * Mutable fact carrying workflow identifiers and a fractional priority, named "Workflow" by its
 * constructor; unset fields read as zero.
 */
package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

public class WorkflowFact extends Fact {
    private int id;
    private int notificationId;
    private int collectCaseId;
    private double priority;
    private int collectorId;

    public WorkflowFact() {
        // Sets the inherited name, so new instances report Workflow.
        this.factName = "Workflow";
    }

    /**
     * Widens the int id to long on read, while the setter accepts only an int, so an id beyond int
     * range cannot be stored.
     */
    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getCollectCaseId() {
        return collectCaseId;
    }

    public void setCollectCaseId(int collectCaseId) {
        this.collectCaseId = collectCaseId;
    }

    public double getPriority() {
        return priority;
    }

    public void setPriority(double priority) {
        this.priority = priority;
    }

    public int getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(int collectorId) {
        this.collectorId = collectorId;
    }
}
