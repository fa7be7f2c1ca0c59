/*
 * Holds seventeen string values for one record: contact details, relation and city, the occasion,
 * lead and event with its name and date, a child count, a school, a remark and a school id. Every
 * accessor reads or writes one field directly, with no trimming, checking or conversion.
 * Numeric-looking values therefore stay text, and any parsing belongs to the callers that fill or
 * read an instance.
 */
package com.lorbera.orchid.SetterGetter;

public class Settergetter {
    /**
     * Fields have package access and start as null. Nothing here tells an empty string apart from
     * null, so both are kept exactly as given.
     */
    String id, name, relation, city, mobile, email, eventname, occasion, lead, leadname, eventdate, noofchilds, parent_school, remark, event, schid, schoolname;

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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getOccasion() {
        return occasion;
    }

    public void setOccasion(String occasion) {
        this.occasion = occasion;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getLeadname() {
        return leadname;
    }

    public String getEventdate() {
        return eventdate;
    }

    public void setEventdate(String eventdate) {
        this.eventdate = eventdate;
    }

    /**
     * The child count is kept as text. A value like "2" must be parsed by whoever uses it, and a
     * non-numeric value is stored without complaint.
     */
    public String getNoofchilds() {
        return noofchilds;
    }

    public void setNoofchilds(String noofchilds) {
        this.noofchilds = noofchilds;
    }

    public String getParent_school() {
        return parent_school;
    }

    public void setParent_school(String parent_school) {
        this.parent_school = parent_school;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Like the other ids here, the school id is an unparsed string, so "07" and "7" are kept as
     * different values.
     */
    public String getSchid() {
        return schid;
    }

    public void setSchid(String schid) {
        this.schid = schid;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }
}
