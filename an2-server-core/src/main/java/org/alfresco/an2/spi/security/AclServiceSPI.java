/*
 * Declares ACL operations keyed by Spring Security object identities, each taking the caller's
 * service context as its first argument. It covers creating, reading one, reading several,
 * deleting and updating an ACL, and signals missing, duplicate or child-bearing ACLs through the
 * Spring Security ACL exceptions named in each throws clause.
 */
package org.alfresco.an2.spi.security;

import java.util.List;
import java.util.Map;

import org.alfresco.an2.server.security.ServiceCallContext;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AlreadyExistsException;
import org.springframework.security.acls.model.ChildrenExistException;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Sid;

public interface AclServiceSPI
{
    MutableAcl createAcl(ServiceCallContext context, ObjectIdentity objectIdentity) throws AlreadyExistsException;

    Acl readAclById(ServiceCallContext context, ObjectIdentity object, List<Sid> sids) throws NotFoundException;

    /**
     * Batch form of readAclById: it returns ACLs keyed by object identity and takes one sid list
     * for all requested objects.
     */
    Map<ObjectIdentity, Acl> readAclsById(ServiceCallContext context, List<ObjectIdentity> objects, List<Sid> sids)
            throws NotFoundException;

    void deleteAcl(ServiceCallContext context, ObjectIdentity objectIdentity, boolean deleteChildren)
            throws ChildrenExistException;

    MutableAcl updateAcl(ServiceCallContext context, MutableAcl acl) throws NotFoundException;
}
