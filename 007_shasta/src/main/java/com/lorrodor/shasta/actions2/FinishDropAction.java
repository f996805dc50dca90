/*
 * Lets the user work on the selected TextViewlet with the line tool and closes the edit when that
 * tool is dropped. actionPerformed switches the main card panel to the project panel, opens an
 * edit, registers this action as a tool listener, points the line tool at the viewlet and
 * activates it. onToolEvent later commits the viewlet, closes the edit and queues a
 * ResizeListener. The beginEdit from actionPerformed is matched by endEdit only when a DROP_TOOL
 * event for the line tool arrives.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class FinishDropAction extends BaseAction implements ToolListener
{
	private static final String NAME = decode("");

	public static FinishDropAction INSTANCE = new FinishDropAction();

	public FinishDropAction()
	{
		super(NAME);
	}

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		TextViewlet textViewlet = getTarget();

		if (textViewlet == null)
		{
			return;
		}

		MainCardPanel.getInstance().showPanel(MainCardPanel.getInstance().getProjectPanel());

		ToolManager toolManager = ToolManager.getInstance();
		EditorOverlay tool = toolManager.getLineTool();
		
		this.beginEdit();
		toolManager.addListener(this);
		tool.setTarget(textViewlet);
		
		toolManager.setTool(tool);
		
	}

	@Override
	public boolean isApplicable()
	{
		// Enabled only while the selection is a TextViewlet.
		TextViewlet textViewlet = getTarget();
		if (textViewlet == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Gets the selected rich text viewlet.
	 * 
	 * @return the selected rich text viewlet, otherwise null
	 */
	private TextViewlet getTarget()
	{
		Object selected = SelectionManager.getInstance().getSelection();
		if (selected instanceof TextViewlet)
		{
			return (TextViewlet) selected;
		}
		return null;
	}

	/** Restores a string stored in XOR-encoded form. */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void onToolEvent(UpdateEvent e)
	{
		ToolManager toolManager = ToolManager.getInstance();
		
		// Events from other tools or other phases are ignored; the viewlet is read back from the
		// line tool rather than from the selection, which may have changed meanwhile.
		if(e.getAction() == EventPhase.DROP_TOOL && e.getTool() == toolManager.getLineTool())
		{
			TextViewlet textViewlet = toolManager.getLineTool().getTarget();
			textViewlet.commitEdit();
			endEdit();
			// invokeLater runs the resize on the Swing event thread after the current event has
			// been handled.
			SwingUtilities.invokeLater(new ResizeListener(this, textViewlet));
		}
	}
}
