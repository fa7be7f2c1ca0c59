/*
 * Pairs an id with a date, both kept as unchecked strings that stay null until their setters run.
 */
package com.lorbera.orchid.SetterGetter;

public class EventSetter {
    String id, date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
