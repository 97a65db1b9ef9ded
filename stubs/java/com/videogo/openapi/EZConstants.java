// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

public class EZConstants {
    /** Picture quality: 0 fluent, 1 balanced, 2 high definition. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }
    }
}
