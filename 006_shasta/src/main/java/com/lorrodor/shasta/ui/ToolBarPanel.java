/*
 * Builds the main toolbar as one GridBag row of action buttons in groups split by vertical
 * separators. The row ends in horizontal glue that takes the spare width, so the buttons stay
 * packed at the left. The panel registers with RuntimeFlags as a listener. On each state change it
 * walks its components and asks every button's BaseAction to update its state. getInstance creates
 * the panel on first call.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui3.ActivePanelTracker;
import com.lorrodor.shasta.actions.CheckOutAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteAction2;
import com.lorrodor.shasta.action.ImportAction;
import com.lorrodor.shasta.ui.action.OpenAction;
import com.lorrodor.shasta.ui.action.PropertiesAction;
import com.lorrodor.shasta.ui.action.RefreshAction;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ToolBarPanel extends JPanel
  implements ToolBarListener
{
  /**
   * Created by getInstance on first use, without synchronization.
   */
  private static ToolBarPanel instance = null;

  public static ToolBarPanel getInstance()
  {
    if (instance == null) {
      instance = new ToolBarPanel();
    }

    return instance;
  }

  protected ToolBarPanel()
  {
    RuntimeFlags.getInstance().addListener(this);

    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;

    // Columns start at 1, because gridx is incremented before every add.
    gridBagConstraints.gridx += 1;
    addComponent(ImportAction.instance.createToolBarButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(DeleteAction2.instance.createButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    // One GridBagConstraints object is reused for every cell, so addComponent and addSeparator
    // each reset the fields they rely on before adding.
    addSeparator(gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(OpenAction.instance.createToolBarButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(PropertiesAction.instance.createButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addSeparator(gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(CheckOutAction.instance.createToolBarButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(ActivePanelTracker.instance.createToolBarButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(DeleteAction.INSTANCE.createButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addSeparator(gridBagConstraints);

    gridBagConstraints.gridx += 1;
    addComponent(RefreshAction.instance.createToolBarButton(), gridBagConstraints);

    gridBagConstraints.gridx += 1;
    // The glue in the last column takes all extra width (weightx 1), which keeps the buttons at
    // the left edge.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    add(Box.createHorizontalGlue(), gridBagConstraints);
  }

  private void addComponent(Component paramComponent, GridBagConstraints paramGridBagConstraints)
  {
    paramGridBagConstraints.anchor = GridBagConstraints.WEST;
    paramGridBagConstraints.fill = GridBagConstraints.NONE;
    paramGridBagConstraints.weightx = 0.0D;
    paramGridBagConstraints.weighty = 0.0D;
    paramGridBagConstraints.insets.top = 1;
    paramGridBagConstraints.insets.bottom = 2;

    // A left inset of 3 applies only in column 0; every other button sits flush against its
    // neighbour.
    if (paramGridBagConstraints.gridx == 0)
      paramGridBagConstraints.insets.left = 3;
    else {
      paramGridBagConstraints.insets.left = 0;
    }
    paramGridBagConstraints.weighty = 0.0D;
    add(paramComponent, paramGridBagConstraints);
  }

  private void addSeparator(GridBagConstraints paramGridBagConstraints)
  {
    // fill VERTICAL with weighty 1 makes the separator stretch to the row's height. Top and bottom
    // insets of 3 keep it short of the edges.
    paramGridBagConstraints.fill = GridBagConstraints.VERTICAL;
    paramGridBagConstraints.weightx = 0.0D;
    paramGridBagConstraints.weighty = 1.0D;
    paramGridBagConstraints.insets.top = 3;
    paramGridBagConstraints.insets.bottom = 3;
    paramGridBagConstraints.insets.left = 2;
    add(new JSeparator(SwingConstants.VERTICAL), paramGridBagConstraints);
  }

  @Override
  public void onStateChanged(RowEvent paramRowEvent) {
    // Every RowEvent refreshes all buttons, whatever its type.
    refresh();
  }

  public void refresh() {
    refreshActions(this);
  }

  // Buttons update their action's state; other containers are searched recursively.
  private void refreshActions(Container paramContainer) {
    int i = LoggerFactory.stopFlag;
    Component[] arrayOfComponent = paramContainer.getComponents();
    int j = 0;
    while (j < arrayOfComponent.length) {
      Object localObject = arrayOfComponent[j];

      checked: {
        // AbstractButton is itself a Container; the labelled break stops the search from recursing
        // into the button.
        if ((localObject instanceof AbstractButton)) {
          AbstractButton localAbstractButton = (AbstractButton)localObject;

          // Buttons whose action is not a BaseAction are left as they are.
          if ((localAbstractButton.getAction() instanceof BaseAction)) {
            ((BaseAction)localAbstractButton.getAction()).updateState();
          }
          if (i == 0) {
            break checked;
          }
        }
        if ((localObject instanceof Container)) {
          refreshActions((Container)localObject);
        }
      }
      j++;
      if (i != 0)
        break;
    }
  }
}
