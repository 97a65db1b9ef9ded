/*
 * Turns a distance into a level and a multiplier for a listener, and maps levels to drawable
 * resource ids. The single instance comes from a() through holder class b. Static field a keeps
 * the last level, starting at -1, so a(int, c) calls back only when the level changes. Distances
 * under 100 use fixed ranges. Larger ones go through b(int), which picks a step from table b_4 and
 * turns it into a level with c(int).
 */
package com.baidu.platform.comapi.walknavi.g.c;

import com.draroren.loulilouwai.R;

public class a_2
{
  /**
   * Steps are tried largest first, and b(int) takes the first one that divides the rounded
   * distance.
   */
  private static final int[] b_4 = { 500, 400, 300, 200, 100, 90, 80, 70, 60, 50, 30, 20, 10 };
  /**
   * Last level computed; being static, it is shared by every caller.
   */
  public static int a = -1;
  
  private a_2() {}
  
  public static a_2 a()
  {
    return b.a;
  }
  
  // Maps a distance to a level and a multiplier; the listener hears only of level changes
  public void a(int distance, c listener)
  {
    int level = 0;
    int scale;
    // Under 10 the multiplier is distance/2.5 truncated: 1-2 give 0 and level -1, 3-4 give 1 and
    // level 0, 5-7 give 2 and level 1, and 8-9 give 3 and level 2.
    if ((distance > 0) && (distance < 10))
    {
      scale = (int)(distance / 2.5D);
      if (scale != 1)
      {
        if (scale == 2) {
          level = 1;
        } else if (scale == 3) {
          level = 2;
        } else {
          level = -1;
        }
      }
    }
    else if ((distance >= 10) && (distance < 20))
    {
      scale = 1;
      level = 3;
    }
    else if ((distance >= 20) && (distance < 30))
    {
      scale = 1;
      level = 4;
    }
    else if ((distance >= 30) && (distance < 50))
    {
      scale = 1;
      level = 5;
    }
    else if ((distance >= 50) && (distance < 60))
    {
      scale = 1;
      level = 6;
    }
    else if ((distance >= 60) && (distance < 70))
    {
      scale = 1;
      level = 7;
    }
    else if ((distance >= 70) && (distance < 80))
    {
      scale = 1;
      level = 8;
    }
    else if ((distance >= 80) && (distance < 90))
    {
      scale = 1;
      level = 9;
    }
    else if ((distance >= 90) && (distance < 100))
    {
      scale = 1;
      level = 10;
    }
    else if (distance >= 100)
    {
      a_3 zoom = b(distance);
      level = zoom.a;
      scale = zoom.b;
    }
    else
    {
      // A zero or negative distance gives level -1 and multiplier 0, so while a is still -1 no
      // callback fires.
      scale = 0;
      level = -1;
    }
    // The listener gets the new values before a is updated, and hears nothing when the level
    // repeats, even if the multiplier differs.
    if (a != level) {
      listener.a(level, scale);
    }
    a = level;
  }
  
  private a_3 b(int distance)
  {
    a_3 zoom = new a_3();
    // Rounding down to a multiple of 10 means step 10 always matches for inputs of 100 or more.
    // For example, 1234 becomes 1230; steps 500 through 50 leave remainders, and 30 divides it,
    // giving level 5 and multiplier 41.
    distance = distance / 10 * 10;
    int i = 0;
    while (i < b_4.length)
    {
      if ((distance >= b_4[i]) && (distance % b_4[i] == 0))
      {
        zoom.a = c(b_4[i]);
        zoom.b = (distance / b_4[i]);
        break;
      }
      i += 1;
    }
    return zoom;
  }
  
  /**
   * Maps each table step to a level from 15 down to 3; any other value gives 0.
   */
  private int c(int step)
  {
    int i;
    if (step == 500) {
      i = 15;
    } else if (step == 400) {
      i = 14;
    } else if (step == 300) {
      i = 13;
    } else if (step == 200) {
      i = 12;
    } else if (step == 100) {
      i = 11;
    } else if (step == 90) {
      i = 10;
    } else if (step == 80) {
      i = 9;
    } else if (step == 70) {
      i = 8;
    } else if (step == 60) {
      i = 7;
    } else if (step == 50) {
      i = 6;
    } else if (step == 30) {
      i = 5;
    } else if (step == 20) {
      i = 4;
    } else if (step == 10) {
      i = 3;
    } else {
      i = 0;
    }
    return i;
  }
  
  /**
   * Levels 0-2 share one drawable, and any level outside 0-15 yields -1.
   */
  public int a(int level)
  {
    int i;
    if ((level == 0) || (level == 1) || (level == 2)) {
      i = R.drawable.check_box_check;
    } else if (level == 3) {
      i = R.drawable.check_box_sm;
    } else if (level == 4) {
      i = R.drawable.check_press;
    } else if (level == 5) {
      i = R.drawable.cameralist_button_selector;
    } else if (level == 6) {
      i = R.drawable.capturebtn_selector;
    } else if (level == 7) {
      i = R.drawable.capture_press;
    } else if (level == 8) {
      i = R.drawable.cameralist_add_camer_btn_sel;
    } else if (level == 9) {
      i = R.drawable.capture;
    } else if (level == 10) {
      i = R.drawable.cameralist_item_selector;
    } else if (level == 11) {
      i = R.drawable.check_normal;
    } else if (level == 12) {
      i = R.drawable.cameralist_add_camer_btn;
    } else if (level == 13) {
      i = R.drawable.camera_list_item_press;
    } else if (level == 14) {
      i = R.drawable.cell_door;
    } else if (level == 15) {
      i = R.drawable.capture_disable;
    } else {
      i = -1;
    }
    return i;
  }
  
  public static abstract interface c
  {
    public abstract void a(int level, int scale);
  }
  
  class a_3
  {
    public int a;
    public int b;
    
    a_3() {}
  }
  
  static class b
  {
    /**
     * Created when the holder class is first loaded, which happens on the first a() call.
     */
    static final a_2 a = new a_2();
  }
}
