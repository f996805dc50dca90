/*
 * Builds a credentials form that reuses CredentialsDialog's fields and label texts but adds a
 * heading and a message, both fetched once from the resource manager when the class loads. The
 * static block unmasks two resource keys, looks each up and stores the results. The constructors
 * pass the heading to the parent, and createFormComponent lays out the message, the labels and the
 * user and password fields in a single column.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CredentialsDialog2 extends CredentialsDialog
{private static final String heading;
 private static final String message;
 static
  {
   QResourceManager manager;
   String[] encoded;
   String[] texts;
   char[] chars;
   int key;
   encoded = new String[] {"", ""};
   texts = new String[encoded.length];
   // resource keys are XOR-masked with a repeating five-value key
   for (int index = 0; index < encoded.length; index ++)
   {
    manager = QResourceManager.getInstance ();
    chars = encoded[index].toCharArray ();
    for (int position = 0; position < chars.length; position ++)
    {
     switch (position % 5)
     {
      case 0:
       key = 75;
       break;
      case 1:
       key = 56;
       break;
      case 2:
       key = 120;
       break;
      case 3:
       key = 92;
       break;
      default:
       key = 24;
       break;
      }
     // XOR is its own inverse, so this step turns each masked character back into the lookup key
     // character.
     chars[position] = (char) (chars[position] ^ key);
     }
    texts[index] = manager.getString (new String (chars).intern ());
    }
   heading = texts[0];
   message = texts[1];
   }
 public CredentialsDialog2 (Frame frame, boolean modal)
 {super (frame, titleText, heading, modal);}
 public CredentialsDialog2 (Dialog dialog, boolean modal)
 {super (dialog, titleText, heading, modal);}
 @Override
 protected JComponent createFormComponent ()
 {
  JPanel panel;
  GridBagConstraints gbc;
  int buffer;
  int sBuffer;
  // The single GridBag column reuses one gbc for every row, so each row has to reset the fill,
  // weightx and insets.top it needs, or it inherits the previous row's values.
  panel = new JPanel (new GridBagLayout ());
  gbc = new GridBagConstraints ();
  buffer = ThemeMetrics.getInstance().getVerticalGap();
  sBuffer = ThemeMetrics.getInstance().getSectionSpacing().height;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.weightx = 1.0;
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  panel.add (ComponentFactory.createHtmlPane (message, 400), gbc);
  gbc.gridy ++;
  gbc.weightx = 0.0;
  gbc.fill = GridBagConstraints.NONE;
  // Label rows get the larger section spacing above them and do not stretch, while field rows use
  // the smaller vertical gap and fill the width.
  gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
  panel.add (new JLabel (urlLabelText), gbc);
  gbc.gridy ++;
  gbc.weightx = 1.0;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets.top = buffer;
  userField = new JTextField ();
  panel.add (userField, gbc);
  gbc.gridy ++;
  gbc.weightx = 0.0;
  gbc.fill = GridBagConstraints.NONE;
  gbc.insets.top = sBuffer;
  panel.add (new JLabel (userLabelText), gbc);
  gbc.gridy ++;
  gbc.weightx = 1.0;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets.top = buffer;
  passwordField = new JPasswordField ();
  panel.add (passwordField, gbc);
  gbc.gridy ++;
  // The glue row is the only one with weighty, so it takes all the extra height and keeps the form
  // at the top when the dialog grows; insets are cleared so it adds no gap.
  gbc.insets.top = 0;
  gbc.fill = GridBagConstraints.BOTH;
  gbc.weightx = 1.0;
  gbc.weighty = 1.0;
  panel.add (Box.createGlue (), gbc);
  return panel;
  }
 }
