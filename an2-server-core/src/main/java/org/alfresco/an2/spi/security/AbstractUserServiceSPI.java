package org.alfresco.an2.spi.security;

import org.apache.commons.lang3.Validate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Abstract foundational provision for the implementation of an {@link UserServiceSPI}
 * <p>
 * Encapsulates, provides, and configures the {@link PasswordEncoder} implementation used in conjunction with the
 * {@link UserServiceSPI} for encoding user passwords
 */
public abstract class AbstractUserServiceSPI implements UserServiceSPI {
    // Attributes
    // ===========
    private PasswordEncoder      passwordEncoder = new BCryptPasswordEncoder();


    // Constructors
    // =============


    /**
     * Create an instance of <code>AbstractUserServiceSPI</code>
     */
    protected AbstractUserServiceSPI() {
    }


    // Configurators
    // ==============


    /**
     * Set the strength with which the underlying BCrypt algorithm will execute
     * <p>
     * This is a number in the range [4,30]
     * 
     * 
     * @param bcryptStrength
     *     The desired strength
     */
    public void setBcryptStrength(final int bcryptStrength) {
        // Exclusive bounds 3 and 31 admit exactly 4 to 30, the range BCrypt accepts. A rejected value
        // throws IllegalArgumentException before the encoder is replaced, leaving the current one
        // in place.
        Validate.exclusiveBetween(3L, 31L, bcryptStrength, "bcrypt strength must be in range [4,30].");

        // Strength is the log2 of BCrypt rounds, so each step doubles hashing cost. Hashes made
        // earlier embed their own cost and still verify.
        this.passwordEncoder = new BCryptPasswordEncoder(bcryptStrength);
    }


    // UserServiceSPI-required Operations
    // ===================================


    /* (non-Javadoc)
     * @see org.alfresco.an2.spi.security.UserServiceSPI#getPasswordEncoder()
     */
    public PasswordEncoder getPasswordEncoder() {
        return this.passwordEncoder;
    }
}
