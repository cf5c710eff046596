/*
 * Stores a Date as its epoch milliseconds and rebuilds it from them; a null value on either side
 * throws NullPointerException.
 */
package com.fr.log.converter;

import com.fr.stable.db.entity.converter.BaseConverter;

import java.util.Date;

public class DateTypeConverter extends BaseConverter<Date, Long> {

    @Override
    public Long convertToDatabaseColumn(Date date) {
        return date.getTime();
    }

    @Override
    public Date convertToEntityAttribute(Long time) {
        return new Date(time);
    }
}
