/*
 * Creates and checks signed authentication tokens of the form username:expires:signature. The
 * signature is an MD5 hex digest over the username, expiry time, a caller-supplied hash and a
 * secret. So a token stops validating once it expires, or when the hash or secret changes. Both
 * creating and checking a token use generateSignature, so the field order there decides whether
 * old tokens still verify.
 */
package org.alfresco.an2.security;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.crypto.codec.Hex;

public class TokenHelper
{
    private static final String TS = ":";
    
    private static Log logger = LogFactory.getLog(TokenHelper.class);
    
    public static String createToken(final String username, final String hash, final long duration, final String secret)
    {
        // Expiry is absolute epoch milliseconds: at now = 1000 with duration 3600000 it is
        // 3601000.
        final long expires = System.currentTimeMillis() + duration;
        final String signature = generateSignature(username, hash, expires, secret);
        
        // Token format: username:expires:signature
        final StringBuilder tokenBuilder = new StringBuilder()
                .append(username)
                .append(TS)
                .append(expires)
                .append(TS)
                .append(signature);
        
        final String token = tokenBuilder.toString();
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Generated token for user '" + username + "'.");
        }
        return token;
    }
    
    private static String generateSignature(final String username, final String hash, final long expires, final String secret)
    {
        // The fields are joined with ":" in the order username, expires, hash, secret; any change
        // to this order invalidates every token issued earlier.
        final StringBuilder sb = new StringBuilder()
                .append(username)
                .append(TS)
                .append(expires)
                .append(TS)
                .append(hash)
                .append(TS)
                .append(secret);
        
        final String signature = sb.toString();
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // MD5 yields 16 bytes, so the signature is always 32 lowercase hex characters.
            return new String(Hex.encode(digest.digest(signature.getBytes("UTF-8"))));
        }
        catch (final NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("No MD5 algorithm available!");
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new IllegalStateException("No UTF-8 encoding available!");
        }
    }
    
    public static String getUsername(final String token)
    {
        Validate.notNull(token, "Authentication token may not be null.");
        
        // Splitting on ":" means a username containing ":" gives more than three parts, so null is
        // returned. Trailing empty parts are dropped, so "bob:123:" splits into two parts and also
        // gives null.
        final String[] parts = token.split(TS);
        if (parts.length != 3)
        {
            return null;
        }
        
        return parts[0];
    }
    
    public static boolean validateToken(final String token, final String username, final String hash, final String secret)
    {
        // A null token throws NullPointerException here, since nothing checks it beforehand.
        final String[] parts = token.split(TS);
        if (parts.length != 3)
        {
            if (logger.isWarnEnabled())
            {
                logger.warn("Malformed token for user '" + username + "'.");
            }
            return false;
        }
        
        try
        {
            final long expires = Long.parseLong(parts[1]);
            // An expired token is rejected without a log entry; a token expiring exactly now is
            // still accepted.
            if (expires < System.currentTimeMillis())
            {
                return false;
            }
            
            final String signature = parts[2];
            // The expected signature is rebuilt from the supplied username, hash and secret,
            // together with the expiry taken from the token. Changing any of these, or editing the
            // expiry in the token, produces a mismatch.
            final String signatureCheck = generateSignature(username, hash, expires, secret);
            final Charset utf8 = Charset.forName("UTF-8");
            // MessageDigest.isEqual compares the full byte arrays and returns false when their
            // lengths differ.
            if (!MessageDigest.isEqual(signatureCheck.getBytes(utf8), signature.getBytes(utf8)))
            {
                if (logger.isWarnEnabled())
                {
                    logger.warn("Mismatched token signature for user '" + username + "'.");
                }
                return false;
            }
        }
        catch (final NumberFormatException nfe)
        {
            // A non-numeric expiry such as "abc" lands here and is treated as a malformed token.
            if (logger.isWarnEnabled())
            {
                logger.warn("Malformed token for user '" + username + "'.");
            }
            return false;
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Token validated for user '" + username + "'.");
        }
        return true;
    }
}
