/*
 * Declares group operations for a calling context: create a group with roles, map a group name to
 * its id, fetch group details, add or remove a user, and page through members. createGroup and
 * getGroupId take a group name, while the later calls take a groupId, which getGroupId returns for
 * a name. GroupDetails is the value type that getGroup returns.
 */
package org.alfresco.an2.spi.security;

import java.util.Collection;
import java.util.Set;

import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.apache.commons.lang3.Validate;

public interface GroupServiceSPI
{
    void createGroup(ServiceCallContext sc, String group, Set<String> roles);

    String getGroupId(ServiceCallContext sc, String group);

    GroupDetails getGroup(ServiceCallContext sc, String groupId);

    void addUserToGroup(ServiceCallContext sc, String groupId, String userId);

    void removeUserFromGroup(ServiceCallContext sc, String groupId, String userId);

    /**
     * Members come back one page at a time, as set by the PageRequest, and are wrapped in
     * PageData.
     */
    PageData<GroupService.GroupMembership> getGroupMembers(ServiceCallContext sc, String groupId, PageRequest p);

    public static class GroupDetails
    {
        private final String tenant;

        private final String id;

        private final String version;

        private final String group;

        private final Collection<String> roles;

        /**
         * Commons-lang3 Validate checks every argument before any field is set: a null or blank
         * tenant, id, version or group is rejected, as is a null roles collection or one holding a
         * null.
         */
        public GroupDetails(String tenant, String id, String version, String group, Collection<String> roles)
        {
            Validate.notBlank(tenant);
            Validate.notBlank(id);
            Validate.notBlank(version);
            Validate.notBlank(group);
            Validate.noNullElements(roles);
            this.tenant = tenant;
            this.id = id;
            this.version = version;
            this.group = group;
            this.roles = roles;
        }

        public String toString()
        {
            return "GroupDetails [tenant=" + tenant + ", id=" + id + ", version=" + version + ", group=" + group
                    + ", roles=" + roles + "]";
        }

        public String getTenant()
        {
            return tenant;
        }

        public String getId()
        {
            return id;
        }

        public String getVersion()
        {
            return version;
        }

        public String getGroup()
        {
            return group;
        }

        public Collection<String> getRoles()
        {
            return roles;
        }

    }

}
