/*
 * Stand-in, written for this project from its callers, for the maker's class of the same name,
 * which no package registry serves.
 */
package org.alfresco.util;

/**
 * Checks the properties of a bean once it is set up.
 */
public class PropertyCheck
{
    /**
     * @throws IllegalArgumentException naming the property and the bean when the value is null
     */
    public static void mandatory(Object target, String propertyName, Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Property '" + propertyName + "' of " + target + " must be set.");
        }
    }
}
