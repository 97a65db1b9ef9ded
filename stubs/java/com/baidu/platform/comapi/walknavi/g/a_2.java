// Stand-in for a Baidu walking-navigation SDK internal (not served): the owner a navigation panel reports to.
package com.baidu.platform.comapi.walknavi.g;

public interface a_2 {
}
