/*
 * Four ways to give a fee's value. Each carries an index that matches its declaration order (0 to
 * 3), a name equal to the constant's own name, and a hasAmount flag.
 */
package com.evlelia.flexifin.product.shared;

public enum FeeValueType {
    BalancePercentage(0, "BalancePercentage", false),
    FixedAmount(1, "FixedAmount", true),
    PrincipalPercentage(2, "PrincipalPercentage", false),
    PrincipalInterest(3, "PrincipalInterest", false);

    private final int index;
    private final String name;
    /**
     * True only for FixedAmount. The other three constants return false from hasAmount().
     */
    private final boolean hasAmount;

    FeeValueType(int index, String name, boolean hasAmount) {
        this.index = index;
        this.name = name;
        this.hasAmount = hasAmount;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean hasAmount() {
        return hasAmount;
    }
}
