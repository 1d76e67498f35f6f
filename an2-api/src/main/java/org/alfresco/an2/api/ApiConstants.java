package org.alfresco.an2.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * API Constants
 */
public interface ApiConstants
{
    /** Query parameter: maximum number of items to return */
    public static final String REST_QUERY_PARAM_MAX_ITEMS = "maxItems";

    /** Query parameter: the continuation token to get the next page */
    public static final String REST_QUERY_PARAM_NEXT_PAGE = "nextPage";
    
    /** RegEx: Schema name */
    public static final String REGEX_SCHEMA = "^[a-z][a-z0-9]{2,32}$";
    
    /** RegEx: Tenant name */
    public static final String REGEX_TENANT = "^[a-zA-Z0-9\\-]{1,256}$";
    
    /** RegEx: Username */
    public static final String REGEX_USER = ".[a-zA-Z0-9\\@\\.\\-]{1,256}$";
    
    /** RegEx: Group name */
    public static final String REGEX_GROUP = ".[a-zA-Z0-9\\ \\.\\-]{1,256}$";

    /** Default schema: {@value} */
    public static final String SCHEMA_AN2 = "an2";
    
    /** Unknown schema: {@value} */
    public static final String SCHEMA_UNKNOWN = SCHEMA_AN2;
    
    /** Default system tenant: {@value} */
    public static final String TENANT_SYSTEM = "-system-";
    
    /** Default tenant: {@value} */
    public static final String TENANT_DEFAULT = "-default-";
    
    /** Roles */
    public static final String ROLE_USER = "ROLE_USER";
    /**
     * The role names are plain strings, and the sets below are built from them.
     */
    public static final String ROLE_ADMIN = "ROLE_ADMIN";
    public static final String ROLE_SYS_ADMIN = "ROLE_SYS_ADMIN";
    /**
     * ROLES_ADMIN holds the user role as well, so an admin also passes user role checks. Neither
     * set contains ROLE_SYS_ADMIN.
     */
    public static final Set<String> ROLES_USER = Collections.singleton(ROLE_USER);
    public static final Set<String> ROLES_ADMIN = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(new String[] {ROLE_USER, ROLE_ADMIN})));
    
    
    /** System user: {@value} */
    public static final String USER_SYSTEM = "system";
}
