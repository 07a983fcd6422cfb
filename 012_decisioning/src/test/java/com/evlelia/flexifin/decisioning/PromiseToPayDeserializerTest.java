/*
 * Checks that the Gson instance from Question reads a PromiseToPay fact, including an offset date.
 * Also checks that ChooseReminderStrategyQuestion turns an engine answer holding a promise and a
 * strategy id into a StrategyReply.
 */
package com.evlelia.flexifin.decisioning;

import static org.junit.Assert.assertEquals;

import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.facts.PromiseToPayFact;
import com.evlelia.flexifin.decisioning.domain.replies.StrategyReply;
import com.evlelia.flexifin.decisioning.questions.ChooseReminderStrategyQuestion;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class PromiseToPayDeserializerTest {

    private static final String PROMISE = "{\"factName\":\"PromiseToPay\",\"id\":5,\"amount\":250.5,\"date\":\"2024-03-01T10:15:00.000+02:00\"}";

    @Test
    public void readsTheIdAmountAndDateOfAPromiseToPay() {
        PromiseToPayFact fact = Question.getGson().fromJson(PROMISE, PromiseToPayFact.class);
        assertEquals(5, fact.getId());
        assertEquals(250.5, fact.getAmount(), 0);
        // Instants are compared in milliseconds, so the check holds whichever zone the parsed
        // DateTime carries.
        assertEquals(new DateTime(2024, 3, 1, 10, 15, DateTimeZone.forOffsetHours(2)).getMillis(), fact.getDate().getMillis());
    }

    @Test
    public void theReminderQuestionReadsThePromiseAndStrategyOfTheReply() {
        // This Engine ignores the question and its facts and returns one JSON answer, so only the
        // question's parsing of the reply is tested.
        StrategyReply reply = (StrategyReply) new ChooseReminderStrategyQuestion().ask(new Engine() {
            public String[] ask(String question, List<Fact> facts) {
                return new String[] { "{\"promisetopay\":" + PROMISE + ",\"strategyid\":6}" };
            }
        });
        // The reply's id is the nested promise's id, 5, while strategyid, 6, comes from the outer
        // object.
        assertEquals(5, reply.getId());
        assertEquals(6, reply.getStrategyid());
    }
}
