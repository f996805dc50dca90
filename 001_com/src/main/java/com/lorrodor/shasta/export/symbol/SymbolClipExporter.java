/*
 * Exports a connector as a stopped movie clip whose frames move a handle shape along each curve
 * segment and attach a streamed sound at each message limit. export writes stop actions into frame
 * 1, walks the connector's children in order and calls placeShape or placeSound for each one.
 * placedInstance carries the current shape instance from one curve point to the next, so child
 * order matters. soundHead and soundBlocks are filled at the first sound and reused for later
 * ones. place switches the context to depth 63999 while placing, then restores the previous depth.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.events.MovieBuilder2;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel2;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Exports a connector as a clip that moves a shape along its curve points
 * and streams a sound at its message limits.
 */
public final class SymbolClipExporter extends SpritePlacer {
	private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
	
	/**
	 * The instance for the current segment. Each curve point removes the previous instance at its
	 * start frame and places a new one there.
	 */
	private Instance placedInstance;
	/**
	 * The stream header and per-frame MP3 blocks, read once from a resource and shared by every
	 * message limit of this connector.
	 */
	private SoundStreamHead soundHead;
	private ArrayList<byte[]> soundBlocks;

	private static final String[] labels = {
		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	public SymbolClipExporter(final ExportContext context, final Node object) throws Exception {
		super(context, object);
	}

	@Override
	protected void setup() throws Exception {
		export();
	}

	protected void export() throws Exception {
		ConnectorTool connector = (ConnectorTool) getElement();
		
		setSkipped(true);
		setTransform(new Transform(0,0));
		
		MovieClip clip = new MovieClip();
		Frame frame = clip.appendFrame();
		
		Actions actions = frame.actions(8);

		// Frame 1 sets two script variables and then stops, so the clip stays on that frame until
		// script moves it on.
		actions.setActionscriptVariable(labels[0], labels[1]);
		actions.setActionscriptVariable(labels[5], true);

		actions.stop();
		actions.end();
		actions.done();
		
		// A NullPointerException while walking the children skips the remaining children and
		// records an error that names the source and the connector id. Frames built before the
		// exception are kept.
		try {
			Iterator children = connector.getChildren().iterator();
			while(children.hasNext()) {
				Node m = (Node) children.next();
				if(m instanceof CurvePoint) {
					placeShape(clip, connector, (CurvePoint) m);
				}
				else if(m instanceof MessageLimit) {
					placeSound(clip, (MessageLimit) m);
				}
			}
		}
		catch(NullPointerException t) {
			MovieBuilder2.appendError(labels[3]+context.getSourceName()
					+labels[4]+connector.getNodeId()+labels[2]);
		}
		
		// The clip ends with an appended frame that stops playback.
		clip.appendFrame().stop();
		
		setSymbol(clip);
	}
	
	private void placeShape(final MovieClip clip, final ConnectorTool connector,
			final CurvePoint curve) {
		int startFrame = toFrameIndex(curve.getStartOffset());
		int endFrame = toFrameIndex(curve.getEndOffset());
		
		// The handle shape is cached by handle name and written back each time, so later curve
		// points and other exporters reuse it.
		Shape shape = (Shape) ExportContext.getShapeCache().get(curve.getHandle().getName());
		
		if(shape == null)
			shape = ShapeFactory.toShape(curve.getHandle(), ZoomLevel2.NEAR_FULL, true);
		
		ExportContext.getShapeCache().put(curve.getHandle().getName(), shape );
		
		// Placements are relative: each one subtracts the curve's position and a further 3 units.
		// A location of (50,40) with a position of (10,10) is therefore placed at (37,27).
		Point pos = curve.getPosition();
		Point pos2 = curve.getLocation();
		AbstractGroupItem node = connector.findNextNode(curve);
		
		if(node != null) {
			Point movedTo = node.getLocation();
		
			// The first node is also placed at frame 2, so the shape is visible before its segment
			// starts. That instance is removed at the segment's start frame and placed again
			// there.
			if(connector.getFirstNode() == curve) {
				placedInstance = clip.getFrame(2).placeSymbol(shape, pos2.x - pos.x - 3, pos2.y - pos.y - 3);
			}
			clip.getFrame(startFrame).remove(placedInstance);
			placedInstance = clip.getFrame(startFrame).placeSymbol(shape, pos2.x - pos.x - 3, pos2.y - pos.y - 3);
	
			// interpolate the shape along the curve up to the next node
			for(int i=startFrame+1; i < endFrame; i++) {
				// Each in-between frame moves the instance to the curve point at fraction (i -
				// start)/(end - start). With start 10 and end 14, frames 11 to 13 use 0.25, 0.5
				// and 0.75, and frame 14 snaps to the next node's location.
				Point2D p = ConnectorTool.pointAt(curve, (i - startFrame) / (double) (endFrame - startFrame));
				
				clip.getFrame(i).alter(placedInstance, (int)p.getX() - pos.x - 3, (int)p.getY() - pos.y - 3);
			}
			clip.getFrame(endFrame).alter(placedInstance, movedTo.x - pos.x - 3, movedTo.y - pos.y - 3);
		} else {
			// A point with no following node is only placed at its start frame and does not move.
			clip.getFrame(startFrame).remove(placedInstance);
			
			placedInstance = clip.getFrame(startFrame).placeSymbol(shape, pos2.x - pos.x - 3, pos2.y - pos.y - 3);
		}
	}
	
	private void placeSound(final MovieClip clip, final MessageLimit limit) throws IOException {
		// No sound is added when the project layout is AudioQuality.OFF.
		if(project.getLayout() == AudioQuality.OFF) return;
		
		int offset = toFrameIndex(limit.getStartOffset());
		
		// The header and blocks are read only once. project and settings are refreshed from the
		// context at that moment, and the frame rate decides how the MP3 is split into per-frame
		// blocks.
		if(soundHead == null) {
			InputStream in = ClassLoader.getSystemResource(labels[6]).openStream();
	        
	        project = context.getProject();
	        settings = project.getSettings();
	        
			soundBlocks = new ArrayList<byte[]>();
			soundHead = MP3Helper.streamingBlocks(in, settings.getFrameRate(), soundBlocks);
	        in.close();
		}
		
		// The header goes on the limit's start frame, and the blocks go on consecutive frames
		// starting from that same frame. With offset 20 and three blocks, the data lands in frames
		// 20, 21 and 22.
		clip.getFrame(offset).setSoundHeader(soundHead);
		
		int index = offset;
		
		Iterator<byte[]> iterator = soundBlocks.iterator();
		
		while(iterator.hasNext()) {
			Frame soundFrame = clip.getFrame(index++);
			soundFrame.setSoundData(iterator.next());
		}
	}
	
	@Override
	public void place() throws IOException {
		// The clip is placed at the fixed depth 63999, and the previous available depth is
		// restored afterwards so that other exporters keep counting depths from where they were.
		int previousDepth = context.getAvailableDepth();
		context.setAvailableDepth(63999);
		
		placeInstance(ShapeFactory.buildActions());
		
		context.setAvailableDepth(previousDepth);
	}
	
	/**
	 * A one-character input is XORed with 77 here and again by decodeString, so it passes through
	 * two XORs. Longer inputs are returned unchanged.
	 */
	private static char[] decodeChars(final String s) {
		final char[] cc = s.toCharArray();
		if(cc.length == 1) {
			cc[0] = (char) (cc[0] ^ 77);
		}
		return cc;
	}
	/**
	 * XORs each character with one of five keys, chosen by position modulo 5, and interns the
	 * result.
	 */
	private static String decodeString(char[] cc) {
		for (int m=0; m < cc.length; m++) {
          switch (m % 5) {
             case 0: cc[m] = (char) (cc[m] ^ 3); break;
             case 1: cc[m] = (char) (cc[m] ^ 8); break;
             case 2: cc[m] = (char) (cc[m] ^ 58); break;
             case 3: cc[m] = (char) (cc[m] ^ 80); break;
             default: cc[m] = (char) (cc[m] ^ 77); break;
          }
		}
		return new String(cc).intern();
	}
}
