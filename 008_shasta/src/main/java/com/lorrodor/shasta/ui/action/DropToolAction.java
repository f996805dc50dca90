/*
 * Puts the line tool onto a selected TextViewlet and finishes when that tool is dropped. Invoking
 * the action switches to a view panel, opens an edit, subscribes to tool events and arms the line
 * tool with the item. When a DROP_TOOL event comes from that same tool, the item's wrap is
 * updated, the edit is closed and a DeferredRemoveTask is queued on the Swing event thread.
 */
package com.lorrodor.shasta.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.TextViewlet;

public class DropToolAction extends BaseAction implements ToolListener
{
	public static DropToolAction instance;

	private static final String NAME;

	/**
	 * NAME is set before the instance is constructed, since the constructor passes it to super.
	 */
	static
	{
		NAME = decode("");
		instance = new DropToolAction();
	}

	/**
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(String value)
	{
		// Each character is XORed with a key picked by position modulo 5, and the five keys repeat
		// every five characters.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * constructor
	 */
	public DropToolAction()
	{
		super(NAME);
	}

	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		logExecution();

		TextViewlet item = getSelectedItem();
		if (item == null)
			return;

		ViewSwitcher.getInstance().showPanel(ViewSwitcher.getInstance().getYView());

		ToolManager state = ToolManager.getInstance();
		EditorOverlay handler = state.getLineTool();

		// The edit opened here is closed only in onToolEvent, once a matching drop arrives.
		beginEdit();

		state.addListener(this);
		handler.setTarget(item);
		state.setTool(handler);
	}

	/**
	 * canEnable
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isApplicable()
	{
		return getSelectedItem() != null;
	}

	/**
	 * get item
	 * @return object or null
	 */
	private TextViewlet getSelectedItem()
	{
		Object model = EventDispatcher.getInstance().getValue();

		// instanceof gives false for null, so an empty selection yields null.
		return (model instanceof TextViewlet) ? (TextViewlet) model : null;
	}

	/**
	 * onDropEvent
	 * 
	 * @param event ToolEvent
	 */
	@Override
	public void onToolEvent(UpdateEvent event)
	{
		ToolManager state = ToolManager.getInstance();
		// Events with another action, or events from any other tool, are ignored.
		if (event.getAction() == EventPhase.DROP_TOOL && event.getTool() == state.getLineTool())
		{
			TextViewlet item = state.getLineTool().getTarget();

			item.updateWrap();
			endEdit();
			// invokeLater queues the task to run after the current event has been processed,
			// instead of running it inside this callback.
			SwingUtilities.invokeLater(new DeferredRemoveTask(this, item));
		}
	}
}
