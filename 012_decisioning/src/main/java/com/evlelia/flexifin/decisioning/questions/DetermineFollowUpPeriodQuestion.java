/*
 * Asks the DetermineFollowUpPeriod rule, which must return exactly one string, and wraps that
 * string's days field as an Integer in a TypeReply. A top-level value that is not an object gives
 * a validation error. A missing or non-numeric days gives mapping.failed.
 */
package com.evlelia.flexifin.decisioning.questions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.domain.TypeReply;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;
import com.evlelia.flexifin.decisioning.exception.DecisionValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetermineFollowUpPeriodQuestion extends Question
{
    private Logger log = LoggerFactory.getLogger(getClass());
    
    public DetermineFollowUpPeriodQuestion()
    {
        name = "DetermineFollowUpPeriod";
        expectedReplyCount = 1;
    }
    
    @Override
    public Reply buildReply(String[] answer)
    {
        JsonElement element = null;
        JsonObject obj = null;
        int days = 0;
        
        element = parser.parse(answer[0]);
            
        if(!element.isJsonObject())
        {
            // Error
            log.error("Element is not a JSON object");
            throw new DecisionValidationException("validation.failed", element.toString());
        }
            
        obj = element.getAsJsonObject();
        
        try
        {
            // For a reply of {"days": 14} this yields 14; getAsInt also accepts a numeric string
            // such as "14".
            days = obj.get("days").getAsInt();
        }
        catch (Exception e)
        {
            // Error
            log.error("Error mapping JSON object to object");
            throw new DecisionSystemException("mapping.failed", obj.toString());
        }
        
        return new TypeReply<Integer>(days);
    }
}
