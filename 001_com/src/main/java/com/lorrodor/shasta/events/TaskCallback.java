package com.lorrodor.shasta.events;

import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.view.Document2;

/**
 * Callback passed to the document save; restarts the task
 * or reports an error event.
 *
 */
final class TaskCallback implements NodeListener {
	/** the parent */
	final OperationManager owner;
	/** document to be processed */
	private Document2 task;
	/** processing options */
	private AbstractItem options;
	/** callback, notified when task has terminated */
	private BaseNode callback;
	/** request to start with */
	private int startIndex;
	
	/** debug message logged before the error event is fired */
	private static final String failureMessage;

	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 0x6b;
					break;
				case 1:
					key = 0x2a;
					break;
				case 2:
					key = 0x2e;
					break;
				case 3:
					key = 0x4b;
					break;
				default:
					key = 0x19;
					break;
			}
			chars[index] ^= key;
		}
		failureMessage = new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 * 		the parent
	 * @param task
	 * 		document to be processed
	 * @param options
	 * 		processing options
	 * @param callback 
	 * 		callback, notified when task has terminated
	 * @param startIndex
	 * 		request to start with
	 */
	public TaskCallback(OperationManager owner, Document2 task, AbstractItem options, BaseNode callback, int startIndex) {
		this.owner = owner;
		this.task = task;
		this.options = options;
		this.callback = callback;
		this.startIndex = startIndex;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.document.NodeListener#onNodeAdded(com.lorrodor.shasta.document.Node)
	 */
	public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem data) {
		OperationManager.getInstance().startTaskAt(task, options, callback, startIndex);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.document.NodeListener#onNodeRemoved(com.lorrodor.shasta.document.Node)
	 */
	public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem data) {
		// operation could not be started
		OperationManager.getLogger().debug(failureMessage);
		owner.fireEvent(new TaskEvent(this, task, options, 4));
	}
}
