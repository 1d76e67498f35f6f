package org.alfresco.an2.api.person;

/**
 * The service for persons.
 */
public interface PersonService
{
    /**
     * Gives a user a display name in 1 or more languages.
     * @param username The username.
     * @param language The language code to use.
     * @param displayName The user's name in that language.
     */
    public void setDisplayName(final String username, final short language, final String displayName);
    
    /**
     * Gets a particular user's name in a particular language. This 
     * will fall back to the user's primary name, then to the username
     * @param username the username
     * @param languageCode the language code
     * @return the display name
     */
    public String getDisplayName(final String username, final short languageCode);
}
