/*
 * Replays a recorded capture file into a new captured document. It turns a stream of typed records
 * into slides, cursor paths, callouts, animations and click or text-entry areas. start shows a
 * progress dialog and runs a Swing timer, and each actionPerformed tick reads the header before
 * any record and at most one record per tick, so all work runs on the event thread. Image and
 * cursor records fill the images and cursors maps, and screenshot records open a new currentSlide.
 * Mouse, wheel, text and frame records then add elements to that slide as QCaptureSettings asks.
 * The END record completes the last slide and joins cursor paths across slides, after which
 * getDocument and getError report the outcome.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.cursor.CursorImage;
import com.lorrodor.shasta.cursor.CursorLibrary;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentKind;
import com.lorrodor.shasta.model.Animation;
import com.lorrodor.shasta.model.AnimationFrame;
import com.lorrodor.shasta.model.Callout;
import com.lorrodor.shasta.model.CaptureDocument;
import com.lorrodor.shasta.model.ClickArea;
import com.lorrodor.shasta.model.CursorPath;
import com.lorrodor.shasta.model.CursorPoint;
import com.lorrodor.shasta.model.Document;
import com.lorrodor.shasta.model.FrameEvent;
import com.lorrodor.shasta.model.ImageElement;
import com.lorrodor.shasta.model.ImageLayout;
import com.lorrodor.shasta.model.KeyAnimation;
import com.lorrodor.shasta.model.SceneElement;
import com.lorrodor.shasta.model.Slide;
import com.lorrodor.shasta.model.SlideList;
import com.lorrodor.shasta.model.SoundElement;
import com.lorrodor.shasta.model.TextEntryArea;
import com.lorrodor.shasta.model.TextEntryBox;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.timing.ConstrainedTiming;
import com.lorrodor.shasta.timing.ConstraintType;
import com.lorrodor.shasta.timing.CursorPathTiming;
import com.lorrodor.shasta.timing.TimingConstraint;
import com.lorrodor.shasta.util.Geometry;
import com.lorrodor.shasta.util.ImageReading;
import com.lorrodor.shasta.util.StreamUtil;
import com.lorrodor.shasta.util.TempFiles;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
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
import java.util.Iterator;

import javax.swing.Timer;

class RecordingReplayer implements ActionListener {
	/**
	 * Capture file being replayed; its length is the denominator for the progress percentage.
	 */
	private File file;
	private QCaptureSettings settings;
	/**
	 * Null until readHeader opens the file, and set back to null once progress stops running, so a
	 * non-null value means a replay is in progress.
	 */
	private DataInputStream input;
	/**
	 * totalLength is the file size and bytesRead counts the header plus each record's declared
	 * payload length; together they drive the 0 to 100 progress value.
	 */
	private long totalLength;
	private long bytesRead;
	/**
	 * Null until the header has been read; getDocument returns this field as it stands.
	 */
	private Document document;
	private SlideList slides;
	/**
	 * Slide that incoming events are added to; null before the first usable screenshot record, and
	 * most event handlers return early in that case.
	 */
	private Slide currentSlide;
	/**
	 * mouseDown is set between a mouse-down and the next mouse-up; a move while it is set marks
	 * dragging, which changes how mouse-up finishes the slide.
	 */
	private boolean mouseDown;
	private boolean dragging;
	/**
	 * Images keyed by the id carried in their image record; screenshot and animation-frame records
	 * look them up, and clearImages empties the map after mouse-up and text-entry records.
	 */
	private HashMap<Integer, BufferedImage> images;
	/**
	 * Cursors keyed by CursorImage.getKey(); mouse records pass that key as their cursor id, and
	 * an unknown id falls back to the library's default cursor.
	 */
	private HashMap<Integer, CursorImage> cursors;
	/**
	 * Exception that stopped the replay, set in actionPerformed; stays null on success.
	 */
	private Exception error;
	private ProgressTask progress;
	private Timer timer;
	private static final String[] STRINGS;

	static {
		// Message texts are kept in encoded form here and converted into STRINGS once, when the
		// class loads.
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		// Exactly 47 slots, one per encoded entry; the code below uses indexes 0 to 46.
		String[] decoded = new String[47];
		for (int index = 0; index < decoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	/**
	 * Converts each character by XOR with a key picked from a fixed cycle of five by the
	 * character's position modulo 5, then interns the result so the shared texts are held only
	 * once.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 43;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Only stores the inputs and prepares the progress task; nothing is read until start is
	 * called.
	 */
	public RecordingReplayer(File file, QCaptureSettings settings) {
		this.file = file;
		this.settings = settings;
		images = new HashMap<>();
		cursors = new HashMap<>();
		// The progress task is titled with STRINGS[41] and shown later by start.
		progress = new ProgressTask(STRINGS[41]);
		mouseDown = false;
		dragging = false;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Holds the exception caught by the last failing tick, or null.
	 */
	public Exception getError() {
		return error;
	}

	public boolean isCancelled() {
		return progress.isCancelled();
	}

	public void start() {
		// The dialog cannot be cancelled, and its range of 0 to 100 matches the percentage
		// computed in readNextRecord.
		progress.setCancelable(false);
		progress.setRange(0, 100);
		progress.start();
		progress.show(CaptureSupport.getDialogOwner());
		// records are read one at a time on the event thread
		timer = new Timer(50, this);
		timer.start();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Each tick opens the file and reads the header while input is null; when ControlFlow.mode
		// is 0 that tick ends there, and every later tick reads a single record.
		try {
			if (input == null) {
				readHeader();
				if (ControlFlow.mode == 0) {
					return;
				}
			}
			readNextRecord();
		} catch (Exception exception) {
			error = exception;
			progress.fail(exception);
			return;
		} finally {
			// Once progress has stopped (END handled or a failure) the timer stops and the stream
			// is closed, so no further ticks read from the file.
			if (!progress.isRunning()) {
				timer.stop();
				StreamUtil.closeQuietly(input);
				input = null;
			}
		}
	}

	/**
	 * The header is 20 bytes: 3 magic bytes, a one-byte version, two ints that are read and
	 * discarded, then the document width and height.
	 */
	private void readHeader() throws Exception {
		totalLength = file.length();
		bytesRead = 0L;
		input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		// The three magic bytes are compared against fixed values; any other start makes the
		// method throw with STRINGS[23].
		byte[] magic = new byte[3];
		input.read(magic);
		// header starts with "QCS" followed by the format version
		if (magic[0] == 81 && magic[1] == 67 && magic[2] == 83) {
			// Only version 1 is accepted; any other value throws with STRINGS[25].
			if (input.readByte() != 1) {
				throw new Exception(STRINGS[25]);
			}
			input.readInt();
			input.readInt();
			int width = input.readInt();
			int height = input.readInt();
			// 3 + 1 + 4 * 4 = 20 bytes consumed so far, the starting point for the progress count.
			bytesRead += 20L;
			document = new CaptureDocument();
			document.initialize();
			document.setWidth(width);
			document.setHeight(height);
			// The document file lives in the temp directory, named from STRINGS[24] plus the
			// document uid, so each replay gets its own file.
			File documentFile = new File(TempFiles.getDirectory(), STRINGS[24] + document.getUid().asString());
			document.setFile(documentFile);
			document.setKind(DocumentKind.CAPTURED);
			// Slides are appended to this list as screenshot records arrive.
			slides = document.getSlides();
			return;
		}
		throw new Exception(STRINGS[23]);
	}

	/**
	 * Each record is an int type and an int payload length followed by the payload; the type is
	 * matched against RecordType ordinals.
	 */
	private void readNextRecord() throws Exception {
		int mode = ControlFlow.mode;
		if (input == null) {
			return;
		}
		// Runs before every record, so memory is checked at the record pace.
		checkMemory();
		int type = input.readInt();
		int length = input.readInt();
		bytesRead += (long) length;
		// For example, 5,000 of 20,000 bytes gives (5000 / 20000) * 100 = 25 percent.
		int percent = (int) ((float) bytesRead / totalLength * 100.0F);
		progress.setProgress(percent);
		// When ControlFlow.mode is 0, each handler consumes its own payload and the method returns
		// straight after it; otherwise control goes on through the later checks.
		if (type == RecordType.RGB_IMAGE.ordinal()) {
			readRgbImage(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.PNG_IMAGE.ordinal()) {
			readPngImage(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.SCREENSHOT.ordinal()) {
			readScreenshot(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.CURSOR.ordinal()) {
			readCursor(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.MOUSE_DOWN.ordinal()) {
			readMouseDown(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.MOUSE_UP.ordinal()) {
			readMouseUp(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.MOUSE_MOVE.ordinal()) {
			readMouseMove(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.MOUSE_WHEEL.ordinal()) {
			readMouseWheel(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.TEXT_ENTERED.ordinal()) {
			readTextEntered(input, length);
			if (mode == 0) {
				return;
			}
		}
		if (type == RecordType.ANIMATION_FRAME.ordinal()) {
			readAnimationFrame(input, length);
			if (mode == 0) {
				return;
			}
		}
		// END completes the document and finishes the progress task, which ends the timer loop in
		// actionPerformed.
		if (type == RecordType.END.ordinal()) {
			finishImport();
			progress.finish();
			if (mode == 0) {
				return;
			}
		}
		// unknown record: skip its payload
		StreamUtil.skip(input, length);
	}

	/**
	 * Payload is an image id, width, height and then width * height * 3 bytes of interleaved 8-bit
	 * pixels.
	 */
	private void readRgbImage(DataInputStream stream, int length) throws Exception {
		int imageId = stream.readInt();
		int width = stream.readInt();
		int height = stream.readInt();
		CaptureSupport.getLogger().debug(STRINGS[30] + imageId + STRINGS[29] + width + STRINGS[28] + height);
		// the pixel data has to fit inside the record that carries it
		long size = (long) width * height * 3L;
		if (width <= 0 || height <= 0 || size > length) {
			throw new Exception("Invalid image size " + width + "x" + height + " in record of " + length + " bytes");
		}
		DataBufferByte buffer = new DataBufferByte((int) size);
		byte[] data = buffer.getData();
		// If the stream returns fewer bytes than the buffer holds, the mismatch is logged and the
		// image is not stored.
		int read = stream.read(data);
		if (read != data.length) {
			CaptureSupport.getLogger().error(STRINGS[26] + data.length + STRINGS[27] + read);
			return;
		}
		// Three bands per pixel at byte offsets 0, 1 and 2, with a scanline stride of width * 3
		// bytes.
		WritableRaster raster = Raster.createInterleavedRaster(buffer, width, height, width * 3, 3,
				new int[]{0, 1, 2}, null);
		// Colour space 1000 is ColorSpace.CS_sRGB; the model has 8 bits per band, no alpha, is
		// opaque (1) and uses byte data (0), matching the raster above.
		ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(1000), new int[]{8, 8, 8}, false,
				false, 1, 0);
		BufferedImage image = new BufferedImage(model, raster, false, null);
		images.put(imageId, image);
	}

	private void readPngImage(DataInputStream stream, int length) throws Exception {
		// The mark limit of length + 1 keeps the whole record available to reset, however far the
		// image reader reads ahead.
		stream.mark(length + 1);
		int imageId = stream.readInt();
		BufferedImage image = ImageReading.readImage(stream, STRINGS[22]);
		CaptureSupport.getLogger().debug(STRINGS[18] + imageId + STRINGS[19] + length + STRINGS[21] + image.getWidth()
				+ STRINGS[20] + image.getHeight());
		images.put(imageId, image);
		// rewind and skip the whole record, whatever the image reader consumed
		stream.reset();
		StreamUtil.skip(stream, length);
	}

	/**
	 * Starts a new slide whose stretched background is the image stored under the record's id; an
	 * unknown id is logged and ignored, so the current slide stays open.
	 */
	private void readScreenshot(DataInputStream stream, int length) throws Exception {
		int imageId = stream.readInt();
		CaptureSupport.getLogger().debug(STRINGS[4]);
		CaptureSupport.getLogger().debug(STRINGS[0] + imageId);
		BufferedImage image = images.get(imageId);
		if (image == null) {
			CaptureSupport.getLogger().debug(STRINGS[1] + imageId);
			return;
		}
		// The previous slide is finalised before it is replaced, so its cursor and animation
		// timings get locked.
		if (currentSlide != null) {
			completeSlide(currentSlide);
		}
		currentSlide = new Slide();
		currentSlide.setDocument((DocumentItem) document);
		currentSlide.setUp();
		String name = STRINGS[3] + imageId + STRINGS[2];
		ImageElement background = new ImageElement();
		background.setDocument((DocumentItem) document);
		background.setLayout(ImageLayout.STRETCHED);
		background.setImage(document.addImage(image, name));
		currentSlide.setBackground(background);
		// The new slide becomes currentSlide and is appended after all earlier slides.
		slides.addChild((SceneElement) currentSlide);
	}

	/**
	 * The cursor reads its own data from the stream; it is added to the shared library only when
	 * not already there, and it is always registered locally under its key, so a later cursor with
	 * the same key replaces the earlier one.
	 */
	private void readCursor(DataInputStream stream, int length) throws Exception {
		CursorImage cursor = new CursorImage();
		cursor.read(null, stream);
		cursor.setName(STRINGS[46] + cursor.getUid().asString());
		CaptureSupport.getLogger().debug(STRINGS[45] + cursor.getKey());
		if (!CursorLibrary.getInstance().getCursors().contains(cursor)) {
			CursorLibrary.getInstance().addCursor(cursor);
		}
		cursors.put(cursor.getKey(), cursor);
	}

	/**
	 * Payload is a cursor id, x, y and three bytes that are read and ignored.
	 */
	private void readMouseDown(DataInputStream stream, int length) throws Exception {
		int cursorId = stream.readInt();
		int x = stream.readInt();
		int y = stream.readInt();
		stream.readByte();
		stream.readByte();
		stream.readByte();
		CaptureSupport.getLogger().debug(STRINGS[15] + x + STRINGS[16] + y);
		if (currentSlide == null) {
			return;
		}
		mouseDown = true;
		int clickStart = 0;
		// With click annotations, a callout at the default start time comes first; shiftTimes
		// pushes the cursor path and animation back by the callout's end, and the click starts at
		// that end.
		if (settings.isAddClickAnnotations()) {
			Callout callout = addCallout(x, y, document.getPreferences().getDefaultStartTime(),
					CaptureSupport.getClickAnnotationText());
			shiftTimes(callout.getEnd());
			clickStart = callout.getEnd();
		}
		// Simulation builds a path from the previous position to the click; the click sound, when
		// present, is placed 500 ms after the first point ends, for example at 1,700 when the
		// point ends at 1,200.
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			CursorPath path = addCursorPath(cursorId, x, y, false);
			CursorPoint first = path.getFirstPoint();
			first.setStart(clickStart);
			path.update();
			int end = first.getEnd() + 500;
			SoundElement sound = null;
			if (settings.isAddClickSounds()) {
				sound = new SoundElement();
				sound.setDocument((DocumentItem) document);
				sound.setStart(end);
				// The sound's start is set again after it is placed in the path, so the value
				// holds once path.update has recomputed the timings.
				path.insert(sound, first);
				path.update();
				sound.setStart(end);
				path.update();
				end = sound.getStart();
			}
			// A lone mouse-over frame is reused as the pressed look: it starts when the cursor
			// arrives and lasts until the sound, 500 ms in the example, with constraints keeping
			// it tied to the first point and the sound.
			Animation animation = (Animation) currentSlide.findChild(Animation.class);
			if (animation != null && animation.getChildCount() == 1) {
				AnimationFrame frame = (AnimationFrame) animation.getChild(0);
				if (frame.getEventType() == FrameEvent.MOUSE_OVER) {
					animation.setStart(first.getEnd());
					frame.setStart(0);
					frame.setDuration(end - first.getEnd());
					ConstrainedTiming timing = (ConstrainedTiming) frame.getTiming();
					if (sound != null) {
						timing.addConstraint(new TimingConstraint(ConstraintType.END_TO_END, sound.getId()));
					}
					timing.addConstraint(new TimingConstraint(ConstraintType.START_TO_END, first.getId()));
					animation.update();
				}
			}
			if (ControlFlow.mode == 0) {
				currentSlide.update();
				return;
			}
		}
		// Assessment adds 100 ms to the slide and a 54 x 40 click area centred on the point, for
		// example x 273 to 327 and y 180 to 220 for a click at (300, 200).
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
			currentSlide.setDuration(currentSlide.getDuration() + 100);
			ClickArea clickArea = new ClickArea();
			clickArea.attachTo(currentSlide);
			clickArea.build();
			clickArea.getArea().setBounds(new Rectangle(x - 27, y - 20, 54, 40));
		}
		currentSlide.update();
	}

	/**
	 * Payload is a cursor id, x and y; drag handling runs only in simulation, and the mouse and
	 * drag flags are reset and the image map cleared in every mode whenever a slide is open.
	 */
	private void readMouseUp(DataInputStream stream, int length) throws Exception {
		int mode = ControlFlow.mode;
		int cursorId = stream.readInt();
		int x = stream.readInt();
		int y = stream.readInt();
		CaptureSupport.getLogger().debug(STRINGS[37] + x + STRINGS[16] + y);
		if (currentSlide == null) {
			return;
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			dragHandling: {
				if (dragging) {
					// With ControlFlow.mode at 0, a drag callout follows an existing callout and
					// shifts times only by its own duration, because the earlier callout already
					// pushed them; without one it starts at the default time and shifts by its
					// end.
					if (settings.isAddDragAnnotations()) {
						Callout previous = (Callout) currentSlide.findChild(Callout.class);
						int defaultStart = document.getPreferences().getDefaultStartTime();
						int start;
						if (previous != null) {
							start = previous.getEnd();
							if (mode != 0) {
								start = defaultStart;
							}
						} else {
							start = defaultStart;
						}
						Callout callout = addCallout(x, y, start, CaptureSupport.getDragAnnotationText());
						int shift;
						if (previous != null) {
							shift = callout.getDuration();
							if (mode != 0) {
								shift = callout.getEnd();
							}
						} else {
							shift = callout.getEnd();
						}
						shiftTimes(shift);
					}
					CursorPath path = (CursorPath) currentSlide.findChild(CursorPath.class);
					if (path != null) {
						CursorPoint last = path.getLastPoint();
						if (last != null) {
							// A release away from the path's last point adds a final drag point
							// and retimes the frames; with ControlFlow.mode at 0 that ends drag
							// handling here, and the frame removal below applies when the release
							// matches the last point.
							if (last.getX() != x || last.getY() != y) {
								addDragPoint(cursorId, x, y);
								adjustDragTiming();
								if (mode == 0) {
									break dragHandling;
								}
							}
							// the drag ended where it started: drop the last frame
							Animation animation = (Animation) currentSlide.findChild(Animation.class);
							if (animation != null) {
								animation.removeChild(animation.getChildCount() - 1);
							}
						}
					}
				}
			}
			// The last animation frame is stretched to the end of the slide after every simulated
			// mouse-up.
			extendLastFrame();
		}
		dragging = false;
		mouseDown = false;
		// Images are cleared once the interaction finishes, so image ids used before this point
		// cannot be looked up by later records.
		clearImages();
	}

	private void readMouseMove(DataInputStream stream, int length) throws Exception {
		int cursorId = stream.readInt();
		int x = stream.readInt();
		int y = stream.readInt();
		CaptureSupport.getLogger().debug(STRINGS[42] + x + STRINGS[16] + y);
		// While the button is held each move becomes a drag point on the current path; otherwise,
		// with ControlFlow.mode at 0, each move adds a new hover path whose points both sit at the
		// move position.
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			if (mouseDown) {
				dragging = true;
				addDragPoint(cursorId, x, y);
				adjustDragTiming();
				if (ControlFlow.mode == 0) {
					return;
				}
			}
			addCursorPath(cursorId, x, y, true);
		}
	}

	/**
	 * Payload is a direction compared with WheelDirection ordinals; any value other than UP gets
	 * the wheel-down text.
	 */
	private void readMouseWheel(DataInputStream stream, int length) throws Exception {
		int direction = stream.readInt();
		CaptureSupport.getLogger().debug(STRINGS[44]);
		// Wheel records change nothing on a slide that has no animation yet.
		if ((Animation) currentSlide.findChild(Animation.class) == null) {
			return;
		}
		if (settings.isAddWheelAnnotations()) {
			int start = document.getPreferences().getDefaultStartTime();
			String text;
			if (direction == WheelDirection.UP.ordinal()) {
				text = CaptureSupport.getWheelUpAnnotationText();
			} else {
				text = CaptureSupport.getWheelDownAnnotationText();
			}
			// The centred callout plays first, and the path and animation are pushed back by its
			// end.
			shiftTimes(addCenteredCallout(start, text).getEnd());
		}
		currentSlide.update();
	}

	/**
	 * Payload is the bounds of the field that was typed into.
	 */
	private void readTextEntered(DataInputStream stream, int length) throws Exception {
		int x = stream.readInt();
		int y = stream.readInt();
		int width = stream.readInt();
		int height = stream.readInt();
		CaptureSupport.getLogger().debug(STRINGS[39] + x + STRINGS[16] + y + STRINGS[40] + width + STRINGS[38] + height);
		if (settings.isAddTextAnnotations()) {
			int start = document.getPreferences().getDefaultStartTime();
			// The callout points at the field's left edge halfway down, for example y 100 with
			// height 24 gives 112.
			shiftTimes(addCallout(x, y + height / 2, start, CaptureSupport.getTypingAnnotationText()).getEnd());
		}
		if (settings.getTextGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
			currentSlide.setDuration(currentSlide.getDuration() + 100);
			TextEntryArea entryArea = new TextEntryArea();
			entryArea.attachTo(currentSlide);
			entryArea.build();
			TextEntryBox box = entryArea.getArea();
			Insets insets = box.getStyle().getInsets();
			// The box is moved up and left by its style insets so that its content area, not its
			// border, lines up with the recorded field.
			box.setX(x - insets.left);
			box.setY(y - insets.top);
			box.setWidth(width);
		}
		currentSlide.update();
		// The last frame then runs to the slide's end, and images are cleared just as after a
		// mouse-up.
		extendLastFrame();
		clearImages();
	}

	/**
	 * Payload is the frame position, an image id and a one-byte event code.
	 */
	private void readAnimationFrame(DataInputStream stream, int length) throws Exception {
		int mode = ControlFlow.mode;
		int x = stream.readInt();
		int y = stream.readInt();
		int imageId = stream.readInt();
		byte eventCode = stream.readByte();
		CaptureSupport.getLogger().debug(STRINGS[35] + imageId);
		if (currentSlide == null) {
			return;
		}
		// The event code is matched to FrameEvent ordinals; a code with no match leaves OTHER.
		FrameEvent event = FrameEvent.OTHER;
		FrameEvent[] events = FrameEvent.values();
		int index = 0;
		FrameEvent checked;
		while (true) {
			if (index < events.length) {
				checked = events[index];
				if (mode != 0) {
					break;
				}
				if (checked.ordinal() == eventCode) {
					event = checked;
				}
				index++;
				continue;
			}
			checked = event;
			break;
		}
		// Key-click frames are added only under text simulation, and all other frames only under
		// click simulation.
		if (checked != FrameEvent.KEY_CLICK
				&& settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION
				|| event == FrameEvent.KEY_CLICK
				&& settings.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			BufferedImage image = images.get(imageId);
			// Frames whose image id is unknown, for example because clearImages already ran, are
			// logged and skipped.
			if (image == null) {
				CaptureSupport.getLogger().debug(STRINGS[34] + imageId);
				return;
			}
			AnimationFrame frame = new AnimationFrame();
			frame.setX(x);
			frame.setY(y);
			frame.setDocument((DocumentItem) document);
			frame.setImage(document.addImage(image, STRINGS[33] + imageId + STRINGS[2]));
			frame.setEventType(event);
			frame.getTiming().setLocked(false);
			Animation animation = (Animation) currentSlide.findChild(Animation.class);
			// The first frame on a slide creates the animation: with ControlFlow.mode at 0, a
			// KeyAnimation for key clicks (with key sounds from the settings) and a plain
			// Animation otherwise.
			if (animation == null) {
				creation: {
					if (event == FrameEvent.KEY_CLICK) {
						animation = new KeyAnimation();
						((KeyAnimation) animation).setKeySoundsEnabled(settings.isAddKeyClickSounds());
						if (mode == 0) {
							break creation;
						}
					}
					animation = new Animation();
				}
				animation.setDocument((DocumentItem) document);
				animation.setX(x);
				animation.setY(y);
				animation.setVisible(true);
				animation.getTiming().setLocked(false);
				currentSlide.addChild(animation);
				// Sending the animation to the back keeps callouts and the cursor drawn above it.
				currentSlide.sendToBack(animation);
			}
			// Frames are chained end to start, so the first frame starts at 0 and each later one
			// starts where the previous frame ends.
			if (animation.getChildCount() == 0) {
				frame.setStart(0);
				if (mode != 0) {
					frame.setStart(((AnimationFrame) animation.getChild(animation.getChildCount() - 1)).getEnd());
				}
			} else {
				frame.setStart(((AnimationFrame) animation.getChild(animation.getChildCount() - 1)).getEnd());
			}
			durationChoice: {
				if (frame.getEventType() == FrameEvent.KEY_CLICK) {
					// Math.random() * 100 truncates to 0 to 99, so key-click frames last 20 to 119
					// ms, which varies typing speed.
					frame.setDuration((int) (Math.random() * 100.0) + 20);
					if (mode == 0) {
						break durationChoice;
					}
				}
				// With ControlFlow.mode at 0, wheel frames last 100 ms; other events get 1000 ms.
				if (frame.getEventType() == FrameEvent.MOUSE_WHEEL) {
					frame.setDuration(100);
					if (mode != 0) {
						frame.setDuration(1000);
					}
				} else {
					frame.setDuration(1000);
				}
			}
			animation.addFrame(frame);
			currentSlide.update();
		}
	}

	/**
	 * Does nothing when no slide was ever opened; otherwise it completes the last slide and, under
	 * click simulation, walks every slide.
	 */
	private void finishImport() {
		int mode = ControlFlow.mode;
		CaptureSupport.getLogger().debug(STRINGS[43]);
		if (currentSlide == null) {
			return;
		}
		completeSlide(currentSlide);
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			// each cursor path ends where the next slide's path starts
			int index = 0;
			do {
				if (index >= slides.getChildCount()) {
					return;
				}
				Slide slide = slides.getSlide(index);
				CursorPath path = (CursorPath) slide.findChild(CursorPath.class);
				if (path != null) {
					CursorPath next = slides.getNextCursorPath(slide);
					if (next != null) {
						CursorPoint last = path.getLastPoint();
						CursorPoint nextFirst = next.getFirstPoint();
						last.setLocation(nextFirst.getLocation());
						last.setCursor(nextFirst.getCursor());
					}
					path.update();
				}
				index++;
			} while (mode == 0);
		}
	}

	/**
	 * Coordinates are clamped to the slide, for example x -5 becomes 0 and x 2000 on a 1024-wide
	 * slide becomes 1024.
	 */
	private CursorPath addCursorPath(int cursorId, int x, int y, boolean hover) {
		int mode = ControlFlow.mode;
		if (currentSlide == null) {
			return null;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > currentSlide.getWidth()) {
			x = currentSlide.getWidth();
		}
		if (y > currentSlide.getHeight()) {
			y = currentSlide.getHeight();
		}
		CursorImage cursor = cursors.get(cursorId);
		if (cursor == null) {
			cursor = CursorLibrary.getInstance().getDefaultCursor();
		}
		CursorPoint first = new CursorPoint();
		first.setDocument((DocumentItem) document);
		CursorPoint last = new CursorPoint();
		last.setDocument((DocumentItem) document);
		CursorPath path = new CursorPath();
		((CursorPathTiming) path.getTiming()).setFrozen(false);
		path.init(document, first, last);
		currentSlide.addChild(path);
		CursorPath previous = slides.getPreviousCursorPath(currentSlide);
		// A hover path is a still point, and the previous slide's path is bent to end at it so
		// that the cursor moves continuously.
		if (hover) {
			first.setCursor(cursor);
			first.setLocation(new Point(x, y));
			last.setCursor(cursor);
			last.setLocation(new Point(x, y));
			if (previous == null) {
				return path;
			}
			previous.getLastPoint().setLocation(new Point(x, y));
			previous.getLastPoint().setCursor(cursor);
			if (mode == 0) {
				return path;
			}
		}
		last.setCursor(cursor);
		last.setLocation(new Point(x, y));
		// With no earlier path the cursor starts centred on the document, for example centre (512,
		// 384) with a 32 x 32 cursor gives (496, 368).
		if (previous == null) {
			// no earlier path: start from the middle of the document
			Dimension size = cursor.getSize();
			first.setCursor(cursor);
			first.setLocation(new Point(document.getCenterX() - size.width / 2, document.getCenterY() - size.height / 2));
			if (mode == 0) {
				return path;
			}
		}
		// Otherwise the path starts where and with the cursor that the previous path ended with.
		first.setLocation(previous.getLastPoint().getLocation());
		first.setCursor(previous.getLastPoint().getCursor());
		return path;
	}

	/**
	 * Clamps the point like addCursorPath and adds it to the current slide's first cursor path,
	 * anchored at the last point; it returns null when there is no slide or path.
	 */
	private CursorPoint addDragPoint(int cursorId, int x, int y) {
		if (currentSlide == null) {
			return null;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > currentSlide.getWidth()) {
			x = currentSlide.getWidth();
		}
		if (y > currentSlide.getHeight()) {
			y = currentSlide.getHeight();
		}
		CursorPath path = (CursorPath) currentSlide.findChild(CursorPath.class);
		if (path == null) {
			return null;
		}
		CursorPoint last = path.getLastPoint();
		// A path of more than two children may hold a click sound just before its last point.
		if (path.getChildCount() > 2) {
			SceneElement before = path.getChild(path.getChildCount() - 2);
			// keep at least 500 ms after a click sound
			if (before instanceof SoundElement && last.getStart() - before.getStart() < 500) {
				last.setStart(before.getStart() + 500);
			}
		}
		CursorImage cursor = cursors.get(cursorId);
		if (cursor == null) {
			cursor = CursorLibrary.getInstance().getDefaultCursor();
		}
		CursorPoint point = new CursorPoint();
		point.setDocument((DocumentItem) document);
		point.setCursor(cursor);
		point.setLocation(new Point(x, y));
		path.insert(point, last);
		// Auto-adjust is switched off once drag points are added, so the recorded drag timing is
		// kept.
		path.setAutoAdjust(false);
		currentSlide.update();
		return point;
	}

	/**
	 * Matches the second-to-last animation frame to the cursor movement into the point before
	 * last, then starts the last frame when that frame ends; with one frame or none only the slide
	 * is updated.
	 */
	private void adjustDragTiming() {
		if (currentSlide == null) {
			return;
		}
		CursorPath path = (CursorPath) currentSlide.findChild(CursorPath.class);
		if (path == null) {
			return;
		}
		CursorPoint last = path.getLastPoint();
		CursorPoint previous = path.getPrevious(last);
		Animation animation = (Animation) currentSlide.findChild(Animation.class);
		if (animation != null && animation.getChildCount() > 1) {
			AnimationFrame frame = (AnimationFrame) animation.getChild(animation.getChildCount() - 2);
			int index = last.getParent().indexOf(previous);
			// This is the path child just before the point preceding the last one, which may be
			// the click sound.
			SceneElement before = last.getParent().getChild(index - 1);
			int duration;
			if (before instanceof SoundElement) {
				// With ControlFlow.mode at 0 and a sound before it, the frame spans from the sound
				// to the end of that point, for example 2,400 - 1,700 = 700 ms.
				duration = previous.getEnd() - before.getStart();
				if (ControlFlow.mode != 0) {
					duration = previous.getDuration();
				}
			} else {
				duration = previous.getDuration();
			}
			frame.setDuration(duration);
			ConstrainedTiming timing = (ConstrainedTiming) frame.getTiming();
			timing.addConstraint(new TimingConstraint(ConstraintType.END_TO_END, previous.getId()));
			timing.setLocked(false);
			((AnimationFrame) animation.getChild(animation.getChildCount() - 1)).setStart(frame.getEnd());
		}
		currentSlide.update();
	}

	/**
	 * Places a callout whose pointer tip lands on (x, y), with the placement chosen from the slide
	 * size and the point; it is drawn above everything else on the slide.
	 */
	private Callout addCallout(int x, int y, int start, String text) {
		CaptureSupport.getLogger().debug(STRINGS[17] + text);
		Point point = new Point(x, y);
		int placement = Callout.choosePlacement(slides.getSlideSize(), point);
		Callout callout = new Callout();
		callout.init(document, placement, text);
		// move the callout so that its pointer tip lands on the point
		Point offset = callout.getPointerOffset();
		point.x -= offset.x;
		point.y -= offset.y;
		callout.setLocation(point);
		callout.setStart(start);
		currentSlide.addChild(callout);
		currentSlide.bringToFront(callout);
		currentSlide.update();
		return callout;
	}

	/**
	 * The callout starts 100 wide and auto-sizes, then is centred from its final size, for example
	 * (1024 - 100) / 2 = 462.
	 */
	private Callout addCenteredCallout(int start, String text) {
		CaptureSupport.getLogger().debug(STRINGS[8] + text);
		Callout callout = new Callout();
		callout.init(document, text);
		currentSlide.addChild(callout);
		callout.setWidth(100);
		callout.setAutoSize(true, 100);
		callout.setX((currentSlide.getWidth() - callout.getWidth()) / 2);
		callout.setY((currentSlide.getHeight() - callout.getHeight()) / 2);
		callout.setStart(start);
		currentSlide.bringToFront(callout);
		currentSlide.update();
		return callout;
	}

	/**
	 * Delays the cursor path's children and the animation by offset milliseconds; callouts are
	 * left in place, which lets a newly added callout play before them.
	 */
	private void shiftTimes(int offset) {
		int mode = ControlFlow.mode;
		CaptureSupport.getLogger().debug(STRINGS[5]);
		CursorPath path = currentSlide.getCursorPath();
		SceneElement element;
		shifting: {
			if (path != null) {
				Iterator iterator = path.getChildren().iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					SceneElement child = (SceneElement) iterator.next();
					element = child;
					if (mode != 0) {
						break shifting;
					}
					element.setStart(child.getStart() + offset);
				} while (mode == 0);
			}
			element = currentSlide.findChild(Animation.class);
		}
		Animation animation = (Animation) element;
		if (animation != null) {
			animation.setStart(animation.getStart() + offset);
		}
	}

	/**
	 * Sets the last frame's duration so that it ends with the slide, for example 5,000 - (1,000 +
	 * 2,500) = 1,500; a slide without an animation or frames is left alone.
	 */
	private void extendLastFrame() {
		Animation animation = (Animation) currentSlide.findChild(Animation.class);
		if (animation != null && animation.getChildCount() > 0) {
			AnimationFrame frame = (AnimationFrame) animation.getChild(animation.getChildCount() - 1);
			frame.setDuration(currentSlide.getDuration() - (animation.getStart() + frame.getStart()));
			animation.update();
		}
	}

	/**
	 * Finalises a slide before it is replaced or the import ends: the cursor path timing is frozen
	 * and the animation and its frames are locked, so their timings stay fixed.
	 */
	private void completeSlide(Slide slide) {
		int mode = ControlFlow.mode;
		slide.complete();
		CursorPath path = (CursorPath) slide.findChild(CursorPath.class);
		if (path != null) {
			((CursorPathTiming) path.getTiming()).setFrozen(true);
		}
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION && settings.isAddTransitionCursors()) {
			CursorPath previous = slides.getPreviousCursorPath(slide);
			if (previous != null) {
				// With ControlFlow.mode at 0 this counts only CursorPoint children, so sounds in
				// the path are not counted.
				int pointCount = 0;
				Iterator iterator = previous.getChildren().iterator();
				int result;
				while (true) {
					if (iterator.hasNext()) {
						result = (SceneElement) iterator.next() instanceof CursorPoint ? 1 : 0;
						if (mode != 0) {
							break;
						}
						if (result != 0) {
							pointCount++;
						}
						continue;
					}
					result = pointCount;
					break;
				}
				// a two-point path that changes cursor gets a point halfway where the cursor switches
				if (result == 2 && previous.getFirstPoint().getCursor() != previous.getLastPoint().getCursor()) {
					previous.update();
					CursorPoint point = new CursorPoint();
					point.setDocument((DocumentItem) document);
					point.setCursor(previous.getLastPoint().getCursor());
					// For example, (100, 100) to (300, 200) gives a midpoint of (200, 150).
					Point2D midpoint = Geometry.interpolate(previous.getFirstPoint().getLocation(),
							previous.getLastPoint().getLocation(), 0.5);
					point.setX((int) midpoint.getX());
					point.setY((int) midpoint.getY());
					previous.insert(point, previous.getFirstPoint());
					// Only the inserted point auto-adjusts, so its timing follows the two recorded
					// points around it.
					point.setAutoAdjust(true);
					previous.update();
				}
			}
		}
		Animation animation = (Animation) slide.findChild(Animation.class);
		if (animation != null) {
			animation.getTiming().setLocked(true);
			Iterator iterator = animation.getFrames().iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				((AnimationFrame) iterator.next()).getTiming().setLocked(true);
				if (mode != 0) {
					return;
				}
			} while (mode == 0);
		}
		slide.update();
	}

	/**
	 * Debug dump of the current slide's cursor path children with their start and duration.
	 */
	private void logCursorPath() {
		int mode = ControlFlow.mode;
		CaptureSupport.getLogger().debug(STRINGS[36]);
		if (currentSlide == null) {
			return;
		}
		CursorPath path = currentSlide.getCursorPath();
		if (path == null) {
			return;
		}
		for (SceneElement element : path.getChildren()) {
			CaptureSupport.getLogger().debug(STRINGS[10] + element.getTypeName() + " " + element.getId() + STRINGS[13]
					+ element.getStart() + STRINGS[11] + element.getDuration());
			if (mode != 0) {
				break;
			}
		}
	}

	/**
	 * Debug dump of the current slide's animation start and each frame's start and duration.
	 */
	private void logAnimation() {
		int mode = ControlFlow.mode;
		CaptureSupport.getLogger().debug(STRINGS[9]);
		if (currentSlide == null) {
			return;
		}
		Animation animation = (Animation) currentSlide.findChild(Animation.class);
		if (animation == null) {
			return;
		}
		CaptureSupport.getLogger().debug(STRINGS[12] + animation.getStart());
		for (SceneElement element : animation.getChildren()) {
			CaptureSupport.getLogger().debug(STRINGS[10] + element.getTypeName() + " " + element.getId() + STRINGS[13]
					+ element.getStart() + STRINGS[11] + element.getDuration());
			if (mode != 0) {
				break;
			}
		}
	}

	/**
	 * Runs before each record and acts only when heap use reaches 80 percent of the maximum, for
	 * example 820 MB used of 1024 MB.
	 */
	private void checkMemory() throws Exception {
		MemoryUsage usage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		float ratio = (float) usage.getUsed() / usage.getMax();
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		if (ratio < 0.8) {
			return;
		}
		// heap is getting full: write the document out and release memory
		CaptureSupport.getLogger().debug(STRINGS[7] + percentFormat.format(ratio));
		// Swapping the document out and then requesting garbage collection frees heap for the
		// images still to be read; the usage after this is logged.
		document.setSwapping(true);
		document.setProgressMonitor((ProgressTask) null);
		document.swapOut();
		System.gc();
		document.setSwapped(true);
		MemoryUsage usageAfter = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		float ratioAfter = (float) usageAfter.getUsed() / usageAfter.getMax();
		CaptureSupport.getLogger().debug(STRINGS[6] + percentFormat.format(ratioAfter));
	}

	/**
	 * Logs each descendant's display name, start and end, indented by three spaces per level of
	 * depth and recursing into children.
	 */
	private void logTree(SceneElement element, int depth) {
		int mode = ControlFlow.mode;
		for (SceneElement child : element.getChildren()) {
			StringBuffer buffer = new StringBuffer();
			int indent = 0;
			while (true) {
				if (indent < depth * 3) {
					buffer.append(' ');
					indent++;
					if (mode != 0) {
						break;
					}
					continue;
				}
				CaptureSupport.getLogger().debug(buffer + child.getDisplayName() + STRINGS[32] + child.getStart()
						+ STRINGS[31] + child.getEnd());
				logTree(child, depth + 1);
				break;
			}
			if (mode != 0) {
				return;
			}
		}
	}

	/**
	 * Logs every cached image id before the whole map is cleared, which releases the images held
	 * for the interaction that just finished.
	 */
	private void clearImages() {
		int mode = ControlFlow.mode;
		for (Integer imageId : images.keySet()) {
			CaptureSupport.getLogger().debug(STRINGS[14] + imageId);
			if (mode != 0) {
				return;
			}
		}
		images.clear();
	}
}
