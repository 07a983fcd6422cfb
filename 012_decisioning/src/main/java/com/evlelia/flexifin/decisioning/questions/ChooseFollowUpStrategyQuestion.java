/*
 * Asks the ChooseFollowUpStrategy rule, which must return exactly one string. That string is
 * parsed as an object whose followup member is mapped to a FollowUpFact through the shared Gson,
 * and whose strategyid is read as a long. The fact's id and the strategy id fill a StrategyReply.
 */
package com.evlelia.flexifin.decisioning.questions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.domain.facts.FollowUpFact;
import com.evlelia.flexifin.decisioning.domain.replies.StrategyReply;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;
import com.evlelia.flexifin.decisioning.exception.DecisionValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChooseFollowUpStrategyQuestion extends Question
{
    private Logger log = LoggerFactory.getLogger(getClass());
    
    public ChooseFollowUpStrategyQuestion()
    {
        name = "ChooseFollowUpStrategy";
        expectedReplyCount = 1;
    }

    @Override
    public Reply buildReply(String[] answer)
    {
        JsonElement element = null;
        JsonObject obj = null;
        StrategyReply reply = new StrategyReply();  
        FollowUpFact followUpFact = null;

        element = parser.parse(answer[0]);
        if(!element.isJsonObject())
        {
            // Error
            log.error("Element is not a JSON object");
            // A top level that is not an object is a validation error; problems inside the object
            // become mapping errors.
            throw new DecisionValidationException("validation.failed", element.toString());
        }
        obj = element.getAsJsonObject();
        
        try
        {
            // A missing followup key gives Gson a null tree and so a null fact; the getId call
            // then throws and is reported as mapping.failed.
            followUpFact = gson.fromJson(obj.get("followup"), FollowUpFact.class);
            
            reply.setId(followUpFact.getId());
            reply.setStrategyid(obj.get("strategyid").getAsLong());
        }
        catch (Exception e)
        {
            // Error
            log.error("Error mapping JSON object to object");
            throw new DecisionSystemException("mapping.failed", obj.toString());             
        }
        
        return reply;
    }
}
