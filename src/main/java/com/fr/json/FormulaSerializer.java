/*
 * Jackson serializer that writes a FormulaProvider as a small JSON object tagging it as a formula
 * and carrying its content text.
 */
package com.fr.json;

import com.fr.stable.FormulaProvider;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FormulaSerializer extends JsonSerializer<FormulaProvider> {

    @Override
    public void serialize(FormulaProvider value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A HashMap gives no fixed order for the two keys in the output.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("type", "formula");
        map.put("value", value.getContent());
        jgen.writeObject(map);
    }
}
