/*
 * Asks the ChooseStrategy rule and expects one reply string per fact added. Each string must be a
 * JSON object with id and strategyid, read as ints into a NotificationFact. The facts are returned
 * in reply order as a TypeListReply.
 */
package com.evlelia.flexifin.decisioning.questions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.domain.TypeListReply;
import com.evlelia.flexifin.decisioning.domain.facts.NotificationFact;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;
import com.evlelia.flexifin.decisioning.exception.DecisionValidationException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChooseStrategyQuestion extends Question
{
    private Logger log = LoggerFactory.getLogger(getClass());

    public ChooseStrategyQuestion()
    {
        name = "ChooseStrategy";
        expectedReplyCount = 0;
    }
    
    @Override
    public void addFact(Fact fact)
    {
        super.addFact(fact);
        // Counts facts so the base check demands one reply per fact, e.g. three added facts
        // require exactly three strings; with no facts the count stays 0 and any length passes.
        expectedReplyCount++;
    }

    @Override
    public Reply buildReply(String[] answer)
    {
        JsonElement element = null;
        JsonObject obj = null;
        List<NotificationFact> notificationList = new ArrayList<NotificationFact>();
        NotificationFact notificationFact = null;
        
        // An empty answer yields an empty list; the first bad item aborts the whole reply.
        for(String item : answer)
        {
            element = parser.parse(item);
        
            if(!element.isJsonObject())
            {
                // Error
                log.error("Element is not a JSON object");
                throw new DecisionValidationException("validation.failed", element.toString());
            }
            
            obj = element.getAsJsonObject();
        
            try
            {
                notificationFact = new NotificationFact();
                // A missing or non-integer value makes getAsInt throw; it is rethrown as
                // mapping.failed with that item's text.
                notificationFact.setId(obj.get("id").getAsInt());
                notificationFact.setStrategyId(obj.get("strategyid").getAsInt());
                notificationList.add(notificationFact);
            }
            catch (Exception e)
            {
                // Error
                log.error("Error mapping JSON object to object");
                throw new DecisionSystemException("mapping.failed", obj.toString());
            }
        }
        
        return new TypeListReply<NotificationFact>(notificationList);
    }
}
