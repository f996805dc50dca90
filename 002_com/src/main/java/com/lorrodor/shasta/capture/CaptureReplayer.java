/*
 * Rebuilds a recorded capture file as a new project document, one chunk per tick of a Swing Timer
 * that fires every 50 ms and calls actionPerformed. The first tick reads the header and sizes the
 * document, and later ticks dispatch each chunk by its kind. Image chunks fill an id-keyed
 * FifoCache, and each screenshot chunk opens a new Page. Mouse, wheel, text and animation-frame
 * chunks then add cursor paths, labels, input controls and frames to that page, shifting existing
 * times so the new items fit. Alignment pairs gathered while a page is built are attached when the
 * page is closed, on the next screenshot or on the END chunk, which also joins cursor paths across
 * pages and cancels the progress task so the timer stops. Callers call start() and then poll
 * isComplete(), getException() and getDocument().
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.align.AlignItem;
import com.lorrodor.shasta.align.LeadAlign;
import com.lorrodor.shasta.capture.QCaptureSettings.GenerationType;
import com.lorrodor.shasta.cache3.CachedImage;
import com.lorrodor.shasta.cache3.ContentCache;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.document.AbstractResource;
import com.lorrodor.shasta.model.ProjectBase;
import com.lorrodor.shasta.behavior.ChainLayoutRule;
import com.lorrodor.shasta.behavior.RippleEdit;
import com.lorrodor.shasta.behavior.ShapeKindE;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Block;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.DefaultLayoutContext;
import com.lorrodor.shasta.view.EventKind;
import com.lorrodor.shasta.view.GroupContainer;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PanelView;
import com.lorrodor.shasta.view.Project;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.TimelineGroup;
import com.lorrodor.shasta.view.ToolKind;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

/**
 * Keeps the replay state between timer ticks: the open stream, byte counters for progress, the
 * document being built, the page receiving events, and the mouse-down and drag flags that link
 * down, move and up chunks.
 */
class CaptureReplayer implements ActionListener
{
	private File _sourceFile;
	private QCaptureSettings _settings;

	/**
	 * Null before the header is read and again after the timer stops; actionPerformed reads the
	 * header when it is null, and readNextEvent returns at once when it is null.
	 */
	private DataInputStream _input;
	/**
	 * The file size, and a running sum of the header bytes and chunk payload lengths; their ratio
	 * gives the progress percentage.
	 */
	private long _totalLength;
	private long _bytesRead;
	private Project _doc;
	/**
	 * The document's page setup; each screenshot page is added to it, and previous and next cursor
	 * paths are looked up through it.
	 */
	private GroupContainer _pageSet;
	/**
	 * Stays null until the first usable screenshot chunk, and every event handler returns early
	 * while it is null.
	 */
	private Page _currentPage;
	/**
	 * Alignment pairs collected while a page is built; closePage attaches each one to its host and
	 * then clears the list.
	 */
	private List<AlignItem> _pendingActions;
	/**
	 * Set by a mouse-down chunk; while it is set, a move chunk in simulation mode sets _dragging,
	 * and mouse-up clears both flags.
	 */
	private boolean _mouseDown;
	private boolean _dragging;
	/**
	 * Decoded images by chunk id, filled by RGB and PNG chunks and read by screenshot and
	 * animation-frame chunks; a lookup that misses is logged and that chunk changes nothing.
	 */
	private com.lorrodor.shasta.util.FifoCache<Integer,BufferedImage> _imageCache;
	/**
	 * Maps cursor ids from the recording to images registered with the document; ids with no entry
	 * fall back to ContentCache's getFontItem image.
	 */
	private HashMap<Integer,CachedImage> _cursors;

	/**
	 * Holds the last exception raised during a tick, which is also passed to the progress task's
	 * fail.
	 */
	private Exception _lastException;
	private com.lorrodor.shasta.progress.ProgressTask _progressMonitor;
	private Timer _timer;

	/**
	 * Message texts used in log lines and resource names, indexed by position and filled once by
	 * the static block below.
	 */
	private static final String[] STRINGS;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};

		// Decodes every entry into a parallel array, so each STRINGS index matches its encoded
		// position.
		String[] decoded = new String[encoded.length];
		for ( int n=0; n < encoded.length; ++n )
			decoded[n] = decode( encoded[n] );

		STRINGS = decoded;
	}

	// strings are stored XOR-masked with a repeating five value key
	private static String decode( String masked )
	{
		// Works on a char copy of the input and XORs each character with one of five key values
		// chosen by its index modulo 5, so indexes 0 and 5 use the same key. Applying the same
		// masking again restores the input, because XOR with a fixed value is its own inverse.
		char[] chars = masked.toCharArray();
		for ( int i=0; i < chars.length; ++i )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 91;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		// Interned, so equal decoded texts share one String instance.
		return new String( chars ).intern();
	}

	/**
	 * Only stores the inputs and creates the caches, the progress task and the pending list; the
	 * file is not opened until the first timer tick.
	 */
	public CaptureReplayer( File aFile, QCaptureSettings settings )
	{
		_sourceFile = aFile;
		_settings = settings;

		_imageCache = new com.lorrodor.shasta.util.FifoCache<Integer,BufferedImage>( 3 );
		_cursors = new HashMap<Integer,CachedImage>();

		_progressMonitor = new com.lorrodor.shasta.progress.ProgressTask( STRINGS[12] );
		_pendingActions = new LinkedList<AlignItem>();

		_mouseDown = false;
		_dragging = false;
	}

	public Project getDocument()
	{
		return _doc;
	}

	public Exception getException()
	{
		return _lastException;
	}

	public boolean isComplete()
	{
		return _progressMonitor.isCompleted();
	}

	/**
	 * Sets a 0 to 100 range for the percentage computed in readNextEvent, and begins the task
	 * before the timer exists. Ticks then arrive 50 ms apart on the Swing event thread.
	 */
	public void start()
	{
		_progressMonitor.setIndeterminate( false );
		_progressMonitor.setRange( 0, 100 );
		_progressMonitor.begin();

		_progressMonitor.setMessage( CaptureDialogHelper.getErrorTitle() );

		_timer = new Timer( 50, this );
		_timer.start();
	}

	@Override
	public void actionPerformed( java.awt.event.ActionEvent evt )
	{
		// The first tick opens the file and reads the header. When SettingsPanel.enabled is false,
		// that tick ends there and chunks start on the next tick; otherwise the first chunk is
		// read in the same tick.
		try {
			if ( _input == null )
			{
				readHeader();
				if ( !SettingsPanel.enabled )
					return;
			}

			readNextEvent();
		}
		catch ( Exception e )
		{
			// Any failure in the header or in a handler ends the replay: the exception is kept for
			// getException and the progress task is failed.
			_lastException = e;
			_progressMonitor.fail( e );
		}
		finally {
			// Once the progress task no longer reports started, after fail or after the END chunk
			// cancels it, the timer stops, the stream closes and _input is reset to null.
			if ( !_progressMonitor.isStarted() )
			{
				_timer.stop();
				StreamUtils.closeQuietly( _input );
				_input = null;
			}
		}
	}

	// only called internally
	private void readHeader() throws Exception
	{
		// Progress is measured against the file size in bytes.
		_totalLength = _sourceFile.length();
		_bytesRead = 0;

		_input = new DataInputStream( new BufferedInputStream( new FileInputStream( _sourceFile ) ) );

		// The file must start with the three marker bytes Q, C, S and a one-byte version equal to
		// 1; anything else throws and stops the replay.
		byte[] bytes = new byte[3];
		_input.read( bytes );
		if ( bytes[0] != 'Q' || bytes[1] != 'C' || bytes[2] != 'S' )
			throw new Exception( STRINGS[35] );

		int version = _input.readByte();
		if ( version != 1 )
			throw new Exception( STRINGS[34] );

		// Two ints are read and ignored, then the capture width and height, which become the
		// document size.
		_input.readInt();
		_input.readInt();
		int width = _input.readInt();
		int height = _input.readInt();

		// Three marker bytes, one version byte and four 4-byte ints make 20 header bytes.
		_bytesRead += 20;

		// Builds a fresh document with defaults applied, stored in a temp folder named from a
		// fixed prefix plus the document's identifier.
		_doc = new DefaultLayoutContext();
		_doc.resetDefaults();
		_doc.setWidth( width );
		_doc.setHeight( height );

		File cacheDir = new File( FileUtils.getTempDirectory(), STRINGS[36] + _doc.getIdentifier().asText() );
		_doc.setDirectory( cacheDir );
		_doc.setStorage( AbstractResource.DEFAULT );

		_pageSet = _doc.getPageSetup();
	}

	// only called internally
	private void readNextEvent() throws Exception
	{
		// Read once per chunk. When false, each matched kind returns right after its handler, so
		// only unmatched kinds reach the skip at the end.
		boolean d = SettingsPanel.enabled;

		if ( _input == null ) // previously at end
			return;

		// Each chunk is an int kind, matched against ChunkType ordinals, then an int payload
		// length, then the payload.
		int kind = _input.readInt();
		int length = _input.readInt();

		// Only the payload lengths are added to the count. Example: a 2000-byte file with its 20
		// header bytes, after a 480-byte chunk, gives 500 / 2000 * 100 = 25.
		_bytesRead += length;
		int progress = (int)( (float)_bytesRead / _totalLength * 100 );
		_progressMonitor.setValue( progress );

		// The handlers read straight from the shared stream, and the next tick reads the following
		// chunk header from wherever they stop, so each handler has to leave the stream at its
		// chunk's end.
		if ( kind == ChunkType.RGB_IMAGE.ordinal() )
		{
			handleRgbImage( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.PNG_IMAGE.ordinal() )
		{
			handlePngImage( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.SCREENSHOT.ordinal() )
		{
			handleScreenshot( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.CURSOR.ordinal() )
		{
			handleCursor( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.MOUSE_DOWN.ordinal() )
		{
			handleMouseDown( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.MOUSE_UP.ordinal() )
		{
			handleMouseUp( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.MOUSE_MOVE.ordinal() )
		{
			handleMouseMove( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.MOUSE_WHEEL.ordinal() )
		{
			handleMouseWheel( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.TEXT_ENTERED.ordinal() )
		{
			handleTextEntered( _input, length );
			if ( !d ) return;
		}

		if ( kind == ChunkType.ANIMATION_FRAME.ordinal() )
		{
			handleAnimationFrame( _input, length );
			if ( !d ) return;
		}

		// END closes the last page, links cursor paths across pages and cancels the progress task;
		// the finally block in actionPerformed then stops the timer.
		if ( kind == ChunkType.END.ordinal() )
		{
			finalizePages();
			_progressMonitor.cancel();

			if ( !d ) return;
		}

		// skip this chunk because we don't know the type
		StreamUtils.skipFully( _input, length );
	}

	// only called internally
	private void handleRgbImage( DataInputStream input, int dataLength ) throws Exception
	{
		// The payload is an id, a width and a height (12 bytes), then width*height*3 bytes of
		// pixel data.
		int id = input.readInt();
		int width = input.readInt();
		int height = input.readInt();
		CaptureDialogHelper.getLog().debug( STRINGS[17] + id + STRINGS[15] + width + STRINGS[16] + height );

		// raw tile data, 1 pixel per 3 bytes of byte array; it has to fit in the rest of the chunk
		long pixelBytes = (long)width * height * 3;
		// The size is computed as a long so large dimensions cannot overflow an int. Non-positive
		// sizes, or pixel data larger than the rest of the payload, are logged and the rest of the
		// chunk is skipped to keep the stream aligned. Example: a 10x10 image needs 300 bytes, so
		// a chunk length below 312 is rejected.
		if ( width <= 0 || height <= 0 || pixelBytes > dataLength - 12 )
		{
			CaptureDialogHelper.getLog().error( "invalid image size " + width + "x" + height + " for chunk length " + dataLength );
			if ( dataLength > 12 )
				StreamUtils.skipFully( input, dataLength - 12 );
			return;
		}

		DataBufferByte tileDataBuf = new DataBufferByte( (int)pixelBytes );
		byte[] bytes = tileDataBuf.getData();
		// On a short read the error is logged and the image is not cached.
		int n = input.read( bytes );
		if ( n != bytes.length )
		{
			CaptureDialogHelper.getLog().error( STRINGS[14] + bytes.length + STRINGS[18] + n );
			return;
		}

		// create interleaved byte raster from the data buffer: r,g,b per pixel
		WritableRaster raster = Raster.createInterleavedRaster( tileDataBuf, width, height, width*3, 3, new int[] { 0, 1, 2 }, null );
		// create corresponding color model
		ComponentColorModel ccm = new ComponentColorModel( ColorSpace.getInstance( ColorSpace.CS_sRGB ), new int[] { 8, 8, 8 }, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE );
		// Uses the bytes in place as an opaque sRGB image with 8 bits per channel, laid out r, g,
		// b with a row stride of width*3, and caches it under the id.
		BufferedImage img = new BufferedImage( ccm, raster, false, null );

		_imageCache.put( id, img );
	}

	// only called internally
	private void handlePngImage( DataInputStream input, int dataLength ) throws Exception
	{
		// Marks the chunk start, with one byte of slack, so that reset can return there after the
		// image decoder has read an unknown number of bytes.
		input.mark( dataLength+1 );

		int id = input.readInt();
		BufferedImage img = ImageUtils.readImage( input, STRINGS[11] );

		CaptureDialogHelper.getLog().debug( STRINGS[8] + id + STRINGS[9] + dataLength + STRINGS[7] + img.getWidth() + STRINGS[10] + img.getHeight() );
		_imageCache.put( id,  img );

		// rewind and skip the whole chunk
		input.reset();
		// Skipping the full payload length from the mark leaves the stream at the next chunk
		// header, however far the decoder read.
		StreamUtils.skipFully( input, dataLength );
	}

	// only called internally
	private void handleScreenshot( DataInputStream input, int dataLength ) throws Exception
	{
		// The payload starts with the id of a cached image. On a miss the chunk is logged and
		// nothing changes, so the previous page stays current.
		int id = input.readInt();

		CaptureDialogHelper.getLog().debug( STRINGS[21] );
		CaptureDialogHelper.getLog().debug( STRINGS[23] + id );
		BufferedImage img = _imageCache.get( id );
		if ( img == null )
		{
			CaptureDialogHelper.getLog().debug( STRINGS[25] + id );
			return;
		}

		// Closing the previous page first attaches its pending alignments before the new page
		// starts collecting its own.
		if ( _currentPage != null )
			closePage( _currentPage );

		// The new page gets an ItemGroup that spans the page's duration, with a static
		// SlideViewlet at time 0 showing the screenshot as child 0. Later handlers find this group
		// with findChild and treat child 0 as the background and later children as frames.
		_currentPage = new Page();
		_currentPage.attach( new MaxWidthAction() );
		_currentPage.setProject( (ProjectBase)_doc );
		_currentPage.prepare();

		ItemGroup akGroup = new ItemGroup();
		akGroup.attach( new CollapseAction() );
		akGroup.setProject( (ProjectBase)_doc );
		akGroup.setTool( ToolKind.STANDARD );

		akGroup.setStartTime( 0 );
		akGroup.setDuration( _currentPage.getDuration() );

		String msg = STRINGS[22] + id + STRINGS[24];

		SlideViewlet slideView = new SlideViewlet();
		slideView.setStatic( true );
		slideView.setProject( (ProjectBase)_doc );

		slideView.setStartTime( 0 );
		slideView.setDuration( akGroup.getDuration() );

		// The screenshot is added to the document's images under a name built from its id.
		slideView.setImage( _doc.addImage( img, msg ) );
		akGroup.insertFrame( slideView, 0 );

		_currentPage.addGroup( akGroup );
		_pageSet.addItem( (ComponentNode)_currentPage );
	}

	// only called internally
	private void handleCursor( DataInputStream input, int dataLength ) throws Exception
	{
		// The CachedImage reads its own payload from the stream; dataLength is not used, so the
		// chunk has to hold exactly what read consumes.
		CachedImage oldCursor = new CachedImage();

		oldCursor.read( null, input );
		// The recorded id is taken before the import, because later chunks refer to the cursor by
		// this id.
		int oldId = oldCursor.getId();
		oldCursor.setName( STRINGS[45] + oldCursor.getIdentifier().asText() );

		CaptureDialogHelper.getLog().debug( STRINGS[44] + oldCursor.getId() );

		// register the cursor with the document
		try {
			// importResource returns the document's copy, which becomes the cursor for the
			// recorded id; a clone goes into the shared ContentCache when its font items do not
			// already contain it.
			CachedImage newCursor = (CachedImage)_doc.importResource( oldCursor );
			if ( !ContentCache.getInstance().getFontItems().contains( newCursor ) )
				ContentCache.getInstance().addEntry( (CachedImage)newCursor.clone() );

			_cursors.put( oldId, newCursor );
		}
		catch ( Exception e )
		{
			// fall back to the default cursor
			CaptureDialogHelper.getLog().debug( STRINGS[42] + oldId + STRINGS[43] );
			// Mapping the id even when the import fails keeps later cursor lookups from returning
			// null.
			_cursors.put( oldId, ContentCache.getInstance().getFontItem() );
		}
	}

	// only called internally
	private void handleMouseDown( DataInputStream input, int dataLength ) throws Exception
	{
		// The payload is a cursor id, x and y, then three bytes that are read and ignored.
		int cursorId = input.readInt();

		int alignX = input.readInt();
		int alignY = input.readInt();
		input.readByte();
		input.readByte();
		input.readByte();

		CaptureDialogHelper.getLog().debug( STRINGS[47] + alignX + STRINGS[2] + alignY );

		if ( _currentPage == null )
			return;

		// Set before anything else, so a following move chunk is treated as a drag.
		_mouseDown = true;
		TimelineGroup tg = null;
		TextViewlet label = null;
		int labelEnd = 0;

		// With click annotations on, a label is placed at the click, starting at the default
		// duration. The background is then lengthened, and later frames pushed back, by the
		// label's duration.
		if ( _settings.isAddClickAnnotations() )
		{
			label = createLabelAt( alignX, alignY, _doc.getBorders().getDefaultDuration(), CaptureDialogHelper.getStartText() );
			label.refresh();

			shiftTrailingTimes( label.getDuration() );
			labelEnd = label.getEndTime();
		}

		// In simulation mode a cursor path is created that ends at the click. shiftPageTimes moves
		// its blocks to start when the label ends (by 0 when there is no label), and the frames
		// are shifted again by the first block's duration. Example: a label ending at 3000 moves
		// every path block 3000 later.
		if ( _settings.getClickGenerationType() == GenerationType.SIMULATION )
		{
			tg = createClickAnnotation( cursorId, alignX, alignY, false );
			shiftPageTimes( labelEnd );

			Block tgStart = tg.getFirst();
			shiftTrailingTimes( tgStart.getDuration() );

			ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
			// Child 1 is the first frame after the background; if it is a mouse-over frame, it is
			// aligned with the path's first block in both directions.
			if ( akGroup != null && akGroup.getChildCount() > 1 )
			{
				SlideViewlet mouseMove = (SlideViewlet)akGroup.getChild( 1 );
				if ( mouseMove.getKind() == EventKind.MOUSE_OVER )
				{
					// "mouse move" action paired with mouse-down animation
					addPairedActions( LeadAlign.class, tgStart, mouseMove, _pendingActions );
				}
			}

			if ( _settings.isAddClickSounds() )
			{
				PanelView panel = new PanelView();
				panel.setProject( (ProjectBase)_doc );

				// The click sound is a PanelView that starts 500 ms after the first block ends,
				// inserted right after that block; its start time is set again after the refresh.
				int audioStart = tgStart.getEndTime() + 500;

				panel.setStartTime( audioStart );
				tg.insertAfter( panel, tgStart );
				tg.refresh();
				
				panel.setStartTime( audioStart );
				tg.refresh();

				panel.getStartTime();

				if ( akGroup != null && akGroup.getChildCount() > 1 )
				{
					SlideViewlet mouseMove = (SlideViewlet)akGroup.getChild( 1 );
					if ( mouseMove.getKind() == EventKind.MOUSE_OVER )
					{
						// "mouse move" action chained to audio cue
						mouseMove.setDuration( panel.getEndTime() - tgStart.getEndTime() );
						addPairedActions( com.lorrodor.shasta.align.ChainAlign.class, panel, mouseMove, _pendingActions );
					}
				}
			}
		}
		else if ( _settings.getClickGenerationType() == GenerationType.ASSESSMENT )
		{
			// Assessment mode adds 100 ms to the page and places a 54x40 click target centred on
			// the point, spanning x-27 to x+27 and y-20 to y+20.
			int end = _currentPage.getDuration();
			_currentPage.setDuration( end + 100 );

			TextNode clickText = new TextNode();
			clickText.setPage( _currentPage );
			clickText.initialize();

			clickText.getWidget().setBounds( new Rectangle( alignX-27, alignY-20, 54, 40 ) );

			// With a label, the target starts when the label ends and is aligned to it.
			if ( label != null )
			{
				clickText.setStartTime( label.getEndTime() );
				addPairedActions( LeadAlign.class, label, clickText, _pendingActions );
			}
		}

		// The label and the path's first block are paired only when both exist, which means
		// simulation mode with click annotations on.
		if ( label != null && tg != null )
			// text label paired with click action
			addPairedActions( LeadAlign.class, label, tg.getFirst(), _pendingActions );

		_currentPage.refresh();
	}

	// only called internally
	private void handleMouseUp( DataInputStream input, int dataLength ) throws Exception
	{
		boolean debug = SettingsPanel.enabled;

		// The payload is a cursor id, x and y.
		int cursorId = input.readInt();

		int alignX = input.readInt();
		int alignY = input.readInt();

		CaptureDialogHelper.getLog().debug( STRINGS[13] + alignX + STRINGS[2] + alignY );

		if ( _currentPage == null )
			return;

		// Only a drag in simulation mode changes the page; every other mouse-up just clears the
		// flags.
		if ( _settings.getClickGenerationType() == GenerationType.SIMULATION )
		{
			if ( _dragging )
			{
				if ( _settings.isAddDragAnnotations() )
				{
					// The drag label starts at the start label's end when a TextViewlet is found,
					// and at the default duration otherwise; SettingsPanel.enabled forces the
					// default.
					int border = 0;

					TextViewlet label = (TextViewlet)_currentPage.findChild( TextViewlet.class );
					if ( label != null )
					{
						border = label.getEndTime();
						if ( debug )
							border = _doc.getBorders().getDefaultDuration();
					}
					else
						border = _doc.getBorders().getDefaultDuration();

					TextViewlet dragLabel = createLabelAt( alignX, alignY, border, CaptureDialogHelper.getCancelText() );

					// Path and frames are shifted by the drag label's duration when a start label
					// exists, and by its end time otherwise.
					int end = 0;

					if ( label != null )
					{
						end = dragLabel.getDuration();
						if ( debug )
							end = dragLabel.getEndTime();
					}
					else
						end = dragLabel.getEndTime();

					shiftAllTimes( end );

					if ( label != null )
					{
						TimelineGroup tg = _currentPage.getTimeline();
						if ( tg != null )
						{
							// convert previous alignments to:
							//		<start>   -->   "Drag"   -->   <end>
							// from
							//		"Start"   -->   <end>          <start>

							removePairedActions( label, tg.getFirst(), _pendingActions );

							addPairedActions( LeadAlign.class, label, dragLabel, _pendingActions );
							addPairedActions( LeadAlign.class, dragLabel, tg.getFirst(), _pendingActions );
						}
					}
				}

				// If the path's last block is not already at the release point, a block is added
				// there and the drag timing is fixed up; when SettingsPanel.enabled is false, the
				// flags are cleared and the handler returns.
				TimelineGroup tg = (TimelineGroup)_currentPage.findChild( TimelineGroup.class );
				if ( tg != null )
				{
					Block tgEnd = tg.getLast();
					if ( tgEnd != null )
					{
						if ( tgEnd.getX() != alignX || tgEnd.getY() != alignY )
						{
							createMouseMoveAction( cursorId, alignX, alignY );
							fixupDragEnd();
							if ( !debug )
							{
								_dragging = false;
								_mouseDown = false;
								return;
							}
						}

						// When the path already ends at the release point, the group's last frame
						// is removed.
						ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
						if ( akGroup != null )
							akGroup.removeFrame( akGroup.getChildCount()-1 );
					}
				}
			}
		}

		_dragging = false;
		_mouseDown = false;
	}

	// only called internally
	private void handleMouseMove( DataInputStream input, int dataLength ) throws Exception
	{
		int cursorId = input.readInt();

		int alignX = input.readInt();
		int alignY = input.readInt();

		CaptureDialogHelper.getLog().debug( STRINGS[41] + alignX + STRINGS[2] + alignY  );

		if ( _currentPage == null )
			return;

		if ( _settings.getClickGenerationType() == GenerationType.SIMULATION )
		{
			// A move while the button is down becomes a drag: a block is added at the point and
			// the previous frame's timing is tied to it. When SettingsPanel.enabled is false,
			// nothing else happens.
			if ( _mouseDown )
			{
				_dragging = true;

				createMouseMoveAction( cursorId, alignX, alignY );

				fixupDragEnd();
				if ( !SettingsPanel.enabled )
					return;
			}

			// A plain move creates a path with both blocks at the point and shifts path and frames
			// by 500 ms. The path, the page and the overlay box then end where the first block
			// ends, and the last block gets zero duration. Example: a first block ending at 1800
			// sets all three durations to 1800.
			TimelineGroup tg = createClickAnnotation( cursorId, alignX, alignY, true );

			tg.refresh();

			shiftAllTimes( 500 );

			tg.refresh();

			int start = tg.getFirst().getEndTime();
			tg.getLast().setDuration( 0 );
			tg.setDuration( start );

			_currentPage.setDuration( start );
			// A lone child of the overlay box is trimmed to the same duration.
			ItemGroup bottomGroup = _currentPage.getOverlayBox();
			if ( bottomGroup != null )
			{
				bottomGroup.setDuration( start );

				if ( bottomGroup.getChildren().size() == 1 )
					((ComponentNode)bottomGroup.getChildren().get(0)).setDuration( start );
			}

			_currentPage.refresh();
		}
	}

	// only called internally
	private void handleMouseWheel( DataInputStream input, int dataLength ) throws Exception
	{
		// The payload is one int, compared with WheelDirection ordinals.
		int dir = input.readInt();

		CaptureDialogHelper.getLog().debug( STRINGS[30] );

		if ( _currentPage == null )
			return;

		// Without the screenshot group nothing is added.
		ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
		if ( akGroup == null )
			return;

		if ( _settings.isAddWheelAnnotations() )
		{
			int longMarq = _doc.getBorders().getDefaultDuration();

			String text = null;

			// UP selects one text, and every other value selects the other.
			if ( dir == WheelDirection.UP.ordinal() )
				text = CaptureDialogHelper.getBorderTitle();
			else
				text = CaptureDialogHelper.getOkText();
			// The label is centred on the page and starts at the default duration, and the frames
			// are pushed back by its duration.
			TextViewlet label = createLabel( longMarq, text );

			shiftTrailingTimes( label.getDuration() );

			// The group is looked up again after the shift, and child 1, the first frame after the
			// background, is paired with the label.
			akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
			if ( akGroup != null && akGroup.getChildCount() > 1 )
			{
				ComponentNode firstAk = akGroup.getChild( 1 );
				addPairedActions( LeadAlign.class, label, firstAk, _pendingActions );
			}
		}

		_currentPage.refresh();
	}

	// only called internally
	private void handleTextEntered( DataInputStream input, int dataLength ) throws Exception
	{
		// The payload is the x, y, width and height of the entered text field.
		int alignX = input.readInt();
		int alignY = input.readInt();
		int w = input.readInt();
		int h = input.readInt();

		CaptureDialogHelper.getLog().debug( STRINGS[29] + alignX + STRINGS[2] + alignY + STRINGS[28] + w + STRINGS[27] + h );

		if ( _currentPage == null )
			return;

		TextViewlet label = null;

		if ( _settings.isAddTextAnnotations() )
		{
			// The label's start time is the default duration, and it is placed halfway down the
			// field's height.
			int longMarq = _doc.getBorders().getDefaultDuration();

			// vertically centred on the text field
			label = createLabelAt( alignX, alignY+h/2, longMarq, CaptureDialogHelper.getBytesUnit() );

			// Frames shift by the gap between the label's end and the background's end, so later
			// frames follow the label; the shift is negative when the background already ends
			// later. Example: a label ending at 4000 and a background ending at 3000 shift by
			// 1000.
			ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
			if ( akGroup != null && akGroup.getChildCount() > 0 )
			{
				ComponentNode firstAk = akGroup.getChild( 0 );
				shiftTrailingTimes( label.getEndTime()-firstAk.getEndTime() );

				// The first frame after the background is paired with the label.
				if ( akGroup.getChildCount() > 1 )
				{
					ComponentNode secondAk = akGroup.getChild( 1 );
					addPairedActions( LeadAlign.class, label, secondAk, _pendingActions );
				}
			}
		}

		// Assessment mode adds 100 ms to the page and a SubmitControl with the recorded width. Its
		// widget is moved left and up by the style insets, so its inner area sits on the recorded
		// field.
		if ( _settings.getTextGenerationType() == GenerationType.ASSESSMENT )
		{
			int end = _currentPage.getDuration();
			_currentPage.setDuration( end + 100 );

			SubmitControl textField = new SubmitControl();
			textField.setPage( _currentPage );
			textField.initialize();

			TextListWidget twidget = textField.getWidget();
			Insets insets = twidget.getStyle().getInsets();

			twidget.setX( alignX-insets.left );
			twidget.setY( alignY-insets.top );
			twidget.setWidth( w );

			// With a label, the field starts when the label ends and is aligned to it.
			if ( label != null )
			{
				textField.setStartTime( label.getEndTime() );
				addPairedActions( LeadAlign.class, label, textField, _pendingActions );
			}
		}

		_currentPage.refresh();
	}

	// only called internally
	private void handleAnimationFrame( DataInputStream input, int dataLength ) throws Exception
	{
		boolean debug = SettingsPanel.enabled;

		// The payload is x, y, the id of a cached image, and one kind byte matched against
		// EventKind ordinals.
		int ax = input.readInt();
		int ay = input.readInt();
		int screenId = input.readInt();
		int rawKind = input.readByte();

		CaptureDialogHelper.getLog().debug( STRINGS[38] + screenId );

		if ( _currentPage == null )
			return;

		// A byte that matches no EventKind ordinal stays OTHER.
		EventKind kind = EventKind.OTHER;
		EventKind tested = null;
		for ( EventKind k : EventKind.values() )
		{
			if ( debug )
			{
				tested = k;
				break;
			}

			if ( k.ordinal() == rawKind )
			{
				kind = k;
				break;
			}
		}
		if ( tested == null )
			tested = kind;

		// Key-click frames are kept when text generation is set to simulation, and every other
		// kind is kept when click generation is set to simulation.
		if ( !( tested != EventKind.KEY_CLICK && _settings.getClickGenerationType() == GenerationType.SIMULATION ) &&
				!( kind == EventKind.KEY_CLICK && _settings.getTextGenerationType() == GenerationType.SIMULATION ) )
			// frame kind not simulated with the current settings
			return;

		// A missing image or a missing screenshot group logs the case and skips the frame.
		BufferedImage img = _imageCache.get( screenId );
		if ( img == null )
		{
			CaptureDialogHelper.getLog().debug( STRINGS[40] + screenId );
			return;
		}

		ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
		if ( akGroup == null )
		{
			CaptureDialogHelper.getLog().debug( STRINGS[39] );
			return;
		}

		// The frame sits at the recorded point and shows the image under a name built from its id.
		SlideViewlet slideView = new SlideViewlet();

		slideView.setX( ax );
		slideView.setY( ay );

		slideView.setProject( (ProjectBase)_doc );

		slideView.setImage( _doc.addImage( img, STRINGS[37] + screenId + STRINGS[24] ) );

		slideView.setKind( kind );

		// The first frame starts at 0; each later one starts when the current last child ends, so
		// frames play back to back.
		if ( akGroup.getChildCount() == 0 )
		{
			slideView.setStartTime( 0 );
			if ( debug )
			{
				SlideViewlet tail = (SlideViewlet)akGroup.getChild( akGroup.getChildCount()-1 );
				slideView.setStartTime( tail.getEndTime() );
			}
		}
		else // start after the previous frame
		{
			SlideViewlet tail = (SlideViewlet)akGroup.getChild( akGroup.getChildCount()-1 );
			slideView.setStartTime( tail.getEndTime() );
		}

		// Durations by kind: a key click gets a random 20 to 119 ms and an optional click sound, a
		// wheel frame 100 ms, a mouse-down 250 ms, and anything else 1000 ms.
		if ( slideView.getKind() == EventKind.KEY_CLICK )
		{
			slideView.setPlaySound( _settings.isAddKeyClickSounds() );
			slideView.setDuration( 20 + (int)(Math.random() * 100) );
		}
		else if ( slideView.getKind() == EventKind.MOUSE_WHEEL )
		{
			final int duration = 100;

			slideView.setDuration( duration );
		}
		else if ( slideView.getKind() == EventKind.MOUSE_DOWN )
		{
			final int duration = 250; // quick click

			slideView.setDuration( duration );
		}
		else
		{
			final int duration = 1000;

			slideView.setDuration( duration );
		}

		if ( debug )
			slideView.setDuration( 1000 );

		// The frame is appended once its times are set, then the group and the page are refreshed.
		akGroup.addFrame( slideView );

		akGroup.refresh();
		_currentPage.refresh();
	}

	// only called internally
	private void finalizePages()
	{
		boolean debug = SettingsPanel.enabled;

		CaptureDialogHelper.getLog().debug( STRINGS[46] );

		// With no page nothing was built; otherwise the last page is closed, which attaches its
		// pending alignments.
		if ( _currentPage == null )
			return;

		closePage( _currentPage );

		// Pages are walked in order, getNextTimeline finds the following path, and each path is
		// refreshed after its end block is moved.
		if ( _settings.getClickGenerationType() == GenerationType.SIMULATION )
		{
			for ( int i=0; i < _pageSet.getChildCount(); ++i )
			{
				Page page = _pageSet.getPage( i );
				TimelineGroup tg = (TimelineGroup)page.findChild( TimelineGroup.class );
				if ( tg != null )
				{
					TimelineGroup nextTg = _pageSet.getNextTimeline( page );
					if ( nextTg != null )
					{
						// end this page's cursor path where the next page's path starts
						Block thisTgEnd = tg.getLast();
						Block nextTgStart = nextTg.getFirst();
						thisTgEnd.setLocation( nextTgStart.getLocation() );
						thisTgEnd.setCursor( nextTgStart.getCursor() );
					}

					tg.refresh();
				}

				if ( debug )
					break;
			}
		}
	}

	// only called internally
	private TimelineGroup createClickAnnotation( int cursorId, int alignX, int alignY, boolean multi )
	{
		boolean debug = SettingsPanel.enabled;

		if ( _currentPage == null )
			return null;

		// The point is clamped to 0 through the page width and height. Example: (-5, 900) on an
		// 800x600 page becomes (0, 600).
		if ( alignX < 0 )
			alignX = 0;
		if ( alignY < 0 )
			alignY = 0;

		if ( alignX > _currentPage.getWidth() )
			alignX = _currentPage.getWidth();
		if ( alignY > _currentPage.getHeight() )
			alignY = _currentPage.getHeight();

		// Unknown cursor ids use ContentCache's getFontItem image.
		CachedImage cursor = _cursors.get( cursorId );
		if ( cursor == null )
			cursor = ContentCache.getInstance().getFontItem();

		// The new path has two blocks, start and end, and is added to the current page.
		Block start = new Block();
		start.setProject( (ProjectBase)_doc );


		Block end = new Block();
		end.setProject( (ProjectBase)_doc );

		TimelineGroup tg = new TimelineGroup();
		tg.attach( new AdjustWidthAction() );
		tg.configure( _doc, start, end );
		_currentPage.addItem( tg );

		// The previous page's path, if there is one, links the new path to where the cursor
		// already is.
		TimelineGroup tgEnd = _pageSet.getPreviousTimeline( _currentPage );
		// For a move, both blocks sit at the point; the previous page's path is redirected to end
		// there, and that page is lengthened to at least this path's end time.
		if ( multi )
		{
			start.setCursor( cursor );
			start.setLocation( new Point( alignX, alignY ) );
			end.setCursor( cursor );
			end.setLocation( new Point( alignX, alignY ) );

			if ( tgEnd != null )
			{
				Block oldEnd = tgEnd.getLast();
				oldEnd.setLocation( new Point( alignX, alignY ) );
				oldEnd.setCursor( cursor );

				Page oldPage = (Page)tgEnd.findAncestor( Page.class );
				oldPage.refresh();

				int newEnd = tg.getEndTime();
				if ( oldPage.getDuration() < newEnd )
					oldPage.setDuration( newEnd );

				oldPage.refresh();
			}
			else
			{
				// With no previous path, the path is simply refreshed and returned.
				tg.refresh();
				return tg;
			}

			if ( !debug )
			{
				tg.refresh();
				return tg;
			}
		}

		{
			// For a click, the end block is at the point. The start block is at the document
			// centre, offset by half the cursor size, or at the previous path's end when one
			// exists. Example: centre (400, 300) and a 32x32 cursor start at (384, 284).
			end.setCursor( cursor );
			end.setLocation( new Point( alignX, alignY ) );

			if ( tgEnd == null )
			{
				Dimension size = cursor.getSize();

				start.setCursor( cursor );
				start.setLocation( new Point( _doc.getCenterX()-size.width/2, _doc.getCenterY()-size.height/2 ) ); // center

				if ( debug )
				{
					start.setLocation( tgEnd.getLast().getLocation() );
					start.setCursor( tgEnd.getLast().getCursor() );
				}
			}
			else
			{
				// continue from the previous page's cursor
				start.setLocation( tgEnd.getLast().getLocation() );
				start.setCursor( tgEnd.getLast().getCursor() );
			}
		}

		tg.refresh();

		return tg;
	}

	// only called internally
	private Block createMouseMoveAction( int cursorId, int alignX, int alignY )
	{
		if ( _currentPage == null )
			return null;

		// Uses the same clamping as createClickAnnotation.
		if ( alignX < 0 )
			alignX = 0;
		if ( alignY < 0 )
			alignY = 0;

		if ( alignX > _currentPage.getWidth() )
			alignX = _currentPage.getWidth();
		if ( alignY > _currentPage.getHeight() )
			alignY = _currentPage.getHeight();

		// Needs a path already on the page; without one nothing is added and null is returned.
		TimelineGroup tgEnd = (TimelineGroup)_currentPage.findChild( TimelineGroup.class );

		if ( tgEnd == null )
			return null;

		Block blockC = tgEnd.getLast();

		// When the block before the last is a sound cue that starts less than 500 ms before the
		// last block, the last block moves to 500 ms after the cue. Example: a cue at 2000 and a
		// last block at 2300 move it to 2500.
		if ( tgEnd.getChildCount() > 2 )
		{
			ComponentNode blockB = tgEnd.getChild( tgEnd.getChildCount()-2 );
			if ( blockB instanceof PanelView && blockC.getStartTime() - blockB.getStartTime() < 500 )
			{
				// keep at least 500 ms after an audio cue
				int blockCMin = blockB.getStartTime() + 500;
				blockC.setStartTime( blockCMin );
			}
		}

		CachedImage cursor = _cursors.get( cursorId );
		if ( cursor == null )
			cursor = ContentCache.getInstance().getFontItem();

		// A zero-duration block at the point is appended after the old last block, and the path is
		// made straight.
		Block newEnd = new Block();
		newEnd.setProject( (ProjectBase)_doc );
		newEnd.setCursor( cursor );
		newEnd.setLocation( new Point( alignX, alignY ) );

		newEnd.setDuration( 0 );
		tgEnd.insertAfter( newEnd, blockC );

		tgEnd.setCurved( false );

		newEnd.refresh();
		_currentPage.refresh();

		return newEnd;
	}

	// only called internally
	private void fixupDragEnd()
	{
		if ( _currentPage == null )
			return;

		TimelineGroup tgEnd = (TimelineGroup)_currentPage.findChild( TimelineGroup.class );

		if ( tgEnd == null )
			return;

		// Here start is the path's last block and end is the block just before it.
		Block start = tgEnd.getLast();
		Block end = tgEnd.getPreviousBlock( start );

		ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
		// The second-to-last frame is the mouse-move frame for the previous point: its duration is
		// matched to end's timing, it is chained to end, and the last frame is moved to start when
		// it ends.
		if ( akGroup != null && akGroup.getChildCount() > 1 )
		{
			SlideViewlet mouseMove = (SlideViewlet)akGroup.getChild( akGroup.getChildCount()-2 ); // previous point

			// previous is the path child just before end. If it is a sound cue, the frame lasts
			// from the cue's start to end's end; otherwise it takes end's own duration. Example: a
			// cue at 2000 and end ending at 3200 give 1200.
			int end_index = start.getOwner().indexOf( end );
			ComponentNode previous = start.getOwner().getChild( end_index-1 );
			int previousEnd;
			if ( previous instanceof PanelView )
			{
				// audio cue has play time
				previousEnd = end.getEndTime()-previous.getStartTime();
				if ( SettingsPanel.enabled )
					previousEnd = end.getDuration();
			}
			else
				// set duration of previous frame
				previousEnd = end.getDuration();
			mouseMove.setDuration( previousEnd );
			addPairedActions( com.lorrodor.shasta.align.ChainAlign.class, mouseMove, end, _pendingActions );

			{
				// fix delays
				SlideViewlet mouseUp = (SlideViewlet)akGroup.getChild( akGroup.getChildCount()-1 );
				mouseUp.setStartTime( mouseMove.getEndTime() );
			}
		}

		_currentPage.refresh();
	}

	// only called internally
	private TextViewlet createLabelAt( int alignX, int alignY, int longMarq, String text )
	{
		CaptureDialogHelper.getLog().debug( STRINGS[1] + text + STRINGS[0] + alignX + STRINGS[2] + alignY );

		Point p = new Point( alignX, alignY );
		// TextViewlet picks a placement id for the point within the page set's area. The label is
		// then shifted by its anchor so the anchor lands on the point. Example: anchor (10, 40)
		// and point (200, 300) put the label at (190, 260).
		int id = TextViewlet.getPlacement( _pageSet.getArea(), p );

		TextViewlet label = new TextViewlet();
		label.setUp( _doc, id, text );

		// offset the alignment point by the label's anchor
		Point h = label.getAnchor();
		p.x -= h.x;
		p.y -= h.y;

		label.setLocation( p );
		// longMarq becomes the label's start time.
		label.setStartTime( longMarq );
		label.refresh();

		_currentPage.addItem( label );

		_currentPage.bringToFront( label );
		_currentPage.refresh();

		return label;
	}

	// only called internally
	private TextViewlet createLabel( int longMarq, String text )
	{
		CaptureDialogHelper.getLog().debug( STRINGS[26] + text );

		// The label auto-sizes from a width of 100, then is centred on the page using its
		// resulting size. Example: a 120x30 label on an 800x600 page goes to (340, 285).
		TextViewlet label = new TextViewlet();

		label.setUp( _doc, text );
		_currentPage.addItem( label );

		label.setWidth( 100 );
		int s = 100;
		label.setAutoSize( true, s );

		label.setX( (_currentPage.getWidth()-label.getWidth())/2 );
		label.setY( (_currentPage.getHeight()-label.getHeight())/2 );

		label.setStartTime( longMarq );

		_currentPage.bringToFront( label );
		_currentPage.refresh();

		return label;
	}

	// only called internally
	private void shiftPageTimes( int delta )
	{
		boolean debug = SettingsPanel.enabled;

		// Returns quietly when the page has no path.
		TimelineGroup tg = _currentPage.getTimeline();
		if ( tg == null )
			return;

		// Every path child starts delta later, then the last block shrinks by delta (not below 0)
		// and the path's duration becomes the last block's end. Example: a last block at 1000
		// lasting 800, with delta 300, starts at 1300 and lasts 500, so the path lasts 1800.
		for ( ComponentNode node : tg.getChildren() )
		{
			node.setStartTime( node.getStartTime() + delta );

			if ( debug )
				return;
		}

		Block oldTgEnd = tg.getLast();
		int d = oldTgEnd.getDuration()-delta;
		if ( d < 0 )
			d = 0;
		oldTgEnd.setDuration( d );
		tg.setDuration( oldTgEnd.getEndTime() );

		tg.refresh();
	}

	// only called internally
	private void shiftTrailingTimes( int delta )
	{
		boolean debug = SettingsPanel.enabled;

		// Needs the screenshot group with at least one child.
		ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
		if ( akGroup == null || akGroup.getChildCount() <= 0 )
			return;

		// Child 0, the background, is lengthened by delta, each later frame starts delta later,
		// and the group's duration becomes the last child's end. Example: background 3000, frames
		// at 3000 and 4000 lasting 1000, and delta 500 give frames at 3500 and 4500 and a group
		// duration of 5500.
		ComponentNode grayOut = akGroup.getChild( 0 );
		grayOut.setDuration( grayOut.getDuration()+delta );

		for ( int i=1; i < akGroup.getChildCount(); ++i )
		{
			ComponentNode sv = akGroup.getChild( i );
			sv.setStartTime( sv.getStartTime()+delta );

			if ( debug )
				return;
		}

		ComponentNode lastSv = akGroup.getChild( akGroup.getChildCount()-1 );
		akGroup.setDuration( lastSv.getEndTime() );

		akGroup.refresh();
	}

	// only called internally
	private void shiftAllTimes( int delta )
	{
		// Shifts the path first, then the frames, by the same delta.
		shiftPageTimes( delta );
		shiftTrailingTimes( delta );
	}

	// only called internally
	private void closePage( Page page )
	{
		boolean debug = SettingsPanel.enabled;

		page.getPreview();

		// The path's last block gets zero duration, and the path, the group and the page each get
		// a behaviour attached.
		TimelineGroup tg = page.getTimeline();
		if ( tg != null )
		{
			Block start = tg.getLast();
			start.setDuration( 0 );
			tg.refresh();

			tg.attach( new ChainLayoutRule() );
		}

		ItemGroup kindOf = (ItemGroup)page.findChild( ItemGroup.class );
		if ( kindOf != null )
		{
			kindOf.attach( new ShapeKindE() );
		}

		page.attach( new RippleEdit() );

		if ( _settings.getClickGenerationType() == GenerationType.SIMULATION )
		{
			// With transition cursors on, a previous page path of exactly two blocks with
			// different cursors gets a middle block. It uses the end cursor, sits halfway between
			// the two blocks and is marked as a transition. Example: blocks at (0, 0) and (100,
			// 50) place it at (50, 25).
			if ( _settings.isAddTransitionCursors() )
			{
				TimelineGroup tgPrev = _pageSet.getPreviousTimeline( page );
				if ( tgPrev != null )
				{
					// figure out number of blocks in time line

					int blocks = 0;
					// Only Block children are counted; sound cues and other nodes are ignored.
					for ( ComponentNode node : tgPrev.getChildren() )
					{
						if ( node instanceof Block )
							++blocks;

						if ( debug )
							break;
					}

					if ( blocks == 2 && tgPrev.getFirst().getCursor() != tgPrev.getLast().getCursor() )
					{
						tgPrev.refresh();

						Block temp = new Block();
						temp.setProject( (ProjectBase)_doc );
						temp.setCursor( tgPrev.getLast().getCursor() );

						// position in middle of end images' alignment points
						Point2D pos = GeometryUtils.interpolate( tgPrev.getFirst().getLocation(), tgPrev.getLast().getLocation(), 0.5 );

						temp.setX( (int)pos.getX() );
						temp.setY( (int)pos.getY() );

						tgPrev.insertAfter( temp, tgPrev.getFirst() );
						temp.setTransition( true );

						tgPrev.refresh();
					}
				}
			}
		}

		// Each collected alignment is added to its host node, then the list is cleared for the
		// next page.
		for ( AlignItem act : _pendingActions )
		{
			act.getHost().addAlignment( act );

			if ( debug )
				return;
		}
		_pendingActions.clear();

		page.refresh();
	}

	private void logVisuals()
	{
		boolean debug = SettingsPanel.enabled;

		// Logs each path child's type, id, start and duration for the current page.
		CaptureDialogHelper.getLog().debug( STRINGS[3] );

		if ( _currentPage == null )
			return;

		TimelineGroup tg = _currentPage.getTimeline();
		if ( tg == null )
			return;

		for ( ComponentNode node : tg.getChildren() )
		{
			CaptureDialogHelper.getLog().debug( STRINGS[6] + node.getTypeName() + " " + node.getId() + STRINGS[4] + node.getStartTime() + STRINGS[5] + node.getDuration() );

			if ( debug )
				break;
		}
	}

	private void logTopLevel()
	{
		boolean debug = SettingsPanel.enabled;

		CaptureDialogHelper.getLog().debug( STRINGS[20] );

		if ( _currentPage == null )
			return;

		// Logs the screenshot group's start time, then the same details for each of its children.
		ItemGroup akGroup = (ItemGroup)_currentPage.findChild( ItemGroup.class );
		if ( akGroup == null )
			return;

		CaptureDialogHelper.getLog().debug( STRINGS[19] + akGroup.getStartTime() );

		for ( ComponentNode node : akGroup.getChildren() )
		{
			CaptureDialogHelper.getLog().debug( STRINGS[6] + node.getTypeName() + " " + node.getId() + STRINGS[4] + node.getStartTime() + STRINGS[5] + node.getDuration() );

			if ( debug )
				break;
		}
	}

	private void dumpTree()
	{
		if ( _currentPage == null )
			return;

		// Logs the page's start and end times, then its whole child tree, between two identical
		// log lines.
		CaptureDialogHelper.getLog().debug( STRINGS[50] );
		CaptureDialogHelper.getLog().debug( STRINGS[49] + _currentPage.getStartTime() + STRINGS[48] + _currentPage.getEndTime() );
		logChildren( _currentPage, 1 );
		CaptureDialogHelper.getLog().debug( STRINGS[50] );
	}

	// only called internally
	private void logChildren( ComponentNode node, int depth )
	{
		boolean debug = SettingsPanel.enabled;

		for ( ComponentNode child : node.getChildren() )
		{
			// Indents three spaces per depth level and recurses into each child with depth+1, so
			// the tree prints depth first.
			StringBuffer sb = new StringBuffer();
			for ( int i=0; i < depth*3; ++i )
			{
				sb.append( ' ' );

				if ( debug )
					return;
			}

			CaptureDialogHelper.getLog().debug( sb + child.getDisplayName() + STRINGS[33] + child.getStartTime() + STRINGS[31] + child.getEndTime() + STRINGS[32] + child.getDuration() );
			logChildren( child, depth+1 );

			if ( debug )
				break;
		}
	}

	// only called internally
	private void removePairedActions( ComponentNode high, ComponentNode low, List<AlignItem> al )
	{
		boolean debug = SettingsPanel.enabled;

		// Matches are collected first and removed after both loops, because removing from al while
		// its iterators are live would throw ConcurrentModificationException.
		List<AlignItem> removeList = new LinkedList<AlignItem>();

		for ( Iterator<AlignItem> iter = al.iterator(); iter.hasNext(); )
		{
			AlignItem item0 = iter.next();
			ComponentNode host = item0.getHost();

			if ( debug )
				break;

			// An item hosted on high that targets low is removed together with every item hosted
			// on low that targets high, so both directions of a pair made by addPairedActions go.
			if ( host != high || item0.getTargetId() != low.getId() )
				continue;

			for ( Iterator<AlignItem> twiceIter = al.iterator(); twiceIter.hasNext(); )
			{
				AlignItem item1 = twiceIter.next();
				host = item1.getHost();

				if ( debug )
					break;

				if ( host == low && item1.getTargetId() == high.getId() )
				{
					removeList.add( item0 );
					removeList.add( item1 );
				}

				if ( debug )
					break;
			}

			if ( debug )
				break;
		}

		for ( Iterator<AlignItem> iter = removeList.iterator(); iter.hasNext(); )
		{
			AlignItem act = iter.next();
			al.remove( act );
		}
	}

	// only called internally
	private void addPairedActions( Class type, ComponentNode high, ComponentNode low, List<AlignItem> l )
	{
		// type needs an accessible no-argument constructor. forward sits on high and points at
		// low, and its counterpart sits on low and points at high; both wait in l until closePage
		// attaches them.
		AlignItem forward = null;
		AlignItem backward = null;

		try {
			forward = (AlignItem)type.newInstance();
			forward.setHost( high );
			forward.setTargetId( low.getId() );
			l.add( forward );

			backward = forward.createCounterpart();
			backward.setHost( low );
			backward.setTargetId( high.getId() );
			l.add( backward );
		}
		catch ( Exception e )
		{
			// Reflection failures are rethrown unchecked, so they reach the catch in
			// actionPerformed and fail the replay.
			throw new WrappedException( e );
		}
	}
}
