/*
 * Panel that edits an ActivationEvent's sound file and enabled flag, together with a browse
 * directory remembered in PathSettings. bind copies the event's file, the PathSettings count and
 * the stored directory into a QSoundPanel and sets the check box; unbind copies the file, flag and
 * directory back. The check box is inverted: ticked means the event is disabled.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.yodeler.QSoundPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;

class SoundOptionsPanel extends BasePanel {
    private static final String label = QResourceManager.getInstance().getString(decode(""));

    /**
     * Package-private, so other classes in this package can reach the sound panel and check box
     * directly.
     */
    QSoundPanel soundPanel;
    JCheckBox checkBox;

    public SoundOptionsPanel() {
        super(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets.left = 0;
        soundPanel = new QSoundPanel();
        add(soundPanel, gridBagConstraints);

        gridBagConstraints.gridy++;
        // Only rows from here on get this top inset, because the constraints object is not reset
        // before the glue row.
        gridBagConstraints.insets.top = LayoutMetrics.n().height;
        checkBox = new JCheckBox(label);
        add(checkBox, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gridBagConstraints);
    }

    @Override
    public void bind(ElementType item) {
        ActivationEvent fileLink = (ActivationEvent) item;
        // Countdown duration and directory come from PathSettings rather than the event, so they
        // are not stored per event.
        soundPanel.setSoundFile(fileLink.getFile());
        soundPanel.setCountdownDuration(PathSettings.getCount());
        File directory = PathSettings.getDirectory();
        // A null stored directory leaves the sound panel's own last directory as it is.
        if (directory != null) {
            soundPanel.setLastDirectory(directory);
        }

        // Ticked means disabled, so an enabled event shows an empty box.
        checkBox.setSelected(!fileLink.isEnabled());
    }

    @Override
    public void unbind(ElementType item) {
        ActivationEvent fileLink = (ActivationEvent) item;

        // The countdown duration is not written back; only the file, the enabled flag and the
        // directory leave this panel.
        fileLink.setFile(soundPanel.getSoundFile());
        fileLink
                .setEnabled(!checkBox.isSelected());

        File directory = soundPanel.getLastDirectory();
        // Only a non-null directory is saved, so a previously stored one is kept when the panel
        // has none.
        if (directory != null) {
            PathSettings.setDirectory(directory);
        }
    }

    // Strings are stored XOR-masked with a five-value rolling key.
    private static String decode(String s) {
        // Works on a copy from toCharArray, so the argument is not changed, and the result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
