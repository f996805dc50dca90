package com.lorrodor.shasta.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.tools.Selectable;
import com.lorrodor.shasta.tools.StateManager;
import com.lorrodor.shasta.tools.ToolEvent;
import com.lorrodor.shasta.tools.ToolEventType;
import com.lorrodor.shasta.tools.ToolHandler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.RichTextViewlet;

public class DropToolAction extends BaseAction implements Selectable
{
	public static DropToolAction instance;

	private static final String NAME;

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

		RichTextViewlet item = getSelectedItem();
		if (item == null)
			return;

		ThemeManager.getInstance().apply(ThemeManager.getInstance().getCurrent());

		StateManager state = StateManager.getInstance();
		ToolHandler handler = state.getHandler();

		beginEdit();

		state.setActiveTool(this);
		handler.attach(item);
		state.setHandler(handler);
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
	private RichTextViewlet getSelectedItem()
	{
		Object model = EventDispatcher.getInstance().getValue();

		return (model instanceof RichTextViewlet) ? (RichTextViewlet) model : null;
	}

	/**
	 * onDropEvent
	 * 
	 * @param event ToolEvent
	 */
	@Override
	public void onDropEvent(ToolEvent event)
	{
		StateManager state = StateManager.getInstance();
		if (event.getType() == ToolEventType.DROP_TOOL && event.getSource() == state.getHandler())
		{
			RichTextViewlet item = state.getHandler().getTarget();

			item.relayout();
			endEdit();
			SwingUtilities.invokeLater(new DeferredRemoveTask(this, item));
		}
	}
}
