package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document2.DocumentSettings;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class EditorPanel extends JPanel implements SettingsPage
{
   public EditorPanel(int theme)
   {
      super();

      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // header
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(ComponentFactory.createTextArea(headerText, theme), c);
      
      // content
      c.gridy++;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.insets.top = layoutMetrics.getHeaderSpacing().height;
      add(buildTopPanel(), c);
      
      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      add(buildMiddlePanel(), c);
      
      c.gridy++;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      add(buildBottomPanel(), c);
   }

   
   
   /////////////////////////////////////////////////////////////////////////////
   // Editor
   /////////////////////////////////////////////////////////////////////////////

   @Override
   public void onEnter(PageDocument doc)
   {
   }
   
   @Override
   public void loadSettings(PageDocument doc)
   {
      titleField.setText(doc.getTitle());
      descriptionArea.setText(doc.getDescription());
      
      DocumentSettings settings = doc.getSettings();
      nameField.setText(settings.getName());
      urlField.setText(settings.getUrl());
      notesArea.setText(settings.getNotes());
      authorField.setText(settings.getAuthor());
      dateField.setText(settings.getDate());
      tagsField.setText(settings.getTags());
   }
   
   @Override
   public boolean isValid(PageDocument doc)
   {
      if (!isTitleValid()) return false;
      if (!isDescriptionValid()) return false;
      if (!isNameValid()) return false;
      if (!isUrlValid()) return false;
      if (!isNotesValid()) return false;
      if (!isAuthorValid()) return false;
      if (!isDateValid()) return false;
      if (!isTagsValid()) return false;
      return true;
   }
   
   @Override
   public void saveSettings(PageDocument doc)
   {
      doc.setTitle(titleField.getText());
      doc.setDescription(descriptionArea.getText());

      DocumentSettings settings = doc.getSettings();
      settings.setName(nameField.getText());
      settings.setUrl(urlField.getText());
      settings.setNotes(notesArea.getText());
      settings.setAuthor(authorField.getText());
      settings.setDate(dateField.getText());
      if (tagsField.getText().length() > 0 && !tagsField.getText().toLowerCase().startsWith(schemePrefixes[0]) && !SnippetPanel.suppressEvents)
         settings.setTags(schemePrefixes[1] + tagsField.getText());
      else
         settings.setTags(tagsField.getText());
   }
   
   @Override
   public void onLeave(PageDocument doc)
   {
   }
   
   
   
   /////////////////////////////////////////////////////////////////////////////
   // Implementation
   /////////////////////////////////////////////////////////////////////////////
   
   private JPanel buildTopPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      titleLabel = new JLabel(label1Text);
      panel.add(titleLabel, c);
      
      c.gridy++;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      descriptionLabel = new JLabel(label2Text);
      panel.add(descriptionLabel, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 1.0;
      c.insets.top = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.left = layoutMetrics.getLabelSpacing().width;
      titleField = new JTextField();
      panel.add(titleField, c);
      
      c.gridy++;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      descriptionArea = new JTextArea();
      descriptionArea.setLineWrap(true);
      descriptionArea.setWrapStyleWord(true);
      descriptionArea.setDocument(new NoAngleBracketsDocument(this, null));
      descriptionArea.setBorder(new EmptyBorder(1, 5, 1, 5));
      JScrollPane descScroller = new JScrollPane(descriptionArea);
      descScroller.setPreferredSize(new Dimension(1, 1));
      panel.add(descScroller, c);
      
      panel.setBorder(new CompoundBorder(new TitledBorder(block1Title), new EmptyBorder(layoutMetrics.getPanelInsets())));
      return panel;
   }
   
   private JPanel buildMiddlePanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      nameLabel = new JLabel(label3Text);
      panel.add(nameLabel, c);
      
      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      urlLabel = new JLabel(label4Text);
      panel.add(urlLabel, c);
      
      c.gridy++;
      c.anchor = GridBagConstraints.NORTHWEST;
      tagsLabel = new JLabel(label5Text);
      panel.add(tagsLabel, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets.top = 0;
      c.insets.left = layoutMetrics.getLabelSpacing().width;
      nameField = new JTextField();
      panel.add(nameField, c);
      
      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      urlField = new JTextField();
      panel.add(urlField, c);
      
      c.gridy++;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      notesArea = new JTextArea();
      notesArea.setLineWrap(true);
      notesArea.setWrapStyleWord(true);
      notesArea.setBorder(new EmptyBorder(1, 5, 1, 5));
      JScrollPane notesScroller = new JScrollPane(notesArea);
      notesScroller.setPreferredSize(new Dimension(1, 1));
      panel.add(notesScroller, c);
      
      panel.setBorder(new CompoundBorder(new TitledBorder(block2Title), new EmptyBorder(layoutMetrics.getPanelInsets())));
      return panel;
   }
   
   private JPanel buildBottomPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      authorLabel = new JLabel(label6Text);
      panel.add(authorLabel, c);
      
      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      dateLabel = new JLabel(label7Text);
      panel.add(dateLabel, c);
      
      c.gridy++;
      notesLabel = new JLabel(label8Text);
      panel.add(notesLabel, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.insets.top = 0;
      c.insets.left = layoutMetrics.getLabelSpacing().width;
      authorField = new JTextField();
      panel.add(authorField, c);
      
      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      dateField = new JTextField();
      panel.add(dateField, c);
      
      c.gridy++;
      tagsField = new JTextField();
      panel.add(tagsField, c);
      
      panel.setBorder(new CompoundBorder(new TitledBorder(block3Title), new EmptyBorder(layoutMetrics.getPanelInsets())));
      return panel;
   }
   
   private boolean isTitleValid()
   {
      return !titleRequired || (titleRequired && !StringUtils.isBlank(titleField.getText()));
   }
   
   private boolean isDescriptionValid()
   {
      return !descriptionRequired || (descriptionRequired && !StringUtils.isBlank(descriptionArea.getText()));
   }
   
   private boolean isNameValid()
   {
      return !nameRequired || (nameRequired && !StringUtils.isBlank(nameField.getText()));
   }
   
   private boolean isUrlValid()
   {
      return !urlRequired || (urlRequired && !StringUtils.isBlank(urlField.getText()));
   }
   
   private boolean isNotesValid()
   {
      return !notesRequired || (notesRequired && !StringUtils.isBlank(notesArea.getText()));
   }
   
   private boolean isAuthorValid()
   {
      return !authorRequired || (authorRequired && !StringUtils.isBlank(authorField.getText()));
   }
   
   private boolean isDateValid()
   {
      return !dateRequired || (dateRequired && !StringUtils.isBlank(dateField.getText()));
   }
   
   private boolean isTagsValid()
   {
      return !tagsRequired || (tagsRequired && !StringUtils.isBlank(tagsField.getText()));
   }
   
   static String getUrlSchemeAlt() {
      return urlSchemeAlt;
   }
   
   static String getUrlScheme() {
      return urlScheme;
   }
   
   // decodes the obfuscated string constants
   private static char[] xorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x29;
      return chars;
   }
   
   private static String xorString(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 37;
               break;
            case 1:
               key = 75;
               break;
            case 2:
               key = 79;
               break;
            case 3:
               key = 38;
               break;
            default:
               key = 41;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
   
   
   
   /////////////////////////////////////////////////////////////////////////////
   // Properties
   /////////////////////////////////////////////////////////////////////////////
   
   private static String[] schemePrefixes = {
      xorString(xorChars("")),
      xorString(xorChars(""))
   };
   
   private static String headerText = ResourceManager.getInstance().getString(xorString(xorChars("")));
   
   private static final String block1Title = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label1Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label2Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   
   private static final String block2Title = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label3Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label4Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label5Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   
   private static final String block3Title = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label6Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label7Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static final String label8Text = ResourceManager.getInstance().getString(xorString(xorChars("")));
   
   private static String urlScheme = ResourceManager.getInstance().getString(xorString(xorChars("")));
   private static String urlSchemeAlt = ResourceManager.getInstance().getString(xorString(xorChars("")));
   
   private JLabel titleLabel;
   private JLabel descriptionLabel;
   private JLabel nameLabel;
   private JLabel urlLabel;
   private JLabel tagsLabel;
   private JLabel authorLabel;
   private JLabel dateLabel;
   private JLabel notesLabel;
   
   private JTextField titleField;
   private JTextArea descriptionArea;
   private JTextField nameField;
   private JTextField urlField;
   private JTextArea notesArea;
   private JTextField authorField;
   private JTextField dateField;
   private JTextField tagsField;
   
   // shared UI metrics
   private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();
   
   private boolean titleRequired;
   private boolean descriptionRequired;
   private boolean nameRequired;
   private boolean urlRequired;
   private boolean notesRequired;
   private boolean authorRequired;
   private boolean dateRequired;
   private boolean tagsRequired;
}
