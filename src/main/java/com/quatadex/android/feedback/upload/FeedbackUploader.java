/*
 * Uploads a feedback session in two stages: each attachment file is uploaded and its returned URL
 * is added to the message, then the feedback JSON with app, user, log, trace and device details is
 * posted. submitAttachments queues an UploadTask on a single-thread executor, so sessions are
 * processed one at a time in submission order. The task loads the attachments from session
 * storage, uploads them, sends the feedback once the message reports all uploaded (or at once when
 * there are none), and then asks storage to finish the session. The final POST runs on a separate
 * FeedbackSendThread.
 */
package com.quatadex.android.feedback.upload;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.quatadex.android.MyApplication;
import com.quatadex.android.common.Collector;
import com.quatadex.android.account.AppComponents;
import com.quatadex.android.session.Attachment;
import com.quatadex.android.session.SessionStorage;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.messages.BaseMessage;
import com.quatadex.android.messages.FeedbackMessage;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.AppVersion;
import com.quatadex.android.util.Network;
import com.quatadex.android.util.SystemMy;
import com.quatadex.android.util.TUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向服务器上传反馈和反馈附件的类
 * 该类负责将反馈中的附件文件上传至服务器，也负责将生成的反馈数据（JSON格式）上传至服务器
 * Class for uploading feedback data to the server.
 * This class is responsible for uploading the attachment files of a feedback
 * and the resulting feedback data (JSON) to the server.
 */
public class FeedbackUploader {
    private Context context;
    /**
     * Session storage, used both to load a message's attachments and to finish the session after
     * the upload.
     */
    SessionStorage callback;
    Collector helper = null;

    static final String TAG = FeedbackUploader.class.getSimpleName();

    /**
     * A single worker thread, so upload tasks never overlap and run in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public FeedbackUploader(Context context, SessionStorage callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 在后台向服务器上传附件
     * Uploads the attachments in the background.
     *
     * @param sessionDirectory 用户反馈生成文件的目录 the directory of the current feedback session
     * @param message 由反馈会话所属用户发送的确定消息实例 The Message instance where that attachment will be added to.
     */
    public void submitAttachments(File sessionDirectory, BaseMessage message) {
        // The app key and token are read on the caller's thread when the task is queued, not when
        // it runs.
        executor.execute(new UploadTask(context, AppComponents
                .getInstance(context).getAppKey(), AppComponents.getInstance(context).getToken(),
                sessionDirectory, message));
    }

    /**
     * Holds one session's directory and message so that the upload can run later on the executor
     * thread.
     */
    class UploadTask implements Runnable {
        String appKey;
        String token;
        File file;
        BaseMessage message;
        private Context context;

        UploadTask(Context context, String appKey, String token, File sessionDirectory, BaseMessage message) {
            this.appKey = appKey;
            this.token = token;
            this.file = sessionDirectory;
            this.message = message;
            this.context = context;
        }

        @Override
        public void run() {
            uploadAttachments(context, file, message);
        }
    }

    /**
     * 告诉服务器现在有新的用户反馈给你
     * Tells the server that there's new feedback ready for you.
     *
     * @param message 确定要发送的消息实例 The complete message to send
     */
    private void sendFeedback(FeedbackMessage message, String packetId) {
        // A null message is ignored. Otherwise the payload is built on the calling thread, then
        // posted on a new thread, so this method returns before any network work is done.
        if (message != null) {
            AppVersion versionNumber = SystemMy.getVersionInfo(context);

            JSONObject json = new JSONObject();
            JsonUtils.put(json, "sv", "2.1.0"); // version of the sdk
            // Concatenating with "" sends the version code as a string, not a number.
            JsonUtils.put(json, "version_code", "" + versionNumber.getVersionCode()); // version code of the app
            JsonUtils.put(json, "app_version", versionNumber.getVersionName()); //version name of the app
            JsonUtils.put(json, "appkey", MyApplication.config.apiKey);
            JsonUtils.put(json, "packetid", packetId); // name of the directory of the current feedback session
            JSONArray messages = new JSONArray();
            JSONObject formatedMessage = message.toJson();
            JsonUtils.append(messages, formatedMessage);
            JsonUtils.put(json, "messages", messages);
            JsonUtils.put(json, "user_data", MyApplication.config.getUserData());
            JsonUtils.put(json, "logs", TUtils.getLogs());//日志
            JSONArray trace = MyApplication.config.getStepTrace();
            // The operatetrace key is present only when a step trace exists.
            if (trace != null) {
                JsonUtils.put(json, "operatetrace", trace);
            }
            addDeviceInfo(json);

            new FeedbackSendThread(this, json).start();
        }
    }

    private void addDeviceInfo(JSONObject json) {
        // A null json is ignored; otherwise one "device" object is added to it.
        if (json != null) {
            JSONObject device = new JSONObject();
            JsonUtils.put(device, "und", MyApplication.config.deviceId);
            JsonUtils.put(device, "model", Build.MODEL);
            JsonUtils.put(device, "sysver", Build.VERSION.RELEASE);
            JsonUtils.put(device, "sysname", 2);
            JSONObject ram = new JSONObject();
            String ramtotal = TUtils.getTotalRam();
            // An empty RAM total leaves out the total key. Unlike the ROM and SD readings below, a
            // non-numeric value here is not caught.
            if (!TextUtils.isEmpty(ramtotal)) {
                JsonUtils.put(ram, "total", Float.parseFloat(ramtotal));
            }
            JsonUtils.put(ram, "free", TUtils.getFreeRam(context));
            JsonUtils.put(device, "ram", ram);
            JSONObject rom = new JSONObject();
            // Each ROM and SD reading has its own try, so one failed reading drops only its key;
            // for example, if free ROM cannot be read, rom still carries total.
            try {
                String romTotal = TUtils.getTotalRom();
                if (!TextUtils.isEmpty(romTotal)) {
                    JsonUtils.put(rom, "total", Float.parseFloat(romTotal));
                }
            } catch (Exception e) {
            }
            try {
                String romFree = TUtils.getFreeRom();
                if (!TextUtils.isEmpty(romFree)) {
                    JsonUtils.put(rom, "free", Float.parseFloat(romFree));
                }
            } catch (Exception e) {
            }
            JsonUtils.put(device, "rom", rom);
            JSONObject sd = new JSONObject();
            try {
                String sdTotal = TUtils.getTotalSd();
                if (!TextUtils.isEmpty(sdTotal)) {
                    JsonUtils.put(sd, "total", Float.parseFloat(sdTotal));
                }
            } catch (Exception e) {
            }
            try {
                String sdFree = TUtils.getFreeSd();
                if (!TextUtils.isEmpty(sdFree)) {
                    JsonUtils.put(sd, "free", Float.parseFloat(sdFree));
                }
            } catch (Exception e) {
            }
            JsonUtils.put(device, "sd", sd);
            JSONObject network = new JSONObject();
            int networkType = TUtils.getNetworkType(context);
            // A network type of 0 leaves out the type key, but the carrier object is always added.
            if (networkType != 0) {
                JsonUtils.put(network, "type", networkType);
            }
            JSONObject carrier = new JSONObject();
            JsonUtils.put(carrier, "isp", TUtils.getCarrierName(context));
            JsonUtils.put(carrier, "type", TUtils.getCarrierType(context));
            JsonUtils.put(network, "carrier", carrier);
            JsonUtils.put(device, "network", network);
            JsonUtils.put(device, "battery", (float) TUtils.getBatteryLevel(context));
            JsonUtils.put(device, "power", TUtils.getPowerState(context));
            JsonUtils.put(device, "root", TUtils.isRooted());
            JsonUtils.put(device, "rotate", TUtils.getRotation(context));
            JSONObject location = new JSONObject();
            Location loc = TUtils.getLastLocation(context);
            // Location is added only when a last location is known. Longitude goes under "lot" and
            // latitude under "lat".
            if (loc != null) {
                JsonUtils.put(location, "lot", loc.getLongitude());
                JsonUtils.put(location, "lat", loc.getLatitude());
                JsonUtils.put(device, "location", location);
            }
            JsonUtils.put(json, "device", device);
        }
    }

    //上传反馈中包含的附件
    private boolean uploadAttachments(Context context, File file, BaseMessage message) {
        // Returns false and does nothing unless there is a directory and a FeedbackMessage.
        // Otherwise it returns true after finishing the session, whatever the uploads did.
        if (file != null && (message instanceof FeedbackMessage)) {
            FeedbackMessage gm = (FeedbackMessage) message;

            List<Attachment> attachments = callback.loadAttachments(gm.getId());

            // The count is taken before uploading and is the total that the completion check
            // compares against.
            int count = attachments.size();
            // The session directory's name becomes the packetid sent with the feedback.
            String filePackageId = file.getName();

            LibLog.debug(TAG, "Uploading " + count + " attachments(s)");

            // With no attachments, nothing is uploaded and the feedback is sent directly; the
            // session is then finished below.
            if (!attachments.isEmpty()) {
                for (Attachment attachment : attachments) {
                    attachment.isLog();
                }
                // Attachments are uploaded one after another. A non-zero code or an exception is
                // only logged and the loop moves on, so that attachment's URL is never added.
                for (Attachment attachment : attachments) {
                    boolean isLog = attachment.isLog();
                    File attachFile = attachment.getFile();
                    try {

                        JSONObject response = new Network()
                                .uploadFile(attachFile);
                        LibLog.debug(TAG, "response = " + response.toString());
                        // The success path reads data.fileinfo.fileUrl; any missing key throws
                        // JSONException, which is caught below and handled like a failed upload.
                        int code = response.getInt("code");
                        if (code == 0) {
                            JSONObject data = response.getJSONObject("data");

                            JSONObject fileinfo = data.getJSONObject("fileinfo");
                            String url = fileinfo.getString("fileUrl");

                            gm.addAttachmentUrl(url, isLog);

                            attachment.markUploaded();

                            // The check runs after every successful upload, so the feedback is
                            // sent from inside the loop only in the iteration where it passes; if
                            // it never passes, nothing is sent for this session.
                            if (gm.allAttachmentsUploaded(count)) {
                                sendFeedback(gm, filePackageId);
                            }
                        } else {
                            LibLog.debug(TAG, "send files failed");
                        }
                    } catch (Exception ex) {
                        LibLog.error(TAG, "Error while uploading attachments", ex);
                    }
                }
            } else {
                sendFeedback(gm, filePackageId);
            }
            // Reached in every case, including failed uploads or unsent feedback, and before the
            // FeedbackSendThread POST has finished.
            callback.finishSession(file);
            return true;
        }
        return false;
    }
}
