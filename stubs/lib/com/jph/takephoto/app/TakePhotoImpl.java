/*
 * Stand-in for the TakePhoto library's implementation. It starts Android's own screens: the
 * gallery (ACTION_PICK image/*, or ACTION_GET_CONTENT when nothing handles that) or the camera
 * (ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT = the given Uri). On the result it copies the picked
 * picture into the given output Uri (a file: Uri's path, or any Uri the ContentResolver can
 * write) and reports takeSuccess with TImage.getOriginalPath() = that path; a cancelled screen
 * reports takeCancel(), a failure takeFail(). Cropping and compression are skipped: the crop
 * options and the compress config are kept but the picture is stored as picked.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_PICK = 0x7A01;
    static final int REQUEST_CAPTURE = 0x7A02;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private CropOptions cropOptions;
    private Uri outPutUri;

    TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        // The flag is only stored. With compression enabled, the library shows a progress dialog
        // while it compresses when this is true. This stub compresses nothing and never shows that
        // dialog.
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        // The library sends the picked picture to a crop screen before it reports success: its own
        // screen when withOwnCrop is set, otherwise the system's. This stub opens neither and
        // never reads these options.
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        start(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, REQUEST_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        File dir = outPutUri != null && "file".equals(outPutUri.getScheme())
                ? new File(outPutUri.getPath()).getParentFile() : null;
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            listener.takeFail(new TResult(null), "无法创建目录 " + dir);
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            listener.takeFail(new TResult(null), "没有可用的应用: " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (outPutUri == null) {
            listener.takeFail(new TResult(null), "没有输出位置");
            return;
        }
        try {
            if (requestCode == REQUEST_PICK) {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    listener.takeFail(new TResult(null), "没有选中图片");
                    return;
                }
                copy(picked);
            } else if (!hasCapturedFile()) {
                // some cameras ignore EXTRA_OUTPUT and return a small bitmap in "data"
                Bundle extras = data == null ? null : data.getExtras();
                Object thumb = extras == null ? null : extras.get("data");
                if (!(thumb instanceof Bitmap)) {
                    listener.takeFail(new TResult(null), "没有拍到照片");
                    return;
                }
                try (OutputStream out = openOutput()) {
                    ((Bitmap) thumb).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (IOException | SecurityException e) {
            listener.takeFail(new TResult(null), "保存图片失败: " + e.getMessage());
            return;
        }
        String path = "file".equals(outPutUri.getScheme()) || outPutUri.getScheme() == null
                ? outPutUri.getPath() : outPutUri.toString();
        listener.takeSuccess(new TResult(new TImage(path)));
    }

    private boolean hasCapturedFile() {
        if ("file".equals(outPutUri.getScheme())) {
            File file = new File(outPutUri.getPath());
            return file.isFile() && file.length() > 0;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(outPutUri)) {
            return in != null && in.read() != -1;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private void copy(Uri from) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(from);
             OutputStream out = openOutput()) {
            if (in == null) {
                throw new IOException("cannot read " + from);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private OutputStream openOutput() throws IOException {
        if ("file".equals(outPutUri.getScheme()) || outPutUri.getScheme() == null) {
            return new FileOutputStream(outPutUri.getPath());
        }
        OutputStream out = activity.getContentResolver().openOutputStream(outPutUri);
        if (out == null) {
            throw new IOException("cannot write " + outPutUri);
        }
        return out;
    }
}
