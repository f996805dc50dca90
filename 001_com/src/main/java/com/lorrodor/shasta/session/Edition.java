package com.lorrodor.shasta.session;

/**
 * The editions of the product, from the lowest to the highest.
 */
public enum Edition {
    STANDARD,
    PROFESSIONAL,
    ENTERPRISE;

    /**
     * Returns the rank of this edition; a higher edition has a higher rank.
     *
     * @return the rank of this edition
     */
    public int getRank() {
        return ordinal();
    }

    /**
     * Returns the name of this edition, as {@link #parseName(String)} reads it.
     *
     * @return the name of this edition
     */
    public String getName() {
        return name();
    }

    /**
     * Returns the description of this edition.
     *
     * @return the description of this edition
     */
    public String getDescription() {
        return name();
    }

    /**
     * Returns the code of this edition, as {@link #parseCode(String)} reads it.
     *
     * @return the code of this edition
     */
    public String getCode() {
        return name();
    }

    /**
     * Returns the edition of the given name.
     *
     * @param name the name of an edition, in any case
     * @return the edition, or <code>null</code> when no edition has that name
     */
    public static Edition parseName(String name) {
        for (Edition edition : values()) {
            if (edition.getName().equalsIgnoreCase(name)) {
                return edition;
            }
        }
        return null;
    }

    /**
     * Returns the edition of the given code.
     *
     * @param code the code of an edition, in any case
     * @return the edition, or <code>null</code> when no edition has that code
     */
    public static Edition parseCode(String code) {
        for (Edition edition : values()) {
            if (edition.getCode().equalsIgnoreCase(code)) {
                return edition;
            }
        }
        return null;
    }
}
