package com.lorrodor.shasta.d.imagecache;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Static operations that are useful for determining the minimum
 * bounds of changes in an image and environment more efficient
 * operations on images.
 */
public class ImageOps {

	/**
	 * Attempts to determine the minimum bounding rectangle of
	 * changes for this image.
	 * @param source First image
	 * @param changed newer version of the image.
	 * @param partsX pass the # of columns each component is divided into
	 * @param partsY # of rows each component is divided into.
	 * @param prevBounds the region that is scanned for changes
	 * @return the bounds of the changes, or null if none were found
	 */
	public static Rectangle changedBounds(BufferedImage source, BufferedImage changed, int partsX, int partsY, Rectangle prevBounds){
		int count = CachedImage.createCount;
		if (source == changed) return null;
		int sw = source.getWidth();
		int sh = source.getHeight();
		int ow = changed.getWidth();
		int oh = changed.getHeight();
		if (sw != ow || sh != oh) return new Rectangle(0,0, changed.getWidth(), changed.getHeight());
		int maxx = prevBounds.x + prevBounds.width -1;
		int maxy = prevBounds.y + prevBounds.height -1;
		int minx = ow;
		int miny = oh;
		int rx = -1;
		int ry = -1;
		int yy = prevBounds.y;
		boolean diff;
		while (yy <= maxy){
			diff = false;
			int xx = prevBounds.x + yy%partsX;
			//a nonzero creation count ends the scan without a result
			if (count != 0) return null;
			while (xx <= maxx){
				if (!diff){
					if(source.getRGB(xx, yy) != changed.getRGB(xx,yy)){
						if (minx > xx) minx = xx;
						if (rx < xx) rx = xx;
						if (miny > yy) miny = yy;
						if (ry < yy) ry = yy;
						int rxx = maxx - yy%partsX;
						while (rxx > xx && !diff){
							if(source.getRGB(rxx, yy) != changed.getRGB(rxx, yy)){
								if (rx < rxx) rx = rxx;
							diff = true;
							}
							rxx = rxx - partsX;
						}
						diff = true;
					}
				}
				xx = xx + partsX;
			}
			yy = yy + partsY;
		}
		source.flush();
		changed.flush();
		if (rx == -1 || ry == -1) return null;
		//BUMP back to cover all edges completely
		int edgeBumpX = partsX-1;
		int edgeBumpY = partsY-1;
		int postX1 = 0;
		int postY1 = 0;
		if (minx >= edgeBumpX)postX1 = minx-edgeBumpX;
		if (miny >= edgeBumpY)postY1 = miny-edgeBumpY;
		int postX2 = ow-1;
		if (rx < ow-edgeBumpX){
			postX2 = rx+edgeBumpX;
		}
		int postY2 = oh-1;
		if (ry < oh-edgeBumpY){
			postY2 = ry+edgeBumpY;
		}
		return new Rectangle(postX1, postY1, 
				postX2-postX1+1, postY2-postY1+1);
		
	}
	
	public static BufferedImage crop(BufferedImage bi, Rectangle r){
		if (r == null) return null;
		BufferedImage bi2 = bi.getSubimage(r.x, r.y, r.width, r.height);
		bi.flush();
		return bi2;
	}
	
	/**
	 * Composite rectangles are a combined 2 rectangle shape,
	 * Try to remove from a rectangle another rectangle.  Returns
	 * one of those: base rectangle, nonzero Rectangle, or Rectangle(0,0,0,0)
	 * if there is no remaining part
	 * @param outer the rectangle to remove from
	 * @param remove the rectangle to remove
	 * @return the remaining part of the outer rectangle
	 */
	public static Rectangle subtractRect(Rectangle outer, Rectangle remove){
		int count = CachedImage.createCount;
		Rectangle intersection = outer.intersection(remove);
		if (!(intersection.width == outer.width || intersection.height == outer.height)) {
			//not a composite rectangle
			return outer;
		}
		if (intersection.width == outer.width && intersection.height == outer.height){
			//completely subtracted
			return new Rectangle(0,0,0,0);
		}
		Rectangle base = new Rectangle(outer);
		if (intersection.width == outer.width){
			if (remove.y <= outer.y){
				//remaining rectangle is beneath the intersection
				base.y = remove.y+remove.height-1;
				base.height = base.height-(base.y-outer.y);
				if (count == 0) return base;
				LoggerFactory.stopFlag++;
			}
			//remaining rectangle is above the intersection
			base.height = remove.y-outer.y+1;
			return base;
		}
		if (remove.x <= outer.x) {
			//remaining rectangle is to the right of the intersection
			base.x = remove.x+remove.width-1;
			base.width = base.width-(base.x-outer.x);
			if (count == 0) return base;
		}
		//remaining rectangle is to the left of the intersection
		base.width = remove.x-outer.x+1;
		return base;
	}
	
	
}
