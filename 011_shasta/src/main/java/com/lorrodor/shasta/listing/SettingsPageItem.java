/*
 * Contract for a page in PageChooserDialog. A page supplies its list text, icon and descriptions,
 * builds its card panel under a height cap, and receives onSelect before the dialog opens and
 * onShow each time it is displayed.
 */
package com.lorrodor.shasta.listing;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface SettingsPageItem {

    public abstract String getTitle();

    public abstract Icon getIcon();

    public abstract String getDescription();

    public abstract String getKey();

    public abstract String getHelpText();

    public abstract JPanel createPanel(PageChooserDialog pageChooser, int i);

    public abstract void onShow(PageChooserDialog pageChooser);

    public abstract void onSelect(PageChooserDialog pageChooser);

    public abstract String toString();
}
