// Stand-in for a Baidu navigation SDK internal (not served): whether the SDK's own resources are loaded.
package com.baidu.platform.comapi.bikenavi.a;

public class a_2 {
    /** The stand-in ships no SDK resources, so dialogs keep their default theme. */
    public static boolean a = false;
}
