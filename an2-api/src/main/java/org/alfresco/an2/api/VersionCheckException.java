package org.alfresco.an2.api;

/**
 * The optimistic locking version check failed.
 */
public class VersionCheckException extends An2ApiException
{
	/** Message ID: {@value} */
	private static final String MSG_VERSION_CHECK = "org.alfresco.an2.messages.Services.VersionCheck";
	
	/** Serial Version UID. */
	private static final long serialVersionUID = -7770949250344661842L;

	/**
	 * Instantiates a new version check exception.
	 *
	 * @param type the resource type
	 * @param idOfResource the id of resource
	 * @param version the version
	 */
	public VersionCheckException(String type, String idOfResource, String version)
	{
		// The same message id and parameters are used for the log message and the client message,
		// so the client sees the full version check text.
		super(MSG_VERSION_CHECK,
			  new String[] {type, idOfResource, version},
			  MSG_VERSION_CHECK,
			  new String[] {type, idOfResource, version});
	}

	/**
	 * Instantiated by the exception handler framework.
	 */
	public VersionCheckException(Class<?> clazz, String msg)
	{
		// The rebuilt exception uses msg as its message id with no client id, so its client
		// message is the general system error.
		super(msg, null);
	}
}
