/*
 * Holds a child's id, name, age, school name and standard as plain strings behind getter and
 * setter pairs, with no checks or conversion.
 */
package com.lorbera.orchid.SetterGetter;

public class SubSetter {
    /**
     * Each field is null until set. Age and standard stay text, so a value such as "5" is never
     * parsed here.
     */
    String id, name, age, schoolname, standard;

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

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }
}
