/*
 * Converts between packed Android colors, RGB channel triples, HSL and a color-temperature value.
 * Some helpers fold a 0–255 brightness into the channels or pull it out of them. Conversions to
 * HSL go through rgb2Hsl and conversions back go through hsl2Rgb. Both scale hue by 239 and
 * saturation and lightness by 240, so the two round-trip. Four-element int results leave index 3
 * at zero, except in ColorToRgbWithBrightness and hsl2RgbWithBrightness, which store a brightness
 * there.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

public class ColorUtil {
	/**
	 * hsl2Rgb divides hue by HSLMAX - 1 (239), matching the hue factor rgb2Hsl uses.
	 */
	private static int HSLMAX = 240;//色相，饱和度，亮度（H,L,S）的最大值为240
	private static int RGBMAX = 255; //RGB的最大值为255
	private static int UNDEFINED = (HSLMAX * 2 / 3);
	
	public static int[] ColorToHsl(int color) 
	{ 
		int alpha = Color.alpha(color); 
		// Alpha plays no part in the result, which is rgb2Hsl's [h, s, l, 0].
		return rgb2Hsl(Color.red(color), Color.green(color), Color.blue(color)); 
	} 
	
	public static int[] ColorToHslWithBrightness(int color,int brightness) 
	{ 
		int alpha = Color.alpha(color); 
		// Each channel is scaled by brightness/255 and truncated before conversion. For example,
		// red 200 at brightness 128 becomes (int)(200 × 0.502) = 100, so lightness falls.
		return rgb2Hsl((int)(Color.red(color)*(brightness/255.0)), (int)(Color.green(color)*(brightness/255.0)), (int)(Color.blue(color)*(brightness/255.0))); 
	} 
	
	//解析颜色值.
		public static int[] ColorToRgb(int color) 
		{ 
			int alpha; 
			int red; 
			int green; 
			int blue; 
		 
			alpha = Color.alpha(color); 
			red = Color.red(color); 
			green = Color.green(color); 
			blue = Color.blue(color); 
			
			// Sized 4 so ColorToRgbWithBrightness can store a brightness in index 3; here it stays
			// 0 and alpha is not returned.
			int[] rgb = new int[4];  
			rgb[0]=red;
			rgb[1]=green;
			rgb[2]=blue;
			
			return rgb;
		} 
		
		//解析颜色值.
	public static int[] ColorToRgbWithBrightness(int color) 
	{ 
		int[] rgb=ColorToRgb(color);
		// Index 3 receives the largest channel, a brightness on a 0–255 scale, after a float round
		// trip through max/255.
		int max=Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
		 float tmax=(float) (max/255.0);
		 rgb[3]=(int) (tmax*255);
		return rgb;
	} 
	 
	public static float GetBrightness(int color) 
	{ 
		int alpha = Color.alpha(color); 
		return GetBrightness(Color.red(color), Color.green(color), Color.blue(color)); 
	} 
	 
	public static float GetBrightness(int red, int green, int blue) 
	{ 
		int max = Math.max(red, Math.max(green, blue)); 
		// The largest channel over 255, as in HSV value; for example, (51, 102, 204) gives 0.8.
		return (float) (max / 255.0); 
	} 
	
	/**
	 * After wrapping hue once into 0–1, the value ramps from m1 to m2 below 1/6, holds m2 up to
	 * 1/2, ramps back to m1 by 2/3 and stays at m1 after that.
	 */
	private static float HueToRGB(float m1, float m2, float hue) {
	    float v;
	    if (hue < 0.0f) {
	        hue += 1.0f;
	    }
	    if (hue > 1.0f) {
	        hue -= 1.0f;
	    }
	    if (6.0 * hue < 1.0) {
	        v = (float) (m1 + (m2 - m1) * hue * 6.0);
	    } else if (2.0 * hue < 1.0) {
	        v = m2;
	    } else if (3.0 * hue < 2.0) {
	        v = (float) (m1 + (m2 - m1) * ((2.0 / 3.0) - hue) * 6.0);
	    } else {
	        v = m1;
	    }
	    return v;
	}
	//色温转化rgb
	//色温范围(2700~6500)
	public static double[] colorTemperatureToRGB(int kelvin){
	    if( kelvin > 6500)
	        kelvin = 6500;
	    if( kelvin < 2700)
	        kelvin = 2700;
	    // 整数除法，按百开尔文取整
	    double temperature  = kelvin / 100;
	    double red, green, blue;
	    // Kelvin is clamped and divided as an int, so temperature lies in 27–65. For example, 2700
	    // gives red 233, green 99.47·ln 27 − 161.12 ≈ 166.7 and blue 138.52·ln 17 − 305.04 ≈ 87.4.
	    if( temperature <= 66 ){
	        red = 233;
	        green = temperature;
	        green = 99.4708025861 * Math.log(green) - 161.1195681661;
	        if( temperature <= 19){
	            blue = 0;
	        } else {
	            blue = temperature-10;
	            blue = 138.5177312231* Math.log(blue) - 305.0447927307;
	        }
	    } else {
	        red = temperature - 60;
	        red = 329.698727446 * Math.pow((double)red, -0.1332047592);
	        green = temperature - 60;
	        green = 288.1221695283 * Math.pow((double)green, -0.0755148492 );
	        blue = 255;
	    }
	    // Components at or below zero are raised to 1.0; values are neither rounded nor capped.
	    if( green <= 0){
	        green =1.0;
	    }
	    if( blue <= 0) {
	        blue =1.0;
	    }
	    if( red <= 0) {
	        red =1.0;
	    }
	     double[]result=new double[3];
	    result[0]=red;
	    result[1]=green;
	    result[2]=blue;
	    return result;
	}
	public static double[] colorTemperatureValue3ToRGB(int kelvin){
		double[]result;
		int colorTemperatureValue=colorToColorTemperture(kelvin);
		result=colorTemperatureToRGB(colorTemperatureValue);
		return result;
	}
	public static int colorToColorTemperture(int kelvin){
		// A linear integer map that multiplies before dividing: 154 gives 6500, 370 gives 2700 and
		// 262 gives 6500 − 108·3800/216 = 4600.
		return 6500-(kelvin-154)*3800/216;
	}
	public static int[] hsl2DeviceRgb(float h, float s, float l) {
		// Lightness is inverted and then clamped to 121–170 before conversion; for example, l = 0
		// becomes 255 and then 170.
		l = 255-l;
		if (l<121) {
			l = 121;
		} else if (l>170) {
			l = 170;
		}
		return hsl2Rgb(h,s,l);
	}
	/**
	 * hsl转rgb，没有修正
	 * @param h
	 * @param s
	 * @param l
	 * @return
	 */
	public static int[] hsl2Rgb(float h,float s,float l) {
		float r = 0,g = 0,b = 0;
		// Example: (0, 240, 120) gives s = 1 and l = 0.5, so m2 = 1 and m1 = 0, and the three hue
		// offsets yield (255, 0, 0).
		h = (float) (h/(HSLMAX-1.0));
		s = (float) (s/HSLMAX);
		l = (float) (l/HSLMAX);
		float m1 = 0,m2 = 0;
		int[] hslForRgb = new int[4];
		if (s==0) {
			r = (float)(l*255.0);
			g = (float)(l*255.0);
			b = (float)(l*255.0);
		} else {
			if (l<0.5) {
				m2 = l*(1+s);
			} else {
				m2 = l+s-(l*s);
			}
			m1 = 2*l-m2;
			float hue1 = h+(float)(1.0/3.0);
			float hue2 = h;
			float hue3 = h-(float)(1.0/3.0);
			r = 255*(HueToRGB(m1, m2, hue1));
			g = 255*(HueToRGB(m1, m2, hue2));
			b = 255*(HueToRGB(m1, m2, hue3));
		}
		LogUtil.d("RGBData", "hsl2Rgb() - r = " + r + "g = " + g + "b = " + b);
		hslForRgb[0]=(int)r;  
		hslForRgb[1]=(int)g;  
		hslForRgb[2]=(int)b;
		return hslForRgb;
	}
	
	/**
	 * 获取rgb
	 * @param h
	 * @param s
	 * @param l
	 * @return
	 */
	public static int[] hsl2RgbWithBrightness(float h,float s,float l){
		LogUtil.d("RGBData", "hsl2RgbWithBrightness() - h = " + h + "s = " + s + "l = " + l);
		int[] rgb=hsl2Rgb(h,s,l);
		
		LogUtil.d("RGBData", "hsl2RgbWithBrightness() - rgb[0] = " + rgb[0] + "rgb[1] = " + rgb[1] + "rgb[2] = " + rgb[2]);
		// Each channel is divided by max/255, so the brightest becomes about 255 and the old
		// maximum moves to index 3. For example, (100, 50, 0) becomes about (255, 127, 0), with
		// about 100 in index 3.
		int max=Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
		float tmax=(float) (max/255.0);
		rgb[0]=(int) (rgb[0]/tmax);
		 rgb[1]=(int) (rgb[1]/tmax);
		 rgb[2]=(int) (rgb[2]/tmax);
		rgb[3]=(int)(tmax*255);
		return rgb;
	}
 
	/**
	 * rgb转hsl，没有修正
	 * @param r
	 * @param g
	 * @param b
	 * @return
	 */
	public static int[] rgb2Hsl(float r, float g, float b) {  
		int[] hslForRgb = new int[4];  
		float h=0,s=0,l=0;  
		float rfloat=(float)(r/255.0);
		float gfloat=(float)(g/255.0);
		float bfloat=(float)(b/255.0);
		float cmax=Math.max(rfloat, Math.max(gfloat,bfloat));//r,g,b中的最大值
		float cmin=Math.min(rfloat, Math.min(gfloat, bfloat));  
		float delta=cmax-cmin;//delta是RGB的最大值与最小值之间的差值
		l=(float)((cmax+cmin)/2.0);//亮度 
		if(delta==0){  
			h=0;  
			s=0;  
		}else{  
			if(l<0.5){  
				s=(float)(delta/(cmax+cmin));  //饱和度
			}else{  
				s=delta/(2-cmax-cmin);  
			}  
			// The hue is the difference of the deltas of the two non-maximal channels, added to 0,
			// 1/3 or 2/3 by sector. For (255, 0, 0), deltaR is 0.5 and deltaG and deltaB are
			// 0.667, so h = 0 and s = 1, giving [0, 240, 120, 0].
			float deltaR=(float)(((cmax-rfloat)/6.0+delta/2.0)/delta);  
			float deltaG =(float)(((cmax-gfloat)/6.0+delta/2.0)/delta);  
			float deltaB=(float)(((cmax-bfloat)/6.0+ delta/2.0)/delta);  
			if(rfloat == cmax){  
				h=deltaB -deltaG ; //色调
			}else if(gfloat == cmax){  
				h=1.0f/3.0f+deltaR-deltaB;  
			}else if(bfloat== cmax){  
				h=2.0f/3.0f+deltaG -deltaR;  
			}  
	         if(h<0){  
                h+=1;  
            }  
            if(h>1){  
            	h-=1;  
            }  
		}  
		hslForRgb[0]=(int)(h*239); 
		hslForRgb[1]=(int)(s*240); 
		hslForRgb[2]=(int)(l*240); 
		hslForRgb[0]=hslForRgb[0]<239?hslForRgb[0]:239;
		hslForRgb[1]=hslForRgb[1]<240?hslForRgb[1]:240;
		hslForRgb[2]=hslForRgb[2]<240?hslForRgb[2]:240;
		return hslForRgb;  
	}  
	/**
	 * 获取hsl
	 * @param r
	 * @param g
	 * @param b
	 * @param brightness
	 * @return
	 */
	public static int[] rgb2HslWithBrightness(int r, int g, int b,int brightness) {  
	// Scales the channels by brightness/255 but, unlike ColorToHslWithBrightness, keeps them
	// fractional before conversion.
	double tmax=brightness/255.0;
	return rgb2Hsl((float)(r*tmax),(float)(g*tmax),(float)(b*tmax));  
	} 
}
