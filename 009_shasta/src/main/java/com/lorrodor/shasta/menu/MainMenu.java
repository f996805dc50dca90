/*
 * Builds a standalone popup, not based on BaseMenu: four top-level entries followed by four
 * submenus. Its single instance is created at class initialization and exposed through getInstance
 * as the base ScreenFitPopupMenu type. While building, it reads the shared static stopFlag once
 * and increments CounterHolder.counter when that flag is set.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.command.CounterHolder;
import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.command.action.AlignLeftAction;
import com.lorrodor.shasta.command.action.SameWidthAction;
import com.lorrodor.shasta.command.action.AlignRightAction;
import com.lorrodor.shasta.command.action.AlignCenterAction;
import com.lorrodor.shasta.command.action.AlignBottomAction;
import com.lorrodor.shasta.command.action.CopyAction;
import com.lorrodor.shasta.kb.action.RefreshTreeAction;
import com.lorrodor.shasta.kb.action.PasteAction;
import com.lorrodor.shasta.kb.action.DeleteAction;
import com.lorrodor.shasta.kb.action.AlignAction;
import com.lorrodor.shasta.kb.action.PairAction;
import com.lorrodor.shasta.command.action.AlignTopAction;
import com.lorrodor.shasta.command.action.SameHeightAction;
import com.lorrodor.shasta.command.action.AlignMiddleAction;
import com.lorrodor.shasta.command.action.SameSizeAction;
import com.lorrodor.shasta.command.action.ArrangeAction;
import com.lorrodor.shasta.command.action.BringToFrontAction;
import com.lorrodor.shasta.command.action.BringForwardAction;
import com.lorrodor.shasta.command.action.SendBackwardAction;
import com.lorrodor.shasta.command.action.SendToBackAction;
import com.lorrodor.shasta.command.action.TransformAction;
import com.lorrodor.shasta.command.action.RotateLeftAction;
import com.lorrodor.shasta.command.action.RotateRightAction;
import com.lorrodor.shasta.command.action.RotateHalfAction;
import com.lorrodor.shasta.command.action.FlipHorizontalAction;
import com.lorrodor.shasta.command.action.FlipVerticalAction;
import com.lorrodor.shasta.command.action.ResetRotationAction;
import com.lorrodor.shasta.command.action.GroupAction;
import com.lorrodor.shasta.command.action.UngroupAction;

public class MainMenu extends ScreenFitPopupMenu {

  private static MainMenu instance =
    new MainMenu();

  /**
   * The declared return type is the base class, so callers see only ScreenFitPopupMenu members
   * unless they cast.
   */
  public static ScreenFitPopupMenu getInstance() {
    return instance;
  }

  @Override
  protected void buildItems() {
    // Copied into a local before any item is built, so a change to the static flag during the
    // build does not affect the counter step at the end.
    final int stopFlag = ScreenFitPopupMenu.stopFlag;
    add(RefreshTreeAction.instance.createMenuItem());
    add(CopyAction.instance.createMenuItem());
    add(PasteAction.instance.createMenuItem());
    add(DeleteAction.instance.createMenuItem());
    addSeparator();

    // sub is reused for every submenu, and each one is added to this menu before the variable is
    // reassigned. Moving an add below the next new would leave that submenu out.
    RefreshingMenu sub = new RefreshingMenu(ArrangeAction.label);
    sub.add(BringToFrontAction.instance.createMenuItem());
    sub.add(BringForwardAction.instance.createMenuItem());
    sub.add(SendBackwardAction.instance.createMenuItem());
    sub.add(SendToBackAction.instance.createMenuItem());
    add(sub);

    sub = new RefreshingMenu(TransformAction.label);
    sub.add(RotateLeftAction.instance.createMenuItem());
    sub.add(RotateRightAction.instance.createMenuItem());
    sub.add(RotateHalfAction.instance.createMenuItem());
    sub.add(FlipHorizontalAction.instance.createMenuItem());
    sub.add(FlipVerticalAction.instance.createMenuItem());
    sub.add(ResetRotationAction.instance.createMenuItem());
    // Inside this submenu the separator splits the first six entries from the last two.
    sub.addSeparator();
    sub.add(GroupAction.instance.createMenuItem());
    sub.add(UngroupAction.instance.createMenuItem());
    add(sub);


    sub = new RefreshingMenu(AlignAction.label);
    sub.add(AlignLeftAction.instance.createMenuItem());
    sub.add(AlignCenterAction.instance.createMenuItem());
    sub.add(AlignRightAction.instance.createMenuItem());
    sub.add(AlignTopAction.instance.createMenuItem());
    sub.add(AlignMiddleAction.instance.createMenuItem());
    sub.add(AlignBottomAction.instance.createMenuItem());
    add(sub);

    sub = new RefreshingMenu(PairAction.label);
    sub.add(SameWidthAction.instance.createMenuItem());
    sub.add(SameHeightAction.instance.createMenuItem());
    sub.add(SameSizeAction.instance.createMenuItem());

    add(sub);
    // Runs once per build, and only when stopFlag was nonzero at the start of the build; with the
    // flag at 0 the counter is untouched.
    if (stopFlag != 0) {
      CounterHolder.counter++;
    }
  }
}
