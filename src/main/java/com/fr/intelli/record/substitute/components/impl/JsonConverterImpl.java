/*
 * Jackson-based converter between beans and JSON strings, using one ObjectMapper created in the
 * constructor for every call. Failures are logged instead of thrown. Serialization falls back to
 * an empty string, single-bean recovery to null, and list recovery to an empty list. Callers
 * therefore see these values instead of exceptions.
 */
package com.fr.intelli.record.substitute.components.impl;

import com.fr.intelli.record.substitute.components.BeanCoverter;
import com.fr.intelli.record.substitute.util.JavaTypeBuilder;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Json转换器
 */
public class JsonConverterImpl implements BeanCoverter {

    private ObjectMapper mapper;

    public JsonConverterImpl() {
        this.mapper = new ObjectMapper();
    }

    @Override
    public String convertBean(final Object bean) {
        try {
            return mapper.writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return StringUtils.EMPTY;
    }

    @Override
    public Object recoverBean(final String beanJson, final Class clazz) {
        // Null or empty JSON skips parsing and yields null.
        if (StringUtils.isNotEmpty(beanJson)) {
            try {
                // The catch takes any Exception, including Jackson's runtime errors, so a
                // malformed bean or a class mismatch also ends in null.
                return mapper.readValue(beanJson, clazz);
            } catch (final Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    public List<Object> recoverBeanList(final String beanJson, final Class clazz) {
        if (StringUtils.isNotEmpty(beanJson)) {
            try {
                // A List-of-clazz JavaType makes Jackson build clazz instances for each element;
                // with a raw List type it would produce generic maps instead.
                final JavaType javaType = JavaTypeBuilder
                        .create()
                        .constructListType(clazz)
                        .build();
                return mapper.readValue(beanJson, javaType);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // Collections.emptyList is immutable, so callers must not add to a failed or empty result.
        return Collections.emptyList();
    }
}
