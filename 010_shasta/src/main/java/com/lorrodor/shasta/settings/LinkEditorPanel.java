package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
   Panel for basic settings for a document link.
*/

public class LinkEditorPanel extends JPanel
{

/**
   Create a new panel.

   @param page the page providing the link types, or <code>null</code>
*/

public LinkEditorPanel(Node page)
{
   super();

   this.page = page;

   documents = new HashMap<String, LinkType>();

   setBorder(ComponentFactory.createTitledBorder(delayLabelText));
   setLayout(new GridBagLayout());

   delayPanel = createDelayPanel();

   this.documentCombo = new JComboBox();
   this.documentCombo.setRenderer(new LinkTypeRenderer(this));
   this.documentCombo.addActionListener(new LinkTypeListener(this));
   if (page != null)
   {
      Iterator it = page.createItems().iterator();
      while (it.hasNext())
      {
         LinkType document = (LinkType)it.next();
         documents.put(document.getTypeName(), document);
         this.documentCombo.addItem(document.getTypeName());
      }
      this.documentCombo.setSelectedItem(page.getConstraint().getTypeName());
   }

   GridBagConstraints c = new GridBagConstraints();

   c.gridx = 0;
   c.gridy = 0;
   c.anchor = GridBagConstraints.WEST;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.weightx = 1.0;
   c.gridwidth = GridBagConstraints.REMAINDER;
   add(this.documentCombo, c);
   c.gridx = 0;
   c.gridy++;
   c.gridwidth = 1;
   c.weightx = 0.0;
   c.insets.top = metrics.getMenuItemSize().height;
   c.fill = GridBagConstraints.NONE;
   add(this.delayPanel, c);
   c.gridy++;
   c.weightx = 1.0;
   c.weighty = 1.0;
   c.fill = GridBagConstraints.BOTH;
   add(Box.createGlue(), c);
}


/**
   Create the panel showing the link delay field.

   @return the panel
*/

private JPanel createDelayPanel()
{
   this.delaySpinner = ComponentFactory.createSpinner();
   this.delaySpinner.setModel(new SpinnerNumberModel(new Double(0),
         new Double(0), new Double(9999), new Double(1)));
   JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this.delaySpinner, editorFormat);
   editor.getTextField().setColumns(5);
   this.delaySpinner.setEditor(editor);
   this.delaySpinner.setValue(0.0);

   JPanel p = new JPanel(new GridBagLayout());

   GridBagConstraints c = new GridBagConstraints();
   c.gridx = 0;
   c.gridy = 0;
   c.gridx = 0;
   c.gridy = 0;
   c.anchor = GridBagConstraints.WEST;
   c.fill = GridBagConstraints.HORIZONTAL;
   p.add(new JLabel(delayLabelText), c);
   c.gridx++;
   c.insets.left = metrics.getIconGapSize().width;
   p.add(this.delaySpinner, c);
   c.gridx++;
   c.weightx = 1.0;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.insets.left = metrics.getCheckIconSize().width;
   p.add(new JLabel(unitsLabelText), c);
   return p;
}


/**
   Load up the UI with values from settings.

   @param link the link definition with the current setting values
*/

public void loadFrom(DocumentLink link)
{
   if (this.page == null)
      return;
   if (link.getDocument() != null)
   {
      this.documentCombo.setSelectedItem(link.getDocument().getTypeName());
      this.delaySpinner.setValue(new Double((double)link.getPosition() / 1000D));
   }
}


/**
   Store the values from the UI into the settings.

   @param link the link definition receiving the setting values
*/

public void saveTo(DocumentLink link)
{
   if (this.page == null)
      return;
   link.setDocument(documents.get(this.documentCombo.getSelectedItem()));
   if (this.delaySpinner.isVisible())
   {
      link.setPosition((int)(((Double)delaySpinner.getValue()).doubleValue() * 1000D));
   } else
   {
      link.setPosition(0);
   }
}


/**
   Unmask the characters of a string constant (first step).
*/

private static char[] toXorChars(String s)
{
   char[] chars = s.toCharArray();
   if (chars.length == 1)
      chars[0] ^= 0x75;
   return chars;
}


/**
   Unmask the characters of a string constant (second step).
*/

private static String fromXorChars(char[] chars)
{
   for (int i = 0; i < chars.length; i++)
   {
      int key;
      switch (i % 5)
      {
         case 0: key = 67; break;
         case 1: key = 119; break;
         case 2: key = 114; break;
         case 3: key = 47; break;
         default: key = 117; break;
      }
      chars[i] = (char)(chars[i] ^ key);
   }
   return new String(chars).intern();
}


/**
   Reference to the overall diagram page.
*/

private Node page;

/**
   Link type selector.
*/

private JComboBox documentCombo;

/**
   Link delay number editor.
*/

private JSpinner delaySpinner;

/**
   Nested panel holding the delay editor.
*/

private JPanel delayPanel;

/**
   Link types referenced by name.
*/

private Map<String, LinkType> documents;

static Map<String, LinkType> getDocuments(LinkEditorPanel panel)
{
   return panel.documents;
}

static JComboBox getDocumentCombo(LinkEditorPanel panel)
{
   return panel.documentCombo;
}

static JPanel getDelayPanel(LinkEditorPanel panel)
{
   return panel.delayPanel;
}

/**
   String constants.
*/

static
{
   metrics = UiMetrics.getInstance();
   QResourceManager manager = QResourceManager.getInstance();
   delayLabelText = manager.getString(fromXorChars(toXorChars("")));
   manager = QResourceManager.getInstance();
   unitsLabelText = manager.getString(fromXorChars(toXorChars("")));
}

private static final String editorFormat = fromXorChars(toXorChars(""));

protected static UiMetrics metrics;

private static final String delayLabelText;

private static final String unitsLabelText;
}
