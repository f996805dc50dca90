/*
 * Holds one statistics record for a viewlet: view and completion counts, pass and time-out
 * tallies, timing averages, score range and dates. compareTo orders records by their date, which
 * lets QViewletStatInfo.setStats sort a Vector of them chronologically.
 */
package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

public class QViewletStats implements Comparable {

    private int viewletId;
    private int statsId;
    private Date date;
    private int views;
    private int completions;
    private int passed;
    private int passingGrade;
    private int timedOut;
    private int avgTime;
    private int avgCompletionTime;
    /**
     * The average score is a double while the lowest and highest scores are ints, so the average
     * may fall between whole values.
     */
    private double avgScore;
    private int lowestScore;
    private int highestScore;
    private Date lastViewed;

    public void setViewletId(int viewletId) {
        this.viewletId = viewletId;
    }

    public int getViewletId() {
        return viewletId;
    }

    public void setStatsId(int statsId) {
        this.statsId = statsId;
    }

    public int getStatsId() {
        return statsId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getViews() {
        return views;
    }

    public void setCompletions(int completions) {
        this.completions = completions;
    }

    public int getCompletions() {
        return completions;
    }

    public void setPassed(int passed) {
        this.passed = passed;
    }

    public int getPassed() {
        return passed;
    }

    public void setPassingGrade(int passingGrade) {
        this.passingGrade = passingGrade;
    }

    public int getPassingGrade() {
        return passingGrade;
    }

    public void setTimedOut(int timedOut) {
        this.timedOut = timedOut;
    }

    public int getTimedOut() {
        return timedOut;
    }

    public void setAvgTime(int avgTime) {
        this.avgTime = avgTime;
    }

    public int getAvgTime() {
        return avgTime;
    }

    public void setAvgCompletionTime(int avgCompletionTime) {
        this.avgCompletionTime = avgCompletionTime;
    }

    public int getAvgCompletionTime() {
        return avgCompletionTime;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public void setLowestScore(int lowestScore) {
        this.lowestScore = lowestScore;
    }

    public int getLowestScore() {
        return lowestScore;
    }

    public void setHighestScore(int highestScore) {
        this.highestScore = highestScore;
    }

    public int getHighestScore() {
        return highestScore;
    }

    public void setLastViewed(Date lastViewed) {
        this.lastViewed = lastViewed;
    }

    public Date getLastViewed() {
        return lastViewed;
    }

    /**
     * Compare based on date.
     *
     * @param other the second <link>QViewletStats</link>
     */
    public int compareTo(Object other) {
        // Returns a negative number when this record's date is earlier, zero when the dates are
        // equal and a positive number when it is later. For example, a record dated a day before
        // another yields a negative result, so sorting puts it first.
        if (other != null && other instanceof QViewletStats) {
            // Both dates must be set, because a null date on either record throws
            // NullPointerException.
            return getDate().compareTo(((QViewletStats) other).getDate());
        } else {
            // A null or non-QViewletStats argument is ranked below this record by returning 1,
            // rather than throwing.
            return 1;
        }
    }
}
