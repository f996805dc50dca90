/*
 * Opens an options dialog for the selected item group and, when the user confirms, applies the
 * change and notifies listeners. isApplicable and actionPerformed both rely on getSelectedTarget,
 * so the action only runs while the selection is an ItemGroup. The dialog is created on first use
 * and kept for later calls.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.dialog4.OptionsDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.event.ActionEvent;

public class SessionAction extends BaseAction
{
	public static SessionAction instance;

	/**
	 * Created lazily, with the application frame as owner, and reused by every later invocation.
	 */
	private OptionsDialog session;

	private static final String[] strings8;

	static
	{
		String[] decoded= new String[3];
		String[] encoded= { "", "", "" };
		for(int j= 0; j < encoded.length; j++)
		{
			char[] chars= encoded[j].toCharArray();
			for(int k= 0; k < chars.length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key= 71;
						break;
					case 1:
						key= 111;
						break;
					case 2:
						key= 28;
						break;
					case 3:
						key= 47;
						break;
					default:
						key= 39;
						break;
				}
				chars[k]= (char)(chars[k] ^ key);
			}
			decoded[j]= new String(chars).intern();
		}
		strings8= decoded;
		// Created last, because the constructor reads strings8 for its name and icons.
		instance= new SessionAction();
	}

	protected SessionAction()
	{
		super(strings8[1]);
		setSmallIconFromPath(strings8[2]);
		setDisabledIconFromPath(strings8[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		ItemGroup target= getSelectedTarget();
		// Guards against a call while the selection is not an ItemGroup.
		if(target == null)
		{
			// this should never happen, 
			// because this action should be disabled in this state
			return;
		}

		if(session == null)
			session= new OptionsDialog(
					QViewletBuilderApp.getInstance().getFrame());
		session.addOption(target);

		// The removal, document notification and selection notification only happen when showModal
		// returns true.
		if(session.showModal())
		{
			// The page is looked up before the edit opens, then handed to the document
			// notification.
			Page page= SelectionResolver.getFirstPage();
			// The removal and both notifications sit between beginEdit and endEdit, so they form
			// one edit; document listeners are told before selection listeners.
			beginEdit();
			session.removeOption(target);
			DocumentController.getInstance().notifyChangedWith(page);
			SelectionManager.getInstance().notifyChange(this);
			endEdit();
		}
	}

	public ItemGroup getSelectedTarget()
	{
		// Returns the selection only when it is an ItemGroup, otherwise null; isApplicable uses
		// this to enable the action.
		Object obj= SelectionManager.getInstance().getSelection();
		if(obj instanceof ItemGroup)
			return (ItemGroup)obj;
		else
			return null;
	}

	@Override
	public boolean isApplicable()
	{
		return getSelectedTarget() != null;
	}
}
