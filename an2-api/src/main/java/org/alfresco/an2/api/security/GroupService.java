package org.alfresco.an2.api.security;

import java.util.Set;

import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.apache.commons.lang3.Validate;

/**
 * Group service
 */
public interface GroupService
{
    /**
     * Create a group.
     * @param group the group name
     * @param roles the roles of the group
     */
    void createGroup(String group, Set<String> roles);
    
    void addUserToGroup(String groupName, String userName);
    
    void removeUserFromGroup(String groupName, String userName);
    
    /**
     * The page request sets the page size, and the returned next page state is used to ask for the
     * page after this one.
     */
    PageData<GroupMembership> getGroupMembers(String groupName, PageRequest page);
    
    /** Class to match users to their groups */
    public static class GroupMembership
    {
        private final String group;
        private final String user;
        public GroupMembership(final String group, final String user)
        {
            // A group or user that is null, empty or only whitespace is rejected at construction,
            // so both getters always return non-blank values.
            Validate.notBlank(group);
            Validate.notBlank(user);
            this.group = group;
            this.user = user;
        }
        @Override
        public String toString()
        {
            return "GroupMembership [group=" + group + ", user=" + user + "]";
        }
        public String getGroup() { return group; }
        public String getUser() { return user; }
    }
}
