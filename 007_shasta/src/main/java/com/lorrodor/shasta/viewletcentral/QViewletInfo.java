/*
 * Carries a viewlet's numeric id together with two URL strings, one for the viewlet and one for
 * its statistics, set and read through plain accessors; QViewletStatInfo extends it with further
 * details.
 */
package com.lorrodor.shasta.viewletcentral;

/**
 * <p/>
 * ViewletCentral viewlet info
 */
public class QViewletInfo {

    private int viewletId;
    private String viewletUrl;
    private String statsUrl;

    public int getViewletId() {
        return viewletId;
    }

    public void setViewletId(int viewletId) {
        this.viewletId = viewletId;
    }

    public String getViewletUrl() {
        return viewletUrl;
    }

    public void setViewletUrl(String viewletUrl) {
        this.viewletUrl = viewletUrl;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }
}
