/*
 * Three collection frequencies. Each carries an index that matches its declaration order (0, 1,
 * 2), a name equal to the constant's own name, and a hasNumber flag.
 */
package com.evlelia.flexifin.product.shared;

public enum CollectionFrequency {
    OnceOff(0, "OnceOff", false),
    EveryInstalment(1, "EveryInstalment", false),
    FixedNumber(2, "FixedNumber", true);

    private final int index;
    private final String name;
    /**
     * True only for FixedNumber. OnceOff and EveryInstalment both return false from hasNumber().
     */
    private final boolean hasNumber;


    CollectionFrequency(int index, String name, boolean hasNumber) {
        this.index = index;
        this.name = name;
        this.hasNumber = hasNumber;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean hasNumber() {
        return hasNumber;
    }
}
