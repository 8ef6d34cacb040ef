/*
 * Gson adapter that reads a JSON value as milliseconds since the epoch, so "1500" gives 1.5 s
 * after it. A value that isn't a parseable long is logged and yields null instead of failing the
 * parse.
 */
package app.auth;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Date value = null;
        try {
            String jsonString = json.getAsString();
            value = new Date(Long.parseLong(jsonString));
        } catch (Exception ex) {
            Log.d("DateDeserializer", ex.toString());
        }
        return value;
    }
}
