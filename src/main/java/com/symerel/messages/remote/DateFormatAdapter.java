/*
 * A Gson TypeAdapter that converts Date values to and from JSON strings using the DateFormat given
 * to the constructor. That format acts only as a prototype: reads and writes both go through
 * getFormat, which hands out one clone per thread. A JSON null becomes a Java null, and a Java
 * null is written as JSON null.
 */
package com.symerel.messages.remote;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateFormatAdapter extends TypeAdapter<Date> {
    private final DateFormat dateFormat;
    /**
     * Holds the per-thread clone. It stays empty on a thread until that thread first reads or
     * writes.
     */
    private final ThreadLocal<DateFormat> storage;

    public DateFormatAdapter(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        this.storage = new ThreadLocal<>();
    }

    // DateFormat is not thread-safe, so each thread works on its own clone.
    private final DateFormat getFormat() {
        DateFormat format = storage.get();
        if (format == null) {
            format = (DateFormat) dateFormat.clone();
            storage.set(format);
        }
        return format;
    }

    @Override
    public Date read(JsonReader reader) throws IOException {
        // A null token must be consumed with nextNull so the reader moves past it; returning
        // without that would leave the reader stuck on the null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            String dateString = reader.nextString();
            return getFormat().parse(dateString);
        } catch (ParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public void write(JsonWriter writer, Date value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            String dt = getFormat().format(value);
            writer.value(dt);
        }
    }
}
