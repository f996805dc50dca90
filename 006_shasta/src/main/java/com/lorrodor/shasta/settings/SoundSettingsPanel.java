/*
 * A config panel for a FileNode's sound: a QSoundPanel holds the file, and a checkbox shows the
 * inverse of the node's enabled flag. applyItem loads the file, a countdown duration from
 * FolderPrefs.getMode and the stored folder into the panel. clearItem writes the file and the
 * inverted flag back to the node and stores the panel's last folder in FolderPrefs. The checkbox
 * label comes from QResourceManager, using a key built in the static block.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.yodeler.QSoundPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;

class SoundSettingsPanel extends ConfigPanel
{
    private static final String label;
    /**
     * Package-private, so other classes in the package can reach the panel and checkbox directly.
     */
    QSoundPanel soundPanel;
    JCheckBox checkBox;

    public SoundSettingsPanel()
    {
        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        constraints.insets.left = 0;
        this.soundPanel = new QSoundPanel();
        add(this.soundPanel, constraints);

        constraints.gridy += 1;
        // The constraints object is reused, so this top inset also applies to the glue row below.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.checkBox = new JCheckBox(label);
        add(this.checkBox, constraints);

        constraints.gridy += 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = 1;
        // The glue absorbs the spare height, which keeps the sound panel and checkbox at the top.
        add(Box.createGlue(), constraints);
    }

    @Override
    public void applyItem(Property item)
    {
        FileNode soundNode = (FileNode) item;
        this.soundPanel.setSoundFile(soundNode.getFile());
        this.soundPanel.setCountdownDuration(FolderPrefs.getMode());
        File folderPath = FolderPrefs.getPath();

        // A null stored path leaves the panel's current last directory as it is.
        if (folderPath != null)
        {
            this.soundPanel.setLastDirectory(folderPath);
        }

        boolean isEnabled = soundNode.isEnabled();
        // The checkbox is checked when the node is disabled. clearItem applies the same inversion,
        // so an unchanged checkbox round-trips the flag unchanged.
        this.checkBox.setSelected(!isEnabled);
    }

    @Override
    public void clearItem(Property item)
    {
        FileNode soundNode = (FileNode) item;

        File soundFile = this.soundPanel.getSoundFile();
        soundNode.setFile(soundFile);

        boolean checkState = this.checkBox.isSelected();
        soundNode.setEnabled(!checkState);

        File folderPath = this.soundPanel.getLastDirectory();
        // A null last directory leaves the stored FolderPrefs path unchanged.
        if (folderPath == null)
        {
            return;
        }

        FolderPrefs.setPath(folderPath);
    }

    /**
     * The key is built inline: each char is XORed with a mask chosen by index mod 5 (109, 55, 125,
     * 2, 86), and the interned result is passed to getString.
     */
    static
    {
        QResourceManager qResourceManager = QResourceManager.getInstance();

        char[] encCopy = "".toCharArray();
        int encLen = encCopy.length;

        for (int i = 0; encLen > i; i++)
        {
            char encItem = encCopy[i];
            int secretKey;
            switch (i % 5)
            {
                case 0:
                    secretKey = 109;
                    break;
                case 1:
                    secretKey = 55;
                    break;
                case 2:
                    secretKey = 125;
                    break;
                case 3:
                    secretKey = 2;
                    break;
                default:
                    secretKey = 86;
                    break;
            }
            encCopy[i] = (char) (encItem ^ secretKey);
        }

        String encodedStr = new String(encCopy);
        String decodedStr = encodedStr.intern();
        label = qResourceManager.getString(decodedStr);
    }
}
