/*
 * Builds a settings panel whose check boxes, path field and sound picker edit one document's
 * PageSettings. The constructor stacks three titled groups above a stretching glue row. loadFrom
 * copies the settings into the widgets, and saveTo writes them back using the same pairing of box
 * to flag. The browse button opens a modal QSoundDialog with this page as its apply listener, so
 * applyChanges replaces soundRef and marks it dirty; the clear button sets it to null the same
 * way. A sound reference is written on save only while dirty, after the project's addItem
 * registers it.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.PageSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Plays three roles: ItemEditor for the show, load, save and hide lifecycle, ActionListener for
 * the browse and clear buttons, and QApplyListener so the sound dialog's selection comes back
 * through applyChanges.
 */
public class FontsPage extends JPanel implements ItemEditor, ActionListener, QApplyListener {
    // ============ Group titles ============

    private static final String fileGroupTitle =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    /**
     * Each label is fetched once, at class load, from the shared QResourceManager, with a key that
     * passes through toMaskedChars and then fromMaskedChars.
     */
    private static final String optionsGroupTitle =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    // ============ Checkbox labels ============

    private static final String useCustomSoundLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String customPathLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String playOnStartLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String startDelayLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String loopLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String loopIntervalLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String silentLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String alarmLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String regionalLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    // ============ Sound selection labels ============

    private static final String soundSelectionTitle =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String soundSlotLabel =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String browseTooltip =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    private static final String clearTooltip =

            QResourceManager.getInstance().getString(fromMaskedChars(toMaskedChars("")));

    /**
     * Icons come from getImage instead of getString, with their keys built the same way as the
     * labels'.
     */
    private static final Icon browseIcon =

            QResourceManager.getInstance().getImage(fromMaskedChars(toMaskedChars("")));

    private static final Icon clearIcon =

            QResourceManager.getInstance().getImage(fromMaskedChars(toMaskedChars("")));

    // ============ Metrics ============

    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

    // ============ Application label that enables the regional option ============

    private static final String regionCode = fromMaskedChars(toMaskedChars(""));

    // ============ Fields ============

    private JCheckBox useCustomSoundBox;

    /**
     * loadFrom enables customPathField only while this box is selected, and saveTo keeps the
     * field's text only while this box and useCustomSoundBox are both on.
     */
    private JCheckBox useCustomPathBox;

    private JTextField customPathField;

    private JCheckBox enableBox;

    private JCheckBox startDelayBox;

    private JCheckBox loopBox;

    private JCheckBox loopIntervalBox;

    private JCheckBox silentBox;

    private JCheckBox alarmBox;

    /**
     * Stays null unless the application label equals regionCode; every use checks for null, and
     * saveTo then stores the hidden flag as false.
     */
    private JCheckBox regionalBox;

    /**
     * Sound chosen on this page, or null for none; a new SoundResource made by applyChanges is not
     * part of the project until saveTo passes it to addItem.
     */
    private SoundResource soundRef;

    /**
     * Set by applyChanges and clearSoundFile, and cleared by loadFrom and by saveTo; while it is
     * false, saveTo leaves the format setting alone, so an untouched sound is not added again.
     */
    private boolean dirty;

    private JTextField soundNameField;

    private JButton browseButton;

    private JButton clearButton;

    // ============ Constructor ============

    public FontsPage(int soundSlot) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // Every group gets a bottom gap equal to the theme's border height.
        gbc.insets = new Insets(0, 0, metrics.getBorderSize().height, 0);

        add(createCustomSoundPanel(), gbc);
        gbc.gridy++;

        add(createOptionsPanel(), gbc);
        gbc.gridy++;

        add(createSoundSlotPanel(soundSlot), gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The glue row takes all extra vertical space (weighty 1.0), so the three groups stay
        // packed at the top instead of spreading apart.
        add(Box.createGlue(), gbc);
    }

    // ============ Custom sound panel ============

    protected JPanel createCustomSoundPanel() {
        useCustomSoundBox = new JCheckBox(useCustomSoundLabel);

        useCustomPathBox = new JCheckBox(customPathLabel);
        useCustomPathBox.addActionListener(new ToggleFieldListener(this));

        customPathField = new JTextField();
        customPathField.setColumns(20);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The first box spans both columns, so the path box and the field below can share one row.
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = metrics.getGlueSize().height;
        panel.add(useCustomSoundBox, gbc);

        gbc.gridy++;
        gbc.insets.top = metrics.getGlueSize().height;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(useCustomPathBox, gbc);

        gbc.gridx++;
        // Only the field is indented from its box; the inset stays in gbc, so any later add in
        // this panel would inherit it.
        gbc.insets.left = metrics.getCheckBoxSpacing().width;
        panel.add(customPathField, gbc);

        panel.setBorder(ComponentFactory.createTitledBorder(fileGroupTitle));
        return panel;
    }

    // ============ Options panel ============

    protected JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // One listener is shared by the two parent boxes, so toggling either of them reruns
        // updateEnabledState.
        RefreshListener refreshListener = new RefreshListener(this);

        enableBox = new JCheckBox(playOnStartLabel);
        enableBox.addActionListener(refreshListener);

        startDelayBox = new JCheckBox(startDelayLabel);

        loopBox = new JCheckBox(loopLabel);
        loopBox.addActionListener(refreshListener);

        loopIntervalBox = new JCheckBox(loopIntervalLabel);

        silentBox = new JCheckBox(silentLabel);
        alarmBox = new JCheckBox(alarmLabel);

        // The regional box is created only for one application label; later code tests it for null
        // instead of hiding it.
        if (Application.getInstance().getLabel().equals(regionCode)) {
            regionalBox = new JCheckBox(regionalLabel);
        }

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(enableBox, gbc);

        gbc.gridy++;
        gbc.insets.top = metrics.getGlueSize().height;
        // Dependent boxes are indented by one check box width so they sit under the box that
        // enables them.
        gbc.insets.left = metrics.getCheckBoxWidthValue();
        panel.add(startDelayBox, gbc);

        gbc.gridy++;
        gbc.insets.left = 0;
        panel.add(loopBox, gbc);

        gbc.gridy++;
        gbc.insets.left = metrics.getCheckBoxWidthValue();
        panel.add(loopIntervalBox, gbc);

        // Column 1 restarts at row 0 with the top inset reset, placing the silent, alarm and
        // optional regional boxes beside the first rows of column 0.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets.left = metrics.getBorderSize().width;
        gbc.insets.top = 0;
        panel.add(silentBox, gbc);

        gbc.gridy++;
        panel.add(alarmBox, gbc);

        if (regionalBox != null) {
            gbc.gridy++;
            panel.add(regionalBox, gbc);
        }

        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The glue in column 2 absorbs extra width, so both check box columns stay at their
        // preferred width on the left.
        panel.add(Box.createGlue(), gbc);

        panel.setBorder(ComponentFactory.createTitledBorder(optionsGroupTitle));
        return panel;
    }

    // ============ Sound slot panel ============

    protected JPanel createSoundSlotPanel(int soundSlot) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // The description spans the whole width above the name field and both buttons.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(soundSlotLabel, soundSlot), gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        soundNameField = new JTextField();
        // The name field is display only; its text changes only through loadFrom, applyChanges and
        // clearSoundFile.
        soundNameField.setEnabled(false);
        soundNameField.setEditable(false);
        soundNameField.setOpaque(false);
        panel.add(soundNameField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = metrics.getCheckBoxSpacing().width;

        browseButton = new ToolbarButton(browseIcon);
        browseButton.setToolTipText(browseTooltip);
        // Both buttons report to actionPerformed, which tells them apart by event source.
        browseButton.addActionListener(this);
        panel.add(browseButton, gbc);

        gbc.gridx++;
        clearButton = new ToolbarButton(clearIcon);
        clearButton.setToolTipText(clearTooltip);
        clearButton.addActionListener(this);
        panel.add(clearButton, gbc);

        panel.setBorder(ComponentFactory.createTitledBorder(soundSelectionTitle));
        return panel;
    }

    // ============ ItemEditor interface ============

    @Override
    public void onShow(Document2 project) {}

    @Override
    public void loadFrom(Document2 project) {
        PageSettings gridSettings = project.getStyle();

        // Every optional box is reset first, so values from a previously loaded document do not
        // survive when the matching flag is false.
        silentBox.setSelected(false);
        useCustomSoundBox.setSelected(false);
        useCustomPathBox.setSelected(false);
        if (regionalBox != null) {
            regionalBox.setSelected(false);
        }
        alarmBox.setSelected(false);
        customPathField.setText("");

        if (regionalBox != null && gridSettings.getHidden()) {
            regionalBox.setSelected(true);
        }

        if (gridSettings.getShowTitle()) {
            alarmBox.setSelected(true);
        }

        if (gridSettings.getShowMargin()) {
            silentBox.setSelected(true);
        }

        // The path is read only while the locked flag is set; if StringUtils2 finds the label
        // empty, the path box stays off and the field stays blank.
        if (gridSettings.getLocked()) {
            useCustomSoundBox.setSelected(true);
            boolean hasCustomPath = !StringUtils2.isEmpty(gridSettings.getLabel());
            useCustomPathBox.setSelected(hasCustomPath);
            if (hasCustomPath) {
                customPathField.setText(gridSettings.getLabel());
            }
        }

        // Runs after both branches above, so the field's enablement matches the path box whether
        // or not the locked flag was set.
        customPathField.setEnabled(useCustomPathBox.isSelected());
        enableBox.setSelected(gridSettings.getShowHeader());
        startDelayBox.setSelected(gridSettings.getShowFooter());
        loopBox.setSelected(gridSettings.getShowNumber());
        loopIntervalBox.setSelected(gridSettings.getShowGrid());

        // Loading drops any unsaved sound choice, so a following saveTo leaves the format alone
        // until the user browses or clears again.
        dirty = false;
        soundRef = gridSettings.getFormat();
        if (soundRef != null) {
            soundNameField.setText(soundRef.getName());
            if (ConfigDialog.branchFlag != 0) {
                soundNameField.setText("");
            }
        } else {
            soundNameField.setText("");
        }

        // Runs last so the dependent boxes follow the freshly loaded states of their parent boxes.
        updateEnabledState();
    }

    @Override
    public void saveTo(Document2 project) {
        int flag = ConfigDialog.branchFlag;
        PageSettings gridSettings = project.getStyle();

        // Each box is written to the same flag loadFrom read it from; changing the pairing on only
        // one side would move values between settings on the next load.
        gridSettings.setShowMargin(silentBox.isSelected());
        gridSettings.setLocked(useCustomSoundBox.isSelected());

        if (regionalBox != null) {
            gridSettings.setHidden(regionalBox.isSelected());
            if (flag != 0) {
                gridSettings.setHidden(false);
            }
        } else {
            gridSettings.setHidden(false);
        }

        gridSettings.setShowTitle(alarmBox.isSelected());

        // The label is stored only when both the custom sound and path boxes are on; otherwise it
        // is cleared, even if the field still holds text.
        if (useCustomSoundBox.isSelected() && useCustomPathBox.isSelected()) {
            gridSettings.setLabel(customPathField.getText());
            if (flag != 0) {
                gridSettings.setLabel("");
            }
        } else {
            gridSettings.setLabel("");
        }

        // The dependent boxes are saved by their selection even while updateEnabledState has them
        // disabled.
        gridSettings.setShowHeader(enableBox.isSelected());
        gridSettings.setShowFooter(startDelayBox.isSelected());
        gridSettings.setShowNumber(loopBox.isSelected());
        gridSettings.setShowGrid(loopIntervalBox.isSelected());

        if (dirty) {
            if (soundRef == null) {
                gridSettings.setFormat((SoundResource) null);
                if (flag != 0) {
                    soundRef = (SoundResource) project.addItem(soundRef);
                    gridSettings.setFormat(soundRef);
                }
            } else {
                // addItem's result, cast to SoundResource, replaces soundRef and is stored as the
                // format, so the page keeps the instance the project holds.
                soundRef = (SoundResource) project.addItem(soundRef);
                gridSettings.setFormat(soundRef);
            }
            // Clearing the flag here means a repeated save without a new browse or clear does not
            // call addItem again.
            dirty = false;
        }
    }

    @Override
    public boolean isValid(Document2 project) {
        // Accepts every state; nothing on this page is checked.
        return true;
    }

    @Override
    public void onHide(Document2 project) {}

    // ============ ActionListener ============

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is compared by identity with the two buttons created in createSoundSlotPanel.
        Object source = e.getSource();
        if (source == browseButton) {
            chooseSoundFile();
            if (ConfigDialog.branchFlag == 0) {
                return;
            }
        }
        if (source == clearButton) {
            clearSoundFile();
        }
    }

    private void chooseSoundFile() {
        // The dialog is built from the shared sound counter and opens in the directory saved by
        // the last browse.
        int soundCounter = SoundSettings.getCounter();
        QSoundDialog dialog = new QSoundDialog(Application.getInstance().getFrame(), soundCounter, null);
        dialog.setLastDirectory(SoundSettings.getOutputDir());

        // The current sound's file is preselected, or nothing when no sound is set.
        if (soundRef == null) {
            dialog.setSoundFile(null);
            if (ConfigDialog.branchFlag != 0) {
                dialog.setSoundFile(soundRef.getFile());
            }
        } else {
            dialog.setSoundFile(soundRef.getFile());
        }

        // This page is the dialog's apply listener only for the modal session and is detached
        // again before dispose.
        dialog.setApplyListener(this);
        // When displayModal returns true, the selection is applied directly, with the dialog
        // itself as the argument.
        if (dialog.displayModal()) {
            applyChanges(dialog);
        }
        dialog.setApplyListener(null);
        // The last directory is stored whether or not the user confirmed, so the next browse
        // starts there.
        SoundSettings.setOutputDir(dialog.getLastDirectory());
        dialog.dispose();
    }

    // ============ QApplyListener ============

    public void applyChanges(Object oldValue) {
        int flag = ConfigDialog.branchFlag;
        // The argument is the dialog itself, despite the parameter name; any other object fails
        // with ClassCastException.
        QSoundDialog dialog = (QSoundDialog) oldValue;

        // The page is marked dirty even if the same file is chosen again, so the next saveTo
        // rewrites the format.
        dirty = true;

        // A chosen file becomes a fresh SoundResource, and no file means the sound is removed.
        if (dialog.getSoundFile() != null) {
            soundRef = new SoundResource(dialog.getSoundFile());
            if (flag != 0) {
                soundRef = null;
            }
        } else {
            soundRef = null;
        }

        if (soundRef != null) {
            soundNameField.setText(soundRef.getName());
            if (flag == 0) {
                return;
            }
        }

        soundNameField.setText("");
    }

    // ============ Private helpers ============

    private void clearSoundFile() {
        // Has the same effect as a dialog returning no file: the next saveTo clears the format.
        soundRef = null;
        soundNameField.setText("");
        dirty = true;
    }

    private void updateEnabledState() {
        // Start delay depends on play-on-start, and loop interval depends on loop.
        startDelayBox.setEnabled(enableBox.isSelected());
        loopIntervalBox.setEnabled(loopBox.isSelected());
    }

    // ============ Package-private accessors (for inner listeners) ============

    static JCheckBox getUseCustomPathBox(FontsPage panel) {
        return panel.useCustomPathBox;
    }

    static JTextField getCustomPathField(FontsPage panel) {
        return panel.customPathField;
    }

    static void updateEnabledStateFor(FontsPage panel) {
        // Lets RefreshListener, which lives in its own file, rerun the private updateEnabledState
        // for a given page.
        panel.updateEnabledState();
    }

    // ============ String decoding helpers ============

    private static char[] toMaskedChars(String input) {
        // Changes the array only when it holds exactly one character, by XORing that character
        // with a fixed mask; any other length is returned unchanged.
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x5B);
        }
        return chars;
    }

    private static String fromMaskedChars(char[] chars) {
        char[] result = chars;
        int length = result.length;

        for (int i = 0; length > i; i++) {
            char[] target = result;
            int index = i;
            char c = target[index];

            int mask;
            // The mask cycles with period five by index; for example, index 7 gives 7 % 5 = 2 and
            // takes the third mask, while index 4 falls to the default case.
            switch (i % 5) {
                case 0:
                    mask = 0x38;
                    break;
                case 1:
                    mask = 0x0D;
                    break;
                case 2:
                    mask = 0x26;
                    break;
                case 3:
                    mask = 0x59;
                    break;
                default:
                    mask = 0x5B;
                    break;
            }

            // The XOR writes into the array that was passed in, so the caller's array is changed
            // in place.
            target[index] = (char) (c ^ mask);
        }

        // Interning returns the canonical String instance, so equal results share one object.
        return new String(result).intern();
    }
}
