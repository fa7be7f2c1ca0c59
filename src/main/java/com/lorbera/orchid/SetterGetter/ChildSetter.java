/*
 * Holds one child's details as six plain strings, each read and written through its own getter and
 * setter pair. Nothing is checked or converted, so a value such as the age stays text and may be
 * null until it is set.
 */
package com.lorbera.orchid.SetterGetter;

public class ChildSetter {
    /**
     * All six fields start as null and have package access, so classes in this package can also
     * set them directly without the setters.
     */
    String id, name, age, school, standard, parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
