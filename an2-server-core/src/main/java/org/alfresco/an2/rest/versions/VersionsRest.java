/*
 * Lists the API versions this server offers as a JSON collection from a static table. The table is
 * filled once at class load, so the endpoint only reads it.
 */
package org.alfresco.an2.rest.versions;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.alfresco.an2.rest.AbstractRestResource;
import org.springframework.stereotype.Component;

@Path("/{tenant}/public/an2/versions")
@Component("VersionsRest")
public class VersionsRest extends AbstractRestResource
{
    /**
     * A TreeMap keyed by version number, so values() yields versions in ascending order, e.g. 1
     * before 2 once a second version is added.
     */
    private static final TreeMap<Integer, ApiVersionPojo> VERSIONS = new TreeMap<Integer, ApiVersionPojo>();
    static
    {
        // A fixed calendar date for version 1, with no time of day.
        final Date v1Date = new GregorianCalendar(2015, Calendar.AUGUST, 1).getTime();
        VERSIONS.put(1, new ApiVersionPojo(1, v1Date, null));
    }
    
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Collection<ApiVersionPojo> getVersions()
    {
        // Returns the map's live values view; the {tenant} path segment is not read.
        return VERSIONS.values();
    }
}
