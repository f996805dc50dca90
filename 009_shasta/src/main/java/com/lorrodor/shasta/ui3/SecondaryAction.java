package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lorrodor.shasta.resource.ResourceManager;

/**
 * @see #actionPerformed(java.awt.event.ActionEvent)
 */
class SecondaryAction extends AbstractAction {

	private final ScriptListPanel frame;

	/**
	 * Constructor.
	 *
	 * @param frame
	 *            the <code>{@link ScriptListPanel}</code> to which this action is attached.
	 */
	public SecondaryAction(ScriptListPanel frame) {
		super(
			ResourceManager.getInstance().getString(strings[1]),
			ResourceManager.getInstance().loadIcon(strings[0]));
		this.frame = frame;
	}

	/**
	 * Invokes the static method <code>accessImportFile()</code> on class
	 * <code>{@link ScriptListPanel}</code> for the owning panel.
	 *
	 * @param event
	 *            the event triggering this action's invocation
	 */
	public void actionPerformed(ActionEvent event) {
		ScriptListPanel.accessImportFile(frame);
	}

	private static String[] strings = new String[] {
		/*  0 */ "",
		/*  1 */ "",
		
	};

}
