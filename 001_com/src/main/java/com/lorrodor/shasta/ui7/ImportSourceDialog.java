/*
 * Dialog that asks where imported content should come from. createContent reads the saved settings
 * from the current document's history. One setting is shown as a detail panel, several as a list
 * of radio rows, and none adds no section; a group of three source buttons follows in every case.
 * The chosen setting is kept in selectedBundle, which createContent sets to the first setting and
 * setSelectedBundle replaces later, while getSelectedSource maps the three buttons to an
 * ImportMode. All labels and date patterns are resolved once, when the class loads.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ImportSourceDialog extends DoubleButtonDialog {
	
    protected static final String dialogTitle;
    protected static final String sourceLabel;

    protected static final String listBorderTitle;
    protected static final String createdLabel;
    protected static final String modifiedLabel;
    protected static final String authorLabel;

    protected static final String detailBorderTitle;

    protected static final String messageFormat;
    protected static final String currentText;
    protected static final String importText;
    
    static {
        // Each key passes through toXorChars and then fromXorChars before the QResourceManager
        // lookup; this runs during class initialization, so an exception thrown here surfaces as
        // an ExceptionInInitializerError.
        dialogTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        sourceLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        listBorderTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        createdLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        modifiedLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        authorLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        detailBorderTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        messageFormat = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        currentText = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
        importText = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    }

    /**
     * Five keys: entries 0 to 2 are the pieces that wrapLabel puts around a name, and entries 3
     * and 4 are the date patterns. This array must stay declared above shortDateFormat and
     * longDateFormat, because static initializers run top to bottom and those two read it.
     */
    private static final String[] lookupKeys = new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    /**
     * Label inserted into messageFormat for the current-source button; set by the constructors.
     */
    private String text = ""; //$NON-NLS-1$

    /**
     * Only a one-character input is changed, by XOR with 0x3a on its single char; any other length
     * comes back unchanged, so fromXorChars alone decides the result. For one character the two
     * steps combine to XOR with 0x3a ^ 32 = 0x1a.
     */
    private static char[] toXorChars(final String s) {
        final char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] ^= 0x3a;
        return result;
    }

    // Strings are stored XOR-masked with a five-character key.
    private static String fromXorChars(final char[] s) {
        // The mask repeats every five chars by index % 5: index 0 uses 32, index 7 falls in case 2
        // and uses 58, and index 9 reaches default and also uses 58. The array is changed in
        // place, and intern returns the shared instance for equal text.
        for (int index = 0; index < s.length; index++) {
            switch (index % 5) {
                case 0: {
                    s[index] ^= 32;
                    break;
                }
                case 1: {
                    s[index] ^= 124;
                    break;
                }
                case 2: {
                    s[index] ^= 58;
                    break;
                }
                case 3: {
                    s[index] ^= 42;
                    break;
                }
                default: {
                    s[index] ^= 58;
                }
            }
        }
        return new String(s).intern();
    }

    private static String wrapLabel(final String label) {
        // The label appears twice: for "X" the result is lookupKeys[1] + "X" + lookupKeys[0] + "X"
        // + lookupKeys[2].
        return lookupKeys[1] + label + lookupKeys[0] + label + lookupKeys[2];
    }

    /**
     * createBundleDetail applies both formats to the same getDate() value, one for the created row
     * and one for the modified row.
     */
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(lookupKeys[3]);
    private static final SimpleDateFormat longDateFormat = new SimpleDateFormat(lookupKeys[4]);
    
    /**
     * Filled from the document history each time createContent runs.
     */
    private List<ViewletSetting> bundles;

    private ViewletSetting selectedBundle;
    
    private JRadioButton currentButton;
    private JRadioButton newButton;
    private JRadioButton importButton;
    
    private JLabel infoLabel = new JLabel();

    /**
     * Field initializers, including text = "", run only after super returns, so the label is
     * stored here and the button text is rebuilt from it. currentButton is assigned only in
     * createOptionsPanel, so that method must have run before this point or this line throws
     * NullPointerException.
     */
    public ImportSourceDialog(final Frame frame, final boolean locked, final String label) {
		super(frame, dialogTitle, locked);
        this.text = label;
        currentButton.setText(MessageFormat.format(messageFormat, text));
    }

    /**
     * Same steps as the Frame constructor, for a Dialog owner.
     */
    public ImportSourceDialog(final Dialog frame, final boolean locked, final String label) {
        super(frame, dialogTitle, locked);
        this.text = label;
        currentButton.setText(MessageFormat.format(messageFormat, text));
    }

    @Override
    protected JComponent createContent() {

        // The current document must be a Document2 or the cast throws ClassCastException; the size
        // of this list decides which bundle section below is added.
        bundles = ((Document2)DocumentManager.getInstance().getDocument()).getHistory().getSettings();

        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Row 0 holds the source heading; each later section increments gridy, so sections stack
        // in the order they are added.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 5;
        panel.add(DialogFactory.createLinkText(sourceLabel), c);

        // A single setting needs no choice, so it is selected and shown as details with 15-pixel
        // padding.
        if (bundles.size() == 1) {
            selectedBundle = bundles.get(0);
            c.gridy++;
            c.insets.left = 15;
            c.insets.bottom = 15;
            c.insets.top = 15;
            panel.add(createBundleDetail(selectedBundle), c);
        }
        {
            // With several settings the first is preselected and all of them are offered as radio
            // rows. With none, neither section is added and selectedBundle keeps its earlier
            // value.
            if (bundles.size() > 1) {
            selectedBundle = bundles.get(0);
            c.gridy++;
            c.insets.left = 0;
            c.insets.right = 0;
            c.insets.bottom = 0;
            c.insets.top = 15;
            panel.add(createBundleList(bundles), c);
            }
        }
        // Insets are reset because c still carries values from the branch above; the top gap
        // separates the options from the bundle section.
        c.gridy++;
        c.insets.left = 0;
        c.insets.right = 0;
        c.insets.bottom = 0;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        panel.add(createOptionsPanel(), c);

        return panel;
    }


	private Component createOptionsPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(detailBorderTitle));

        GridBagConstraints c = new GridBagConstraints();
        
        // The button is built from text as it is at this moment; the constructors format it again
        // after super returns.
        currentButton = new JRadioButton(MessageFormat.format(messageFormat, text));
        newButton = new JRadioButton(currentText);
        importButton = new JRadioButton(importText);

        ButtonGroup bg = new ButtonGroup();
        bg.add(currentButton);
        bg.add(newButton);
        bg.add(importButton);
        
        // Preselecting this button makes getSelectedSource return CURRENT until the user picks
        // another.
        currentButton.setSelected(true);
        
        c.gridx = 0;
        // gridy starts at -1, so the first increment puts the first button on row 0.
        c.gridy = -1;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 10;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        c.gridy++;
        final Component currentComponent = currentButton;
        panel.add(currentComponent, c);
        c.gridy++;
        final Component newComponent = newButton;
        panel.add(newComponent, c);
        c.gridy++;
        final Component importComponent = importButton;
        panel.add(importComponent, c);

        return panel;
	}

	private Component createBundleList(final List<ViewletSetting> bundles) {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(listBorderTitle));

        GridBagConstraints c = new GridBagConstraints();
        
        c.gridx = 0;
        // Starting at -1 and incrementing once per setting gives rows 0 to n-1, one RadioRow per
        // setting in list order.
        c.gridy = -1;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 10;

        final ButtonGroup bg = new ButtonGroup();

        for (ViewletSetting bo: bundles) {
            c.gridy++;
            // Each row gets this dialog as its owner, and its radio joins one group, so at most
            // one setting is picked at a time.
            final RadioRow row = new RadioRow(this, bo);
            bg.add(row.getRadio());
            final Component component = row;
            panel.add(component, c);
        }

        return panel;
    }

	private Component createBundleDetail(final ViewletSetting vo) {

        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // The created and modified rows appear only when a date is set. Without a date, the author
        // row lands on gridy 1 and row 0 stays empty.
        if (vo.getDate() != null) {
            c.gridx = 0;
            c.gridy = 0;
            // The label column has weight 0 and the value column weight 1, so extra width goes to
            // the values; the left inset is reset to 0 for each label.
            c.weightx = 0;
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(new JLabel(createdLabel), c);
            c.gridx++;
            c.weightx = 1;
            c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
            panel.add(new JLabel(shortDateFormat.format(vo.getDate())), c);
            c.gridx = 0;
            c.gridy++;
            c.weightx = 0;
            c.insets.left = 0;
            panel.add(new JLabel(modifiedLabel), c);
            c.gridx++;
            c.weightx = 1;
            c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
            panel.add(new JLabel(longDateFormat.format(vo.getDate())), c);
        }
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.insets.left = 0;
        panel.add(new JLabel(authorLabel), c);
        c.gridx++;
        c.weightx = 1;
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // getViewlet() must return non-null here; its name passes through wrapLabel before
        // becoming link text.
        panel.add(DialogFactory.createLinkText(wrapLabel(vo.getViewlet().getName())), c); 

        return panel;
    }

    public ViewletSetting getSelectedBundle() {
		return selectedBundle;
	}

	/**
	 * RadioChangeListener calls this when a row's radio becomes selected.
	 */
	public void setSelectedBundle(final ViewletSetting selectedBundle) {
		this.selectedBundle = selectedBundle;
	}

    public ImportMode getSelectedSource() {
        // Buttons are checked in order; if none is selected, the result falls back to CURRENT.
        if (currentButton.isSelected())
            return ImportMode.CURRENT;
        else if (newButton.isSelected())
            return ImportMode.NEW;
        else if (importButton.isSelected())
            return ImportMode.IMPORT;
        else
            return ImportMode.CURRENT;
    }

    /**
     * Package-level static access to the private createBundleDetail, so other classes in this
     * package can build the detail panel of a setting for a given dialog.
     */
    static Component detailOf(final ImportSourceDialog dialog, final ViewletSetting vo) {
        return dialog.createBundleDetail(vo);
    }
}
