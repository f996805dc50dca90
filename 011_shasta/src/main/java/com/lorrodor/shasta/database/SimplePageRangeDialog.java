/*
 * Dialog that asks which pages of a PageContainer to process: the current page, a numbered range,
 * or every page. It remembers the choice in Settings under one key. createContent builds only the
 * range section, whose first selection comes from the mode that savePreferences saved. setDocument
 * fills the fields that createRangePanel makes with 1 and the page count. getSelectedPages and
 * clampFields read that document, so it must be set before either runs.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class SimplePageRangeDialog extends TwoButtonDialog implements ActionListener {
    private static final int MODE_ALL = 0;
    private static final int MODE_RANGE = 1;
    private static final int MODE_SELECTION = 2;

    /**
     * Settings key for the saved mode, built at class load by passing a literal through
     * stringToChars and charsToString.
     */
    private static final String OPTION_KEY = charsToString(stringToChars(""));
    private static final String DIALOG_TITLE;
    private static final String DESCRIPTION_TEXT;
    private static final String ALL_PAGES_LABEL;
    private static final String PAGE_RANGE_LABEL;
    private static final String TO_LABEL;
    private static final String SELECTION_LABEL;
    private static final String RANGE_PANEL_TITLE;
    private PageContainer document;
    private int currentPage;
    private JRadioButton currentPageButton;
    private JRadioButton rangeButton;
    private JTextField fromField;
    private JTextField toField;
    private JRadioButton allPagesButton;

    public SimplePageRangeDialog(Frame f) {
        super(f, DIALOG_TITLE);
        // The confirm button's text is replaced with DESCRIPTION_TEXT, which the static block
        // filled before any constructor ran.
        this.addComponentListener(new FocusOnShowListener(this));
        this.getConfirmButton().setText(DESCRIPTION_TEXT);
    }

    /**
     * With LoggerFactory.stopFlag (copied into mode) at zero, the selected radio button's branch
     * returns its own list. The three buttons share a ButtonGroup, and an empty list comes back
     * when none is selected.
     */
    public List getSelectedPages() {
        int mode = LoggerFactory.stopFlag;
        ArrayList pages = new ArrayList(this.document.getChildCount());
        if(this.currentPageButton.isSelected()) {
            // currentPage goes to getPage unchanged, and setCurrentPage disables this button for
            // negative pages.
            pages.add(this.document.getPage(this.currentPage));
            if(mode == 0) {
                return pages;
            }
        }

        if(this.rangeButton.isSelected()) {
            // The fields are 1-based, so "3" to "5" gives indexes 2, 3 and 4. Unreadable text
            // counts as 1, and a from above to yields nothing.
            int from = this.parseField(this.fromField) - 1;
            int to = this.parseField(this.toField) - 1;

            for(int index = from; index <= to; ++index) {
                pages.add(this.document.getPage(index));
                if(mode != 0) {
                    return pages;
                }

                if(mode != 0) {
                    break;
                }
            }

            if(mode == 0) {
                return pages;
            }
        }

        if(this.allPagesButton.isSelected()) {
            for(int index = 0; index < this.document.getChildCount(); ++index) {
                if(mode != 0) {
                    return pages;
                }

                pages.add(this.document.getPage(index));
            }
        }

        return pages;
    }

    /**
     * Stores 0 for currentPageButton, 1 for the range and 2 for allPagesButton. With the flag at
     * zero, the first selected button writes and returns.
     */
    public void savePreferences() {
        int mode = LoggerFactory.stopFlag;
        Settings settings = Settings.getInstance();
        // Left at -1 when nothing is selected, and createRangePanel later treats that value like
        // 2.
        int rangeMode = -1;
        if(this.currentPageButton.isSelected()) {
            rangeMode = 0;
            if(mode == 0) {
                settings.setInt(OPTION_KEY, rangeMode);
                return;
            }
        }

        if(this.rangeButton.isSelected()) {
            rangeMode = 1;
            if(mode == 0) {
                settings.setInt(OPTION_KEY, rangeMode);
                return;
            }
        }

        if(this.allPagesButton.isSelected()) {
            rangeMode = 2;
        }

        settings.setInt(OPTION_KEY, rangeMode);
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 2;
        panel.add(this.createRangePanel(), constraints);
        return panel;
    }

    /**
     * Three rows: currentPageButton spanning four columns; rangeButton, the from field, TO_LABEL
     * and the to field; then allPagesButton. All three buttons share a ButtonGroup, and
     * currentPageButton and allPagesButton each get their own DisableButtonsAction.
     */
    protected JPanel createRangePanel() {
        int mode = LoggerFactory.stopFlag;
        JPanel panel = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 4;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.fill = 0;
        // 17 is GridBagConstraints.WEST, which pins components to the left of their cells.
        constraints.anchor = 17;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        this.currentPageButton = new JRadioButton(ALL_PAGES_LABEL);
        this.currentPageButton.addActionListener(new DisableButtonsAction(this));
        panel.add(this.currentPageButton, constraints);
        group.add(this.currentPageButton);
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.rangeButton = new JRadioButton(PAGE_RANGE_LABEL);
        this.rangeButton.addActionListener(new ToggleEnableListener(this));
        panel.add(this.rangeButton, constraints);
        group.add(this.rangeButton);
        constraints.gridx = 1;
        // add copies the constraints, so this gap separates only the components added after it,
        // and it is reset to 0 for allPagesButton.
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        this.fromField = new JTextField(3);
        this.fromField.addFocusListener(new FromFieldFocusListener(this));
        panel.add(this.fromField, constraints);
        constraints.gridx = 2;
        panel.add(new JLabel(TO_LABEL), constraints);
        constraints.gridx = 3;
        this.toField = new JTextField(3);
        this.toField.addFocusListener(new ToFieldFocusListener(this));
        panel.add(this.toField, constraints);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets.left = 0;
        this.allPagesButton = new JRadioButton(SELECTION_LABEL);
        this.allPagesButton.addActionListener(new DisableButtonsAction(this));
        panel.add(this.allPagesButton, constraints);
        group.add(this.allPagesButton);
        // Default 2. With the flag at zero, 0 selects currentPageButton, 1 the range, and any
        // other value allPagesButton.
        int savedMode = Settings.getInstance().getIntOr(OPTION_KEY, 2);
        switch(savedMode) {
        case 0:
            this.currentPageButton.setSelected(true);
            if(mode == 0) {
                break;
            }
        case 1:
            this.rangeButton.setSelected(true);
            if(mode == 0) {
                break;
            }
        case 2:
        default:
            this.allPagesButton.setSelected(true);
        }

        // The range fields stay disabled unless the range choice was restored.
        if(!this.rangeButton.isSelected()) {
            this.toField.setEnabled(false);
            this.fromField.setEnabled(false);
        }

        return new TitledPanel(RANGE_PANEL_TITLE, panel, true);
    }

    /**
     * Limits both fields to 1 through the page count, with from at most to, and rewrites only the
     * fields that changed. With 8 pages, from "0" and to "20" give from 1 and to 8, so the from
     * field becomes "1" and the to field "8".
     */
    private void clampFields() {
        int pageCount = this.document.getChildCount();
        int from = Math.max(this.parseField(this.fromField), 1);
        int to = Math.max(this.parseField(this.toField), 1);
        // An empty document drives both values to 0, so both fields show "0".
        from = Math.min(from, pageCount);
        to = Math.min(to, pageCount);
        int clampedFrom = Math.min(from, to);
        // Text that does not parse reads as 1, and it stays when the clamped value is also 1.
        if(this.parseField(this.fromField) != clampedFrom) {
            this.fromField.setText(Integer.toString(clampedFrom));
        }

        if(this.parseField(this.toField) != to) {
            this.toField.setText(Integer.toString(to));
        }

    }

    /**
     * Null text, or anything Integer.parseInt rejects such as empty or space-padded text, yields
     * 1.
     */
    private int parseField(JTextField field) {
        String text = field.getText();
        int value = 1;
        if(text != null) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                ;
            }
        }

        return value;
    }

    /**
     * A negative page disables currentPageButton and, if it was selected, moves the group's
     * selection to allPagesButton.
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        this.currentPageButton.setEnabled(this.currentPage > -1);
        if(!this.currentPageButton.isEnabled() && this.currentPageButton.isSelected()) {
            this.allPagesButton.setSelected(true);
        }

    }

    /**
     * Must follow content creation; it resets the range to cover the whole document.
     */
    public void setDocument(PageContainer container) {
        this.document = container;
        this.fromField.setText(Integer.toString(1));
        this.toField.setText(Integer.toString(this.document.getChildCount()));
    }

    /**
     * Same-package static access to private members; this one returns currentPageButton.
     */
    static JRadioButton getAllPagesButton(SimplePageRangeDialog dialog) {
        return dialog.currentPageButton;
    }

    static JTextField getToField(SimplePageRangeDialog dialog) {
        return dialog.toField;
    }

    static JTextField getFromField(SimplePageRangeDialog dialog) {
        return dialog.fromField;
    }

    static void clampRange(SimplePageRangeDialog dialog) {
        dialog.clampFields();
    }

    /**
     * Only a one-character string is changed, by XORing its character with a fixed character; any
     * other string comes back as a copied array.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '$');
        }
        return chars;
    }

    // XORs each character with a repeating five-character key.
    private static String charsToString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '=' :
                                          (i % 5 == 1 ? '\n' :
                                          (i % 5 == 2 ? 'Y' :
                                          (i % 5 == 3 ? ',' : '$')))));
        }
        // intern lets equal key strings share one instance, and the input array was changed in
        // place.
        return new String(chars).intern();
    }

    static {
        // Each text is a helper result looked up in ResourceManager at class load, so
        // ResourceManager must be usable then.
        DIALOG_TITLE = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
        DESCRIPTION_TEXT = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
        ALL_PAGES_LABEL = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
        PAGE_RANGE_LABEL = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
        TO_LABEL = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
        SELECTION_LABEL = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
        RANGE_PANEL_TITLE = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    }
}
