/*
 * Single callback that receives each status report as a ClotheShorseStatus object.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

/**
 * 晾衣架状态上报
 */
public interface OnClotheShorseStatusReportListener {
    void onClotheShorseStatusReport(ClotheShorseStatus clotheShorseStatus);
}
