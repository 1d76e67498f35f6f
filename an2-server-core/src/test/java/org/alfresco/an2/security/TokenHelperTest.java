/*
 * Checks tokens made from a username, password hash, lifetime in milliseconds and secret. A fresh
 * token validates and yields its username, while altered, wrongly signed, expired or malformed
 * ones fail.
 */
package org.alfresco.an2.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TokenHelperTest
{
    @Test
    public void validTokenIsAccepted()
    {
        String token = TokenHelper.createToken("bob", "hash", 60_000L, "secret");
        assertTrue(TokenHelper.validateToken(token, "bob", "hash", "secret"));
        assertEquals("bob", TokenHelper.getUsername(token));
    }

    @Test
    public void badTokensAreRejected()
    {
        String token = TokenHelper.createToken("bob", "hash", 60_000L, "secret");
        // Changes only the last character, to 0, or to 1 if it already was 0, so the token always
        // differs from the original.
        String tampered = token.substring(0, token.length() - 1) + (token.endsWith("0") ? "1" : "0");
        assertFalse(TokenHelper.validateToken(tampered, "bob", "hash", "secret"));
        assertFalse(TokenHelper.validateToken(token, "bob", "hash", "other"));
        // A negative lifetime gives a token that is already past its expiry.
        String expired = TokenHelper.createToken("bob", "hash", -1_000L, "secret");
        assertFalse(TokenHelper.validateToken(expired, "bob", "hash", "secret"));
        // Keeps the third colon-separated part of a good token but puts text that is not a number
        // in the second place.
        assertFalse(TokenHelper.validateToken("bob:soon:" + token.split(":")[2], "bob", "hash", "secret"));
        // Too few parts: validation fails and no username can be read.
        assertFalse(TokenHelper.validateToken("bob:1", "bob", "hash", "secret"));
        assertNull(TokenHelper.getUsername("bob:1"));
    }
}
