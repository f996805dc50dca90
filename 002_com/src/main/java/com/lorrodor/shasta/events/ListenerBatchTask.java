package com.lorrodor.shasta.events;

import java.util.LinkedList;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Node;

/**
 * Collects changed nodes and passes them to the event dispatcher
 */
class ListenerBatchTask implements Runnable {
    /**
     * Indicates that the dispatcher's current values should be included
     */
    private boolean includeCurrent = false;

    /** 
     * List of pending values
     */
    private LinkedList pending = new LinkedList();

    /**
     * Constructs ListenerBatch with a single changed value
     * @param changed The changed value
     */
    public ListenerBatchTask(Node changed) {
        this(changed, false);
    }

    /**
     * Constructs ListenerBatch with a list of values
     * @param current The values to pass on
     */
    public ListenerBatchTask(LinkedList current) {
        pending.addAll(current);
        includeCurrent = false;
    }

    /**
     * Constructs ListenerBatch with a changed value
     * @param current If true the dispatcher's current values are included
     */
    public ListenerBatchTask(Node changed, boolean current) {
        pending.add(changed);
        includeCurrent = current;
    }
    
    

    /**
     * Passes the collected values to the dispatcher
     */
    @Override
    public void run() {
        LinkedList set = new LinkedList();
        if (includeCurrent) {
            set.addAll(EventDispatcher.getInstance().getValues());
        }
        set.addAll(pending);

        filterDuplicates(set);
        EventDispatcher.getInstance().setValues(this, set);
    }

    /**
     * Removes nodes whose parent is also in the set; values that are not
     * nodes are dropped as well.
     * @param set The set with duplicates
     */
    private void filterDuplicates(LinkedList set) {
        LinkedList dup = new LinkedList();
        
        for (Object value : set) {
            if (value instanceof Node) {
                Node node = (Node) value;
                
                if (!set.contains(node.getParent())) {
                    dup.add(node);
                }               
            }
        }
        
        set.clear();
        set.addAll(dup);
    }

}
