/*
 * Checks Affordability.getAffordability against four weighted income and expense pairs, with the
 * gross figures set to twice the weighted ones. The expected results equal weighted income minus
 * weighted expenses, floored at zero.
 */
package com.evlelia.flexifin.masterdata.affordability;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The affordability rules loan application evaluation rests on, as Drools works them out of changeset.xml's DRL. */
public class AffordabilityTest {

    /**
     * Builds a TakehomeFact from the two weighted figures and passes it to a new Affordability.
     */
    private static double affordability(double weightedGrossIncome, double weightedExpenses) {
        TakehomeFact fact = new TakehomeFact();
        fact.setFactName("TakehomeFact");
        fact.setGrossIncome(weightedGrossIncome * 2);
        fact.setWeightedGrossIncome(weightedGrossIncome);
        fact.setExpenses(weightedExpenses * 2);
        fact.setWeightedExpenses(weightedExpenses);
        fact.setEmployerName("Acme");
        return new Affordability().getAffordability(fact);
    }

    @Test
    public void affordabilityFallsWithTheTakeHomeFactsAndNeverBelowNothing() {
        assertEquals(6000.0, affordability(10000, 4000), 0.001);
        assertEquals(2000.0, affordability(6000, 4000), 0.001);
        assertEquals(1000.0, affordability(6000, 5000), 0.001);
        // 3000 - 5000 = -2000, so 0.0 is expected rather than a negative figure.
        assertEquals(0.0, affordability(3000, 5000), 0.001);
    }
}
