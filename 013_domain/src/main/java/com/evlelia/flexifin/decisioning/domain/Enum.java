/*
 * Wraps an engine-type enum whose lookup matches constant names without regard to case.
 */
package com.evlelia.flexifin.decisioning.domain;

public class Enum {
    public static enum EngineType {
        DROOLS;

        private static final EngineType[] enumValues = values();

        /**
         * Scans the cached values and returns the match, so "drools" yields DROOLS; an unknown or
         * null name returns null.
         */
        public static EngineType forNameIgnoreCase(String name) {
            for (EngineType serviceFunction : enumValues) {
                if (serviceFunction.name().equalsIgnoreCase(name)) {
                    return serviceFunction;
                }
            }
            return null;
        }
    }
}
