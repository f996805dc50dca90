/*
 * A fixed set of four zoom levels as typesafe constants, each with an index, a label from the
 * labels array and a scale factor. fromLabel maps a label back to a constant.
 */
package com.lorrodor.shasta.view;

public final class ZoomLevel2 
{
	private static final String[] labels = new String[]
	{
	   "",
	   "",
      "",
      "",
	};

   /**
    * Indexes run 0 to 3 in increasing scale, but the labels are taken from the array in a
    * different order, so labels[i] does not belong to index i.
    */
   public final static ZoomLevel2 TINY = new ZoomLevel2(0, labels[2], 0.2f);
   public final static ZoomLevel2 HALF = new ZoomLevel2(1, labels[1], 0.5f);
   public final static ZoomLevel2 NEAR_FULL = new ZoomLevel2(2, labels[0], 0.9f);
   public final static ZoomLevel2 FULL = new ZoomLevel2(3, labels[3], 1.0f);

   /**
    * Compares the label against TINY, HALF, NEAR_FULL and FULL in that order and returns the first
    * match. Null or unmatched labels give TINY, not DEFAULT.
    */
   public static ZoomLevel2 fromLabel(String label)
   {
      if (label == null)
      {
         return TINY;
      }
      
      if (label.equals(TINY.getLabel()))
      {
         return TINY;
      }
      else
      if (label.equals(HALF.getLabel()))
      {
         return HALF;
      }
      else
      if (label.equals(NEAR_FULL.getLabel()))
      {
         return NEAR_FULL;
      }
      else
      if (label.equals(FULL.getLabel()))
      {
         return FULL;
      }
      else
      {
         return TINY;
      }
   }

   /**
    * DEFAULT is NEAR_FULL, scale 0.9.
    */
   public final static ZoomLevel2 DEFAULT = NEAR_FULL;
   
	private int index;
	private String label;
	private float scale;

	private ZoomLevel2(int index, String label, float scale)
	{
		this.index = index;
		this.label = label;
		this.scale = scale;
	}

	public int getIndex()
	{
		return index;
	}

	public String getLabel()
	{
		return label;
	}

	public float getScale()
	{
		return scale;
	}

	public String toString()
	{
		return label;
	}

	/**
	 * Equality is by index alone.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof ZoomLevel2))
			return false;
		return ((ZoomLevel2) o).getIndex() == getIndex();
	}
}
