/*
 * Base for decision questions: a subclass sets the question name and expected reply count, callers
 * add facts, then ask passes the name and facts to an Engine. The engine's string array is checked
 * for null and, when a count is set, for length. Only then does the subclass's buildReply turn it
 * into a Reply. One Gson, built once with adapters for promise-to-pay facts and Joda DateTime, and
 * one JsonParser are shared statically by every question and by the engine and deserializer that
 * call getGson.
 */
package com.evlelia.flexifin.decisioning;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.evlelia.flexifin.decisioning.converter.DateTimeConverter;
import com.evlelia.flexifin.decisioning.converter.PromiseToPayDeserializer;
import com.evlelia.flexifin.decisioning.domain.Fact;
import com.evlelia.flexifin.decisioning.domain.Reply;
import com.evlelia.flexifin.decisioning.domain.facts.PromiseToPayFact;
import com.evlelia.flexifin.decisioning.exception.DecisionSystemException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Question
{
    private Logger log = LoggerFactory.getLogger(getClass());
    
    protected static Gson gson = null;
    protected static JsonParser parser = new JsonParser();
    
    static
    {
        if(gson == null)
        {
            GsonBuilder gsonBuilder = new GsonBuilder();  
            gsonBuilder.registerTypeAdapter(PromiseToPayFact.class, new PromiseToPayDeserializer());
            gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeConverter());
            gson = gsonBuilder.create();
        }
    }
    
    protected List<Fact> facts;

    protected String name = null;
    /**
     * Zero means any reply length is accepted; a positive value must equal the answer length
     * exactly, e.g. 1 rejects an answer of two strings.
     */
    protected int expectedReplyCount = 0;
    
    public Question()
    {
        facts = new ArrayList<Fact>();
    }
    
    public static Gson getGson()
    {
        return gson;
    }
    
    public Reply ask(Engine engine)
    {
        String[] answer;
        Reply reply;
        
        answer = engine.ask(this.name, facts);

        // Check we got an answer
        if(answer == null)
        {
            // Error
            log.error("No answer received");
            throw new DecisionSystemException("answer.empty");
        }
        // Check answer size matches
        else if((expectedReplyCount != 0) && (answer.length != expectedReplyCount))
        {
            // Error
            log.error("Incorrect reply length. Expected : {}, received : {}", expectedReplyCount, answer.length);
            throw new DecisionSystemException("answer.invalid", "Reply length of " + expectedReplyCount, "Reply length of " + answer.length);
        }
               
        // Process answer with builder    
        reply = buildReply(answer);
        
        return reply;
    }
    
    /**
     * Called only after the null and length checks pass; when expectedReplyCount is 0 the array
     * may still be empty.
     */
    protected abstract Reply buildReply(String[] answer);
    
    public void clearFacts()
    {
        facts.clear();
    }
    
    public void addFact(Fact fact)
    {
        facts.add(fact);
    }
}
