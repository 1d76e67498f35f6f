/*
 * Validates user requests and passes them to the user SPI, hashing passwords with BCrypt and
 * publishing a username-change event. Each public method takes its tenant from
 * ServiceCallContextHolder, is restricted by @PreAuthorize, and runs in a transaction it joins or
 * starts (REQUIRED). setPasswordStrengthRegex, and optionally setBcryptStrength, must be called
 * before afterPropertiesSet, which rejects a missing SPI or password pattern. Events go through
 * ServiceEventSender to the direct endpoint ENDPOINT_DIRECT, which the nested
 * UserServiceRouteBuilder consumes, marshals to JSON and copies to both the UserService topic and
 * the SPI queue.
 */
package org.alfresco.an2.server.security;

import java.util.Set;
import java.util.regex.Pattern;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.VersionCheckException;
import org.alfresco.an2.api.security.NoSuchUserException;
import org.alfresco.an2.api.security.PasswordStrengthException;
import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.api.security.UsernameFormatException;
import org.alfresco.an2.events.ServiceEventSender;
import org.alfresco.an2.events.TransactionConstants;
import org.alfresco.an2.events.security.UsernameChangedEvent;
import org.alfresco.an2.log.ServiceLogger;
import org.alfresco.an2.security.SecurityConstants;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.util.PropertyCheck;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.jackson.JacksonDataFormat;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Implementation of the-{@link UserService}.
 *
 */
@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
public class UserServiceImpl implements UserService, InitializingBean, SecurityConstants, TransactionConstants
{
    /*
     * Constants
     */
    
    public static final String MSG_BUNDLE_USER_SERVICE = "org.alfresco.an2.messages.UserService";
    /**
     * Sits under the MSG_BUNDLE_USER_SERVICE name and is handed to PasswordStrengthException when
     * a password fails passwordPattern.
     */
    public static final String MSG_PASSWORD_STRENGTH = "org.alfresco.an2.messages.UserService.PasswordStrength";
    /**
     * User operations are critical and should be well logged.
     */
    private static Log loggerWrite = ServiceLogger.getWriteLogger(UserServiceImpl.class);
    private static Log loggerRead = ServiceLogger.getReadLogger(UserServiceImpl.class);

    /*
     * Members
     */
    
    private final ServiceEventSender sender;
    private final UserServiceSPI userServiceSPI;
    private final Pattern usernamePattern;
    /**
     * Not final: it starts as a default-strength BCrypt encoder and is swapped by
     * setBcryptStrength.
     */
    private PasswordEncoder passwordEncoder;
    /**
     * Null until setPasswordStrengthRegex runs; createUser dereferences it, which is why
     * afterPropertiesSet demands it.
     */
    private Pattern passwordPattern;

    /**
     * Shared by the sender built in the constructor and the from() of UserServiceRouteBuilder;
     * both must use the same URI for events to reach the route.
     */
    static final String ENDPOINT_DIRECT = "direct:UserService";
    
    /*
     * Construction
     */
    
    /**
     * 
     * @param producerTemplate
     *            used to send message to the JMS queue
     * @param userServiceSPI
     *            service that is used to interact with back-end services
     */
    public UserServiceImpl(
            ProducerTemplate producerTemplate, final UserServiceSPI userServiceSPI)
    {
        this.sender = new ServiceEventSender(producerTemplate, ENDPOINT_DIRECT);
        this.userServiceSPI = userServiceSPI;
        // Default BCrypt strength, used unless setBcryptStrength replaces this encoder.
        this.passwordEncoder = new BCryptPasswordEncoder();
        // Usernames follow the API's rule, as schema, tenant and group names do: any first
        // character, then 1 to 256 letters, digits, '@', '.' or '-'; "a.b@c" matches, "a b" does
        // not.
        this.usernamePattern = Pattern.compile(ApiConstants.REGEX_USER);
    }

    public void setBcryptStrength(int bcryptStrength)
    {
        // Both bounds are exclusive, so 4 to 30, the range BCrypt accepts, passes and 3 or 31 throws
        // IllegalArgumentException; each step up doubles the hashing work.
        Validate.exclusiveBetween(3L, 31L, bcryptStrength, "bcrypt strength must be in range [4,30].");
        this.passwordEncoder = new BCryptPasswordEncoder(bcryptStrength);
    }
    
    public void setPasswordStrengthRegex(String regex)
    {
        // Applied with matches(), so the regex must cover the whole password, not just part of it;
        // an invalid regex throws PatternSyntaxException here, at configuration time.
        this.passwordPattern = Pattern.compile(regex);
    }
    
    @Override
    public void afterPropertiesSet() throws Exception
    {
        PropertyCheck.mandatory(this, "userServiceSPI", userServiceSPI);
        PropertyCheck.mandatory(this, "passwordStrengthRegex", passwordPattern);
    }

    /*
     * Implementation
     */
    
    @Override
    public PasswordEncoder getPasswordEncoder()
    {
        // Returns whichever encoder is current, so callers get the one set by setBcryptStrength if
        // it ran.
        return passwordEncoder;
    }

    /**
     * Every check runs before the SPI is touched: blanks and nulls, the reserved system user name,
     * the system-tenant rule for ROLE_SYS_ADMIN, username format, then password strength. Only
     * after all pass is the password hashed and handed to the SPI, so a failed check leaves
     * nothing written.
     */
    @Override
    @PreAuthorize(HAS_ROLE_ADMIN)
    public void createUser(
            String username,
            String password,
            Set<String> roles)
    {
        Validate.notBlank(username, "username is blank");
        Validate.notNull(password, "password is null");
        Validate.notNull(roles, "roles are null");
        
        // Disallowed names
        if (username.equals(ApiConstants.USER_SYSTEM))
        {
            throw new IllegalArgumentException(String.format("The %s user is reserved.", ApiConstants.USER_SYSTEM));
        }

        // Check that the system administrator is dealing with the system tenant
        ServiceCallContext ctx = ServiceCallContextHolder.get();
        // For example, roles containing ROLE_SYS_ADMIN from a call whose context tenant is
        // anything other than TENANT_SYSTEM are rejected; sets without that role pass this check
        // in any tenant.
        if (roles.contains(ApiConstants.ROLE_SYS_ADMIN))
        {
            String tenant = ctx.getTenant();
            if (!ApiConstants.TENANT_SYSTEM.equals(tenant))
            {
                throw new IllegalArgumentException("System administrators can only exist in the -system- tenant.");
            }
        }

        // Check the user name
        if (!usernamePattern.matcher(username).matches())
        {
            // A Pattern's toString is its source regex, so the exception reports the rule the name
            // failed.
            throw new UsernameFormatException(username, usernamePattern.toString());
        }
        // Check the password strength
        if (!passwordPattern.matcher(password).matches())
        {
            throw new PasswordStrengthException(MSG_PASSWORD_STRENGTH);
        }
        
        // Hash the password
        String passwordHash = passwordEncoder.encode(password);

        // Hand off to the underlying service
        userServiceSPI.createUser(ctx, username, passwordHash, roles);

        if (loggerWrite.isDebugEnabled())
        {
            ServiceLogger.log(loggerWrite, "Created user %s in tenant %s",
                    username, ctx.getTenant());
        }
    }

    /**
     * Resolves the name to an id, then loads the authentication details; a missing id or missing
     * details both end in NoSuchUserException. The returned UserDetails takes every field, the
     * username included, from the SPI record rather than from the argument.
     */
    @Override
    @PreAuthorize(HAS_ROLE_ADMIN)
    public UserDetails getUser(String username)
    {
        Validate.notBlank(username);
        ServiceCallContext ctx = ServiceCallContextHolder.get();
        
        // Get the user
        String userId = userServiceSPI.getUserId(ctx, username);
        UserServiceSPI.UserAuthenticationDetails userAuth = userId == null
                ? null
                : userServiceSPI.getUserAuthenticationDetails(ctx, userId);
        if (userAuth == null)
        {
            throw new NoSuchUserException(ctx.getTenant(), username);
        }
        UserDetails userDetails = new UserDetails(userAuth.getId(), userAuth.getVersion(),
                userAuth.getTenant(), userAuth.getUsername(),
                userAuth.getRoles());

        if (loggerRead.isDebugEnabled())
        {
            ServiceLogger.log(loggerRead, "Fetched user: %s", userDetails);
        }
        return userDetails;
    }

    /**
     * Only a username change is supported: a null newUsername leaves haveUpdate false and the call
     * fails before the existing user is even looked up. The new name is format-checked and must
     * not already resolve to an id in the current tenant; then the old name is resolved and the
     * SPI update is made conditional on version. The event is raised only after the SPI has
     * accepted the update.
     */
    @Override
    @PreAuthorize(HAS_ROLE_ADMIN)
    public void updateUser(
            String username, String version,
            String newUsername)
    {
        Validate.notBlank(username);
        Validate.notBlank(version);
        
        ServiceCallContext ctx = ServiceCallContextHolder.get();
        String tenant = ctx.getTenant();
        
        // Query some things
        boolean haveUpdate = false;
        boolean updateUsername = false;
        if (newUsername != null)
        {
            haveUpdate = true;
            updateUsername = true;
            // Check the username string
            if (!usernamePattern.matcher(newUsername).matches())
            {
                throw new UsernameFormatException(newUsername, usernamePattern.toString());
            }
            // Check that the new user name does not exist yet
            String newUserId = userServiceSPI.getUserId(ctx, newUsername);
            UserServiceSPI.UserAuthenticationDetails userAuth = newUserId == null
                    ? null
                    : userServiceSPI.getUserAuthenticationDetails(ctx, newUserId);
            // newUserId alone decides this, since userAuth can only be non-null when an id was
            // found.
            if (newUserId != null || userAuth != null)
            {
                throw new UserExistsException(tenant, newUsername);
            }
        }
        if (!haveUpdate)
        {
            throw new IllegalArgumentException("No updated data specified.");
        }
        
        // Get the user
        String userId = userServiceSPI.getUserId(ctx, username);
        if (userId == null)
        {
            throw new NoSuchUserException(tenant, username);
        }
        
        // Now hand-off to the underlying service
        boolean updated = userServiceSPI.updateUser(ctx, userId, version, updateUsername, newUsername);
        // A false result from the SPI is reported as a version conflict naming the user and the
        // version the caller sent.
        if (!updated)
        {
            throw new VersionCheckException("user", username, version);
        }
        
        // Raise events, if required
        if (updateUsername)
        {
            UsernameChangedEvent.UsernameChangedEventV1 event = new UsernameChangedEvent.UsernameChangedEventV1();
            event.setUsername(username);
            event.setUserId(userId);
            event.setNewUsername(newUsername);
            // Sent inside the method's transaction; the direct endpoint runs the route in the
            // caller's thread, so its transacted(PROPAGATION_REQUIRED) joins that transaction.
            sender.send(ctx, event);
        }

        loggerRead.warn("Transaction status is: " + TransactionAspectSupport.currentTransactionStatus());
        if (loggerWrite.isDebugEnabled())
        {
            ServiceLogger.log(loggerWrite,
                    "Updated user %s", username);
        }
    }
    
    /**
     * Camel route fed by ServiceEventSender: each message is treated as one-way (InOnly), turned
     * into pretty-printed JSON by Jackson, and the same body is multicast to both
     * UserService.TOPIC and UserServiceSPI.QUEUE.
     */
    public static class UserServiceRouteBuilder extends RouteBuilder
    {
        @Override
        public void configure() throws Exception
        {
            // Initialize the JSON library
            JacksonDataFormat jackson = new JacksonDataFormat();
            jackson.setPrettyPrint(true);

            // Route the service
            from(UserServiceImpl.ENDPOINT_DIRECT)
                .routeId(this.getClass().getSimpleName())
                .transacted(PROPAGATION_REQUIRED)
                .setExchangePattern(ExchangePattern.InOnly)
                .marshal(jackson)
                .multicast()
                    .to(UserService.TOPIC,
                        UserServiceSPI.QUEUE)
                .end();
        }
    }
}
