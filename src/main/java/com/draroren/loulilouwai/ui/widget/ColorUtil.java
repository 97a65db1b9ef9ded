/*
 * Converts colors between RGB with channels 0..255 and an integer HSL scale whose hue, saturation
 * and lightness all run 0..240, and maps a single value to a color temperature and then to RGB.
 * Every HSL-to-RGB method uses one algorithm: compute the top and bottom channel levels from
 * lightness and saturation, read each channel from hueToChannel at hue offsets of +80, 0 and -80,
 * then rescale to 0..255. The Device variants first mirror and clamp the lightness.
 */
package com.draroren.loulilouwai.ui.widget;

import android.graphics.Color;

public class ColorUtil {
	
	private static int hslMax = 240;
	private static int rgbMax = 255;
	/**
	 * 160 on the 0..240 hue scale; rgb2Hsl gives every gray this hue.
	 */
	private static int hueTwoThirds = hslMax * 2 / 3;
	
	/**
	 * Integer arithmetic throughout; each division adds about half its divisor first so it rounds.
	 * Example: pure red (255,0,0) gives cSum 255, l = 61455/510 = 120, s = 61327/255 = 240, and
	 * gDel = bDel = 40, so h = 0 and the result is (0,240,120).
	 */
	public static int[] rgb2Hsl(int r, int g, int b) {
		int[] hsl = new int[3];
		int h = 0, s = 0, l = 0;
		int cMax = Math.max(Math.max(r, g), b);
		int cMin = Math.min(Math.min(r, g), b);
		int cSum = cMax + cMin;
		int cDif = cMax - cMin;
		//lightness
		l = (cSum * hslMax + rgbMax) / (2 * rgbMax);
		// Example: (128,128,128) gives l = 61695/510 = 120, so (160,0,120).
		if(cMax==cMin){//r=g=b
			s = 0;
			h = hueTwoThirds;
		}else{
			//saturation
			if (l <= hslMax / 2)  {
				s = (cDif * hslMax + (cSum / 2)) / cSum;
			} else  {
				s = (cDif * hslMax + ((rgbMax * 2 - cSum) / 2)) / (rgbMax * 2 - cSum);
			}
			//hue
			int rDel = (((cMax - r) * (hslMax/6)) + (cDif/2) ) / cDif;
			int gDel = (((cMax - g) * (hslMax/6)) + (cDif/2)) / cDif;
			int bDel = (((cMax - b) * (hslMax/6)) + (cDif/2)) / cDif;
			
			if(r == cMax){
				h = bDel - gDel;
			}else if(g == cMax){
				h = (hslMax/3) + rDel - bDel;
			}else{
				h = ((2 * hslMax) / 3) + gDel - rDel;
			}
			// Wraps the hue back into 0..240; a red with more blue than green makes bDel - gDel
			// negative.
			if(h < 0 ){
				h += hslMax;
			}
			if(h >  hslMax){
				h -= hslMax;
			}
		
		}
		hsl[0] = h;
		hsl[1] = s;
		hsl[2] = l;
		return hsl;
	}
	
	/**
	 * If h and s are both zero, every channel is set to 240 before the saturation test; otherwise
	 * zero saturation gives a gray of l*255/240.
	 */
	public static int[] hsl2Rgb(float h, float s, float l){
		float rr,rg,rb,cM,cm;
		int r,g,b;
		int[] rgb = new int[3];
		if(h == 0&&s==0){
			r=hslMax;
			g=hslMax;
			b=hslMax;
		}else{
			if(0 == s){
				r=g=b=(int)((l*rgbMax)/hslMax);
				if (h != hueTwoThirds) { 
					
				}else{
					
				}
			}else{
				// cM is the top channel level on the 0..240 scale and cm = 2l - cM the bottom one,
				// so the two average to l.
				if(l <= hslMax / 2){
					cM = ((l*(hslMax + s)) + (hslMax / 2))/hslMax;
				}else{
					cM = l + s - ((l*s)+(hslMax / 2))/hslMax;
				}
				cm = (l * 2) - cM;
				// Red reads the hue shifted by +80, a third of the circle, green the hue itself
				// and blue -80; hueToChannel wraps the shifted values.
				rr = hueToChannel(cm, cM, h + (hslMax / 3));
				rg = hueToChannel(cm, cM, h );
				rb = hueToChannel(cm, cM, h - (hslMax / 3));
				// Rescales 0..240 to 0..255, adding 120 so the division by 240 rounds.
				r = (int) ((rr * rgbMax + (hslMax/2)) / hslMax);
				g = (int) ((rg * rgbMax + (hslMax/2)) / hslMax);
				b = (int) ((rb * rgbMax + (hslMax/2)) / hslMax);
				
			}

		}
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		return rgb;
	}
	
	/**
	 * Same conversion as hsl2Rgb, packed with Color.rgb into an opaque ARGB int.
	 */
	public static int hsl2RgbColor(float h, float s, float l){
		float rr,rg,rb,cM,cm;
		int r,g,b;
		int[] rgb = new int[3];
		if(h == 0&&s==0){
			r=hslMax;
			g=hslMax;
			b=hslMax;
		}else{
			if(0 == s){
				r=g=b=(int)((l*rgbMax)/hslMax);
				if (h != hueTwoThirds) { 
					
				}else{
					
				}
			}else{
				if(l <= hslMax / 2){
					cM = ((l*(hslMax + s)) + (hslMax / 2))/hslMax;
				}else{
					cM = l + s - ((l*s)+(hslMax / 2))/hslMax;
				}
				cm = (l * 2) - cM;
				rr = hueToChannel(cm, cM, h + (hslMax / 3));
				rg = hueToChannel(cm, cM, h );
				rb = hueToChannel(cm, cM, h - (hslMax / 3));
				r = (int) ((rr * rgbMax + (hslMax/2)) / hslMax);
				g = (int) ((rg * rgbMax + (hslMax/2)) / hslMax);
				b = (int) ((rb * rgbMax + (hslMax/2)) / hslMax);
				
			}

		}
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		return Color.rgb(rgb[0],rgb[1],rgb[2]);
	}
	
	
	/**
	 * As hsl2Rgb, but lightness is first replaced by 255 - l and clamped to 121..170: l = 100
	 * becomes 155, l = 50 gives 205 and is cut to 170, l = 200 gives 55 and is raised to 121.
	 */
	public static int[] hsl2DeviceRgb(float h, float s, float l){
		float rr,rg,rb,cM,cm;
		int r,g,b;
		int[] rgb = new int[3];
		// mirror the lightness and keep it within 121..170
		if( 255 - l < 121){
			l = 121;
		}else if( 255-l> 170){
			l = 170;
		}else{
			l = 255 - l;
		}
		if(h == 0&&s==0){
			r=hslMax;
			g=hslMax;
			b=hslMax;
		}else{
			if(0 == s){
				r=g=b=(int)((l*rgbMax)/hslMax);
				if (h != hueTwoThirds) { 
					
				}else{
					
				}
			}else{
				if(l <= hslMax / 2){
					cM = ((l*(hslMax + s)) + (hslMax / 2))/hslMax;
				}else{
					cM = l + s - ((l*s)+(hslMax / 2))/hslMax;
				}
				cm = (l * 2) - cM;
				rr = hueToChannel(cm, cM, h + (hslMax / 3));
				rg = hueToChannel(cm, cM, h );
				rb = hueToChannel(cm, cM, h - (hslMax / 3));
				r = (int) ((rr * rgbMax + (hslMax/2)) / hslMax);
				g = (int) ((rg * rgbMax + (hslMax/2)) / hslMax);
				b = (int) ((rb * rgbMax + (hslMax/2)) / hslMax);
				
			}

		}
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		return rgb;
	}
	
	/**
	 * Same lightness mapping as hsl2DeviceRgb, packed with Color.rgb; here h and s both zero give
	 * 255 on every channel instead of 240.
	 */
	public static int hsl2DeviceRgbColor(float h, float s, float l){
		int rer = 255;
		float rr,rg,rb,cM,cm;
		int r,g,b;
		int[] rgb = new int[3];
		// mirror the lightness and keep it within 121..170
		if( 255 - l < 121){
			l = 121;
		}else if( 255-l> 170){
			l = 170;
		}else{
			l = 255 - l;
		}
		if(h == 0&&s==0){
			r=rer;
			g=rer;
			b=rer;
		}else{
			if(0 == s){
				r=g=b=(int)((l*rgbMax)/hslMax);
				if (h != hueTwoThirds) { 
					
				}else{
					
				}
			}else{
				if(l <= hslMax / 2){
					cM = ((l*(hslMax + s)) + (hslMax / 2))/hslMax;
				}else{
					cM = l + s - ((l*s)+(hslMax / 2))/hslMax;
				}
				cm = (l * 2) - cM;
				rr = hueToChannel(cm, cM, h + (hslMax / 3));
				rg = hueToChannel(cm, cM, h );
				rb = hueToChannel(cm, cM, h - (hslMax / 3));
				r = (int) ((rr * rgbMax + (hslMax/2)) / hslMax);
				g = (int) ((rg * rgbMax + (hslMax/2)) / hslMax);
				b = (int) ((rb * rgbMax + (hslMax/2)) / hslMax);
				
			}

		}
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		return Color.rgb(rgb[0],rgb[1],rgb[2]);
	}
	
	
	/**
	 * Splits an ARGB int into its red, green and blue channels and converts them with rgb2Hsl.
	 */
	public static int[] ColorToHsl(int c){
		int a = Color.alpha(c);
		int r = Color.red(c);
		int g = Color.green(c);
		int b = Color.blue(c);
		return rgb2Hsl(r,g,b);
	}

	public static int[] ColorToRgb(int c){
		int[] rgb = new int[3];
		int r = Color.red(c);
		int g = Color.green(c);
		int b = Color.blue(c);
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		return rgb;
	}
	
	/**
	 * Piecewise linear profile over the 0..240 hue circle: rises from cm to cM over 0..40, stays
	 * at cM until 120, falls back to cm by 160, and is cm for the rest. One wrap by 240 covers the
	 * ±80 offsets for hues in 0..240. The +20 rounds the division by 40; with cm 0 and cM 240, h
	 * 20 gives (4800+20)/40 = 120.5.
	 */
	private static float hueToChannel(float cm,float cM,float h){
		float c = 0;
		if(h < 0) h += hslMax;
        if(h > hslMax) h -= hslMax;

        if( h < hslMax/6) {
        	c = (cm + ( ((cM-cm)*h+(hslMax/12))/(hslMax/6) ));
        }else if( h < hslMax/2  ) {
        	c = (cM);
        } else if( h < (hslMax*2)/3 ) {
        	c = (cm + ( ((cM-cm)*(((hslMax*2)/3)-h)+(hslMax/12))/(hslMax/6) ));
        } else{
        	c = (cm);
        }
        return c;
	}
	
	/**
	 * Linear map: mr 154 gives 6500 and every 216 above it removes 3800, so 370 gives 2700; mr 262
	 * gives 108*3800/216 = 1900, so 4600. Values below 154 give more than 6500.
	 */
	public static int colorToColorTemperture(int mr){
		
		int mrSize = (mr - 154);
		int sysValue = mrSize * 3800 / 216;
		return 6500 - sysValue;//6500-2700 = 3800
	}
	
	public static double[] colorTemperatureValue3ToRGB(int mr){
		return colorTemperatureToRGB(colorToColorTemperture(mr));
	} 
	
	/**
	 * Clamps temp to 2700..6500 and divides by 100 in integer arithmetic, so the fits see 27..65.
	 * Example: 4600 gives 46, green 99.47*ln 46 - 161.12 ≈ 219.7 and blue 138.52*ln 36 - 305.04 ≈
	 * 191.3, with red fixed at 233.
	 */
	public static double[] colorTemperatureToRGB(int temp) {
		double r = 0;
		double g = 0;
		double b = 0;
		double[] rgb = new double[3];
        if(temp > 6500)
        {
            temp = 6500;
        }
        if(temp < 2700)
        {
            temp = 2700;
        }

        temp /= 100;

        if (temp <= 66) { 
            r = 233;
            g = (double)temp;
            g = 99.4708025861 * Math.log(g) - 161.1195681661;
            if (temp <= 19) {
                b = 0;
            } else {
                b = (double)(temp - 10);
                b = 138.5177312231 * Math.log(b) - 305.0447927307; 
            }
        } 
        else {
              r = (temp - 60);
              r = 329.698727446 * Math.pow(r, -0.1332047592);
              g = (temp - 60);
              g = 288.1221695283 * Math.pow(g, -0.0755148492);
              b = 255;
        }
        // Any channel at or below zero is raised to 1.
        if (r <= 0) { r = 1; }
        if (g <= 0) { g = 1; }
        if (b <= 0) { b = 1; }

        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
        
        return rgb;
    }
	
}
