/*
 * Lets the user choose a layout rule between exactly two selected nodes in a modal
 * RuleChooserDialog and inserts the chosen rule after checks. actionPerformed repairs the page's
 * links, places the dialog, preselects the rule of any existing link and shows it. On
 * confirmation, onDialogResult runs within one begin/end edit: it relinks the pair, rejects
 * reachable pairs, checks the rule's legality, may ask for confirmation and copy a node's
 * behavior, and then inserts the rule. lastLocation is kept on the shared instance, so each
 * showing reopens where the previous one was closed.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.NodePair;
import com.lorrodor.shasta.layout.RuleChooserDialog;
import com.lorrodor.shasta.align.RuleResult;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.CheckedConfirmDialog;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ShowTimingDialogAction extends BaseAction implements ActionTarget {
  /**
   * Entries are used by index: 1 is the action name, 0 and 2 are the icon paths, 3, 4, 6, 7, 8 and
   * 9 are resource keys for titles and messages, and 5 is passed to CheckedConfirmDialog.
   */
  private static final String[] strings = new String[]{
      unmask(""), unmask(""),
      unmask(""), unmask(""), unmask(""),
      unmask(""), unmask(""),
      unmask(""), unmask(""), unmask("")};

  public static ShowTimingDialogAction instance = new ShowTimingDialogAction();

  protected Point lastLocation;

  /**
   * Private constructor, so the instance field is the only way to get this action.
   */
  private ShowTimingDialogAction() {
    super(ShowTimingDialogAction.strings[1]);
    setSmallIconFromPath(ShowTimingDialogAction.strings[0]);
    setDisabledIconFromPath(ShowTimingDialogAction.strings[2]);
  }

  // Strings are stored XOR-masked with a repeating five-value key
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    // Same scheme as the other actions but with a different key; for example, index 6 gives 6 % 5
    // = 1 and so key 102.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 86;
          break;
        default:
          key = 116;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    logExecution();
    // isApplicable ensures two Node selections, so the list.get(0) and list.get(1) calls below
    // have elements to read.
    if (!isApplicable())
      return;
    Page doc = getCurrentSettings();
    if (doc == null)
      return;
    // Links are repaired before findLink reads them below.
    RuleManager.getInstance().repairLinks(doc);

    RuleChooserDialog dlg = new RuleChooserDialog(BaseApplication.getInstance().getFrame());

    // On the first showing from a toolbar button, the dialog is placed just under the button. For
    // example, a button at (40,0) in a bar whose screen origin is (100,50), with height 24, gives
    // (140,74). From any other source, the dialog keeps its own default place.
    if (lastLocation == null) {
      if (e.getSource() instanceof ToolbarButton) {
        ToolbarButton src = (ToolbarButton) e.getSource();
        Point ptLoc = src.getLocation();
        Dimension size = src.getSize();
        SwingUtilities.convertPointToScreen(ptLoc, src.getParent());
        dlg.setLocation(ptLoc.x, ptLoc.y + size.height);
      }
    } else { // else re-use last location
      dlg.setLocation(lastLocation);
    }

    // The bounds are clamped to the screen and the corrected origin is written back. This also
    // covers a remembered location that is now off screen.
    Rectangle rc = dlg.getBounds();
    WindowUtils.keepOnScreen(rc);
    dlg.setLocation(rc.getLocation());
    // Registers this action as the dialog's ActionTarget.
    dlg.setListener(this);

    List<Node> list = SelectionModel.getInstance().getSelectionList();
    Node node1 = list.get(0);
    Node node2 = list.get(1);

    // Show initial link
    NodePair link = RuleManager.getInstance().findLink(node1, node2);
    // Preselects the first member of the existing link's pair, or clears the choice when the nodes
    // are not linked.
    if (link != null) {
      dlg.selectRule(link.getFirst());
    } else {
      dlg.selectRule(null);
    }

    if (dlg.showModal()) {
      onDialogResult(dlg);
    }

    // The location is saved after every showing, whether it was confirmed or cancelled.
    lastLocation = dlg.getLocation();
    dlg.dispose();
  }

  /**
   * Expects the RuleChooserDialog as result. It reads the two selected nodes again, and every
   * return path calls endEdit so the edit opened here is closed.
   */
  public void onDialogResult(Object result) {
    beginEdit();
    RuleChooserDialog dlg = (RuleChooserDialog) result;
    List<Node> list = SelectionModel.getInstance().getSelectionList();
    Node node1 = list.get(0);
    Node node2 = list.get(1);

    // The pair is relinked before the reachability test, so the test runs against the relinked
    // state.
    RuleManager.getInstance().relink(node1, node2);

    // If nodes are reachable, abort...
    if (RuleManager.getInstance().isReachable(node1, node2)) {
      String title = QResourceManager.getInstance().getString(ShowTimingDialogAction.strings[6]);
      String msg = QResourceManager.getInstance().getString(ShowTimingDialogAction.strings[9]);
      // Warnings are owned by the dialog while it is still visible, and otherwise by the main
      // frame.
      JOptionPane.showMessageDialog(dlg.isVisible() ? dlg : BaseApplication.getInstance().getFrame(), msg, title,
          JOptionPane.WARNING_MESSAGE);
      endEdit();
      return;
    }

    LayoutItem rule = dlg.getSelectedRule();
    // A null rule means only the relink takes effect.
    if (rule != null) {
      RuleResult result2 = RuleManager.getInstance().checkLegality(rule.getClass(), node1, node2);
      // LEGAL goes straight to insertion. ILLEGAL warns and aborts. The two manual-timing results
      // ask for confirmation and then give the named node a copy of its behavior.
      if (result2 != RuleResult.LEGAL) {
        Window owner = dlg.isVisible() ? dlg : BaseApplication.getInstance().getFrame();
        if (result2 == RuleResult.ILLEGAL) {
          String title = QResourceManager.getInstance().getString(ShowTimingDialogAction.strings[7]);
          String msg = QResourceManager.getInstance().getString(ShowTimingDialogAction.strings[4]);
          JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.WARNING_MESSAGE);
          endEdit();
          return;
        }

        String title = QResourceManager.getInstance().getString(ShowTimingDialogAction.strings[3]);
        String msg = "";
        // msg stays empty for any result other than the two manual-timing cases. Both use the same
        // format key, filled with the display name of the node concerned.
        if (result2 == RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE) {
          msg = QResourceManager.getInstance()
              .getFormattedString(ShowTimingDialogAction.strings[8], node1.getDisplayName());
        } else {
          if (result2 == RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE) {
            msg = QResourceManager.getInstance()
                .getFormattedString(ShowTimingDialogAction.strings[8], node2.getDisplayName());
          }
        }
        // If the user declines, the edit closes with no rule inserted. Unlike the warnings above,
        // this dialog is always owned by the main frame.
        if (!CheckedConfirmDialog.confirm(BaseApplication.getInstance().getFrame(), title, msg,
            ShowTimingDialogAction.strings[5])) {
          endEdit();
          return;
        }

        if (result2 == RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE) {
          node1.setBehavior(node1.getBehavior().createCopy());
        } else if (result2 == RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE) {
          node2.setBehavior(node2.getBehavior().createCopy());
        }
      }
      // The rule's class, not the chosen instance, is passed to insertRule.
      RuleManager.getInstance().insertRule(rule.getClass(), node1, node2);
    }
    endEdit();
    // Both nodes are notified after the edit has closed.
    DocumentManager.getInstance().notifyUpdated(node1);
    DocumentManager.getInstance().notifyUpdated(node2);
  }

  @Override
  public boolean isApplicable() {
    List<?> list = SelectionModel.getInstance().getSelectionList();
    // Requires exactly two selected items, each a Node that can adopt a LayoutItem; a null list
    // also fails.
    if ((list == null) || (list.size() != 2))
      return false;

    for (Object item : list) {
      if (!(item instanceof Node))
        return false;
      if (!((Node) item).canAdopt(LayoutItem.class, null))
        return false;
    }

    return true;
  }
}
