/*
 * Builds a PromiseToPayFact from a JSON object by reading id as an int and amount as a double, and
 * hands date to the shared Gson's DateTime adapter.
 */
package com.evlelia.flexifin.decisioning.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evlelia.flexifin.decisioning.Question;
import com.evlelia.flexifin.decisioning.domain.facts.PromiseToPayFact;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class PromiseToPayDeserializer implements JsonDeserializer<PromiseToPayFact>
{
    @Override
    public PromiseToPayFact deserialize(JsonElement json, Type type, 
            JsonDeserializationContext context) throws JsonParseException
    {
        PromiseToPayFact fact = new PromiseToPayFact();
        JsonObject obj = json.getAsJsonObject();

        fact.setId(obj.get("id").getAsInt());
        fact.setAmount(obj.get("amount").getAsDouble());  
        
        // Going through the shared Gson means the date is parsed by its registered
        // DateTimeConverter, the same one used for every other DateTime.
        DateTime date = Question.getGson().fromJson(obj.get("date"), DateTime.class);
        fact.setDate(date);
        
        return fact;
    }
}
