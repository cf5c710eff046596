package com.fr.web.socketio;

import com.fr.stable.StringUtils;
import com.fr.third.socketio.listener.DataListener;

/**
 * socketio event listener with namespace.
 *
 * @param <T> the message's data type.
 */
public class EventHolder<T> implements NamespaceHolder {

    /**
     * Starts empty, unlike the other holders. A holder from build() with no arguments stays empty,
     * and the activator then registers it on the server itself rather than a named namespace.
     */
    private String namespace = "";

    private String eventName;

    private Class<T> dataType;

    private DataListener<T> dataListener;

    /**
     * build a empty EventHolder.
     *
     * @param <V> the message's data type.
     * @return a new EventHolder object.
     */
    public static <V> EventHolder<V> build() {
        return new EventHolder<V>();
    }

    /**
     * build a EventHolder setting with eventName.
     *
     * @param eventName not null eventName.
     * @param <V>       the message's data type.
     * @return a new EventHolder object.
     */
    public static <V> EventHolder<V> build(String eventName, Class<V> dataType, DataListener<V> dataListener) {
        // system() runs last here, so the event lands in "/system" unless namespace() is called
        // afterwards.
        return new EventHolder<V>().eventName(eventName).dataType(dataType).dataListener(dataListener).system();
    }

    private EventHolder() {
    }

    public EventHolder<T> system() {
        this.namespace = "/system";
        return this;
    }

    public EventHolder<T> namespace(String namespace) {
        if (StringUtils.isEmpty(namespace)) {
            throw new IllegalArgumentException("namespace cannot be null or empty.");
        }
        if (!namespace.startsWith("/")) {
            throw new IllegalArgumentException("namespace must be start with \"/\".");
        }
        this.namespace = namespace;
        return this;
    }

    public String getNamespace() {
        return namespace;
    }


    public String getEventName() {
        return eventName;
    }

    /**
     * Event name, data type and listener are not validated. A null reaches registration unchanged.
     */
    public EventHolder<T> eventName(String eventname) {
        this.eventName = eventname;
        return this;
    }

    public Class<T> getDataType() {
        return dataType;
    }

    public EventHolder<T> dataType(Class<T> dataType) {
        this.dataType = dataType;
        return this;
    }

    public DataListener<T> getDataListener() {
        return dataListener;
    }

    public EventHolder<T> dataListener(DataListener<T> dataListener) {
        this.dataListener = dataListener;
        return this;
    }
}
