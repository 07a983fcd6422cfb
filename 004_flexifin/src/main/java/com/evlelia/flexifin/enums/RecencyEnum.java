/*
 * Performance categories, each with an index from 0 to 3 and a display name; both static lookups
 * scan values() in order and return null when nothing matches.
 */
package com.evlelia.flexifin.enums;

public enum RecencyEnum {
    STANDARD_PERFORMING(0, "Standard Performing"),
    PERFORMING_ACTIVE(1, "Performing Active (1-2)"),
    LATE_PERFORMING_ACTIVE(2, "Performing Active (3-4)"),
    NON_PERFORMING_ACTIVE(3, "Non Performing");

    private final int index;
    private final String name;

    private RecencyEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares against the display name ignoring case, e.g. "non performing" gives
     * NON_PERFORMING_ACTIVE; a null code throws NullPointerException.
     */
    public static RecencyEnum getEnumByString(String code) {
        for (RecencyEnum e : RecencyEnum.values())
            if (code.equalsIgnoreCase(e.getName())) return e;
        return null;
    }

    public static RecencyEnum getEnumByIndex(int index) {
        for (RecencyEnum e : RecencyEnum.values())
            if (index == e.getIndex()) return e;
        return null;
    }
}
