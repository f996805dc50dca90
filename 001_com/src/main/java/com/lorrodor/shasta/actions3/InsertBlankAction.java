/*
 * Inserts a text viewlet centred on the current page and hands it straight to the viewlet's own
 * controller action. actionPerformed creates and positions the viewlet inside a beginEdit/endEdit
 * pair, notifies the document manager, selects the viewlet, then fires its controller if one is
 * present and enabled. Labels and icon paths come from STRINGS, which the static block fills
 * before it creates the single shared instance.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public final class InsertBlankAction extends BaseAction
{
	/**
	 * Set only at the end of the static block, after STRINGS exists.
	 */
	public static InsertBlankAction instance;

	/**
	 * Six text constants used by index: 5 and 3 for the BaseAction constructor, 0 as a
	 * QResourceManager key and 2 as a joiner for the tooltip, and 4 and 1 as icon paths.
	 */
	private static final String STRINGS[];
	
	/**
	 * Private, so instance is the only object; it reads STRINGS and so must run after the array is
	 * assigned.
	 */
	private InsertBlankAction()
	{
		super(STRINGS[5], STRINGS[3]);
		setShortDescription((new StringBuilder(String.valueOf(QResourceManager.getInstance().getString(STRINGS[0])))).append(STRINGS[2]).append(StringUtils2.describeKeyStroke(getAccelerator())).toString());
		setSmallIconFromPath(STRINGS[4]);
		setDisabledIconFromPath(STRINGS[1]);
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		logExecution();
		// Unlike isApplicable, this checks only for a page; whether editing is enabled is not
		// tested here.
		Page page = getCurrentSettings();
		if (page != null)
		{
			beginEdit();
			Document2 document2 = page.getHostPanel();
			TextViewlet textviewlet = new TextViewlet();
			textviewlet.initFromContext(document2);
			page.addChild(textviewlet);
			// Centres using the viewlet's size after addChild: a 640-wide page and a 200-wide
			// viewlet give posX 220.
			textviewlet.setPosX((page.getWidth() - textviewlet.getWidth()) / 2);
			textviewlet.setPosY((page.getHeight() - textviewlet.getHeight()) / 2);
			DocumentManager.getInstance().notifyUpdated(textviewlet);
			endEdit();
			// Selection happens after endEdit, outside the edit pair, and before the controller
			// runs.
			SelectionModel.getInstance().select(this, textviewlet);
			BaseAction baseaction = textviewlet.getController();
			if (baseaction != null && baseaction.isEnabled())
			{
				// The controller gets a new event with this action as source, id 0 and an empty
				// command string.
				baseaction.actionPerformed(new ActionEvent(this, 0, ""));
			}
		}
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	// Each string is stored XOR-encoded with a key that depends on the character position
	static 
	{
		// The same decode loop repeats six times with one five-value key cycle; each result is
		// interned into s1 to s5 and then s10.
		char ac[] = "".toCharArray();
		int i = ac.length;
		int k;
		for (k = 0; k < i;)
		{
			int key;
			switch (k % 5)
			{
			case 0:
				key = 20;
				break;

			case 1:
				key = 52;
				break;

			case 2:
				key = 7;
				break;

			case 3:
				key = 26;
				break;

			default:
				key = 36;
				break;
			}
			ac[k] ^= key;
			k++;
		}

		String s = (new String(ac)).intern();
		String s1 = s;		
		
		ac = "".toCharArray();
		i = ac.length;
		for (k = 0; k < i;)
		{
			int key;
			switch (k % 5)
			{
			case 0:
				key = 20;
				break;

			case 1:
				key = 52;
				break;

			case 2:
				key = 7;
				break;

			case 3:
				key = 26;
				break;

			default:
				key = 36;
				break;
			}
			ac[k] ^= key;
			k++;
		}

		s = (new String(ac)).intern();
		String s2 = s;				

		ac = "".toCharArray();
		i = ac.length;
		for (k = 0; k < i;)
		{
			int key;
			switch (k % 5)
			{
			case 0:
				key = 20;
				break;

			case 1:
				key = 52;
				break;

			case 2:
				key = 7;
				break;

			case 3:
				key = 26;
				break;

			default:
				key = 36;
				break;
			}
			ac[k] ^= key;
			k++;
		}

		s = (new String(ac)).intern();
		String s3 = s;				

		ac = "".toCharArray();
		i = ac.length;
		for (k = 0; k < i;)
		{
			int key;
			switch (k % 5)
			{
			case 0:
				key = 20;
				break;

			case 1:
				key = 52;
				break;

			case 2:
				key = 7;
				break;

			case 3:
				key = 26;
				break;

			default:
				key = 36;
				break;
			}
			ac[k] ^= key;
			k++;
		}

		s = (new String(ac)).intern();
		String s4 = s;				

		ac = "".toCharArray();
		i = ac.length;
		for (k = 0; k < i;)
		{
			int key;
			switch (k % 5)
			{
			case 0:
				key = 20;
				break;

			case 1:
				key = 52;
				break;

			case 2:
				key = 7;
				break;

			case 3:
				key = 26;
				break;

			default:
				key = 36;
				break;
			}
			ac[k] ^= key;
			k++;
		}

		s = (new String(ac)).intern();
		String s5 = s;				

		ac = "".toCharArray();
		i = ac.length;
		for (k = 0; k < i;)
		{
			int key;
			switch (k % 5)
			{
			case 0:
				key = 20;
				break;

			case 1:
				key = 52;
				break;

			case 2:
				key = 7;
				break;

			case 3:
				key = 26;
				break;

			default:
				key = 36;
				break;
			}
			ac[k] ^= key;
			k++;
		}

		s = (new String(ac)).intern();
		String s10 = s;

		// Array order fixes the indexes the constructor and tooltip code rely on.
		STRINGS = (new String[] {s1, s2, s3, s4, s5, s10});
		
		// Must stay after the STRINGS assignment, because the constructor indexes the array, which
		// would still be null before it.
		instance = new InsertBlankAction();
	}	
}
