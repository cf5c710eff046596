/*
 * Persists one func string per row in fine_record_func, alongside whatever AbstractMessage maps.
 * build creates a filled instance, while the public no-arg constructor is what JPA uses when it
 * loads rows.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * functions message entity bean.
 *
 */
@Entity
@Table(name = "fine_record_func")
public class FunctionMessage extends AbstractMessage {

    public static final String COLUMN_FUNC = "func";

    @Column(name = COLUMN_FUNC)
    private String func;

    public FunctionMessage() {
    }

    private FunctionMessage(String func) {
        this.func = func;
    }

    public static FunctionMessage build(String func) {
        return new FunctionMessage(func);
    }


    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }
}
