// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.camera;

public class CameraInfo {
}
