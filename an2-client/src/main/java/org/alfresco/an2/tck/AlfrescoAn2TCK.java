/*
 * JUnit suite that runs the five persona test classes in the order listed, starting with the
 * default system administrator and ending with the plain user.
 */
package org.alfresco.an2.tck;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * One-stop shop for testing an AN2 API implementation hosted at a specified
 * URL. If Tenant-01 is not present in the target repository it will be
 * created by these test cases.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    DefaultSysadmin.class,
    SallySysadmin.class,
    HarryAdmin.class,
    MichaelAdmin.class,
    MaggieUser.class
})
public class AlfrescoAn2TCK
{
}
