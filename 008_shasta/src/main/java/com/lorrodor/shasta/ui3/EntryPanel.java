package com.lorrodor.shasta.ui3;


import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;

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

public class EntryPanel
    extends BaseDialog
    implements ActionListener
{
    //==========================================================================
    // Define useful strings
    //==========================================================================
    private static final String title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String firstLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String secondLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String thirdLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String fourthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String fifthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String sixthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String seventhLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String eighthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String ninthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String tenthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String eleventhLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final Icon firstIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon secondIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon thirdIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon fourthIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon fifthIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon sixthIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon seventhIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon eighthIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon ninthIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon tenthIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    private static final Icon eleventhIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final String errorMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    //==========================================================================
    // Define constants
    //==========================================================================
    private static final int entryWidth = 400; // panel width when actual entity is edited
    private static final int listWidth = 145; // initial width of panel list

    //==========================================================================
    // Define private variables
    //==========================================================================
    /** The panel list. */
    private PanelList panelList;

    /** The document we are editing. */
    private Document2 document;

    /** A copy of the document. */
    private Document2 documentKey;

    /** The panel that is selected. */
    private ItemBinding selectedPanel;

    /** The apply button. */
    private JButton applyButton;

    /** The Help button. */
    private JButton helpButton;

    /** The OK button. */
    private JButton okButton;

    /** The cancel button. */
    private JButton cancelButton;

    //==========================================================================
    // Button text
    //==========================================================================
    private static final String[] buttonLabels = new String[]
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Creates a new instance of the dialog box.
     *
     * @param parent    The parent frame.
     * @param modal     true to have the dialog be modal.
     */
    public EntryPanel(Frame parent, boolean modal)
    {
        // perform base class initialization
        super(parent, title, modal);
    }

    /**
     * Set up the panel list.
     */
    @Override
	protected JComponent createContent()
    {
        // Make the panel list
        panelList = new DefaultPanelList(this);

        // Add the panels
        panelList.addPanel(firstIcon, firstLabel, new ItemEditPanel(entryWidth));
        panelList.addPanel(secondIcon, secondLabel, new SecondPanel(entryWidth));
        panelList.addPanel(thirdIcon, thirdLabel, new PageModePanel(entryWidth));
        panelList.addPanel(fourthIcon, fourthLabel, new FourthPanel(entryWidth));
        panelList.addPanel(fifthIcon, fifthLabel, new FifthPanel(entryWidth));
        panelList.addPanel(sixthIcon, sixthLabel, new SixthPanel(entryWidth));
        panelList.addPanel(seventhIcon, seventhLabel, new SeventhPanel(entryWidth));
        panelList.addPanel(eighthIcon, eighthLabel, new LocaleSettingsPanel(entryWidth));
        panelList.addPanel(ninthIcon, ninthLabel, new ImageOptionsPanel(entryWidth));
        panelList.addPanel(tenthIcon, tenthLabel, new TypePreviewPanel(entryWidth));
        panelList.addPanel(eleventhIcon, eleventhLabel, new ConfigFlags(entryWidth));

        // Get the container for the list box so we can set preferred sizes
        JScrollPane panel = panelList.getScrollPane();

        // Set initial size
        panel.setMinimumSize(new Dimension(listWidth, 100));
        panel.setPreferredSize(new Dimension(listWidth, 100));

        // Return the panel list
        return panelList;
    }

    /**
     * Sets up the button panel.
     *
     * @return the button panel.
     */
    @Override
	protected JComponent createToolbar()
    {
        // Create an array for the buttons
        AbstractButton[] buttons = new AbstractButton[3];

	// No Help button is created
        String[] labels = new String[] { buttonLabels[2], buttonLabels[0], buttonLabels[1] };

        // Create the panel of buttons
        JPanel panel = ComponentFactory.createButtons(labels, this, buttons);

        // Get the buttons
        applyButton = (JButton) buttons[0];
        okButton = (JButton) buttons[1];
        cancelButton = (JButton) buttons[2];

        // Set the defaults
        getRootPane().setDefaultButton(okButton);

        // Return the button panel
        return panel;
    }

    /**
     * Loads the document into the panels.
     *
     * @param doc      The document
     */
    public void loadSession(Document2 doc)
    {
    	
    	// Save the document
        document = doc;
        documentKey = document.duplicate();
        selectedPanel = null;

        // Load the panels
        for (int i = 0; i < panelList.getPanelCount(); ++i)
        {
            // Get this panel
            ItemBinding panel = (ItemBinding) panelList.getPanel(i);

            // Load it
            panel.setDocument(documentKey);
            panel.load(documentKey);

        }

        // Display the first panel
        panelList.showPanel(firstLabel);

    }

    /**
     * Returns the panel that is current.
     *
     * @return the panel that is current.
     */
    private ItemBinding getCurrentPanel()
    {

        // Get the currently selected panel
        ItemBinding panel = null;
        int selected = panelList.getSelectedIndex();
        if (selected != -1)
        {

            // Get that panel
            Component comp = panelList.getPanel(selected);

            // If it is a panel...
            if (comp != null && comp instanceof ItemBinding)
            {

                // Cast it
                panel = (ItemBinding) comp;

            }

        }

        // Return the panel
        return panel;

    }

    /**
     * Shows the error message.
     */
    private void showError()
    {
        // Show the error.
        Dialogs.showError(errorMessage, this);
    }

    /**
     * Apply changes.
     */
    @Override
	public void accept()
    {

        // If we cannot validate...
        if (!validatePanels())
        {

            // Stop here
            return;

        }

        // Apply the changes
        savePanels();

        // Copy information to the original document
        document.copyFrom(documentKey);

        // Perform base class processing
        super.accept();

    }

    /**
     * Validates the panels.
     *
     * @return true if the panels are valid.
     */
    private boolean validatePanels()
    {

        // Check the current panel
        ItemBinding panel = getCurrentPanel();
        if (panel != null)
        {
        	
            // Save the current panel
            panel.update(documentKey);
            if (!panel.isValid(documentKey))
            {

                // Show error and stop here
                showError();
                return false;

            }

        }

        // For each panel...
        for (int i = 0; i < panelList.getPanelCount(); ++i)
        {

            // Get this panel
            panel = (ItemBinding) panelList.getPanel(i);

            // If the panel is not valid...
            if (!panel.isValid(documentKey))
            {

                // Show this panel
                panelList.showPanelAt(i);

                // Show error
                showError();

                // Stop here
                return false;

            }

        }

        // Return success
        return true;

    }

    /**
     * Saves information from the panels to the document.
     */
    private void savePanels()
    {
        // Check the current panel
        ItemBinding panel = getCurrentPanel();
        if (panel != null)
        {

            // Save the current panel
            panel.update(documentKey);
            if (!panel.isValid(documentKey))
            {

                // Show error and stop here
                showError();
                return;

            }
        }

        // For each panel...
        for (int i = 0; i < panelList.getPanelCount(); ++i)
        {

            // Get this panel
            panel = (ItemBinding) panelList.getPanel(i);

            // If the panel is not valid...
            if (!panel.isValid(documentKey))
            {

                // Show this panel
                panelList.showPanelAt(i);

                // Show error
                showError();

                // Stop here
                return;

            }

        }

        // Save each panel
        for (int i = 0; i < panelList.getPanelCount(); ++i)
        {
            // Save it
           ((ItemBinding) panelList.getPanel(i)).update(documentKey);
        }
    }

    /**
     * Handles action events.
     *
     * @param ae        The action event to process.
     */
    @Override
	public void actionPerformed(ActionEvent ae)
    {
        // Get the event source
        Object source = ae.getSource();

        // If the event is from the apply button...
        if (source == applyButton)
        {

            // Save changes
            applyToCurrent();

        }

        // If the event is from the Help button...
        else if (source == helpButton)
        {

            // No help is provided

        }

        // If we are cancelling...
        else if (source == cancelButton)
        {

            // Cancel the operation
            cancel();

        }

        // If we are validating...
        else if (source == okButton)
        {

            // Apply any changes
            accept();

        }

    }

    /**
     * Applies changes to the current document.
     */
    private void applyToCurrent()
    {

        // If we cannot validate...
        if (!validatePanels())
        {

            // Stop here
            return;

        }

        // Apply the changes
        savePanels();

        // Get the document
        Document2 document = ProjectManager.getInstance().getDocument();
        if (document != null)
        {

            // Copy information to the document
            document.copyFrom(documentKey);

            // Mark the document as modified
            document.setDirty(true);

        }

    }
    
    
    
    //==========================================================================
    //  Utility methods
    //==========================================================================
    Document2 getDocumentKey() {
    	return documentKey;
    }
    
    ItemBinding getSelectedPanel() {
    	return selectedPanel;
    }
    
    ItemBinding findCurrentPanel() {
    	return getCurrentPanel();
    }
    
    
    ItemBinding setSelected(ItemBinding selectedPanel1) {
    	selectedPanel = selectedPanel1;
    	return selectedPanel1;
    }
    
    
    
    
    
    // ============================================================================
    //  Obfuscation methods
    // ============================================================================
    private static char[] decodeChars(String str) {
        char [] res = str.toCharArray();
        if (res.length == 1) res[0] ^= 60;     // obfuscation
        return res;
    } 
    
      
    private static String decodeString(char[] chars) {
          
          for (int i = 0, length = chars.length; i < length; i++) {
              final char c = chars[i];
              switch (i % 5) {        // 5 masks, chosen by position
                  case 0: chars[i] = (char) (c ^ 99); break;
                  case 1: chars[i] = (char) (c ^ 94); break;
                  case 2: chars[i] = (char) (c ^ 104); break;
                  case 3: chars[i] = (char) (c ^ 114); break;
                  default: chars[i] = (char) (c ^ 60); break;
              }
          }
          
          return new String(chars).intern();      
      }

}
