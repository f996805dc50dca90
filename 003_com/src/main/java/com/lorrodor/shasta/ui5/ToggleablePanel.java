/*
 * Builds a settings page of four titled sections: an enable and custom path group, a timeout and
 * duration group, a two-column flag grid, and a sound item picker. onLoad copies a PageDocument's
 * StyleOptions into the controls, and onSave writes them back, so the widgets act as an editing
 * buffer between those two calls. The sound item is the one value tracked separately: it is held
 * in selectedItem and only written on save when itemChanged is set. Pick and clear button clicks
 * arrive through actionPerformed, and the chooser dialog reports back through applyChanges.
 */
package com.lorrodor.shasta.ui5;


import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.component.dialog.QApplyListener;
import com.lorrodor.shasta.diagram.StyleOptions;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * A settings page panel that is also the action listener for its own pick and clear buttons and
 * the apply listener for the sound chooser dialog.
 */
public class ToggleablePanel extends JPanel implements SettingsPage, ActionListener, QApplyListener{

    /**
     * Localized titles, labels, tooltips and icons are shared by all instances and resolved once
     * in the static initializer.
     */
    private static final String connectionTitle;
    private static final String timeoutTitle;
    private static final String flagsTitle;

    private static final String enabledLabel;
    private static final String customPathLabel;
    private static final String timeoutLabel;
    private static final String durationLabelText;
    private static final String durationUnitsLabel;
    private static final String autoSaveLabel;

    private static final String gridVisibleLabel;
    private static final String gridLinesLabel;
    private static final String snapLabel;
    private static final String snapGridLabel;
    private static final String printLabel;
    private static final String saveLabel;
    private static final String extraLabel;

    private static final String itemPanelTitle;
    private static final String itemPanelLabel;
    private static final String pickTooltip;
    private static final String clearTooltip;

    private static final Icon pickIcon;
    private static final Icon clearIcon;
    private static final LayoutMetrics metrics;

    /**
     * These controls are created by the create methods called from the constructor, so onLoad and
     * onSave must not run before construction finishes.
     */
    private JCheckBox enabledBox;
    private JCheckBox customPathBox;
    private JTextField customPathField;
    private JCheckBox timeoutBox;
    private JSpinner timeoutSpinner;
    private JCheckBox durationBox;
    private JSpinner
            hoursSpinner,
            minutesSpinner,
            secondsSpinner;
    private JLabel durationLabel;
    private JCheckBox autoSaveBox;

    private JCheckBox gridVisibleBox;
    private JCheckBox gridLinesBox;
    private JCheckBox snapBox;
    private JCheckBox snapGridBox;
    private JCheckBox printBox;
    private JCheckBox saveBox;
    private JCheckBox extraBox;

    /**
     * The sound file shown in the item field, which may be null; it is replaced by a fresh
     * SoundFile each time the chooser applies.
     */
    private SoundFile selectedItem;
    /**
     * Set by applyChanges and clearItem and reset by onLoad and onSave, so the item source is only
     * written back when the user picked or cleared an item since the last load or save.
     */
    private boolean itemChanged;
    private JTextField selectedItemField;
    private JButton pickButton;
    private JButton clearButton;

    /**
     * Format pattern for the timeout spinner's NumberEditor.
     */
    private static final String numberFormat = unscrambleToString(toScrambledChars(""));

    static{
        // Runs once at class initialization, so every instance sees the same text and icons.
        QResourceManager rm = QResourceManager.getInstance();

        connectionTitle = rm.getString(unscrambleToString(toScrambledChars("")));
        timeoutTitle = rm.getString(unscrambleToString(toScrambledChars("")));
        flagsTitle = rm.getString(unscrambleToString(toScrambledChars("")));

        enabledLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        customPathLabel = rm.getString(unscrambleToString(toScrambledChars("")));

        timeoutLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        durationLabelText = rm.getString(unscrambleToString(toScrambledChars("")));

        durationUnitsLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        autoSaveLabel = rm.getString(unscrambleToString(toScrambledChars("")));

        gridVisibleLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        gridLinesLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        snapLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        snapGridLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        printLabel = rm.getString(unscrambleToString(toScrambledChars("")));

        saveLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        extraLabel = rm.getString(unscrambleToString(toScrambledChars("")));

        itemPanelTitle = rm.getString(unscrambleToString(toScrambledChars("")));
        itemPanelLabel = rm.getString(unscrambleToString(toScrambledChars("")));
        pickTooltip = rm.getString(unscrambleToString(toScrambledChars("")));
        clearTooltip = rm.getString(unscrambleToString(toScrambledChars("")));

        pickIcon = rm.getImage(unscrambleToString(toScrambledChars("")));
        clearIcon = rm.getImage(unscrambleToString(toScrambledChars("")));

        metrics = LayoutMetrics.getInstance();
    }

    /**
     * boxThickness is passed through to createItemPanel for its descriptive text area.
     */
    public ToggleablePanel(final int boxThickness){
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        // The bottom inset, taken from the arrow button height, separates each stacked section
        // from the next; GridBagLayout copies the constraints on add, so later changes to c only
        // affect later components.
        c.insets = new Insets(0, 0, metrics.getArrowButtonSize().height, 0);
        add(createConnectionPanel(), c);

        c.gridy++;
        add(createTimeoutPanel(), c);

        c.gridy++;
        add(createFlagsPanel(), c);

        c.gridy++;
        add(createItemPanel(boxThickness), c);

        // The final glue row has weighty 1 and takes all spare vertical space, which keeps the
        // four sections pinned to the top.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    /**
     * Lays out the enable box on its own row and the custom path box with its text field on the
     * row below.
     */
    protected JPanel createConnectionPanel(){

        enabledBox = new JCheckBox(enabledLabel);

        customPathBox = new JCheckBox(customPathLabel);
        customPathBox.addActionListener(
                new EnableOnCheckListener(this));

        customPathField = new JTextField();
        customPathField.setColumns(20);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        // The enable box spans both columns so the path field lines up under it in the second
        // column.
        c.gridwidth = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // The top inset stays in c.insets and carries over to the later components in this panel.
        c.insets.top = metrics.getNoSpacerSize().height;
        panel.add(enabledBox, c);

        c.gridy++;
        c.insets.top = metrics.getNoSpacerSize().height;
        c.gridwidth = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(customPathBox, c);

        c.gridx++;
        c.insets.left = metrics.getIconTextGapSize().width;
        panel.add(customPathField, c);

        panel.setBorder(ComponentFactory.createTitledBorder(
                connectionTitle));

        return panel;
    }

    /**
     * Creates the timeout row, the duration row and the auto-save row; the duration spinners are
     * built here through createDurationPanel, so they exist only after this runs.
     */
    protected JPanel createTimeoutPanel(){

        timeoutBox = new JCheckBox(timeoutLabel);
        timeoutBox.addActionListener(
                new ToggleEnableListener(this));

        // SPINNER
        timeoutSpinner = ComponentFactory.createSpinner();
        // Timeout values are limited to 0 through 100 in steps of 1; onLoad treats 0 as switched
        // off.
        timeoutSpinner.setModel(
                new SpinnerNumberModel(0, 0, 100, 1));
        timeoutSpinner.setEditor(
                new JSpinner.NumberEditor(timeoutSpinner, numberFormat));

        durationBox = new JCheckBox(durationLabelText);
        durationBox.addActionListener(
                new GroupEnableListener(this));

        autoSaveBox = new JCheckBox(autoSaveLabel);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        // The default gridy is GridBagConstraints.RELATIVE, which is -1, so incrementing it puts
        // the first row at 0 and the later rows at 1 and 2.
        c.gridy++;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(timeoutBox, c);

        c.gridx++;
        c.insets.left = metrics.getIconTextGapSize().width;
        panel.add(timeoutSpinner, c);

        c.gridx = 0;
        c.gridy++;
        c.insets.left = 0;
        panel.add(durationBox, c);

        c.gridx++;
        c.insets.left = metrics.getIconTextGapSize().width;
        panel.add(createDurationPanel(), c);

        // The top gap set here also applies to the glue added next to the auto-save box.
        c.gridx = 0;
        c.gridy++;
        c.insets.top = metrics.getNoSpacerSize().height;
        c.insets.left = 0;
        panel.add(autoSaveBox, c);

        c.gridx++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        panel.setBorder(
                ComponentFactory.createTitledBorder(
                        timeoutTitle));

        return panel;
    }

    /**
     * Left column: two master boxes, each with a dependent box below it that is indented by one
     * check box width. Right column: print, save and, in some applications, the extra box.
     */
    protected JPanel createFlagsPanel(){
        JPanel panel = new JPanel(new GridBagLayout());
        ForwardingActionListener al = new ForwardingActionListener(this);

        gridVisibleBox = new JCheckBox(gridVisibleLabel);
        gridVisibleBox.addActionListener(al);

        // gridLinesBox and snapGridBox get no listener; updateEnabledStates enables each of them
        // from its master box.
        gridLinesBox = new JCheckBox(gridLinesLabel);

        snapBox = new JCheckBox(snapLabel);
        snapBox.addActionListener(al);

        snapGridBox = new JCheckBox(snapGridLabel);

        printBox = new JCheckBox(printLabel);

        saveBox = new JCheckBox(saveLabel);

        // only offered in the viewlet builder application
        Application application = Application.getInstance();
        // extraBox stays null in any other application, so every later use checks it for null
        // first.
        if( application instanceof QViewletBuilderApp ){
            extraBox = new JCheckBox(extraLabel);
        }

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(gridVisibleBox, c);

        c.gridy++;
        c.insets.top = metrics.getNoSpacerSize().height;
        c.insets.left = metrics.getCheckBoxWidth();
        panel.add(gridLinesBox, c);

        c.gridy++;
        c.insets.left = 0;
        panel.add(snapBox, c);

        c.gridy++;
        c.insets.left = metrics.getCheckBoxWidth();
        panel.add(snapGridBox, c);

        // The right column restarts at row 0 with a left inset of the arrow button width as a
        // column gap.
        c.gridx++;
        c.gridy = 0;
        c.insets.left = metrics.getArrowButtonSize().width;
        c.insets.top = 0;
        panel.add(printBox, c);

        c.gridy++;
        panel.add(saveBox, c);

        if( extraBox != null ){
            c.gridy++;
            panel.add(extraBox, c);
        }

        // Glue, add to the right.
        c.gridx++;
        // The glue in the third column takes the spare width, which keeps both check box columns
        // at the left.
        c.gridy = 0;
        c.insets.top = 0;
        c.insets.left = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        panel.setBorder(
                ComponentFactory.createTitledBorder(flagsTitle));

        return panel;
    }

    /**
     * Hours, minutes and seconds spinners followed by the units label on one row; onLoad splits
     * the stored duration across them and onSave recombines them.
     */
    private JPanel createDurationPanel(){
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // SPINNERS
        hoursSpinner = new JSpinner(
                new SpinnerNumberModel(0, 0, 10, 1));

        // Minutes and seconds are capped at 59, and hours at 10 by the model above.
        minutesSpinner = new JSpinner(
                new SpinnerNumberModel(0, 0, 59, 1));

        secondsSpinner = new JSpinner(
                new SpinnerNumberModel(0, 0, 59, 1));

        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.top = metrics.getIconTextGapSize().height;
        // Internal padding makes each spinner 8 pixels wider and 3 pixels taller than its
        // preferred size.
        c.ipady = 3;
        c.ipadx = 8;
        panel.add(hoursSpinner, c);

        c.gridx++;
        c.insets.left = metrics.getPopupGapSize().width;
        panel.add(minutesSpinner, c);

        c.gridx++;
        panel.add(secondsSpinner, c);

        c.gridx++;
        // A fixed 10 pixel gap, rather than a metrics value, separates the units label from the
        // seconds spinner.
        c.insets.left = 10;
        durationLabel = new JLabel(durationUnitsLabel);
        panel.add(durationLabel, c);

        return panel;
    }

    /**
     * A descriptive text area spans the top row, and below it sit the read-only item name field
     * and the pick and clear buttons.
     */
    protected JPanel createItemPanel(final int boxThickness){

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(
                ComponentFactory.createTextArea(
                        itemPanelLabel, boxThickness), c);

        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        selectedItemField = new JTextField();
        // The field is disabled and not editable, so the name can only change through
        // applyChanges, clearItem or onLoad.
        selectedItemField.setEnabled(false);
        selectedItemField.setEditable(false);
        selectedItemField.setOpaque(false);

        panel.add(selectedItemField, c);

        c.gridx++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = metrics.getIconTextGapSize().width;

        // Both buttons send their events to this panel's actionPerformed, which tells them apart
        // by event source.
        pickButton = new PaintedButton(pickIcon);
        pickButton.setToolTipText(pickTooltip);
        pickButton.addActionListener(this);
        panel.add(pickButton, c);

        c.gridx++;

        clearButton = new PaintedButton(clearIcon);
        clearButton.setToolTipText(clearTooltip);
        clearButton.addActionListener(this);

        panel.add(clearButton, c);

        panel.setBorder(
                ComponentFactory.createTitledBorder(
                        itemPanelTitle));

        return panel;
    }

    @Override
    public void onOpen(PageDocument document){

    }

    /**
     * The field names do not match the StyleOptions properties: printBox holds shadows, saveBox
     * tooltips, autoSaveBox grid, enabledBox locked, extraBox hidden, timeout size, duration
     * offset, gridVisibleBox snap, gridLinesBox guides, snapBox rulers, snapGridBox labels.
     */
    @Override
    public void onLoad(PageDocument document){

        StyleOptions pageStyle = document.getGuides();

        // Every box is cleared first so nothing from a previously loaded document remains when a
        // flag is false.
        printBox.setSelected(false);
        enabledBox.setSelected(false);
        autoSaveBox.setSelected(false);
        customPathBox.setSelected(false);
        if( extraBox != null ){
            extraBox.setSelected(false);
        }
        saveBox.setSelected(false);
        customPathField.setText("");

        if( extraBox != null && pageStyle.isHidden() ){
            extraBox.setSelected(true);
        }

        if( pageStyle.isTooltips() ){
            saveBox.setSelected(true);
        }

        if( pageStyle.isShadows() ){
            printBox.setSelected(true);
        }

        if( pageStyle.isGrid() ){
            autoSaveBox.setSelected(true);
        }

        // The custom path is only restored when the locked option is set; its box is checked when
        // the stored label is not empty.
        if( pageStyle.isLocked() ){
            enabledBox.setSelected(true);
            boolean boxChecked = ! TextUtils.isEmpty(
                    pageStyle.getLabel());
            customPathBox.setSelected(boxChecked);

            if( boxChecked ){
                customPathField.setText(pageStyle.getLabel());
            }
        }
        
        // The path field is enabled here directly, because setSelected does not fire the box's
        // action listener.
        customPathField.setEnabled(customPathBox.isSelected());

        // A size of 0 means the timeout is off; the spinner still shows the stored value.
        boolean enabled = pageStyle.getSize() > 0;

        timeoutBox.setSelected(enabled);
        timeoutSpinner.setValue(new Integer(pageStyle.getSize()));
        timeoutSpinner.setEnabled(timeoutBox.isSelected());

        // The offset is a duration in milliseconds, and any nonzero value turns the duration group
        // on.
        int totalDuration = pageStyle.getOffset();

        durationBox.setSelected(totalDuration != 0);
        hoursSpinner.setEnabled(totalDuration != 0);
        minutesSpinner.setEnabled(totalDuration != 0);
        secondsSpinner.setEnabled(totalDuration != 0);
        durationLabel.setEnabled(totalDuration != 0);

        // Example: 3,723,000 ms gives 3723 seconds, so 1 hour with 123 left over, then 2 minutes
        // and 3 seconds.
        int seconds = totalDuration / 1000;

        int hours = seconds / 3600;
        seconds %= 3600;

        int minutes = seconds / 60;
        seconds %= 60;

        hoursSpinner.setValue(new Integer(hours));
        minutesSpinner.setValue(new Integer(minutes));
        secondsSpinner.setValue(new Integer(seconds));

        gridVisibleBox.setSelected(pageStyle.isSnap());
        gridLinesBox.setSelected(pageStyle.isGuides());
        snapBox.setSelected(pageStyle.isRulers());
        snapGridBox.setSelected(pageStyle.isLabels());

        // Loading discards any unsaved item pick; when GlobalFlags.reentrant is set the name field
        // is blanked even though selectedItem is kept.
        itemChanged = false;
        selectedItem = pageStyle.getSource();
        if( selectedItem != null ){
            selectedItemField.setText(selectedItem.getName());
            if( GlobalFlags.reentrant ) selectedItemField.setText("");
        }else
            selectedItemField.setText("");

        updateEnabledStates();
    }

    /**
     * Writes each control back into the document's StyleOptions using the same property mapping as
     * onLoad.
     */
    @Override
    public void onSave(PageDocument document){

        // When GlobalFlags.reentrant is set, several values below are overwritten with false,
        // empty, 0 or the item result right after being set.
        boolean reentrant = GlobalFlags.reentrant;
        StyleOptions pageStyle = document.getGuides();

        pageStyle.setShadows(printBox.isSelected());
        pageStyle.setGrid(autoSaveBox.isSelected());
        pageStyle.setLocked(enabledBox.isSelected());

        // Without the extra box, hidden is always written as false.
        if( extraBox != null ){
            pageStyle.setHidden(extraBox.isSelected());
            if( reentrant ) pageStyle.setHidden(false);
        }else
            pageStyle.setHidden(false);

        pageStyle.setTooltips(saveBox.isSelected());

        // The label is only kept when both the enable and custom path boxes are checked; otherwise
        // it is written as an empty string.
        if( enabledBox.isSelected() && customPathBox.isSelected()){
            pageStyle.setLabel(customPathField.getText());
            if( reentrant ) pageStyle.setLabel("");
        }else
            pageStyle.setLabel("");

        // An unchecked timeout is stored as size 0, which onLoad reads back as off.
        if( timeoutBox.isSelected() ){
            pageStyle.setSize(
                    ((Integer)timeoutSpinner.getValue()).intValue());
            if( reentrant ) pageStyle.setSize(0);
        } else
            pageStyle.setSize(0);

        // Spinner values are read even when the duration box is off, but they only count when it
        // is checked.
        int hours = ((Integer) hoursSpinner.getValue()).intValue();
        int minutes = ((Integer) minutesSpinner.getValue()).intValue();
        int seconds = ((Integer) secondsSpinner.getValue()).intValue();

        int totalDuration = 0;

        // Example: 1 hour, 2 minutes and 3 seconds give 3,600,000 + 120,000 + 3,000 = 3,723,000
        // ms, the inverse of the split in onLoad.
        if( durationBox.isSelected() ){
            totalDuration = hours * 3600000 +
                    minutes * 60000 + seconds * 1000;
        }
        pageStyle.setOffset(totalDuration);

        pageStyle.setSnap(gridVisibleBox.isSelected());
        pageStyle.setGuides(gridLinesBox.isSelected());
        pageStyle.setRulers(snapBox.isSelected());
        pageStyle.setLabels(snapGridBox.isSelected());

        // The source is only touched when the user picked or cleared an item, so an unchanged item
        // is left as the document has it.
        if( itemChanged ){
            if( selectedItem == null ){
                pageStyle.setSource((SoundFile)null);
                if( reentrant ){
                    selectedItem =
                            (SoundFile)document.addItem(selectedItem);
                    pageStyle.setSource(selectedItem);
                }
            }else{
                // The document's addItem result replaces selectedItem, so later saves refer to the
                // object the document returned.
                selectedItem = (SoundFile)document.addItem(selectedItem);
                pageStyle.setSource(selectedItem);
            }
            // Clearing the flag means a second save without further picks leaves the source alone.
            itemChanged = false;
        }
    }

    /**
     * Opening, validating and closing need no work here; validation always passes.
     */
    @Override
    public boolean onValidate(PageDocument document){
        return true;
    }

    @Override
    public void onClose(PageDocument document){
    }

    /**
     * Handles the pick and clear button actions.
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // A pick returns right after the chooser unless GlobalFlags.reentrant is set; in that case
        // control falls through to the clear check, which matches only the clear button.
        Object source = e.getSource();
        if( source == pickButton ){
            openChooser();
            if( ! GlobalFlags.reentrant ) return;
        }
        // Item clear
        if( source == clearButton ){
            clearItem();
        }
    }

    /**
     * Opens the modal sound chooser seeded with the last output directory and the current item's
     * file, and saves the directory the user ended in.
     */
    private void openChooser(){
        QSoundDialog dlg = new QSoundDialog(
                Application.getInstance().getFrame(), SoundSettings.getCounter(), null);
        dlg.setLastDirectory(SoundSettings.getOutputDir());
        dlg.setSoundFile(selectedItem == null ? null : selectedItem.getFile());
        // Registering this panel lets the dialog call applyChanges while it is still open, as well
        // as once more when displayModal returns true.
        dlg.setApplyListener(this);
        if( dlg.displayModal() ) applyChanges(dlg);

        // The listener is removed before dispose so the dialog holds no reference to this panel
        // afterwards.
        dlg.setApplyListener(null);
        SoundSettings.setOutputDir(dlg.getLastDirectory());
        dlg.dispose();
    }

    /**
     * Receives the QSoundDialog as src and marks the item as changed even when the dialog has no
     * file, which clears the item on the next save.
     */
    @Override
    public void applyChanges(Object src){
        QSoundDialog dlg = (QSoundDialog) src;
        itemChanged = true;
        // A new SoundFile wraps the dialog's file, so the previous selectedItem object is never
        // modified.
        selectedItem = dlg.getSoundFile() == null ? null : new SoundFile(dlg.getSoundFile());
        if( selectedItem != null ){
            selectedItemField.setText(selectedItem.getName());
            if( ! GlobalFlags.reentrant ) return;
        }
        // Reached when no file was chosen, or when GlobalFlags.reentrant is set after a file was
        // chosen.
        selectedItemField.setText("");
    }

    /**
     * Marks the item as changed so that onSave writes a null source.
     */
    private void clearItem(){
        selectedItem = null;
        selectedItemField.setText("");
        itemChanged = true;
    }

    /**
     * Each dependent flag box is enabled only while its master box is checked.
     */
    private void updateEnabledStates(){
        gridLinesBox.setEnabled(gridVisibleBox.isSelected());
        snapGridBox.setEnabled(snapBox.isSelected());
    }

    /**
     * Package-level static accessors expose the private controls and updateEnabledStates to other
     * classes in this package.
     */
    static JCheckBox getCustomPathBox(ToggleablePanel panel){
        return panel.customPathBox;
    }

    static JTextField getCustomPathField(ToggleablePanel panel){
        return panel.customPathField;
    }

    static JCheckBox getTimeoutBox(ToggleablePanel panel){
        return panel.timeoutBox;
    }

    static JSpinner getTimeoutSpinner(ToggleablePanel panel){
        return panel.timeoutSpinner;
    }

    static JCheckBox getDurationBox(ToggleablePanel panel){
        return panel.durationBox;
    }

    static JSpinner getHoursSpinner(ToggleablePanel panel){
        return panel.hoursSpinner;
    }

    static JSpinner getMinutesSpinner(ToggleablePanel panel){
        return panel.minutesSpinner;
    }

    static JSpinner getSecondsSpinner(ToggleablePanel panel){
        return panel.secondsSpinner;
    }

    static JLabel getDurationLabel(ToggleablePanel panel){
        return panel.durationLabel;
    }

    static void refreshEnabledStates(ToggleablePanel panel){
        panel.updateEnabledStates();
    }


    /**
     * Turns the string into a char array; only a one-character input is XORed with 0x69 before
     * that.
     */
    private static char[] toScrambledChars(String input){
        char[] data = input.toCharArray();
        if( data.length == 1 ){
            data[0] = (char) (data[0] ^ 0x69);
        }

        return data;
    }

    /**
     * XORs each char in place with one of five constants, picked by index modulo 5, and returns
     * the interned string built from the array.
     */
    private static String unscrambleToString(char[] data){
        int n, len= data.length;
        for( n= 0; len> n; n++ ){
            switch( n % 5 ){
                case 0:data[n]= (char)(data[n] ^ 0x6f); break;
                case 1:data[n]= (char)(data[n] ^ 0x30); break;
                case 2:data[n]= (char)(data[n] ^ 0x78); break;
                case 3:data[n]= (char)(data[n] ^ 0x65); break;
                default:data[n]=(char)(data[n] ^ 0x69); break;
            }
        }
        return new String(data).intern();
    }
    
}
