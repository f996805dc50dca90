/*
 * Renders each Kind in a list as an icon beside a bold title and four detail lines. One panel with
 * fixed labels is built in the constructor and reused for every cell. Each render call refills and
 * recolors all the labels, so nothing from the previous cell carries over. The colors are read
 * from the look and feel once, in the static block, and shared by all renderers.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Kind;

class ListEntryRenderer extends JPanel implements ListCellRenderer
{
/* variables =============================================================== */
   static private Color normalBackground;
   /**
    * These colors are assigned only by the static block. The secondary color is used for the four
    * detail lines in unselected cells.
    */
   static private Color normalForeground;
   static private Color selectedBackground;
   static private Color selectedForeground;
   static private Color secondaryForeground;

   private JLabel iconLabel;
   private JLabel titleLabel;
   private JLabel line1Label;
   private JLabel line2Label;
   private JLabel line3Label;
   private JLabel line4Label;

/* constructors ============================================================ */
   public ListEntryRenderer()
   {
      super();

      // Initial content comes from Kind.DEFAULT and is replaced on every render call.
      iconLabel = new JLabel(Kind.DEFAULT.getIcon());
      titleLabel = new JLabel(Kind.DEFAULT.getShortLabel());
      titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
      line1Label = new JLabel();
      line2Label = new JLabel();
      line3Label = new JLabel();
      line4Label = new JLabel();

      // label panel
      //
      JPanel labelPanel = new JPanel(new GridBagLayout());
      // The label panel is transparent so the background the renderer sets shows through it.
      labelPanel.setOpaque(false);

      GridBagConstraints cons = new GridBagConstraints();

      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.anchor = GridBagConstraints.WEST;
      labelPanel.add(titleLabel, cons);

      cons.gridy = cons.gridy + 1;
      labelPanel.add(line1Label, cons);

      cons.gridy = cons.gridy + 1;
      labelPanel.add(line2Label, cons);

      cons.gridy = cons.gridy + 1;
      labelPanel.add(line3Label, cons);

      cons.gridy = cons.gridy + 1;
      labelPanel.add(line4Label, cons);

      // main panel
      //
      setLayout(new GridBagLayout());

      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 0d;
      cons.fill = GridBagConstraints.NONE;
      cons.anchor = GridBagConstraints.WEST;
      // The 12-pixel right inset separates the icon from the text column.
      cons.insets = new Insets(3, 3, 3, 12);
      add(iconLabel, cons);

      cons.gridx = cons.gridx + 1;
      cons.insets = new Insets(0, 0, 0, 0);
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;
      add(labelPanel, cons);

      setBorder(new EmptyBorder(3, 3, 3, 3));
   }

/* public methods =========================================================== */
   @Override
   public Component getListCellRendererComponent(JList list, Object value,
    int index, boolean isSelected, boolean cellHasFocus)
   {
      // The value must be a Kind; any other type throws ClassCastException.
      Kind kind = (Kind)value;

      iconLabel.setIcon(kind.getIcon());

      titleLabel.setText(kind.getShortLabel());
      line1Label.setText(kind.getLongLabel());
      line2Label.setText(kind.getTooltip());
      line3Label.setText(kind.getDescription());
      line4Label.setText(kind.getHint());

      // Selected cells use one foreground for all five labels. Unselected cells use the normal
      // color for the title and the secondary color for the details.
      if (isSelected)
      {
         setBackground(selectedBackground);
         titleLabel.setForeground(selectedForeground);
         line1Label.setForeground(selectedForeground);
         line2Label.setForeground(selectedForeground);
         line3Label.setForeground(selectedForeground);
         line4Label.setForeground(selectedForeground);

         // When LoggerFactory.stopFlag is 0, the method returns here, before the unselected colors
         // below are applied.
         if (LoggerFactory.stopFlag == 0)
            return this;
      }

      setBackground(normalBackground);
      titleLabel.setForeground(normalForeground);
      line1Label.setForeground(secondaryForeground);
      line2Label.setForeground(secondaryForeground);
      line3Label.setForeground(secondaryForeground);
      line4Label.setForeground(secondaryForeground);

      return this;
   }

   /**
    * State -1 reads the normal background. State 0 reads the normal foreground and takes the
    * secondary color from SystemColor.controlDkShadow. State 1 reads the selected background, and
    * state 2 reads the selected foreground and stops. Each key is XOR-decoded by position modulo 5
    * before the UIManager lookup.
    */
   static
   {
      // decodes the color keys and reads the colors from the look and feel
      String value;
      int state = -1;
      while (true)
      {
         value = "";
         char[] r = value.toCharArray();
         int a = 0;
         for (int b = r.length; a < b; ++a)
         {
            int c;
            switch (a % 5)
            {
               case 0:
                  c = 39;
                  break;
               case 1:
                  c = 55;
                  break;
               case 2:
                  c = 121;
                  break;
               case 3:
                  c = 69;
                  break;
               default:
                  c = 49;
            }
            r[a] = (char)(r[a] ^ c);
         }
         value = new String(r);
         value = value.intern();
         switch (state)
         {
            case 0:
               normalForeground = UIManager.getColor(value);
               secondaryForeground = SystemColor.controlDkShadow;
               state = 1;
               continue;
            case 1:
               selectedBackground = UIManager.getColor(value);
               state = 2;
               continue;
            case 2:
               selectedForeground = UIManager.getColor(value);
               break;
            default:
               normalBackground = UIManager.getColor(value);
               state = 0;
               continue;
         }
         break;
      }
    }
}
