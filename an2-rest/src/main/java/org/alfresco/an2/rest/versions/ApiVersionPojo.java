/*
 * Holds a version number and two dates. With the empty constructor the version is 0 and both dates
 * are null until set.
 */
package org.alfresco.an2.rest.versions;

import java.util.Date;

/**
 * One version of the API: its number, since when it exists and, once retired, when it expires.
 */
public class ApiVersionPojo {
    private int version;
    private Date since;
    private Date expires;

    public ApiVersionPojo() {
    }

    public ApiVersionPojo(int version, Date since, Date expires) {
        // The constructor stores the Date objects as given, not copies, so a later change to one
        // of them shows here, and a caller may pass null for expires.
        this.version = version;
        this.since = since;
        this.expires = expires;
    }

    @Override
    public String toString() {
        return "ApiVersionPojo [version=" + version + ", since=" + since + ", expires=" + expires + "]";
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Date getSince() {
        return since;
    }

    public void setSince(Date since) {
        this.since = since;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }
}
