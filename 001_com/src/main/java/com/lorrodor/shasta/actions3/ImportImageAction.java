/*
 * Adds a new SWF movie widget to the current page from the settings a user confirms in a modal
 * ActionPanel dialog, started either as a command or by a file dropped at a point. Both entry
 * points read the dialog's values and pass them to createViewlet, then attach the widget to the
 * page, lay it out, select it and notify the document manager, all between beginEdit and endEdit.
 * createViewlet either links the movie by its URL path or embeds its bytes as an item of the
 * page's host panel. One shared instance is built when the class loads.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.dialogs.ActionPanel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfWidget;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.log4j.Logger;

public final class ImportImageAction extends BaseAction
{
	/**
	 * Shared instance, created in the static block after STRINGS is filled, so the constructor can
	 * read its labels and icon paths.
	 */
	public static ImportImageAction instance;

	private static final Logger LOG2;

	/**
	 * Seven text constants used by index: 5 and 4 go to the BaseAction constructor, 1 is looked up
	 * through QResourceManager for the tooltip, 3 joins that text to the shortcut, 0 and 2 are
	 * icon paths, and 6 prefixes a debug message.
	 */
	private static final String STRINGS[] = {
		xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")), xorToString(toCharArrayXor(""))
	}
;

	/**
	 * Runs after the STRINGS initializer because static initializers execute in textual order;
	 * creating the instance earlier would make the constructor index a null array.
	 */
	static
	{
		instance = new ImportImageAction();
		LOG2 = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
	}

	protected ImportImageAction()
	{
		super(STRINGS[5], STRINGS[4]);
		// The tooltip is the resource text for STRINGS[1], then STRINGS[3], then the accelerator
		// keystroke as described by StringUtils2.
		setShortDescription((new StringBuilder(String.valueOf(QResourceManager.getInstance().getString(STRINGS[1])))).append(STRINGS[3]).append(StringUtils2.describeKeyStroke(getAccelerator())).toString());
		setSmallIconFromPath(STRINGS[0]);
		setDisabledIconFromPath(STRINGS[2]);
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		logExecution();
		// Does nothing unless editing is enabled and a current page exists.
		if (!isApplicable())
		{
			return;
		}
		Page page = getCurrentSettings();
		ActionPanel actionpanel = new ActionPanel(QViewletBuilderApp.getInstance().getFrame(), true);
		// Only a confirmed dialog creates a widget; the dialog is disposed on both outcomes.
		if (actionpanel.showModal())
		{
			beginEdit();
			Dimension dimension = actionpanel.getMovieSize();
			int i = actionpanel.getSourceType();
			String s = actionpanel.getUrlText();
			String s1 = actionpanel.getFileText();
			byte abyte0[] = actionpanel.getMovieBytes();
			boolean flag = actionpanel.isOptionOneSelected();
			boolean flag1 = actionpanel.isOptionTwoSelected();
			SpacingRule spacingrule = actionpanel.getSelectedType();
			int j = actionpanel.getSelectedMaxValue();
			int k = actionpanel.getSelectedMinValue();
			int l = actionpanel.getFrameRate();
			int i1 = actionpanel.getFrameCount();
			SwfWidget swfwidget = createViewlet(page, dimension, i, s, s1, abyte0, flag, flag1, spacingrule, actionpanel.getMetadata(), j, k, l, i1);
			page.addChild(swfwidget);
			swfwidget.layoutTree();
			SelectionModel.getInstance().select(this, swfwidget);
			DocumentManager.getInstance().notifyUpdated(swfwidget);
			endEdit();
		}
		actionpanel.dispose();
	}

	/**
	 * Unlike actionPerformed, this path checks only that a page exists, not whether editing is
	 * enabled, and preloads the dialog from the file. It returns false only when there is no page;
	 * a cancelled dialog still returns true.
	 */
	public boolean importFile(File file, Point point)
		throws Exception
	{
		Page page = getCurrentSettings();
		if (page == null)
		{
			return false;
		}
		ActionPanel actionpanel = new ActionPanel(QViewletBuilderApp.getInstance().getFrame(), true);
		actionpanel.loadFile(file);
		if (actionpanel.showModal())
		{
			beginEdit();
			Dimension dimension = actionpanel.getMovieSize();
			int i = actionpanel.getSourceType();
			String s = actionpanel.getUrlText();
			String s1 = actionpanel.getFileText();
			byte abyte0[] = actionpanel.getMovieBytes();
			boolean flag = actionpanel.isOptionOneSelected();
			boolean flag1 = actionpanel.isOptionTwoSelected();
			SpacingRule spacingrule = actionpanel.getSelectedType();
			int j = actionpanel.getSelectedMaxValue();
			int k = actionpanel.getSelectedMinValue();
			int l = actionpanel.getFrameRate();
			int i1 = actionpanel.getFrameCount();
			RenderSettings rendersettings = actionpanel.getMetadata();
			LOG2.debug((new StringBuilder(String.valueOf(STRINGS[6]))).append(rendersettings).toString());
			SwfWidget swfwidget = createViewlet(page, dimension, i, s, s1, abyte0, flag, flag1, spacingrule, rendersettings, j, k, l, i1);
			page.addChild(swfwidget);
			swfwidget.layoutTree();
			// The widget is centred on the drop point only if a box of the chosen movie size
			// centred there fits inside the page. Example: page 800x600, movie 200x100, point
			// (150,80): 150>=100, 250<=800, 80>=50, 130<=600, so it is moved; at point (50,80),
			// 50<100 and the widget keeps its layout position.
			boolean flag2 = true;
			Dimension dimension1 = page.getSize();
			if (point.x < dimension.width / 2 || (point.x + dimension.width / 2) > dimension1.width || point.y < dimension.height / 2 || (point.y + dimension.height / 2) > dimension1.height)
			{
				flag2 = false;
			}
			if (flag2)
			{
				// Centring uses the widget's own width and height; a 200-wide widget at x=150 gets
				// posX 50.
				swfwidget.setPosX(point.x - swfwidget.getWidth() / 2);
				swfwidget.setPosY(point.y - swfwidget.getHeight() / 2);
			}
			SelectionModel.getInstance().select(this, swfwidget);
			DocumentManager.getInstance().notifyUpdated(swfwidget);
			endEdit();
		}
		return true;
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	/**
	 * Source type 1 makes a linked widget (mode 1) that keeps the URL and playback settings, and
	 * when AbstractZoneAction.mode is 0 it is returned as is. Any other source type, or a nonzero
	 * mode, falls through and the widget is set up as an embedded movie (mode 0) from the dialog's
	 * bytes.
	 */
	private SwfWidget createViewlet(Page page, Dimension dimension, int i, String s, String s1, byte abyte0[], boolean flag, boolean flag1, SpacingRule spacingrule, RenderSettings rendersettings, 
			int j, int k, int l, int i1)
	{
		Document2 document2 = page.getHostPanel();
		SwfWidget swfwidget = new SwfWidget();
		swfwidget.initFromContext((DocumentItem)document2);
		swfwidget.setSize(dimension);
		if (i == 1)
		{
			swfwidget.setMode(1);
			swfwidget.setPath(s);
			String s2 = null;
			// The name is the URL part after the last '/': "media/clip.swf" gives "clip.swf",
			// while a trailing slash gives an empty name that falls back to SwfWidget.displayName.
			int j1 = s.lastIndexOf('/');
			if (j1 != -1)
			{
				s2 = s.substring(j1 + 1);
			}
			if (StringUtils2.isEmpty(s2))
			{
				s2 = SwfWidget.displayName;
			}
			swfwidget.setName(s2);
			swfwidget.setLoop(flag);
			swfwidget.setHasSound(flag1);
			swfwidget.setBehavior(spacingrule);
			swfwidget.setSpan(j);
			swfwidget.setStartOffset(k);
			swfwidget.setFrameRate(l);
			swfwidget.setFrameCount(i1);
			swfwidget.setIncompatible(rendersettings.isSmoothed());
			if (AbstractZoneAction.mode == 0)
			{
				return swfwidget;
			}
		}
		// In the embedded branch, frame rate, frame count and the smoothing flag are not set on
		// the widget; loadFromOptions receives the render settings instead.
		swfwidget.setMode(0);
		com.lorrodor.shasta.document.SwfDocument swfdocument = new SwfDocument(abyte0, dimension);
		swfdocument.setName(s1);
		// The bytes are wrapped in a SwfDocument registered with the host panel through addItem,
		// and the widget is loaded from the item addItem returns, cast to SwfDocument.
		swfwidget.loadFromOptions((SwfDocument)document2.addItem(swfdocument), rendersettings);
		swfwidget.setName(s1);
		swfwidget.setLoop(flag);
		swfwidget.setHasSound(flag1);
		swfwidget.setBehavior(spacingrule);
		swfwidget.setSpan(j);
		swfwidget.setStartOffset(k);
		return swfwidget;
	}

	/**
	 * A one-character string has that character XORed with 0x43; strings of any other length pass
	 * through unchanged, and xorToString then applies its positional key.
	 */
	private static char[] toCharArrayXor(String s)
	{
		char ac[] = s.toCharArray();
		if (ac.length == 1)
		{
			ac[0] ^= 0x43;
		}
		return ac;
	}

	// Undoes the position-dependent XOR applied to the embedded strings
	private static String xorToString(char ac[])
	{
		// The key cycles through five values by position, so characters 0, 5 and 10 share a key;
		// the array is changed in place and the result is interned.
		int i = ac.length;
		for (int j = 0; j < i; j++)
		{
			int key;
			switch (j % 5)
			{
			case 0:
				key = 89;
				break;

			case 1:
				key = 64;
				break;

			case 2:
				key = 46;
				break;

			case 3:
				key = 27;
				break;

			default:
				key = 67;
				break;
			}
			ac[j] ^= key;
		}

		return (new String(ac)).intern();
	}
}
