/*
 * Finds the page that holds the first selected item, runs the shared undo/redo and paste actions
 * with the same event, and then queues that page to be selected again. With no selection it does
 * nothing.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class ViewSelectAction extends BaseAction
{
	public static ViewSelectAction instance;

	private static final String[] strings7;

	static
	{
		String[] decoded= new String[4];
		// Four strings are built here: one for the name, one for the second constructor argument
		// and two for the icons.
		String[] encoded= { "", "", "", "" };
		for(int j= 0; j < encoded.length; j++)
		{
			char[] chars= encoded[j].toCharArray();
			for(int k= 0; k < chars.length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key= 118;
						break;
					case 1:
						key= 110;
						break;
					case 2:
						key= 13;
						break;
					case 3:
						key= 90;
						break;
					default:
						key= 60;
						break;
				}
				chars[k]= (char)(chars[k] ^ key);
			}
			decoded[j]= new String(chars).intern();
		}
		strings7= decoded;
		instance= new ViewSelectAction();
	}

	private ViewSelectAction()
	{
		super(strings7[3],strings7[0]);
		setSmallIconFromPath(strings7[2]);
		setDisabledIconFromPath(strings7[1]);
	}

	/**
	 * 
	 * Response to user gui action.
	 * 
	 * @see com.lorrodor.shasta.diagram.Page
	 * 
	 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			logExecution();
			SelectionManager mgr= SelectionManager.getInstance();
			LinkedList sel= mgr.getItems();
			// A null or empty selection ends the action before either delegated action runs.
			if(sel == null || sel.isEmpty())
				return;
			Object obj= sel.getFirst();
			Page page= null;
			// If the first item is a Page it is used as it is; any other Node is replaced in the
			// selection by its nearest Page ancestor before the delegated actions run. Items that
			// are not Nodes leave page null.
			if(obj instanceof Node)
			{
				if(obj instanceof Page)
					page= (Page)obj;
				else
				{
					Node app= (Node)obj;
					page= (Page)app
							.findAncestor(Page.class);
					SelectionManager.getInstance().select(this,page);
				}
			}

			// The undo/redo action runs before the paste action, both with the original event.
			UndoRedoAction.instance.actionPerformed(e);
			PasteAction.instance.actionPerformed(e);
			// Reselects the page later only if one was found, so a first item that is not a Node
			// skips this step.
			if(page != null)
				SelectionManager.getInstance().selectLater(this, page);
		}
}
