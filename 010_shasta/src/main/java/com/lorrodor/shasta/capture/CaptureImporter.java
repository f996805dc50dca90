/*
 * Builds a page document from a recorded capture file, one record per tick of a Swing timer that
 * calls actionPerformed every 50 ms. The first tick opens the file, checks the header and creates
 * a document sized to the recorded dimensions. Later ticks each read one record, made of a kind
 * and a payload size, and pass it to a handler. Image records fill a small cache keyed by index,
 * screenshot records start a new Page, and mouse, wheel, text and key records add motion paths,
 * labels and item groups to that page, sharing the currentPage, mouseDown and dragging state. An
 * END record finishes the last page and stops the progress task, which makes the timer stop and
 * the stream close.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.capture.QCaptureSettings.GenerationType;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.DefaultPage;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.FileSizeItem;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.model.ItemKind;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.ToggleGroup;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.layout.AlignmentMode;
import com.lorrodor.shasta.rules.AlignmentRule;
import com.lorrodor.shasta.rules.CompositeRule;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.TaskLink;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.BoundedCache;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.StreamUtils;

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

import javax.swing.Timer;

// Imports a capture file into a document, one record per timer tick
class CaptureImporter implements ActionListener
{
	// reference to capture file
	private File captureFile;

	// reference to import settings
	private QCaptureSettings settings;

	// reference to data input stream
	private DataInputStream input;

	// total number of bytes in capture file
	private long totalBytes;
	
	// number of bytes read so far
	private long bytesRead;
	
	// reference to the document
	private PageDocument document;

	// reference to the page container of the document
	private ItemContainer timeline;

	// reference to current page
	private Page currentPage;

	// flag, true while a mouse button is pressed
	private boolean mouseDown;

	// flag, true if the mouse is dragging
	private boolean dragging;

	// reference to image cache
	private BoundedCache<Integer, BufferedImage> imageCache;

	// map of cursor shapes
	private HashMap<Integer, CachedImage> cursorShapes;

	// error that occurred during import
	private Exception error;

	// reference to progress task
	private Task progress;

	// timer that reads one record per tick
	private Timer timer;

	// constructor
	// PARAM: captureFile - capture file to import
	// PARAM: settings - import settings
	public CaptureImporter(File captureFile, QCaptureSettings settings)
	{
		// Only stores the inputs and creates empty caches; no file is touched until the first
		// timer tick after start.
		this.captureFile = captureFile;
		this.settings = settings;
		// Screenshot and key records look images up by index in this cache. When an index is not
		// found, the record is logged and skipped.
		this.imageCache = new BoundedCache<Integer, BufferedImage>(3);
		this.cursorShapes = new HashMap<Integer, CachedImage>();
		// The progress task's label comes from entry 26 of the string table; getError and
		// isCancelled read state kept by this task.
		this.progress = new Task(strings[26]);
		this.mouseDown = false;
		this.dragging = false;
	}
	
	// returns the document, null if not created
	public PageDocument getDocument()
	{
		// Stays null until the first timer tick has opened the capture and passed the header
		// checks.
		return document;
	}
	
	// returns error that occurred during import, null on success
	public Exception getError()
	{
		// Set only in the catch block of actionPerformed, so a normal import returns null.
		return error;
	}

	// returns true if import is cancelled
	public boolean isCancelled()
	{
		// Cancellation is taken from the progress task's paused state; this class does not poll it
		// while reading.
		return progress.isPaused();
	}

	// start import
	public void start()
	{
		progress.setIndeterminate(false);
		// The 0 to 100 range matches the whole-number percentage that processRecord reports after
		// each record header.
		progress.setRange(0, 100);
		progress.start2();
		
		progress.setMessage(CaptureSupport.getFileSuffix());
		// A 50 ms delay with at most one record per tick lets the Swing event thread stay
		// responsive during a long import.
		timer = new Timer(50, this);
		timer.start();
	}

	// take next step of import
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// While stopFlag is zero, the tick that opens the capture returns without reading a
		// record, so the first record is read on the next tick.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		try {
			if (input == null) {
				openCapture();
				if (!altFlow)
					return;
			}
			processRecord();
		}
		catch (Exception err) {
			// Any exception, including an end-of-file from a truncated stream, is kept for
			// getError and handed to the progress task.
			error = err;
			progress.complete(error);
		}
		finally {
			// Runs after every tick. Once the task is no longer running (END record, failure or
			// anything else that stops it), the timer stops, the stream is closed and input is
			// cleared, so processRecord returns at once if called again.
			if (!progress.isRunning()) {
				timer.stop();
				StreamUtils.closeQuietly(input);
				input = null;
			}
		}
	}

	// open capture for reading
	private void openCapture() throws Exception
	{
		// The file length serves as the denominator of the progress percentage and as the upper
		// bound on RGB image sizes.
		totalBytes = captureFile.length();
		bytesRead = 0;

		input = new DataInputStream(new BufferedInputStream(
			new FileInputStream(captureFile)));

		// The first three bytes must be the characters Q, C and S, or the import fails with a
		// message from the string table.
		byte[] header = new byte[3];
		input.read(header);

		if (header[0] != 'Q' || header[1] != 'C' || header[2] != 'S')
			throw new Exception(strings[19]);

		// Only format version 1 is accepted.
		byte majorVersion = input.readByte();
		if (majorVersion != 1)
			throw new Exception(strings[21]);

		// skip two header fields
		input.readInt();
		input.readInt();

		// The recorded scaled size becomes the document size. addCursorMove uses it to centre the
		// first cursor.
		int scaledWidth = input.readInt();
		int scaledHeight = input.readInt();

		// Header size: 3 magic bytes + 1 version byte + four 4-byte ints = 20 bytes.
		bytesRead += 20;
		
		// reset3 is called before the size and file are set, so those values apply to the freshly
		// reset document.
		document = new DefaultPage();
		document.reset3();

		document.setWidth(scaledWidth);
		document.setHeight(scaledHeight);

		// The working folder goes under the temp directory and its name ends with the document id,
		// so each import gets its own folder.
		File directory = new File(FileUtils.getTempDirectory(), strings[20] + document.getId());
		document.setFile(directory);
		document.setName(AbstractDocument2.DEFAULT_NAME);
		
		// Pages are appended to this container in addScreenshot, and finish and the
		// findPreviousLink/findNextLink lookups walk it in that order.
		timeline = document.getPages();
	}

	// read current record from capture
	private void processRecord() throws Exception
	{
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		// The stream is null after the finally block of actionPerformed has closed it.
		if (input == null)
			return;

		// Each record header is two ints, a kind compared against RecordType ordinals and the
		// payload size in bytes.
		int recordKind = input.readInt();
		int recordSize = input.readInt();

		// Only payload sizes are counted, not the 8-byte record headers or the 20-byte file
		// header.
		bytesRead += recordSize;

		// Float division keeps the fraction: 450 of 1000 bytes gives 0.45 and then 45, where long
		// division would give 0.
		int percent = (int)(100 * (bytesRead / (float)totalBytes));
		progress.setProgress(percent);

		// While stopFlag is zero, each matched kind returns right after its handler. A kind that
		// matches no test reaches the skip at the end, which moves past recordSize bytes.
		if (recordKind == RecordType.RGB_IMAGE.ordinal()) {
			readRgbImage(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.PNG_IMAGE.ordinal()) {
			readPngImage(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.SCREENSHOT.ordinal()) {
			addScreenshot(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.CURSOR.ordinal()) {
			readCursorShape(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.MOUSE_DOWN.ordinal()) {
			onMouseDown(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.MOUSE_UP.ordinal()) {
			onMouseUp(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.MOUSE_MOVE.ordinal()) {
			onMouseMove(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.MOUSE_WHEEL.ordinal()) {
			onMouseWheel(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.TEXT_ENTERED.ordinal()) {
			onTextEntered(input, recordSize);
			if (!altFlow)
				return;
		}

		// Records of this kind carry a position, an image index and an item kind byte, and are
		// read by onKeyEvent.
		if (recordKind == RecordType.ANIMATION_FRAME.ordinal()) {
			onKeyEvent(input, recordSize);
			if (!altFlow)
				return;
		}

		if (recordKind == RecordType.END.ordinal()) {
			// finish finalises the pages. Stopping the progress task then makes the finally block
			// in actionPerformed stop the timer and close the stream.
			finish();
			progress.stop();
			if (!altFlow)
				return;
		}

		// unknown record, skip it
		StreamUtils.skipFully(input, recordSize);
	}

	// read RGB image
	private void readRgbImage(DataInputStream stream, int recordSize)
		throws Exception
	{
		// Payload layout: image index, width, height, then width*height*3 raw bytes with three
		// bytes per pixel.
		int index = stream.readInt();

		int imageWidth = stream.readInt();
		int imageHeight = stream.readInt();

		CaptureSupport.getLogger().debug(strings[38] + index + strings[35] + imageWidth
			+ strings[39] + imageHeight);

		// Computed as a long so large sizes cannot overflow int. For example, 1920 x 1080 x 3 =
		// 6,220,800 bytes. A size larger than the whole file is rejected before any allocation.
		long dataLength = (long)imageWidth * imageHeight * 3;
		if (imageWidth <= 0 || imageHeight <= 0 || dataLength > totalBytes)
			throw new Exception("Invalid image size: " + imageWidth + " x " + imageHeight);

		DataBufferByte buffer = new DataBufferByte((int)dataLength);
		byte[] data = buffer.getData();

		// When a single read returns fewer bytes than the image needs, an error is logged and the
		// image is not cached.
		int read = stream.read(data);

		if (read != data.length) {
			CaptureSupport.getLogger().error(strings[36] + data.length + strings[37] + read);
			return;
		}

		// Scanline stride is width*3 and pixel stride is 3. Band offsets 0, 1 and 2 feed the red,
		// green and blue components of the sRGB model below in that order.
		WritableRaster raster = Raster.createInterleavedRaster(buffer, imageWidth,
			imageHeight, imageWidth * 3, 3, new int[] { 0, 1, 2 }, null);

		int[] bits = { 8, 8, 8 };

		// Three 8-bit components, no alpha, opaque and byte-backed, matching the interleaved
		// raster above.
		ComponentColorModel colorModel = new ComponentColorModel(
			ColorSpace.getInstance(ColorSpace.CS_sRGB), bits, false, false,
			Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

		BufferedImage image = new BufferedImage(colorModel, raster, false, null);
		// A later image with the same index replaces this one in the cache.
		imageCache.put(index, image);
	}

	// read PNG image
	private void readPngImage(DataInputStream stream, int recordSize)
		throws Exception
	{
		// The mark lets the stream rewind to the payload start after the decoder has read an
		// unknown number of bytes. skipFully then moves exactly recordSize bytes, so the next
		// record header is found however much the decoder consumed.
		stream.mark(recordSize + 1);
		int index = stream.readInt();

		// Entry 44 of the string table is passed to the image reader as a format argument.
		BufferedImage image = ImageUtils.readImage(stream, strings[44]);
		CaptureSupport.getLogger().debug(strings[42] + index + strings[41] + recordSize
			+ strings[43] + image.getWidth() + strings[40] + image.getHeight());

		imageCache.put(index, image);
		stream.reset();
		StreamUtils.skipFully(stream, recordSize);
	}

	// add screenshot
	private void addScreenshot(DataInputStream stream, int recordSize)
		throws Exception
	{
		// The payload is only the index of an image cached by an earlier image record.
		int index = stream.readInt();

		CaptureSupport.getLogger().debug(strings[6]);
		CaptureSupport.getLogger().debug(strings[5] + index);

		// An unknown index is logged and the record ignored, so the current page stays as it was.
		BufferedImage image = imageCache.get(index);
		if (image == null) {
			CaptureSupport.getLogger().debug(strings[9] + index);
			return;
		}

		// The outgoing page is finalised first, which enables its constraints and may add a
		// transition cursor point.
		if (currentPage != null)
			finishPage(currentPage);

		// The new page becomes the target of every following mouse, wheel, text and key record
		// until the next screenshot.
		currentPage = new Page();
		currentPage.attachTo((DocumentItem)document);
		currentPage.applyDefaults();

		// The image name is built from string table entries 7 and 8 around the index.
		String s = strings[7] + index + strings[8];

		AlignedImagePanel imagePanel = new AlignedImagePanel();
		imagePanel.attachTo((DocumentItem)document);

		// The screenshot is centred in a panel that becomes the page's title block.
		imagePanel.setAlignment(DisplayMode.CENTER);

		imagePanel.setContent(document.addImage(image, s));
		
		currentPage.setTitleBlock(imagePanel);
		// Appending keeps pages in capture order, which findPreviousLink and finish rely on.
		timeline.addChild((Node)currentPage);
	}

	// read cursor shape
	private void readCursorShape(DataInputStream stream, int recordSize)
		throws Exception
	{
		// The cursor image reads its own data from the stream. recordSize is not used here, so the
		// loader is expected to consume exactly this record's payload.
		CachedImage cursor = new CachedImage();
		cursor.loadStream(null, stream);

		// This value is the key that addCursorMove and addCursorPoint use to find the cursor shape
		// by the id in mouse records.
		int id = cursor.getVersion();
		cursor.setName(strings[22] + cursor.getChecksum());
		CaptureSupport.getLogger().debug(strings[23] + cursor.getName());

		try {
			// The item returned by the document is kept instead of the loaded one. A clone is
			// added to the resource cache's download list only when that list does not already
			// contain it.
			cursor = (CachedImage)document.addItem(cursor);
			
			if (!ResourceCache.getInstance().getDownloads().contains(cursor))
				ResourceCache.getInstance().addDownload((CachedImage)cursor.clone());
			
			cursorShapes.put(id, cursor);
		}
		catch (Exception err) {
			CaptureSupport.getLogger().debug(strings[24] + id + strings[25]);
			// On any failure the id maps to the default icon, so later lookups for this id still
			// find a shape.
			cursorShapes.put(id, ResourceCache.getInstance().getCachedIcon());
		}
	}

	// process mouse-down event
	private void onMouseDown(DataInputStream stream, int recordSize)
		throws Exception
	{
		// Payload: cursor id, x, y, then three bytes that are read and discarded.
		int id = stream.readInt();

		int x = stream.readInt();
		int y = stream.readInt();

		// button and modifier bytes are not used
		stream.readByte();
		stream.readByte();
		stream.readByte();
		
		CaptureSupport.getLogger().debug(strings[15] + x + strings[0] + y);

		// Before the first screenshot there is no page, so the press is ignored and mouseDown is
		// not set.
		if (currentPage == null)
			return;

		mouseDown = true;
		
		// Stays 0 without a click annotation, so the first cursor point then starts at time 0.
		int labelEnd = 0;
		if (settings.isAddClickAnnotations()) {
			// The label starts at the document border limit. Shifting by its end makes the cursor
			// movement and item group play after the label.
			int startTime = document.getBorders().getLimit();
			String s = CaptureSupport.getResultKey();
			RichTextViewlet label = addTextLabel(x, y, startTime, s);
			shiftItems(label.getEnd());
			labelEnd = label.getEnd();
		}

		// In simulation mode the cursor path runs from the previous cursor position to the click.
		// Its first point starts when the label ends, and time is set 500 ms after that point
		// ends: an end of 1200 gives 1700.
		if (settings.getClickGenerationType() == GenerationType.SIMULATION) {
			MotionPath motionPath = addCursorMove(id, x, y, false);
			CurvePoint begin = motionPath.getFirst();
			begin.setStart(labelEnd);
			
			motionPath.applyConstraints();
			int time = begin.getEnd() + 500;
			
			FileSizeItem soundItem = null;
			// The sound start is set both before and after insertion, with constraints reapplied
			// in between. The final start is read back into time because the constraints may move
			// it.
			if (settings.isAddClickSounds()) {
				soundItem = new FileSizeItem();
				soundItem.attachTo((DocumentItem)document);
				soundItem.setStart(time);
				
				motionPath.insertAfter(soundItem, begin);
				motionPath.applyConstraints();

				soundItem.setStart(time);

				motionPath.applyConstraints();
				time = soundItem.getStart();
			}

			ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
			// A group holding exactly one MOUSE_OVER item is retimed to span from the end of the
			// cursor movement to time. For example, an end of 1200 and a time of 1700 give a group
			// start of 1200 and an item length of 500.
			if (itemGroup != null && itemGroup.getChildCount() == 1) {
				ItemViewlet item = (ItemViewlet)itemGroup.getChild(0);
				if (item.getKind() == ItemKind.MOUSE_OVER) {
					itemGroup.setStart(begin.getEnd());
					item.setStart(0);
					item.setLength(time - begin.getEnd());

					// The item's rule gets a link that ties its end to the sound's end, when there
					// is a sound, and a link that ties its start to the end of the first cursor
					// point.
					CompositeRule rule = (CompositeRule)item.getConstraint();
					if (soundItem != null) {
						TaskLink link = new TaskLink(AlignmentMode.END_TO_END, soundItem.getId());
						rule.addChild(link);
					}
					
					TaskLink link = new TaskLink(AlignmentMode.START_TO_END, begin.getId());
					rule.addChild(link);
					itemGroup.applyConstraints();
				}
			}
			
			// While stopFlag is zero, simulation mode ends here and skips the assessment branch
			// below.
			if (!(LoggerFactory.stopFlag != 0)) {
				currentPage.applyConstraints();
				return;
			}
		}

		if (settings.getClickGenerationType() == GenerationType.ASSESSMENT) {
			// In assessment mode the page grows by 100 and gets a 54 x 40 container centred on the
			// click. A click at (300, 200) gives a rectangle at (273, 180).
			currentPage.setLength(currentPage.getLength() + 100);

			TitledContainerShape container = new TitledContainerShape();
			container.initialize(currentPage);

			container.getTitleNode().setBounds(new Rectangle(x - 27, y - 20, 54, 40));
		}

		currentPage.applyConstraints();
	}

	// process mouse-up event
	private void onMouseUp(DataInputStream stream, int recordSize)
		throws Exception
	{
		// Payload: cursor id, x, y, with no trailing bytes, unlike the mouse-down record.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		int id = stream.readInt();

		int x = stream.readInt();
		int y = stream.readInt();

		CaptureSupport.getLogger().debug(strings[28] + x + strings[0] + y);
		
		if (currentPage == null)
			return;

		if (settings.getClickGenerationType() == GenerationType.SIMULATION) {
			dragEnd: {
				// dragging is set only by onMouseMove while the button is down, so a plain click
				// skips this block.
				if (dragging) {
					if (settings.isAddDragAnnotations()) {
						RichTextViewlet firstLabel = (RichTextViewlet)currentPage.findChild(RichTextViewlet.class);
						// While stopFlag is zero, the drag label starts at the end of the first
						// label found on the page, or at the document border limit when there is
						// none.
						int defaultStart = document.getBorders().getLimit();

						int time;
						if (firstLabel != null) {
							time = firstLabel.getEnd();
							if (altFlow)
								time = defaultStart;
						}
						else
							time = defaultStart;

						RichTextViewlet secondLabel = addTextLabel(x, y, time, CaptureSupport.getDialogTitle());
						// While stopFlag is zero and a first label exists, items are shifted only
						// by the drag label's length, because the earlier shift already moved them
						// past the first label. Otherwise they are shifted by the drag label's
						// end.
						if (firstLabel != null) {
							time = secondLabel.getLength();
							if (altFlow)
								time = secondLabel.getEnd();
						}
						else
							time = secondLabel.getEnd();

						shiftItems(time);
					}
					
					// A release away from the path's last point adds a final point and retimes the
					// items. While stopFlag is zero this leaves the block, so the removal below
					// does not happen.
					MotionPath motionPath = (MotionPath)currentPage.findChild(MotionPath.class);
					if (motionPath != null) {
						CurvePoint endPoint = motionPath.getLast();
						
						if (endPoint != null) {
							if (endPoint.getX() != x || endPoint.getY() != y) {
								addCursorPoint(id, x, y);
								updateLastDuration();
								if (!altFlow)
									break dragEnd;
							}
						
							// the drag ended where it started, drop the last item
							ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
							if (itemGroup != null)
								itemGroup.removeChild(itemGroup.getChild(itemGroup.getChildCount() - 1));
						}
					}
				}
			}

			// After every simulated release, the last item of the group is stretched to the page
			// end.
			fixLastCursorPoint();
		}

		// Both flags are cleared on every release, even when there is no page, so the next press
		// starts a fresh gesture.
		dragging = false;
		mouseDown = false;
	}

	// process mouse-move event
	private void onMouseMove(DataInputStream stream, int recordSize)
		throws Exception
	{
		// Payload: cursor id, x, y.
		int id = stream.readInt();
		int x = stream.readInt();
		int y = stream.readInt();
		CaptureSupport.getLogger().debug(strings[17] + x + strings[0] + y);

		if (currentPage == null)
			return;

		if (settings.getClickGenerationType() == GenerationType.SIMULATION) {
			// With the button held, each move adds a straight segment to the existing path and
			// marks the gesture as a drag. While stopFlag is zero it returns without the hover
			// handling below.
			if (mouseDown) {
				dragging = true;
				
				addCursorPoint(id, x, y);
				updateLastDuration();
				if (!(LoggerFactory.stopFlag != 0))
					return;
			}

			// A hover sets the page to 500 ms, adds a path that rests at the pointer and pulls the
			// previous page's path end to it, then shifts existing items 500 ms later.
			currentPage.setLength(500);

			addCursorMove(id, x, y, true);
			currentPage.applyConstraints();

			shiftItems(500);
			currentPage.applyConstraints();
		}
	}

	// process mouse-wheel event
	private void onMouseWheel(DataInputStream stream, int recordSize)
		throws Exception
	{
		// The payload is one int compared with WheelDirection ordinals: UP picks the error key
		// text, and any other value picks the cancel key text.
		int direction = stream.readInt();
		CaptureSupport.getLogger().debug(strings[4]);
		
		if (currentPage == null)
			return;

		ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
		// Without an item group on the page, the wheel record adds nothing.
		if (itemGroup == null)
			return;
		
		if (settings.isAddWheelAnnotations()) {
			int startTime = document.getBorders().getLimit();

			String s = null;
			if (direction == WheelDirection.UP.ordinal())
				s = CaptureSupport.getErrorKey();
			else
				s = CaptureSupport.getCancelKey();

			// Wheel labels are centred on the page rather than placed at a pointer position.
			RichTextViewlet label = addTextLabel(startTime, s);
			shiftItems(label.getEnd());
		}

		currentPage.applyConstraints();
	}

	// process text-entered event
	private void onTextEntered(DataInputStream stream, int recordSize)
		throws Exception
	{
		// Payload: the entered text's rectangle as x, y, width, height.
		int x = stream.readInt();
		int y = stream.readInt();
		int width = stream.readInt();
		int height = stream.readInt();
		
		CaptureSupport.getLogger().debug(strings[1] + x + strings[0] + y
			+ strings[2] + width + strings[3] + height);

		if (currentPage == null)
			return;

		if (settings.isAddTextAnnotations()) {
			int startTime = document.getBorders().getLimit();

			// The label points at the left edge and vertical middle of the field: y = 100 and
			// height = 30 give 115.
			RichTextViewlet label = addTextLabel(x, y + height / 2, startTime, CaptureSupport.getPrefsKey());
			shiftItems(label.getEnd());
		}

		if (settings.getTextGenerationType() == GenerationType.ASSESSMENT) {
			// In assessment mode the page grows by 100. The field's note is moved back by its
			// padding so its text lines up with the recorded rectangle: x = 50 with a left padding
			// of 4 gives 46.
			currentPage.setLength(currentPage.getLength() + 100);

			TextFieldItem field = new TextFieldItem();
			field.initialize(currentPage);

			TextNote hotSpot = field.getTextField();

			Insets borders = hotSpot.getStyle().getPadding();

			hotSpot.setX(x - borders.left);
			hotSpot.setY(y - borders.top);
			hotSpot.setWidth(width);
		}

		currentPage.applyConstraints();
		// Stretches the last group item to the page end, which may have grown above.
		fixLastCursorPoint();
	}

	// process key event
	private void onKeyEvent(DataInputStream stream, int recordSize)
		throws Exception
	{
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		// Payload: x, y, image index, then one kind byte.
		int x = stream.readInt();
		int y = stream.readInt();
		
		int id = stream.readInt();
		byte keyKind = stream.readByte();

		CaptureSupport.getLogger().debug(strings[31] + id);

		if (currentPage == null)
			return;

		// The byte is matched to an ItemKind ordinal. While stopFlag is zero every value is
		// checked, and OTHER is kept when none matches.
		ItemKind itemKind = ItemKind.OTHER;
		for (ItemKind next : ItemKind.values()) {
			if (next.ordinal() == keyKind) {
				itemKind = next;
				if (altFlow)
					break;
			}
			if (altFlow)
				break;
		}

		// An item is built when the click mode is simulation for a non-key kind, or when the text
		// mode is simulation for KEY_CLICK.
		if (((itemKind != ItemKind.KEY_CLICK) && settings.getClickGenerationType() == GenerationType.SIMULATION)
			|| ((itemKind == ItemKind.KEY_CLICK) && settings.getTextGenerationType() == GenerationType.SIMULATION)) {
			// The image must have come from an earlier image record. A missing index is logged and
			// the record dropped.
			BufferedImage image = imageCache.get(id);

			if (image == null) {
				CaptureSupport.getLogger().debug(strings[32] + id);
				return;
			}

			ItemViewlet item = new ItemViewlet();
			item.setX(x);
			item.setY(y);

			item.attachTo((DocumentItem)document);
			item.setTarget(document.addImage(image, strings[30] + id + strings[8]));
			item.setKind(itemKind);
			// The item's constraint is disabled while the page is being built, and finishPage
			// enables it again.
			item.getConstraint().setEnabled(false);

			ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
			// The group is created at the first item. For KEY_CLICK it is a ToggleGroup enabled
			// according to the key-click sound setting. It is sent to the back so it sits under
			// other page content.
			if (itemGroup == null) {
				
				if (itemKind == ItemKind.KEY_CLICK) {
					itemGroup = new ToggleGroup();
					((ToggleGroup)itemGroup).setEnabled(settings.isAddKeyClickSounds());
					if (altFlow)
						itemGroup = new ItemGroup();
				}
				else
					itemGroup = new ItemGroup();

				itemGroup.attachTo((DocumentItem)document);
				itemGroup.setX(x);
				itemGroup.setY(y);

				itemGroup.setVisible(true);
				itemGroup.getConstraint().setEnabled(false);

				currentPage.addChild(itemGroup);
				currentPage.sendToBack(itemGroup);
			}

			// start after the previous item of the group
			if (itemGroup.getChildCount() == 0) {
				// While stopFlag is zero, the first item of a group starts at 0, and later items
				// start where the previous one ends.
				item.setStart(0);
				if (altFlow)
					item.setStart(((ItemViewlet)itemGroup.getChild(itemGroup.getChildCount() - 1)).getEnd());
			}
			else
				item.setStart(((ItemViewlet)itemGroup.getChild(itemGroup.getChildCount() - 1)).getEnd());

			// random duration for key clicks, fixed duration otherwise
			timing: {
				if (item.getKind() == ItemKind.KEY_CLICK) {
					// Math.random()*100 lies in [0, 100), so the cast gives 0 to 99 and the delay
					// ranges from 20 to 119 ms.
					int randomDelay = (int)(Math.random() * 100) + 20;
					item.setLength(randomDelay);
					if (!altFlow)
						break timing;
				}
				// Wheel items last 100 ms. Any other kind that is not a key click lasts 1000 ms.
				if (item.getKind() == ItemKind.MOUSE_WHEEL) {
					item.setLength(100);
					if (altFlow)
						item.setLength(1000);
				}
				else
					item.setLength(1000);
			}

			// The page's constraints are reapplied after each item so the group timing stays
			// current.
			itemGroup.addItem(item);
			currentPage.applyConstraints();
		}
	}

	// finish capture
	private void finish()
	{
		// Runs once, for the END record.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		CaptureSupport.getLogger().debug(strings[16]);

		// Without any screenshot there is no page to finalise, though processRecord still stops
		// the progress task.
		if (currentPage == null)
			return;

		finishPage(currentPage);

		// In simulation mode the last point of each page's path takes the location and shape of
		// the next page's first point, so the cursor continues across page changes. While stopFlag
		// is zero this covers every page.
		if (settings.getClickGenerationType() == GenerationType.SIMULATION) {
			for (int i = 0; i < timeline.getChildCount(); i++) {
				Page page = timeline.getItemAt(i);

				MotionPath motionPath = (MotionPath)page.findChild(MotionPath.class);
				if (motionPath != null) {
					MotionPath nextPath = timeline.findNextLink(page);
					if (nextPath != null) {
						CurvePoint lastPoint = motionPath.getLast();
						CurvePoint firstPoint = nextPath.getFirst();

						lastPoint.setLocation(firstPoint.getLocation());
						lastPoint.setShape(firstPoint.getShape());
					}
					motionPath.applyConstraints();
				}
				if (altFlow)
					return;
			}
		}
	}

	// adds a cursor motion path to the current page
	// PARAM: id - cursor type
	// PARAM: x - x coordinate of cursor
	// PARAM: y - y coordinate of cursor
	// PARAM: snapPrevious - if true, the path stays at the given point and
	//                       the path of the previous page ends there
	// RETURNS: added path, null if there is no current page
	private MotionPath addCursorMove(int id, int x, int y, boolean snapPrevious)
	{
		// Used by both click and hover handling. The previous page is found through
		// timeline.findPreviousLink.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		if (currentPage == null)
			return null;

		// Clamps to the page: x = -5 becomes 0, and x = 2000 on a 1280-wide page becomes 1280.
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;

		if (x > currentPage.getWidth())
			x = currentPage.getWidth();
		if (y > currentPage.getHeight())
			y = currentPage.getHeight();

		// An id with no cursor record falls back to the default icon.
		CachedImage cursor = cursorShapes.get(id);
		if (cursor == null)
			cursor = ResourceCache.getInstance().getCachedIcon();

		CurvePoint begin = new CurvePoint();
		begin.attachTo((DocumentItem)document);

		CurvePoint end = new CurvePoint();
		end.attachTo((DocumentItem)document);

		MotionPath motionPath = new MotionPath();

		// The alignment rule stays disabled while the page is being built, and finishPage enables
		// it again.
		AlignmentRule rule = (AlignmentRule)motionPath.getConstraint();
		rule.setEnabled(false);

		motionPath.connect(document, begin, end);
		currentPage.addChild(motionPath);

		MotionPath prevPath = timeline.findPreviousLink(currentPage);
		// For a hover, both points sit at the target. The previous page's path is pulled to end
		// there, and that page is lengthened to at least this path's end.
		if (snapPrevious) {
			begin.setShape(cursor);
			begin.setLocation(new Point(x, y));
			
			end.setShape(cursor);
			end.setLocation(new Point(x, y));
			
			if (prevPath == null)
				return motionPath;
			
			prevPath.getLast().setLocation(new Point(x, y));
			prevPath.getLast().setShape(cursor);
			
			Page prevPage = (Page)prevPath.findAncestor(Page.class);
			prevPage.applyConstraints();
			
			int endTime = motionPath.getEnd();
			if (prevPage.getLength() < endTime)
				prevPage.setLength(endTime);
			
			prevPage.applyConstraints();
			if (!altFlow)
				return motionPath;
		}
		// Otherwise the path ends at the target. With no previous path it begins at the page
		// centre minus half the cursor size: 1280 x 720 with a 32 x 32 cursor gives (624, 344).
		end.setShape(cursor);
		end.setLocation(new Point(x, y));

		if (prevPath == null) {
			Dimension shapeSize = cursor.getSize();
			begin.setShape(cursor);
			begin.setLocation(new Point(document.getWidth() / 2 - shapeSize.width / 2, document.getHeight() / 2 - shapeSize.height
				/ 2));
			if (!altFlow)
				return motionPath;
		}

		// With a previous path, the start copies that path's last location and shape, so the
		// cursor resumes where it was.
		begin.setLocation(prevPath.getLast().getLocation());
		begin.setShape(prevPath.getLast().getShape());

		return motionPath;
	}

	// adds cursor point to end of motion path on current page
	// PARAM: id - cursor type
	// PARAM: x - x coordinate of cursor
	// PARAM: y - y coordinate of cursor
	// RETURNS: added point, null if no cursor point is added
	private CurvePoint addCursorPoint(int id, int x, int y)
	{
		// Returns null without a page or a motion path. Coordinates are clamped the same way as in
		// addCursorMove.
		if (currentPage == null)
			return null;

		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;

		if (x > currentPage.getWidth())
			x = currentPage.getWidth();
		if (y > currentPage.getHeight())
			y = currentPage.getHeight();

		MotionPath motionPath = (MotionPath)currentPage.findChild(MotionPath.class);
		if (motionPath == null)
			return null;

		CurvePoint endPoint = motionPath.getLast();

		// When the child before the last is a sound item, the end point is pushed to at least 500
		// ms after the sound's start: a sound at 2000 and a point at 2300 move the point to 2500.
		if (motionPath.getChildCount() > 2) {
			Node prevItem = motionPath.getChild(motionPath.getChildCount() - 2);

			if (prevItem instanceof FileSizeItem) {
				int timeInterval = endPoint.getStart() - prevItem.getStart();

				if (timeInterval < 500)
					endPoint.setStart(prevItem.getStart() + 500);
			}
		}

		CachedImage cursor = cursorShapes.get(id);
		if (cursor == null)
			cursor = ResourceCache.getInstance().getCachedIcon();

		CurvePoint nextPoint = new CurvePoint();
		nextPoint.attachTo((DocumentItem)document);

		nextPoint.setShape(cursor);
		nextPoint.setLocation(new Point(x, y));

		// The new point goes after the current last one and the path is made straight, so drag
		// segments follow the recorded positions.
		motionPath.insertAfter(nextPoint, endPoint);
		motionPath.setCurved(false);
		currentPage.applyConstraints();

		return nextPoint;
	}

	// update duration of last movement
	private void updateLastDuration()
	{
		// Called after a cursor point is appended, so the last point is new and the point before
		// it closes the previous movement.
		if (currentPage == null)
			return;

		MotionPath motionPath = (MotionPath)currentPage.findChild(MotionPath.class);
		if (motionPath == null)
			return;

		CurvePoint thisPoint = motionPath.getLast();
		CurvePoint prevPoint = motionPath.getPrevious(thisPoint);

		ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
		// Needs at least two group items: the item before the last is timed to the previous
		// movement.
		if (itemGroup != null && itemGroup.getChildCount() > 1) {
			ItemViewlet prevItem = (ItemViewlet)itemGroup.getChild(itemGroup.getChildCount() - 2);
			
			int index = thisPoint.getParent().indexOf(prevPoint);
			
			Node prevTimeline = thisPoint.getParent().getChild(index - 1);
			
			// While stopFlag is zero, a sound item just before that point makes the duration run
			// from the sound's start to the point's end, for example from 1500 to 2100, giving
			// 600. Otherwise the duration is the point's length.
			int duration = 0;
			if (prevTimeline instanceof FileSizeItem) {
				duration = prevPoint.getEnd() - prevTimeline.getStart();
				if ((LoggerFactory.stopFlag != 0))
					duration = prevPoint.getLength();
			}
			else
				duration = prevPoint.getLength();
			
			prevItem.setLength(duration);
			
			// The item's end is linked to the point's end, but the rule stays disabled until
			// finishPage. The newest item then starts where this item ends.
			CompositeRule rule = (CompositeRule)prevItem.getConstraint();
			TaskLink link = new TaskLink(AlignmentMode.END_TO_END, prevPoint.getId());
			rule.addChild(link);
			rule.setEnabled(false);

			ItemViewlet currItem = (ItemViewlet)itemGroup.getChild(itemGroup.getChildCount() - 1);
			currItem.setStart(prevItem.getEnd());
		}
		currentPage.applyConstraints();
	}

	// adds text label at specified coordinates
	// PARAM: x - x coordinate of label
	// PARAM: y - y coordinate of label
	// PARAM: startTime - start time of label
	// PARAM: s - text of label
	// RETURNS: label that was added
	private RichTextViewlet addTextLabel(int x, int y, int startTime, String s)
	{
		// Used for click, drag and text labels. The caller passes a start time and shifts other
		// items by the returned label's end.
		CaptureSupport.getLogger().debug(strings[18] + s);
		Point location = new Point(x, y);
		
		// The label placement depends on which region of the timeline's size contains the point.
		int placement = RichTextViewlet.regionOf(timeline.getSize(), location);
		RichTextViewlet label = new RichTextViewlet();
		label.create(document, placement, s);
		
		// Subtracting the label's own offset puts its anchor on the point: a point at (400, 300)
		// with an offset of (20, 10) places the label at (380, 290).
		Point offset = label.getPosition();
		location.x -= offset.x;
		location.y -= offset.y;
		
		label.setLocation(location);
		label.setStart(startTime);
		
		currentPage.addChild(label);
		// The label is moved to the top so it draws above the screenshot and the item group.
		currentPage.moveToTop(label);
		
		currentPage.applyConstraints();
		return label;
	}

	// add text label at center of page
	// PARAM: startTime - start time of label
	// PARAM: s - text of label
	private RichTextViewlet addTextLabel(int startTime, String s)
	{
		// Used for wheel labels, which have no pointer position.
		CaptureSupport.getLogger().debug(strings[45] + s);

		RichTextViewlet label = new RichTextViewlet();
		label.create(document, s);
		currentPage.addChild(label);
		
		// The fixed width of 100 and the relayout fix the height before centring: on a 1280-wide
		// page the label goes to x = 590.
		label.setWidth(100);
		label.relayout(true, 100);

		int x = (currentPage.getWidth() - label.getWidth()) / 2;
		int y = (currentPage.getHeight() - label.getHeight()) / 2;
		label.setX(x);
		label.setY(y);
		
		label.setStart(startTime);
		currentPage.moveToTop(label);
		
		currentPage.applyConstraints();
		return label;
	}

	// shift items of the motion path and the item group on current page forward in time
	// PARAM: time - shift time (milliseconds)
	private void shiftItems(int time)
	{
		// Only start times change, never lengths. While stopFlag is zero, every child of the page
		// footer's path moves, then the page's item group moves by the same amount.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		CaptureSupport.getLogger().debug(strings[27]);

		Node scrollItem;

		MotionPath motionPath = currentPage.getFooter();
		shift: {
			if (motionPath != null) {
				for (Node item : motionPath.getChildren()) {
					if (altFlow) {
						scrollItem = item;
						break shift;
					}
					item.setStart(item.getStart() + time);
				}
			}
			scrollItem = currentPage.findChild(ItemGroup.class);
		}

		ItemGroup itemGroup = (ItemGroup)scrollItem;
		if (itemGroup != null)
			itemGroup.setStart(itemGroup.getStart() + time);
	}

	// stretch the last item of the group to the end of the page
	private void fixLastCursorPoint()
	{
		// Nothing happens when the page has no group or an empty one.
		ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
		if (itemGroup == null ||
			itemGroup.getChildCount() <= 0)
			return;

		ItemViewlet item = (ItemViewlet)itemGroup.getChild(itemGroup.getChildCount() - 1);

		// The item start is relative to the group: a page of 5000, a group start of 1200 and an
		// item start of 800 give a length of 3000.
		int duration = currentPage.getLength() - (itemGroup.getStart() + item.getStart());
		item.setLength(duration);

		itemGroup.applyConstraints();
	}

	// finish page
	private void finishPage(Page page)
	{
		// Called when the next screenshot replaces this page and from finish for the last page.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		page.getThumbnail();

		MotionPath motionPath = (MotionPath)page.findChild(MotionPath.class);
		if (motionPath != null) {
			// Enables the rule that addCursorMove disabled while the page was being built.
			AlignmentRule rule = (AlignmentRule)motionPath.getConstraint();
			rule.setEnabled(true);
		}

		// With transition cursors on, a previous page's path with exactly two points whose shapes
		// are different objects gets a fixed middle point. That point takes the later shape and
		// sits halfway: (100, 100) to (300, 200) gives (200, 150).
		if ((settings.getClickGenerationType() == GenerationType.SIMULATION)
			&& settings.isAddTransitionCursors()) {
			MotionPath prevPath = timeline.findPreviousLink(page);
			if (prevPath != null) {
				int cursorPoints = 0;
				for (Node item : prevPath.getChildren()) {
					if (item instanceof CurvePoint)
						cursorPoints++;
					if (altFlow)
						break;
				}

				// insert a middle point when the cursor shape changes
				if (cursorPoints == 2 && prevPath.getFirst().getShape() != prevPath.getLast().getShape()) {
					prevPath.applyConstraints();
					
					CurvePoint middlePoint = new CurvePoint();
					middlePoint.attachTo((DocumentItem)document);
					middlePoint.setShape(prevPath.getLast().getShape());
					
					Point2D location = GeometryUtils.interpolate(prevPath.getFirst().getLocation(), prevPath.getLast().getLocation(), 0.5);
					middlePoint.setX((int)location.getX());
					middlePoint.setY((int)location.getY());

					prevPath.insertAfter(middlePoint, prevPath.getFirst());
					middlePoint.setFixed(true);
					
					prevPath.applyConstraints();
				}
			}
		}

		// Enables the group's constraint and, while stopFlag is zero, each item's constraint, all
		// of which were disabled during building.
		ItemGroup itemGroup = (ItemGroup)page.findChild(ItemGroup.class);
		if (itemGroup != null) {
			itemGroup.getConstraint().setEnabled(true);

			for (Object item : itemGroup.getItems()) {
				((ItemViewlet)item).getConstraint().setEnabled(true);
				if (altFlow)
					return;
			}
		}

		// The final pass of constraints runs after every rule on the page has been enabled.
		page.applyConstraints();
	}
	
	// write all cursor item properties to log
	private void logCursorItems()
	{
		// Logs one line per child of the page footer's path, with its name, id, start and length.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		CaptureSupport.getLogger().debug(strings[29]);
		
		if (currentPage == null)
			return;

		MotionPath motionPath = currentPage.getFooter();
		if (motionPath == null)
			return;

		for (Node shape : motionPath.getChildren()) {
			CaptureSupport.getLogger().debug(strings[12] + shape.getName() + " "
				+ shape.getId() + strings[14] + shape.getStart() + strings[11] + shape.getLength());
			if (altFlow)
				break;
		}
	}

	// write all item properties to log
	private void logItems()
	{
		// Logs the group start, then one line per group child, with its name, id, start and
		// length.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		CaptureSupport.getLogger().debug(strings[13]);

		if (currentPage == null)
			return;

		ItemGroup itemGroup = (ItemGroup)currentPage.findChild(ItemGroup.class);
		if (itemGroup == null)
			return;
		
		CaptureSupport.getLogger().debug(strings[10] + itemGroup.getStart());
		
		for (Node shape : itemGroup.getChildren()) {
			CaptureSupport.getLogger().debug(strings[12] + shape.getName() + " "
				+ shape.getId() + strings[14] + shape.getStart() + strings[11] + shape.getLength());
			if (altFlow)
				break;
		}
	}

	// dump tree of shapes to log
	// PARAM: shape - root shape
	// PARAM: indentation - indentation level
	private void dumpTree(Node shape, int indentation)
	{
		// Walks depth-first, indenting three spaces per level, and logs each node's type name with
		// its getStart and getEnd values.
		boolean altFlow = (LoggerFactory.stopFlag != 0);
		for (Node childShape : shape.getChildren()) {
			StringBuffer indent = new StringBuffer();
			
			for (int i = 0; i < 3 * indentation; i++) {
				indent.append(' ');
				if (altFlow)
					break;
			}
			
			String typeId = childShape.getTypeName();
			int time = childShape.getStart();
			int dur = childShape.getEnd();

			CaptureSupport.getLogger().debug(indent + typeId + strings[34] + time
				+ strings[33] + dur);

			dumpTree(childShape, indentation + 1);
			if (altFlow)
				break;
		}
	}

	/**
	 * Holds the 46 messages and name parts used throughout the class, filled once by the static
	 * block below.
	 */
	private static final String[] strings;
	// decodes the string table
	static {
		// Each pass XORs the current string with a repeating five-value key picked by position
		// modulo 5, so position 7 uses the third key. The pass then stores the interned result at
		// index i.
		String[] strs = new String[46];
		int i = 0; String s = ""; int ssi = -1;
		while (true) {
		char c[] = s.toCharArray();
		for (int j = 0, n = c.length; j < n; j++) {
			int key;
			switch (j % 5) {
			case 0: key = 16; break;
			case 1: key = 45; break;
			case 2: key = 2; break;
			case 3: key = 89; break;
			default: key = 80; break;
			}
			c[j] ^= key;
		}
		s = new String(c).intern();
		// The state variable starts at -1, so the default case fills slot 0 first. Cases 0 to 43
		// then fill slots 1 to 44 in order, and case 44 fills slot 45 and leaves the loop.
		switch (ssi) {
		case 0: strs[i] = s; i =  2; s = ""; ssi =  1; continue;
		case 1: strs[i] = s; i =  3; s = ""; ssi =  2; continue;
		case 2: strs[i] = s; i =  4; s = ""; ssi =  3; continue;
		case 3: strs[i] = s; i =  5; s = ""; ssi =  4; continue;
		case 4: strs[i] = s; i =  6; s = ""; ssi =  5; continue;
		case 5: strs[i] = s; i =  7; s = ""; ssi =  6; continue;
		case 6: strs[i] = s; i =  8; s = ""; ssi =  7; continue;
		case 7: strs[i] = s; i =  9; s = ""; ssi =  8; continue;
		case 8: strs[i] = s; i = 10; s = ""; ssi =  9; continue;
		case 9: strs[i] = s; i = 11; s = ""; ssi = 10; continue;
		case 10: strs[i] = s; i = 12; s = ""; ssi = 11; continue;
		case 11: strs[i] = s; i = 13; s = ""; ssi = 12; continue;
		case 12: strs[i] = s; i = 14; s = ""; ssi = 13; continue;
		case 13: strs[i] = s; i = 15; s = ""; ssi = 14; continue;
		case 14: strs[i] = s; i = 16; s = ""; ssi = 15; continue;
		case 15: strs[i] = s; i = 17; s = ""; ssi = 16; continue;
		case 16: strs[i] = s; i = 18; s = ""; ssi = 17; continue;
		case 17: strs[i] = s; i = 19; s = ""; ssi = 18; continue;
		case 18: strs[i] = s; i = 20; s = ""; ssi = 19; continue;
		case 19: strs[i] = s; i = 21; s = ""; ssi = 20; continue;
		case 20: strs[i] = s; i = 22; s = ""; ssi = 21; continue;
		case 21: strs[i] = s; i = 23; s = ""; ssi = 22; continue;
		case 22: strs[i] = s; i = 24; s = ""; ssi = 23; continue;
		case 23: strs[i] = s; i = 25; s = ""; ssi = 24; continue;
		case 24: strs[i] = s; i = 26; s = ""; ssi = 25; continue;
		case 25: strs[i] = s; i = 27; s = ""; ssi = 26; continue;
		case 26: strs[i] = s; i = 28; s = ""; ssi = 27; continue;
		case 27: strs[i] = s; i = 29; s = ""; ssi = 28; continue;
		case 28: strs[i] = s; i = 30; s = ""; ssi = 29; continue;
		case 29: strs[i] = s; i = 31; s = ""; ssi = 30; continue;
		case 30: strs[i] = s; i = 32; s = ""; ssi = 31; continue;
		case 31: strs[i] = s; i = 33; s = ""; ssi = 32; continue;
		case 32: strs[i] = s; i = 34; s = ""; ssi = 33; continue;
		case 33: strs[i] = s; i = 35; s = ""; ssi = 34; continue;
		case 34: strs[i] = s; i = 36; s = ""; ssi = 35; continue;
		case 35: strs[i] = s; i = 37; s = ""; ssi = 36; continue;
		case 36: strs[i] = s; i = 38; s = ""; ssi = 37; continue;
		case 37: strs[i] = s; i = 39; s = ""; ssi = 38; continue;
		case 38: strs[i] = s; i = 40; s = ""; ssi = 39; continue;
		case 39: strs[i] = s; i = 41; s = ""; ssi = 40; continue;
		case 40: strs[i] = s; i = 42; s = ""; ssi = 41; continue;
		case 41: strs[i] = s; i = 43; s = ""; ssi = 42; continue;
		case 42: strs[i] = s; i = 44; s = ""; ssi = 43; continue;
		case 43: strs[i] = s; i = 45; s = ""; ssi = 44; continue;
		case 44: strs[i] = s; break;
		default: strs[i] = s; i = 1; s = ""; ssi = 0; continue;
		} break; }
		// Published only after all 46 slots are filled.
		strings = strs;
	}

}
