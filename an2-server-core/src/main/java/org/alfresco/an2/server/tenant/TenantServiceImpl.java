/*
 * Creates tenants and reports which schema a tenant uses, for system administrators working in the
 * system tenant. createTenant validates the name, rejects reserved tenant and schema names, and
 * requires both that the caller's context tenant is TENANT_SYSTEM and that the schema is Ready in
 * the schema SPI. Only then does it call the tenant SPI. getTenantSchema applies the same
 * context-tenant rule and answers for the system tenant itself without calling the SPI.
 */
package org.alfresco.an2.server.tenant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.schema.NoSuchSchemaException;
import org.alfresco.an2.api.tenant.TenantService;
import org.alfresco.an2.log.ServiceLogger;
import org.alfresco.an2.security.SecurityConstants;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.alfresco.an2.spi.schema.SchemaServiceSPI;
import org.alfresco.an2.spi.tenant.TenantServiceSPI;
import org.alfresco.util.PropertyCheck;
import org.apache.commons.logging.Log;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Implementation of the-{@link TenantService API}.
 *
 */
public class TenantServiceImpl implements TenantService, InitializingBean
{
    /*
     * Constants
     */

    private static Log loggerWrite = ServiceLogger.getWriteLogger(TenantServiceImpl.class);
    private static Log loggerRead = ServiceLogger.getReadLogger(TenantServiceImpl.class);

    /*
     * Members
     */
    
    private final TenantServiceSPI tenantServiceSPI;
    private final SchemaServiceSPI schemaServiceSPI;
    /**
     * Compiled once from ApiConstants.REGEX_TENANT and used by createTenant to check new tenant
     * names.
     */
    private final Pattern tenantNamePattern;
    
    /*
     * Construction
     */
    
    public TenantServiceImpl(
            TenantServiceSPI tenantServiceSPI, SchemaServiceSPI schemaServiceSPI)
    {
        this.tenantServiceSPI = tenantServiceSPI;
        this.schemaServiceSPI = schemaServiceSPI;
        this.tenantNamePattern = Pattern.compile(ApiConstants.REGEX_TENANT);
    }
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        PropertyCheck.mandatory(this, "tenantServiceSPI", tenantServiceSPI);
    }
    
    /*
     * Implementation
     */
    
    @Override
    @PreAuthorize(SecurityConstants.HAS_ROLE_SYS_ADMIN)
    public void createTenant(String tenant, String schema)
    {
        // Check the tenant name
        Matcher matcher = tenantNamePattern.matcher(tenant);
        // matches() requires the whole name to fit the pattern; the format check runs before the
        // reserved-name check, so a badly formed name is always reported as a format error.
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("The tenant name '" + tenant + "' does not match regular expression: " + tenantNamePattern);
        }
        
        // Check disallowed keywords
        if (tenant.equals(ApiConstants.TENANT_DEFAULT) || tenant.equals(ApiConstants.TENANT_SYSTEM))
        {
            // TENANT_DEFAULT and TENANT_SYSTEM may pass the pattern check but can never be
            // created; the system tenant is the one getTenantSchema answers on its own.
            throw new IllegalArgumentException("The tenant name '" + tenant + "' is reserved.");
        }

        // Reserve special names
        if (schema.equals(ApiConstants.SCHEMA_AN2) || schema.equals(ApiConstants.SCHEMA_UNKNOWN))
        {
            // SCHEMA_AN2 is the schema getTenantSchema reports for the system tenant, so refusing
            // it here keeps any created tenant from sharing it.
            throw new IllegalArgumentException("The schema '" + schema + "' is reserved.");
        }
        
        // Check that the system administrator is dealing with the system tenant
        ServiceCallContext ctx = ServiceCallContextHolder.get();
        String currentTenant = ctx.getTenant();
        // Checked after the name checks, so a caller in the wrong tenant who also sends a bad name
        // gets the name error first.
        if (!ApiConstants.TENANT_SYSTEM.equals(currentTenant))
        {
            throw new IllegalArgumentException("Tenant manipulation must be done in context of the -system- tenant.");
        }
        
        // Check the schema
        SchemaServiceSPI.SchemaState schemaState = schemaServiceSPI.getSchemaState(schema);
        // Any state other than Ready, not only a missing schema, is reported as
        // NoSuchSchemaException.
        if (schemaState != SchemaServiceSPI.SchemaState.Ready)
        {
            throw new NoSuchSchemaException(schema);
        }
        
        // Hand off to the underlying service
        tenantServiceSPI.createTenant(ctx, schema, tenant);
        
        if (loggerWrite.isDebugEnabled())
        {
            ServiceLogger.log(loggerWrite, "Created tenant %s in schema %s", tenant, schema);
        }
    }

    @Override
    @PreAuthorize(SecurityConstants.HAS_ROLE_SYS_ADMIN)
    public String getTenantSchema(String tenant)
    {
        ServiceCallContext ctx = ServiceCallContextHolder.get();

        // Verify that we are in the right tenant
        String currentTenant = ctx.getTenant();
        if (!ApiConstants.TENANT_SYSTEM.equals(currentTenant))
        {
            throw new IllegalArgumentException("Tenant manipulation must be done in context of the -system- tenant.");
        }
        
        // This tenant is special
        if (ApiConstants.TENANT_SYSTEM.equals(tenant))
        {
            // No SPI lookup for the system tenant: its schema is fixed, and createTenant's refusal
            // of SCHEMA_AN2 keeps that schema to this tenant alone.
            return ApiConstants.SCHEMA_AN2;
        }
        
        // Hand off to the underlying service
        String schema = tenantServiceSPI.getTenantSchema(ctx, tenant);
        
        if (loggerRead.isDebugEnabled())
        {
            ServiceLogger.log(loggerRead, "Fetched schema for tenant %s: %s", tenant, schema);
        }
        return schema;
    }
}
