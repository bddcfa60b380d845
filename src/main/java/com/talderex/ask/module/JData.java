/*
 * Contract for models that write themselves to JSON and parse JSON back.
 */
package com.talderex.ask.module;

public interface JData {
    public String jsonString();

    public Object parseJson(String string);

}
