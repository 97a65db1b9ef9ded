/*
 * Starts an upgrade on one device through the CAS client and reports the outcome as an int instead
 * of an exception. 0 means the upgrade call succeeded; any other value is 380000 plus the CAS last
 * error. When no code is cached, it fetches the device's operation code, key and encryption type
 * and caches them on the DeviceInfoEx. When the upgrade fails with the device-check or
 * concurrency-limit code, it clears them and retries.
 */
package com.videogo.deviceupgrade;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备升级业务处理类
 *
 */
public class DeviceUpgradeCtrl {
    /**
     * Shared instance. casClient and hardwareCode stay null until the first startDeviceUpgrade
     * call fills them in.
     */
    private static DeviceUpgradeCtrl instance = null;

	private CASClient casClient = null;
	private String hardwareCode = null;
	private LocalInfo localInfo = null;

	private DeviceUpgradeCtrl(){
	    localInfo = LocalInfo.getInstance();
	}
	
	public static DeviceUpgradeCtrl getInstance(){
	    if (null == instance){
	        instance = new DeviceUpgradeCtrl();
	    }
	    return instance;
	}
	
	/**
	 * 启动设备升级
	 * @param deviceInfoEx
	 * @return
	 */
	public int startDeviceUpgrade(DeviceInfoEx deviceInfoEx){
		int nCASErrorCode = 0; // CAS错误码
		// Example: a CAS last error of 42 becomes 380042, the device-check code below.
		int devUpgrade_err_base = 380000; // 返回错误码 = 基数 + CAS 错误码
		int devUpgrade_dev_Limit_err = 380003; // 最大并发限制
		int devUpgrade_dev_Format_err = 380042; // 设备校验不通过
		
		if (casClient == null) {
			casClient = AppManager.getInstance().getCASClientSDKInstance();
		}
		if (hardwareCode == null) {
			hardwareCode = LocalInfo.getInstance().getHardwareCode();
		}

		ST_SERVER_INFO casServer = new ST_SERVER_INFO();
		casServer.szServerIP = deviceInfoEx.getCasIp();
		casServer.nServerPort = deviceInfoEx.getCasPort();

		boolean rtn = false; 	// 升级是否成功
		int retry_count = 0; 	// 错误重试次数
		while (rtn == false && retry_count <= 3) {
		    
			if (deviceInfoEx.getOperationCode() == null ||
					deviceInfoEx.getOperationCode().isEmpty()) {
				String[] arrDeviceSerial = new String[] { deviceInfoEx.getDeviceID() };
				List<ST_DEV_INFO> lstDevInfo = new ArrayList<ST_DEV_INFO>();
				
				// 批量获取校验码
				System.currentTimeMillis();
				rtn = casClient.getDevOperationCodeEx(casServer,
						localInfo.getAccessToken(), hardwareCode, arrDeviceSerial, 1, lstDevInfo);
				System.currentTimeMillis();
				if (!rtn) {
					nCASErrorCode = casClient.getLastError() + devUpgrade_err_base;
				}
				
				if (lstDevInfo.size() == 0) {
					nCASErrorCode = casClient.getLastError() + devUpgrade_err_base;
				}
				// 保存校验码
				if (nCASErrorCode == 0) {
					deviceInfoEx.setOperationCode(lstDevInfo.get(0).szOperationCode);
					deviceInfoEx.setEncryptKey(lstDevInfo.get(0).szKey);
					deviceInfoEx.setEncryptType(lstDevInfo.get(0).enEncryptType);
				}
				// rtn held the fetch result. Resetting it keeps a successful fetch from ending the
				// while loop on a later continue, which would skip the retry.
				rtn = false;
			}

			// 获取校验码失败
			if (nCASErrorCode != 0) {
				// Passes with retry_count 0 to 2 retry. On the fourth failure the error is kept,
				// retry_count becomes 4, the loop ends and that error is returned.
				if (retry_count < 3) {
				    // Cleared so that the next pass's "== 0" check can save a newly fetched code.
				    nCASErrorCode = 0;
					retry_count++;
					continue;
				} else {
				    // 3次失败后不再重试
					retry_count++;
					continue;
				}
			}
			
			ST_DEV_INFO devInfo = new ST_DEV_INFO();
			devInfo.szDevSerial = deviceInfoEx.getDeviceID();
			devInfo.szOperationCode = deviceInfoEx.getOperationCode();
			devInfo.szKey = deviceInfoEx.getEncryptKey();
			devInfo.enEncryptType = deviceInfoEx.getEncryptType();
			
			System.currentTimeMillis();
			try {
				rtn = casClient.devUpgrade(localInfo.getAccessToken(), casServer,
						devInfo, true);
			} finally {
				System.currentTimeMillis();
			}
			if (rtn) { // 升级设备成功
				break;
			} else {
				nCASErrorCode = casClient.getLastError() + devUpgrade_err_base;
				// These two codes clear the cached code and key and retry. Once retry_count has
				// reached 3 the code is returned instead, and any other error returns at once.
				if (nCASErrorCode == devUpgrade_dev_Format_err
						|| nCASErrorCode == devUpgrade_dev_Limit_err) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					
					if (retry_count >= 3) {
					    // 3次失败后，不再重试
						return nCASErrorCode;
					}
					retry_count++;
					nCASErrorCode = 0;
					continue;
				} else {
					return nCASErrorCode;
				}
			}
		}
		// Returns 0 after a successful upgrade, since the break leaves nCASErrorCode at 0.
		// Otherwise it returns the last fetch error once retry_count passes 3.
		return nCASErrorCode;
	}
}
