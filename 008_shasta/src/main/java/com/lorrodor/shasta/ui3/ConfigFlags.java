/*
 * Swing panel for picking a notebook from a combo box, managing notebook files (import, save under
 * a new name, delete) and editing the items of the chosen notebook in a one-column table with a
 * card-switched detail view. Through ItemBinding, setDocument rebuilds the notebook list, load
 * selects the document's notebook and update writes the selection back. reloadLibraries fills the
 * combo and calls refreshItems, which loads the selected notebook's items into the table model and
 * selects row 0. Button clicks reach private operations through actionPerformed, and each edit
 * marks the notebook modified. The shared static suppressRepeat changes control flow in several
 * methods.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.activation.ActivationState;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.PlaceholderImage;
import com.lorrodor.shasta.document.TextDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.notebook.FileNameDialog;
import com.lorrodor.shasta.notebook.Notebook;
import com.lorrodor.shasta.notebook.NotebookLibrary;
import com.lorrodor.shasta.notebook.NotebookType;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Panel for choosing a notebook and editing the items it contains.
 */
public class ConfigFlags extends JPanel implements ItemBinding, ActionListener
{
	/**
	 * Static fields initialize in textual order, so these initializers run before the static block
	 * that fills strings; they call only the two decoding helpers, which never read strings.
	 */
	private static Logger logger = LogHelper.getLogger( xorToString(xorToChars("") ) );

	/**
	 * Each resource text is looked up once, at class load, through the QResourceManager singleton,
	 * using a key built by the two decoding helpers.
	 */
	private static final String listLabelText = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String addTooltip = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String copyTooltip = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String removeTooltip = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String detailHint = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String columnTitle = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	/**
	 * Used as the table's only model column index and as the horizontal intercell spacing.
	 */
	private static final int ZERO = 0;
	private static final String infoText = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String deleteTitle = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String deleteMessage = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String invalidFileMessage = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String wrongTypeMessage = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final String newItemName = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
	private static final Icon emptyIcon = QResourceManager.getInstance().getImage(xorToString(xorToChars("")));

	/**
	 * Keys for the three cards added in createDetailPanel: textCardKey names the hint label card,
	 * emptyCardKey the text area card, and previewCardKey the image panel card.
	 */
	private static final String textCardKey = xorToString(xorToChars(""));
	private static final String previewCardKey = xorToString(xorToChars(""));
	private static final String emptyCardKey = xorToString(xorToChars(""));

	private JComboBox libraryCombo;
	private JButton addButton;
	private JButton copyButton;
	private JButton removeButton;

	private ContextPopupMenu popupMenu;
	private SortableTable itemTable;
	private ItemTableModel itemTableModel;

	private ButtonBar toolBar;
	private QCardLayout cardLayout;
	private JPanel cardPanel;
	private JTextArea textArea;
	private ImagePanel previewPane;

	/**
	 * Created on first use in importItemFile and kept, so later imports reuse the same chooser.
	 */
	private FileChooser fileChooser;

	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

	/**
	 * Public and static, so one value is shared by every instance; when non-zero it alters
	 * reloadLibraries, showSelectedItem, actionPerformed, addNewItem, removeItem and editItem.
	 */
	public static int suppressRepeat;


	/**
	 * Lays out four regions in one GridBagLayout: the top panel in row 0, the table in row 1, the
	 * detail cards in row 2, and the toolbar in column 1 beside rows 1 and 2.
	 */
	public ConfigFlags( int layoutStyle )
	{
		super( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add( createTopPanel(), c );

		// gridheight 2 lets the toolbar stand beside both the table and the detail panel.
		c.gridx = 1;
		c.gridy = 1;
		c.gridheight = 2;
		c.weightx = 0;
		c.insets.left = 10;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		toolBar = new ButtonBar( this );
		add( toolBar, c );

		// The constraints object is reused, so gridheight and the left inset set for the toolbar
		// must be reset here.
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.insets.left = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		JComponent tablePane = createTablePane();
		// The same 160 by 160 size serves as preferred and minimum size, so the table keeps that
		// height and row 2 receives the extra space.
		Dimension size = new Dimension( 160, 160 );
		tablePane.setPreferredSize( size );
		tablePane.setMinimumSize( size );
		add( tablePane, c );

		c.gridy = 2;
		c.insets.top = 5;
		c.weightx = 1;
		// Row 2 is the only cell with a vertical weight, so the detail panel takes all extra
		// height when the panel grows.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add( createDetailPanel(), c );
	}


	/**
	 * Builds the label spanning four columns over a row that holds the stretching combo box and
	 * three fixed-size buttons, and builds the popup menu shown later from the toolbar.
	 */
	private JPanel createTopPanel()
	{
		JPanel top = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Four columns cover the combo box plus the three buttons in the next row.
		c.gridwidth = 4;
		top.add( new JLabel( listLabelText ), c );

		c.gridy++;
		c.gridwidth = 1;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();

		libraryCombo = new JComboBox();
		libraryCombo.addActionListener( new LibraryComboListener( this ) );
		libraryCombo.setRenderer( new ActivationEvent( null ) );

		top.add( libraryCombo, c );

		QResourceManager manager = QResourceManager.getInstance();

		c.gridx++;
		c.insets.left = 3;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		// Each ToolbarButton gets two images whose keys come from the strings table.
		addButton = new ToolbarButton( manager.getImage(strings[3]), manager.getImage(strings[6]) );
		addButton.addActionListener( this );
		addButton.setToolTipText( addTooltip );
		top.add( addButton, c );

		c.gridx++;
		copyButton = new ToolbarButton( manager.getImage(strings[4]), manager.getImage(strings[2]) );
		copyButton.addActionListener( this );
		copyButton.setToolTipText( copyTooltip );
		top.add( copyButton, c );

		c.gridx++;
		removeButton = new ToolbarButton( manager.getImage(strings[5]), manager.getImage(strings[7]) );
		removeButton.addActionListener( this );
		removeButton.setToolTipText( removeTooltip );
		top.add( removeButton, c );

		// The popup is not added to the top panel; showPopupMenu shows it under the toolbar's
		// second button.
		popupMenu = new ContextPopupMenu();
		ResourceAction action = new ResourceAction( this );
		popupMenu.add( action );
		popupMenu.add( new MenuAction( this ) );

		return top;
	}


	/**
	 * Builds a sortable single-column table over itemTableModel, limited to one selected row, and
	 * wraps it in a scroll pane with a window-colored viewport.
	 */
	private JComponent createTablePane()
	{
		TableColumn column = new TableColumn( ZERO );
		column.setPreferredWidth( 378 );
		column.setHeaderValue( columnTitle );
		column.setCellRenderer( new ItemTableCellRenderer( this ) );
		DefaultTableColumnModel columns = new DefaultTableColumnModel();
		columns.addColumn( column );

		itemTableModel = new ItemTableModel();
		itemTable = new SortableTable( itemTableModel, columns );
		itemTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		itemTable.setShowHorizontalLines( false );
		itemTable.setShowVerticalLines( false );
		// This later call replaces the AUTO_RESIZE_ALL_COLUMNS mode set above, so the column keeps
		// its preferred width of 378.
		itemTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		itemTable.setColumnSelectionAllowed( false );
		itemTable.setIntercellSpacing( new Dimension( ZERO, 1 ) );
		itemTable.setRowHeight( 30 );
		itemTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Selection changes on the table are passed to a listener that receives this panel.
		itemTable.getSelectionModel().addListSelectionListener( new ItemSelectionListener( this ) );

		itemTable.addMouseListener( new ActivationState(this) );

		JScrollPane scrollPane = new JScrollPane( itemTable );
		scrollPane.getViewport().setPreferredSize( new Dimension( 100, 100 ) );
		scrollPane.setOpaque( true );
		scrollPane.getViewport().setOpaque( true );
		scrollPane.getViewport().setBackground( SystemColor.window );

		return scrollPane;
	}


	/**
	 * Builds three cards in one QCardLayout panel: a centered hint label, a read-only text area
	 * and a bordered image panel.
	 */
	private JPanel createDetailPanel()
	{
		cardLayout = new QCardLayout();
		cardPanel = new JPanel( cardLayout );

		JPanel panelCard = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		panelCard.add( new JLabel( detailHint ), c );
		cardPanel.add( new JScrollPane( panelCard ), textCardKey );

		textArea = new JTextArea();
		textArea.setEditable( false );
		textArea.setFocusable( false );
		textArea.addMouseListener( new TextAreaMouseListener( this ) );
		cardPanel.add( new JScrollPane( textArea ), emptyCardKey );

		previewPane = new ImagePanel();
		previewPane.setBorder( new LineBorder( SystemColor.controlDkShadow, 1 ) );
		cardPanel.add( previewPane, previewCardKey );

		cardPanel.addMouseListener( new CardPanelMouseListener(this) );

		// The hint card is shown until showSelectedItem picks another one.
		cardLayout.show( cardPanel, textCardKey );
		return cardPanel;
	}


	/**
	 * The document is not read; the notebook list is rebuilt from NotebookLibrary.
	 */
	@Override
	public void setDocument( Document2 document )
	{
		reloadLibraries();
	}


	@Override
	public void load( Document2 document )
	{
		// JComboBox selects only an item already in a non-editable model, so a notebook missing
		// from the list leaves the current selection unchanged.
		Notebook library = document.getProject();
		libraryCombo.setSelectedItem( library );
	}


	@Override
	public void update( Document2 document )
	{
		document.setProject( getSelectedLibrary() );
	}


	@Override
	public boolean isValid( Document2 document )
	{
		// No check is made; every document passes.
		return true;
	}


	@Override
	public void finish( Document2 document ) {}


	private void reloadLibraries()
	{
		// The previous selection is kept so it can be restored by equality after the model is
		// replaced.
		Notebook lastLib = (Notebook)libraryCombo.getSelectedItem();
		LinkedList<Notebook> libs = NotebookLibrary.getInstance().loadNotebooks();
		// The list must hold at least one notebook, because setSelectedIndex(0) below rejects an
		// index past the end of an empty model.
		libraryCombo.setModel( new DefaultComboBoxModel( libs.toArray() ) );

		if( lastLib != null )
		{
			libraryCombo.setSelectedItem( lastLib );
			// With suppressRepeat non-zero, the restored selection is replaced by the first
			// notebook.
			if( suppressRepeat != ZERO ) libraryCombo.setSelectedIndex( 0 );
		}
		else
		{
			libraryCombo.setSelectedIndex( 0 );
		}

		// A previous notebook no longer in the list, such as one just deleted, leaves no
		// selection, so the first entry is used.
		if( libraryCombo.getSelectedIndex() == -1 )
		{
			libraryCombo.setSelectedIndex( 0 );
		}

		refreshItems();
	}


	private void refreshItems()
	{
		// A notebook must be selected here; getSelectedLibrary returns null otherwise and
		// getItems2 cannot be called.
		Notebook lib = getSelectedLibrary();
		itemTableModel.setItems( lib.getItems2() );

		if( itemTableModel.getRowCount() > 0 )
		{
			// Selecting row 0 triggers the detail view for the first item whenever the notebook
			// has any items.
			itemTable.setRowSelectionInterval( 0, 0 );
		}
		updateButtonStates();
	}


	/**
	 * Chooses a card by item type: TextDocument shows the text area, CachedImage shows the
	 * preview, anything else shows the hint. With suppressRepeat zero the first match returns;
	 * otherwise control falls through, so a text item with suppressRepeat 1 ends with the hint
	 * card shown.
	 */
	private void showSelectedItem()
	{
		boolean b = suppressRepeat != 0;
		int sel = itemTable.getSelectedRow();
		if( sel == -1 ) return;
		updateButtonStates();

		DocumentItem item = itemTableModel.getItemAt( sel );

		if( item instanceof TextDocument )
		{
			TextDocument td = (TextDocument)item;
			String data = td.getText();
			textArea.setText( data );
			// Moving the caret to 0 scrolls the text area back to the top for each newly shown
			// item.
			textArea.setCaretPosition( 0 );
			cardLayout.show( cardPanel, emptyCardKey );
			if( !b ) return;
		}

		if( item instanceof CachedImage )
		{
			CachedImage imageItem = (CachedImage)item;
			previewPane.setImage( imageItem.getImage() );
			cardLayout.show( cardPanel, previewCardKey );
			if( !b ) return;
		}

		cardLayout.show( cardPanel, textCardKey );
	}


	private Notebook getSelectedLibrary()
	{
		// Returns null when the combo box has no selection.
		return (Notebook)libraryCombo.getSelectedItem();
	}


	@Override
	public void actionPerformed( ActionEvent event )
	{
		// Handlers are matched by reference equality with the event source; with suppressRepeat
		// zero each matched branch returns, otherwise the remaining comparisons are still
		// evaluated.
		boolean i = suppressRepeat != 0;

		if( event.getSource() == addButton )
		{
			importLibrary();
			if( !i ) return;
		}

		if( event.getSource() == copyButton )
		{
			copyLibrary();
			if( !i ) return;
		}

		if( event.getSource() == removeButton )
		{
			deleteLibrary();
			if( !i ) return;
		}

		if( event.getSource() == toolBar.getSecondButton() )
		{
			showPopupMenu();
			if( !i ) return;
		}

		if( event.getSource() == toolBar.getFourthButton() )
		{
			removeItem();
			if( !i ) return;
		}

		if( event.getSource() == toolBar.getThirdButton() )
		{
			editItem();
			if( !i ) return;
		}

		if( event.getSource() == toolBar.getFirstButton() )
		{
			moveItemUp();
			if( !i ) return;
		}

		if( event.getSource() == toolBar.getFifthButton() )
		{
			moveItemDown();
		}
	}


	/**
	 * Asks for a file name, completes it with the notebook extension, copies that file from the
	 * library folder to a fixed name in the mirror folder, loads it as a notebook and registers
	 * it. A copy failure is logged and ends the import; a load failure is logged but the notebook
	 * is still added.
	 */
	private void importLibrary()
	{
		// Requires that this panel sits inside a Dialog; any other window ancestor fails the cast.
		Dialog ancestor = (Dialog)SwingUtilities.getWindowAncestor( this );
		FileNameDialog fileNameDialog = new FileNameDialog( ancestor );
		fileNameDialog.setFileName( "" );

		if( fileNameDialog.showModal() )
		{
			String formFileName = fileNameDialog.getFileName();
			// Trimming first means a name typed with surrounding spaces still gets its extension
			// checked correctly.
			formFileName = formFileName.trim();
			String suffix = NotebookType.INSTANCE.getExtension2() + "";
			if( !(formFileName.endsWith( suffix )) )
			{
				formFileName = formFileName + suffix;
			}
			File libraryDir = NotebookLibrary.getInstance().getMirrorDir();
			File dst = new File( libraryDir, strings[10] + NotebookType.INSTANCE.getExtension2() );
			File libraryDir2 = NotebookLibrary.getInstance().getLibraryDir();
			File src = new File( libraryDir2, formFileName );

			try
			{
				FileUtils.copyFile( src, dst );
			}
			catch( Exception e )
			{
				logger.error( strings[9] + src.getAbsolutePath(), e );
				return;
			}

			Notebook library = new Notebook();

			try
			{
				library.load( null, src );
				library.initialize();
			}
			catch( Exception e )
			{
				logger.error( strings[8] + src, e );
			}

			NotebookLibrary.getInstance().addNotebook( library );
			reloadLibraries();
			// After the list is rebuilt, the new notebook is selected by equality, falling back to
			// the first entry if it is not found.
			this.libraryCombo.setSelectedItem( library );
			if( this.libraryCombo.getSelectedIndex() == -1 )
			{
				this.libraryCombo.setSelectedIndex( 0 );
			}
		}

		// Disposal runs whether the dialog was confirmed or cancelled.
		fileNameDialog.dispose();
	}


	/**
	 * Saves the selected notebook under a new file name in the same folder and deletes the
	 * previous file, so the notebook ends up under the new name only.
	 */
	private void copyLibrary()
	{
		Dialog owner = (Dialog)SwingUtilities.getWindowAncestor( this );
		FileNameDialog fileNameDialog = new FileNameDialog( owner );
		Notebook library = getSelectedLibrary();
		fileNameDialog.setFileName( library.getName() );

		if( fileNameDialog.showModal() )
		{
			String formFileName = fileNameDialog.getFileName();
			formFileName = formFileName.trim();
			String suffix = NotebookType.INSTANCE.getExtension2() + "";
			if( !(formFileName.endsWith( suffix )) )
			{
				formFileName = formFileName + suffix;
			}
			File oldFile = library.getFile();
			File newFile = new File( oldFile.getParentFile(), formFileName );

			try
			{
				// The file is switched before saving so save writes to the new path; on failure
				// the old path is restored before the error is logged and rethrown wrapped.
				library.setFile( newFile );
				library.save( (Task)null );
			}
			catch( Exception e )
			{
				library.setFile( oldFile );
				logger.error( strings[0] + newFile, e );
				throw new WrappedException( e );
			}

			oldFile.delete();
			reloadLibraries();
		}

		fileNameDialog.dispose();
	}


	private void deleteLibrary()
	{
		// Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION, so only a Yes answer
		// continues.
		int result = JOptionPane.showConfirmDialog( AppConfig.getInstance().getFrame(), deleteMessage, deleteTitle, 0 );

		if( result != 0 ) return;

		Notebook library = getSelectedLibrary();
		File file = library.getFile();
		// The notebook is removed from the registry before it is closed and its file deleted;
		// reloadLibraries then rebuilds the list without it and selects the first entry.
		NotebookLibrary.getInstance().removeNotebook( library );
		if( libraryCombo.getSelectedIndex() == -1 )
		{
			libraryCombo.setSelectedIndex( 0 );
		}

		library.close();
		file.delete();
		reloadLibraries();
	}


	/**
	 * Aligns the popup's right edge with the button's right edge just below it: a 24-pixel-wide
	 * button and a 120-pixel popup give x = 24 - 120 = -96, so the menu extends leftwards.
	 */
	private void showPopupMenu()
	{
		Dimension size = toolBar.getSecondButton().getSize();
		Dimension pref = popupMenu.getPreferredSize();
		popupMenu.showAt( toolBar.getSecondButton(), new Point( size.width - pref.width, size.height ) );
	}


	/**
	 * Lets the user choose a file, finds a DocumentType for it, loads it into a new item and
	 * appends that item to the selected notebook. A cancelled dialog or missing file ends
	 * silently; no handler or a load failure shows an error and adds nothing.
	 */
	private void importItemFile()
	{
		if( fileChooser == null )
		{
			fileChooser = new FileChooser();
		}

		int returnVal = fileChooser.showOpenDialog( SwingUtilities.getWindowAncestor(this) );

		if( returnVal != JFileChooser.APPROVE_OPTION ) return;

		File file = fileChooser.getSelectedFile();
		if( !file.exists() ) return;

		DocumentManager manager = DocumentManager.getInstance();
		DocumentType docType = manager.findHandler( file );

		if( docType == null )
		{
			Dialogs.showError( invalidFileMessage, this );
			return;
		}

		DocumentItem item = docType.createDocument();

		try
		{
			item.loadFile( null, file );
		}
		catch( Exception e )
		{
			Dialogs.showError( wrongTypeMessage, this );
			return;
		}

		Notebook library = getSelectedLibrary();
		library.addItem( item );
		library.setModified( true );
		// refreshItems selects row 0, so the last row is selected afterwards and scrolled into
		// view.
		refreshItems();

		int row = itemTable.getRowCount() - 1;
		itemTable.setRowSelectionInterval( row, row );
		Rectangle rect = itemTable.getCellRect( row, ZERO, false );
		if( rect != null )
		{
			itemTable.scrollRectToVisible( rect );
		}
	}


	/**
	 * Adds an item with a unique name: if newItemName plus the suffix is taken, the counter is
	 * inserted, so with the plain name and counter 1 taken the result uses counter 2. With
	 * suppressRepeat non-zero the loop stops after one retry, so the name can still match an
	 * existing one.
	 */
	private void addNewItem()
	{
		boolean i = suppressRepeat != 0;

		Notebook library = getSelectedLibrary();
		String itemName = newItemName + strings[1];
		int cntr = 1;

		while( library.getItemsByName().get(itemName) != null )
		{
			itemName = newItemName + cntr + strings[1];
			++cntr;
			if( i ) break;
		}

		DocumentItem item = PlaceholderImage.INSTANCE.getType();
		item.setName( itemName );
		ByteArrayInputStream bais = new ByteArrayInputStream( "".getBytes() );

		try
		{
			// A load failure only closes the stream; the item is still added below.
			item.loadStream( null, bais );
		}
		catch( Exception e )
		{
			IoUtils.closeQuietly( bais );
		}

		library.addItem( item );
		library.setModified( true );
		refreshItems();

		int row = itemTable.getRowCount() - 1;
		itemTable.setRowSelectionInterval( row, row );
		Rectangle rect = itemTable.getCellRect( row, ZERO, false );

		if( rect != null )
		{
			itemTable.scrollRectToVisible( rect );
		}
	}


	/**
	 * Removes the selected item and keeps a selection at the same row, or at the new last row:
	 * with 3 rows and row 2 removed, 2 rows remain and row 1 is selected.
	 */
	private void removeItem()
	{
		int row = itemTable.getSelectedRow();
		if( row == -1 ) return;
		itemTableModel.removeItemAt( row );
		if( row >= itemTableModel.getRowCount() ) row = itemTableModel.getRowCount() - 1;

		if( row >= 0 )
		{
			itemTable.setRowSelectionInterval( row, row );
			// With suppressRepeat non-zero the table is also refreshed, which moves the selection
			// back to row 0.
			if( suppressRepeat != 0 ) refreshItems();
		}
		else
		{
			// An emptied list needs refreshItems so button states and the detail view are updated.
			refreshItems();
		}

		Notebook library = getSelectedLibrary();
		library.setModified( true );
	}


	/**
	 * Opens a naming dialog for the selected item, with text and a default-item choice for text
	 * items, then applies the new name and, for text items, the text and default setting.
	 */
	private void editItem()
	{
		boolean k = suppressRepeat != 0;
		int sel = itemTable.getSelectedRow();
		if( sel == -1 ) return;
		DocumentItem item = itemTableModel.getItemAt( sel );
		ItemNameDialog dialog = null;
		Dialog owner = (Dialog)SwingUtilities.getWindowAncestor( this );
		Notebook library = getSelectedLibrary();

		if( item instanceof TextDocument )
		{
			// The text dialog is assigned to the ItemNameDialog variable, so the shared naming
			// calls below work for both kinds.
			dialog = new CountMouseListener( owner );
			CountMouseListener dialogCasted = (CountMouseListener)dialog;
			TextDocument nodeCasted = (TextDocument)item;
			dialogCasted.setDefaultSelected( item == library.getDefaultItem() );
			dialogCasted.setText( nodeCasted.getText() );
		}
		else
		{
			dialog = new ItemNameDialog( owner );
		}

		LinkedList<String> nameList = new LinkedList<String>();
		Iterator iterator = library.getItems2().iterator();
		DocumentItem next = null;

		// Collects the names of every other item in the notebook, then shows the dialog once the
		// iterator is exhausted; with suppressRepeat non-zero the loop leaves at the first item
		// before the dialog is shown.
		while( true )
		{
			boolean iteratorHasNext = iterator.hasNext();

			if( iteratorHasNext )
			{
				Object nextObj = iterator.next();
				next = (DocumentItem)nextObj;
				if( k ) break;
				boolean nextEqualsItem = next == item;

				if( !nextEqualsItem )
				{
					String name = next.getName();
					nameList.add( name );
				}

				if( !k ) continue;
			}

			dialog.setExistingNames( nameList );
			String name = item.getName();
			dialog.setFileName( name );
			boolean result = dialog.showDialog();
			// Cancelling returns before any change, so the notebook is not marked modified.
			if( !result ) return;
			name = dialog.getFileName();
			item.setName( name );
			// Setting next to the edited item makes the following block test its type instead of
			// the last item iterated.
			next = item;
			break;
		}

		// Stores the edited text; a checked default box makes this item the notebook default and
		// leaves the block, otherwise a default that was this item is cleared. With suppressRepeat
		// non-zero the break is skipped, so the default just set is cleared again.
		name:
		{
			if( next instanceof TextDocument )
			{
				TextDocument nodeCasted = (TextDocument)item;
				CountMouseListener dialogCasted = (CountMouseListener)dialog;
				nodeCasted.setText( dialogCasted.getText() );
				if( dialogCasted.isDefaultSelected() )
				{
					library.setDefaultItem( nodeCasted );
					if( !k ) break name;
				}
				if( library.getDefaultItem() == nodeCasted )
				{
					library.setDefaultItem( null );
				}
			}
		}

		library.setModified( true );
		// refreshItems selects row 0, so the edited row is selected again and scrolled into view.
		refreshItems();
		itemTable.setRowSelectionInterval( sel, sel );
		Rectangle rect = itemTable.getCellRect( sel, ZERO, false );
		if( rect != null )
		{
			itemTable.scrollRectToVisible( rect );
		}
	}


	/**
	 * The up button is enabled only for a row above 0, so sel - 1 stays in range: selecting row 3
	 * moves the item to row 2 and selects row 2.
	 */
	private void moveItemUp()
	{
		int sel = itemTable.getSelectedRow();
		if( sel == -1 ) return;
		itemTableModel.moveItemUp( sel );
		--sel;
		itemTable.setRowSelectionInterval( sel, sel );
		Rectangle rect = itemTable.getCellRect( sel, ZERO, false );
		if( rect != null )
		{
			itemTable.scrollRectToVisible( rect );
		}
		Notebook library = getSelectedLibrary();
		library.setModified( true );
	}


	/**
	 * The down button is enabled only below the last row, so sel + 1 is still a valid row.
	 */
	private void moveItemDown()
	{
		int sel = itemTable.getSelectedRow();
		if( sel == -1 ) return;
		itemTableModel.moveItemDown( sel );
		++sel;
		itemTable.setRowSelectionInterval( sel, sel );
		Rectangle rect = itemTable.getCellRect( sel, ZERO, false );
		if( rect != null )
		{
			itemTable.scrollRectToVisible( rect );
		}
		Notebook library = getSelectedLibrary();
		library.setModified( true );
	}


	/**
	 * Copy and remove are disabled only when the catalog notebook is selected, compared by
	 * reference. Up needs a row above 0, edit and remove need any selection, and down needs a row
	 * above the last: 4 rows with row 3 selected enable up but not down.
	 */
	private void updateButtonStates()
	{
		Notebook scr = (Notebook)libraryCombo.getSelectedItem();
		Notebook catalog = NotebookLibrary.getInstance().getCatalog();
		copyButton.setEnabled( scr != catalog );
		removeButton.setEnabled( scr != catalog );
		int size = itemTable.getRowCount();
		int sel = itemTable.getSelectedRow();
		toolBar.getFirstButton().setEnabled( size > 0 && sel > 0 );
		toolBar.getThirdButton().setEnabled( size > 0 && sel != -1 );
		toolBar.getFourthButton().setEnabled( size > 0 && sel != -1 );
		toolBar.getFifthButton().setEnabled( size > 0 && sel > -1 && sel < size - 1 );
	}


	/**
	 * Filled by the static block at the end of the class; instance methods read it only after
	 * class initialization has finished.
	 */
	private static final String[] strings;

	// First step of decoding the string constants; only single-character strings are changed here.
	private static char[] xorToChars( String input )
	{
		// toCharArray returns a new array, so both helpers can change it in place without touching
		// the input string.
		char[] chars = input.toCharArray();

		if( chars.length == 1 )
		{
			chars[0] ^= 0x5D;
		}

		return chars;
	}


	/**
	 * XORs each character with one of five key values chosen by index modulo 5, so index 7 uses
	 * the third value; the key repeats every five characters. A one-character input is XORed at
	 * index 0 by both helpers. The result is interned so equal keys share one instance.
	 */
	private static String xorToString( char[] chars )
	{
		final int l = chars.length;
		for( int i = 0; i < l; ++i )
		{
			char c = chars[i];
			switch( i % 5 )
			{
				case 0: c ^= 0x13; break;
				case 1: c ^= 0x4E; break;
				case 2: c ^= 0x0F; break;
				case 3: c ^= 0x29; break;
				default: c ^= 0x5D; break;
			}

			chars[i] = c;
		}
		return new String( chars ).intern();
	}

	static
	{
		// Eleven entries are filled in order; the last assignment skips the increment, so index 10
		// is the final slot, the one importLibrary uses for its target file name.
		String[] temp = new String[11];
		int i = 0;

		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i++ ] = xorToString( xorToChars( "" ) );
		temp[ i ] = xorToString( xorToChars( "" ) );

		strings = temp;
	}
}
