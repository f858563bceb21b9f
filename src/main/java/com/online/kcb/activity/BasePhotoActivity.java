/*
 * Lets a subclass pick a photo from the camera or the gallery, optionally crop it to a 178x178
 * square, show it on an ImageView and upload it. showPopup records the target view and opens a
 * chooser popup. Its buttons call onBtnCamera, onBtnLocal or onBtnCancel, and the camera and
 * gallery launches come back through onActivityResult under request codes 1, 3 and 5. Every
 * successful path ends in saveAndUpload, which writes the bitmap to storage and hands JPEG bytes
 * to the shared PicUploader. The temp file paths are set only in onCreate, so no picker may be
 * launched before it runs, and upload replies reach the activity through update, which subclasses
 * override.
 */
package com.online.kcb.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.online.kcb.R;
import com.online.kcb.config.AppSettings;
import com.online.kcb.util.StoragePaths;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.PicUploader;
import com.tool.zcb.view.LayoutPopupWindow;

import org.common.util.BitmapUtil;
import org.common.util.LogUtil;
import org.common.util.ScreenUtil;
import org.common.util.SdCardUtil;
import org.common.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;

public abstract class BasePhotoActivity extends BaseActivity {

    /**
     * Non-null exactly while the chooser popup is showing; dismissPopup resets it so the next
     * showPopup builds a fresh window and the back key knows whether there is a popup to close.
     */
    protected LayoutPopupWindow popupWindow;

    PicUploader uploader;

    /**
     * Receives the picked image as its background; set by showPopup and may be null, in which case
     * the image is still saved and uploaded.
     */
    protected ImageView logoView;

    /**
     * When true, camera shots go through a separate crop step and gallery picks ask the picker to
     * crop into cropPath.
     */
    protected boolean needCut = true;
    protected int pickMode = 1;
    /**
     * Camera and crop output files in the external cache directory; they are reused for every
     * pick, so each new photo overwrites the previous one.
     */
    private String cameraPath;
    private String cropPath;

    /*
     * 关闭弹窗
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Decodes the image at a file path; a null or empty path, or a file that fails to decode, ends
     * silently with nothing shown or uploaded.
     */
    private void loadLogoFromPath(String path) {
        LogUtil.log(Log.WARN, path, "uploadLogo:" + path);
        if (path != null && !path.equals("")) {
            Bitmap bitmap = BitmapUtil.decodeUri(Uri.parse(path));
            if (bitmap != null) {
                if (logoView != null) {
                    logoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                // The file name is the current millisecond count plus ".jpg", e.g. a count of 1234
                // gives "1234.jpg".
                saveAndUpload(bitmap, System.currentTimeMillis() + ".jpg");
            }
        }
    }

    private Uri buildFileUri(boolean isCamera) {
        // The camera variant points at cameraPath and the crop variant at cropPath; both paths
        // come from onCreate.
        return Uri.parse("file:///" + (isCamera ? cameraPath : cropPath));
    }

    /**
     * Crops the camera shot in cameraPath to a 1:1 square scaled to outputX by outputY and writes
     * it to cropPath instead of returning the bitmap, so the result under requestCode carries only
     * the file to read.
     */
    private void startCrop(int outputX, int outputY, int requestCode) {
        Uri imageUri = buildFileUri(true);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("output", buildFileUri(false));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reads a content URI through the ContentResolver and closes the stream even when decoding
     * throws; an OutOfMemoryError from a large image propagates to onActivityResult, which shows a
     * toast.
     */
    private void showBitmapFromUri(Uri uri) throws IOException, OutOfMemoryError {
        if (uri != null) {
            ContentResolver resolver = getContentResolver();
            InputStream input = resolver.openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }

            if (bitmap != null) {
                if (logoView != null) {
                    logoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                saveAndUpload(bitmap, System.currentTimeMillis() + ".jpg");
            }
        }

    }

    /**
     * Request code 1; the camera writes the full-size shot to cameraPath instead of returning a
     * thumbnail in the result intent.
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri = buildFileUri(true);
        intent.putExtra("output", imageUri);
        startActivityForResult(intent, 1);
    }

    private void openGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        // With cropping on, the picker is asked to write a 178x178 square to cropPath, which is
        // why the result handler falls back to cropPath when no URI comes back.
        if (needCut) {
            intent.putExtra("crop", "true");
            // 设置裁剪宽高比
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 178);
            intent.putExtra("outputY", 178);

            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("output", buildFileUri(false));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
        }
        startActivityForResult(intent, 5);
    }

    // 保存Bitmap到文件，然后上传到服务器
    protected void saveAndUpload(Bitmap bmp, String fileName) {
        // Saves under the storage root's pic folder, e.g. "<root>/pic/1234.jpg", and the same full
        // path is passed on as the upload name.
        String filepath = StoragePaths.rootPath + "/pic" + File.separator + fileName;
        BitmapUtil.save(filepath, bmp);

        uploadPicture(bmp, filepath);
    }

    /*
     * 显示弹窗
     */
    public void showPopup(View parent, ImageView logo) {

        // Stored even when a popup already exists, so a second call retargets the image view
        // without reopening the window.
        logoView = logo;
        if (popupWindow == null) {
            ScreenUtil screenUtil = new ScreenUtil();

            popupWindow = new LayoutPopupWindow(this, R.layout.popwnd_photo);
            popupWindow.setAnimationStyle(R.style.animation);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popupWindow.setOutsideTouchable(true); // 设置点击其它地方要消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // After showing the popup at the bottom, stretches it to the full screen width and
            // height.
            popupWindow.update(0, 0, screenUtil.getWidth(BasePhotoActivity.this),
                    screenUtil.getHeight(BasePhotoActivity.this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity observes its own uploader, so upload outcomes arrive in update.
        uploader = new PicUploader(this);
        uploader.addObserver(this);
        cameraPath = this.getExternalCacheDir() + "/lktemp.jpg";
        cropPath = this.getExternalCacheDir() + "/lklogo.jpg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the popup open, back only closes the popup and consumes the key; otherwise the
        // activity finishes and the key still goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (popupWindow != null) {
                    dismissPopup();
                    return true;
                } else
                    this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * 上传图片文件
     */
    protected void uploadPicture(Bitmap bitmap, String picname) {
        // Shows the loading indicator before uploading; nothing in this class hides it, so the
        // result handler must.
        showLoading();
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Re-encodes the in-memory bitmap at JPEG quality 100, so the uploaded bytes do not come
        // from the file just saved.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bs = bStream.toByteArray();
        try {
            bStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        String url = AppSettings.serverUrl + "/upload_pic";
        // Posts the bytes, picname (the saved file path) and the shared common request parameters
        // to the server's upload_pic endpoint.
        uploader.upload(url, bs, picname, HttpManager.getInstance().getCommonParams());
        uploader.addObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.log(Log.VERBOSE, tag, "onActivityResult requestCode = " + requestCode);
        LogUtil.log(Log.VERBOSE, tag, "onActivityResult resultCode = " + resultCode);
        LogUtil.log(Log.VERBOSE, tag, "onActivityResult data = " + data);
        // Cancelled or failed picks are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LogUtil.log(Log.VERBOSE, tag, "TAKE_BIG_PICTURE:" + cameraPath + ";bNeedCut:" + needCut);
                    // With cropping on, a camera shot goes to a crop activity under request 3 and
                    // is loaded only when that crop returns.
                    if (needCut)
                        startCrop(178, 178, 3);
                    else
                        loadLogoFromPath(cameraPath);

                    break;
                case 3:
                    LogUtil.log(Log.VERBOSE, tag, "CROP_BIG_PICTURE:" + cropPath);

                    loadLogoFromPath(cropPath);
                    break;
                case 5: {
                    // A null data URI means the cropping picker wrote its output to cropPath;
                    // otherwise the chosen image is read straight from its URI.
                    if (data.getData() == null) {
                        loadLogoFromPath(cropPath);
                        return;
                    }

                    Uri uri = data.getData();

                    try {
                        showBitmapFromUri(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        ToastUtil.show(BasePhotoActivity.this, "Sorry,the pictrue is too big");
                    }
                }
                default:
                    break;
            }
        }
    }

    /** 调用摄像机 */
    public void onBtnCamera(View v) {
        dismissPopup();

        // Requires mounted external storage with nonzero free space before launching the camera,
        // since the shot is written to a file.
        if (SdCardUtil.isMounted() && SdCardUtil.getAvailableSize() != 0L){
            openCamera();
        }
        else
            ToastUtil.show(this,"请检查SD卡");

    }

    /** 关闭弹出窗口 */
    public void onBtnCancel(View view) {
        LogUtil.log(Log.WARN, tag, "onBtnCancel");
        dismissPopup();
    }

    /** 调用系统自带的文件浏览器 */
    public void onBtnLocal(View v) {
        LogUtil.log(Log.WARN, tag, "OnBtnLocal");
        dismissPopup();
        openGallery();

    }
}
