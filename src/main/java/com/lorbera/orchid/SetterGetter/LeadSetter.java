/*
 * Holds a lead's id as a string, with a getter and a setter.
 */
package com.lorbera.orchid.SetterGetter;

public class LeadSetter {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
