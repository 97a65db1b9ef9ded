/*
 * Describes the default display as JSON: pixel size, density name, color count, orientation and
 * rotation. The constructor reads the display metrics and pixel format once. acquire then writes
 * into one reused info object, taking size, density and colors from those cached values, while
 * orientation and rotation query the display on every call. Static helpers map platform constants
 * to names or degrees.
 */
package com.quatadex.android.conditions.screen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.quatadex.android.conditions.Condition;
import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

public class ScreenCollector implements Condition{

  Display display;
  PixelFormat pixelFormat;

  DisplayMetrics metrics = new DisplayMetrics();

  /**
   * Reused across acquire calls; each call overwrites the same six keys.
   */
  JSONObject info = new JSONObject();

  public ScreenCollector(Context context) {
    initDisplay(context);
  }

  static String orientationName(int orientation) {
    String screenOrientation;

    switch (orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        screenOrientation = "landscape";
        break;

      case Configuration.ORIENTATION_PORTRAIT:
        screenOrientation = "portrait";
        break;

      case Configuration.ORIENTATION_SQUARE:
        screenOrientation = "square";
        break;

      case Configuration.ORIENTATION_UNDEFINED:
      default:
        screenOrientation = "undefined";
        break;
    }

    return screenOrientation;
  }

  /**
   * Compares the two sides: 1920 by 1080 gives landscape, 1080 by 1920 gives portrait, and equal
   * sides give square.
   */
  static String orientationOf(int width, int height) {
    int result = Configuration.ORIENTATION_SQUARE;

    if (width > height) {
      result = Configuration.ORIENTATION_LANDSCAPE;
    } else if (height > width) {
      result = Configuration.ORIENTATION_PORTRAIT;
    }

    return orientationName(result);
  }

  static String densityName(DisplayMetrics metrics) {
    String densityName;

    // Densities without a named bucket here fall back to the number plus dpi, so 420 becomes
    // 420dpi.
    switch (metrics.densityDpi) {
      case DisplayMetrics.DENSITY_LOW:
        densityName = "ldpi";
        break;

      case DisplayMetrics.DENSITY_MEDIUM:
        densityName = "mdpi";
        break;

      case DisplayMetrics.DENSITY_TV:
        densityName = "tvdpi";
        break;

      case DisplayMetrics.DENSITY_HIGH:
        densityName = "hdpi";
        break;

      case DisplayMetrics.DENSITY_XHIGH:
        densityName = "xhdpi";
        break;

      case DisplayMetrics.DENSITY_XXHIGH:
        densityName = "xxhdpi";
        break;

      case DisplayMetrics.DENSITY_XXXHIGH:
        densityName = "xxxhdpi";
        break;

      default:
        densityName = metrics.densityDpi + "dpi";
    }

    return densityName;
  }

  private void initDisplay(Context context) {
    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    display = windowManager.getDefaultDisplay();
    // Filled only here, so later changes to the display do not reach the width, height and density
    // entries.
    display.getMetrics(metrics);

    pixelFormat = new PixelFormat();
    PixelFormat.getPixelFormatInfo(display.getPixelFormat(), pixelFormat);
  }

  static int rotationDegrees(int rotationX) {
    int rotation = 0;

    // Unrecognised rotation codes go to default and report 0 degrees.
    switch (rotationX) {
      case Surface.ROTATION_0:
        rotation = 0;
        break;

      case Surface.ROTATION_90:
        rotation = 90;
        break;

      case Surface.ROTATION_180:
        rotation = 180;
        break;

      case Surface.ROTATION_270:
        rotation = 270;
        break;

      default:
        break;
    }

    return rotation;
  }

  void collect() {
    putMetrics();
    putOrientation();
  }

  @Override
  public void acquire(Context context) {
    collect();
  }

  void putMetrics() {
    JsonUtils.safePut(info, "width", metrics.widthPixels);
    JsonUtils.safePut(info, "height", metrics.heightPixels);
    JsonUtils.safePut(info, "density", densityName(metrics));
    // Colors is 2 to the power bitsPerPixel, shifted as a long so that 32 bits per pixel gives
    // 4294967296, which an int shift could not hold.
    JsonUtils.safePut(info, "colors", 1L << pixelFormat.bitsPerPixel);
  }

  void putOrientation() {
    // Unlike putMetrics, this reads width, height and rotation from the display at call time.
    JsonUtils.safePut(info, "orientation", orientationOf(display.getWidth(), display.getHeight()));
    JsonUtils.safePut(info, "rotation", rotationDegrees(display.getRotation()));
  }

  @Override
  public JSONObject toJson() {
    return info;
  }

}
