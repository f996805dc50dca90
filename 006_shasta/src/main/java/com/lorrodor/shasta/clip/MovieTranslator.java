/*
 * Builds a MovieClip that moves images along a ConnectorTool path and streams sound with it.
 * buildClip sets the clip's timing to the path's offsets and writes a first-frame script that
 * stops the clip. It then walks the path's items, sending each CurvePoint to placeTween and each
 * DocumentStatus item to placeSound, and closes with a stop frame. placeTween keeps the
 * placedInstance field between calls, so each node removes the image the previous node placed.
 * placeSound loads its MP3 blocks once into shared fields, and placeInstance places the clip at a
 * fixed depth.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.export.SwfMovieExporter;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.model.DocumentStatus;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.Flags;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MovieTranslator extends ClipPlacer {
	
	private static Logger log;
	
	/**
	 * Holds the image instance placed most recently; each tween node removes it before placing its
	 * own, so the result depends on nodes arriving in path order.
	 */
	private Instance placedInstance;
	/**
	 * soundBlocks and soundHeader are filled on the first placeSound call and reused for later
	 * sound items, which therefore stream the same blocks.
	 */
	private ArrayList<byte[]> soundBlocks;
	private SoundStreamHead soundHeader;
	
	public MovieTranslator(SceneClip context, Node clipInfo)
			throws Exception
	{
		super(context, clipInfo);
	}
	
	@Override
	protected void createSymbol() throws Exception
	{
		buildClip();
	}
	
	protected void buildClip() throws Exception
	{
		boolean altFlow = ClipPlacer.debugMode;
		ConnectorTool connectorPath = (ConnectorTool)getClipInfo();
		// The path clip is always marked removed, and it spans the path's start to end offsets.
		setRemoved(true);
		setStartFrame(connectorPath.getStartOffset());
		setEndFrame(connectorPath.getEndOffset());
		setTransform(new Transform(0, 0));

		//Initialize object that will make the SWF
		MovieClip movieClip = new MovieClip();
		Frame frame = movieClip.appendFrame();
		Actions actions = frame.actions(8);
		actions.setActionscriptVariable(strings[2], strings[1]);
		actions.setActionscriptVariable(strings[4], true);
		// The stop in frame 1 halts the clip's own playback there.
		actions.stop();

		actions.end();
		actions.done();
		
		// A NullPointerException from any item skips the remaining items; the failure is logged
		// with the source name and path class name, and the closing stop frame is still added.
		try{
			//Place the movements and sounds of the path
			for (Iterator iter = connectorPath.getItems().iterator(); iter.hasNext();) {
				Node node = (Node) iter.next();
if (altFlow) return;

				// Items that are neither CurvePoint nor DocumentStatus are ignored.
				if (node instanceof CurvePoint) {
					placeTween(movieClip, connectorPath, (CurvePoint)node);
if (altFlow) continue;
				}
				else if (node instanceof DocumentStatus) {
					placeSound(movieClip, (DocumentStatus)node);
if (altFlow) continue;
				}
if (altFlow) break;

			}
		} catch(NullPointerException ex) {
			SwfMovieExporter.logMessage(strings[5] + DocumentStatus.getSourceName() + strings[3] + connectorPath.getClassName() + strings[6]);
		} 

		//Final frame stops the clip
		frame = movieClip.appendFrame();
		frame.stop();
		
		setSymbol(movieClip);
	}
	
	
	private void placeTween(
			MovieClip clip, ConnectorTool path, CurvePoint node
	) {
		boolean altFlow = ClipPlacer.debugMode;
		int firstFrame = toFrameIndex(node.getStartOffset());
		int lastFrame = toFrameIndex(node.getEndOffset());

		//Create Item to be animated
		Shape imageToAnimate = (Shape)
			SceneClip.getShapeCache().get(node.getHandle().getId());
		if (imageToAnimate == null) {
			imageToAnimate = ImageShapes.shapeFromSource(
					node.getHandle(), ZoomLevel2.NEAR_FULL, true
			);
		}
		SceneClip.getShapeCache().put(
				node.getHandle().getId(), imageToAnimate
		);
		// origin and p1 are the same point, so the image starts at (−3, −3) and later frames are
		// offset by their distance from this node's position.
		Point origin = node.getPosition();
		Point p1 = node.getPosition();
		CurvePoint nextNode = path.findNextNode(node);
		// Without a next node, the image is only placed, unmoving, on firstFrame by the code at
		// the end of this method.
		if (nextNode != null) {
			Point p2 = nextNode.getPosition();

			start: {
				//Extend movie clip to place last frame of movement
				while (clip.getFrameCount() < lastFrame) {
					clip.appendFrame();
if (altFlow) break start;

				}
				
				//The first node of the path is also placed on frame 2
				if (path.getFirstNode() == node) {
					// The first node is also placed on frame 2; the loop above has already grown
					// the clip to lastFrame frames.
					placedInstance = clip.getFrame(2).placeSymbol(
							imageToAnimate, 
							p1.x - origin.x - 3,
							p1.y - origin.y - 3
					);
				}

				//Remove old image and place new image for first frame of movement
				Frame frame = clip.getFrame(firstFrame);
				// For the first node this removes the frame-2 instance just placed, and for later
				// nodes it removes the previous node's image.
				frame.remove(placedInstance);
				placedInstance = frame.placeSymbol(
						imageToAnimate, 
						p1.x - origin.x - 3,
						p1.y - origin.y - 3
				);
			}
			movement: {
				//alter the image position frame by frame - at each frame for the range of the movement 
				for (int i = firstFrame + 1; i < lastFrame; i++) {
					// For node (100,50), next node (140,50) and frames 10 to 14, frames 11, 12 and
					// 13 pass fractions 1/4, 2/4 and 3/4 to pointAt. Frame 14 then moves the image
					// to (140 − 100 − 3, 50 − 50 − 3) = (37, −3).
					Point2D linePosition = ConnectorTool.pointAt(
							node, (double)(i - firstFrame)/(double)(lastFrame - firstFrame)
					);
					Frame frame = clip.getFrame(i);
					frame.alter(
							placedInstance, 
							(int) linePosition.getX() - origin.x - 3,
							(int) linePosition.getY() - origin.y - 3
					);
if (altFlow) break movement;

				}			

				//Place last frame of movement
				Frame frame = clip.getFrame(lastFrame);
				frame.alter(placedInstance, 
						p2.x - origin.x - 3,
						p2.y - origin.y - 3
				);
			}
			// With debugMode off, a moving node ends here, and the placement below runs only for
			// nodes without a successor.
			if (!altFlow) return;
		}
		Frame frame = clip.getFrame(firstFrame);
		frame.remove(placedInstance);
		placedInstance = frame.placeSymbol(
				imageToAnimate, 
				p1.x - origin.x - 3, 
				p1.y - origin.y - 3
		);
	}

	private void placeSound(MovieClip clip, DocumentStatus soundInfo) 
			throws IOException
	{
		boolean altFlow = ClipPlacer.debugMode;
		int firstFrame = toFrameIndex(soundInfo.getStartOffset());
		int lastFrame = toFrameIndex(soundInfo.getEndOffset());
		
		header: {
			// Extend movie clip to place last frame of sound
			while (clip.getFrameCount() < lastFrame) {
				clip.appendFrame();
if (altFlow) break header;

			}

			if (soundHeader == null) {
				// The header and blocks are loaded from a system resource, split using the
				// project's frame rate, and the stream is closed afterwards.
				InputStream fi = ClassLoader.getSystemResource(strings[0]).openStream();
				project = DocumentStatus.getProject();
				projectItems = project.getSettings();
				//Determine the number of blocks in the MP3 file
				soundBlocks = new ArrayList<byte[]>();
				soundHeader = MP3Helper.streamingBlocks(
						fi, projectItems.getFrameRate(), soundBlocks
				);
				fi.close();
			}

			//Place header
			Frame frame = clip.getFrame(firstFrame);
			// The stream header goes on the sound's first frame, and the data blocks start on that
			// same frame.
			frame.setSoundHeader(soundHeader);
		}
		
		//Place each blocks one frame at a time
		int blockFrame = firstFrame;
		// One block goes on each consecutive frame, so 30 blocks starting at frame 5 fill frames 5
		// to 34.
		for (Iterator iter = soundBlocks.iterator(); iter.hasNext();) {
			byte[] soundData = (byte[]) iter.next();
			Frame frame = clip.getFrame(blockFrame++);
			frame.setSoundData(soundData);
if (altFlow) break;

		}
	}
	
	@Override
	public void placeInstance()
	{
		//Place at a fixed depth, then restore the previous one
		int availableDepth = DocumentStatus.getAvailableDepth();
		DocumentStatus.setAvailableDepth(63999);
		super.placeInstance();
		DocumentStatus.setAvailableDepth(availableDepth);
	}

	/**
	 * String constants, decoded once at class initialisation in the same way as the logger name.
	 */
	private static final String[] strings;	
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] table = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			table[i] = decode(toChars(encoded[i]));
		}
		strings = table;
		log = Flags.getLogger(decode(toChars("")));
	}

	// Decodes the masked string constants
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		// Only single-character strings get this extra XOR before the positional pass in decode.
		if (chars.length == 1) chars[0] ^= 0x5e;
		return chars;
	}

	private static String decode(char[] chars) {
		int len = chars.length;
		// Each character is XORed with one of five keys chosen by its position mod 5, and the
		// result is interned.
		for (int j = 0; j < len; j++) switch (j % 5) {
		case 0: chars[j] = (char) (chars[j] ^ 28); break;
		case 1: chars[j] = (char) (chars[j] ^ 30); break;
		case 2: chars[j] = (char) (chars[j] ^ 82); break;
		case 3: chars[j] = (char) (chars[j] ^ 8); break;
		default: chars[j] = (char) (chars[j] ^ 94); break;
		}
		return new String(chars).intern();
	}
}
