/*
 * Runs a document item's save as a task and announces it through the document controller, with
 * SAVING before the work and SAVED after an unpaused finish. When background is set, run goes to a
 * new thread named after the task, and without it start2 calls run on the calling thread. run
 * calls doSave, which subclasses override. Any exception goes to the logger and to complete. When
 * a listener was given, run then queues an ItemRemoveTask or ItemAddTask on the Swing event
 * thread, chosen by the task state.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.SwingUtilities;

class AsyncSaveTask extends Task implements Runnable {

	protected DocumentItem				owner;
	protected boolean					background;
	protected DocumentListener2			listener;

	public AsyncSaveTask(DocumentItem owner) {
		this(owner, null, false);
	}

	public AsyncSaveTask(DocumentItem owner, DocumentListener2 listener) {
		this(owner, listener, false);
	}

	/**
	 * Takes its message text from the resource manager and disables the task before any start.
	 * Both public constructors pass false for background, so only package code can request a
	 * thread.
	 */
	AsyncSaveTask(DocumentItem owner, DocumentListener2 listener,
			boolean background) {
		super(strings[0]);
		setMessage(QResourceManager.getInstance().getString(strings[1]));

		this.owner = owner;
		this.listener = listener;
		this.background = background;
		this.setEnabled(false);
	}

	public void start2() {
		// The event goes out before any save work, so listeners see SAVING first.
		DocumentController.getInstance().dispatchEvent(
				new DocumentEvent2(this, owner, EventType.SAVING));

		if (background) {
			new Thread(this, getName()).start();
			super.start2();
			if (!AbstractDocument2.verbose) {
				return;
			}
		}

		super.start2();
		run();
	}

	public void run() {
		try {
			doSave();

			// A paused task is not stopped and sends no SAVED event.
			if (!isPaused()) {
				stop();
				DocumentController.getInstance().dispatchEvent(
						new DocumentEvent2(this, owner,
								EventType.SAVED));
			}

		} catch (Exception exception) {
			DocumentController.getLogger().error(strings[2], exception);
			// The failure is handed to complete, and the listener step below still runs
			// afterwards.
			this.complete(exception);
		}

		if (listener != null) {
			// State 2 and state 3 each queue a different item task through invokeLater, and any
			// other state queues nothing.
			if (this.getState() == 2) {
				SwingUtilities.invokeLater(new ItemRemoveTask(this));
				if (!AbstractDocument2.verbose) {
					return;
				}
			}

			if (this.getState() == 3) {
				SwingUtilities.invokeLater(new ItemAddTask(this));
			}
		}
	}

	/* called from other threads */
	protected void doSave() throws Exception {
		// The base version hands the whole save to the owner and passes this task along.
		owner.save(this);
	}

    private static final String[] strings = new String[] {
        decodeString(""),
        decodeString(""),
        decodeString("")
    };

    private static String decodeString(String s) {

        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {

            switch (i % 5) {

                case (0):
                    c[i] = ((char) (c[i] ^ 0x53));
                    break;

                case (1):
                    c[i] = ((char) (c[i] ^ 0x4e));
                    break;

                case (2):
                    c[i] = ((char) (c[i] ^ 0x16));
                    break;

                case (3):
                    c[i] = ((char) (c[i] ^ 0x26));
                    break;

                default:
                    c[i] = ((char) (c[i] ^ 0x1c));
            }
        }

        return new String(c).intern();
    }
}
