/*
 * Shows a QR code image loaded from the "imageUrl" extra and lets the user share it or save it. A
 * long press offers a single save option, which takes the ImageView's drawing cache and writes it
 * as a JPEG in an AsyncTask. The share button sends the image URL and the "url" extra, passed
 * through handleUrl, to ShareSdkTools.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ShareSdkTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

@SuppressLint("ValidFragment")
public class GenerateTwoDimensionalCodeDetailFragment extends BaseFragment {

    private Button toLandlordButton;
    private String imageUrl;
    ImageView qrImageView;
    private String shareUrl;

    public GenerateTwoDimensionalCodeDetailFragment() {
    }

    public GenerateTwoDimensionalCodeDetailFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.generate_two_dimensional_code_detail_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.generate_two_dimensional_code_detail);
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        View view = getView();
        qrImageView = (ImageView) view.findViewById(R.id.generate_two_dimensional_code_detail_img);
        toLandlordButton = (Button) view.findViewById(R.id.generate_two_dimensional_code_detail_to_landlord_btn);
        LogUtils.i(shareUrl);
        shareUrl = hostActivity.getIntent().getStringExtra("url");
        imageUrl = hostActivity.getIntent().getStringExtra("imageUrl");
        LogUtils.i(imageUrl);
        // Loads the image from imageUrl into qrImageView through the base class's image loader.
        displayUserImageView(hostActivity, imageUrl, qrImageView);

        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
                dialog.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cache is enabled so that getDrawingCache can build a bitmap of what
                        // the view shows; it is turned off only in showResult, after the
                        // background write has finished, because turning it off drops that bitmap.
                        qrImageView.setDrawingCacheEnabled(true);

                        // 获得qrImageView中的Bitmap图片
                        Bitmap bitmap = qrImageView.getDrawingCache();

                        // With no cached bitmap the task is not started, so nothing is saved and
                        // no toast appears.
                        if (bitmap != null) {
                            // 创建AsyncTask对象，执行保存操作
                            new SaveImageTask().execute(bitmap);
                        }
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so it does not also count as a click.
                return true;
            }
        });
    }

    private void setClickListeners() {
        toLandlordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.generate_two_dimensional_code_detail_to_landlord_btn:
                LogUtils.i("==>" + shareUrl + "imageUrl" + imageUrl);
                // The value returned by handleUrl is used for both URL arguments of shareInfo, and
                // logTag fills the last three.
                String sharContentUrl = handleUrl(shareUrl);           //分享url
                ShareSdkTools.shareInfo(hostActivity, getString(R.string.app_name), getString(R.string.qr_code_summary), imageUrl, sharContentUrl, getString(R.string.app_name), sharContentUrl, logTag, logTag, logTag);
                break;
        }
    }

    /**
     * 保存二维码图片，耗时的操作放在后台线程里处理
     */
    class SaveImageTask extends AsyncTask<Bitmap, Integer, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            // Runs on a worker thread; the returned message goes to onPostExecute on the UI
            // thread.
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * 进行保存图片操作
         */
        protected String saveBitmap(Bitmap... params) {
            // Stays as the failure message unless every step up to closing the stream completes
            // without an exception.
            String result = "保存图片失败";
            try {
                String savePath = android.os.Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        .toString();

                //判断文件夹是否存在，若不存在则创建  
                String path = savePath + "/loulilouwai";
                // Images go in a loulilouwai folder under the external storage root; it is created
                // with mkdirs when missing, and each file is named with the current epoch millis
                // plus .jpg.
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // 得到当前qrImageView中的绘图缓存
                Bitmap bitmap = params[0];

                // 要打开的文件（包括路径）   
                File file = new File(folder.getAbsolutePath(), new Date().getTime() + ".jpg");

                // 打开文件输出流   
                FileOutputStream fos = new FileOutputStream(file);

                // 将绘图缓存以jpeg格式写入到文件中  
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                // 刷新输出流   
                fos.flush();

                // 关闭文件输出流   
                fos.close();

                // Reached only after the JPEG, written at quality 100, has been flushed and closed
                // without throwing.
                result = "保存图片成功";

            } catch (Exception e) {
                // Any exception, such as missing storage access, is printed and the failure
                // message is returned.
                e.printStackTrace();
            }

            return result;

        }

        /**
         * 进行结果的显示操作
         */
        protected void showResult(String result) {
            // Runs on the UI thread: it shows the outcome and then disables the drawing cache,
            // which was enabled before the task started.
            showToast(result, hostActivity);

            // 禁用绘图缓存  
            qrImageView.setDrawingCacheEnabled(false);
        }
    }
}
