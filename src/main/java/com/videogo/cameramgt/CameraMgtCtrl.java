/*
 * Loads one camera's detail through the /api/device/detail REST call and stores the results in the
 * local camera and device managers. The response parser fills three empty holders passed into the
 * request: a device, its camera and a related device. The camera is cached first, then the device
 * with fixed credentials, then the related device when one is reported.
 */
package com.videogo.cameramgt;

import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.model.req.GetCameraDetailReq;
import com.videogo.openapi.model.resp.GetCameraDetailResp;
import com.videogo.util.DevPwdUtil;

public class CameraMgtCtrl {
	private static final String TAG = "CameraMgtCtrl";	
			
	/**
	 * @fn getCameraDetail
	 * @brief 获取设备详情
	 * @param (in) cameraId : device id
	 * @throws BaseException 
	 */
	public static void getCameraDetail(String cameraId) throws BaseException {
		BaseCameraInfo baseCameraInfo = new BaseCameraInfo();
		baseCameraInfo.setCameraId(cameraId);
		
		DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
		CameraInfoEx cameraInfoEx = new CameraInfoEx();
		DeviceInfoEx relatedDeviceInfoEx = new DeviceInfoEx();
		// If postData throws BaseException, the method exits before anything is cached.
		RestfulUtils.getInstance().postData(
				new GetCameraDetailReq().buidParams(baseCameraInfo), "/api/device/detail",
				new GetCameraDetailResp(deviceInfoEx, cameraInfoEx, relatedDeviceInfoEx));
		
		// add to local cache
		CameraManager.getInstance().addAddedCamera(cameraInfoEx, true);
		
		// set password for device 
		deviceInfoEx.setUserName("admin");
		deviceInfoEx.setPassword(DevPwdUtil.getPwd(deviceInfoEx));
		DeviceManager.getInstance().addDevice(deviceInfoEx);
				
		// set related device
		relatedDeviceInfoEx.setDeviceID(deviceInfoEx.getBelongSerial());
		// The related device's id is the main device's belong serial; when that serial is empty,
		// no related device is added.
		if (!TextUtils.isEmpty(relatedDeviceInfoEx.getDeviceID())) {
			DeviceManager.getInstance().addDevice(relatedDeviceInfoEx);
		}		
	}		
}
