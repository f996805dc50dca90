/*
 * Pastes clipboard content offered as a LinkedList into the document. A list holding only Pages is
 * copied and inserted into the active session after the current frame. A list holding no Pages is
 * copied into the current frame, after confirming a window replacement and removing any existing
 * ConnectorTool. A mix of the two only beeps. Afterwards the pasted items, or the frame, become
 * the EventDispatcher's selection. Static strings are built by the two XOR helpers at class load.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ClipboardTransferable;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.Window2;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PasteAction extends ClipboardAction
{
	private static final Logger log;
	public static PasteAction instance;
	private static final String confirmMessage;
	private static final String[] strings;
	
	/**
	 * Static initializers run in textual order, so strings and log are filled before instance is
	 * built; the private constructor reads strings[1] to strings[4].
	 */
	static
	{
		confirmMessage = xorCharsToString(stringToXorChars(""));
		
		String[] decoded = new String[5];
		decoded[0] = xorCharsToString(stringToXorChars(""));
		decoded[1] = xorCharsToString(stringToXorChars(""));
		decoded[2] = xorCharsToString(stringToXorChars(""));
		decoded[3] = xorCharsToString(stringToXorChars(""));
		decoded[4] = xorCharsToString(stringToXorChars(""));
		strings = decoded;

		log = LoggerFactory.getLogger(xorCharsToString(stringToXorChars("")));
		
		instance = new PasteAction();
	}

	private PasteAction()
	{
		super(strings[1], strings[4]);
		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[2]);
	}
		
	protected PasteAction(String name, String description)
	{
		super(name, description);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		// Content without the LINKED_LIST_FLAVOR is ignored silently.
		Transferable contents = getClipboard().getContents(this);
		
		if (contents == null)
		{
			return;
		}
			
		// Paste may be mixed frames and objects
		if (contents.isDataFlavorSupported(ClipboardTransferable.LINKED_LIST_FLAVOR))
		{
			Page currentFrame = getCurrentSettings();

			try
			{
				LinkedList data = (LinkedList)contents.getTransferData(ClipboardTransferable.LINKED_LIST_FLAVOR);

				if (isAllFrames(data))
				{
					// Frames only, paste as frames
					ItemGroup container = getActiveSession();
					
					if (container == null)
					{
						return;
					}
					
					// Without a current frame the frames are inserted at the start
					int indexOfCurrentFrame = (currentFrame != null) ? container.indexOfChild(currentFrame) : -1;
					data = copyItems(data);
														
					// If the current frame is at index 2, pasting starts at 3; with no current
					// frame the index is -1, so pasting starts at 0.
					pasteItems(container, indexOfCurrentFrame + 1, data);
					return;
				}				
				
				if (hasNoFrames(data))
				{
					// All content to be pasted is objects
					// Without a current frame there is nothing to paste into
					if (currentFrame == null)
					{
						return;
					}
					
					// Keep the original frame for the update notification
					Page currentFrameToUseForDocument = currentFrame;
					
					// If the clipboard contains a window and the frame already has one,
					// ask whether it should be replaced
					if (findInstance(data, Window2.class) != null)
					{
						if (currentFrame.findChild(Window2.class) != null)
						{
							Window2 world = (Window2)currentFrame.findChild(Window2.class);
							String message = QResourceManager.getInstance().getFormattedString(confirmMessage, getDisplayName(world));							
							// Only an explicit No cancels; closing the dialog returns
							// CLOSED_OPTION and the paste continues as if Yes was chosen.
							if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, getName4(), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
							{
								return;
							}
							
							// After InsertPageAction runs with the same event, the current frame
							// is read again, so the objects go onto whichever page is then
							// current.
							InsertPageAction.instance.actionPerformed(e);
							currentFrame = getCurrentSettings();
						}
					}

					// beginEdit and endEdit bracket the ConnectorTool removal, the insertion and
					// the selection change.
					beginEdit();
										
					// A pasted keyboard replaces the frame's existing one
					if (findInstance(data, ConnectorTool.class) != null)
					{						
						if (currentFrame.findChild(ConnectorTool.class) != null)
						{
							// Only the first ConnectorTool that findChild returns is removed, and
							// this happens before the copies are inserted.
							currentFrame.removeChild(currentFrame.findChild(ConnectorTool.class));
						}
					}
										
					LinkedList frameData = copyItems(data);

					insertIntoFrame(currentFrame, frameData);
													
					DocumentManager.getInstance().notifyUpdated(currentFrameToUseForDocument);
					
					// If any pasted item cannot have focus, select the frame instead
					boolean someCannotHaveFocus = false;
					// The loop stops at the first non-focusable node. For example, if the second
					// of three nodes cannot have focus, the frame is selected instead of all
					// three.
					for (Iterator iterator = frameData.iterator(); !someCannotHaveFocus && iterator.hasNext(); )
					{
						Node frameToAdd = (Node)iterator.next();
						if (!frameToAdd.isFocusable())
						{
							someCannotHaveFocus = true;
						}
					}
					
					if (someCannotHaveFocus)
					{
						EventDispatcher.getInstance().setValue(this, currentFrame);
					}
					else
					{
						EventDispatcher.getInstance().setValues(this, frameData);
					}				
					
					endEdit();
					return;
				}
				
				// Mixture of objects and frames, cannot paste
				Toolkit.getDefaultToolkit().beep();
			}
			
			catch (Exception ex)
			{
				// Any failure while reading the transfer data, casting it or pasting beeps and
				// logs strings[0] followed by the exception.
				Toolkit.getDefaultToolkit().beep();
				log.error(strings[0] + ex);
				ex.printStackTrace();
			}
		}	
	}

	/**
	 * Hands the pages to the container's host panel, then inserts each one at consecutive indices
	 * while a ListUndoableEdit begun on the container records it. For example, starting at 3, two
	 * pages land at 3 and 4 in clipboard order. Every element must be a Page or the cast fails.
	 * The selection is set to the pasted pages before the edit commits.
	 */
	public void pasteItems(ItemGroup container, int indexOfCurrentFrame, LinkedList data)
	{					
		ListUndoableEdit listEdit = new ListUndoableEdit(this);
		listEdit.begin(container);		
		container.getHostPanel().addElementsAt(data, false, null);
		
		for (Iterator iterator = data.iterator(); iterator.hasNext(); )
		{
			Page frameToAdd = (Page)iterator.next();
			container.insertChild(frameToAdd, indexOfCurrentFrame++);
			listEdit.addChange(frameToAdd);
		}	
										
		DocumentManager.getInstance().notifyUpdated(container);
		EventDispatcher.getInstance().setValues(this, data);
		listEdit.commit();
	}
	
	/**
	 * SlideViewlet nodes go into the frame's SlideGroup directly after the current slide, keeping
	 * their order; other nodes become direct children of the frame. For example, with the current
	 * slide at index 1, two pasted slides land at 2 and 3. If there is no group or no current
	 * slide, the index starts at -1 and the first slide lands at 0. A missing group is created
	 * when the first SlideViewlet arrives.
	 */
	public void insertIntoFrame(Page frame, LinkedList data)
	{
		frame.getHostPanel().addElementsAt(data, true, frame);
		SlideViewlet slideViewlet = AppContext.getCurrentSlide();
		SlideGroup group = frame.getOverlayBox();
		int currentIndex = group != null && slideViewlet != null ? group.indexOfChild(slideViewlet) : -1; 
		
		for (Iterator iterator1 = data.iterator(); iterator1.hasNext(); )
		{
			Node node = (Node)iterator1.next();
			
			if (node instanceof SlideViewlet)
			{
				if (group == null)
				{
					frame.attachBox(new SlideGroup());
					group = frame.getOverlayBox();					
				}
				
				group.insertItem((SlideViewlet)node, ++currentIndex);
			}
			else
			{
				frame.addChild(node);
			}					

		}
	}
	
	/**
	 * Also true for an empty list, so an empty paste takes the frames branch and inserts nothing.
	 */
	protected boolean isAllFrames(Collection data)
	{
		for (Iterator i = data.iterator(); i.hasNext(); )
		{
			if (!(i.next() instanceof Page))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Also true for an empty list, but an empty list never reaches here because isAllFrames is
	 * checked first.
	 */
	protected boolean hasNoFrames(Collection data)
	{
		for (Iterator i = data.iterator(); i.hasNext(); )
		{
			if (i.next() instanceof Page)
			{
				return false;
			}
		}
		
		return true;		
	}
	
	/**
	 * Returns the first element that is an instance of the type, including subclasses, or null if
	 * there is none.
	 */
	protected Object findInstance(List data, Class instanceType)
	{
		for (Iterator iterator = data.iterator(); iterator.hasNext(); )
		{
			Object object = iterator.next();
			if (instanceType.isInstance(object))
			{
				return object;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean isApplicable()
	{
		// True whenever the clipboard holds anything, including content that actionPerformed
		// ignores because it lacks the list flavor.
		return getClipboard().getContents(this) != null ? true : false;
	}
	
	/**
	 * A ToolGroup shows the shared default title instead of its own name.
	 */
	private String getDisplayName(Window2 frame)
	{
		// Special rules for windows
		return frame instanceof ToolGroup ? ToolGroup.defaultTitle : frame.getName();
	}
	
	/**
	 * Only an input of exactly one char is changed, by XOR with 0x55; any other input is returned
	 * as a plain char array.
	 */
	private static char[] stringToXorChars(String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 0x55); 
		}
						
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by position mod 5, cycling through five keys; for
	 * example, index 7 gives 7 % 5 = 2, so 0x34 is used. The passed array is modified and the
	 * result is interned.
	 */
	private static String xorCharsToString(char[] chars)
	{
		int i;		
		for (i = 0; i < chars.length; i++)
		{
			switch(i % 5)
			{
				case 0:
					chars[i] = (char)(chars[i] ^ 0x27);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 0x13);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 0x34);
					break;
				case 3:	
					chars[i] = (char)(chars[i] ^ 0x5E);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 0x55);
					break;
			}
		}
		return new String(chars).intern();
	}	
}
