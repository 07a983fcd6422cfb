/*
 * Mutable fact describing a client: a bank-account flag, days employed, employer name, age, gross
 * salary and dependants, named "Client" by its constructor. Each field is a plain property read
 * and written through paired accessors with no validation, so negative or zero values are stored
 * as given. Unset numbers read as zero, the flag as false and the employer name as null.
 */
package com.evlelia.flexifin.decisioning.domain.facts;

import com.evlelia.flexifin.decisioning.domain.Fact;

public class ClientFact extends Fact {
    private boolean hasBankAccount;
    private int employedDays;
    private String employerName;
    private int age;
    private long grossSalary;
    private int dependants;

    public ClientFact() {
        // Overrides the inherited null name, so each new instance is labelled Client before any
        // setter runs.
        this.factName = "Client";
    }

    /**
     * The boolean getter puts the is prefix before the full field name, giving isHasBankAccount.
     */
    public boolean isHasBankAccount() {
        return hasBankAccount;
    }

    public void setHasBankAccount(boolean hasBankAccount) {
        this.hasBankAccount = hasBankAccount;
    }

    public int getEmployedDays() {
        return employedDays;
    }

    public void setEmployedDays(int employedDays) {
        this.employedDays = employedDays;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getGrossSalary() {
        return grossSalary;
    }

    public void setGrossSalary(long grossSalary) {
        this.grossSalary = grossSalary;
    }

    /**
     * @return the dependants
     */
    public int getDependants() {
        return dependants;
    }

    /**
     * @param dependants the dependants to set
     */
    public void setDependants(int dependants) {
        this.dependants = dependants;
    }
}
