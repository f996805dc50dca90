/*
 * Builds a capture-settings page with a tray group and a sound group of plain checkboxes, and
 * copies their states to and from a QCaptureSettings object. The constructor lays out the two
 * groups; applySettings fills the checkboxes from the settings and storeSettings writes them back.
 * No control depends on another, so nothing is ever disabled. The constructor selects no defaults,
 * so every checkbox starts unchecked until applySettings runs.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TrayAndSoundPanel
        extends CaptureSettingsPanel
{
    /**
     * This class's decode uses different mask values from ClickTextWheelPanel's, so a scrambled
     * key is tied to the class that decodes it.
     */
    public static final String title = QResourceManager.getInstance().getString(decode(""));
    private static final String trayPanelTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String trayIconVisibleLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String trayIconBlinksLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String soundPanelTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String screenCaptureSoundLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String animationCaptureSoundLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String keyCaptureSoundLabel = QResourceManager.getInstance().getString(decode(""));
    private static com.lorrodor.shasta.style.LayoutMetrics layoutMetrics = com.lorrodor.shasta.style.LayoutMetrics.getInstance();
    private JCheckBox trayIconCheckBox;
    private JCheckBox trayIconBlinksCheckBox;
    private JCheckBox screenCaptureSoundCheckBox;
    private JCheckBox animationCaptureSoundCheckBox;
    private JCheckBox keyCaptureSoundCheckBox;


    public TrayAndSoundPanel()
    {
        // The outer layout matches the click/text/wheel page: one full-width column, a gap one
        // arrow button high above the second group only, and a vertically weighted glue in row 3
        // that keeps both groups at the top.
        super(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        add(createTrayPanel(), grid);
        ++grid.gridy;
        grid.insets.top = layoutMetrics.getArrowButtonSize().height;
        add(createSoundPanel(), grid);
        ++grid.gridy;
        ++grid.gridy;
        grid.weighty = 1;
        grid.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), grid);
    }

    // Resource keys are stored XOR-scrambled with a five-value rotating mask.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask is chosen by position modulo five; index 5, for example, reuses the case-0
            // value.
            switch (index % 5)
            {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The tray checkbox is selected exactly when the tray icon is not visible. If visible is true
     * the box is unticked, and storeSettings then writes !false = true, so a load followed by a
     * store leaves the value unchanged. The other four flags are copied directly.
     */
    @Override
    public void applySettings(QCaptureSettings settings)
    {
        trayIconCheckBox.setSelected(!settings.isTrayIconVisible());
        trayIconBlinksCheckBox.setSelected(settings.isTrayIconBlinks());
        screenCaptureSoundCheckBox.setSelected(settings.isSoundPlayedOnScreenCapture());
        animationCaptureSoundCheckBox.setSelected(settings.isSoundPlayedOnAnimationCapture());
        keyCaptureSoundCheckBox.setSelected(settings.isSoundPlayedOnKeyCapture());
    }

    @Override
    public void storeSettings(QCaptureSettings settings)
    {
        // This negation must stay paired with the one in applySettings; changing only one of them
        // would flip the tray setting on every load-and-store cycle.
        settings.setTrayIconVisible(!trayIconCheckBox.isSelected());
        settings.setTrayIconBlinks(trayIconBlinksCheckBox.isSelected());
        settings.setSoundPlayedOnScreenCapture(screenCaptureSoundCheckBox.isSelected());
        settings.setSoundPlayedOnAnimationCapture(animationCaptureSoundCheckBox.isSelected());
        settings.setSoundPlayedOnKeyCapture(keyCaptureSoundCheckBox.isSelected());
    }

    /**
     * The tray group has two unindented rows with no inset between them, plus a column-1 glue that
     * keeps the checkboxes against the left border.
     */
    private JPanel createTrayPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory.createTitledBorder(trayPanelTitle));

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        panel.add(trayIconCheckBox = new JCheckBox(trayIconVisibleLabel), grid);
        ++grid.gridy;
        panel.add(trayIconBlinksCheckBox = new JCheckBox(trayIconBlinksLabel), grid);

        grid.gridx = 1;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), grid);

        return panel;
    }

    private JPanel createSoundPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory.createTitledBorder(soundPanelTitle));

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        panel.add(screenCaptureSoundCheckBox = new JCheckBox(screenCaptureSoundLabel), grid);
        ++grid.gridy;
        // The inset is set after the first checkbox is added and then reused, so only the second
        // and third sound rows get the no-spacer gap.
        grid.insets.top = layoutMetrics.getNoSpacerSize().height;
        panel.add(animationCaptureSoundCheckBox = new JCheckBox(animationCaptureSoundLabel), grid);
        ++grid.gridy;
        panel.add(keyCaptureSoundCheckBox = new JCheckBox(keyCaptureSoundLabel), grid);

        grid.gridx = 1;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), grid);

        return panel;
    }
}
