/*
 * Serializes records to text; the recover methods rebuild one object, or a list, of the given
 * class from that text.
 */
package com.fr.intelli.record.substitute.components;

import java.util.List;

/**
 * Turns records into text and back.
 */
public interface BeanCoverter {

    String convertBean(Object bean);

    Object recoverBean(String beanJson, Class clazz);

    List<Object> recoverBeanList(String beanJson, Class clazz);
}
