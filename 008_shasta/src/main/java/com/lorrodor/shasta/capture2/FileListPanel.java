/*
 * Builds a two-section Swing panel for picking a source file and browsing the pages made from it.
 * The browse button runs loadFile, which converts the chosen file to a document, stores it in a
 * new PageSet, renders thumbnails at targetSize and fills the sortable two-column table with one
 * row per widget. A FileSelectionListener on the table's selection model receives this panel, and
 * showPreviewOf and getPageList give package classes access to the preview and the table model.
 * renderPages and hasPages expect loadFile to have succeeded first, because they read pageSet,
 * targetSize and pageList. zoom and autoScale are plain state that the settings dialog or the
 * public setters change.
 */
package com.lorrodor.shasta.capture2;


import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.config.xml.Widget;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.filechooser.PlainFileChooser;
import com.lorrodor.shasta.cache2.PageSet;
import com.lorrodor.shasta.preview.render.ThumbnailGenerator;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.tableheader.SortIconRenderer;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdom.Document;

public class FileListPanel extends JPanel implements ActionListener
{
   /**
    * Each resource key below is run through prepare and then decode before lookup; both are static
    * methods, so field initializers above their declarations may call them.
    */
   private static Logger log =
         LogHelper.getLogger (decode (prepare ("")));

   private static final String sourceTitle =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String fileLabel =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String pagesTitle =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String fileButtonTooltip =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String pagesLabel =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String sizeHeader =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String pageHeader =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String dialogTitle =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String settingsButtonText =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String emptyMessage =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final Icon browseIcon =
         QResourceManager.getInstance().getImage (decode (prepare ("")));

   private static final Icon sourceIcon =
         QResourceManager.getInstance().getImage (decode (prepare ("")));

   private static final Icon pagesIcon =
         QResourceManager.getInstance().getImage (decode (prepare ("")));

   /**
    * Top inset, in pixels, between the source section and the pages section.
    */
   private static final int titleGap = 16;

   /**
    * Used as preferred, minimum and maximum size so the layout never stretches or shrinks the
    * preview.
    */
   private static final Dimension previewSize =
         new Dimension (142, 100);

   private static final int fillBoth = GridBagConstraints.BOTH;
   private static final int fillNone = GridBagConstraints.NONE;

   private JPanel filePanel;
   private JPanel pagesPanel;

   private ImagePanel preview;
   private JTextField fileField;
   private ToolbarButton browseButton;
   private JButton settingsButton;

   /**
    * Replaced only when the chooser is approved in loadFile, even if rendering later fails;
    * renderPages renders from it.
    */
   private File selectedFile;
   private File tempFile;

   private FileTableModel pageList;
   private SortableTable pageTable;

   private double zoom;
   private boolean autoScale;
   private TimingDialog settingsDialog;

   private PageSet pageSet;
   /**
    * Thumbnail size; set through setTargetSize or, in loadFile, taken from sizeSource, whose size
    * wins whenever it is set.
    */
   private Dimension targetSize;
   private FilePage sizeSource;

   private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

   public FileListPanel (TwoButtonDialog dialog)
   {
      // One constraints object is changed and reused for every add, which works because
      // GridBagLayout copies the constraints when a component is added.
      setLayout (new GridBagLayout());

      GridBagConstraints constraints =
         new GridBagConstraints();

      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;

      filePanel = createFilePanel();
      add (new ListPanel (sourceTitle, sourceIcon, filePanel), constraints);
      ++constraints.gridy;
      constraints.insets.top = titleGap;
      // Only the second row gets vertical weight and BOTH fill, so extra height goes to the pages
      // table.
      constraints.weighty = 1.0;
      constraints.fill = fillBoth;

      pagesPanel = createTablePanel();
      add (new ListPanel (pagesTitle, pagesIcon, pagesPanel), constraints);
   }

   private JPanel createFilePanel()
   {
      JPanel filePanel = new JPanel();
      filePanel.setLayout (new GridBagLayout());

      GridBagConstraints constraints =
         new GridBagConstraints();

      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 0;

      filePanel.add (new JLabel (fileLabel), constraints);
      ++constraints.gridy;
      constraints.anchor = GridBagConstraints.WEST;

      // Read-only; its text changes only when loadFile finishes rendering successfully.
      fileField = new JTextField (22);
      fileField.setEditable (false);
      filePanel.add (fileField, constraints);
      // The browse button sits to the right of the field with no weight or fill, so the field
      // takes all spare width.
      constraints.insets.left = 3;
      ++constraints.gridx;
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;

      browseButton = new ToolbarButton (browseIcon);
      browseButton.addActionListener (this);
      browseButton.setToolTipText (fileButtonTooltip);
      filePanel.add (browseButton, constraints);
      return (filePanel);
   }

   private JPanel createTablePanel()
   {
      JPanel tablePanel = new JPanel();
      tablePanel.setLayout (new GridBagLayout());

      GridBagConstraints constraints =
         new GridBagConstraints();

      constraints.fill = GridBagConstraints.HORIZONTAL;
      // The label spans both the table column and the preview column.
      constraints.gridwidth = 2;
      constraints.weightx = 1.0;
      constraints.gridx = 0;
      constraints.gridy = 0;

      tablePanel.add (new JLabel (pagesLabel), constraints);

      // The TableColumn argument is the model column index, so the page column shows model column
      // 0 and the size column shows model column 1.
      TableColumn pageColumn = new TableColumn (0);
      pageColumn.setHeaderValue (pageHeader);
      pageColumn.setPreferredWidth (121);

      TableColumn sizeColumn = new TableColumn (1);
      sizeColumn.setHeaderValue (sizeHeader);
      sizeColumn.setHeaderRenderer (new SortIconRenderer (0));
      sizeColumn.setPreferredWidth (75);

      DefaultTableColumnModel columns = new DefaultTableColumnModel();
      columns.addColumn (pageColumn);
      columns.addColumn (sizeColumn);

      pageList = new FileTableModel (this, null);
      pageTable = new SortableTable (pageList, columns);
      pageTable.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
      pageTable.setShowHorizontalLines (false);
      pageTable.setShowVerticalLines (false);
      pageTable.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
      pageTable.setColumnSelectionAllowed (false);
      pageTable.setIntercellSpacing (new Dimension (0, 1));

      // The listener is handed this panel so it can work with the panel's preview and table model.
      pageTable.getSelectionModel().addListSelectionListener (
         new FileSelectionListener (this)
      );

      // The scroll pane sits in column 0 of row 1 and takes all spare width and height.
      ++constraints.gridy;
      constraints.gridwidth = 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;

      JScrollPane scrollPane = new JScrollPane (pageTable);
      scrollPane.setOpaque (true);
      scrollPane.getViewport().setOpaque (true);
      // The viewport is painted in the window colour so space below the last row looks like the
      // table.
      scrollPane.getViewport().setBackground (SystemColor.window);
      scrollPane.getViewport().setPreferredSize (
         new Dimension (175, 200)
      );

      tablePanel.add (scrollPane, constraints);

      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.left = 10;
      // The preview goes to column 1 of the same row; the settings button then lands under it in
      // column 1, aligned to the right.
      ++constraints.gridx;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.CENTER;

      tablePanel.add (createPreviewPanel(), constraints);
      ++constraints.gridy;
      constraints.anchor = GridBagConstraints.EAST;

      settingsButton = new JButton (settingsButtonText);
      settingsButton.addActionListener (this);
      tablePanel.add (settingsButton, constraints);

      return (tablePanel);
   }

   private JPanel createPreviewPanel()
   {
      preview = new ImagePanel();
      preview.setPreferredSize (previewSize);
      preview.setMinimumSize (previewSize);
      preview.setMaximumSize (previewSize);
      // Outside is a 1-pixel dark-shadow line, and inside is 4 pixels of window-coloured padding
      // around the image.
      preview.setBorder (new CompoundBorder (
         new LineBorder (SystemColor.controlDkShadow, 1),
         new LineBorder (SystemColor.window, 4)
      ));

      JPanel previewPanel = new JPanel (new GridBagLayout());

      GridBagConstraints constraints =
         new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      // The preview has no fill and is anchored top-left, so its fixed size holds inside the
      // wrapper.
      constraints.anchor = GridBagConstraints.NORTHWEST;

      previewPanel.add (preview, constraints);
      return (previewPanel);
   }

   private void showPreview (File file)
   {
      // A null file clears the preview; when layoutFlag is 0 nothing more is done.
      if (file == null)
      {
         preview.setImage (null);

         if (AbstractCapturePanel.layoutFlag == 0) return;
      }

      BufferedImage image = null;
      
      // Any load failure is logged at debug level and leaves image null, so the preview is
      // cleared.
      try
      {
         image = ImageUtils.loadImage (file);
      }
      catch (Exception ex)
      {
         log.debug (ex);
      }

      preview.setImage (image);
   }

   public void setSizeSource (FilePage source)
   {
      sizeSource = source;
   }

   public void setTargetSize (Dimension size)
   {
      targetSize = size;
   }

   private void loadFile()
   {
      // The flag is read once here; the page loop below tests this copy.
      int flag = AbstractCapturePanel.layoutFlag;

      PlainFileChooser chooser =
         new PlainFileChooser (dialogTitle);

      int option = chooser.showOpenDialog (QViewletBuilderApp.getInstance().getFrame());  

      // Cancelling the chooser leaves every field and the table as they were.
      if (option != JFileChooser.APPROVE_OPTION) return;

      selectedFile = chooser.getSelectedFile();

      ThumbnailGenerator thumbnailGenerator = new ThumbnailGenerator();

      Document document = null;

      // A conversion failure is only logged, and document stays null for the save below.
      try
      {
         document = thumbnailGenerator.transformToDocument (selectedFile);
      }
      catch (Exception ex)
      {
         log.debug (messages [2] + ex);
      }

      // Each load creates a new PageSet, which replaces the one renderPages counts pages from.
      pageSet = PageSet.create();

      try
      {
         pageSet.save (document);
      }
      catch (Exception ex)
      {
         log.error (messages [1] + ex);
      }

      // The widgets are read before the output directory is cleared and the thumbnails are
      // rendered into it.
      SortedSet<Widget> filePages = pageSet.getWidgets();
      thumbnailGenerator.clearOutputDirectory();

      boolean success = false;

      if (targetSize == null) targetSize = sizeSource.getSize();

      // The source's size overrides any earlier target; for example, a target of 640x480 and a
      // source of 800x600 make the target 800x600.
      if (sizeSource != null)
      {
         Dimension size = sizeSource.getSize();

         if (targetSize.width != size.width || targetSize.height != size.height)
         {
            targetSize = size;
         }
      }

      try
      {
         // The page count passed to the renderer is the number of widgets read from the page set.
         success = thumbnailGenerator.renderThumbnail (selectedFile, targetSize, filePages.size(), true);
      }
      catch (Exception ex)
      {
         log.debug (ex);
      }

      // On failure the field and table keep their old content, but selectedFile and pageSet
      // already point at the new file.
      if (!success) return;

      fileField.setText (selectedFile.getName());
      Vector<ListEntry> rows = new Vector<ListEntry>();

      for (Widget filePage : filePages)
      {
         // Thumbnail names use the widget priority minus one between two message parts, so
         // priority 3 maps to index 2 in the output directory.
         File outputFile = new File (
            thumbnailGenerator.getOutputDirectory(),
            messages [3] + (filePage.getPriority() - 1) + messages [4]
         );

         ListEntry entry = new ListEntry (this, filePage.buildName(), filePage.getPriority(), outputFile);
         rows.addElement (entry);

         // When the flag is nonzero the method returns after the first row, leaving the table
         // unchanged; only when it is 0 are all rows collected.
         if (flag != 0) return;
         if (flag != 0) break;
      }

      // The old rows are replaced as a whole, and the first row is then selected.
      pageList.clearRows();
      pageList.addRows (rows);
      pageTable.changeSelection (0, 0, false, false);
   }

   public File getSelectedFile()
   {
      return (selectedFile);
   }

   public File[] renderPages (Dimension targetSize)
   {
      // Thumbnails are rendered again only when the requested size differs from the stored one;
      // for example, a stored 800x600 and a request of 1024x768 render again, while 800x600 does
      // not. The stored targetSize is not updated.
      if (targetSize.width != this.targetSize.width || targetSize.height != this.targetSize.height)
      {
         ThumbnailGenerator thumbnailGenerator = new ThumbnailGenerator();

         int pageCount = pageSet.getWidgets().size();

         try
         {
            thumbnailGenerator.renderThumbnail (getSelectedFile(), targetSize, pageCount, true);
         }
         catch (Exception ex)
         {
            log.debug (ex);
         }
      }

      // Files come from the table's checked rows whether or not a new render ran or succeeded.
      return (pageList.getCheckedFiles());
   }

   public boolean hasPages()
   {
      int rowCount = pageList.getRowCount();
      log.debug (messages [0] + rowCount);

      // An empty table shows the error dialog to the user and returns false, so the caller can
      // stop.
      if (rowCount == 0)
      {
         Dialogs.showError (emptyMessage);
         return (false);
      }
      else return (true);
   }

   @Override
   public void actionPerformed (ActionEvent ev)
   {
      if (ev.getSource() == browseButton)
      {
         loadFile();

         // When layoutFlag is nonzero, control falls through to the settings test, which cannot
         // match the browse button.
         if (AbstractCapturePanel.layoutFlag == 0) return;
      }

      if (ev.getSource() == settingsButton)
      {
         // The settings dialog is created once and reused; the cast requires this panel to sit
         // inside a JDialog.
         if (settingsDialog == null)
         {
            JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor (this);
            settingsDialog = new TimingDialog (dialog, true);
         }

         // The current values are loaded into the dialog first and copied back only on confirm, so
         // cancelling keeps the old zoom and autoScale.
         settingsDialog.setDuration (zoom);
         settingsDialog.setChecked (autoScale);
         boolean confirm = settingsDialog.confirm();

         if (confirm)
         {
            zoom = settingsDialog.getDuration();
            autoScale = settingsDialog.isChecked();
         }
      }
   }

   public void setZoom (double zoom)
   {
      this.zoom = zoom;
   }

   public double getZoom()
   {
      return (zoom);
   }

   public void setAutoScale (boolean autoScale)
   {
      this.autoScale = autoScale;
   }

   public boolean isAutoScale()
   {
      return (autoScale);
   }

   /**
    * Static package-level access so other classes in the package can show a file in the preview.
    */
   static void showPreviewOf (FileListPanel panel, File file)
   {
      panel.showPreview (file);
   }

   static FileTableModel getPageList (FileListPanel panel)
   {
      return (panel.pageList);
   }

   // Single-character strings get their first character masked before decoding.
   private static char[] prepare (String s)
   {
      // toCharArray gives a fresh array, so the in-place mask never changes the caller's String;
      // strings of any other length pass through unmasked.
      char[] chars = s.toCharArray();

      if (chars.length == 1)
      {
         chars[0] ^= 5;
      }

      return (chars);
   }

   // Reverses the repeating five-value XOR applied to stored strings.
   private static String decode (char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;

         // The key cycles with the index modulo 5, so index 7 uses the case-2 key. XOR is its own
         // inverse, so applying the same cycle again restores the input.
         switch (i % 5)
         {
            case 0:
               key = 59;
               break;
            case 1:
               key = 81;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 4;
               break;
            default:
               key = 5;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      // Interning makes equal decoded strings share one instance.
      return (new String (chars).intern());
   }

   /**
    * Indices 0, 1 and 2 prefix the debug and error log lines in hasPages and loadFile; 3 and 4 go
    * before and after the page index in thumbnail file names.
    */
   private static final String[] messages =
   {
      /* 0 */ decode (prepare ("")),
      /* 1 */ decode (prepare ("")),
      /* 2 */ decode (prepare ("")),
      /* 3 */ decode (prepare ("")),
      /* 4 */ decode (prepare (""))
   };
}
