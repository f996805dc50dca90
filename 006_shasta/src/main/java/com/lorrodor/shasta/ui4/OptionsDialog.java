/*
 * A dialog that edits a Document2 through ten option pages held in a PagedListPanel, working on a
 * duplicate so that the original changes only on OK. createContentPanel builds pageList, so
 * loadSettings and the validation paths need it to have run first. loadSettings has each page
 * reset and load from the copy. OK and Apply both run checkSettings, then commit, which stores,
 * checks and applies the pages. OK then copies the result into the loaded document, while Apply
 * copies it into ValidationManager's current document and marks that document modified. Static
 * accessors let other classes in the package read the copy and the selected page, and read or set
 * currentItem.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.ValidationManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.dialog2.BaseDialog;
import com.lorrodor.shasta.model.Document2;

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

public class OptionsDialog extends BaseDialog implements ActionListener {
    private static final String[] buttonLabels;
    private static final String title;
    private static final String firstLabel;
    private static final String secondLabel;
    private static final String thirdLabel;
    private static final String fourthLabel;
    private static final String fifthLabel;
    private static final String sixthLabel;
    private static final String seventhLabel;
    private static final String eighthLabel;
    private static final String ninthLabel;
    private static final String tenthLabel;
    private static final Icon firstIcon;
    private static final Icon secondIcon;
    private static final Icon thirdIcon;
    private static final Icon fourthIcon;
    private static final Icon fifthIcon;
    private static final Icon sixthIcon;
    private static final Icon seventhIcon;
    private static final Icon eighthIcon;
    private static final Icon ninthIcon;
    private static final Icon tenthIcon;
    private static final String errorMessage;

    private static final int itemWidth = 400;
    private static final int paneWidth = 145;
    private PagedListPanel pageList;
    /**
     * The document passed to loadSettings; only accept writes to it.
     */
    private Document2 source;
    /**
     * The working duplicate that every page reads from and writes to.
     */
    private Document2 copy;
    /**
     * Cleared by loadSettings and otherwise touched only through the static accessors below.
     */
    private PanelContract currentItem;
    private JButton applyButton;
    private JButton helpButton;
    private JButton okButton;
    private JButton cancelButton;


    static {
        // The three button labels are used directly as text. Every other key is looked up through
        // QResourceManager: strings with getString and icons with getImage.
        buttonLabels = new String[]{xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars(""))};
        title = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        firstLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        secondLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        thirdLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        fourthLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        fifthLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        sixthLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        seventhLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        eighthLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        ninthLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        tenthLabel = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        firstIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        secondIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        thirdIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        fourthIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        fifthIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        sixthIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        seventhIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        eighthIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        ninthIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        tenthIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));
        errorMessage = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
    }

    public OptionsDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    public void loadSettings(Document2 document2) {
        // While CheckToggleOwner.loopGuard is true, the loop handles only page 0 and returns
        // before any page is selected.
        boolean bl = CheckToggleOwner.loopGuard;
        source = document2;
        // Pages edit the duplicate, so the source stays as it was unless accept copies the copy
        // back into it.
        copy = document2.duplicate();
        this.currentItem = null;
        int n = 0;
        while (n < this.pageList.getPageCount()) {
            PanelContract panelContract;
            panelContract = (PanelContract) this.pageList.getPage(n);
            // Each page is reset and then loaded, both against the same copy.
            panelContract.reset(this.copy);
            panelContract.load(this.copy);
            ++n;
            if (bl) {
                return;
            }
            if (bl) break;
        }
        // Opens on the page that was added first.
        this.pageList.selectPage(firstLabel);
    }

    @Override
    protected JComponent createButtonPanel() {
        AbstractButton[] arrabstractButton = new AbstractButton[3];
        // The code treats slot 0 as Apply, slot 1 as OK and slot 2 as Cancel, which pairs them
        // with buttonLabels[1], [2] and [0] in that order.
        JPanel panel = LabelFactory.createButtonRow(new String[]{buttonLabels[1], buttonLabels[2], buttonLabels[0]}, this, arrabstractButton);
        this.applyButton = (JButton) arrabstractButton[0];
        this.okButton = (JButton) arrabstractButton[1];
        this.cancelButton = (JButton) arrabstractButton[2];
        // Pressing Enter fires OK.
        this.getRootPane().setDefaultButton(this.okButton);
        return panel;
    }

    @Override
    protected JComponent createContentPanel() {
        // Each page is added with an icon and a label, and selectPage finds pages by that label.
        this.pageList = new ObservingPagedListPanel(this);
        this.pageList.addPage(firstIcon, firstLabel, new ItemEditorPanel(400));
        this.pageList.addPage(secondIcon, secondLabel, new DisplayModePanel(400));
        this.pageList.addPage(thirdIcon, thirdLabel, new TimingOptionsPanel(400));
        this.pageList.addPage(fourthIcon, fourthLabel, new ImagePickerPanel(400));
        this.pageList.addPage(fifthIcon, fifthLabel, new CheckBoxPanel(400));
        this.pageList.addPage(sixthIcon, sixthLabel, new RecordEditPanel(400));
        this.pageList.addPage(seventhIcon, seventhLabel, new ImageOptionsPanel(400));
        this.pageList.addPage(eighthIcon, eighthLabel, new OptionsPanel(400));
        this.pageList.addPage(ninthIcon, ninthLabel, new SettingsPagePanel(400));
        this.pageList.addPage(tenthIcon, tenthLabel, new CheckToggleOwner(400));
        JScrollPane jScrollPane = this.pageList.getScrollPane();
        // Minimum and preferred sizes are both 145 by 100, the value of paneWidth, so layout does
        // not squeeze the page list narrower.
        jScrollPane.setMinimumSize(new Dimension(145, 100));
        jScrollPane.setPreferredSize(new Dimension(145, 100));
        return this.pageList;
    }

    private PanelContract findSelectedItem() {
        Component component;
        int n = this.pageList.getSelectedIndex();
        // Returns null when nothing is selected (index -1) or the selected page is not a
        // PanelContract.
        if (n != -1) {
            component = this.pageList.getPage(n);
            if (component == null || !(component instanceof PanelContract)) {
                component = null;
            }
        } else {
            component = null;
        }
        return (PanelContract) component;
    }

    private void showError() {
        Dialogs.showError(errorMessage, this);
    }

    @Override
    public void accept() {
        // If any page fails validation, nothing is committed and the source is left unchanged.
        if (!this.checkSettings()) {
            return;
        }
        this.commit();
        this.source.copyFrom(this.copy);
        // The source is overwritten only after commit has applied every page to the copy.
        super.accept();
    }

    private boolean checkSettings() {
        PanelContract panelContract;
        boolean bl = CheckToggleOwner.loopGuard;
        PanelContract panelContract2 = this.findSelectedItem();
        // The selected page stores its on-screen values first, so its unsaved edits are what get
        // checked.
        if (panelContract2 != null) {
            panelContract2.store(this.copy);
            if (!panelContract2.check(this.copy)) {
                this.showError();
                return false;
            }
        }
        int n = 0;
        // Pages are checked in order and the first failure stops the loop: if pages 0 to 2 pass
        // and page 3 fails, page 3 is selected, the error is shown and false is returned.
        do {
            if (n >= this.pageList.getPageCount()) break;
            panelContract = (PanelContract) this.pageList.getPage(n);
            boolean bl2 = panelContract.check(this.copy);
            // With loopGuard true, only page 0 is checked and its result is returned.
            if (bl) {
                return bl2;
            }
            if (!bl2) {
                this.pageList.selectPageAt(n);
                this.showError();
                return false;
            }
            ++n;
        } while (!bl);
        return true;
    }

    private void commit() {
        boolean bl = CheckToggleOwner.loopGuard;
        // The store and check steps repeat those of checkSettings, so commit also works when
        // called on its own.
        PanelContract panelContract = this.findSelectedItem();
        if (panelContract != null) {
            panelContract.store(this.copy);
            if (!panelContract.check(this.copy)) {
                this.showError();
                return;
            }
        }
        int n = 0;
        int start = 0;
        do {
            if (n >= this.pageList.getPageCount()) break;
            panelContract = (PanelContract) this.pageList.getPage(n);
            boolean valid = panelContract.check(this.copy);
            // With loopGuard true, checking stops after page 0 and start becomes 1 if it passed or
            // 0 if it failed.
            if (bl) {
                start = valid ? 1 : 0;
                break;
            }
            if (!valid) {
                this.pageList.selectPageAt(n);
                this.showError();
                return;
            }
            ++n;
        } while (!bl);
        n = start;
        // Each page applies the copy in order from start. With loopGuard false, start is 0 and all
        // pages are applied; with loopGuard true, this loop runs once.
        do {
            if (n >= this.pageList.getPageCount()) break;
            panelContract = (PanelContract) this.pageList.getPage(n);
            panelContract.apply(this.copy);
            ++n;
        } while (!bl);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        boolean bl = CheckToggleOwner.loopGuard;
        Object e = actionEvent.getSource();
        // Dispatch goes by event source. With loopGuard false, each matched button returns after
        // it has been handled, and events from helpButton do nothing here.
        if (e == this.applyButton) {
            this.applyToCurrent();
            if (!bl) return;
        }
        if (e != this.helpButton) {
            if (e == this.cancelButton) {
                this.cleanup();
                if (!bl) return;
            }
            if (e == this.okButton) {
                this.accept();
            }
        }
    }

    private void applyToCurrent() {
        // Works like accept, but the dialog stays open and the target is the current document, not
        // source.
        if (!this.checkSettings()) {
            return;
        }
        this.commit();
        Document2 document2 = ValidationManager.getInstance().getCurrentDocument();
        // With no current document, the pages have still applied the copy, but nothing is copied
        // out.
        if (document2 != null) {
            document2.copyFrom(this.copy);
            document2.setModified(true);
        }
    }

    // Static accessors for other classes of this package.
    static PanelContract getCurrentItem(OptionsDialog dialog) {
        return dialog.currentItem;
    }

    static Document2 getCopy(OptionsDialog dialog) {
        return dialog.copy;
    }

    static PanelContract getSelectedItem(OptionsDialog dialog) {
        return dialog.findSelectedItem();
    }

    /**
     * Returns the item it stored, so a caller can assign and use it in one expression.
     */
    static PanelContract setCurrentItem(OptionsDialog dialog, PanelContract item) {
        dialog.currentItem = item;
        return item;
    }


    /**
     * Only a one-character array gets this extra XOR with 0x6d; other lengths are returned
     * unchanged.
     */
    private static char[] xorToChars(String string) {
        char[] chararray = string.toCharArray();
        if (chararray.length == 1) {
            chararray[0] ^= 0x6d;
        }
        return chararray;
    }

    /**
     * Each character is XORed in place with a key picked by index % 5; index 6, for example, gives
     * 6 % 5 = 1 and key 3. Interning makes equal results share one instance.
     */
    private static String xorToString(char[] chararray) {
        for (int index = 0; index < chararray.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 109;
                    break;
            }
            chararray[index] = (char) (chararray[index] ^ key);
        }
        return new String(chararray).intern();
    }


}
