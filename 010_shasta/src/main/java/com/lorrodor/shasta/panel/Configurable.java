package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A kind of new document offered by the page chooser: its title, icon and
 * texts for the list, the options panel it shows, the options it keeps in the
 * preferences, and the builder that makes the document.
 */
public interface Configurable {
    public String getTitle();

    public Icon getIcon();

    public String getDescription();

    public String getSubtitle();

    public String getTooltip();

    public JPanel createPanel(TwoButtonDialog2 dialog, int width);

    public void loadSettings();

    public boolean isAutoSize();

    public void saveSettings();

    @Override
    public String toString();

    public DocumentBuilder createHandler();
}
