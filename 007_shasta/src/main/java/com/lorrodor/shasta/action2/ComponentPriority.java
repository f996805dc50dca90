/*
 * Pairs a page view with an integer priority and orders instances by ascending priority, so sorted
 * collections put lower priorities first.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.PageView;

/**
 * Pairs a page view with a priority; instances are ordered by priority.
 */

class ComponentPriority implements Comparable
{
    PageView component;
    int priority;


    public ComponentPriority(PageView component, int priority)
    {
        super();

        this.component = component;
        this.priority = priority;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public PageView getComponent()
    {
        return this.component;
    }

    /**
     * Any argument that is not a ComponentPriority throws ClassCastException; priorities 2 against
     * 5 give a negative result.
     */
    public int compareTo(Object o)
    {
        ComponentPriority cp = (ComponentPriority) o;

        return new Integer(getPriority()).compareTo(new Integer(cp.getPriority()));
    }


}
