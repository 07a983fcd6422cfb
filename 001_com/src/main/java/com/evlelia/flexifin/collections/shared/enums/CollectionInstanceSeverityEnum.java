/*
 * Orders five collection instance severities by index, from EXEMPT at 1 to LEGAL at 5, and looks a
 * constant up from its name.
 */
package com.evlelia.flexifin.collections.shared.enums;

public enum CollectionInstanceSeverityEnum {
    EXEMPT(1, "EXEMPT"),
    PREVENTATIVE(2, "PREVENTATIVE"),
    COERSIVE(3, "COERSIVE"),
    PRELEGAL(4, "PRELEGAL"),
    LEGAL(5, "LEGAL");

    private final int index;
    private final String name;

    private CollectionInstanceSeverityEnum(int index, String name) {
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
     * Scans in declaration order and compares case-insensitively, so "legal" gives LEGAL; COERSIVE
     * must be given as spelled, any unmatched string gives null, and code must be non-null.
     */
    public static CollectionInstanceSeverityEnum getEnumByString(String code) {
        for (CollectionInstanceSeverityEnum severity : CollectionInstanceSeverityEnum.values()) {
            if (code.equalsIgnoreCase(severity.getName())) {
                return severity;
            }
        }
        return null;
    }


}
