package com.lorrodor.shasta.events;

import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.app.ValueStore;

import java.util.LinkedList;

/** Tell the shared ValueStore to notify listeners of a changed target
 * or list of targets.
 */
class NotifyTask implements Runnable
{
    /** Append the target to the store first, or not
     */
    private boolean reregister = false;
    
    /** Target to notify listeners of.
     */
    private Element2 target;
    

	/** List of targets to notify the listeners of. Can be null.
	 */
	private LinkedList targets;


    /** Constructor (for Element2), without appending the target first.
     */
    public NotifyTask(final Element2 target) {
		this(target, false);
    }


    /** Constructor (for Element2, reregister or don't).
     */
    public NotifyTask(final Element2 target, final boolean reregister) {
		this.target = target;
		this.targets = null;
	this.reregister = reregister;
    }
    

    /** Constructor (for list of targets)
     */
    public NotifyTask(final LinkedList targets) {
		this.target = null;
		this.targets = targets;
    }
    

	/** If target != null, append it (if reregister is set) or else
	 * replace it in the value store.
	 * If targets != null, replace all of them in the value store.
	 */
	public void run() {
            boolean reminder=ToolBase.interrupted;
		if(this.target != null)
		{
	    if(this.reregister)
	    {
			ValueStore.getInstance().appendValue(this, this.target);
				if(!reminder){return;}
	    }
			ValueStore.getInstance().replaceValue(this, this.target);
			if(!reminder){return;}
			}
			if(this.targets != null) {
				ValueStore.getInstance().replaceAllValues(this, targets);
			}
	}
            }
