/*
 * Drives a walking-route summary panel made of distance and time labels, a progress bar and an
 * optional image. Bundles passed to a(Bundle) or b(Bundle) supply distances and times. A helper
 * formats them, non-numeric runs are tinted, and the distance is turned into a covered-route
 * percentage against a total read from c_2. Bytes passed to a(byte[]) are decoded into the image.
 * Once an image is shown, flag g lets later visibility calls reach the image view.
 */
package com.baidu.platform.comapi.walknavi.g.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platform.comapi.walknavi.c_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.zibin.luban.R;

public class o
  extends b
{
  private com.baidu.platform.comapi.walknavi.g.a_2 a;
  private ProgressBar b_4;
  private TextView c;
  private TextView d_3;
  private ImageView f;
  private FrameLayout e_3;
  /**
   * Set once an image has been decoded and shown; both f() and a(int) depend on it.
   */
  private boolean g = false;
  private boolean h = false;
  private int i = 0;
  private CharSequence j = "";
  private CharSequence k = "";
  
  public o(com.baidu.platform.comapi.walknavi.g.a_2 listener, View view)
  {
    a = listener;
    b_4 = ((ProgressBar)view.findViewById(R.dimen.abc_dialog_list_padding_vertical_material));
    b_4.setProgress(0);
    c = ((TextView)view.findViewById(R.dimen.abc_control_inset_material));
    d_3 = ((TextView)view.findViewById(R.dimen.abc_control_padding_material));
    f = ((ImageView)view.findViewById(R.dimen.abc_button_inset_vertical_material));
    // The image starts gone (8), and only a successful a(byte[]) makes it visible.
    f.setVisibility(8);
    e_3 = ((FrameLayout)view.findViewById(R.dimen.abc_button_inset_horizontal_material));
    e_3.setOnClickListener(new p(this));
    // While g is still false this call does nothing; it only takes effect after an image has been
    // shown.
    a(8);
  }
  
  /**
   * The image is shown only when g is set; h being true on its own changes nothing.
   */
  private void f()
  {
    if ((g) || (h)) {
      if (g) {
        f.setVisibility(0);
      }
    }
  }
  
  public void a(Bundle bundle)
  {
    // Each key is handled on its own, so a bundle carrying only one of them updates only that
    // label.
    if (bundle.containsKey("totaldist"))
    {
      int i = bundle.getInt("totaldist");
      StringBuffer buffer = new StringBuffer();
      com.baidu.platform.comapi.wnplatform.o.e.a(i, com.baidu.platform.comapi.wnplatform.o.e.a_2.ZH, buffer);
      b(buffer.toString());
      a(i, c_2.a().B().b());
    }
    if (bundle.containsKey("totaltime"))
    {
      String time = com.baidu.platform.comapi.wnplatform.o.e.a(bundle.getInt("totaltime"), 2);
      a(time);
    }
  }
  
  public void b() {}
  
  private void a(String text)
  {
    if (!TextUtils.isEmpty(text))
    {
      SpannableString spannable = new SpannableString(text);
      // Runs of anything other than digits and '<' get the colour, so "25 min" tints " min" and
      // leaves "25" plain.
      Matcher matcher = Pattern.compile("[^0-9<]+").matcher(text);
      while (matcher.find()) {
        spannable.setSpan(new ForegroundColorSpan(-12629941), matcher.start(), matcher.end(), 33);
      }
      d_3.setText(spannable);
    }
  }
  
  private void b(String text)
  {
    if (!TextUtils.isEmpty(text))
    {
      SpannableString spannable = new SpannableString(text);
      // Unlike the time label, '.' is also left plain, so a distance such as "1.5km" tints only
      // "km".
      Matcher matcher = Pattern.compile("[^0-9.<]+").matcher(text);
      while (matcher.find()) {
        spannable.setSpan(new ForegroundColorSpan(-12629941), matcher.start(), matcher.end(), 33);
      }
      c.setText(spannable);
    }
  }
  
  public void b(Bundle bundle)
  {
    if (bundle != null)
    {
      // Bundle.getInt yields 0 for a missing key, here and in every read below.
      int j = bundle.getInt("updatetype");
      StringBuffer buffer;
      if (j == com.baidu.platform.comapi.wnplatform.h.d.a_2.b)
      {
        // The distance is read and formatted even when the key is absent, where it reads 0, but it
        // is shown only when nRemainDist exists.
        j = bundle.getInt("nRemainDist");
        buffer = new StringBuffer();
        com.baidu.platform.comapi.wnplatform.o.e.a(j, com.baidu.platform.comapi.wnplatform.o.e.a_2.ZH, buffer);
        if (bundle.containsKey("resid")) {
          i = bundle.getInt("resid");
        }
        if (bundle.containsKey("nRemainDist")) {
          b(buffer.toString());
          a(j, c_2.a().B().b());
        }
      }
      else if (j == com.baidu.platform.comapi.wnplatform.h.d.a_2.c)
      {
        // This branch resets both labels and the progress from whole-route totals, as a(Bundle)
        // does.
        j = bundle.getInt("totaldist");
        int k = bundle.getInt("totaltime");
        buffer = new StringBuffer();
        com.baidu.platform.comapi.wnplatform.o.e.a(j, com.baidu.platform.comapi.wnplatform.o.e.a_2.ZH, buffer);
        b(buffer.toString());
        a(com.baidu.platform.comapi.wnplatform.o.e.a(k, 2));
        a(j, c_2.a().B().b());
      }
    }
  }
  
  // Share of the route already covered, in percent
  private void a(int remaining, int total)
  {
    int i;
    // A non-positive remaining distance or total counts as finished (100), and a remaining value
    // above the total clamps to 0; for example, 300 remaining of 1200 gives 100*900/1200 = 75.
    if ((remaining <= 0) || (total <= 0)) {
      i = 100;
    } else if (remaining > total) {
      i = 0;
    } else {
      i = 100 * (total - remaining) / total;
    }
    b_4.setProgress(i);
  }
  
  private Bitmap b(byte[] data)
  {
    // Null or empty input returns null without calling the decoder; decodeByteArray itself also
    // returns null for data it cannot decode.
    if ((data == null) || (data.length == 0)) {
      return null;
    }
    return BitmapFactory.decodeByteArray(data, 0, data.length);
  }
  
  public void a(byte[] data)
  {
    Bitmap bitmap = b(data);
    // When decoding fails nothing changes, g included.
    if (bitmap != null)
    {
      // A fixed event tag is passed to a helper before the image is shown.
      com.baidu.platform.comapi.wnplatform.k.a_2.a().a("FootNaviPG.desstreeScapeShow");
      f.setVisibility(0);
      f.setImageBitmap(bitmap);
      g = true;
      f();
    }
  }
  
  /**
   * Visibility reaches the image only after one has been shown; before that the call is ignored.
   */
  private void a(int visibility)
  {
    if (g) {
      f.setVisibility(visibility);
    }
  }
  
  public int c()
  {
    return 12;
  }
  
  public int e()
  {
    // Multiplies 155 by a float factor from a helper and truncates toward zero, so a factor of 2.0
    // gives 310.
    return (int)(com.baidu.platform.comapi.wnplatform.o.b.b.a().d() * 155.0F);
  }
}
