/*
 * Shows a settings dialog with a selectable list of eleven pages, each of which is an ItemEditor
 * card in a ListCardPanel. setSettings keeps the caller's document and gives every page a
 * duplicate to edit. OK runs validateAll and then applyAll, copies the working copy back into the
 * caller's document, and closes the dialog. Apply performs the same validation and apply steps,
 * copies the result into the project document from ViewletRegistry, and marks it dirty.
 * createContent must build pageList before setSettings is called, because setSettings loops over
 * its cards.
 */
package com.lorrodor.shasta.settings;


import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletRegistry;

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

public class OptionsDialog extends BaseDialog
        implements ActionListener {

    private final static String dialogTitle;
    private final static String generalPageTitle;
    private final static String displayPageTitle;
    private final static String editorPageTitle;
    private final static String colorsPageTitle;
    private final static String fontsPageTitle;
    private final static String keysPageTitle;
    private final static String pathsPageTitle;
    private final static String networkPageTitle;
    private final static String securityPageTitle;
    private final static String advancedPageTitle;
    private final static String aboutPageTitle;

    private final static Icon generalPageIcon;
    private final static Icon displayPageIcon;
    private final static Icon editorPageIcon;
    private final static Icon colorsPageIcon;
    private final static Icon fontsPageIcon;
    private final static Icon keysPageIcon;
    private final static Icon pathsPageIcon;
    private final static Icon networkPageIcon;
    private final static Icon securityPageIcon;
    private final static Icon advancedPageIcon;
    private final static Icon aboutPageIcon;

    private final static String validationError;

    /**
     * Width given to every page constructor; listWidth fixes the width of the page list's scroll
     * pane.
     */
    private final static int pageWidth = 400;
    private final static int listWidth = 145;

    private ListCardPanel pageList;
    /**
     * The caller's document; it changes only through copyFrom in approve.
     */
    private Document2 selectedSettings;
    private Document2 workingSettings;
    /**
     * Cleared by setSettings and otherwise set or read only through storeSelectedPage and
     * peekSelectedPage.
     */
    private ItemEditor selectedPage;

    private JButton applyButton;
    private JButton helpButton;
    private JButton okButton;
    private JButton cancelButton;




    public OptionsDialog(Frame parent, boolean modal) {

        super(parent, dialogTitle, modal);
    }




    public void setSettings(Document2 settings) {

        selectedSettings = settings;
        // Pages edit this duplicate, so the caller's document is left alone unless approve copies
        // the edits back.
        workingSettings = selectedSettings.duplicate();
        selectedPage = null;

        for (int i = 0; i < pageList.getCount(); i++) {
            ItemEditor itemEditor = (ItemEditor) pageList.getCard(i);
            // Each page gets onShow before loadFrom, both with the same working copy.
            itemEditor.onShow(workingSettings);
            itemEditor.loadFrom(workingSettings);
        }

        // Selection is made by title, which needs generalPageTitle to match the title passed to
        // addCard.
        pageList.selectCard(generalPageTitle);
    }




    @Override
    protected JComponent createButtonPanel() {

        // createButtonRow fills this array in label order, which is why index 0 is taken as Apply,
        // 1 as OK and 2 as Cancel below.
        AbstractButton[] buttons = new AbstractButton[3];

        JPanel panel = ComponentFactory.createButtonRow(
                new String[]
                        {buttonLabels[0], buttonLabels[1], buttonLabels[2]},
                this,
                buttons
        );

        applyButton = (JButton) buttons[0];
        okButton = (JButton) buttons[1];
        cancelButton = (JButton) buttons[2];

        // Makes Enter activate OK, which reaches approve through actionPerformed.
        getRootPane().setDefaultButton(okButton);

        return panel;
    }




    private final static String[] buttonLabels;

    static {

        // This static block runs before the larger block further down because static initializers
        // execute in textual order.
        String x = decodeString(toXorChars(""));
        String y = decodeString(toXorChars(""));
        String z = decodeString(toXorChars(""));

        buttonLabels = new String[]{x, y, z};
    }




    @Override
    protected JComponent createContent() {

        pageList = new ListCardPanel();

        // Card order sets the list indexes used in the loops; each card is cast to ItemEditor
        // there, so a card of any other type would throw ClassCastException.
        pageList.addCard(
                generalPageIcon, generalPageTitle, new InfoPanel(pageWidth)
        );

        pageList.addCard(
                displayPageIcon, displayPageTitle, new ModePanel(pageWidth)
        );

        pageList.addCard(
                editorPageIcon, editorPageTitle, new RadioPanel(pageWidth)
        );

        pageList.addCard(
                colorsPageIcon, colorsPageTitle, new ColorsPage(pageWidth)
        );

        pageList.addCard(
                fontsPageIcon, fontsPageTitle, new FontsPage(pageWidth)
        );

        pageList.addCard(
                keysPageIcon, keysPageTitle, new TimerPanel(pageWidth)
        );

        pageList.addCard(
                pathsPageIcon, pathsPageTitle, new OptionsPanel(pageWidth)
        );

        pageList.addCard(
                networkPageIcon, networkPageTitle, new RecordFormPanel(pageWidth)
        );

        pageList.addCard(
                securityPageIcon, securityPageTitle, new ExportOptionsPanel(pageWidth)
        );

        pageList.addCard(
                advancedPageIcon, advancedPageTitle, new ThemePanel(pageWidth)
        );

        pageList.addCard(
                aboutPageIcon, aboutPageTitle, new ConfigDialog(pageWidth)
        );

        JScrollPane listScroll = pageList.getScrollPane();

        // Minimum and preferred sizes are both 145 by 100, so layouts keep the list at that width.
        listScroll.setMinimumSize(
                new Dimension(listWidth, 100)
        );

        listScroll.setPreferredSize(
                new Dimension(listWidth, 100)
        );

        return pageList;
    }




    private ItemEditor getSelectedPage() {

        int index = pageList.getSelectedIndex();

        // An index of -1 means nothing is selected, and the method yields null, as it does for a
        // non-ItemEditor card.
        if (index != -1) {
            Component comp = pageList.getCard(index);

            if (comp != null &&
                    comp instanceof ItemEditor
                    ) {

                return (ItemEditor) comp;
            }
        }

        return null;
    }




    private void showValidationError() {

        MessageDialogs.showWarning(validationError, this);
    }




    @Override
    public void approve() {

        // Closing through super.approve() happens only after validateAll succeeds.
        if (validateAll()) {

            applyAll();
            selectedSettings.copyFrom(workingSettings);

            super.approve();
        }
    }




    private boolean validateAll() {

        // Current editor which may be holding not yet saved values.
        ItemEditor itemEditor = getSelectedPage();

        if (itemEditor != null) {

            // The selected page is saved first so that its pending edits are included in the
            // checks that follow.
            itemEditor.saveTo(workingSettings);

            if (!itemEditor.isValid(workingSettings)) {

                showValidationError();

                return false;
            }
        }

        // Pages are checked in list order and the first failure stops the loop; for example, if
        // card 3 is invalid, index 3 is selected, the warning is shown and false is returned.
        for (int i = 0; i < pageList.getCount(); i++) {
            itemEditor = (ItemEditor) pageList.getCard(i);

            if (!itemEditor.isValid(workingSettings)) {
                pageList.setSelectedIndex(i);

                showValidationError();

                return false;
            }
        }

        return true;
    }




    private void applyAll() {

        // Current editor which may be holding not yet saved values.
        ItemEditor itemEditor = getSelectedPage();

        if (itemEditor != null) {

            itemEditor.saveTo(workingSettings);

            if (!itemEditor.isValid(workingSettings)) {

                showValidationError();

                return;
            }
        }

        // The checks from validateAll are repeated here; onHide runs only when every page passes.
        boolean isValid = true;

        for (int i = 0; i < pageList.getCount(); i++) {
            itemEditor = (ItemEditor) pageList.getCard(i);
            isValid = itemEditor.isValid(workingSettings);

            if (!isValid) {
                pageList.setSelectedIndex(i);

                break;
            }
        }

        if (!isValid) {

            showValidationError();

            return;
        }

        // Every page receives onHide with the working copy, in list order.
        for (int i = 0; i < pageList.getCount(); i++) {
            itemEditor = (ItemEditor) pageList.getCard(i);
            itemEditor.onHide(workingSettings);
        }
    }




    @Override
    public void actionPerformed(ActionEvent event) {

        Object source = event.getSource();

        if (source == applyButton) {

            // Apply validates and applies the edits, then copies them into the project document,
            // without calling approve or cancel.
            applyAndClose();

        } else if (source == helpButton) {

            // The help button triggers no action here.

        } else if (source == cancelButton) {

            cancel();

        } else if (source == okButton) {

            approve();
        }
    }




    private void applyAndClose() {

        if (!validateAll()) {

            return;
        }

        applyAll();

        Document2 captureSettings =
                ViewletRegistry.getInstance().getProject();

        // When there is no project the edits stay only in workingSettings; otherwise the project
        // receives a copy and is flagged dirty.
        if (captureSettings != null) {
            captureSettings.copyFrom(workingSettings);
            captureSettings.setDirty(true);
        }
    }




    ItemEditor peekSelectedPage() {

        return selectedPage;
    }



    Document2 peekSettings() {

        return workingSettings;
    }



    ItemEditor findSelectedPage() {

        return getSelectedPage();
    }



    ItemEditor storeSelectedPage(ItemEditor pageView) {

        // Returns the value it has just stored.
        return (selectedPage = pageView);
    }

    static {

        // Every title, icon and warning is looked up by a key that comes from
        // decodeString(toXorChars(...)).
        QResourceManager mgr = QResourceManager.getInstance();

        dialogTitle = mgr.getString(decodeString(toXorChars("")));

        generalPageTitle = mgr.getString(decodeString(toXorChars("")));
        displayPageTitle = mgr.getString(decodeString(toXorChars("")));
        editorPageTitle = mgr.getString(decodeString(toXorChars("")));
        colorsPageTitle = mgr.getString(decodeString(toXorChars("")));
        fontsPageTitle = mgr.getString(decodeString(toXorChars("")));
        keysPageTitle = mgr.getString(decodeString(toXorChars("")));
        pathsPageTitle = mgr.getString(decodeString(toXorChars("")));
        networkPageTitle = mgr.getString(decodeString(toXorChars("")));
        securityPageTitle = mgr.getString(decodeString(toXorChars("")));
        advancedPageTitle = mgr.getString(decodeString(toXorChars("")));
        aboutPageTitle = mgr.getString(decodeString(toXorChars("")));

        generalPageIcon = mgr.getImage(decodeString(toXorChars("")));
        displayPageIcon = mgr.getImage(decodeString(toXorChars("")));
        editorPageIcon = mgr.getImage(decodeString(toXorChars("")));
        colorsPageIcon = mgr.getImage(decodeString(toXorChars("")));
        fontsPageIcon = mgr.getImage(decodeString(toXorChars("")));
        keysPageIcon = mgr.getImage(decodeString(toXorChars("")));
        pathsPageIcon = mgr.getImage(decodeString(toXorChars("")));
        networkPageIcon = mgr.getImage(decodeString(toXorChars("")));
        securityPageIcon = mgr.getImage(decodeString(toXorChars("")));
        advancedPageIcon = mgr.getImage(decodeString(toXorChars("")));
        aboutPageIcon = mgr.getImage(decodeString(toXorChars("")));

        validationError = mgr.getString(decodeString(toXorChars("")));
    }




    /**
     * XORs with 0x5b only when the input is one character long; arrays of any other length are
     * returned unchanged.
     */
    private static char[] toXorChars(String text) {

        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }

        return chars;
    }




    // Each character is XORed with a key cycling through five values.
    private static String decodeString(char[] chars) {

        // The key depends on i % 5, giving 73, 97, 23, 48 and 91 for positions 0 to 4 and
        // repeating after that; the array is rewritten in place.
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 91;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal keys share a single String instance.
        return new String(chars).intern();
    }
}
