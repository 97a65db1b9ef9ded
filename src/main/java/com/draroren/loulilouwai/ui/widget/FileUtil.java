/*
 * Declares an empty utility class with no members.
 */
package com.draroren.loulilouwai.ui.widget;

public class FileUtil {
}
