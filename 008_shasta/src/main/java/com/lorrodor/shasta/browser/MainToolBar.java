/*
 * Builds the application's single toolbar panel and keeps its buttons' enabled state in step with
 * the model. The constructor registers with AppModel and lays out buttons from the shared action
 * singletons in one GridBagLayout row. Vertical separators divide the groups, and a final glue
 * cell takes the spare width. Every model event walks the component tree and asks each button's
 * BaseAction to update its state.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.AppModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteAction2;
import com.lorrodor.shasta.action.DeleteFilesAction;
import com.lorrodor.shasta.action.ExportAction;
import com.lorrodor.shasta.action.ImportAction2;
import com.lorrodor.shasta.action.OpenFileAction;
import com.lorrodor.shasta.action.CloseAction;
import com.lorrodor.shasta.action.ViewMenuAction;
import com.lorrodor.shasta.action.BaseAction;

/**
 * Main toolbar for Q application.
 */

public class MainToolBar extends JPanel implements ItemEventListener {

  private static MainToolBar INSTANCE = null;

  /**
   * Created lazily on first call; WorkspacePanel obtains the toolbar this way when it builds its
   * tool panel.
   */
  public static MainToolBar getInstance() {
    if (INSTANCE == null)
      INSTANCE = new MainToolBar();
    return INSTANCE;
  }

  protected MainToolBar() {
    // From here on every model change reaches onEvent and refreshes the buttons.
    AppModel.getInstance().addListener(this);
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    // gridx moves to 1 before the first item, so columns run 1 to 12: tools and separators in the
    // order below, then the glue.
    constraints.gridx++;
    addToolItem(OpenFileAction.instance.createToolItem(), constraints);
    constraints.gridx++;
    addToolItem(DeleteAction.INSTANCE.createToolItem(), constraints);
    // separator
    constraints.gridx++;
    addSeparator(constraints);
    constraints.gridx++;
    addToolItem(CloseAction.INSTANCE.createToolItem(), constraints);
    constraints.gridx++;
    addToolItem(DeleteAction2.instance.createToolItem(), constraints);
    // separator
    constraints.gridx++;
    addSeparator(constraints);
    constraints.gridx++;
    addToolItem(ExportAction.instance.createToolItem(), constraints);
    constraints.gridx++;
    addToolItem(ImportAction2.instance.createToolItem(), constraints);
    constraints.gridx++;
    addToolItem(DeleteFilesAction.INSTANCE.createToolItem(), constraints);
    // separator
    constraints.gridx++;
    addSeparator(constraints);
    constraints.gridx++;
    addToolItem(ViewMenuAction.instance.createToolItem(), constraints);
    // glue spring
    constraints.gridx++;
    // Only this last cell has weightx 1, so all extra width goes to the glue and the tools stay
    // packed at the left.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    add(Box.createHorizontalGlue(), constraints);
  }

  /**
   * One constraints object is reused for every cell; GridBagLayout copies it on add, so each cell
   * keeps the values set just before its add, and each helper resets the fields the other one
   * changes.
   */
  private void addToolItem(Component component, GridBagConstraints c) {
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    c.weighty = 0;
    c.insets.top = 1;
    c.insets.bottom = 2;
    // First tool gets extra left inset.
    if (c.gridx == 0 )
      c.insets.left = 3;
    else
      c.insets.left = 0;
    c.weighty = 0;
    add(component, c);
  }

  private void addSeparator(GridBagConstraints c) {
    // Separators fill vertically with weighty 1 to span the row height; anchor keeps whatever the
    // last tool set.
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0;
    c.weighty = 1;
    c.insets.top = 3;
    c.insets.bottom = 3;
    c.insets.left = 2;
    add(new JSeparator(JSeparator.VERTICAL), c);
  }

  @Override
  public void onEvent(ChangeEvent2 sc) {
    updateActions();
  }

  public void updateActions() {
    updateActionsIn(this);
  }

  /**
   * Buttons are not searched further; other containers are searched recursively so buttons in
   * nested panels are also refreshed, and buttons whose action is not a BaseAction are skipped.
   */
  private void updateActionsIn(Container container) {
    Component[] c = container.getComponents();
    for (int i = 0; i < c.length; ++i) {
      if (c[i] instanceof AbstractButton) {
        AbstractButton button = (AbstractButton)c[i];
        if (button.getAction() instanceof BaseAction) {
          BaseAction action = (BaseAction)button.getAction();
          action.updateState();
        }
      } else if (c[i] instanceof Container) {
        updateActionsIn((Container)c[i]);
      }
    }
  }

}
