package com.lorrodor.shasta.view;

/**
 * Zoom level
 */
public final class ZoomLevel {


    //-------------------------------------------
    // Class Constants
    //

    /** Level 100% */
    public static ZoomLevel PERCENT_100 =
        new ZoomLevel(100);

    /** Level 75% */
    public static ZoomLevel PERCENT_75 =
        new ZoomLevel(75);

    /** Level 50% */
    public static ZoomLevel PERCENT_50 =
        new ZoomLevel(50);

    /** Level 30% */
    public static ZoomLevel PERCENT_30 =
        new ZoomLevel(30);

    /** Level 20% */
    public static ZoomLevel PERCENT_20 =
        new ZoomLevel(20);

    /** Default level is 50% */
    public static ZoomLevel DEFAULT =
        PERCENT_50;


    //-------------------------------------------
    // Members
    //

    private int percent;


    //-------------------------------------------
    // ZoomLevel Operations
    //

    /**
     * Construct
     *
     * @param percent value
     */
    private ZoomLevel(int percent) {
        this.percent = percent;
    }

    /**
     * Return percent associated with object
     */
    public int getPercent() {
        return percent;
    }
}
