package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.ListTransferable;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * An action that places the current selection on the clipboard.  When an
 * BaseElement is selected, its parent node takes the place of the node's children.
 * When a CurvePoint is selected, its parent node is added after the node's
 * children have been taken out of the list.
 */
public class MoveItemsAction extends ActionBase
{
	/**
	 * Our logger.
	 */
	private static final Logger log;

	/**
	 * The instance of this singleton action.
	 */
	public static MoveItemsAction instance;

	/**
	 * The title for the confirm dialog used by this action.
	 */
	private static final String confirmTitle;

	/**
	 * The confirmation message for the confirm dialog used by this action.
	 */
	private static final String confirmMessage;

	/**
	 * Our strings for action name, tooltip & log output.
	 */
	private static final String[] strings;

	/**
	 * The static constructor.
	 */
	static
	{
		strings = new String[]
		{
			decode(toChars("")),	// 0
			decode(toChars("")),	// 1
			decode(toChars("")),	// 2
			decode(toChars(""))		// 3
		};

		log = DebugLog.getLogger(decode(toChars("")));

		instance = new MoveItemsAction();

		confirmTitle = QResourceManager.getInstance().getString(decode(toChars("")));
		confirmMessage = QResourceManager.getInstance().getString(decode(toChars("")));
	}

	/**
	 * Creates the action with its default name and tooltip.
	 */
	protected MoveItemsAction()
	{
		this(strings[1], strings[0]);
	}

	/**
	 * This creates a new action with the specified name and optional tooltip.
	 * 
	 * @param name The name of this action
	 * @param hint If not <b>null</b> this parameter defines the tooltip text.
	 */
	protected MoveItemsAction(String name, String hint)
	{
		super(name, hint);
	}

	/**
	 * Actually perform the action.
	 * 
	 * @param event The event that triggered this action.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		int flag = LoggerFactory.stopFlag;

		// get our list to work on
		LinkedList nodes = StateBroadcaster.getInstance().getValues();

		if (nodes != null && !nodes.isEmpty())
		{
			// clone the list
			nodes = (LinkedList) nodes.clone();

			// find the first selected BaseElement
			BaseElement item = (BaseElement) findFirstOfType(nodes, BaseElement.class);

			if (item != null)
			{
				// fetch the parent
				Node parent = item.getNode();

				// assume that all children of the parent are in the list
				boolean allSelected = true;
				boolean contains;

				// for each child of the parent ...
				Iterator iter = parent.getChildren().iterator();
				while (true)
				{
					if (iter.hasNext())
					{
						Node child = (Node) iter.next();

						contains = nodes.contains(child);
						if (flag != 0)
							break;

						// if the child is in this list ...
						if (contains)
						{
							// ... remove it
							nodes.remove(child);
							if (flag != 0)
								allSelected = false;
						}
						else
							allSelected = false;

						if (flag == 0)
							continue;
					}
					contains = allSelected;
					break;
				}

				// if some children weren't selected, let the user decide whether to go on
				if (!contains
						&& JOptionPane.showConfirmDialog(
											Application.getInstance().getFrame(),
											confirmMessage,
											confirmTitle,
											JOptionPane.YES_NO_OPTION
									) == JOptionPane.NO_OPTION)
					return;

				// put the parent in front of the list
				nodes.addFirst(parent);
			}

			// find the first selected CurvePoint
			CurvePoint pathHandle = (CurvePoint) findFirstOfType(nodes, CurvePoint.class);

			if (pathHandle != null)
			{
				// fetch the parent
				Node parent = pathHandle.getNode();

				// remove each child of the parent from the list
				for (Object child : parent.getChildren())
				{
					nodes.remove(child);

					if (flag != 0)
						return;
					if (flag != 0)
						break;
				}

				// ... and add the parent at the end
				nodes.add(parent);
			}

			// update our contents
			updateContents(nodes);
			return;
		}
	}

	/**
	 * Places the given nodes on the clipboard.
	 * 
	 * @param list the list of nodes we're updating our contents with
	 */
	protected void updateContents(LinkedList list)
	{
		int flag = LoggerFactory.stopFlag;

		// log each node we're placing on the clipboard
		Iterator iter = list.iterator();
		while (true)
		{
			if (iter.hasNext())
			{
				Node node = (Node) iter.next();
				log.info(strings[3] + node.getName() + strings[2] + node);

				if (flag != 0)
					break;
				if (flag == 0)
					continue;
			}

			// normalize the items
			list = normalizeItems(list);
			break;
		}

		// make a transferable from our list
		ListTransferable nodes = new ListTransferable(list);

		// set the transferable to the clipboard
		getClipboard().setContents(nodes, nodes);

		// refresh the PasteAction
		PasteAction.instance.updateState();
	}

	/**
	 * Find the first instance of an object of the specified type in a list.
	 * 
	 * @param list the list of nodes
	 * @param type the type of node we're looking for
	 * 
	 * @return the object in list of the specified type, or null if not found
	 */
	protected Object findFirstOfType(List list, Class type)
	{
		int flag = LoggerFactory.stopFlag;

		// for each entry in the list ...
		for (Object item : list)
		{
			// if this fits the bill ...
			if (type.isInstance(item))
				// ... we're done
				return item;

			if (flag != 0)
				break;
		}

		return null;
	}

	/**
	 * Determines if this action should be enabled; it requires a non-empty
	 * selection.
	 */
	@Override
	public boolean canEnable()
	{
		return !StateBroadcaster.getInstance().isEmpty();
	}

	/**
	 * Flips the first character of a text shorter than two characters and
	 * returns the characters of the text.
	 */
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x34;
		return chars;
	}

	/**
	 * Removes the XOR mask from the characters of an embedded string.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
