/*
 * Has only the implicit no-argument constructor, so each field starts null and is filled through
 * its setter. It carries the same three values as StatusService.RepositoryDescriptor.
 */
package org.alfresco.an2.rest.status;

/**
 * Response body: name, version and description of the repository.
 */
public class RepositoryDescriptorPojoV1 {
    private String name;
    private String version;
    private String description;

    @Override
    public String toString() {
        return "RepositoryDescriptorPojoV1 [name=" + name + ", version=" + version + ", description=" + description + "]";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
