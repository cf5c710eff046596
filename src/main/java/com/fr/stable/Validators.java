/*
 * Calls a Validator while tolerating null: with no validator every value passes, otherwise its
 * answer decides.
 */
package com.fr.stable;

/**
 * Helpers around {@link Validator}.
 */
public class Validators {

    /**
     * A null validator lets every value pass.
     */
    public static <T> boolean validate(Validator<T> validator, T t) {
        return validator == null || validator.validate(t);
    }
}
