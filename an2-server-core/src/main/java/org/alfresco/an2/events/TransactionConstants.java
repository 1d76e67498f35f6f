package org.alfresco.an2.events;

/**
 * Transaction template names available to the framework.
 * 
 */
public interface TransactionConstants
{
	/**
	 * Executes the code in the same transaction (default Spring behaviour)
	 */
	public static final String PROPAGATION_REQUIRED = "an2.server.jmsTransactionManager.PROPAGATION_REQUIRED";
    /**
     * Executes the code in a new transaction
     */
	public static final String PROPAGATION_REQUIRES_NEW = "an2.server.jmsTransactionManager.PROPAGATION_REQUIRES_NEW";
}
