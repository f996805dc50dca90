/*
 * Builds a vertically stacked settings form of titled groups (a decimal duration spinner, an
 * integer count spinner, an optional mode combo, a decimal delay spinner and a check box) and
 * moves their values to and from the SizeSettings that a Document2 returns from getSections.
 * readFrom copies the stored values into the widgets and writeTo copies them back. The two decimal
 * spinners show stored integers divided by 1000, and writeTo multiplies by 1000 again. The mode
 * combo exists only when the application's vendor equals formats[0], so both transfer methods test
 * it for null. All display strings are fetched from QResourceManager during static initialization,
 * using keys rebuilt by toMaskedChars and unmask.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.DisplayItem;
import com.lorrodor.shasta.view.SizeSettings;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A settings panel with numeric spinners, an optional mode selector and a
 * check box.
 */
public class ListHost extends JPanel implements SettingsSection
{
    /**
     * Each label is looked up once, when the class initializes, with a key passed through
     * toMaskedChars and then unmask; the group builders below only read these fields.
     */
    private static final String durationGroupTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String durationLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    /**
     * Shared by the duration and delay groups, which both show this unit next to their spinners.
     */
    private static final String unitLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    private static final String countGroupTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String countLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String countUnitLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    private static final String modeGroupTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String modeLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    private static final String delayGroupTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String delayLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    private static final String checkGroupTitle = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String checkBoxLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static final String checkGroupLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    // Shared metrics used to pick consistent sizes for the UI.
    private static final UiMetrics metrics = UiMetrics.getInstance();
    
    /**
     * Assigned by the create*Panel methods during construction; readFrom and writeTo use these
     * without null checks.
     */
    private JSpinner durationSpinner, countSpinner, delaySpinner;
    /**
     * Stays null when the constructor skips the mode group, which is why readFrom and writeTo test
     * it before use.
     */
    private JComboBox modeCombo;
    private JCheckBox enabledCheckBox;
    
    /**
     * formats[0] is compared with the vendor to decide whether the mode group is built, and
     * formats[1] is the number pattern given to both decimal spinner editors. unmask reads no
     * static fields, so this initializer works whatever its position among the others.
     */
    private static final String[] formats = {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars(""))
    };
    
    
    /**
     * width is passed on to every group's description text area.
     */
    public ListHost(int width)
    {
        super();
        this.setLayout(new GridBagLayout());
        
        // One constraints object serves every row, because GridBagLayout stores a copy on add, so
        // later changes to gridy affect only the next component. The bottom inset of one arrow
        // height leaves a gap under each group.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets =  new Insets(0, 0, metrics.getArrowSize().height, 0);
        
        this.add(createDurationPanel(width), constraints);
        // Rows are numbered only by these increments, so skipping the mode group leaves no empty
        // row between count and delay.
        constraints.gridy ++;
        this.add(createCountPanel(width), constraints);
        
        // The mode selector is only shown for one vendor.
        if (BaseApplication.getInstance().getVendor().equals(formats[0]))
        {
            constraints.gridy ++;
            this.add(createModePanel(width), constraints);
        }
        
        constraints.gridy ++;
        this.add(createDelayPanel(width), constraints);
        
        constraints.gridy ++;
        this.add(createEnabledPanel(width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        // The trailing glue is the only component with vertical weight, so it takes all spare
        // height and keeps the groups pinned to the top.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        this.add(Box.createVerticalGlue(), constraints);
    }
    
    
    /**
     * Lays out a description across three columns on row 0, and on row 1 the spinner, its unit
     * label and a glue column that takes spare width so the first two stay left.
     */
    private JComponent createDurationPanel(int width)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 3;
        panel.add(ComponentFactory.createTextArea(
                durationLabel, width), constraints);
        
        constraints.gridy ++;
        // This changes the insets held by the local constraints only, and the description already
        // added keeps its stored copy with top 0.
        constraints.insets.top = metrics.getArrowSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        durationSpinner = ComponentFactory.createSpinner();
        
        // Range 0 to 9999 in steps of 1.0, with Double bounds so the model's values are Doubles,
        // which is what readFrom sets and writeTo casts to.
        durationSpinner.setModel(new SpinnerNumberModel(
                new Double(0), new Double(0),
                new Double(9999), new Double(1.0)));
        
        // this constructor lets us use a custom number format.
        JSpinner.NumberEditor editor =
                new JSpinner.NumberEditor(durationSpinner, formats[1]);
        ((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
        
        // finally hook up the editor for displaying the value.
        durationSpinner.setEditor(editor);
        
        // The editor set above shows values with formats[1], with a text field five columns wide.
        panel.add(durationSpinner, constraints);
        
        constraints.gridx ++;
        // A left gap of one icon width separates the unit label from the spinner. It is reset to 0
        // below so the glue column has no gap.
        constraints.insets.left = metrics.getIconSize().width;
        panel.add(new JLabel(unitLabel), constraints);
        
        constraints.gridx ++;
        constraints.insets.left = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(durationGroupTitle));
        return panel;
    }
    
    /**
     * Same three-column layout as the duration group, but the model is integral: 0 to 9999, and
     * each arrow click moves the value by 10 (20 becomes 30). Its Integer values match the Integer
     * cast in writeTo.
     */
    private JComponent createCountPanel(int width)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 3;
        panel.add(ComponentFactory.createTextArea(
                countLabel, width), constraints);
        
        constraints.gridy ++;
        constraints.insets.top = metrics.getArrowSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        countSpinner = ComponentFactory.createSpinner();
        countSpinner.setModel(new SpinnerNumberModel(
                0, 0, 9999, 10));
        panel.add(countSpinner, constraints);
        
        constraints.gridx ++;
        constraints.insets.left = metrics.getIconSize().width;
        panel.add(new JLabel(countUnitLabel), constraints);
        
        constraints.gridx ++;
        constraints.insets.left = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(countGroupTitle));
        return panel;
    }
    
    /**
     * Only two columns (combo and glue), so the description spans 2. The combo lists
     * DisplayItem.ALL drawn by ObjectCellRenderer, and writeTo casts its selection back to
     * DisplayItem.
     */
    private JComponent createModePanel(int width)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 2;
        panel.add(ComponentFactory.createTextArea(
                modeLabel, width), constraints);
        
        constraints.gridy ++;
        constraints.insets.top = metrics.getArrowSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        modeCombo = new JComboBox(DisplayItem.ALL);
        modeCombo.setRenderer(new ObjectCellRenderer(this));
        panel.add(modeCombo, constraints);
        
        constraints.gridx ++;
        constraints.insets.left = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(modeGroupTitle));
        return panel;
    }
    
    /**
     * Mirrors createDurationPanel with its own spinner and title. It reuses unitLabel, and its
     * Double model feeds the maxHeight conversion in readFrom and writeTo.
     */
    private JComponent createDelayPanel(int width)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 3;
        panel.add(ComponentFactory.createTextArea(
                delayLabel, width), constraints);
        
        constraints.gridy ++;
        constraints.insets.top = metrics.getArrowSize().height;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        delaySpinner = ComponentFactory.createSpinner();
        
        delaySpinner.setModel(new SpinnerNumberModel(
                new Double(0), new Double(0),
                new Double(9999), new Double(1.0)));
        
        // this constructor lets us use a custom number format.
        JSpinner.NumberEditor editor =
                new JSpinner.NumberEditor(delaySpinner, formats[1]);
        ((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
        
        // finally hook up the editor for displaying the value.
        delaySpinner.setEditor(editor);
        
        panel.add(delaySpinner, constraints);
        
        constraints.gridx ++;
        constraints.insets.left = metrics.getIconSize().width;
        panel.add(new JLabel(unitLabel), constraints);
        
        constraints.gridx ++;
        constraints.insets.left = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(delayGroupTitle));
        return panel;
    }
    
    /**
     * A description above a single check box. With no glue column, the WEST anchor and NONE fill
     * keep the box at its natural size on the left.
     */
    private JComponent createEnabledPanel(int width)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(
                checkGroupLabel, width), constraints);
        
        constraints.gridy ++;
        constraints.insets.top = metrics.getArrowSize().height;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        enabledCheckBox = new JCheckBox(checkBoxLabel);
        panel.add(enabledCheckBox, constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(checkGroupTitle));
        return panel;
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#onShow(com.lorrodor.shasta.view.BasePage)
     */
    public void onShow(Document2 page)
    {}
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#readFrom(com.lorrodor.shasta.view.BasePage)
     */
    public void readFrom(Document2 page)
    {
        // Stored integers are shown divided by 1000: a maxWidth of 2500 appears as 2.5 in the
        // duration spinner. minWidth goes to the count spinner unchanged.
        SizeSettings info = page.getSections();
        durationSpinner.setValue(new Double(info.getMaxWidth() / 1000.0));
        countSpinner.setValue(new Integer(info.getMinWidth()));
        delaySpinner.setValue(new Double(info.getMaxHeight() / 1000.0));
        if(this.modeCombo != null)
            this.modeCombo.setSelectedItem(info.getKind());
        this.enabledCheckBox.setSelected(info.isEnabled());
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#writeTo(com.lorrodor.shasta.view.BasePage)
     */
    public void writeTo(Document2 page)
    {
        // The (int) cast truncates toward zero after multiplying by 1000: 2.5 is stored as 2500,
        // and 1.2345 becomes 1234.5 and is stored as 1234.
        SizeSettings info = page.getSections();
        info.setMaxWidth(
                (int)(1000 * ( (Double)durationSpinner.getValue() ).doubleValue()));
        info.setMinWidth(
                ( (Integer)countSpinner.getValue() ).intValue());
        info.setMaxHeight(
                (int)(1000 * ( (Double)delaySpinner.getValue() ).doubleValue()));
        if(this.modeCombo != null)
            info.setKind((DisplayItem)this.modeCombo.getSelectedItem());
        info.setEnabled(this.enabledCheckBox.isSelected());
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#isValid(com.lorrodor.shasta.view.BasePage)
     */
    public boolean isValid(Document2 page)
    {
        // Always accepts, so the only limits on input are the spinner model bounds set when the
        // groups are built.
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#onHide(com.lorrodor.shasta.view.BasePage)
     */
    public void onHide(Document2 page)
    {}
    
    
    /**
     * Copies the string into a new char array. Only a one-character input gets an extra XOR with a
     * fixed value, and other lengths pass through unchanged. unmask then rewrites this array in
     * place.
     */
    private static char[] toMaskedChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 89;
        }
        
        return chars;
    }
    
    // Decodes a string masked with a repeating five-value XOR key.
    private static String unmask(char[] cryptic) {
        // XORs each char in place with one of five key values chosen by position modulo 5, so
        // indexes 0, 5 and 10 share the first value and index 1 uses the second. XOR undoes
        // itself, so the same key restores whatever it masked. The result is interned.
        int n = cryptic.length; int i=0;
        
        for ( ; i < n; i++) {
            cryptic[i] ^= (char)(i % 5 ==
                0 ? 25 :
                    (i % 5 == 1 ?
                                93 :
                                    (i % 5 == 2 ?
                                                79 :
                                                    (i % 5 == 3 ?
                                                                114 :
                                                                    89))));
        }
        
        return new String(cryptic).intern();
    }
}
