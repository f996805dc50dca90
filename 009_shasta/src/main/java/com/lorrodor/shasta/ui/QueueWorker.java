/*
 * Runs one background thread, built and started when the class loads, that takes PageThumbnail
 * views from a first-in-first-out queue and posts a RepaintTask for each onto the Swing event
 * thread. Producers call enqueue, which wakes the thread; every queue method synchronizes on the
 * worker itself. A document CLOSED event empties the queue, and any mode change stops the thread
 * and waits for it to end.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A thread that waits for page views added to its queue and schedules
 * their repaint on the event dispatching thread.
 *
 */
public class QueueWorker extends Thread implements DocumentEventListener, ChangeListener2 {
	private static final String[] strings = {
		unmask(""),
		unmask("")
	};
	private static final Logger log = LogManager.getLogger(strings[1]);
	/**
	 * Must stay below strings and log: static fields initialize in order, and the constructor
	 * reads strings[1] and starts a thread that may log.
	 */
	private static QueueWorker instance = new QueueWorker();

	public static QueueWorker getInstance() {
		return instance;
	}
	
	/**
	 * Strings are stored XOR-masked and unmasked once at class load.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key repeats every five characters, so index 7 uses the key for 7 % 5 = 2,
			// which is 40.
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private LinkedList queue;
	private boolean running = true;

	/**
	 * Initializes this worker.
	 */
	private QueueWorker() {
		super(strings[1]);
		this.queue = new LinkedList();
		// Registers with both the application and the document manager before start, so mode and
		// document events reach this worker from the first moment.
		Application.getInstance().addListener(this);
		DocumentManager.getInstance().addListener((DocumentEventListener) this);
		start();
	}
	
	public synchronized void enqueue(PageThumbnail view) {
		this.queue.addLast(view);
		// Wakes the run loop if it is blocked in wait on an empty queue.
		notify();
	}
	
	/**
	 * Removes and returns the next view in this thread's queue.
	 */
	public synchronized PageThumbnail dequeue() {
		// LinkedList.removeFirst throws on an empty list, so callers check isEmpty while holding
		// the same lock.
		return (PageThumbnail) this.queue.removeFirst();
	}
	
	public synchronized void clear() {
		this.queue.clear();
	}
	
	public synchronized boolean isEmpty() {
		return this.queue.isEmpty();
	}
	
	public synchronized void shutdown() {
		clear();
		this.running = false;
		// Wakes the run loop so it sees running as false and leaves its wait.
		notify();
	}
	
	/**
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		while (running) {
			
			synchronized (this) {
				// Looping rather than waiting once re-checks the queue after every wakeup,
				// including interrupts, which are logged and then waited on again.
				while (isEmpty() && running) {
					try {
						this.wait();
					} catch (Exception e) {
						log.error(e);
					}
				}
				
				if (!isEmpty()) {
					PageThumbnail view = dequeue();
					// Only posts the repaint; rendering and painting happen later on the event
					// dispatch thread, not on this worker.
					SwingUtilities.invokeLater(
						new RepaintTask(view)
					);
				}
			}
		}
		
		if (log.isDebugEnabled()) {
			log.debug(strings[0]);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.archive.ContentListener#onChanged(com.lorrodor.shasta.archive.NodeEvent)
	 */
	public void onEvent(DocumentEvent2 e) {
		// Only CLOSED events act here; every other document event is ignored.
		if (e.getAction() == EventType.CLOSED) {
			clear();
			while (!isEmpty()) {
				// Wait.
			}
		}
	}
	
	public void modeChanged(ModeEvent e) {
		try {
			shutdown();
			// Blocks the caller until run has returned; any exception from shutdown or join is
			// swallowed.
			join();
		}
		catch (Exception ex) {
			;
		}
	}
}
