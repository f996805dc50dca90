package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  Dialog with a list of settings pages which edit a working copy
 *  of a document.
 */

public class OptionsDialog extends BaseDialog implements ActionListener
{
    
    /**
     *  Options dialog title.
     */
    
    private static final String title =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    /**
     *  Page labels and icons, looked up in the resource manager.
     */
    
    private static final String generalLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String displayLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String networkLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String securityLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String proxyLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String loggingLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String cacheLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String advancedLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String updateLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final String pluginLabel =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    private static final Icon generalIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon displayIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon networkIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon securityIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon proxyIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon loggingIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon cacheIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon advancedIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon updateIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    private static final Icon pluginIcon =
	QResourceManager.getInstance().getImage(decode(unmask("")));
    
    /**
     *  Message shown when a page fails validation.
     */
    
    private static final String errorTitle =
	QResourceManager.getInstance().getString(decode(unmask("")));
    
    /**
     *  Panel width.
     */
    
    private static final int panelWidth = 400;
    
    /**
     *  Sidebar width.
     */
    
    private static final int listWidth = 145;
    
    /**
     *  The list of pages.
     */
    
    private PageList pageList;
    
    /**
     *  The document associated with the options.
     */
    
    private PageDocument document;
    
    /**
     *  Working copy of the document, edited by the pages.
     */
    
    private PageDocument settings2;
    
    /**
     *  The active page.
     */
    
    private SettingsPanel activePanel;
    
    /**
     *	The apply button.
     */

    private JButton applyButton;
    
    /**
     *	The help button.
     */

    private JButton helpButton;
    
    /**
     *	The OK button.
     */

    private JButton okButton;
    
    /**
     *	The cancel button.
     */

    private JButton cancelButton;
    
    /**
     *  The button text labels.
     */

    private static final String[] buttonLabels = {
	decode(unmask("")),
	decode(unmask("")),
	decode(unmask(""))
    };
    
    /**
     *	Create an options dialog.
     *
     *  @param	frame	the dialog's parent frame, or null
     *  @param	modal	true if a modal dialog, false if modeless
     */

    public OptionsDialog(Frame frame, boolean modal)
    {
	
	// Create the dialog

	super(frame, title, modal);
    }
    
    /**
     *  Load the preferences document.
     */
    
    public void loadDocument(PageDocument document)
    {
	this.document = document;
	this.settings2 = document.copy();
	this.activePanel = null;
	
	for (int i = 0; i < pageList.getPageCount(); i++) {
	    SettingsPanel settings =
		(SettingsPanel)pageList.getPanel(i);
	    settings.reset(settings2);
	    settings.load(settings2);
	}
	pageList.selectPage(generalLabel);
    }
    
    /**
     *	Create the toolbar panel.
     *
     *	@return		the toolbar panel
     */

    @Override
    protected JComponent createToolbar()
    {
	
	// Create the button row
	
	AbstractButton[] buttons = new AbstractButton[3];
	JPanel row = UiFactory.createButtonRow(
	    new String[] { 
	    	buttonLabels[0], buttonLabels[2], buttonLabels[1] }, 
		this, buttons);
	applyButton = (JButton)buttons[0];
	okButton = (JButton)buttons[1];
	cancelButton = (JButton)buttons[2];
	getRootPane().setDefaultButton(okButton);
	
	// Return the button row
	
	return row;
    }
    
    /**
     *  Create the dialog content panel.
     *
     *  @return			the content panel
     */
    
    @Override
    protected JComponent createContent()
    {
	pageList = new PageListModel(this);
	pageList.addPage(generalIcon, generalLabel,
	    new GeneralPanel(panelWidth));
	pageList.addPage(displayIcon, displayLabel,
	    new ModePanel(panelWidth));
	pageList.addPage(networkIcon, networkLabel,
	    new ModeChoicePanel(panelWidth));
	pageList.addPage(securityIcon, securityLabel,
	    new TimingPanel(panelWidth));
	pageList.addPage(proxyIcon, proxyLabel,
	    new ProxyPanel(panelWidth));
	pageList.addPage(loggingIcon, loggingLabel,
	    new OptionsPanel(panelWidth));
	pageList.addPage(cacheIcon, cacheLabel,
	    new LocalePanel(panelWidth));
	pageList.addPage(advancedIcon, advancedLabel,
	    new ImageOptionsPanel(panelWidth));
	pageList.addPage(updateIcon, updateLabel,
	    new UpdatePanel(panelWidth));
	pageList.addPage(pluginIcon, pluginLabel,
	    new Constants(panelWidth));

	JScrollPane scroller = pageList.getScrollPane();
	scroller.setMinimumSize(new Dimension(listWidth, 100));
	scroller.setPreferredSize(new Dimension(listWidth, 100));
	return pageList;
    }

    /**
     *	Get the selected settings panel.
     */
    
    private SettingsPanel getSelectedPanel()
    {
	int index = pageList.getSelectedIndex();
	if (index != -1) {
	    Component comp = pageList.getPanel(index);
	    if ((comp != null) && (comp instanceof SettingsPanel)) {
		return (SettingsPanel)comp;
	    }
	}
	return null;
    }
    
    /**
     *  Show the validation error message.
     */
    
    private void showValidationError()
    {
	DialogUtils.showAlert(errorTitle, this);
    }
    
    /**
     *	Validate and apply the pages, copy the settings into the
     *	document and close the dialog.
     */

    @Override
    public void cancel()
    {
	if (validateAll()) {
	    applyAll();
	    document.copyFrom(settings2);
	    super.cancel();
	}
    }
    
    /**
     *	Validate all the active panels.
     *
     *  @return			true if the panels are all valid
     */

    private boolean validateAll()
    {
	
	// Validate ourselves
	
	SettingsPanel panel = getSelectedPanel();
	if (panel != null) {
	    panel.save(settings2);
	    if (!panel.isValid(settings2)) {
	    	showValidationError();
	    	return false;
	    }
	}
	
	// Validate all the pages
	
	for (int i = 0; i < pageList.getPageCount(); i++) {
	    SettingsPanel settings =
		(SettingsPanel)pageList.getPanel(i);
	    if (!settings.isValid(settings2)) {
		pageList.selectIndex(i);
		showValidationError();
		return false;
	    }
	}
	return true;
    }
    
    /**
     *	Apply the active panels.
     */

    private void applyAll()
    {
	
	// Apply ourselves
	
	SettingsPanel panel = getSelectedPanel();
	if (panel != null) {
	    panel.save(settings2);
	    if (!panel.isValid(settings2)) {
	    	showValidationError();
	    	return;
	    }
	}
	
	// Apply all the pages
	
	boolean valid = true;
        for (int i = 0; i < pageList.getPageCount(); i++) {
	    SettingsPanel settings =
		(SettingsPanel)pageList.getPanel(i);
	    if (!settings.isValid(settings2)) {
		pageList.selectIndex(i);
		showValidationError();
		valid = false;
		break;
	    }
	}
        if (valid) {
            for (int i = 0; i < pageList.getPageCount(); i++) {
		SettingsPanel settings =
		    (SettingsPanel)pageList.getPanel(i);
		settings.onUnload(settings2);
            }
	}
    }
    
    /**
     *	Called when a button is pressed.
     *
     *	@param	evt	the action event
     */
    
    @Override
    public void actionPerformed(ActionEvent evt)
    {
	Object source = evt.getSource();
	if (source == applyButton) {
	    applyChanges();
	} else if (source == helpButton) {
	    // The help button does nothing
	} else if (source == cancelButton) {
	    accept();
	} else if (source == okButton) {
	    cancel();
	}
    }
    
    /**
     *	Validate all the pages, and if successful apply the changes
     *	and copy them into the current document.
     */
    
    private void applyChanges()
    {
	if (!validateAll()) {
	    return;
	}
	applyAll();
	
	PageDocument settings = DocumentManager.
		getInstance().getDocument();
	if (settings != null) {
	    settings.copyFrom(settings2);
	    settings.setModified(true);
	}
    }
    
    /**
     *	Get the active panel of a dialog.
     *
     *	@param	dialog		the dialog
     *	@return			its active panel
     */
    
    static SettingsPanel getActivePanel(OptionsDialog dialog)
    {
	return dialog.activePanel;
    }
    
    /**
     *	Get the working copy of the settings of a dialog.
     *
     *	@param	dialog		the dialog
     *	@return			its working copy
     */
    
    static PageDocument getSettings(OptionsDialog dialog)
    {
	return dialog.settings2;
    }
    
    /**
     *	Get the selected panel of a dialog.
     *
     *	@param	dialog		the dialog
     *	@return			its selected panel, or null
     */
    
    static SettingsPanel findSelectedPanel(OptionsDialog dialog)
    {
	return dialog.getSelectedPanel();
    }
    
    /**
     *	Set the active panel of a dialog.
     *
     *	@param	dialog		the dialog
     *	@param	panel		its new active panel
     *	@return			the panel
     */
    
    static SettingsPanel setActivePanel(OptionsDialog dialog, SettingsPanel panel)
    {
	dialog.activePanel = panel;
	return panel;
    }
    
    /**
     *	Undo the mask on a single-character encoded string.
     */
    
    private static char[] unmask(String s)
    {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x3c;
	}
	return chars;
    }
    
    /**
     *	Decode a string stored in encoded form.
     */
    
    private static String decode(char[] chars)
    {
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 37;
		break;
	    case 1:
		key = 120;
		break;
	    case 2:
		key = 63;
		break;
	    case 3:
		key = 107;
		break;
	    default:
		key = 60;
		break;
	    }
	    chars[i] = (char)(chars[i] ^ key);
	}
	return new String(chars).intern();
    }
    
}
