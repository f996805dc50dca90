package com.lorrodor.shasta.settings;

/**
 * The values a script text may have inserted: each key names one (the rows of
 * {@link ChoiceDialog} offer them), and the form a text takes inside a script.
 * The keys are hidden text, like the other names of this package.
 */
public interface SelectionSource
{
	String NODE_FLAVOR = "";

	String XML_FLAVOR = "";

	String ATTR_NAME_FLAVOR = "";

	String ATTR_STRING_FLAVOR = "";

	String ATTR_CLASS_FLAVOR = "";

	String ATTR_MIN_VALUE_FLAVOR = "";

	String ATTR_MAX_VALUE_FLAVOR = "";

	String ATTR_NUM_COLOR_FLAVOR = "";

	String ATTR_BOOL_COLOR_FLAVOR = "";

	String ATTR_ENUM_COLOR_FLAVOR = "";

	String ATTR_DISPLAY_UNIT_FLAVOR = "";

	String ATTR_DISPLAY_PRECISION_FLAVOR = "";

	String ATTR_DISPLAY_FORMAT_FLAVOR = "";

	String ATTR_DIMENSION_FLAVOR = "";

	String ATTR_ANIMATION_PLAYBACK_FLAVOR = "";

	String ATTR_DISPLAY_CLIP_FLAVOR = "";

	String ATTR_DISPLAY_FILL_FLAVOR = "";

	String ATTR_CELL_PADDING_FLAVOR = "";

	String ATTR_DISPLAY_STYLE_FLAVOR = "";

	String ATTR_ASPECT_RATIO_FLAVOR = "";

	String ATTR_ROTATION_DEGREES_FLAVOR = "";

	String ATTR_ALPHA_FLAVOR = "";

	String ATTR_CAMERA_ROTATE_FLAVOR = "";

	String ATTR_MESUREMENT_UNITS_FLAVOR = "";

	String ATTR_CHARACTERISTIC_CREATOR_FLAVOR = "";

	String ATTR_FILE_NAME_FLAVOR = "";

	String ATTR_FILE_SIZE_FLAVOR = "";

	String ATTR_ALIAS_FLAVOR = "";

	String ATTR_FILE_TYPE_FLAVOR = "";

	String ATTR_BACKGROUND_FLAVOR = "";

	String ALL_PROPERTIES_FLAVOR = "";

	String LINK_FLAVOR = "";

	String ATTR_TIME_SLICE_DURATION_FLAVOR = "";

	String ATTR_GAUGE_MARKS_FLAVOR = "";

	String ATTR_CHECK_INTERVAL_FLAVOR = "";

	String ATTR_DIGITAL_CLOCK_FORMAT_FLAVOR = "";

	String ATTR_ATTACHMENT_FLAVOR = "";

	String ATTR_FOREGROUND_COLOR_FLAVOR = "";

	String ATTR_SHOW_NAME_FLAVOR = "";

	String ATTR_SELECTION_NAME_FLAVOR = "";

	String ATTR_SLIDER_ORIENTATION_FLAVOR = "";

	String ATTR_DISPLAY_SCALE_FLAVOR = "";

	String ATTR_ANIMATION_JUMP_FLAVOR = "";

	String ATTR_TIME_SLICE_MODE_FLAVOR = "";

	String ATTR_DISPLAY_ROTATE_FLAVOR = "";

	String ATTR_TIME_SLICE_PREDICATE_FLAVOR = "";

	String ATTR_BOOL_IMAGE_FLAVOR = "";

	String ATTR_BOUNDING_FLAVOR = "";

	/**
	 * @param key a text
	 * @return the text in the form a script takes it
	 */
	String localize(String key);
}
