/*
 * Shared constant naming the HTTP entity-tag response header.
 */
package org.alfresco.an2.rest;

public interface RestConstants {
    public static final String HEADER_ETAG = "ETag";
}
