/*
 * Response body for a group-members query, bound as an XML root element: it pairs the group name
 * with a ListPojo that holds one page of GroupMemberPojo entries and that page's pagination data.
 */
package org.alfresco.an2.rest.security;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.alfresco.an2.rest.util.ListPojo;
import org.alfresco.an2.rest.util.PaginationPojo;

@XmlRootElement
public class GetGroupMembersPojo {
    private String group;
    private ListPojo<GroupMemberPojo> list;

    // not read or written in code; only pulls GroupMemberPojo into the XML binding
    @XmlElement
    private GroupMemberPojo unusedRef1;

    /**
     * No-argument constructor that JAXB needs to create the object before it fills the fields.
     */
    public GetGroupMembersPojo() {
    }

    /**
     * Builds the wrapping ListPojo from the page data and the member list.
     */
    public GetGroupMembersPojo(String group, PaginationPojo pageData, List<GroupMemberPojo> users) {
        this.group = group;
        this.list = new ListPojo<>(pageData, users);
    }

    @Override
    public String toString() {
        // The list prints through ListPojo.toString, so long member lists appear shortened.
        return "GetGroupMembersPojo [group=" + group + ", list=" + list + "]";
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public ListPojo<GroupMemberPojo> getList() {
        return list;
    }

    public void setList(ListPojo<GroupMemberPojo> list) {
        this.list = list;
    }

}
