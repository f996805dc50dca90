package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <p>
 * Title: Resolution Panel
 * </p>
 * 
 * <p>
 * Description: A panel for choosing the display mode and its size.
 * </p>
 * 
 */

public class ModeAndSizePanel extends JPanel {
    // UI stuff

    private JComboBox modeCombo;
    private JPanel cardPanel;
    private QCardLayout cardLayout;

    // configuration stuff
    private SizeSpinnerPanel spinnerPanel;
    private StandardResolutionPanel presetPanel;
    private AppSelectionPanel appPanel;
    private ResolutionComboPanel customPanel;

    // input stuff
    private int screenIndex;
    private boolean extendedModes;

    // resources
    private static final String panelTitle;
    private static final String comboLabel;
    private static final String errorMessage;
    private static final String iconKey;
    private static final LayoutMetrics layoutMetrics;

    // static initializer
    static {
        iconKey = xorToString(toXorChars(""));

        QResourceManager res = QResourceManager.getInstance();

        panelTitle = res.getString(xorToString(toXorChars("")));
        comboLabel = res.getString(xorToString(toXorChars("")));
        errorMessage = res.getString(xorToString(toXorChars("")));

        layoutMetrics = LayoutMetrics.getInstance();
    }

    /**
     * Constructor
     * 
     * @param screenIndex
     *            the screen on which this panel is shown
     * @param extendedModes
     *            show expanded options
     * @param scrollable
     *            wrap the content in a collapsible panel
     */
    public ModeAndSizePanel(int screenIndex, boolean extendedModes, boolean scrollable) {
        this.screenIndex = screenIndex;
        this.extendedModes = extendedModes;
        JPanel panel = null;

        if (scrollable) {
            ImageIcon icon = QResourceManager.getInstance().getImage(iconKey);
            panel = new com.lorrodor.shasta.ui2.LabeledPanel(panelTitle, icon, createPanel());
        } else {
            panel = createPanel();
        }

        // panel behavior
        this.setLayout(new GridBagLayout());
        GridBagConstraints layoutCons = new GridBagConstraints();

        layoutCons.gridx = 0;
        layoutCons.gridy = 0;
        layoutCons.fill = GridBagConstraints.HORIZONTAL;
        layoutCons.weightx = 1.0;
        add(panel, layoutCons);

        Dimension dim = getPreferredSize();
        this.setMaximumSize(new Dimension(getMaximumSize().width, dim.height));
        this.setMinimumSize(new Dimension(getMinimumSize().width, dim.height));
    }

    /**
     * Validates the input; shows an error if the application mode is chosen
     * without a selected application.
     * 
     * @return true if the input is valid, else false.
     */
    public boolean validateInput() {
        if (getMode() == DisplayMode.modeThree && getSelectedApp() == null) {
            Dialogs.showError(errorMessage);
            return false;
        }

        return true;
    }

    /**
     * Gets the currently selected display mode.
     * 
     * @return the selected mode
     */
    public DisplayMode getMode() {
        return (DisplayMode) modeCombo.getSelectedItem();
    }

    /**
     * Sets the selected display mode.
     * 
     * @param mode
     *            the mode to select
     */
    public void setMode(DisplayMode mode) {
        modeCombo.setSelectedItem(mode);
        cardLayout.show(cardPanel, mode.getKey());
    }

    /**
     * Gets the currently selected resolution.
     * 
     * @return the selected resolution
     */
    public QResolution getResolution() {
        if (getMode() == DisplayMode.modeSix) {
            return customPanel.getSelectedResolution();
        } else {
            return null;
        }
    }

    /**
     * Gets the currently selected size
     * 
     * @return the selected size
     */
    public Dimension getTargetSize() {
        DisplayMode mode = getMode();
        if (mode == DisplayMode.modeTwo) {
            return presetPanel.getSelectedSize();
        } else if (mode == DisplayMode.modeThree) {
            return appPanel.getDimension();
        } else {
            return spinnerPanel.getDimension();
        }
    }

    /**
     * Sets the selected size
     * 
     * @param size
     *            the size to select
     */
    public void setTargetSize(Dimension size) {
        presetPanel.selectSize(size);
        spinnerPanel.setDimension(size);

        if (appPanel != null) {
            appPanel.setDimension(size);
        }
    }

    /**
     * Gets the selected window info.
     * 
     * @return the selected window info
     */
    public QApplicationInfo getSelectedApp() {
        if (getMode() == DisplayMode.modeThree) {
            return appPanel.getSelectedApp();
        } else {
            return null;
        }
    }

    /**
     * Gets the flagged state
     * 
     * @return the flagged state
     */
    public boolean isFlagged() {
        return appPanel.isChecked();
    }

    /**
     * Sets the flagged state
     * 
     * @param flag
     *            the new flagged state
     */
    public void setFlagged(boolean flag) {
        appPanel.setChecked(flag);
    }

    protected JPanel createPanel() {
        spinnerPanel = new SizeSpinnerPanel();
        presetPanel = new StandardResolutionPanel(screenIndex);
        modeCombo = new JComboBox();
        modeCombo.setRenderer(new ReportPanel(null));
        modeCombo.addItem(DisplayMode.modeOne);
        modeCombo.addItem(DisplayMode.modeTwo);

        if (extendedModes) {
            appPanel = new AppSelectionPanel(screenIndex);
            customPanel = new ResolutionComboPanel(screenIndex);
            modeCombo.addItem(DisplayMode.modeThree);
            modeCombo.addItem(DisplayMode.modeFour);
            modeCombo.addItem(DisplayMode.modeFive);
            modeCombo.addItem(DisplayMode.modeSix);
        }
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        modeCombo.setSelectedIndex(0);
        modeCombo.addItemListener(new ModeCardSwitchListener(this));

        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(spinnerPanel, DisplayMode.modeOne.getKey());
        cardPanel.add(presetPanel, DisplayMode.modeTwo.getKey());

        if (extendedModes) {
            cardPanel.add(appPanel, DisplayMode.modeThree.getKey());
            cardPanel.add(new JPanel(), DisplayMode.modeFour.getKey());
            cardPanel.add(new JPanel(), DisplayMode.modeFive.getKey());
            cardPanel.add(customPanel, DisplayMode.modeSix.getKey());
        }

        // the real layout
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints consLayout = new GridBagConstraints();

        consLayout.gridx = 0;
        consLayout.gridy = 0;
        consLayout.anchor = GridBagConstraints.NORTHWEST;
        panel.add(ComponentFactory.createTextArea(comboLabel, screenIndex), consLayout);

        consLayout.gridy++;
        consLayout.fill = GridBagConstraints.HORIZONTAL;
        consLayout.weightx = 1.0;
        consLayout.insets.top = layoutMetrics.getTightSpacerSize().height;
        panel.add(modeCombo, consLayout);

        consLayout.gridy++;
        consLayout.insets.top = 5;
        panel.add(cardPanel, consLayout);

        return panel;
    }

    // view accessors
    static JComboBox getModeCombo(ModeAndSizePanel view) {
        return view.modeCombo;
    }

    static JPanel getCardPanel(ModeAndSizePanel view) {
        return view.cardPanel;
    }

    static QCardLayout getCardLayout(ModeAndSizePanel view) {
        return view.cardLayout;
    }

    // shared layout metrics
    static LayoutMetrics getLayoutMetrics() {
        return layoutMetrics;
    }

    private static char[] toXorChars(String data) {
        char[] ch = data.toCharArray();

        if (ch.length == 1) {
            ch[0] = (char) (ch[0] ^ '%');
        }

        return ch;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++)
            data[i] = (char) (data[i] ^ (i % 5 == 0 ? ')' : i % 5 == 1 ? 'g'
                    : i % 5 == 2 ? '\u0019' : i % 5 == 3 ? '\u001b' : '%'));
        return new String(data).intern();
    }
}
