/*
 * Request body for a user update that carries only the new username, with a getter and setter for
 * binding.
 */
package org.alfresco.an2.rest.security;

public class UpdateUserPojo {
    private String newUsername;

    @Override
    public String toString() {
        return "UpdateUserPojo [newUsername=" + newUsername + "]";
    }

    public String getNewUsername() {
        return newUsername;
    }

    public void setNewUsername(String newUsername) {
        this.newUsername = newUsername;
    }

}
