package com.lorrodor.shasta.settings;

/**
 * Parameter type of the package-visible ColorSectionItem constructor.
 */
class AccessTag {
}
