/*
 * Holds payment ordering options: an oldestFirst flag and two ArrayList<Long> values, the high and
 * low priority chart lists.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import java.util.ArrayList;

public class PaymentDTO {
    Boolean oldestFirst;
    /**
     * The setters keep the caller's list instances, so edits to them show through this DTO;
     * oldestFirst is a boxed Boolean that may be null.
     */
    ArrayList<Long> highPriorityChartList;
    ArrayList<Long> lowPriorityChartList;

    public Boolean getOldestFirst() {
        return oldestFirst;
    }

    public void setOldestFirst(Boolean oldestFirst) {
        this.oldestFirst = oldestFirst;
    }

    public ArrayList<Long> getHighPriorityChartList() {
        return highPriorityChartList;
    }

    public void setHighPriorityChartList(ArrayList<Long> highPriorityChartList) {
        this.highPriorityChartList = highPriorityChartList;
    }

    public ArrayList<Long> getLowPriorityChartList() {
        return lowPriorityChartList;
    }

    public void setLowPriorityChartList(ArrayList<Long> lowPriorityChartList) {
        this.lowPriorityChartList = lowPriorityChartList;
    }
}
