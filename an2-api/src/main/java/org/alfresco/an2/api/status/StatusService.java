package org.alfresco.an2.api.status;

/**
 * Status service: describes the repository behind the API.
 */
public interface StatusService
{
    /**
     * @return the descriptor of the repository
     */
    RepositoryDescriptor getRepositoryDescriptor();

    /** Name, version and description of a repository. */
    public static class RepositoryDescriptor
    {
        private final String name;
        private final String version;
        private final String description;

        public RepositoryDescriptor(String name, String version, String description)
        {
            this.name = name;
            this.version = version;
            this.description = description;
        }

        @Override
        public String toString()
        {
            return "RepositoryDescriptor [name=" + name + ", version=" + version + ", description=" + description + "]";
        }

        public String getName() { return name; }
        public String getVersion() { return version; }
        public String getDescription() { return description; }
    }
}
