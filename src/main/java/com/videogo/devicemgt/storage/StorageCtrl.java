/*
 * Runs two disk operations on a device through the CAS client: formatting its storage, and reading
 * the status of each storage unit. Both methods look up the device's DeviceInfoEx and point an
 * ST_SERVER_INFO at that device's CAS address. They then run the same loop. If no operation code
 * is cached, they fetch one with getDevOperationCodeEx and store the code, key and encryption type
 * back on the DeviceInfoEx. They then send the request with those values. When the request fails
 * with 380042 or 380003, the cached code and key are cleared so the next pass fetches fresh ones.
 * A code fetched here stays cached on the DeviceInfoEx for later calls.
 */
package com.videogo.devicemgt.storage;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STORAGE_STATUS;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备存储（硬盘）相关业务
 */
public class StorageCtrl {
    /**
     * Single shared instance, created on the first getInstance call. The constructor reads the
     * API, CAS client and hardware code only at that moment, so these fields keep those values
     * afterwards.
     */
    private static StorageCtrl instance = null;
    private EzvizAPI  ezvizApi  = null;
    private CASClient casClient = null;
    private String    hardwareCode = null;//硬件号
    
    private StorageCtrl() {
        ezvizApi = EzvizAPI.getInstance();
        casClient = AppManager.getInstance().getCASClientSDKInstance();
        hardwareCode = LocalInfo.getInstance().getHardwareCode();
    }
    public static StorageCtrl getInstance(){
        if (null == instance){
            instance = new StorageCtrl();
        }
        return instance;
    }
    
    
    /**
     * 通过CAS格式化硬盘
     * @param deviceId
     * @param formatType
     * @throws CASClientSDKException
     * @throws InnerException
     */
    public void formatDiskByCAS(String deviceId, int formatType) throws CASClientSDKException, InnerException{
        // 入参判断
        if(deviceId == null){
            ErrorInfo error = ErrorLayer.getErrorLayer(2, 400001);
            throw new InnerException("input param null", error);
        }
        
        // An unknown device id is reported with the same 400001 error as a null id, whereas
        // getStoragesStatusByCAS uses 400002 for this case.
        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        if (deviceInfoEx == null){
            ErrorInfo error = ErrorLayer.getErrorLayer(2, 400001);
            throw new InnerException("input param error", error);
        }
        
        int dev_Format_err = 380042;// 设备校验不通过
        int dev_Limit_err = 380003;// 最大并发限制
        ST_SERVER_INFO casServer = new ST_SERVER_INFO();
        casServer.szServerIP = deviceInfoEx.getCasIp();
        casServer.nServerPort = deviceInfoEx.getCasPort();
        
        boolean rtn = false;// 格式化是否成功
        int retry_count = 0;
        // retry_count runs from 0 to 3, so there are at most four passes. Each failed code fetch
        // or retryable format failure uses one pass, and a failure on the fourth pass throws
        // instead of retrying.
        while (!rtn && retry_count <= 3) {
            ErrorInfo err = null;
            // A fetch happens only when no operation code is cached. A cached code goes straight
            // to the format call.
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getOperationCode().isEmpty()) {
                
                String[] arrDeviceSerial = new String[] { deviceId };
                List<ST_DEV_INFO> lstDevInfo = new ArrayList<ST_DEV_INFO>();
                
                // 批量获取设备校验码
                boolean result_code = casClient.getDevOperationCodeEx(
                                                                      casServer,
                                                                      ezvizApi.getAccessToken(),
                                                                      hardwareCode,
                                                                      arrDeviceSerial,
                                                                      1,
                                                                      lstDevInfo);
                if (!result_code) {
                    err = ErrorLayer.getErrorLayer(33,
                                                   casClient.getLastError());
                }
                
                // An empty result list counts as a failure even if the call reported success. This
                // also keeps get(0) below from running on an empty list.
                if (lstDevInfo.size() == 0) {
                    err = ErrorLayer.getErrorLayer(33,
                                                   casClient.getLastError());
                }
                if (err == null) {// 返回成功,保存字段
                    deviceInfoEx.setOperationCode(lstDevInfo.get(0).szOperationCode);
                    deviceInfoEx.setEncryptKey(lstDevInfo.get(0).szKey);
                    deviceInfoEx.setEncryptType(lstDevInfo.get(0).enEncryptType);
                }
            }
            
            // err is still null when a cached code was used, so this branch only runs after a
            // failed fetch.
            if (err != null) {
                if (retry_count < 3) {
                    retry_count++;
                    continue;
                } else {
                    // 3次失败后，不再重试，抛出异常
                    throw new CASClientSDKException("getDevOperationCode null", err);
                }
            }
            
            ST_DEV_INFO devInfo = new ST_DEV_INFO();
            devInfo.szDevSerial = deviceId;
            devInfo.szOperationCode = deviceInfoEx.getOperationCode();
            devInfo.szKey = deviceInfoEx.getEncryptKey();
            devInfo.enEncryptType = deviceInfoEx.getEncryptType();
            
            rtn = casClient.formatDisk(casServer,
                                       ezvizApi.getAccessToken(),
                                       devInfo,
                                       formatType,
                                       true);
            if (rtn) {
                break;// 成功
            }
            
            // 格式化硬盘失败
            ErrorInfo err1 = ErrorLayer.getErrorLayer(33,
                                                      casClient.getLastError());
            // Per the constants above, these are the device-check failure and the concurrency
            // limit. Clearing code and key forces a fresh fetch on the next pass. Example: a
            // 380042 on the pass with retry_count 1 clears the cache, raises retry_count to 2 and
            // loops back into the fetch.
            if (err1.errorCode == dev_Format_err || err1.errorCode == dev_Limit_err) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
                
                if (retry_count >= 3) {
                    throw new CASClientSDKException("getDevOperationCode null", err1);
                }
                retry_count++;
                continue;
            } else {
                // Any other CAS error ends the method at once without a retry.
                throw new CASClientSDKException("formatDisk fail", err1);
            }
        }
        
    }
    
    
    
    
    /**
     * 通过CAS获取硬盘状态
     * @param deviceId
     * @param storageNamePrefix 硬盘名称前缀
     */
    public List<Storage> getStoragesStatusByCAS(String deviceId, String storageNamePrefix) throws InnerException, CASClientSDKException{
        // 入参判断
        if(deviceId == null){
            ErrorInfo error = ErrorLayer.getErrorLayer(2, 400001);
            throw new InnerException("input param null", error);
        }
        
        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        
        if (deviceInfoEx == null){
            // An unknown device gives 400002 here, while a null id gives 400001.
            ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
            throw new InnerException("input param error", error);
        }
        
        boolean rtn = false;// 是否获取成功
        int disk_dev_failed = 380042;// 设备校验失败
        int disk_max_limit = 380003;// 最大并发限制
        int retry_count = 0;// 重试次数
        ErrorInfo err = null;
        
        ST_SERVER_INFO casServer = new ST_SERVER_INFO();
        casServer.szServerIP = deviceInfoEx.getCasIp();
        casServer.nServerPort = deviceInfoEx.getCasPort();
        List<ST_STORAGE_STATUS> lstStorageStatus = null;
        
        // Same four-pass retry scheme as formatDiskByCAS. On success the loop breaks with
        // lstStorageStatus filled by getDevStorageStatus.
        while (!rtn && retry_count <= 3) {
            err = null;
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getOperationCode().isEmpty()) {
                String[] arrDeviceSerial = new String[] { deviceId };
                List<ST_DEV_INFO> lstDevInfo = new ArrayList<ST_DEV_INFO>();
                
                // 批量获取校验码
                casClient.getDevOperationCodeEx(casServer,
                                                ezvizApi.getAccessToken(),
                                                hardwareCode,
                                                arrDeviceSerial,
                                                1,
                                                lstDevInfo);
                
                // Only the returned list is checked here: an empty list counts as a failed fetch
                // and uses up one retry.
                if (lstDevInfo.size() == 0) {
                    err = ErrorLayer.getErrorLayer(33,
                                                   casClient.getLastError());
                }

                if (err == null) {
                    deviceInfoEx.setOperationCode(lstDevInfo.get(0).szOperationCode);
                    deviceInfoEx.setEncryptKey(lstDevInfo.get(0).szKey);
                    deviceInfoEx.setEncryptType(lstDevInfo.get(0).enEncryptType);
                }
            }
            
            // 获取校验码失败
            if (null != err) {
                if (retry_count < 3) {
                    retry_count++;
                    continue;
                } else {
                    // 3次失败后，不再重试，抛出异常
                    throw new CASClientSDKException("getDevOperationCode null", err);
                }
            }
            
            // 获取硬盘状态
            ST_DEV_INFO devInfo = new ST_DEV_INFO();
            devInfo.szDevSerial = deviceId;
            devInfo.szOperationCode = deviceInfoEx.getOperationCode();
            devInfo.szKey = deviceInfoEx.getEncryptKey();
            devInfo.enEncryptType = deviceInfoEx.getEncryptType();
            
            // A new list on each pass, so entries from an earlier failed attempt are not carried
            // into this one.
            lstStorageStatus = new ArrayList<ST_STORAGE_STATUS>();
            rtn = casClient.getDevStorageStatus(ezvizApi.getAccessToken(),
                                                casServer,
                                                devInfo,
                                                lstStorageStatus,
                                                true);
            if (rtn) {// 获取硬盘成功
                break;
            }
            
            // 获取硬盘失败
            ErrorInfo err1 = ErrorLayer.getErrorLayer(33,
                                                      casClient.getLastError());
            if (err1.errorCode == disk_dev_failed || err1.errorCode == disk_max_limit) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
                
                if (retry_count >= 3) {
                    throw new CASClientSDKException("getDevOperationCode null", err1);
                }
                retry_count++;
                continue;
            } else {
                throw new CASClientSDKException("getDevStorageStatus fail", err1);
            }
        }
        
        // 获取硬盘状态返回空
        int size = (lstStorageStatus != null ? lstStorageStatus.size() : 0);
        // A successful call that returns zero entries is still thrown as a CAS error, built from
        // whatever getLastError holds at that point.
        if (size == 0) {
            err = ErrorLayer.getErrorLayer(33, casClient.getLastError());
            throw new CASClientSDKException("getDevStorageStatus null", err);
        }
        
        List<Storage> lstStorage = new ArrayList<Storage>();// 存储硬盘
        ST_STORAGE_STATUS storageStatus;
        
        // 保存所有硬盘的状态
        StringBuffer diskStatusSb = new StringBuffer();
        
        // Entries with an empty status string are skipped: they are neither returned nor added to
        // the disk status string.
        for (int index = 0; index < size; index++) {
            storageStatus = lstStorageStatus.get(index);
            String status = storageStatus.szStatus;
            
            if (status.length() > 0) {
                Storage storage = new Storage();
                // Only the first character of the status string becomes the Storage status.
                storage.setStatus(status.charAt(0));
                // The name is the prefix followed by the storage index; for example, prefix "HDD"
                // and index "1" give "HDD1".
                storage.setName(storageNamePrefix+storageStatus.szStorageIndex);
                // 状态为'3'时记录格式化进度
                if(storage.getStatus() == '3'){
                    storage.setFormatRate(storageStatus.nFormatingRate);
                }
                storage.setCapacity(storageStatus.nCapacity);
                storage.setIndex(storageStatus.szStorageIndex);
                storage.setType(storageStatus.szStorageType);
                // Inserting at position 0 reverses the CAS order, while diskStatusSb keeps it.
                // Example: statuses "0" then "3" give a disk status of "03", but a list with the
                // second disk first.
                lstStorage.add(0, storage);
                diskStatusSb.append(status);
            }
        }
        // 设置硬盘状态
        
        if (diskStatusSb.length() > 0) {
            // The device's cached disk status is left unchanged when no entry had a status.
            deviceInfoEx.setDiskStatus(diskStatusSb.toString());
        }
        
        // The list can be empty when every entry had an empty status. Zero entries from CAS is the
        // only empty case that throws.
        return lstStorage;
    }
    
    
}
