/*
 * Turns JSON values into Joda DateTime objects, and reads numeric strings as epoch timestamps
 * before falling back to the standard Joda parsing. The time zone comes from the Jackson
 * deserialization context. The forType factory lets the converter configuration register this
 * class for DateTime.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.DateTimeDeserializer;

import java.io.IOException;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadableDateTime;
import org.joda.time.ReadableInstant;

public class CustomDateTimeDeserializer extends DateTimeDeserializer
{
    public CustomDateTimeDeserializer(Class<? extends ReadableInstant> cls)
    {
        super(cls);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ReadableInstant> JsonDeserializer<T> forType(Class<T> vc)
    {
        // The cast is unchecked. deserialize always yields a ReadableDateTime, whatever class vc
        // names.
        return (JsonDeserializer<T>) new CustomDateTimeDeserializer(vc);
    }

    @Override
    public ReadableDateTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        JsonToken currentToken = jp.getCurrentToken();
        TimeZone timeZone = ctxt.getTimeZone();
        // Jackson's context normally holds a zone. UTC is only the fallback when it is null.
        DateTimeZone dateTimeZone = (timeZone == null) ? DateTimeZone.UTC : DateTimeZone.forTimeZone(timeZone);
        if (currentToken == JsonToken.VALUE_STRING)
        {
            String string = jp.getText().trim();
            if (string.length() == 0)
            {
                // A blank or whitespace-only string gives null rather than an error.
                return null;
            }
            try
            {
                long timestamp = Long.parseLong(string);
                // values of up to 10 digits are taken as seconds and converted to milliseconds
                if(timestamp <= 9999999999L)
                {
                    // For example, "1500000000" has 10 digits and becomes 1500000000000 ms.
                    // "1500000000000" is above the bound, so it is kept as milliseconds.
                    timestamp = timestamp * 1000;
                }

                return new DateTime(timestamp, dateTimeZone);
            }
            catch (Exception e)
            {
                // not a numeric timestamp, fall back to the default parsing
            }
        }

        // Non-string tokens, such as numbers or objects, and non-numeric strings reach the default
        // Joda parsing here.
        return super.deserialize(jp, ctxt);
    }
}
