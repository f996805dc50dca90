package com.lorrodor.shasta.pdf.pages;

/**
 * A page of a converted document: its number (from 1) and its name.
 * Pages sort by number.
 */
public class Weighted implements Comparable<Weighted> {

    private final int index;
    private final String name;

    public Weighted(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int compareTo(Weighted other) {
        return index < other.index ? -1 : (index == other.index ? 0 : 1);
    }
}
