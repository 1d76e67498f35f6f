/*
 * Unit test of JAXB XML round-tripping for GetGroupMembersPojo. A JAXBContext, built once for the
 * class, marshals a pojo that holds group "G1" with two members into a byte array. Those bytes are
 * then unmarshalled, and the group name and member count are compared with the original.
 */
package org.alfresco.an2.pojos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.alfresco.an2.rest.security.GetGroupMembersPojo;
import org.alfresco.an2.rest.security.GroupMemberPojo;
import org.alfresco.an2.rest.util.PaginationPojo;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Unit tests for the {@link GetGroupMembersPojo} object.
 */
public class GetGroupMembersPojoTest
{
    /**
     * Built once in setUpMarshalling and shared by every test method in the class.
     */
    private static JAXBContext jaxbContext;
    
    @BeforeClass
    public static void setUpMarshalling() throws Exception
    {
        // GroupMemberPojo is registered next to the outer pojo, so the context also knows the
        // element type of the member list.
        jaxbContext = JAXBContext.newInstance(GetGroupMembersPojo.class, GroupMemberPojo.class);
    }

    
    @Test
    public void testMarshallAndUnmarshall() throws Exception
    {
        // Build a pojo.
        List<GroupMemberPojo> groupMembers = new ArrayList<>(2);
        groupMembers.add(new GroupMemberPojo(null, "U1"));
        groupMembers.add(new GroupMemberPojo(null, "U2"));
        // PaginationPojo(2, null) pairs with the two members added above, and its second argument
        // is left null.
        GetGroupMembersPojo pojo = new GetGroupMembersPojo("G1", new PaginationPojo(2, null), groupMembers);
        
        // Marshall it to a byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        byte[] marshalled = null;
        try
        {
            Marshaller marshaller = jaxbContext.createMarshaller();
            // Formatted output only adds whitespace to the XML, and the round trip does not depend
            // on it.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(pojo, bos);
            marshalled = bos.toByteArray();
        }
        finally
        {
            // Closing a ByteArrayOutputStream has no effect on the bytes already copied out, and
            // any exception from close is ignored.
            try { bos.close(); } catch (Exception e) {}
        }

        // Unmarshall it.
        ByteArrayInputStream bis = new ByteArrayInputStream(marshalled);
        GetGroupMembersPojo check = null;
        try
        {
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            check = (GetGroupMembersPojo)unmarshaller.unmarshal(bis);
        }
        finally
        {
            try { bis.close(); } catch (Exception e) {}
        }
        // Only the group name and the entry count are compared, so the member names themselves are
        // not checked after the round trip.
        Assert.assertEquals(pojo.getGroup(), check.getGroup());
        Assert.assertEquals(pojo.getList().getEntries().size(),
                            check.getList().getEntries().size());
    }
}
