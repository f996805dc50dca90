package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.ui.CardSwitcher;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A properties panel for the display options.
 */
public class ResolutionPanel extends JPanel {

    private static final String title = QResourceManager.getInstance().
                                       getString(fromKeyedChars(toKeyedChars("")));
    private static final String label = QResourceManager.getInstance().
                                      getString(fromKeyedChars(toKeyedChars("")));
    private static final String errorMessage = QResourceManager.getInstance().
                                             getString(fromKeyedChars(toKeyedChars("")));

    private static final UiMetrics metrics = UiMetrics.getInstance();

    private boolean advanced;
    private JComboBox modeCombo;
    private JPanel cardPanel;
    private CardSwitcher cardLayout;
    private SizeSpinnerPanel spinnerPanel;
    private ResolutionListPanel customSizePanel;
    private AppListPanel appPanel;
    private ResolutionChooser resolutionPanel;
    private int displayIndex;

    private static final String iconKey = fromKeyedChars(toKeyedChars(""));

    /**
     * Constructor.
     * @param displayIndex the display index
     * @param advanced true if advanced options are to be included.
     * @param direct true if panel is meant to be displayed directly.
     */
    public ResolutionPanel(int displayIndex, boolean advanced, boolean direct) {
        this.displayIndex = displayIndex;
        this.advanced = advanced;

        JPanel panel;
        if (direct) {
            ImageIcon icon = QResourceManager.getInstance().getImage(iconKey);
            panel = new PagePanel(title, icon, buildPanel());
        } else {
            panel = buildPanel();
        }

        // Lay out panel.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(panel, gbc);

        // Limit size of panel.
        Dimension d = getPreferredSize();
        setMaximumSize(new Dimension(getMaximumSize().width, d.height));
        setMinimumSize(new Dimension(getMinimumSize().width, d.height));
    }

    /**
     * Determine whether the panel's current state is valid.
     * @return true if valid.
     */
    public boolean isInputValid() {
        // Confirm that apps selection is valid if needed.
        if (getSelectedMode() == ViewType.Ultra &&
            getSelectedApp() == null) {
            DialogUtils.showCurrentAlert(errorMessage);
            return false;
        }

        return true;
    }

    /**
     * Get the mode currently selected.
     * @return the selected user display mode type.
     */
    public ViewType getSelectedMode() {
        return (ViewType)modeCombo.getSelectedItem();
    }

    /**
     * Set the selected mode.
     * @param mode the selected mode.
     */
    public void setMode(ViewType mode) {
        modeCombo.setSelectedItem(mode);
        cardLayout.show(cardPanel, mode.getKey());
    }

    /**
     * Get the system resolution selected.
     * @return the selected system resolution.
     */
    public QResolution getResolution() {
        return (getSelectedMode() == ViewType.Auto) ? resolutionPanel.getSelectedResolution() : null;
    }

    /**
     * Get the size selected.
     * @return the size selected.
     */
    public Dimension getSelectedSize() {
        ViewType mode = getSelectedMode();
        return mode == ViewType.Wide ? 
               customSizePanel.getSelectedSize() :
               mode == ViewType.Ultra ?
               appPanel.getCustomSize() :
               spinnerPanel.getSelectedSize();
    }

    /**
     * Set the size selected.
     * @param size the size selected.
     */
    public void setSelectedSize(Dimension size) {
        customSizePanel.setSelectedSize(size);
        spinnerPanel.setSelectedSize(size);
        if (appPanel != null) {
            appPanel.setCustomSize(size);
        }
    }

    /**
     * Get the application selected.
     * @return the application selected, or null if none.
     */
    public QApplicationInfo getSelectedApp() {
        return getSelectedMode() == ViewType.Ultra ? appPanel.getSelectedApp() : null;
    }

    /**
     * Check whether manual options selected.
     * @return true if selected.
     */
    public boolean isOptionChecked() {
        return appPanel.isOptionChecked();
    }

    /**
     * Set whether manual options are selected.
     * @param flag true if selected.
     */
    public void setOptionChecked(boolean flag) {
        appPanel.setOptionChecked(flag);
    }

    /**
     * Build the entire panel.
     * @return the panel.
     */
    protected JPanel buildPanel() {
        // Create panels.
        spinnerPanel = new SizeSpinnerPanel();
        customSizePanel = new ResolutionListPanel(displayIndex);

        // Create combo.
        modeCombo = new JComboBox();
        modeCombo.setRenderer(new RIGHT_TITLE(null));
        modeCombo.addItem(ViewType.Standard);
        modeCombo.addItem(ViewType.Wide);
        if (advanced) {
            appPanel = new AppListPanel(displayIndex);
            resolutionPanel = new ResolutionChooser(displayIndex);
            modeCombo.addItem(ViewType.Ultra);
            modeCombo.addItem(ViewType.Compact);
            modeCombo.addItem(ViewType.Custom);
            modeCombo.addItem(ViewType.Auto);
        }
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        modeCombo.setSelectedIndex(0);
        modeCombo.addItemListener(new ModeChangeListener(this));

        // Create panel with card layout.
        cardLayout = new CardSwitcher();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(spinnerPanel, ViewType.Standard.getKey());
        cardPanel.add(customSizePanel, ViewType.Wide.getKey());
        if (advanced) {
            cardPanel.add(appPanel, ViewType.Ultra.getKey());
            cardPanel.add(new JPanel(), ViewType.Compact.getKey());
            cardPanel.add(new JPanel(), ViewType.Custom.getKey());
            cardPanel.add(resolutionPanel, ViewType.Auto.getKey());
        }

        // Create main panel.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(UiFactory.createTextArea(label, displayIndex), gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets.top = metrics.getTitleGapSize().height;
        panel.add(modeCombo, gbc);
        gbc.gridy++;
        gbc.insets.top = 5;
        panel.add(cardPanel, gbc);

        return panel;
    }

    /**Get ModeCombo property.*/
    static JComboBox getModeCombo(ResolutionPanel rp) {return rp.modeCombo;}

    /**Get CardPanel property.*/
    static JPanel getCardPanel(ResolutionPanel rp) {return rp.cardPanel;}

    /**Get CardLayout property.*/
    static CardSwitcher getCardLayout(ResolutionPanel rp) {return rp.cardLayout;}

    /**Get Metrics property.*/
    static UiMetrics getMetrics() {return metrics;}

    private static char[] toKeyedChars(String str) {
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 93;
        }
        return buf;
    }

    private static String fromKeyedChars(char[] buf) {
        int i = 0;
        for (int n = buf.length; i < n; i++) {
            char c = buf[i];
            switch (i % 5) {
            case 0: c ^= 50;
                break;
            case 1: c ^= 20;
                break;
            case 2: c ^= 114;
                break;
            case 3: c ^= 111;
                break;
            default:
                c ^= 93;
                break;
            }
            buf[i] = c;
        }

        return new String(buf).intern();
    }
}
