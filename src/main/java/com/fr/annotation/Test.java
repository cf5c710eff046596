/*
 * Self-annotated annotation with Class[] value and String[] function members, both defaulted.
 */
package com.fr.annotation;

@Test(String.class)
public @interface Test {
    @Test(value = {Test.class, String.class}, function = "value") Class[] value() default Test.class;
    @Test(value = Test.class, function = "function") String[] function() default "";
}
