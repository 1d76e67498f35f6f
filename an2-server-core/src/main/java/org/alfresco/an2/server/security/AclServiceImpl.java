/*
 * Implements Spring Security's MutableAclService, but all eight of its methods throw
 * UnsupportedOperationException. Any ACL lookup, creation, update or deletion through it therefore
 * fails at call time, whatever arguments are passed.
 */
package org.alfresco.an2.server.security;

import java.util.List;
import java.util.Map;

import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AlreadyExistsException;
import org.springframework.security.acls.model.ChildrenExistException;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.MutableAclService;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Sid;

public class AclServiceImpl implements MutableAclService
{
	@Override
	public List<ObjectIdentity> findChildren(ObjectIdentity parentIdentity)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Both readAclById overloads throw the same way, whether or not a Sid list is given.
	 */
	@Override
	public Acl readAclById(ObjectIdentity object)
			throws NotFoundException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Acl readAclById(ObjectIdentity object, List<Sid> sids)
			throws NotFoundException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<ObjectIdentity, Acl> readAclsById(List<ObjectIdentity> objects)
			throws NotFoundException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Bulk reads throw too, even for an empty list of objects.
	 */
	@Override
	public Map<ObjectIdentity, Acl> readAclsById(List<ObjectIdentity> objects, List<Sid> sids)
			throws NotFoundException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws rather than the declared AlreadyExistsException, so callers cannot create ACLs
	 * through this class.
	 */
	@Override
	public MutableAcl createAcl(ObjectIdentity objectIdentity)
			throws AlreadyExistsException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The deleteChildren flag changes nothing; the call throws before looking at it.
	 */
	@Override
	public void deleteAcl(ObjectIdentity objectIdentity, boolean deleteChildren)
			throws ChildrenExistException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public MutableAcl updateAcl(MutableAcl acl)
			throws NotFoundException
	{
		throw new UnsupportedOperationException();
	}

}
