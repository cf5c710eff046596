/*
 * Wraps lookup values in ObjectIndexKey after normalizing them, so equal values of different Java
 * types become equal keys: numbers and numeric strings become doubles, dates and date strings
 * become epoch milliseconds, and null becomes Primitive.NULL.
 */
package com.fr.data.index.hash;

import com.fr.general.DateUtils;
import com.fr.general.doubleparse.NumberParser;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;

import java.util.Date;

/**
 * 生成IndexKey，可以有各种实现
 */
public class IndexKeyFactory {

    public static IndexKey createKey(Object value) {
        return new ObjectIndexKey(checkValue(value));
    }

    /**
     * 1.如果值为空返回Primitive.NULL
     * 2.如果值是数字，返回double类型的值
     * 3.如果值是日期，返回long值
     *
     * @param value 要处理的值
     * @return 处理后的值
     */
    private static Object checkValue(Object value) {
        if (value == null) {
            return Primitive.NULL;
        } else if (value instanceof String) {
            String strValue = (String)value;
            if (StableUtils.isNumber(strValue)) {
                NumberParser np = NumberParser.readJavaFormatString(strValue);
                // For example "3" and Integer 3 both become 3.0; a string that passes isNumber but
                // parses to EMPTY falls through to date parsing, and a string that is neither
                // stays an unchanged String.
                if (np != NumberParser.EMPTY) {
                    return np.doubleValue();
                }
            }
            Date date = DateUtils.string2Date(strValue, true);
            if (date != null) {
                return date.getTime();
            }
        } else if (value instanceof Number) {
            return ((Number)value).doubleValue();
        } else if (value instanceof Date) {
            return ((Date)value).getTime();
        }
        return value;
    }
}
