/*
 * Builds a popup that starts with a bold entry and a separator, wraps the shared BaseMenu block,
 * and ends with two entries after another separator. The instance is created at class
 * initialization and filled during construction.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.command.actions.ExportAction;
import com.lorrodor.shasta.command.actions.OpenAction;
import com.lorrodor.shasta.command.actions.SaveAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class FileMenu extends BaseMenu {

  private static FileMenu instance =
    new FileMenu();

  public static FileMenu getInstance() {
    return instance;
  }

  @Override
  protected void buildItems() {
    JMenuItem item = OpenAction.instance.createMenuItem();
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    addSeparator();
    super.buildItems();
    addSeparator();
    add(SaveAction.instance.createMenuItem());
    add(ExportAction.instance.createMenuItem());
  }
}
