/*
 * Runs a print setup dialog whose checkboxes, orientation radios, tiling spinners and page-range
 * controls are bound to a PrintSettings object, with a live preview beside them. showDialog clones
 * the caller's settings into a working copy, loads the controls from the caller's object, renders
 * the preview and shows the dialog; once it closes without cancellation it writes the controls
 * back, adds an orientation attribute to the request set and persists the settings. Every preview
 * refresh first copies the controls into the working copy, so the preview always follows what is
 * on screen. The create* methods assign the control fields, so they must have run before
 * showDialog, loadSettings or updatePreview touch them. The static orientationLock and
 * BaseAction.toggled are read and changed while panels are built and read again when saving
 * settings and handling buttons.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog.BaseDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is the ActionListener of the three bottom buttons and the ChangeListener of all four
 * spinners; checkboxes and radios report to a separate OptionListener.
 */
public final class PrintSetupDialog extends BaseDialog implements
	ActionListener, ChangeListener {
    /**
     * Resolved once in the static block; titleWord and ofWord frame the page counter text built in
     * updatePreview.
     */
    private static final String titleWord;

    private static final String ofWord;

    /**
     * Captions for the columns and rows spinners in the orientation panel, used as they are with
     * no further resource lookup.
     */
    private static final String columnsLabelText;

    private static final String rowsLabelText;

    /**
     * Working copy cloned in showDialog; updatePreview and stateChanged write into it, and only it
     * is rendered, so the caller's object changes only after a confirmed close.
     */
    private PrintSettings settings;

    /**
     * Group of items to print; its child count bounds the range spinners, and PageRenderer renders
     * it for the preview.
     */
    private ItemGroup pageSource;

    /**
     * Zero-based page shown in the preview; it is kept across showDialog calls and clamped in
     * updatePreview.
     */
    private int pageIndex;

    /**
     * Page count reported by the last PageRenderer built in updatePreview.
     */
    private int pageCount;

    /**
     * Bound to the fit-to-page flag of PrintSettings by loadSettings and saveSettings.
     */
    private JCheckBox collateCheck;

    /**
     * Bound to the job name; the TextFocusListener attached in createOptionsPanel is its only
     * listener.
     */
    private JTextField headerField;

    /**
     * Bound to the show-header flag.
     */
    private JCheckBox fitToPageCheck;

    /**
     * Bound to the show-footer flag.
     */
    private JCheckBox shrinkCheck;

    /**
     * Selected by loadSettings when the page format orientation is 0.
     */
    private JRadioButton portraitButton;

    /**
     * Selected by loadSettings when the orientation is 1; saveSettings stores 1 for it while
     * orientationLock is zero.
     */
    private JRadioButton landscapeButton;

    /**
     * Bound to the auto-rotate flag.
     */
    private JCheckBox headerCheck;

    /**
     * Bound to the scale-to-fit flag.
     */
    private JCheckBox footerCheck;

    /**
     * Bound to the duplex flag.
     */
    private JCheckBox pageNumberCheck;

    /**
     * Bound to the collate flag.
     */
    private JCheckBox cropMarksCheck;

    /**
     * Bound to the reverse-order flag.
     */
    private JCheckBox registrationCheck;

    /**
     * Bound to the show-progress flag; it stays null unless createHeaderPanel's title test passes,
     * hence the null checks.
     */
    private JCheckBox duplexCheck;

    /**
     * Bound to the center-on-page flag; it is null under the same condition as duplexCheck.
     */
    private JCheckBox reverseCheck;

    /**
     * Page range code 0.
     */
    private JRadioButton allPagesButton;

    /**
     * Page range code 1; only this code enables the two range spinners in loadSettings.
     */
    private JRadioButton rangeButton;

    /**
     * Shows the one-based start page; the stored start page is this value minus one.
     */
    private JSpinner pagesDown;

    /**
     * Shows the one-based end page, stored as this value minus one.
     */
    private JSpinner pagesAcross;

    /**
     * Page range code 2.
     */
    private JRadioButton selectionButton;

    /**
     * Horizontal copy count, from 1 to 10.
     */
    private JSpinner columnsSpinner;

    /**
     * Vertical copy count, from 1 to 10.
     */
    private JSpinner rowsSpinner;

    /**
     * Bound to the keep-open flag.
     */
    private JCheckBox reverseOrderCheck;

    private PreviewPane previewPane;

    private JLabel pageLabel;

    /**
     * Shared listener for all checkboxes and radios; it is created in createContentPanel before
     * any panel that registers it.
     */
    private ActionListener optionListener;

    private JButton printButton;

    private JButton cancelButton;

    private JButton previewButton;

    /**
     * Reset to false by each showDialog that gets past the empty check, and set to true only by
     * the preview button.
     */
    private boolean confirmed;

    /**
     * Static, so it is shared by every dialog instance and lasts across dialogs; it starts at
     * zero, and createScalePanel raises it while BaseAction.toggled is true. A nonzero value
     * changes how orientation is saved and requested.
     */
    public static int orientationLock = 0;

    static {
	// The static initializers run in textual order, and labels is initialized after this block, so
	// this block cannot read labels.
	titleWord = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
	ofWord = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
	columnsLabelText = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
	rowsLabelText = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    }

    /**
     * Resource keys and layout strings read by fixed index, with indexes up to 42 in use, so
     * reordering entries changes which text or image each control gets; labels[6] is the
     * BorderLayout constraint for every titled panel.
     */
    private static final String labels [] = {
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars("")),
	unscrambleToString(toScrambledChars(""))
    };

    public PrintSetupDialog(Frame frame)
    {
	// showDialog reads isCancelled right after setVisible(true), which assumes that call returns
	// only once the dialog is closed.
	super(frame, QResourceManager.getInstance().getString(labels[37]), true);
	pageIndex = 0;
	pageCount = 0;
    }

    @Override
    public void setVisible(boolean flag)
    {
	// printButton is assigned in createButtonBar, so that method must have run before the dialog
	// is first shown.
	if(flag)
	    printButton.requestFocus();
	super.setVisible(flag);
    }

    @Override
    protected JComponent createButtonBar()
    {
	// The code assumes buttonRow fills the array in the order of its label array: labels[1]
	// becomes preview, labels[2] print and labels[0] cancel.
	AbstractButton abstractbutton[] = new AbstractButton[3];
	JPanel jpanel = DialogFactory.buttonRow(new String[] {
	    labels[1], labels[2], labels[0]
	}, this, abstractbutton);
	previewButton = (JButton)abstractbutton[0];
	printButton = (JButton)abstractbutton[1];
	cancelButton = (JButton)abstractbutton[2];
	// Making print the default button lets Enter trigger print through actionPerformed.
	getRootPane().setDefaultButton(printButton);
	return jpanel;
    }

    @Override
    protected JComponent createContentPanel()
    {
	// This has to come first: the panels built below register optionListener, and if it were
	// created later they would register null instead.
	optionListener = new OptionListener(this);
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 1.0D;
	// GridBagConstraints constants: fill 1 is BOTH and anchor 18 is NORTHWEST, so both columns
	// stretch vertically and stay top-left.
	gridbagconstraints.fill = 1;
	gridbagconstraints.anchor = 18;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.insets = new Insets(0, 0, 0, LayoutSpacing.q().width);
	// createLeftPanel runs before createRightPanel, so createOrientationPanel may flip
	// BaseAction.toggled before createScalePanel tests it.
	jpanel.add(createLeftPanel(), gridbagconstraints);
	gridbagconstraints.gridx = 1;
	gridbagconstraints.insets = new Insets(LayoutSpacing.q().height, 0, 0, LayoutSpacing.q().width);
	jpanel.add(createRightPanel(), gridbagconstraints);
	return jpanel;
    }

    protected JPanel createLeftPanel()
    {
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	// Fill 2 is HORIZONTAL; the four sections share one width but keep their natural heights.
	gridbagconstraints.fill = 2;
	gridbagconstraints.anchor = 18;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.insets = new Insets(0, 0, 0, LayoutSpacing.q().width);
	jpanel.add(createOptionsPanel(), gridbagconstraints);
	gridbagconstraints.gridy = 1;
	// The insets set here also apply to rows 2 and 3, because the same constraints object is
	// reused; GridBagLayout copies the constraints on each add, so earlier rows keep their own
	// values.
	gridbagconstraints.insets = new Insets(LayoutSpacing.q().height, 0, 0, LayoutSpacing.q().width);
	jpanel.add(createOrientationPanel(), gridbagconstraints);
	gridbagconstraints.gridy = 2;
	jpanel.add(createHeaderPanel(), gridbagconstraints);
	gridbagconstraints.gridy = 3;
	jpanel.add(createFooterPanel(), gridbagconstraints);
	return jpanel;
    }

    protected JPanel createRightPanel()
    {
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.anchor = 18;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	// The preview gets all spare space in both directions, while the scale panel below only
	// stretches horizontally.
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weighty = 1.0D;
	gridbagconstraints.fill = 1;
	gridbagconstraints.insets = new Insets(0, 0, 0, 0);
	jpanel.add(createPreviewPanel(), gridbagconstraints);
	gridbagconstraints.gridy = 1;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.fill = 2;
	jpanel.add(createScalePanel(), gridbagconstraints);
	return jpanel;
    }

    protected JPanel createOptionsPanel()
    {
	JPanel jpanel = new JPanel(new GridBagLayout());
	jpanel.setBorder(new EmptyBorder(LayoutSpacing.g()));
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	// Anchor 17 is WEST.
	gridbagconstraints.anchor = 17;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.fill = 0;
	collateCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[33]));
	collateCheck.addActionListener(optionListener);
	gridbagconstraints.insets = new Insets(0, 0, 0, 0);
	jpanel.add(collateCheck, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	gridbagconstraints.gridy = 0;
	// The header field alone takes the spare width of the first row.
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.fill = 2;
	gridbagconstraints.insets = new Insets(0, LayoutSpacing.n().width, 0, 0);
	headerField = new JTextField();
	headerField.addFocusListener(new TextFocusListener(this));
	jpanel.add(headerField, gridbagconstraints);
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 1;
	gridbagconstraints.weightx = 0.0D;
	// This checkbox spans both columns; the gridwidth of 2 also carries over to shrinkCheck below.
	gridbagconstraints.gridwidth = 2;
	gridbagconstraints.fill = 0;
	gridbagconstraints.insets = new Insets(LayoutSpacing.k().height, 0, 0, 0);
	fitToPageCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[35]));
	fitToPageCheck.addActionListener(optionListener);
	jpanel.add(fitToPageCheck, gridbagconstraints);
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 2;
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.fill = 2;
	// The extra left inset sets shrinkCheck in from fitToPageCheck above it.
	gridbagconstraints.insets = new Insets(LayoutSpacing.k().height, LayoutSpacing.k().width, 0, 0);
	shrinkCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[34]));
	shrinkCheck.addActionListener(optionListener);
	jpanel.add(shrinkCheck, gridbagconstraints);
	JPanel jpanel1 = new JPanel(new BorderLayout());
	jpanel1.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[32])));
	// BorderLayout rejects a constraint string it does not know, so labels[6] must be one that it
	// accepts.
	jpanel1.add(jpanel, labels[6]);
	return jpanel1;
    }

    protected JPanel createOrientationPanel()
    {
    	// The lock is captured before building; a nonzero value flips BaseAction.toggled at the
    	// end of this method.
    	int i = orientationLock;
    	
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	// The shared ButtonGroup makes portrait and landscape mutually exclusive.
	ButtonGroup buttongroup = new ButtonGroup();
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	javax.swing.ImageIcon imageicon = QResourceManager.getInstance().getImage(labels[39]);
	jpanel.add(new JLabel(imageicon), gridbagconstraints);
	gridbagconstraints.gridy++;
	// The insets object is changed in place; GridBagConstraints.clone copies it on each add, so
	// components added earlier keep their old insets.
	gridbagconstraints.insets.top = LayoutSpacing.s().height;
	javax.swing.ImageIcon imageicon1 = QResourceManager.getInstance().getImage(labels[42]);
	jpanel.add(new JLabel(imageicon1), gridbagconstraints);
	gridbagconstraints.gridx++;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.anchor = 17;
	gridbagconstraints.insets.top = 0;
	gridbagconstraints.insets.left = LayoutSpacing.n().width;
	portraitButton = new JRadioButton(QResourceManager.getInstance().getString(labels[40]));
	portraitButton.addActionListener(optionListener);
	buttongroup.add(portraitButton);
	jpanel.add(portraitButton, gridbagconstraints);
	gridbagconstraints.gridy++;
	gridbagconstraints.insets.top = LayoutSpacing.s().height;
	landscapeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[41]));
	landscapeButton.addActionListener(optionListener);
	buttongroup.add(landscapeButton);
	jpanel.add(landscapeButton, gridbagconstraints);
	gridbagconstraints.gridx++;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.insets.top = 0;
	gridbagconstraints.insets.left = LayoutSpacing.o().width;
	jpanel.add(new JLabel(columnsLabelText), gridbagconstraints);
	gridbagconstraints.gridy++;
	gridbagconstraints.insets.top = LayoutSpacing.s().height;
	jpanel.add(new JLabel(rowsLabelText), gridbagconstraints);
	gridbagconstraints.gridx++;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.insets.top = 0;
	gridbagconstraints.insets.left = LayoutSpacing.n().width;
	columnsSpinner = DialogFactory.createSpinner();
	// The initial value is 1, with a range of 1 to 10 in steps of 1; each change reaches
	// stateChanged and refreshes the preview.
	columnsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
	columnsSpinner.addChangeListener(this);
	jpanel.add(columnsSpinner, gridbagconstraints);
	gridbagconstraints.gridy++;
	gridbagconstraints.insets.top = LayoutSpacing.s().height;
	rowsSpinner = DialogFactory.createSpinner();
	rowsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
	rowsSpinner.addChangeListener(this);
	jpanel.add(rowsSpinner, gridbagconstraints);
	jpanel.setBorder(new EmptyBorder(LayoutSpacing.g()));
	JPanel jpanel1 = new JPanel(new BorderLayout());
	jpanel1.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[38])));
	jpanel1.add(jpanel, labels[6]);
		    
		    
	// For example, a dialog built while orientationLock is 1 inverts BaseAction.toggled here,
	// which decides whether createScalePanel raises the lock again.
	if(i != 0) {
		BaseAction.toggled = !BaseAction.toggled;
	    }
	
	return jpanel1;
    }

    protected JPanel createHeaderPanel()
    {
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.anchor = 17;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	headerCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[15]));
	headerCheck.addActionListener(optionListener);
	jpanel.add(headerCheck, gridbagconstraints);
	gridbagconstraints.gridy++;
	gridbagconstraints.insets.top = LayoutSpacing.k().height;
	footerCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[18]));
	footerCheck.addActionListener(optionListener);
	jpanel.add(footerCheck, gridbagconstraints);
	gridbagconstraints.gridy++;
	gridbagconstraints.insets.top = LayoutSpacing.k().height;
	cropMarksCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[16]));
	cropMarksCheck.addActionListener(optionListener);
	jpanel.add(cropMarksCheck, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	gridbagconstraints.insets.left = LayoutSpacing.k().width;
	pageNumberCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[11]));
	pageNumberCheck.addActionListener(optionListener);
	jpanel.add(pageNumberCheck, gridbagconstraints);
	gridbagconstraints.gridx = 0;
	gridbagconstraints.insets.left = 0;
	gridbagconstraints.gridy++;
	registrationCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[14]));
	registrationCheck.addActionListener(optionListener);
	jpanel.add(registrationCheck, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	gridbagconstraints.gridy = 0;
	// The duplex and reverse checkboxes are created only when the application title equals
	// labels[17]; otherwise they stay null.
	if(BaseApplication.getInstance().getTitle().equals(labels[17]))
	{
	    gridbagconstraints.insets.left = LayoutSpacing.k().width;
	    duplexCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[13]));
	    duplexCheck.addActionListener(optionListener);
	    jpanel.add(duplexCheck, gridbagconstraints);
	    gridbagconstraints.gridy++;
	    reverseCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[12]));
	    reverseCheck.addActionListener(optionListener);
	    jpanel.add(reverseCheck, gridbagconstraints);
	    gridbagconstraints.gridy++;
	}
	// The glue takes the spare width and keeps the checkboxes packed to the left.
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.fill = 2;
	jpanel.add(Box.createGlue(), gridbagconstraints);
	JPanel jpanel1 = new JPanel(new BorderLayout());
	jpanel1.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[19])));
	jpanel1.add(jpanel, labels[6]);
	return jpanel1;
    }

    protected JPanel createFooterPanel()
    {
	JPanel jpanel = new JPanel(new GridBagLayout());
	jpanel.setBorder(new EmptyBorder(LayoutSpacing.g()));
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.anchor = 17;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	reverseOrderCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[9]));
	reverseOrderCheck.addActionListener(optionListener);
	jpanel.add(reverseOrderCheck, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.fill = 2;
	jpanel.add(Box.createGlue(), gridbagconstraints);
	JPanel jpanel1 = new JPanel(new BorderLayout());
	jpanel1.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[10])));
	jpanel1.add(jpanel, labels[6]);
	return jpanel1;
    }

    protected JPanel createScalePanel()
    {
    	// The lock is captured on entry; any raise at the end is based on this value.
    	int i = orientationLock;
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	ButtonGroup buttongroup = new ButtonGroup();
	gridbagconstraints.anchor = 17;
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.gridwidth = 4;
	gridbagconstraints.insets.left = LayoutSpacing.n().width;
	allPagesButton = new JRadioButton(QResourceManager.getInstance().getString(labels[4]));
	allPagesButton.addActionListener(optionListener);
	// Each range radio has two listeners: the shared optionListener and one of its own.
	allPagesButton.addActionListener(new AllPagesListener(this));
	jpanel.add(allPagesButton, gridbagconstraints);
	buttongroup.add(allPagesButton);
	gridbagconstraints.gridy++;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.insets.top = LayoutSpacing.s().height;
	rangeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[8]));
	rangeButton.addActionListener(optionListener);
	rangeButton.addActionListener(new RangeListener(this));
	jpanel.add(rangeButton, gridbagconstraints);
	buttongroup.add(rangeButton);
	gridbagconstraints.gridx++;
	pagesDown = DialogFactory.createSpinner();
	// The maximum of 1 is a placeholder that showDialog replaces with the item count before the
	// dialog is shown.
	pagesDown.setModel(new SpinnerNumberModel(1, 1, 1, 1));
	((javax.swing.JSpinner.DefaultEditor)pagesDown.getEditor()).getTextField().setColumns(3);
	pagesDown.addChangeListener(this);
	jpanel.add(pagesDown, gridbagconstraints);
	gridbagconstraints.gridx++;
	gridbagconstraints.insets.left = LayoutSpacing.n().width;
	jpanel.add(new JLabel(QResourceManager.getInstance().getString(labels[5])), gridbagconstraints);
	gridbagconstraints.gridx++;
	gridbagconstraints.weightx = 1.0D;
	pagesAcross = DialogFactory.createSpinner();
	pagesAcross.setModel(new SpinnerNumberModel(1, 1, 1, 1));
	((javax.swing.JSpinner.DefaultEditor)pagesAcross.getEditor()).getTextField().setColumns(3);
	pagesAcross.addChangeListener(this);
	jpanel.add(pagesAcross, gridbagconstraints);
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy++;
	gridbagconstraints.gridwidth = 4;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.insets.left = LayoutSpacing.n().width;
	selectionButton = new JRadioButton(QResourceManager.getInstance().getString(labels[3]));
	selectionButton.addActionListener(optionListener);
	selectionButton.addActionListener(new SelectionListener(this));
	jpanel.add(selectionButton, gridbagconstraints);
	buttongroup.add(selectionButton);
	jpanel.setBorder(new EmptyBorder(LayoutSpacing.g()));
	JPanel jpanel1 = new JPanel(new BorderLayout());
	jpanel1.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[7])));
	jpanel1.add(jpanel, labels[6]);
	
	 // While toggled is true, each build raises the shared lock by one: 0 becomes 1, then a later
	 // dialog's build makes it 2.
	 if (BaseAction.toggled) {
		i = i+1;
		orientationLock = i;
	    }
	return jpanel1;
    }

    protected JPanel createPreviewPanel()
    {
	QResourceManager resourcemanager = QResourceManager.getInstance();
	// Each toolbar button receives two images from the resource manager, and the keys are paired
	// by label index.
	ToolbarButton toolbarbutton = new ToolbarButton(resourcemanager.getImage(labels[30]), resourcemanager.getImage(labels[23]));
	toolbarbutton.setToolTipText(resourcemanager.getString(labels[29]));
	ToolbarButton toolbarbutton1 = new ToolbarButton(resourcemanager.getImage(labels[24]), resourcemanager.getImage(labels[31]));
	toolbarbutton1.setToolTipText(resourcemanager.getString(labels[25]));
	ToolbarButton toolbarbutton2 = new ToolbarButton(resourcemanager.getImage(labels[21]), resourcemanager.getImage(labels[20]));
	toolbarbutton2.setToolTipText(resourcemanager.getString(labels[28]));
	ToolbarButton toolbarbutton3 = new ToolbarButton(resourcemanager.getImage(labels[22]), resourcemanager.getImage(labels[27]));
	toolbarbutton3.setToolTipText(resourcemanager.getString(labels[26]));
	JPanel jpanel = new JPanel(new GridBagLayout());
	GridBagConstraints gridbagconstraints = new GridBagConstraints();
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.gridwidth = 1;
	gridbagconstraints.gridheight = 1;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	// Anchor 11 is NORTH.
	gridbagconstraints.anchor = 11;
	gridbagconstraints.fill = 0;
	gridbagconstraints.insets = new Insets(0, 10, 0, 10);
	toolbarbutton.addActionListener(new PreviousPageListener(this));
	jpanel.add(toolbarbutton, gridbagconstraints);
	gridbagconstraints.gridx = 1;
	toolbarbutton1.addActionListener(new NextPageListener(this));
	jpanel.add(toolbarbutton1, gridbagconstraints);
	gridbagconstraints.gridx = 2;
	toolbarbutton2.addActionListener(new ZoomOutListener(this));
	jpanel.add(toolbarbutton2, gridbagconstraints);
	gridbagconstraints.gridx = 3;
	toolbarbutton3.addActionListener(new ZoomInListener(this));
	jpanel.add(toolbarbutton3, gridbagconstraints);
	JPanel jpanel1 = new JPanel(new GridBagLayout());
	gridbagconstraints.gridx = 0;
	gridbagconstraints.gridy = 0;
	gridbagconstraints.insets = new Insets(5, 5, 5, 5);
	gridbagconstraints.weightx = 1.0D;
	gridbagconstraints.weighty = 1.0D;
	gridbagconstraints.fill = 1;
	// The preview has a preferred size of 200 by 200 and takes all spare space in its cell.
	previewPane = new PreviewPane(new Dimension(200, 200), 5);
	jpanel1.add(previewPane, gridbagconstraints);
	gridbagconstraints.gridy = 1;
	gridbagconstraints.weightx = 0.0D;
	gridbagconstraints.weighty = 0.0D;
	gridbagconstraints.fill = 0;
	jpanel1.add(jpanel, gridbagconstraints);
	gridbagconstraints.gridy = 2;
	pageLabel = new JLabel("");
	java.awt.Font font = pageLabel.getFont();
	// Font style 1 is Font.BOLD, so the page counter keeps the default face and size but is bold.
	java.awt.Font font1 = new Font(font.getFontName(), 1, font.getSize());
	pageLabel.setFont(font1);
	jpanel1.add(pageLabel, gridbagconstraints);
	return jpanel1;
    }

    public boolean showDialog(PrintSettings printsettings, PrintRequestAttributeSet printrequestattributeset, ItemGroup itemgroup)
    {
        // With no items to print the method shows a message and returns false at once, leaving
        // settings, pageSource and confirmed as they were.
        if (itemgroup.getChildCount() < 1) {
		 	Dialogs.showMessage(QResourceManager.getInstance().getString(labels[36]), this);
		 	return false;
		    }
	confirmed = false;
	// The clone and pageSource are assigned before any spinner is touched, because setMaximum and
	// loadSettings fire stateChanged, which calls updatePreview on these fields.
	settings = (PrintSettings)printsettings.clone();
	pageSource = itemgroup;
	java.awt.Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
	java.awt.Rectangle rectangle = getBounds();
	// The dialog is centered from its current bounds; for example, a 1920 by 1080 screen and a 600
	// by 400 dialog give the position (660, 340).
	setLocation((dimension.width / 2 - rectangle.width / 2), (dimension.height / 2 - rectangle.height / 2));
	((SpinnerNumberModel)pagesDown.getModel()).setMaximum(Integer.valueOf(itemgroup.getChildCount()));
	((SpinnerNumberModel)pagesAcross.getModel()).setMaximum(Integer.valueOf(itemgroup.getChildCount()));
	// Loading from the caller's object is the same as loading from the fresh clone; the explicit
	// updatePreview below renders again once every control holds its loaded value.
	loadSettings(printsettings);
	updatePreview();
	setVisible(true);
	if(!isCancelled())
	{
	    saveSettings(printsettings);
	    // A stored orientation of 1 requests PORTRAIT, but a nonzero lock then adds LANDSCAPE,
	    // which replaces it because an attribute set keeps one value per category.
	    if(printsettings.getPageFormat().getOrientation() == 1)
	    {
		printrequestattributeset.add(OrientationRequested.PORTRAIT);
		if(orientationLock != 0)
		    printrequestattributeset.add(OrientationRequested.LANDSCAPE);
	    } else
	    {
		printrequestattributeset.add(OrientationRequested.LANDSCAPE);
	    }
	    // Only a non-cancelled close persists the settings; cancelling leaves the caller's object
	    // untouched.
	    printsettings.saveSettings();
	}
	return !isCancelled();
    }

    public boolean wasConfirmed()
    {
	// True only when the preview button closed the last dialog shown.
	return confirmed;
    }

    private void loadSettings(PrintSettings printsettings)
    {
	// Each control is loaded from the PrintSettings field that saveSettings later writes it back
	// to, so the two methods must stay in step.
	collateCheck.setSelected(printsettings.isFitToPage()); 
	headerField.setText(printsettings.getJobName());
	fitToPageCheck.setSelected(printsettings.isShowHeader()); 
	shrinkCheck.setSelected(printsettings.isShowFooter()); 
	columnsSpinner.setValue(new Integer(printsettings.getHorizontalCopies()));
	rowsSpinner.setValue(new Integer(printsettings.getVerticalCopies()));
	portraitButton.setSelected(printsettings.getPageFormat().getOrientation() == 0);
	landscapeButton.setSelected(printsettings.getPageFormat().getOrientation() == 1);
	headerCheck.setSelected(printsettings.isAutoRotate()); 
	footerCheck.setSelected(printsettings.isScaleToFit());
	registrationCheck.setSelected(printsettings.isReverseOrder()); 
	cropMarksCheck.setSelected(printsettings.isCollate()); 
	pageNumberCheck.setSelected(printsettings.isDuplex());
	if(duplexCheck != null)
	    duplexCheck.setSelected(printsettings.isShowProgress());
	if(reverseCheck != null)
	    reverseCheck.setSelected(printsettings.isCenterOnPage());
	allPagesButton.setSelected(printsettings.getPageRange() == 0);
	rangeButton.setSelected(printsettings.getPageRange() == 1);
	selectionButton.setSelected(printsettings.getPageRange() == 2);
	// Stored pages are zero-based and shown one-based: a start page of 0 appears as 1.
	pagesDown.setValue(new Integer(printsettings.getStartPage() + 1));
	// The range spinners can be edited only while range code 1 is in effect.
	pagesDown.setEnabled(printsettings.getPageRange() == 1);
	pagesAcross.setValue(new Integer(printsettings.getEndPage() + 1));
	pagesAcross.setEnabled(printsettings.getPageRange() == 1);
	reverseOrderCheck.setSelected(printsettings.isKeepOpen());
    }

    private void saveSettings(PrintSettings printsettings)
    {
    	// The lock read here decides both the orientation value stored and which branch below
    	// writes the page fields.
    	int i = orientationLock;
    	
	printsettings.setFitToPage(collateCheck.isSelected());
	printsettings.setJobName(headerField.getText());
	printsettings.setShowHeader(fitToPageCheck.isSelected());
	printsettings.setShowFooter(shrinkCheck.isSelected());
	printsettings.setVerticalCopies(((Integer)rowsSpinner.getValue()).intValue());
	printsettings.setHorizontalCopies(((Integer)columnsSpinner.getValue()).intValue());
	// The copy count is the product of the tiling spinners; for example, 3 columns and 2 rows give
	// 6.
	printsettings.setCopyCount((printsettings.getHorizontalCopies() * printsettings.getVerticalCopies()));
	if(landscapeButton.isSelected())
	{
	    printsettings.getPageFormat().setOrientation(1);
	    // A nonzero lock replaces the 1 just stored with 0, so landscapeButton then saves the same
	    // value as portraitButton.
	    if(i != 0)
	    	printsettings.getPageFormat().setOrientation(0);
	} else
	{
	    printsettings.getPageFormat().setOrientation(0);			
	}
	printsettings.setAutoRotate(headerCheck.isSelected()); 
	printsettings.setScaleToFit(footerCheck.isSelected());
	printsettings.setReverseOrder(registrationCheck.isSelected()); 
	printsettings.setCollate(cropMarksCheck.isSelected()); 
	printsettings.setDuplex(pageNumberCheck.isSelected()); 
	if(duplexCheck != null)
	    printsettings.setShowProgress(duplexCheck.isSelected()); 
	if(reverseCheck != null)
	    printsettings.setCenterOnPage(reverseCheck.isSelected());
	// The page range is set from whichever radio is selected; if none is, it keeps its previous
	// value.
	if(allPagesButton.isSelected())
	{
	    printsettings.setPageRange(0);
	    if(i == 0) {
		// The spinners are one-based, so a start of 5 is stored as 4.
		printsettings.setStartPage(((Integer)pagesDown.getValue()).intValue() - 1);
		printsettings.setEndPage(((Integer)pagesAcross.getValue()).intValue() - 1);
		printsettings.setKeepOpen(reverseOrderCheck.isSelected()); 
		return;
	    }
		
	} 
	
	 // Whether the code returns early or falls through, the same start, end and keep-open values
	 // are written; the returns only skip the later radio checks.
	 if(rangeButton.isSelected()) {
		printsettings.setPageRange(1);
		if(i == 0) {
		    printsettings.setStartPage(((Integer)pagesDown.getValue()).intValue() - 1);
		    printsettings.setEndPage(((Integer)pagesAcross.getValue()).intValue() - 1);
		    printsettings.setKeepOpen(reverseOrderCheck.isSelected());
		    return;
		}
	    }
	  if(selectionButton.isSelected())
	    printsettings.setPageRange(2);
	// These lines run when no earlier branch returned, either because the lock is nonzero or
	// because the selection or no radio is chosen.
	printsettings.setStartPage(((Integer)pagesDown.getValue()).intValue() - 1);
	printsettings.setEndPage(((Integer)pagesAcross.getValue()).intValue() - 1);
	printsettings.setKeepOpen(reverseOrderCheck.isSelected());
	
	
    }

    public void updatePreview()
    {
	// The controls are copied into the working copy first, so the renderer sees unsaved changes;
	// the caller's settings stay untouched.
	saveSettings(settings);
	Book book = new Book();
	PageRenderer pagerenderer = new PageRenderer(settings, pageSource);
	// The renderer decides the page count from the current settings, for example from the copy
	// counts or the page range.
	pageCount = pagerenderer.getPageCount();
	if(pageIndex < 0)
	    pageIndex = 0;
	// For example, 3 pages with pageIndex 5 shows page 3 of 3; with 0 pages the two checks leave
	// pageIndex at -1 and the label reads page 0 of 0.
	if(pageIndex >= pageCount)
	    pageIndex = pageCount - 1;
	pageLabel.setText(titleWord + " " + (pageIndex + 1) + " " + ofWord + " " + pageCount);
	// Every page in the book uses the same renderer and page format.
	book.append(pagerenderer, settings.getPageFormat(), pageCount);
	previewPane.setBook(book);
	previewPane.setPageIndex(pageIndex);
	previewPane.repaint();
    }

    public void actionPerformed(ActionEvent actionevent)
    {
    	// The lock only decides whether the print and cancel branches return early; the source is
    	// a single button, so the later checks fail after a fall-through.
    	int i = orientationLock;
	Object obj = actionevent.getSource();
	if(obj == printButton) {
		dispatchPrint();
		if(i == 0)
		    return;
		
	    }
	 if(obj == cancelButton){
		dispatchCancel();
		if(i == 0)
		    return;
		
	    }
	 if(obj == previewButton){
		// confirmed is set before dispatchPrint runs, so wasConfirmed reports true for a close
		// triggered from the preview button.
		confirmed = true;
		dispatchPrint();
	    }
	
    }

    public void stateChanged(ChangeEvent changeevent)
    {
	// Fires for the two tiling spinners and the two range spinners; updatePreview writes every
	// control, these included, into the working copy again.
	settings.setVerticalCopies(((Integer)rowsSpinner.getValue()).intValue());
	settings.setHorizontalCopies(((Integer)columnsSpinner.getValue()).intValue());
	settings.setCopyCount((settings.getHorizontalCopies() * settings.getVerticalCopies()));
	updatePreview();
    }
    
    private static char[] toScrambledChars(String s)
    {
        char[] c = s.toCharArray();
        // Only a string of exactly one character is changed here; an empty or longer string passes
        // through as its plain characters.
        if(c.length == 1)
        	c[0] ^= 74;
        return c;
    }
    
    // XORs the characters in place with a repeating five-value key
    private static String unscrambleToString(char[] c)
    {
        int limit= c.length;
        // For example, the character at index 7 uses key position 7 % 5, which is 2; the passed
        // array is changed in place.
        for(int i = 0; i < limit; i++) {
            switch(i % 5) {
            case 0:
            	c[i] = (char)(c[i] ^ 63);
                break;

            case 1:
            	c[i] = (char)(c[i] ^ 21);
                break;

            case 2:
            	c[i] = (char)(c[i] ^ 11);
                break;

            case 3:
            	c[i] = (char)(c[i] ^ 127);
                break;

            default:
            	c[i] = (char)(c[i] ^ 74);
                break;
            }
        }
        // Interning returns the canonical instance, so equal results share one String object.
        return new String(c).intern();
    }
}
