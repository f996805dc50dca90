/*
 * Holds five fixed zoom percentages as shared instances whose private constructor stops other
 * classes creating levels; ZOOM_DEFAULT points at the same object as ZOOM_50.
 */
package com.lorrodor.shasta.view;

public class ZoomLevel2 {

    public static ZoomLevel2 ZOOM_100 = new ZoomLevel2(100);
    public static ZoomLevel2 ZOOM_75 = new ZoomLevel2(75);
    public static ZoomLevel2 ZOOM_50 = new ZoomLevel2(50);
    public static ZoomLevel2 ZOOM_30 = new ZoomLevel2(30);
    public static ZoomLevel2 ZOOM_20 = new ZoomLevel2(20);

    public static ZoomLevel2 ZOOM_DEFAULT = ZOOM_50;

    private int percent;

    private ZoomLevel2(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

}
