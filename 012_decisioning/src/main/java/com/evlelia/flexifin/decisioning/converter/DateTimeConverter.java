/*
 * Gson adapter that writes Joda DateTime values as ISO text and reads them back, keeping the
 * offset written in the text.
 */
package com.evlelia.flexifin.decisioning.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Dates of the facts and replies travel as ISO 8601 text, e.g. 2024-03-01T10:15:00.000+02:00.
 */
public class DateTimeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime>
{
    @Override
    public JsonElement serialize(DateTime src, Type type, JsonSerializationContext context)
    {
        // Prints with milliseconds and the value's own offset.
        return new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
    }

    @Override
    public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
    {
        try
        {
            // withOffsetParsed keeps the offset from the text, so +02:00 stays +02:00 instead of
            // being moved to the default zone.
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(json.getAsString());
        }
        catch (RuntimeException e)
        {
            // Any parse failure, including a JSON object or array that has no string form, reaches
            // Gson as a JsonParseException.
            throw new JsonParseException("Not an ISO date: " + json, e);
        }
    }
}
