package com.draroren.loulilouwai.ui.view;

/**
 * Intent extra keys for Action_SubActivity: the Bundle handed to the hosted fragment and the
 * fragment's class name.
 */
public class WidgetConstatns {
	public static final String COMMON_VALUE = "common_value";
	public static final String FRAGMENT_VALUE = "fragment_value";
}
