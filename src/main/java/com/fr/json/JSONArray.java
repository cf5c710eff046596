package com.fr.json;

import com.fr.json.revise.DecodeException;
import com.fr.json.revise.EmbedJson;
import com.fr.json.revise.EmbedJsonUtils;
import com.fr.json.revise.Objects;
import com.fr.stable.AssistUtils;
import com.fr.stable.CommonCodeUtils;
import com.fr.stable.Primitive;
import com.fr.third.org.apache.commons.codec.binary.Base64;
import com.fr.util.Copyable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Mutable JSON array backed by a plain List. Elements may be JSONObject or JSONArray instances,
 * raw Maps or Lists from decoding, wrapped primitives, or null. Most getters convert on the way
 * out.
 */
public class JSONArray implements Iterable<Object>, Copyable {

    private List<Object> list = new ArrayList<Object>();

    /**
     * The given list is stored as is, not copied. Later changes through either reference are seen
     * by both.
     */
    public JSONArray(List list) {
        this.list = list;
    }

    public static JSONArray create() {
        return new JSONArray();
    }


    /**
     * map must not be null. Its values are copied in iteration order, and the keys are lost.
     */
    public static JSONArray create(Map<String, Object> map) {

        return new JSONArray(map.values());
    }

    public static JSONArray create(Collection collection) {
        return new JSONArray(collection);
    }

    public JSONArray(String json) {
        this.list = new ArrayList<Object>();
        fromJson(json);
    }

    /**
     * 无参的构造函数
     */
    public JSONArray() {
        this.list = new ArrayList<Object>();
    }

    /**
     * Constructs a JSONArray from a collection of values.
     *
     * @param collection A Collection. If null, an empty array is created.
     */
    public JSONArray(Collection collection) {
        if (collection != null) {
            this.list = new ArrayList<Object>(collection);
        } else {
            this.list = new ArrayList<Object>();
        }
    }

    /**
     * Constructs a JSONArray from the elements of a Java array.
     *
     * @param array A Java array whose elements are added in order.
     * @throws JSONException Thrown if param is not an array
     */
    public JSONArray(Object array) throws JSONException {
        // A null argument fails with NullPointerException at getClass(). A non-array argument
        // throws JSONException. Elements go through add(Object), so a null element is rejected.
        if (array.getClass().isArray()) {
            for (int i = 0, len = Array.getLength(array); i < len; i++) {
                add(Array.get(array, i));
            }
        } else {
            throw new JSONException("JSONArray initial value should be a string or collection or array.");
        }
    }

    JSONArray(JSONTokener input) {
        this.list = new ArrayList<Object>();
        parser(input);
    }

    /**
     * 根据索引获取字符串
     *
     * @param index 索引
     * @return 字符串
     */
    public String getString(int index) {
        Object target = list.get(index);
        return null == target ? null : target.toString();
    }

    /**
     * 根据索引返回数据类型Integer
     *
     * @param index 索引
     * @return Integer数值
     */
    public Integer getNumberOfInteger(int index) {

        return Objects.object2Integer(list.get(index));
    }

    /**
     * 获取某一位置的数值Long
     *
     * @param index 索引
     * @return Long数值
     */
    public Long getNumberOfLong(int index) {
        return Objects.object2Long(list.get(index));
    }

    /**
     * 根据索引获得Double类型数值
     *
     * @param index 索引
     * @return double数值
     */
    public Double getNumberOfDouble(int index) {
        return Objects.object2Double(list.get(index));
    }

    /**
     * 根据索引获取Float数值
     *
     * @param index 索引
     * @return Float数值
     */
    public Float getNumberOfFloat(int index) {

        return Objects.object2Float(list.get(index));
    }

    /**
     * 根据索引获取布尔值
     *
     * @param index 索引
     * @return 布尔值
     */
    public Boolean getObjectBoolean(int index) {
        return Objects.object2Boolean(list.get(index));
    }

    /**
     * 根据索引, 获取json对象
     *
     * @param index 索引
     * @return json对象
     */
    public JSONObject getJSONObject(int index) {

        // Raw Maps, as produced by decoding, are wrapped on every call. Any other non-JSONObject
        // value fails the cast with ClassCastException, and null is returned as null.
        Object target = list.get(index);
        if (target instanceof Map) {
            target = new JSONObject((Map) target);
        }
        return (JSONObject) (target);
    }

    /**
     * 根据index, 获取json数组
     *
     * @param index 索引
     * @return json数组
     */
    public JSONArray getJSONArray(int index) {

        // Raw Lists are wrapped in a new JSONArray that shares the same list. Other non-JSONArray
        // values fail the cast.
        Object target = list.get(index);
        if (target instanceof List) {
            target = new JSONArray((List) target);
        }
        return (JSONArray) target;
    }

    /**
     * 根据索引获取binary数组
     *
     * @param index 索引
     * @return binary
     */
    public byte[] getBinary(int index) {
        // The element must be a String, normally one stored by add(byte[]). Otherwise the cast
        // throws.
        String target = (String) list.get(index);
        if (null == target) {
            return null;
        } else {
            return Base64.decodeBase64(target);
        }
    }

    /**
     * 由索引获取时间戳
     *
     * @param index 索引
     * @return 时间戳
     */
    public Date getInstant(int index) {

        // The element must be a String, normally one stored by add(Date). Otherwise the cast
        // throws.
        String target = (String) list.get(index);
        if (null == target) {
            return null;
        }
        return EmbedJsonUtils.to(target);
    }

    /**
     * 获取对应index的值
     *
     * @param index 获取值的索引
     * @return 值
     */
    public Object getValue(int index) {

        Object target = list.get(index);
        return EmbedJsonUtils.getValue(target);
    }

    /**
     * 判断index这个位置是否是null值
     *
     * @param index 索引
     * @return 是null 为true
     */
    public boolean hasNull(int index) {

        return null == list.get(index);
    }

    /**
     * 添加枚举对象
     *
     * @param e 枚举对象
     * @return 同一个数组对象
     */
    public JSONArray add(Enum e) {

        // Enums are stored by name(), so reading one back gives a String, not the enum.
        AssistUtils.requireNonNull(e);
        list.add(e.name());
        return this;
    }

    /**
     * 添加字符串
     *
     * @param value 字符串
     * @return 同一个数组对象
     */
    public JSONArray add(CharSequence value) {
        AssistUtils.requireNonNull(value);
        list.add(value.toString());
        return this;
    }

    /**
     * 添加字符串
     *
     * @param value 字符串
     * @return 同一个数组对象
     */
    public JSONArray add(String value) {

        AssistUtils.requireNonNull(value);
        list.add(value);
        return this;
    }

    /**
     * 添加Integer数值
     *
     * @param value Integer数值
     * @return 同一个数组对象
     */
    public JSONArray add(Integer value) {

        AssistUtils.requireNonNull(value);
        list.add(value);
        return this;
    }

    /**
     * 添加Long数值
     *
     * @param value Long数值
     * @return 同一个数组对象
     */
    public JSONArray add(Long value) {

        AssistUtils.requireNonNull(value);

        list.add(value);
        return this;

    }

    /**
     * 添加long数值
     *
     * @param value long数值
     * @return 同一个数组对象
     */
    public JSONArray add(long value) {
        // The primitive overloads box the value and reuse the checked path, so they can never add
        // null.
        return add(new Long(value));
    }

    /**
     * 添加Double数值
     *
     * @param value Double数值
     * @return 同一个数组对象
     */
    public JSONArray add(Double value) {

        AssistUtils.requireNonNull(value);
        list.add(value);
        return this;
    }

    /**
     * 添加double数值
     *
     * @param value double数值
     * @return 同一个数组对象
     */
    public JSONArray add(double value) {
        return add(new Double(value));
    }

    /**
     * 添加float数值
     *
     * @param value float数值
     * @return 同一个数组对象
     */
    public JSONArray add(Float value) {

        AssistUtils.requireNonNull(value);
        list.add(value);
        return this;
    }

    /**
     * 添加float数值
     *
     * @param value float数值
     * @return 同一个数组对象
     */
    public JSONArray add(float value) {
        return add(new Float(value));
    }

    /**
     * 添加布尔值
     *
     * @param value 布尔值
     * @return 同一个数组对象
     */
    public JSONArray add(Boolean value) {

        AssistUtils.requireNonNull(value);
        list.add(value);
        return this;
    }

    /**
     * 添加boolean数值
     *
     * @param value boolean数值
     * @return 同一个数组对象
     */
    public JSONArray add(boolean value) {
        return add(Boolean.valueOf(value));
    }

    /**
     * 添加null
     *
     * @return 同一个数组对象
     */
    public JSONArray addNull() {
        // This is the only add variant that stores a real null. Every other add rejects null
        // through requireNonNull.
        list.add(null);
        return this;
    }

    /**
     * 添加json对象
     *
     * @param object json对象
     * @return 同一个数组对象
     */
    public JSONArray add(JSONObject object) {

        AssistUtils.requireNonNull(object);
        list.add(object);

        return this;
    }


    /**
     * 添加json数组
     *
     * @param array json数组
     * @return 同一个数组对象
     */
    public JSONArray add(JSONArray array) {

        AssistUtils.requireNonNull(array);
        list.add(array);
        return this;
    }

    /**
     * 添加binary数组
     *
     * @param bytes binary
     * @return 同一个数组对象
     */
    public JSONArray add(byte[] bytes) {

        AssistUtils.requireNonNull(bytes);
        // Bytes are stored as a Base64 string, and getBinary reverses this.
        list.add(Base64.encodeBase64String(bytes));
        return this;
    }

    /**
     * 添加时间戳
     *
     * @param date 时间戳
     * @return 同一个数组对象
     */
    public JSONArray add(Date date) {

        AssistUtils.requireNonNull(date);
        // Dates are stored in the string form from EmbedJsonUtils, and getInstant reverses this.
        list.add(EmbedJsonUtils.from(date));
        return this;
    }

    /**
     * 添加任意对象, 经过检查并浅拷贝后加入
     *
     * @param value 对象
     * @return 同一个数组对象
     */
    public JSONArray add(Object value) {

        AssistUtils.requireNonNull(value);
        // The value is checked and copied before storing, with false as the flag. copy() passes
        // true instead.
        Object target = EmbedJson.checkAndCopy(value, false);
        list.add(target);
        return this;
    }

    /**
     * 将json数组对象追加到当前json数组对象中
     *
     * @param array json数组对象
     * @return 同一个json数组对象
     */
    public JSONArray addAll(JSONArray array) {

        AssistUtils.requireNonNull(array);
        // Elements are shared with the source array, not copied.
        list.addAll(array.list);
        return this;
    }

    /**
     * 判断当前数组是否包含某一个对象
     *
     * @param value 对象
     * @return 包含该值为true
     */
    public boolean contains(Object value) {

        return list.contains(value);
    }

    /**
     * 删除当前json数组对象中的某一个对象
     *
     * @param value 需要删除的对象
     * @return 删除对象成功为true
     */
    public boolean remove(Object value) {
        return list.remove(value);
    }

    /**
     * 删除index位置上的元素
     *
     * @param index 索引
     * @return 被删除的元素
     */
    public Object remove(int index) {
        // Only an ArrayList is rewrapped as a JSONArray. Other List types are returned as they
        // are.
        Object target = list.remove(index);
        if (target instanceof Map) {
            return new JSONObject((Map) target);
        } else if (target instanceof ArrayList) {
            return new JSONArray((List) target);
        }
        return target;
    }

    /**
     * json数组的大小
     *
     * @return json数组的大小
     */
    public int size() {
        return list.size();
    }

    /**
     * 判断当前json数组是否为空
     *
     * @return 为空为true, 否则为false
     */
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * 获取与当前json对象表示一样的List对象
     *
     * @return List对象
     */
    public List getList() {
        // Returns the live backing list. Changes to it change this array.
        return list;
    }

    /**
     * 移除当前json对象的所有元素
     */
    public JSONArray clear() {
        list.clear();
        return this;
    }

    public Iterator<Object> iterator() {

        // Elements go through EmbedJsonUtils.getValue, as getValue(index) does. remove() deletes
        // from the backing list.
        return new Iter(list.iterator());
    }

    public String encode() {
        return EmbedJson.encode(list);
    }

    public String encodePrettily() {
        return EmbedJson.encodePrettily(list);
    }

    /**
     * copy对象
     *
     * @return copy对象
     */
    public JSONArray copy() {

        // Each element goes through checkAndCopy with true, unlike add(Object), which passes
        // false.
        List jsonArray = new ArrayList(this.list.size());
        for (Object obj : this.list) {
            jsonArray.add(EmbedJson.checkAndCopy(obj, true));
        }
        return new JSONArray(jsonArray);
    }

    @Override
    public String toString() {
        return encode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match is required, so a subclass instance is never equal to a JSONArray.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return arrayEquals(this.list, o);
    }

    /**
     * Also accepts a plain List as the second operand. Sizes must match, and elements are compared
     * in order.
     */
    static boolean arrayEquals(List<?> first, Object obj) {
        List<?> second;
        if (obj instanceof JSONArray) {
            second = ((JSONArray) obj).list;
        } else if (obj instanceof List) {
            second = (List) obj;
        } else {
            return false;
        }
        if (first.size() != second.size()) {
            return false;
        }

        Iterator<?> iterator = second.iterator();
        for (Object value : first) {
            Object value2 = iterator.next();
            // A null slot equals only a null slot. Non-null pairs are compared with
            // JSONObject.equals.
            if (value == null) {
                if (value2 == null) {
                    continue;
                } else {
                    return false;
                }
            }
            if (!JSONObject.equals(value, value2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    private void fromJson(String json) {
        try {

            // The strict decoder is tried first. On DecodeException the lenient tokener parser
            // runs on a fresh list instead.
            list = EmbedJson.decodeValue(json, List.class);
        } catch (DecodeException e) {

            list = new ArrayList<Object>();
            parser(new JSONTokener(json));
        }
    }

    /**
     * Lenient parser. An empty slot becomes null, so "[1,,2]" gives [1, null, 2]. A trailing
     * separator is ignored, so "[1,]" gives [1]. ';' is accepted in place of ','. JSONObject.NULL
     * is stored as Primitive.NULL.
     */
    private void parser(JSONTokener x) {
        char c;
        Object v;

        if (x.nextClean() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        if (x.nextClean() == ']') {

            return;
        }
        x.back();
        for (; ; ) {
            // A separator with no value before it means an empty slot. It is pushed back so the
            // switch below consumes it.
            if (x.nextClean() == ',') {
                x.back();
                list.add(null);
            } else {
                x.back();
                v = x.nextValue();
                list.add(JSONObject.NULL.equals(v) ? Primitive.NULL : v);
            }
            switch (x.nextClean()) {
                case ',':
                case ';':
                    c = x.nextClean();
                    if (c == ']') {

                        return;
                    }
                    x.back();
                    break;
                case ']':

                    return;
                default:
                    throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * Returns the number of values in this array.
     */
    public int length() {
        return size();
    }

    /**
     * The get*, opt* and optString methods all read the same index. None of them guard the index:
     * out of range throws IndexOutOfBoundsException.
     */
    public Object get(int index) throws JSONException {
        return getValue(index);
    }

    public boolean getBoolean(int index) throws JSONException {
        Boolean value = getObjectBoolean(index);
        // A null result from the conversion becomes false, or 0 in the numeric getters, instead of
        // an exception.
        return value == null ? false : value;
    }

    public int getInt(int index) throws JSONException {
        Integer value = getNumberOfInteger(index);
        return value == null ? 0 : value;
    }

    public long getLong(int index) throws JSONException {
        Long value = getNumberOfLong(index);
        return value == null ? 0 : value;
    }

    public float getFloat(int index) throws JSONException {
        Float value = getNumberOfFloat(index);
        return value == null ? 0 : value;
    }

    public double getDouble(int index) throws JSONException {
        Double value = getNumberOfDouble(index);
        return value == null ? 0 : value;
    }


    public Object opt(int index) {
        return getValue(index);
    }

    public String optString(int index) {
        return getString(index);
    }

    /**
     * Gets the string at {@code index}, or {@code defaultValue} if the value at {@code index} is null.
     *
     * @param index        the index to get the value from
     * @param defaultValue the string to return if the value is null
     * @return the optional string
     */
    public String optString(int index, String defaultValue) {

        String value = getString(index);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }


    public int optInt(int index) {

        Integer value = getNumberOfInteger(index);
        return value == null ? 0 : value;
    }

    /**
     * Get the optional int value associated with an index. It returns the defaultValue if the value cannot be
     * converted to a number.
     *
     * @param index        the index to get the value from.
     * @param defaultValue the default if the value cannot be coerced to a number
     * @return the value, or {@code defaultValue}
     */
    public int optInt(int index, int defaultValue) {

        Integer value = getNumberOfInteger(index);
        // defaultValue is used only when the conversion yields null.
        return value == null ? defaultValue : value;
    }

    public long optLong(int index) {

        Long value = getNumberOfLong(index);
        return value == null ? 0 : value;
    }

    /**
     * Get the optional long value associated with an index. The defaultValue is returned if the value cannot be
     * converted to a number.
     *
     * @param index        index to get the value from
     * @param defaultValue the default if the value cannot be coerced to a number
     * @return the value, or defaultValue
     */
    public long optLong(int index, long defaultValue) {

        Long value = getNumberOfLong(index);
        return value == null ? defaultValue : value;
    }

    public double optDouble(int index) {

        Double value = getNumberOfDouble(index);
        return value == null ? 0 : value;
    }

    public double optDouble(int index, double defaultValue) {
        Double value = getNumberOfDouble(index);
        return value == null ? defaultValue : value;
    }

    /**
     * Returns the value at {@code index} coerced to a boolean, or {@code false} if it cannot be coerced.
     *
     * @param index index of element to retrieve.
     */
    public boolean optBoolean(int index) {
        Boolean value = getObjectBoolean(index);
        return value == null ? false : value;
    }

    /**
     * Get the optional boolean value associated with an index. It returns the defaultValue if the value cannot be
     * coerced to a boolean.
     *
     * @param index        the index to get the value from
     * @param defaultValue the default
     * @return the truth
     */
    public boolean optBoolean(int index, boolean defaultValue) {

        Boolean value = getObjectBoolean(index);

        return value == null ? defaultValue : value;
    }

    /**
     * Returns the value at {@code index} as a {@code JSONObject}.
     *
     * @param index the index of the object to retrieve.
     */
    public JSONObject optJSONObject(int index) {
        return getJSONObject(index);
    }

    /**
     * Returns the value at {@code index} as a {@code JSONArray}.
     *
     * @param index the index of the array to retrieve.
     */
    public JSONArray optJSONArray(int index) {
        return getJSONArray(index);
    }

    /**
     * Unlike add(Object), this appends without a null check or copy, so null and any type can be
     * stored.
     */
    public JSONArray put(Object value) {
        list.add(value);
        return this;
    }

    public JSONArray put(boolean value) {
        put(value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    /**
     * Append an value.
     *
     * @param value A Collection value.
     * @return this.
     */
    public JSONArray put(Collection value) {
        put(new JSONArray(value));
        return this;
    }

    /**
     * Append an value. The value should be a Double, or will be converted to one.
     *
     * @param value a double value
     * @return this.
     * @throws JSONException if the value is not finite
     */
    public JSONArray put(double value) throws JSONException {
        Double d = Double.valueOf(value);
        // A non-finite value is rejected by testValidity before anything is appended.
        EmbedJsonUtils.testValidity(d);
        put(d);
        return this;
    }

    /**
     * Append an value. The value should be a Integer, or will be converted to one.
     *
     * @param value an int value
     * @return this.
     */
    public JSONArray put(int value) {
        put(new Integer(value));
        return this;
    }

    /**
     * Append an value. The value should be a Long, or will be converted to one.
     *
     * @param value a long value
     * @return this.
     */
    public JSONArray put(long value) {
        put(new Long(value));
        return this;
    }

    /**
     * Put a value in the JSONArray, where the value will be a JSONObject which is produced from a Map.
     *
     * @param value a Map value
     * @return this.
     */
    public JSONArray put(Map<String, Object> value) {
        put(new JSONObject(value));
        return this;
    }

    /**
     * Put or replace a boolean value in the JSONArray. If the index is greater than the length of the JSONArray, then
     * null elements will be added as necessary to pad it out.
     *
     * @param index The subscript.
     * @param value A boolean value.
     * @return this.
     * @throws JSONException If the index is negative.
     */
    public JSONArray put(int index, boolean value) throws JSONException {
        put(index, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    /**
     * Put a value in the JSONArray. If the index is greater than the length of the JSONArray, then null elements will
     * be added as necessary to pad it out.
     *
     * @param index The subscript.
     * @param value The Value.
     * @return this.
     * @throws JSONException If the index is negative.
     */
    public JSONArray put(int index, Collection value) throws JSONException {
        put(index, new JSONArray(value));
        return this;
    }

    /**
     * Put or replace a double value. If the index is greater than the length of the JSONArray, then null elements will
     * be added as necessary to pad it out.
     *
     * @param index The subscript.
     * @param value A double value.
     * @return this.
     * @throws JSONException If the index is negative or if the value is not finite.
     */
    public JSONArray put(int index, double value) throws JSONException {
        put(index, new Double(value));
        return this;
    }

    /**
     * Put or replace an int value. If the index is greater than the length of the JSONArray, then null elements will be
     * added as necessary to pad it out.
     *
     * @param index The subscript.
     * @param value An int value.
     * @return this.
     * @throws JSONException If the index is negative.
     */
    public JSONArray put(int index, int value) throws JSONException {
        put(index, new Integer(value));
        return this;
    }

    /**
     * Put or replace a long value. If the index is greater than the length of the JSONArray, then null elements will be
     * added as necessary to pad it out.
     *
     * @param index The subscript.
     * @param value A long value.
     * @return this.
     * @throws JSONException If the index is negative.
     */
    public JSONArray put(int index, long value) throws JSONException {
        put(index, new Long(value));
        return this;
    }

    /**
     * Put a value in the JSONArray, where the value will be a JSONObject which is produced from a Map.
     *
     * @param index The subscript.
     * @param value The Map value.
     * @return this.
     * @throws JSONException If the index is negative or if the value is an invalid number.
     */
    public JSONArray put(int index, Map<String, Object> value) throws JSONException {
        put(index, new JSONObject(value));
        return this;
    }

    /**
     * Put or replace an value. If the index is greater than the length of the JSONArray, then null elements will be
     * added as necessary to pad it out.
     *
     * @param index The subscript.
     * @param value The value to put into the array. The value should be a Boolean, Double, Integer, JSONArray,
     *              JSONObject, Long, or String, or the JSONObject.NULL object.
     * @return this.
     * @throws JSONException If the index is negative or if the value is a non-finite number.
     */
    public JSONArray put(int index, Object value) throws JSONException {
        // The value is validated before the index check, so an invalid value fails even when the
        // index is negative.
        EmbedJsonUtils.testValidity(value);
        if (index < 0) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        // An index inside the list replaces the element. Any larger index pads with
        // JSONObject.NULL up to it. For example, on size 2, put(4, v) gives [a, b, NULL, NULL, v].
        if (index < length()) {
            list.set(index, value);
        } else {
            while (index != length()) {
                put(JSONObject.NULL);
            }
            put(value);
        }
        return this;
    }

    /**
     * Only top-level Strings are encoded. Nested arrays and objects are left as they are. The
     * backing list is replaced, so earlier getList() results stop tracking this array.
     */
    public JSONArray cjkEncode() {
        List modified = new ArrayList();
        for (int i = 0; i < length(); i++) {
            Object value = list.get(i);
            if (value instanceof String) {
                // i always equals modified.size() here, so this inserts at the end.
                modified.add(i, CommonCodeUtils.cjkEncode((String) value));
            } else {
                modified.add(value);
            }
        }
        list = modified;
        return this;
    }

    /**
     * 返回不可变的List对象
     *
     * @return 返回不可变的List对象
     */
    public List<?> toUnmodifiableList() {
        // A read-only view, not a copy. Later changes to this array show through it.
        return Collections.unmodifiableList(list);
    }

    /**
     * 递归创建List对象, 遍历JSONArray中的内容并赋值给List对象，由于JSONArray中可能包含了JSONArray，所以要逐一解析
     *
     * @return 递归之后的List对象
     */
    public List<Object> toRecurseList() {

        List<Object> recurseList = new ArrayList<Object>();
        for (Object obj : list) {
            recurse(obj, recurseList);
        }
        return recurseList;
    }

    /**
     * 递归方法
     *
     * @param sourceObj   原对象
     * @param recurseList 递归后的List
     */
    @SuppressWarnings("unchecked")
    private void recurse(Object sourceObj, List<Object> recurseList) {

        // Any Iterable is flattened, including JSONArray and raw Lists. For example, [1,[2,[3]]]
        // gives [1,2,3]. Maps are not Iterable and are added whole.
        if (sourceObj instanceof Iterable) {
            for (Object obj : (Iterable) sourceObj) {
                recurse(obj, recurseList);
            }
        } else {
            recurseList.add(sourceObj);
        }
    }

    private class Iter implements Iterator<Object> {

        final Iterator<Object> listIter;

        Iter(Iterator<Object> listIter) {
            this.listIter = listIter;
        }

        public boolean hasNext() {
            return listIter.hasNext();
        }

        public Object next() {

            Object next = listIter.next();
            return EmbedJsonUtils.getValue(next);
        }

        public void remove() {
            listIter.remove();
        }
    }
}
