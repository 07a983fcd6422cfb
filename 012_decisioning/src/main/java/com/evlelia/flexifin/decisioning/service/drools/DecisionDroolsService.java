/*
 * Declares the six rule questions the decisioning service answers, each taking a list of facts and
 * returning a Reply, and extends PingService.
 */
package com.evlelia.flexifin.decisioning.service.drools;

import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.service.ping.PingService;

import java.util.List;

public interface DecisionDroolsService extends PingService {

    public Reply chooseCollector( List<Fact> facts);
    public Reply chooseFollowUpStrategy(List<Fact> facts);
    public Reply chooseReminderStrategy(List<Fact> facts);
    public Reply chooseStrategy(List<Fact> facts);
    public Reply determineFollowUpPeriod( List<Fact> facts );
    public Reply checkLoanApplication( List<Fact> facts );

}
