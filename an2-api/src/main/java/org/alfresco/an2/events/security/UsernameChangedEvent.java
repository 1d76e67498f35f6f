/*
 * Event sent when a username changes. The versioned subclass carries the old username, the user id
 * and the new username, and names its event and version through one shared key.
 */
package org.alfresco.an2.events.security;

import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.events.EventConstants;
import org.alfresco.an2.events.ServiceEvent;

public abstract class UsernameChangedEvent extends ServiceEvent {

    public static final class UsernameChangedEventV1 extends UsernameChangedEvent {

        /**
         * Built once from the user service's event name and version one, and returned by getKey
         * for every instance.
         */
        public static final ServiceEventKey KEY = new ServiceEventKey(UserService.EVENT_USERNAME_CHANGED, EventConstants.VERSION_ONE);

        private String username;
        private String userId;
        private String newUsername;

        @Override
        public ServiceEventKey getKey() {
            return KEY;
        }

        @Override
        public String toString() {
            // Lists the key, tenant and schema from the base class along with the three names.
            return "UsernameChangedEventV1 [getKey()=" + getKey() + ", getTenant()=" + getTenant() + ", getSchema()="
                    + getSchema() + ", username=" + username + ", userId=" + userId + ", newUsername=" + newUsername + "]";
        }

        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getNewUsername() { return newUsername; }
        public void setNewUsername(String newUsername) { this.newUsername = newUsername; }
    }
}
