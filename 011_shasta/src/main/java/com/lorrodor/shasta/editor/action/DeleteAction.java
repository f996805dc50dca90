/*
 * Deletes the current selection, either elements inside a page or whole pages of a page container.
 * It also strips configuration items anywhere in the tree that refer to a deleted element by id.
 * execute picks the path from the active or common view. Element deletion runs between beginEdit
 * and endEdit. Page deletion first asks for confirmation and records its work, including removed
 * page references, in a PageDeletionEdit. Both paths clear the shared ValueStore selection and
 * then select a surviving element, while collectLinked walks the container tree recursively to
 * find dependent items.
 */
package com.lorrodor.shasta.editor.action;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.JoinItem;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.IndexedItem;
import com.lorrodor.shasta.elements.LinkIndex;
import com.lorrodor.shasta.elements.ReferenceIndex;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ActiveViews;

public class DeleteAction extends BaseAction
{

	//--------------------------------------------------------------------------
	//
	//	Class properties
	//
	//--------------------------------------------------------------------------

	private static final String title;
	private static final String message;

	//--------------------------------------------------------------------------
	//
	//	Static
	//
	//--------------------------------------------------------------------------

	private static String strings[] =
			{
					xorDecode(toXorChars("")),
					xorDecode(toXorChars("")),
					xorDecode(toXorChars("")),
					xorDecode(toXorChars(""))
			};
	/**
	 * strings is initialized before this block because its declaration comes first, and the
	 * constructor relies on that; title and message are looked up once, when the class is
	 * initialized.
	 */
	static
	{
		//----------------------------------
		//	Title
		//----------------------------------

		// JOptionPane.showConfirmDialog(..) has a title because it displays in
		// its own window.
		title = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

		//----------------------------------
		//	Message
		//----------------------------------

		// JOptionPane.showConfirmDialog(..) has a message because it displays in
		// its own window.
		message = ResourceManager.getInstance().getString(xorDecode(
				toXorChars("")
		));

		//----------------------------------
		//	Instance
		//----------------------------------

		INSTANCE = new DeleteAction();
	}

	//--------------------------------------------------------------------------
	//
	//	Constructor
	//
	//--------------------------------------------------------------------------

	protected DeleteAction()
	{
		super(strings[0], strings[1]);

		setShortDescription(strings[2]);
		setSmallIconFromPath(strings[3]);
	}

	//--------------------------------------------------------------------------
	//
	// 	Methods
	//
	//--------------------------------------------------------------------------

	//----------------------------------
	// actionPerformed
	//----------------------------------

	public static DeleteAction INSTANCE;

	/**
	 * Handles element or composite action.
	 * 
	 * @param event
	 */
	public void actionPerformed(ActionEvent event)
	{
		execute();
	}
	
	/**
	 * @see com.lorrodor.shasta.lb.BaseAction#isAvailable()
	 */
	@Override
	public boolean isVisible()
	{
		// Hides the action when nothing is selected; execute reuses this test as its guard.
		return super.isVisible() && !ValueStore.getInstance().isEmpty();
	}
	
	public void execute()
	{
		if(!isVisible())
			return ;
		
		// The branch is chosen by this element's type; any type other than Page or PageContainer
		// deletes nothing.
		Element2 element = ActiveViews.getActiveOrCommonView();
		
		if(element == null)
			return ;
		
		if(element instanceof Page)
		{
		
			beginEdit();
			
			Page page = (Page)element;
	
			LinkedList values = new LinkedList();
			for (Iterator i = ValueStore.getInstance().getValues().iterator(); i
					.hasNext();)
			{
				Element2 deleted = (Element2)i.next();
				// Every selected value must be an Element2 with a non-null parent; otherwise the
				// cast or getParent call fails partway through, after earlier items have already
				// been removed.
				deleted.getParent().removeChild(deleted);
				
				collectLinked(deleted, page, values);
			}
			
			// The selection is cleared before the page is reported updated, and then the page
			// itself becomes the new selection.
			ValueStore.getInstance().clearValues(this);
			DocumentManager.getInstance().notifyUpdated(page);
			ValueStore.getInstance().replaceValue(this, page);
			
			endEdit();
			
		}
		else if(element instanceof PageContainer)
		{
			String message2 = message;
			// Only an explicit Yes proceeds; No or closing the dialog returns before anything
			// changes.
			if(JOptionPane.showConfirmDialog(Application.getInstance().getFrame()
					, message2, title
					, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return ;
		
			final PageContainer document = (PageContainer)element;
			
			LinkedList pages = ValueStore.getInstance().getValues() ;
			
			final PageDeletionEdit edit = new PageDeletionEdit(this, document, pages);
			
			Element2 active = null;
			
			LinkedList values = new LinkedList();
			
			for (Iterator i = pages.iterator(); i.hasNext();)
			{
				Page page = (Page)i.next();
				int index = document.indexOfChild(page);
				
				// Pages no longer in this container are skipped and leave active unchanged.
				if(index == -1)
					continue ;
				
				// index is read before removal, so afterwards it names the page that followed.
				// With three pages, removing index 2 leaves a count of 2 and selects child 1,
				// while removing index 0 selects the former child 1, now at 0. Only the last page
				// processed decides the final active value.
				document.removeChild(page);
				
				collectLinked(page, document, values);
				
				// If there is a previous or sibling, it calculates new active
				if(document.getChildCount() == 0)
				{
					active = null;
				}
				else if(index > document.getChildCount() - 1)
				{
					active = document.getChild(document.getChildCount() - 1);
				}
				else
				{
					active = document.getChild(index);
				}				
			}
			
			ValueStore.getInstance().clearValues(this);
			DocumentManager.getInstance().notifyUpdated(document);
			
			if(active != null)
			{
				ValueStore.getInstance().replaceValue(this, active);
			}
		
			DocumentManager.getInstance().notifyUpdated(document);
			// The recorded page references are attached only after all removals, then the edit is
			// committed.
			edit.setRemovedLinks(values);
			edit.commit();
		}
	}
	
	// Removes the items in the container tree that refer to the deleted element;
	// removed page references are recorded in store.
	private void collectLinked(Element2 deleted, Element2 container, LinkedList store)
	{
		Collection holders = container.getHolders();
		if (holders != null)
		{
			for (Iterator i = holders.iterator(); i.hasNext();)
			{
				// Matches are gathered here and removed after the inner loop, since removing from
				// list while iterating it would throw ConcurrentModificationException.
				LinkedList remove = new LinkedList();
				
				ChildHolder holder = (ChildHolder)i.next();
				LinkedList list = holder.getItems();
				
				for (Iterator j = list.iterator(); j.hasNext();)
				{
					// Items match when their index equals the deleted element's id. A deleted page
					// drops ReferenceIndex items, a JoinItem drops LinkIndex items, and any other
					// element drops IndexedItem items.
					ConfigItem item = (ConfigItem)j.next();
					
					if(deleted instanceof Page)
					{
						if(item instanceof ReferenceIndex)
							if(deleted.getId() == ((ReferenceIndex)item).getIndex())
							{
								// Only page references are stored, and the caller passes them to
								// the page deletion edit.
								store.add(new RemovedLink(holder, item));
								remove.add(item);
							}
					}
					else if(deleted instanceof JoinItem)
					{
						if(item instanceof LinkIndex)
							if(deleted.getId() == ((LinkIndex)item).getIndex())
								remove.add(item);
					}
					else if(item instanceof IndexedItem)
					{
						if(deleted.getId() == ((IndexedItem)item).getIndex())
							remove.add(item);
					}
				}
				
				for (Iterator iterator = remove.iterator(); iterator.hasNext();)
				{
					ConfigItem item = (ConfigItem)iterator.next();
					list.remove(item);
				}
			}
		}
		
		// Recursion covers every descendant of container, so deeply nested references are removed
		// too.
		for (int j = 0; j < container.getChildCount(); j++)
			collectLinked(deleted, container.getChild(j), store);
	}
	
	private static char[] toXorChars( String input )
	{
		char[] chars = input.toCharArray();
		
		// Only a one-character input gets this extra XOR with 70 before xorDecode applies its
		// positional keys.
		if(chars.length == 1)
			chars[ 0 ] ^= 70;
		
		return chars;
	}

	private static String xorDecode( char[] input )
	{
		// Changes the given array in place, using a key chosen by position modulo 5, and returns
		// the interned result.
		for (int i = 0; i < input.length; i++)
		{
			switch (i % 5)
			{
			case 0:
				input[ i ] ^= 18;
				break;
			
			case 1:
				input[ i ] ^= 16;
				break;
			
			case 2:
				input[ i ] ^= 75;
				break;
			
			case 3:
				input[ i ] ^= 1;
				break;
			
			default:
				input[ i ] ^= 70;
				break;
			}
		}
		return new String(input).intern();
	}

}
