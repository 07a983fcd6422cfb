/*
 * Base for named facts; the name stays null until a subclass or the setter assigns it.
 */
package com.evlelia.flexifin.decisioning.domain;

public abstract class Fact {
    protected String factName = null;

    public String getFactName() {
        return factName;
    }

    public void setFactName(String factName) {
        this.factName = factName;
    }
}
