/*
 * A dialog with two optional text lines and two optional buttons, configured by chained setters
 * that each return the dialog. The Activity constructor inflates the layout, wires click handlers
 * to the two button views and hides every child view until text arrives. Flags i and j record
 * whether the first and second button have text. After each change, d() rebuilds the button area's
 * visibility from them. Listeners g and h are only stored here.
 */
package com.baidu.platform.comapi.walknavi.h;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.R;

public class a_2
  extends Dialog
{
  private TextView a;
  private TextView b;
  private TextView c;
  private TextView d;
  private LinearLayout e;
  private LinearLayout f;
  private boolean i;
  private boolean j;
  a_3 g;
  a_3 h;
  
  public a_2(Context context, int styleId)
  {
    super(context);
    // Only when the flag in a_2 is set is a theme built from the helper's resources, styled with
    // styleId and handed back to the helper together with this dialog.
    if (com.baidu.platform.comapi.bikenavi.a.a_2.a)
    {
      Resources.Theme theme = com.baidu.platform.comapi.wnplatform.o.a.a_2.a().newTheme();
      theme.applyStyle(styleId, true);
      com.baidu.platform.comapi.wnplatform.o.a.a_2.a(this, theme);
    }
  }
  
  public a_2(Activity activity)
  {
    this(activity, R.array.smssdk_country_group_c);
    View view = com.baidu.platform.comapi.wnplatform.o.a.a_2.a(activity, 2130903042, null);
    setContentView(view);
    a = ((TextView)view.findViewById(com.android.volley.R.dimen.design_snackbar_max_width));
    b = ((TextView)view.findViewById(com.android.volley.R.dimen.design_tab_scrollable_min_width));
    c = ((TextView)view.findViewById(com.android.volley.R.dimen.design_navigation_padding_top_default));
    d = ((TextView)view.findViewById(com.draroren.loulilouwai.R.dimen.camera_image_height));
    e = ((LinearLayout)view.findViewById(top.zibin.luban.R.dimen.abc_switch_padding));
    f = ((LinearLayout)view.findViewById(com.draroren.loulilouwai.R.dimen.camera_title_height));
    c.setOnClickListener(new b(this));
    d.setOnClickListener(new c(this));
    i = false;
    j = false;
    a.setVisibility(8);
    b.setVisibility(8);
    c.setVisibility(8);
    d.setVisibility(8);
    e.setVisibility(8);
    f.setVisibility(8);
    // Taps outside the dialog do not dismiss it.
    setCanceledOnTouchOutside(false);
  }
  
  public a_2 a(String text)
  {
    // Null hides the line and clears it; any other text, even an empty string, shows it.
    if (text == null)
    {
      b.setVisibility(8);
      b.setText("", TextView.BufferType.SPANNABLE);
    }
    else
    {
      b.setVisibility(0);
      b.setText(text, TextView.BufferType.SPANNABLE);
    }
    return this;
  }
  
  public a_2 b(String text)
  {
    if (text == null)
    {
      a.setVisibility(8);
      a.setText("", TextView.BufferType.SPANNABLE);
    }
    else
    {
      a.setVisibility(0);
      a.setText(text, TextView.BufferType.SPANNABLE);
    }
    return this;
  }
  
  public a_2 c(String text)
  {
    // The button text only sets flag i; whether the view is shown is decided in d().
    if (text == null)
    {
      i = false;
      c.setText("", TextView.BufferType.SPANNABLE);
    }
    else
    {
      i = true;
      c.setText(text, TextView.BufferType.SPANNABLE);
    }
    d();
    return this;
  }
  
  public a_2 d(String text)
  {
    if (text == null)
    {
      j = false;
      d.setText("", TextView.BufferType.SPANNABLE);
    }
    else
    {
      j = true;
      d.setText(text, TextView.BufferType.SPANNABLE);
    }
    d();
    return this;
  }
  
  /**
   * Gives the first button a fixed text colour; b() does the same for the second.
   */
  public a_2 a()
  {
    c.setTextColor(-12352272);
    return this;
  }
  
  public a_2 b()
  {
    d.setTextColor(-12352272);
    return this;
  }
  
  public a_2 a(a_3 listener)
  {
    g = listener;
    return this;
  }
  
  public a_2 b(a_3 listener)
  {
    h = listener;
    return this;
  }
  
  public a_2 a(boolean cancelable)
  {
    super.setCancelable(cancelable);
    return this;
  }
  
  /**
   * The second button appears only when the first also has text, so calling d(text) without
   * c(text) leaves both hidden; views e and f are hidden in every case.
   */
  private void d()
  {
    if (!i)
    {
      c.setVisibility(8);
      d.setVisibility(8);
      e.setVisibility(8);
      f.setVisibility(8);
    }
    else if (!j)
    {
      c.setVisibility(0);
      d.setVisibility(8);
      e.setVisibility(8);
      f.setVisibility(8);
    }
    else
    {
      c.setVisibility(0);
      d.setVisibility(0);
      e.setVisibility(8);
      f.setVisibility(8);
    }
  }
  
  /**
   * Returns the second button view itself, so callers can change it directly.
   */
  public TextView c()
  {
    return d;
  }
  
  public static abstract interface a_3
  {
    public abstract void a();
  }
}
