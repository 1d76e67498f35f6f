/*
 * Stand-in, written for this project from its callers, for the maker's class of the same name,
 * which no package registry serves.
 */
package org.springframework.extensions.surf.util;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * A bean that does its work when its Spring context is refreshed and when it closes.
 */
public abstract class AbstractLifecycleBean implements ApplicationListener<ApplicationEvent>
{
    @Override
    public void onApplicationEvent(ApplicationEvent event)
    {
        if (event instanceof ContextRefreshedEvent)
        {
            onBootstrap(event);
        }
        else if (event instanceof ContextClosedEvent)
        {
            onShutdown(event);
        }
    }

    protected abstract void onBootstrap(ApplicationEvent event);

    protected abstract void onShutdown(ApplicationEvent event);
}
