/*
 * Jackson serializer that writes an ArrayProvider as the list returned by its toList method, so
 * the JSON output is whatever that list serializes to.
 */
package com.fr.json;

import com.fr.stable.ArrayProvider;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class FArraySerializer extends JsonSerializer<ArrayProvider> {

    @Override
    public void serialize(ArrayProvider arrayProvider, JsonGenerator jgen, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        // writeObject passes the list back to the generator, which serializes each element.
        jgen.writeObject(arrayProvider.toList());
    }
}
