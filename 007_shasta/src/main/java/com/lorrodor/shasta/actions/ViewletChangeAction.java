package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.ui3.OptionsDialog;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ClickHandler;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageView2;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that lets the user change the viewlet of the selected pages through an
 * options dialog.  The old and new states of every changed page are recorded as an edit,
 * and the document session is notified of each change.
 */
public class ViewletChangeAction extends BaseAction
{
	public static ViewletChangeAction instance;

	private static final String[] encodedStrings = new String[] {
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
	};

	/** reference to the options dialog */
	private OptionsDialog helper;

	//-- Message information
	/** Message title */
	private static final String dialogTitle;
	static
	{
		instance = new ViewletChangeAction();

		QResourceManager manager = QResourceManager.getInstance();
		dialogTitle = manager.getString(decodeString(stringToChars("")));
		messagePrefix = manager.getString(decodeString(stringToChars("")));
		defaultMessage = manager.getString(decodeString(stringToChars("")));
		imageMessageFormat = manager.getString(decodeString(stringToChars("")));
		styleMessageFormat = manager.getString(decodeString(stringToChars("")));
	}

	/** First line of the confirmation message */
	private static final String messagePrefix;

	/** Message used when no image is chosen */
	private static final String defaultMessage;

	/** Image message format.  {0} = Image name*/
	private static final String imageMessageFormat;

	/** Style message format  {0} = Style name*/
	private static final String styleMessageFormat;

/******************************************************************************************
 * This creates the action.
 ******************************************************************************************/
	protected ViewletChangeAction()
	{
		super(encodedStrings[1]);

		setSmallIconFromPath(encodedStrings[0]);
		setDisabledIconFromPath(encodedStrings[2]);
	}

/******************************************************************************************
 * Shows the options dialog for the current selection and applies the chosen viewlet
 * items or style to the selected pages.  With several pages selected the user is asked
 * to confirm the change first.
 ******************************************************************************************/
	public void actionPerformed(ActionEvent actionEvent)
	{
		// record this action
		logExecution();

		// set up the dialog if it doesn't already exist
		if (helper == null)
		{
			helper = new OptionsDialog(QViewletBuilderApp.getInstance().getFrame());
		}

		// build the viewlet shown in the dialog
		PageView2 viewlet = buildCommonLayout();

		// get the common model
		DisplayMode commonModel = findCommonStyle();

		//-- set viewlet data into dialog
		helper.setData(viewlet, canCreateItem(), canCreateStyle());

		// display the dialog
		if (helper.showDialog())
		{
			if (getCurrentSettings() == null)
				return;

			// only prompt for multiple markers
			if (SelectionManager.getInstance().hasMultiple())
			{
				String warning;

				BufferedImage image = helper.getPreviewImage();
				String imageName = helper.getSelectedKey();
				DisplayMode newModel = helper.getSelectedValue();

				//-- Start by adding the message prefix
				warning = messagePrefix + "\n";

				// if approved, show the image part of the message
				if (helper.isApproved())
				{
					if (image != null)
					{
						warning += "\n" + MessageFormat.format(imageMessageFormat, imageName);

						// add the viewlet style
						if (newModel != DisplayMode.NONE && newModel != commonModel)
							warning += "\n" + MessageFormat.format(styleMessageFormat, newModel.getName());
					}
					else
					{
						warning += "\n" + defaultMessage;
					}
				}
				// otherwise just show the style
				else if (newModel != DisplayMode.NONE)
				{
					// add the viewlet style
					warning += "\n" + MessageFormat.format(styleMessageFormat, newModel.getName());
				}

				int result = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), warning, dialogTitle,
						JOptionPane.YES_NO_OPTION);

				//-- 1 = No; 0 = Yes
				if (result == JOptionPane.NO_OPTION)
					return;
			}

			if (!SelectionManager.getInstance().hasMultiple() || helper.isApproved())
				applyLayout(helper.getItems(), helper.getSelectedValue());
			else
				applyStyle(helper.getSelectedValue());

		}
	}

	protected ClickHandler findCommonItem()
	{
    	ClickHandler commonImage = null;
		Page currentPageView = getCurrentSettings();
		
		if (currentPageView != null)
		{
			PageView2 viewlet = currentPageView.getOverlayBox();
			
	   		//-- viewlet can be null
		    if (viewlet != null && viewlet.getPages().size() > 0)
		    	commonImage = (ClickHandler) viewlet.getPages().get(0);


		    //-- if multiple selected, make sure image is the same
		    if (SelectionManager.getInstance().hasMultiple())
		    {
		        if (commonImage != null)
		        {
			        FileResource commonFile = commonImage.getImage3();

			        if (commonFile != null)
			        	for (Object next : SelectionManager.getInstance().getItems())
			        	{
			        		if (next instanceof Page)
			        		{
			        			Page target = (Page) next;
			        			PageView2 targetViewlet = target.getOverlayBox();
			        			if (targetViewlet != null && targetViewlet.getPages().size() > 0)
			        			{
			        				ClickHandler image = (ClickHandler) targetViewlet.getPages().get(0);

			        				if (!commonFile.equals(image.getImage3()))
			        					return null;

			        			}
			        		}
			        	}
		        }
		    }
		}
    	
    	return commonImage;
	}

	protected DisplayMode findCommonStyle()
	{
    	DisplayMode commonStyle = null;
		Page currentPageView = getCurrentSettings();

		if (currentPageView != null)
		{
			PageView2 viewlet = currentPageView.getOverlayBox();
			
	   		//-- viewlet can be null
		    if (viewlet != null)
		    	commonStyle = viewlet.getLayout();

		    //-- if multiple selected, make sure style is the same
		    if (SelectionManager.getInstance().hasMultiple())
		    {
		        if (commonStyle != null)
	        	for (Object next : SelectionManager.getInstance().getItems())
	        	{
	        		if (next instanceof Page)
	        		{
	        			Page target = (Page) next;

	        			PageView2 targetViewlet = target.getOverlayBox();
	        			if (targetViewlet != null)
	        			{
	        				DisplayMode style = targetViewlet.getLayout();

	        				if (!commonStyle.equals(style))
	        					return null;

	        			}
	        		}
	        	}
		    }
		}
    	
    	return commonStyle;
	}

	protected PageView2 buildCommonLayout()
	{
		PageView2 viewlet;
		
		Page currentPageView = getCurrentSettings();

		if (currentPageView != null)
		{
			viewlet = currentPageView.getOverlayBox();

			if (!SelectionManager.getInstance().hasMultiple())
				return viewlet;

			viewlet = new PageView2();

			// get the common image
			ClickHandler image = findCommonItem();
			if (image != null)
				viewlet.addPage((ClickHandler) image.clone());

			//-- add style, if there is one
			DisplayMode style = findCommonStyle();
			if (style != null)
				viewlet.setLayout(style);

		}
		else
			viewlet = null;

		return viewlet;
	}
	
	protected boolean canCreateItem()
	{
		if (!SelectionManager.getInstance().hasMultiple())
			return false;

		// allow if common image null
		if (findCommonItem() != null)
			return false;

		// allow if any selected page has a viewlet
		for (Object next : SelectionManager.getInstance().getItems())
		{
			boolean pageView = next instanceof Page;
			if (pageView && ((Page) next).getOverlayBox() != null)
				return true;
		}

		return false;
	}
	
	protected boolean canCreateStyle()
	{
		if (!SelectionManager.getInstance().hasMultiple())
			return false;

		if (findCommonStyle() != null)
			return false;

		// allow if any selected page has a viewlet
		for (Object next : SelectionManager.getInstance().getItems())
		{
			boolean pageView = next instanceof Page;

			if (pageView && ((Page) next).getOverlayBox() != null)
				return true;
		}

		return false;
	}

	protected void applyLayout(List items, DisplayMode viewletType)
	{
		LinkedList<LinkHolder> oldStates = new LinkedList<LinkHolder>();
		LinkedList<LinkHolder> newStates = new LinkedList<LinkHolder>();

		boolean createDefault = items.size() == 0;
		boolean keepStyle = viewletType == DisplayMode.NONE;

		boolean multiple = SelectionManager.getInstance().hasMultiple();
		LinkedList selected = SelectionManager.getInstance().getItems();

		if (!allItems(selected))
		{
			SelectionManager.getInstance().select(this, getCurrentSettings());
			selected = SelectionManager.getInstance().getItems();
		}

		
		for (Object next : selected)
		{
			if (next instanceof Page)
			{
				Page page = (Page) next;

				//-- save off old state and add to command
				oldStates.add(new LinkHolder(page));

				PageView2 viewlet = page.getOverlayBox();
				if (viewlet == null)
				{
					viewlet = new PageView2();
					viewlet.initFromContext((DocumentItem) page.getBasePage());
				}
				else
					viewlet = (PageView2) viewlet.clone();

				// delete children if none
				if (createDefault)
					page.removeMarker(page.getOverlayBox());
				else
				{
					// use context if multiple
					if (multiple)
						items = cloneWithHolder(items, page.getBasePage());

					// replace the children
					viewlet.addPages(items);

					// style of new viewlet
					if (!keepStyle)
						viewlet.setLayout(viewletType);

					page.setPrimaryChild(viewlet);
				}

				// check for invalid rules
				RuleManager.getInstance().findIllegalRules(page);

				// make the page at least as large as the viewlet
				if (page.getSecondarySize() < viewlet.getSecondarySize())
					page.setSecondarySize(viewlet.getSecondarySize());

				viewlet.layoutTree();

				//-- save off new state and add to command
				newStates.add(new LinkHolder(page));

				AppController.getInstance().notifyListeners(page);
			}
		}

		//-- create and manage the edit
		new ListApplyEdit(this, oldStates, newStates).execute();
	}

	protected List<com.lorrodor.shasta.view.Node> cloneWithHolder(List<com.lorrodor.shasta.view.Node> items, Document2 holder)
	{
		LinkedList<com.lorrodor.shasta.view.Node> result = new LinkedList<com.lorrodor.shasta.view.Node>();

		for (com.lorrodor.shasta.view.Node next : items)
		{
			com.lorrodor.shasta.view.Node node = (com.lorrodor.shasta.view.Node) next.clone();
			node.initFromContext((DocumentItem) holder);
			result.add(node);
		}

		return result;
	}

	protected void applyStyle(DisplayMode viewletType)
	{

		LinkedList<LinkHolder> oldStates = new LinkedList<LinkHolder>();
		LinkedList<LinkHolder> newStates = new LinkedList<LinkHolder>();


		for (Object next : SelectionManager.getInstance().getItems())
		{
			if (next instanceof Page)
			{
				Page page = (Page) next;

				//-- save off old state and add to command
				oldStates.add(new LinkHolder(page));

				if (page.getOverlayBox() != null)
				{
					PageView2 viewlet = (PageView2) page.getOverlayBox().clone();
					viewlet.setLayout(viewletType);
					page.setPrimaryChild(viewlet);
				}

				//-- save off new state and add to command
				newStates.add(new LinkHolder(page));

				AppController.getInstance().notifyListeners(page);
			}
		}

		//-- create and manage the edit
		new ListApplyEdit(this, oldStates, newStates).execute();
	}

	protected boolean allItems(Collection items)
	{
		for (com.lorrodor.shasta.view.Node next : (Collection<com.lorrodor.shasta.view.Node>) items)
		{
			if (!(next instanceof Page))
				return false;
		}

		return true;
	}

/******************************************************************************************
 * The action is enabled when there is an active session and a current context.
 *
 * @return TRUE If the action can be used
 ******************************************************************************************/
	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getCurrentSettings() != null;
	}


	private static char[] stringToChars(String input)
	{
		char[] chars = input.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 'e';

		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for (int size = chars.length, i=0; i < size; i++)
		{
			char next = chars[i]; 
			int base = i % 5;
 			
	 		switch (base)
	 		{
	 			case 0: next ^= '#';
	 			break;
	 			
	 			case 1: next ^= '4';
	 			break;
	 			
	 			case 2: next ^= '\u001f';
	 			break;
	 			
	 			case 3: next ^= 'P';
	 			break;
	 			
	 			default: next ^= 'e';
	 		}
	 		
	 		chars[i] = next;
		}
 		
		return new String(chars).intern();
	}
}
