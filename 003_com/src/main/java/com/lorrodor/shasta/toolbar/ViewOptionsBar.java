/*
 * Builds a toolbar of view controls: action buttons, two labelled selectors, and a group of three
 * undo, reset and redo buttons. refreshState copies current values into the two selectors. While
 * it does so it sets a busy flag, which package code such as the listeners built here can read
 * through isBusy. The static accessors give those listener classes, which receive this bar, access
 * to its private fields.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action4.BorderColorAction;
import com.lorrodor.shasta.action4.ButtonFactoryG;
import com.lorrodor.shasta.action4.RedoAction;
import com.lorrodor.shasta.action4.ResetAction;
import com.lorrodor.shasta.action4.ToggleLockAction;
import com.lorrodor.shasta.action4.TooltipFactoryA;
import com.lorrodor.shasta.action4.TooltipFactoryB;
import com.lorrodor.shasta.action4.UndoAction;
import com.lorrodor.shasta.action.view.ViewModeAction;
import com.lorrodor.shasta.action.view.ViewOptionAction;
import com.lorrodor.shasta.ui2.ChoiceSelector;
import com.lorrodor.shasta.ui2.FontComboBox;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ViewOptionsBar extends Config
{
 private static final Icon icon =
  QResourceManager.getInstance ().getImage (
   xorDecode (toXorChars ("")));
 private static final String labelImagePath =
  xorDecode (toXorChars (""));
 private FontComboBox primaryToggle;
 private ChoiceSelector secondaryToggle;
 private boolean busy = false;
 
 public ViewOptionsBar ()
 {
  // The bar is built with index 0 and the decoded icon; each later addControl call adds a control
  // in order.
  super (0, icon);
  
  addControl (ViewOptionAction.instance.createButton ());
  addControl (ViewModeAction.instance.createButton ());
  addControl (ToggleLockAction.instance.createButton ());
  buildPrimaryControl ();
  addControl (BorderColorAction.instance.createButton ());
  buildSecondaryControl ();
  
  addSeparator ();
  // The ButtonGroup lets at most one of the undo, reset and redo buttons be selected at once.
  ButtonGroup group = new ButtonGroup ();
  PaintedButton bu1 = UndoAction.instance.createButton ();
  group.add (bu1);
  addControl (bu1);
  PaintedButton bu2 = ResetAction.instance.createButton ();
  group.add (bu2);
  addControl (bu2);
  PaintedButton bu3 = RedoAction.instance.createButton ();
  group.add (bu3);
  addControl (bu3);
  
  addSeparator ();
  addControl (ButtonFactoryG.instance.createButton ());
 }
 
 private void buildPrimaryControl ()
 {
  primaryToggle = new FontComboBox ();
  primaryToggle.setFocusable (false);
  primaryToggle.setToolTipText (TooltipFactoryA.instance.getTooltip ());
  
  // The label image and the selector are placed side by side on a clear panel, and both show the
  // same tooltip.
  final JPanel panel = new JPanel ();
  panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
  panel.setOpaque (false);
  JLabel label =
   new JLabel (QResourceManager.getInstance ().getImage (labelImagePath));
  label.setOpaque (false);
  label.setToolTipText (TooltipFactoryA.instance.getTooltip ());
  panel.add (label);
  panel.add (primaryToggle);
  
  addControl (panel);
  // The listener is added only after the selector is set up and placed on the bar.
  primaryToggle.addItemListener (new PrimaryToggleListener (this));
 }
 
 private void buildSecondaryControl ()
 {
  // This repeats the primary build with a choice selector and the second tooltip source.
  secondaryToggle = new ChoiceSelector ();
  secondaryToggle.setFocusable (false);
  secondaryToggle.setToolTipText (TooltipFactoryB.instance.getTooltip ());
  
  JPanel panel = new JPanel ();
  panel.setOpaque (false);
  panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
  JLabel label =
   new JLabel (QResourceManager.getInstance ().getImage (labelImagePath));
  label.setOpaque (false);
  label.setToolTipText (TooltipFactoryB.instance.getTooltip ());
  panel.add (label);
  panel.add (secondaryToggle);
  
  addControl (panel);
  secondaryToggle.addItemListener (new SecondaryToggleListener (this));
 }
 
 @Override
 public void refreshState ()
 {
  boolean tf = Config.toggleFlag;
  super.refreshState ();
  // While busy is true, selection changes made below come from code, not from the user.
  busy = true; // ignore events during refresh
  // refresh selector B
  final int ndex = TooltipFactoryB.instance.getSelectedIndex ();
  secondaryToggle.setSelectedIndex (ndex);
  
  // refresh selector A
  String s = TooltipFactoryA.instance.getLabel ();
  // When the font list is not yet filled, the family is set again later on the event thread
  // through RefreshRunnable. It is also set at once only when the toggle flag read at the start is
  // set.
  if (!primaryToggle.isPopulated ())
  {
   SwingUtilities.invokeLater (new RefreshRunnable (this, s));
   if (tf)
    primaryToggle.setSelectedFamily (s);
  }
  else
  {
   primaryToggle.setSelectedFamily (s);
  }
  
  // busy is cleared before the deferred runnable runs, so that later update is not covered by this
  // flag.
  busy = false;
  // A nonzero logger stop flag sets the shared toggle flag to the opposite of the value read at
  // the start of this method.
  if ((LoggerFactory.stopFlag != 0))
   Config.toggleFlag = ! tf;
 }
 
 static boolean isBusy (ViewOptionsBar obj)
 {
  return obj.busy;
 }
 
 static FontComboBox getPrimaryToggle (ViewOptionsBar obj)
 {
  return obj.primaryToggle;
 }
 
 static ChoiceSelector getSecondaryToggle (ViewOptionsBar obj)
 {
  return obj.secondaryToggle;
 }
 /**
  * A one-character input gets an extra XOR with a fixed character before the key is applied;
  * longer inputs pass through unchanged.
  */
 private static char[] toXorChars (String s)
 {
  char[] chars = s.toCharArray ();
  if (chars.length == 1)
   chars[0] ^= '\u0074';
  return chars;
 }
 
 private static String xorDecode (char[] buf)
 {
  // Each character is XORed with the five-character key, taken in a cycle by position modulo 5.
  // The result is interned, so equal decoded strings share one instance.
  for (int i = 0, len = buf.length; i < len; ++ i)
   buf[i] ^= "9\u0012z_t"
    .charAt (i % 5);
  return  new String (buf).intern ();
 }
}
