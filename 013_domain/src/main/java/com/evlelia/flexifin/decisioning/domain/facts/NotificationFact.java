package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

public class NotificationFact extends Fact {

    private int id;
    private double amount;
    private double outstanding;
    private int cycle;
    private int arrearsPeriods;
    private int recency;
    private String businessUser;
    private boolean isChallenger;
    private boolean isAutoChallenger;
    private int strategyId;

    public NotificationFact() {
        this.factName = "Notification";
    }


    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the amount
     */
    public double getAmount() {
        return amount;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * @return the cycle
     */
    public int getCycle() {
        return cycle;
    }

    /**
     * @param cycle the cycle to set
     */
    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * @return the arrearsPeriods
     */
    public int getArrearsPeriods() {
        return arrearsPeriods;
    }

    /**
     * @param arrearsPeriods the arrearsPeriods to set
     */
    public void setArrearsPeriods(int arrearsPeriods) {
        this.arrearsPeriods = arrearsPeriods;
    }

    /**
     * @return the recency
     */
    public int getRecency() {
        return recency;
    }

    /**
     * @param recency the recency to set
     */
    public void setRecency(int recency) {
        this.recency = recency;
    }

    /**
     * @return the businessUser
     */
    public String getBusinessUser() {
        return businessUser;
    }

    /**
     * @param businessUser the businessUser to set
     */
    public void setBusinessUser(String businessUser) {
        this.businessUser = businessUser;
    }

    /**
     * @return the isChallenger
     */
    public boolean isChallenger() {
        return isChallenger;
    }

    /**
     * @param isChallenger the isChallenger to set
     */
    public void setChallenger(boolean isChallenger) {
        this.isChallenger = isChallenger;
    }

    /**
     * @return the isAutoChallenger
     */
    public boolean isAutoChallenger() {
        return isAutoChallenger;
    }

    /**
     * @param isAutoChallenger the isAutoChallenger to set
     */
    public void setAutoChallenger(boolean isAutoChallenger) {
        this.isAutoChallenger = isAutoChallenger;
    }

    /**
     * @return the outstanding
     */
    public double getOutstanding() {
        return outstanding;
    }

    /**
     * @param outstanding the outstanding to set
     */
    public void setOutstanding(double outstanding) {
        this.outstanding = outstanding;
    }

    /**
     * @return the strategyId
     */
    public int getStrategyId() {
        return strategyId;
    }

    /**
     * @param strategyId the strategyId to set
     */
    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }
}
