/*
 * Manages groups and their members within the tenant of the current ServiceCallContext, which
 * comes from ServiceCallContextHolder. A context must therefore be pushed on the thread before any
 * method runs, or get throws IllegalStateException. Each method validates its arguments and
 * resolves group and user names to ids through the SPIs, throwing a not-found exception that names
 * the tenant when one is missing. It then hands the change or query to GroupServiceSPI. Writes and
 * reads log to separate ServiceLogger loggers, and only at debug level.
 */
package org.alfresco.an2.server.security;

import java.util.Set;
import java.util.regex.Pattern;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupMemberExistsException;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.api.security.NoSuchGroupException;
import org.alfresco.an2.api.security.NoSuchUserException;
import org.alfresco.an2.log.ServiceLogger;
import org.alfresco.an2.security.SecurityConstants;
import org.alfresco.an2.spi.security.GroupServiceSPI;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.util.PropertyCheck;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.access.prepost.PreAuthorize;

public class GroupServiceImpl implements GroupService, InitializingBean,
		SecurityConstants
{
	/**
	 * Write operations log to loggerWrite and getGroupMembers logs to loggerRead, so each can be
	 * switched on by itself.
	 */
	private static Log loggerWrite = ServiceLogger.getWriteLogger(GroupServiceImpl.class);
	private static Log loggerRead = ServiceLogger.getReadLogger(GroupServiceImpl.class);
    private final UserServiceSPI userServiceSPI;
	private final GroupServiceSPI groupServiceSPI;
	private final Pattern groupPattern;

	public GroupServiceImpl(UserServiceSPI userServiceSPI,
			GroupServiceSPI groupServiceSPI)
	{
	    this.userServiceSPI = userServiceSPI;
		this.groupServiceSPI = groupServiceSPI;
		this.groupPattern = Pattern.compile(ApiConstants.REGEX_GROUP);
	}

	@Override
	public void afterPropertiesSet() throws Exception
	{
		PropertyCheck.mandatory(this, "groupServiceSPI", this.groupServiceSPI);
	}

	@Override
	@PreAuthorize(HAS_ROLE_ADMIN)
	public void createGroup(String group, Set<String> roles)
	{
		// The blank and null checks run first so the pattern below never sees a null name.
		Validate.notBlank(group, "group is blank");
		Validate.notNull(roles, "roles are null");

		if (!groupPattern.matcher(group).matches())
        {
            throw new IllegalArgumentException(
                    "Group name does not match regular expression: " + this.groupPattern);
        }

		// Fail fast here
		ServiceCallContext ctx = ServiceCallContextHolder.get();
		// Only the exact ApiConstants.ROLE_SYS_ADMIN string is rejected; any other roles go to the
		// SPI as given.
		if (roles.contains(ApiConstants.ROLE_SYS_ADMIN))
		{
			throw new IllegalArgumentException("Groups may not have the system administrator role.");
		}
		String tenant = ctx.getTenant();
		// The tenant comes from the caller's context, not from an argument, so the group is made
		// in whatever tenant the caller is in; the system tenant, which the system context uses,
		// is refused.
		if (ApiConstants.TENANT_SYSTEM.equals(tenant))
		{
			throw new IllegalArgumentException("Groups cannot be created in the -system- tenant.");
		}

		// Create group
		this.groupServiceSPI.createGroup(ctx, group, roles);
		if (loggerWrite.isDebugEnabled())
		{
			ServiceLogger.log(loggerWrite, "Created group %s in tenant %s", group, tenant);
		}
	}

	@Override
	@PreAuthorize(HAS_ROLE_ADMIN)
	public void addUserToGroup(String group, String username)
	{
		Validate.notBlank(group, "group is blank");
		Validate.notBlank(username, "username is blank");

		// Fail fast
		ServiceCallContext ctx = ServiceCallContextHolder.get();
		// Names are looked up in the caller's tenant. A null id means not found, and the group is
		// checked before the user, so when both are missing NoSuchGroupException wins.
		String groupId = this.groupServiceSPI.getGroupId(ctx, group);
		if (groupId == null)
		{
			String tenant = ctx.getTenant();
			throw new NoSuchGroupException(tenant, group);
		}
		String userId = this.userServiceSPI.getUserId(ctx, username);
		if (userId == null)
		{
			String tenant = ctx.getTenant();
			throw new NoSuchUserException(tenant, username);
		}

		// Add user to group
		try
		{
			// A GroupMemberExistsException from the SPI is replaced by one built from the tenant
			// and the group and user names the caller passed.
			this.groupServiceSPI.addUserToGroup(ctx, groupId, userId);
		}
		catch (GroupMemberExistsException e)
		{
			String tenant = ctx.getTenant();
			throw new GroupMemberExistsException(tenant, group, username);
		}
		if (loggerWrite.isDebugEnabled())
		{
			ServiceLogger.log(loggerWrite, "Added user %s (%s) to group %s (%s) in tenant %s", username, userId, group, groupId, ctx.getTenant());
		}
	}

	@Override
	@PreAuthorize(HAS_ROLE_ADMIN)
	public void removeUserFromGroup(String group, String username)
	{
		Validate.notBlank(group, "group is blank");
		Validate.notBlank(username, "username is blank");

		// Fail fast
		ServiceCallContext ctx = ServiceCallContextHolder.get();
		// Same lookups and not-found errors as addUserToGroup; here no exception from the SPI is
		// translated, so a user who is not a member is handled however the SPI decides.
		String groupId = this.groupServiceSPI.getGroupId(ctx, group);
		if (groupId == null)
		{
			String tenant = ctx.getTenant();
			throw new NoSuchGroupException(tenant, group);
		}
		String userId = this.userServiceSPI.getUserId(ctx, username);
		if (userId == null)
		{
			String tenant = ctx.getTenant();
			throw new NoSuchUserException(tenant, username);
		}

		// Remove user from group
		this.groupServiceSPI.removeUserFromGroup(ctx, groupId, userId);
		if (loggerWrite.isDebugEnabled())
		{
			ServiceLogger.log(loggerWrite, "Removed user %s (%s) from group %s (%s) in tenant %s", username, userId, group, groupId, ctx.getTenant());
		}
	}

	@Override
	@PreAuthorize(HAS_ROLE_ADMIN)
	public PageData<GroupMembership> getGroupMembers(String group, PageRequest pageRequest)
	{
		Validate.notBlank(group, "group is blank");
		Validate.notNull(pageRequest);

		// Fail fast
		ServiceCallContext ctx = ServiceCallContextHolder.get();
		// Only the group must exist; paging is left to the SPI through pageRequest.
		String groupId = this.groupServiceSPI.getGroupId(ctx, group);
		if (groupId == null)
		{
			String tenant = ctx.getTenant();
			throw new NoSuchGroupException(tenant, group);
		}

		// Get group members
		PageData<GroupMembership> results = this.groupServiceSPI.getGroupMembers(ctx, groupId, pageRequest);
		if (loggerRead.isDebugEnabled())
		{
			// results.size() counts the members on this page only, not in the whole group.
			ServiceLogger.log(
				loggerRead,
				"Retrieved %d members of group %s (%s) in tenant %s " +
				(results.getNextPageState() == null ? "without further page details" : "including further page details"),
				results.size(), group, groupId, ctx.getTenant());
		}
		return results;
	}
}
