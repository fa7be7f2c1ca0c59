/*
 * Carries a single string id, which is null until setId is called.
 */
package com.lorbera.orchid.SetterGetter;

public class OccasionSetter {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
