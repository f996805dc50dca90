/*
 * Rebuilds an editable slide document from a recorded capture file, reading one record per Swing
 * timer tick so the UI stays responsive. The header is read first and gives the document size;
 * each later record can add an image to the `images` map, a cursor to the `cursors` map, a new
 * `Page` (screenshot records), pointer paths, labels or animated image groups, as the
 * `QCaptureSettings` choose. Pointer and text records act only once a screenshot has created
 * `currentPage`, and screenshot and animation records look up images by key from earlier image
 * records. Callers call `start()` and then poll `isDone()`, `getError()` and `getDocument()`.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.layout2.AnchorConstraint;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ChainLayout;
import com.lorrodor.shasta.layout2.ConstraintsBehavior;
import com.lorrodor.shasta.layout.AlignmentMode;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.DefaultLayoutContext;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.model.ItemKind;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.InputFieldItem;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.PreviewMode;
import com.lorrodor.shasta.view.ToggleShape;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.ImageUtil2;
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
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.Timer;

class CaptureReplayer implements ActionListener {

	/**
	 * Message texts, indexed by position, built once when the class loads and used in log lines,
	 * exception messages, labels and generated names.
	 */
	private static final String[] STRINGS;

	static {
		// Message texts, each decoded with a repeating five-value XOR key.
		String[] encoded = {
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key depends only on the character's position, so position 7 uses 7 % 5 = 2
				// and is XORed with 94.
				switch (i % 5) {
				case 0:
					key = 54;
					break;

				case 1:
					key = 119;
					break;

				case 2:
					key = 94;
					break;

				case 3:
					key = 96;
					break;

				default:
					key = 82;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			// Interned so equal texts share one instance.
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	private File sourceFile;

	private QCaptureSettings settings;

	/**
	 * Null until `readHeader` opens the file, and set back to null once the task stops running,
	 * which is how `actionPerformed` knows whether a header read is still due.
	 */
	private DataInputStream input;

	/**
	 * File length in bytes, the denominator for the progress percentage.
	 */
	private long totalLength;

	/**
	 * Bytes counted so far: the 20 header bytes plus each record's declared payload size.
	 */
	private long bytesRead;

	private Document2 document;

	/**
	 * Container of the document's pages; each screenshot record appends one page here, and
	 * linked-path lookups go through it.
	 */
	private ItemGroup tracks;

	/**
	 * Page that later pointer, text and animation records write into; null until the first usable
	 * screenshot record.
	 */
	private Page currentPage;

	/**
	 * Set by a mouse-down record and cleared by a mouse-up record; a move record while it is set
	 * counts as a drag.
	 */
	private boolean mouseDown;

	/**
	 * Set by a move record while the button is down, cleared on mouse up; it decides whether mouse
	 * up closes a drag path.
	 */
	private boolean dragging;

	/**
	 * Decoded images by record key, filled by RGB and PNG records and emptied by `clearImages`
	 * after each mouse-up and text record.
	 */
	private HashMap<Integer, BufferedImage> images;

	/**
	 * Cursor images keyed by the cursor record's version; a missing key falls back to the shared
	 * cached icon.
	 */
	private HashMap<Integer, CachedImage> cursors;

	/**
	 * First exception raised while reading; once set, the task is completed with it and the timer
	 * stops.
	 */
	private Exception error;

	private Task progress;

	private Timer timer;

	/**
	 * Only stores inputs and creates empty maps and the progress task; no file access happens
	 * until the first timer tick.
	 */
	public CaptureReplayer(File file, QCaptureSettings settings) {
		sourceFile = file;
		this.settings = settings;
		images = new HashMap<>();
		cursors = new HashMap<>();
		progress = new Task(STRINGS[24]);
		mouseDown = false;
		dragging = false;
	}

	public Document2 getDocument() {
		return document;
	}

	public Exception getError() {
		return error;
	}

	/**
	 * Reports the progress task's paused state.
	 */
	public boolean isDone() {
		return progress.isPaused();
	}

	/**
	 * Sets up a 0 to 100 determinate progress range and fires `actionPerformed` every 50 ms on the
	 * Swing event thread.
	 */
	public void start() {
		progress.setIndeterminate(false);
		progress.setRange(0, 100);
		progress.start2();
		progress.setMessage(CaptureRunner.getPrefix());
		timer = new Timer(50, this);
		timer.start();
	}

	/**
	 * On the first tick only the header is read when `LoggerFactory.stopFlag` is zero; each later
	 * tick handles exactly one record. Any exception is stored in `error` and ends the task.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (input == null) {
				readHeader();
				if (LoggerFactory.stopFlag == 0) {
					return;
				}
			}
			readNextRecord();
		} catch (Exception ex) {
			error = ex;
			progress.complete(ex);
		} finally {
			// Once the task has stopped, either through an END record or an exception, the timer
			// is stopped and the stream closed so no further tick reads it.
			if (!progress.isRunning()) {
				timer.stop();
				StreamUtils.closeQuietly(input);
				input = null;
			}
		}
	}

	/**
	 * Validates the signature and format version, skips two header ints, and creates a
	 * default-initialised document sized to the recorded width and height, backed by a file in the
	 * temp directory named by the document id.
	 */
	private void readHeader() throws Exception {
		totalLength = sourceFile.length();
		bytesRead = 0;
		input = new DataInputStream(new BufferedInputStream(new FileInputStream(sourceFile)));

		byte[] buffer = new byte[3];
		input.read(buffer);
		// the file starts with the signature "QCS"
		if (buffer[0] != 81 || buffer[1] != 67 || buffer[2] != 83) {
			throw new Exception(STRINGS[22]);
		}
		int version = input.readByte();
		if (version != 1) {
			throw new Exception(STRINGS[21]);
		}
		// two header values that are not used here
		input.readInt();
		input.readInt();

		int w = input.readInt();
		int h = input.readInt();

		// Signature (3) plus version (1) plus four ints (16) make these 20 bytes.
		bytesRead += 4 + 4 + 4 + 4 + 4;

		document = new DefaultLayoutContext();
		document.initFromDefaults();
		document.setWidth(w);
		document.setHeight(h);
		File tempFolder = FileUtils.getTempDirectory();
		File temp = new File(tempFolder, STRINGS[20] + document.getId());
		document.setFile(temp);
		document.setName(AbstractDocument2.DEFAULT_NAME);
		tracks = document.getItems3();
	}

	/**
	 * Each record starts with an int type and an int payload size. With the flag zero a matched
	 * type returns after its handler, so the handler alone must consume the payload.
	 */
	private void readNextRecord() throws Exception {
		int flag = LoggerFactory.stopFlag;
		if (input == null) {
			return;
		}
		// Runs before every record so a large capture is saved and the cache cleared before the
		// heap fills.
		checkMemory();
		int event = input.readInt();
		int size = input.readInt();

		bytesRead += size;
		// For example 250 000 bytes of a 1 000 000 byte file gives 25 percent.
		int progressValue = (int)(((float)bytesRead / (float)totalLength) * 100);
		progress.setProgress(progressValue);
		if (event == RecordType.RGB_IMAGE.ordinal()) {
			readRgbImage(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.PNG_IMAGE.ordinal()) {
			readPngImage(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.SCREENSHOT.ordinal()) {
			readScreenshot(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.CURSOR.ordinal()) {
			readCursor(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.MOUSE_DOWN.ordinal()) {
			readMouseDown(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.MOUSE_UP.ordinal()) {
			readMouseUp(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.MOUSE_MOVE.ordinal()) {
			readMouseMove(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.MOUSE_WHEEL.ordinal()) {
			readMouseWheel(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.TEXT_ENTERED.ordinal()) {
			readTextEntered(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.ANIMATION_FRAME.ordinal()) {
			readAnimationFrame(input, size);
			if (flag == 0) {
				return;
			}
		}
		if (event == RecordType.END.ordinal()) {
			finish();
			progress.stop();
			if (flag == 0) {
				return;
			}
		}
		// Unmatched record types reach this line and skip their payload, leaving the stream on the
		// next record header.
		StreamUtils.skipFully(input, size);
	}

	/**
	 * Payload is key, width and height ints followed by raw pixels, three bytes per pixel. On a
	 * bad size or a short read it logs and returns without storing an image.
	 */
	private void readRgbImage(DataInputStream input, int size) throws Exception {
		int key = input.readInt();
		int w = input.readInt();
		int h = input.readInt();
		// Computed in long so large sizes cannot overflow: 1920 by 1080 needs 6 220 800 bytes.
		long required = (long)w * (long)h * 3L;
		CaptureRunner.getLogger().debug(STRINGS[34] + key + STRINGS[35] + w + STRINGS[36] + h);
		// The 12 bytes of key, width and height are not pixel data.
		long available = (long)size - 12L;
		if (w <= 0 || h <= 0 || required > available || size > totalLength) {
			CaptureRunner.getLogger().error(STRINGS[37] + required + STRINGS[33] + available);
			return;
		}
		int byteSize = (int)required;
		DataBufferByte data = new DataBufferByte(byteSize);
		byte[] bytes = data.getData();
		int count = input.read(bytes);
		if (count != bytes.length) {
			CaptureRunner.getLogger().error(STRINGS[37] + bytes.length + STRINGS[33] + count);
			return;
		}
		// Scanline stride is w * 3 and band offsets 0, 1, 2 read each pixel's bytes in R, G, B
		// order into an opaque sRGB model without alpha.
		WritableRaster raster = Raster.createInterleavedRaster(data, w, h, w * 3, 3, new int[] {0, 1, 2}, null);
		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		ColorModel model = new ComponentColorModel(cs, new int[] {8, 8, 8}, false, false, Transparency.OPAQUE,
			DataBuffer.TYPE_BYTE);
		BufferedImage image = new BufferedImage(model, raster, false, null);
		images.put(key, image);
	}

	/**
	 * Marks the stream, reads the key and decodes the image, then resets and skips exactly `size`
	 * bytes, so the stream lands after the payload however much the decoder read. The reset works
	 * only if no more than size + 1 bytes were read since the mark.
	 */
	private void readPngImage(DataInputStream input, int size) throws Exception {
		input.mark(size + 1);
		int key = input.readInt();
		BufferedImage image = ImageUtil2.readImage(input, STRINGS[14]);
		CaptureRunner.getLogger().debug(STRINGS[17] + key + STRINGS[16] + size + STRINGS[15] + image.getWidth() + STRINGS[18] + image.getHeight());
		images.put(key, image);
		input.reset();
		StreamUtils.skipFully(input, size);
	}

	/**
	 * Starts a new page showing the image stored under the record key; if that key has no image
	 * the record is ignored and the current page stays.
	 */
	private void readScreenshot(DataInputStream input, int size) throws Exception {
		int key = input.readInt();
		CaptureRunner.getLogger().debug(STRINGS[43]);
		CaptureRunner.getLogger().debug(STRINGS[44] + key);
		BufferedImage image = images.get(key);
		if (image == null) {
			CaptureRunner.getLogger().debug(STRINGS[42] + key);
			return;
		}
		// The finished page gets its behaviours re-enabled and transition cursors before a new
		// page replaces it.
		if (currentPage != null) {
			prepareNextPage(currentPage);
		}
		currentPage = new Page();
		currentPage.initFromContext(document);
		currentPage.loadStyle();

		String name = STRINGS[45] + key + STRINGS[9];
		SlideViewlet item = new SlideViewlet();
		item.initFromContext(document);
		item.setImage(document.addImage(image, name));
		SlideGroup group = new SlideGroup();
		group.initFromContext(document);
		group.setLayout2(DisplayMode.CENTER);
		group.addItem(item);
		currentPage.attachBox(group);
		tracks.addChild(currentPage);
	}

	/**
	 * The cursor is loaded straight from the stream without using `size`, so the stream position
	 * afterwards depends on how much `loadStream` consumes. Its version becomes the key that
	 * pointer records use.
	 */
	private void readCursor(DataInputStream input, int size) throws Exception {
		CachedImage archive = new CachedImage();
		archive.loadStream(null, input);
		int key = archive.getVersion();
		archive.setName(STRINGS[38] + archive.getType().getKey());
		CaptureRunner.getLogger().debug(STRINGS[40] + archive.getVersion());
		try {
			// A copy is registered in the shared download list only when that list does not
			// already contain it.
			CachedImage cursor = (CachedImage)document.addItem(archive);
			boolean exists = (ResourceCache.getInstance().getDownloads().contains(cursor));
			if (!exists) {
				ResourceCache.getInstance().addDownload((CachedImage)cursor.clone());
			}
			cursors.put(key, cursor);
		} catch (Exception ex) {
			// If adding to the document fails, the key still maps to the shared cached icon so
			// pointer records keep a cursor.
			CaptureRunner.getLogger().debug(STRINGS[41] + key + STRINGS[39]);
			cursors.put(key, ResourceCache.getInstance().getCachedIcon());
		}
	}

	/**
	 * Payload is key, x and y ints plus three bytes. Depending on the settings it adds a click
	 * label, a simulated pointer path with optional click sound, or an assessment click area.
	 */
	private void readMouseDown(DataInputStream input, int size) throws Exception {
		int key = input.readInt();
		int x = input.readInt();
		int y = input.readInt();
		// three flag bytes that are not used here
		input.readByte();
		input.readByte();
		input.readByte();
		CaptureRunner.getLogger().debug(STRINGS[19] + x + STRINGS[3] + y);
		if (currentPage == null) {
			return;
		}
		mouseDown = true;
		int start = 0;
		// The label starts at the section capacity and everything already timed is pushed back by
		// the label's end, so the pointer path begins once the label ends.
		if (settings.isAddClickAnnotations()) {
			int depth = document.getSections().getCapacity();
			TextViewlet label = addLabel(x, y, depth, CaptureRunner.getOkLabel());
			shiftTimeline(label.getEndOffset());
			start = label.getEndOffset();
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			ConnectorTool path = addPointerEvent(key, x, y, false);
			CurvePoint first = path.getFirstNode();
			first.setStartOffset(start);
			path.layoutTree();
			// The click holds for 500 after the first connector ends; with a click sound the hold
			// instead ends at the sound's start.
			int until = first.getEndOffset() + 500;
			MessageLimit status = null;
			if (settings.isAddClickSounds()) {
				status = new MessageLimit();
				status.initFromContext(document);
				status.setStartOffset(until);
				path.insertAfter(status, first);
				path.layoutTree();
				// The start is set again after a layout and read back, since the layout pass can
				// move it.
				status.setStartOffset(until);
				path.layoutTree();
				until = status.getStartOffset();
			}
			PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
			// A page whose image group holds one mouse-over frame plays that frame from the end of
			// the first connector until the hold ends, for example first end 1200 and until 1700
			// give a span of 500.
			if (group != null && group.getChildCount() == 1) {
				ImageElement item = (ImageElement)group.getChildAt(0);
				if (item.getType() == ItemKind.MOUSE_OVER) {
					group.setStartOffset(first.getEndOffset());
					item.setStartOffset(0);
					item.setSpan(until - first.getEndOffset());
					ConstraintsBehavior behavior = (ConstraintsBehavior)item.getBehavior();
					if (status != null) {
						behavior.addConstraint(new AnchorConstraint(AlignmentMode.END_TO_END, status.getNodeId()));
					}
					behavior.addConstraint(new AnchorConstraint(AlignmentMode.START_TO_END, first.getNodeId()));
					group.layoutTree();
				}
			}
			// With the flag zero the simulation branch ends here, so the assessment block runs
			// only for the assessment generation type.
			if (LoggerFactory.stopFlag == 0) {
				currentPage.layoutTree();
				return;
			}
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
			currentPage.setSpan(currentPage.getSpan() + 100);
			PreviewMode title = new PreviewMode();
			title.attachTo(currentPage);
			title.centerInParent();
			// A 54 by 40 area centred on the click: a click at (300, 200) gives bounds (273, 180,
			// 54, 40).
			title.getPlaceholder().setBounds(new Rectangle(x - 54 / 2, y - 40 / 2, 54, 40));
		}
		currentPage.layoutTree();
	}

	/**
	 * Payload is key, x and y. In simulation mode a drag is closed: an optional cancel label, then
	 * the path is extended to the release point or, if it already ends there, the last image frame
	 * is dropped. Drag state and cached images are cleared in every case.
	 */
	private void readMouseUp(DataInputStream input, int size) throws Exception {
		int flag = LoggerFactory.stopFlag;
		int key = input.readInt();
		int x = input.readInt();
		int y = input.readInt();
		CaptureRunner.getLogger().debug(STRINGS[32] + x + STRINGS[3] + y);
		if (currentPage == null) {
			return;
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			dragEnd:
			{
				if (dragging) {
					// With the flag zero the cancel label starts at the last label's end, or at
					// the section capacity when the page has none, and the timeline is then
					// shifted by the cancel label's span or end.
					if (settings.isAddDragAnnotations()) {
						int time = 0;
						TextViewlet lastLabel = (TextViewlet)currentPage.findChild(TextViewlet.class);
						int depth = document.getSections().getCapacity();
						if (lastLabel != null) {
							int length = lastLabel.getEndOffset();
							if (flag != 0) {
								length = depth;
							}
							time = length;
						} else {
							time = depth;
						}
						TextViewlet cancel = addLabel(x, y, time, CaptureRunner.getCancelLabel());
						time = 0;
						if (lastLabel != null) {
							int length1 = cancel.getSpan();
							if (flag != 0) {
								length1 = cancel.getEndOffset();
							}
							time = length1;
						} else {
							time = cancel.getEndOffset();
						}
						shiftTimeline(time);
					}
					ConnectorTool path = (ConnectorTool)currentPage.findChild(ConnectorTool.class);
					if (path != null) {
						CurvePoint last = path.getLastNode();
						if (last != null) {
							// A release away from the last path point extends the path and retimes
							// the frames.
							if (last.getPosX() != x || last.getPosY() != y) {
								extendPath(key, x, y);
								adjustLastConnector();
								if (flag == 0) {
									break dragEnd;
								}
							}
							// A release at the last point removes the final image frame instead.
							PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
							if (group != null) {
								group.removeChildAt(group.getChildCount() - 1);
							}
						}
					}
				}
			}
			// Stretches the last image frame to the end of the page.
			updateLastDuration();
		}
		dragging = false;
		mouseDown = false;
		clearImages();
	}

	/**
	 * Payload is key, x and y. During a drag the point is appended to the current path; otherwise,
	 * in simulation mode, a stationary pointer path is added and the page timeline is pushed back
	 * by 500.
	 */
	private void readMouseMove(DataInputStream input, int size) throws Exception {
		int key = input.readInt();
		int x = input.readInt();
		int y = input.readInt();
		CaptureRunner.getLogger().debug(STRINGS[5] + x + STRINGS[3] + y);
		if (currentPage == null) {
			return;
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			if (mouseDown) {
				dragging = true;
				extendPath(key, x, y);
				adjustLastConnector();
				if (LoggerFactory.stopFlag == 0) {
					return;
				}
			}
			int kLength = 500;
			currentPage.setSpan(kLength);
			addPointerEvent(key, x, y, true);
			currentPage.layoutTree();
			shiftTimeline(kLength);
			currentPage.layoutTree();
		}
	}

	/**
	 * Payload is one int compared with the `WheelDirection.UP` ordinal to choose the caption text.
	 * Pages without an image group are left unchanged.
	 */
	private void readMouseWheel(DataInputStream input, int size) throws Exception {
		int rotation = input.readInt();
		CaptureRunner.getLogger().debug(STRINGS[46]);
		if (currentPage == null) {
			return;
		}
		PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
		if (group == null) {
			return;
		}
		if (settings.isAddWheelAnnotations()) {
			int depth = document.getSections().getCapacity();
			String label;
			if (rotation == WheelDirection.UP.ordinal()) {
				label = CaptureRunner.getSaveLabel();
			} else {
				label = CaptureRunner.getCloseLabel();
			}
			TextViewlet caption = addCaption(depth, label);
			shiftTimeline(caption.getEndOffset());
		}
		currentPage.layoutTree();
	}

	/**
	 * Payload is the field's x, y, width and height. It may add a label at the field, an
	 * assessment input field over it, or both.
	 */
	private void readTextEntered(DataInputStream input, int size) throws Exception {
		int x = input.readInt();
		int y = input.readInt();
		int w = input.readInt();
		int h = input.readInt();
		CaptureRunner.getLogger().debug(STRINGS[0] + x + STRINGS[3] + y + STRINGS[2] + w + STRINGS[1] + h);
		if (currentPage == null) {
			return;
		}
		if (settings.isAddTextAnnotations()) {
			int depth = document.getSections().getCapacity();
			// The label targets the field's vertical middle: y 100 and h 30 give 115.
			TextViewlet label = addLabel(x, y + h / 2, depth, CaptureRunner.getHelpLabel());
			shiftTimeline(label.getEndOffset());
		}
		if (settings.getTextGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
			currentPage.setSpan(currentPage.getSpan() + 100);
			InputFieldItem field = new InputFieldItem();
			field.attachTo(currentPage);
			field.centerInParent();
			ListNode text = field.getChild();
			Insets insets = text.getModel().getPadding();
			// Offsets by the padding so the field's text area, not its outer edge, lines up with
			// the recorded rectangle: x 50 with a left inset of 4 gives 46.
			text.setPosX(x - insets.left);
			text.setPosY(y - insets.top);
			text.setWidth(w);
		}
		currentPage.layoutTree();
		updateLastDuration();
		clearImages();
	}

	/**
	 * Payload is x, y and key ints plus a kind byte. The frame's image is added as a timed element
	 * to the page's image group, creating the group on first use.
	 */
	private void readAnimationFrame(DataInputStream input, int size) throws Exception {
		int flag = LoggerFactory.stopFlag;
		int x = input.readInt();
		int y = input.readInt();
		int key = input.readInt();
		byte kind = input.readByte();
		CaptureRunner.getLogger().debug(STRINGS[6] + key);
		if (currentPage == null) {
			return;
		}

		// With the flag zero this scans all kinds and keeps the one whose ordinal equals `kind`,
		// defaulting to OTHER; since `kind` is a signed byte, only ordinals up to 127 can match.
		ItemKind event = ItemKind.OTHER;
		ItemKind[] kinds = ItemKind.values();
		int count = kinds.length;
		int index = 0;
		ItemKind matched;
		while (true) {
			if (index < count) {
				ItemKind candidate = kinds[index];
				matched = candidate;
				if (flag != 0) {
					break;
				}
				if (candidate.ordinal() == kind) {
					event = candidate;
				}
				index++;
				if (flag == 0) {
					continue;
				}
			}
			matched = event;
			break;
		}
		// Key-click frames follow the text generation type, all other frames the click generation
		// type; only simulation adds them.
		if ((matched != ItemKind.KEY_CLICK && settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION)
			|| ((event == ItemKind.KEY_CLICK && settings.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION))) {
			BufferedImage image = images.get(key);
			if (image == null) {
				CaptureRunner.getLogger().debug(STRINGS[8] + key);
				return;
			}
			ImageElement item = new ImageElement();
			item.setPosX(x);
			item.setPosY(y);
			item.initFromContext(document);
			item.setImage(document.addImage(image, STRINGS[7] + key + STRINGS[9]));
			item.setType(event);
			((Behavior) item.getBehavior()).setEnabled(false);

			PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
			if (group == null) {
				create:
				{
					// Key-click frames get a toggle group whose enabled state follows the
					// key-click-sound setting; other frames get a plain group. The new group is
					// sent behind the page's other children.
					if (event == ItemKind.KEY_CLICK) {
						group = new ToggleShape();
						((ToggleShape)group).setEnabled(settings.isAddKeyClickSounds());
						if (flag == 0) {
							break create;
						}
					}
					group = new PageView2();
				}
				group.initFromContext(document);
				group.setPosX(x);
				group.setPosY(y);
				group.setVisible(true);
				((Behavior) group.getBehavior()).setEnabled(false);
				currentPage.addChild(group);
				currentPage.sendToBack(group);
			}
			// Frames play back to back: each new frame starts at the previous frame's end, and the
			// first starts at zero.
			if (group.getChildCount() == 0) {
				item.setStartOffset(0);
				if (flag != 0) {
					item.setStartOffset(((ImageElement)group.getChildAt(group.getChildCount() - 1)).getEndOffset());
				}
			} else {
				item.setStartOffset(((ImageElement)group.getChildAt(group.getChildCount() - 1)).getEndOffset());
			}
			// Key clicks get a random span of 20 to 119, since the product is in [0, 100) before
			// truncation.
			if (item.getType() == ItemKind.KEY_CLICK) {
				item.setSpan((int)(100 * Math.random()) + 20);
			} else if (item.getType() == ItemKind.MOUSE_WHEEL) {
				item.setSpan(100);
				if (flag != 0) {
					item.setSpan(1000);
				}
			} else {
				item.setSpan(1000);
			}
			group.addChild(item);
			currentPage.layoutTree();
		}
	}

	/**
	 * Runs on the END record: the last page is prepared, then in simulation mode each page's path
	 * end is moved onto the next linked path's start.
	 */
	private void finish() {
		CaptureRunner.getLogger().debug(STRINGS[48]);
		if (currentPage == null) {
			return;
		}
		prepareNextPage(currentPage);
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			for (int i = 0; i < tracks.getChildCount(); i++) {
				Page page = tracks.childAt(i);
				ConnectorTool path1 = (ConnectorTool)page.findChild(ConnectorTool.class);
				if (path1 != null) {
					// Copying location and cursor makes the pointer continue without a jump when
					// the next page begins.
					ConnectorTool path2 = tracks.nextLink(page);
					if (path2 != null) {
						CurvePoint last = path1.getLastNode();
						CurvePoint next = path2.getFirstNode();
						last.setLocation(next.getLocation());
						last.setHandle(next.getHandle());
					}
					path1.layoutTree();
				}
			}
		}
	}

	/**
	 * Adds a two-point pointer path to the current page. When `next` is true both points sit on
	 * the target and the previous page's path is made to end there; otherwise the path moves from
	 * the previous path's end, or from the document's corner if there is none.
	 */
	private ConnectorTool addPointerEvent(int key, int x, int y, boolean next) {
		int flag = LoggerFactory.stopFlag;
		if (currentPage == null) {
			return null;
		}
		// Points are clamped into the page, so x = -5 becomes 0 and x = 2000 on a 1920-wide page
		// becomes 1920.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > currentPage.getWidth()) {
			x = currentPage.getWidth();
		}
		if (y > currentPage.getHeight()) {
			y = currentPage.getHeight();
		}
		// A cursor key with no cursor record falls back to the shared cached icon.
		CachedImage cursor = cursors.get(key);
		if (cursor == null) {
			cursor = ResourceCache.getInstance().getCachedIcon();
		}
		CurvePoint from = new CurvePoint();
		from.initFromContext(document);
		CurvePoint to = new CurvePoint();
		to.initFromContext(document);
		// Its chain layout stays off until `prepareNextPage` turns it back on.
		ConnectorTool path = new ConnectorTool();
		((ChainLayout)path.getBehavior()).setEnabled(false);
		path.connect(document, from, to);
		currentPage.addChild(path);
		ConnectorTool prev = tracks.previousLink(currentPage);
		if (next) {
			from.setHandle(cursor);
			from.setLocation(new Point(x, y));
			to.setHandle(cursor);
			to.setLocation(new Point(x, y));
			if (prev == null) {
				return path;
			}
			prev.getLastNode().setLocation(new Point(x, y));
			prev.getLastNode().setHandle(cursor);
			Page previousPage = (Page)prev.findAncestor(Page.class);
			previousPage.layoutTree();
			int end = path.getEndOffset();
			// The previous page is lengthened when needed so its pointer motion finishes before it
			// ends.
			if (previousPage.getSpan() < end) {
				previousPage.setSpan(end);
			}
			previousPage.layoutTree();
			if (flag == 0) {
				return path;
			}
		}
		to.setHandle(cursor);
		to.setLocation(new Point(x, y));
		// With no earlier path the pointer enters from the bottom-right corner, offset by half the
		// cursor size: a 1920 by 1080 document and a 32 by 32 cursor give (1904, 1064).
		if (prev == null) {
			Dimension dimension = cursor.getSize();
			from.setHandle(cursor);
			from.setLocation(new Point(document.getWidth() - dimension.width / 2, document
				.getHeight()
				- dimension.height / 2));
			if (flag == 0) {
				return path;
			}
		}
		from.setLocation(prev.getLastNode().getLocation());
		from.setHandle(prev.getLastNode().getHandle());
		return path;
	}

	/**
	 * Appends a clamped point with the key's cursor after the current path's last node and hides
	 * arrows; returns null when no page or path exists.
	 */
	private CurvePoint extendPath(int key, int x, int y) {
		if (currentPage == null) {
			return null;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > currentPage.getWidth()) {
			x = currentPage.getWidth();
		}
		if (y > currentPage.getHeight()) {
			y = currentPage.getHeight();
		}
		ConnectorTool path = (ConnectorTool)currentPage.findChild(ConnectorTool.class);
		if (path == null) {
			return null;
		}
		CurvePoint connector = path.getLastNode();
		// A connector that follows a click sound is kept at least 500 after it: a sound at 1700
		// moves a connector at 1900 to 2200.
		if (path.getChildCount() > 2) {
			Node prev = path.getChildAt(path.getChildCount() - 2);
			if (prev instanceof MessageLimit) {
				if (connector.getStartOffset() - prev.getStartOffset() < 500) {
					connector.setStartOffset(prev.getStartOffset() + 500);
				}
			}
		}
		CachedImage cursor = cursors.get(key);
		if (cursor == null) {
			cursor = ResourceCache.getInstance().getCachedIcon();
		}
		CurvePoint added = new CurvePoint();
		added.initFromContext(document);
		added.setHandle(cursor);
		added.setLocation(new Point(x, y));
		path.insertAfter(added, connector);
		path.setShowArrows(false);
		currentPage.layoutTree();
		return added;
	}

	/**
	 * After a path grows, the second-to-last image frame is timed to end with the second-to-last
	 * connector and anchored to it, and the last frame starts right after it.
	 */
	private void adjustLastConnector() {
		if (currentPage == null) {
			return;
		}
		ConnectorTool path = (ConnectorTool)currentPage.findChild(ConnectorTool.class);
		if (path == null) {
			return;
		}
		CurvePoint connector1 = path.getLastNode();
		CurvePoint connector2 = path.findPrevNode(connector1);
		PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
		if (group != null && group.getChildCount() > 1) {
			ImageElement item = (ImageElement)group.getChildAt(group.getChildCount() - 2);
			int index = connector1.getGroup().indexOfChild(connector2);
			Node prev = connector1.getGroup().getChildAt(index - 1);
			int duration = 0;
			// With the flag zero, following a click sound the duration runs from the sound's start
			// to the connector's end; otherwise it is the connector's own span.
			if (prev instanceof MessageLimit) {
				duration = connector2.getEndOffset() - prev.getStartOffset();
				if (LoggerFactory.stopFlag != 0) {
					duration = connector2.getSpan();
				}
			} else {
				duration = connector2.getSpan();
			}
			item.setSpan(duration);
			ConstraintsBehavior behavior = (ConstraintsBehavior)item.getBehavior();
			behavior.addConstraint(new AnchorConstraint(AlignmentMode.END_TO_END, connector2.getNodeId()));
			behavior.setEnabled(false);
			ImageElement lastitem = (ImageElement)group.getChildAt(group.getChildCount() - 1);
			lastitem.setStartOffset(item.getEndOffset());
		}
		currentPage.layoutTree();
	}

	/**
	 * Adds a label whose look depends on which region of the track area holds the point, placed so
	 * its anchor lands on the point: point (400, 300) with anchor (10, 40) gives location (390,
	 * 260). It starts at `depth` and is brought to the front.
	 */
	private TextViewlet addLabel(int x, int y, int depth, String text) {
		CaptureRunner.getLogger().debug(STRINGS[4] + text);
		Point location = new Point(x, y);
		int quadrant = TextViewlet.getRegionIndex(tracks.getSize(), location);
		TextViewlet label = new TextViewlet();
		label.initialize(document, quadrant, text);
		Point offset = label.computeAnchorPoint();
		location.x -= offset.x;
		location.y -= offset.y;
		label.setLocation(location);
		label.setStartOffset(depth);
		currentPage.addChild(label);
		currentPage.moveToTop(label);
		currentPage.layoutTree();
		return label;
	}

	/**
	 * Wraps the text at width 100 and centres it on the page: a 1920-wide page puts a 100-wide
	 * caption at x 910.
	 */
	private TextViewlet addCaption(int depth, String text) {
		CaptureRunner.getLogger().debug(STRINGS[23] + text);
		TextViewlet label = new TextViewlet();
		label.initialize(document, text);
		currentPage.addChild(label);
		label.setWidth(100);
		label.layoutText(true, 100);
		label.setPosX((currentPage.getWidth() - label.getWidth()) / 2);
		label.setPosY((currentPage.getHeight() - label.getHeight()) / 2);
		label.setStartOffset(depth);
		currentPage.moveToTop(label);
		currentPage.layoutTree();
		return label;
	}

	/**
	 * Adds `time` to the start of each child of the page toolbar and to the image group's start,
	 * so a node at 300 shifted by 1200 starts at 1500.
	 */
	private void shiftTimeline(int time) {
		CaptureRunner.getLogger().debug(STRINGS[47]);
		ConnectorTool root = currentPage.getToolbar();
		if (root != null) {
			for (Node node : root.getChildren()) {
				node.setStartOffset(node.getStartOffset() + time);
			}
		}
		PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
		if (group != null) {
			group.setStartOffset(group.getStartOffset() + time);
		}
	}

	/**
	 * Sets the last frame's span so it ends with the page: page span 3000, group start 500 and
	 * frame start 1500 give 1000.
	 */
	private void updateLastDuration() {
		PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
		if (group != null && group.getChildCount() > 0) {
			ImageElement item = (ImageElement)group.getChildAt(group.getChildCount() - 1);
			item.setSpan(currentPage.getSpan() - (group.getStartOffset() + item.getStartOffset()));
			group.layoutTree();
		}
	}

	/**
	 * Re-enables the layout behaviours switched off while the page was built, and may add a
	 * transition point to the previous page's path, before the page is left behind.
	 */
	private void prepareNextPage(Page page) {
		page.getPreview();
		ConnectorTool path = (ConnectorTool)page.findChild(ConnectorTool.class);
		if (path != null) {
			((ChainLayout)path.getBehavior()).setEnabled(true);
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION && settings
			.isAddTransitionCursors()) {
			ConnectorTool previous = tracks.previousLink(page);
			if (previous != null) {
				int count = 0;
				for (Node node : previous.getChildren()) {
					if (node instanceof CurvePoint) {
						count++;
					}
				}
				// a path with only two connectors and a cursor change gets a middle connector
				if (count == 2) {
					if (previous.getFirstNode().getHandle() != previous.getLastNode().getHandle()) {
						previous.layoutTree();
						CurvePoint middle = new CurvePoint();
						middle.initFromContext(document);
						middle.setHandle(previous.getLastNode().getHandle());
						// The middle point sits halfway, so ends (0, 0) and (100, 50) give (50,
						// 25), and it takes the later cursor.
						Point2D midpoint = GeometryUtils.interpolate(previous.getFirstNode().getLocation(),
							previous.getLastNode().getLocation(), 0.5);
						middle.setPosX((int)midpoint.getX());
						middle.setPosY((int)midpoint.getY());
						previous.insertAfter(middle, previous.getFirstNode());
						middle.setSmooth(true);
						previous.layoutTree();
					}
				}
			}
		}
		// Frame groups and their frames were built with behaviours off; turning them on here lets
		// constraints act on the finished page.
		PageView2 group = (PageView2)page.findChild(PageView2.class);
		if (group != null) {
			((Behavior) group.getBehavior()).setEnabled(true);
			for (Object child : group.getChildren()) {
				((Behavior) ((ImageElement)child).getBehavior()).setEnabled(true);
			}
		}
		page.layoutTree();
	}

	/**
	 * Debug dump of each toolbar child's name, id, start and span on the current page.
	 */
	private void logTimeline() {
		CaptureRunner.getLogger().debug(STRINGS[10]);
		if (currentPage == null) {
			return;
		}
		ConnectorTool root = currentPage.getToolbar();
		if (root == null) {
			return;
		}
		for (Node node : root.getChildren()) {
			CaptureRunner.getLogger().debug(
				STRINGS[12] + node.getName() + " " + node.getNodeId() + STRINGS[13] + node.getStartOffset() + STRINGS[11] + node
					.getSpan());
		}
	}

	/**
	 * Debug dump of the current page's image group start and each frame's timing.
	 */
	private void logPage() {
		CaptureRunner.getLogger().debug(STRINGS[31]);
		if (currentPage == null) {
			return;
		}
		PageView2 group = (PageView2)currentPage.findChild(PageView2.class);
		if (group == null) {
			return;
		}
		CaptureRunner.getLogger().debug(STRINGS[30] + group.getStartOffset());
		for (Node node : group.getChildren()) {
			CaptureRunner.getLogger().debug(
				STRINGS[12] + node.getName() + " " + node.getNodeId() + STRINGS[13] + node.getStartOffset() + STRINGS[11] + node
					.getSpan());
		}
	}

	/**
	 * Measures used heap against the maximum; at 80 percent or more, for example 900 of 1000 MB,
	 * the document is saved, its cache cleared and a collection requested. An undefined maximum of
	 * -1 yields a negative ratio and no action.
	 */
	private void checkMemory() throws Exception {
		MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		float value = (float)heap.getUsed() / (float)heap.getMax();
		NumberFormat f = NumberFormat.getPercentInstance();
		if (value < 0.8) {
			return;
		}
		CaptureRunner.getLogger().debug(STRINGS[29] + f.format(value));
		document.setDirty(true);
		document.save((Task)null);
		document.clearCache();
		System.gc();
		document.setLoaded(true);
		heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		value = (float)heap.getUsed() / (float)heap.getMax();
		CaptureRunner.getLogger().debug(STRINGS[28] + f.format(value));
	}

	/**
	 * Logs the subtree depth first, indenting three spaces per level, with each node's start and
	 * end offsets.
	 */
	private void logTree(Node node, int depth) {
		for (Node child : node.getChildren()) {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < depth * 3; i++) {
				text.append(' ');
			}
			CaptureRunner.getLogger().debug(text + child.getName() + STRINGS[25] + child.getStartOffset() + STRINGS[26] + child
				.getEndOffset());
			logTree(child, depth + 1);
		}
	}

	/**
	 * Images are only kept until the next mouse-up or text record, so the map does not grow over a
	 * long capture.
	 */
	private void clearImages() {
		for (Integer key : images.keySet()) {
			CaptureRunner.getLogger().debug(STRINGS[27] + key);
		}
		images.clear();
	}
}
