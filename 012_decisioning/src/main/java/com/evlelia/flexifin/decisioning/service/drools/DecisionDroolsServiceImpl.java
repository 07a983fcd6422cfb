/*
 * Answers each decision request by building a new question object of the matching type, loading
 * the supplied facts into it, and asking it against a new DroolsEngine. Because every call creates
 * its own question and engine, the service object keeps no state between calls.
 */
package com.evlelia.flexifin.decisioning.service.drools;

import com.evlelia.flexifin.common.service.ping.PingServiceImpl;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.engines.DroolsEngine;
import com.evlelia.flexifin.decisioning.questions.CheckLoanApplicationQuestion;
import com.evlelia.flexifin.decisioning.questions.ChooseCollectorQuestion;
import com.evlelia.flexifin.decisioning.questions.ChooseFollowUpStrategyQuestion;
import com.evlelia.flexifin.decisioning.questions.ChooseReminderStrategyQuestion;
import com.evlelia.flexifin.decisioning.questions.ChooseStrategyQuestion;
import com.evlelia.flexifin.decisioning.questions.DetermineFollowUpPeriodQuestion;

import java.util.List;

public class DecisionDroolsServiceImpl extends PingServiceImpl implements DecisionDroolsService {

    @Override
    public Reply chooseCollector( List<Fact> facts) {
        return AskQuestion( new ChooseCollectorQuestion(), facts );
    }

    @Override
    public Reply chooseFollowUpStrategy(List<Fact> facts) {
        return AskQuestion( new ChooseFollowUpStrategyQuestion(), facts);
    }

    @Override
    public Reply chooseReminderStrategy(List<Fact> facts) {
        return AskQuestion( new ChooseReminderStrategyQuestion(), facts);
    }

    @Override
    public Reply chooseStrategy(List<Fact> facts) {
        return AskQuestion( new ChooseStrategyQuestion(), facts);
    }

    @Override
    public Reply determineFollowUpPeriod(List<Fact> facts) {
        return AskQuestion( new DetermineFollowUpPeriodQuestion(), facts );
    }

    @Override
    public Reply checkLoanApplication(List<Fact> facts) {
        return AskQuestion( new CheckLoanApplicationQuestion(), facts);
    }

    /**
     * Adds the facts in list order, then asks the question. An empty list asks with no facts, and
     * a null list fails with a NullPointerException in the for-each before any engine is created.
     */
    private Reply AskQuestion( Question question, List<Fact> facts ) {
        for ( Fact f : facts ) {
            question.addFact( f );
        }
        // The engine is created per question instead of being held on the service.
        Reply reply = question.ask( new DroolsEngine());
        return reply;
    }
}
