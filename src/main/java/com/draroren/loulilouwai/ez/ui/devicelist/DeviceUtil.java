/*
 * An empty class with no fields or methods, holding neither state nor behaviour.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

public class DeviceUtil {

}
