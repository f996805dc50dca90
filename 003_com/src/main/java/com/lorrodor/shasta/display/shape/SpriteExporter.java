/*
 * Exports a MotionPath as a clip whose first frame sets two ActionScript variables and stops. Each
 * CurvePoint child moves one handle image from its position toward the next point, frame by frame,
 * and each FileSizeItem child streams a sound from its start frame. Successive placeShape calls
 * share the placed instance. The sound header and blocks are loaded once and reused for every
 * sound. placeFrames wraps the inherited placement with a fixed available depth.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.diagram.FileSizeItem;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Exports a MotionPath as a clip: the handle image of each CurvePoint is moved
 * along the chain, and each FileSizeItem places a streamed sound.
 */
public class SpriteExporter extends MovieElement
{
	private static Logger		log;
	/**
	 * Holds the most recently placed handle image; each later CurvePoint removes it at its start
	 * frame and places a fresh one, so one image travels along the chain.
	 */
	private Instance			placed;
	/**
	 * Holds per-frame sound data, filled together with soundHeader on the first placeSound call.
	 */
	private ArrayList<byte[]>	soundBlocks;
	private SoundStreamHead		soundHeader;
	private static final String[]	strings;

	static
	{
		strings= decodeStr();
		log= DebugLog.getLogger(decodeString(decodeChars("")));
	}

	public SpriteExporter(SceneClip sc,Node spec) throws Exception
	{
		super(sc,spec);
	}
	
	@Override
	protected void init() throws Exception
	{
		exportSprite();
	}
	
	protected void exportSprite() throws Exception
	{
		int debug= debugLevel;
		MotionPath lc= (MotionPath) getSpec();
		setReady(true);
		setLastFrame(lc.getStart());
		setTargetFrame(lc.getEnd());
		setTransform(new Transform(0.0,0.0));
		MovieClip mc= new MovieClip();
		Frame f= mc.appendFrame();
		Actions v_owner= f.actions(8);
		v_owner.setActionscriptVariable(strings[3],strings[1]);
		v_owner.setActionscriptVariable(strings[2],true);
		v_owner.stop();
		v_owner.end();
		v_owner.done();

		// Children are handled in list order; the first point seeds placed for later ones, and
		// node types other than CurvePoint and FileSizeItem are ignored.
		for (Node n : lc.getChildren())
		{
			if (debug != 0)
				return;
			else
			{
				if ((n instanceof CurvePoint))
					placeShape(mc,lc,(CurvePoint) n);
				else if ((n instanceof FileSizeItem))
					placeSound(mc,(FileSizeItem) n);

				if (debug != 0)
					break;
			}
		}
		
		// A trailing frame with stop keeps the clip from looping past its last placed frame.
		mc.appendFrame().stop();
		setClip(mc);
	}
	
	private void placeShape(MovieClip mc,MotionPath lc,CurvePoint ph)
	{
		int debug= debugLevel;
		// Start and end become frame indices; every position below subtracts the anchor and 3, so
		// the image keeps the same offset in each frame.
		int start= toFrame(ph.getStart());
		int end= toFrame(ph.getEnd());
		BufferedImage img= FlashHelper.padImage(ph.getShape().getImage());
		Shape shape= ImageUtil.shapeForImage(ImageUtil.createLosslessImage(img,5,true),img.getWidth(),img.getHeight());
		Point p0= ph.getAnchor();
		Point pos= ph.getDistance();
		CurvePoint ph2= lc.getNext(ph);

		if (ph2 != null)
		{
			Point np= ph2.getDistance();
			Point2D sc= null;

			frames:
			{
				// Frames are appended until the clip reaches this point's end frame, so getFrame
				// calls up to end find a frame.
				while ((mc.getFrameCount() < end))
				{
					mc.appendFrame();

					if (debug != 0)
						break frames;
				}

				// Only the first point places the image at frame 2, which gives the removal at
				// start an instance to take away.
				if (lc.getFirst() == ph)
				{
					Frame frame1= mc.getFrame(2);
					placed= frame1.placeSymbol(shape,(pos.x-p0.x)-3,(pos.y-p0.y)-3);
				}

				Frame frame0= mc.getFrame(start);
				frame0.remove(placed);
				frame0= mc.getFrame(start);
				placed= frame0.placeSymbol(shape,(pos.x-p0.x)-3,(pos.y-p0.y)-3);
			}

			// Moves the sprite along the chain between this handle and the next one
			interpolate:
			{
				// Each in-between frame uses the curve point at fraction (i-start)/(end-start):
				// start 10, end 20 and i 15 give 0.5. The end frame is pinned to the next point's
				// position.
				int i= start+1;

				while (i < end)
				{
					sc= MotionPath.pointAt(ph,(i-start)/(double) (end-start));
					mc.getFrame(i).alter(placed,((int) sc.getX()-p0.x)-3,((int) sc.getY()-p0.y)-3);
					i++;

					if (debug != 0)
						break interpolate;
				}

				mc.getFrame(end).alter(placed,(np.x-p0.x)-3,(np.y-p0.y)-3);
			}

			if (debug == 0)
				return;
		}

		// The last point has no successor, so it only re-places the image at its own start frame
		// and adds no frames.
		Frame frame0= mc.getFrame(start);
		frame0.remove(placed);
		frame0= mc.getFrame(start);
		placed= frame0.placeSymbol(shape,(pos.x-p0.x)-3,(pos.y-p0.y)-3);
	}

	private void placeSound(MovieClip mc,FileSizeItem is) throws IOException
	{
		int debug= debugLevel;
		int start= toFrame(is.getStart());
		int end= toFrame(is.getEnd());
		Frame f= null;

		header:
		{
			while ((mc.getFrameCount() < end))
			{
				mc.appendFrame();

				if (debug != 0)
					break header;
			}

			// The resource is split once at the movie's frame rate into one block per frame, and
			// later sounds reuse this header and these blocks.
			if (this.soundHeader == null)
			{
				InputStream in= ClassLoader.getSystemResource(strings[0]).openStream();
				library= Log.getLibrary();
				soundSettings= library.getSizing();
				this.soundBlocks= new ArrayList<>();
				this.soundHeader= MP3Helper.streamingBlocks(in,soundSettings.getFrameRate(),this.soundBlocks);
				in.close();
			}

			f= mc.getFrame(start);
			f.setSoundHeader(this.soundHeader);
		}

		// Blocks fill consecutive frames from start, one per frame, so the sound spans as many
		// frames as there are blocks.
		int i= start;
		Iterator<byte[]> soundIt= this.soundBlocks.iterator();
		
		while (soundIt.hasNext())
		{
			f= mc.getFrame(i++);
			f.setSoundData((byte[]) soundIt.next());

			if (debug != 0)
				break;
		}
	}

	@Override
	public void placeFrames()
	{
		// The available depth is set to 63999 only for the inherited placement, and the previous
		// value is restored afterward.
		int lastAvail= Log.getAvailableDepth();
		Log.setAvailableDepth(63999);
		super.placeFrames();
		Log.setAvailableDepth(lastAvail);
	}
	
	// Builds the string table; each entry is XOR-masked with a five-character key.
	private static String[] decodeStr()
	{
		String[] decoded= new String[4];
		int index= 0;
		
		// Four passes, with state -1 taking the default branch first, fill slots 0 to 3 in order.
		for (int state= -1; state <= 2; state++)
		{
			switch (state)
			{
				case 0:
					decoded[index++]= decodeString(decodeChars(""));
					break;
				case 1:
					decoded[index++]= decodeString(decodeChars(""));
					break;
				case 2:
					decoded[index++]= decodeString(decodeChars(""));
					break;
				default:
					decoded[index++]= decodeString(decodeChars(""));
			}
		}
		
		return decoded;
	}
	
	/**
	 * A one-character input is XORed with 0x3b before decodeString sees it; any other input passes
	 * through unchanged.
	 */
	private static char[] decodeChars(String encoded)
	{
		char[] dec= encoded.toCharArray();
		if (dec.length == 1)
			dec[0]^= 0x3b;
		
		return dec;
	}
	
	/**
	 * Each char is XORed in place with a key character picked by position modulo 5 (position 6
	 * uses the second), then the result is interned.
	 */
	private static String decodeString(char[] encoded)
	{
		char c;
		int len= encoded.length;

		for (int i= 0; i < len; i++)
		{
			switch (i % 5)
			{
				case 0:
					c= 'x';
					break;
				case 1:
					c= '}';
					break;
				case 2:
					c= ',';
					break;
				case 3:
					c= 'a';
					break;
				default:
					c= ';';
			}
			
			encoded[i]^= c;
		}
		
		return new String(encoded).intern();
	}
}
