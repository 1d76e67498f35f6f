/*
 * Keeps a stack of ServiceCallContext values for each thread. A caller can push a context, such as
 * the system context, around a block and pop it in finally to restore the one beneath. get and pop
 * throw IllegalStateException when the stack is missing or empty, while getOrNull returns null.
 */
package org.alfresco.an2.server.security;

import java.util.Stack;

public class ServiceCallContextHolder
{
	private static ThreadLocal<Stack<ServiceCallContext>> ctxThreadLocal = new ThreadLocal<>();

	public static ServiceCallContext get()
	{
		Stack<ServiceCallContext> stack = ctxThreadLocal.get();
		if (stack == null || stack.isEmpty())
		{
			throw new IllegalStateException("No service call context available");
		}
		else
		{
			return stack.peek();
		}
	}
	/**
	 * For callers where running without a context is allowed.
	 */
	public static ServiceCallContext getOrNull()
	{
		Stack<ServiceCallContext> stack = ctxThreadLocal.get();
		if (stack == null || stack.isEmpty())
		{
			return null;
		}
		else
		{
			return stack.peek();
		}
	}
	/**
	 * The stack is created on the first push for a thread and then reused by later pushes.
	 */
	public static void push(ServiceCallContext ctx)
	{
		Stack<ServiceCallContext> stack = ctxThreadLocal.get();
		if (stack == null)
		{
			stack = new Stack<ServiceCallContext>();
			ctxThreadLocal.set(stack);
		}
		stack.push(ctx);
	}

	/**
	 * Returns the removed context value from the stack.
	 *
	 * @return                     The context value.
	 */
	public static ServiceCallContext pop()
	{
		Stack<ServiceCallContext> stack = ctxThreadLocal.get();
		if (stack == null || stack.isEmpty())
		{
			throw new IllegalStateException("No service call context available");
		}
		else
		{
			// Context value is removed and is returned
			return stack.pop();
		}
	}
	/**
	 * Empties the stack but leaves it bound to the thread; on a thread that never pushed it does
	 * nothing.
	 */
	public static void clear()
	{
		Stack<ServiceCallContext> stack = ctxThreadLocal.get();
		if (stack == null || stack.isEmpty())
		{
		}
		else
		{
			stack.clear();
		}
	}
}
