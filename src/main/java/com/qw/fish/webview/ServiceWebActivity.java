/*
 * Shows the page whose address arrives in the "url" intent extra inside a transparent WebView.
 * JavaScript, DOM storage and file and content access are on, and caching is off. Links keep
 * loading inside the same WebView. When the page asks for a file upload, the chrome client stores
 * the pending callback and opens an image picker. onActivityResult then hands the chosen image, or
 * a compressed camera photo, to that callback and clears it. The back key closes the activity.
 */
package com.qw.fish.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qw.fish.R;
import com.qw.fish.util.QWLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServiceWebActivity extends Activity {
    private static final String TAG = "ServiceWebActivity_TAG";
    /**
     * Request codes that onActivityResult uses to tell camera results from album results.
     */
    private static final int REQ_CAMERA = 12;
    private static final int REQ_ABLUM = 13;
    private WebView webView;
    private String mUrl = "";
    /**
     * Pending upload callbacks: single-Uri for the older openFileChooser path, and a Uri array for
     * onShowFileChooser. Each is answered once, with null when nothing was picked, and then
     * cleared so the next request is accepted.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
    /**
     * Camera output file path, set before the capture starts and read back in onActivityResult.
     */
    private String imagePath = "";


    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_web);
        webView = findViewById(R.id.webView);
        // 设置背景透明
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Exposes this activity object to page scripts under the name "qwgame".
        webView.addJavascriptInterface(this, "qwgame");
        webView.requestFocus();

        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);// 允许脚本中使用JS代码
        //自适应屏幕
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 进行布局渲染，可使页面适应屏幕
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 取消使用缓存资源
        mSettings.setDomStorageEnabled(true);// 允许DOM的存储API Used to store web pages something LocalStorage;Support websites using HTML 5 browser function of a local storage;

        mSettings.setAllowContentAccess(true);/* 设置允许在 WebView 使用 ContentProvider*/
        mSettings.setAllowFileAccess(true);
        /**
         * 如果将此设置设置为 false，则Javascript不可访问本地文件。但assets 和 resources 除外；
         * 默认设置为 true，App 应该尽可能将此值设置为 false ，除非它确实需要访问本地文件；
         */
        mSettings.setAllowUniversalAccessFromFileURLs(false);

        mSettings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        mSettings.setDisplayZoomControls(false);//是否用缩放滚动条
        mSettings.setSupportZoom(false);//是否支持缩放
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        /**
         * 设置webView chrome显示的类
         * */
        webView.setWebChromeClient(new WebChromeClient() {

            // While an earlier single-Uri request is still pending, a new one is ignored and never
            // answered. onShowFileChooser instead cancels the older request.
            @SuppressWarnings("unused")
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    showImagePickDialog();
                }
            }

            @SuppressWarnings("unused")
            protected void openFileChooser(ValueCallback uploadMsg,
                                           String acceptType) {
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    showImagePickDialog();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                           String acceptType, String capture) {
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    showImagePickDialog();
                }
            }

            /**
             * 当前WebView加载的web页面中有上传文件的方式会触发此方法，
             * 取消尚未完成的上一次回调后打开图片选择
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {

                // make sure there is no existing message
                if (mUploadMessages != null) {
                    // Answers any earlier request with null before replacing it, so the page is
                    // not left waiting on an abandoned callback.
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
                mUploadMessages = uploadMsg;
                showImagePickDialog();
                // Returning true tells the WebView that the result will be delivered later through
                // uploadMsg.
                return true;
            }
        });
        // The caller must supply the page address in the "url" extra.
        mUrl = getIntent().getStringExtra("url");
        webView.loadUrl(mUrl);
    }

    private void clearUploadMessage() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(null);
            mUploadMessages = null;
        }
    }

    /**
     * Opens the album chooser; its result arrives in onActivityResult with REQ_ABLUM.
     */
    private void showImagePickDialog() {
        openAlbum();
    }

    private void openCamera() {
        // A timestamped name in the external cache gives each capture its own file.
        imagePath = getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQ_CAMERA);
    }

    private void openAlbum() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(Intent.createChooser(wrapperIntent, "File Chooser"), REQ_ABLUM);
    }

    private void delFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns early when no upload callback is waiting, so a stray result changes nothing.
        if (null == mUploadMessage && null == mUploadMessages) {
            return;
        }
        Uri result = null;

        // The compressed copy always uses the same name. It is deleted first, so a file left from
        // an earlier pick is not returned if this compression writes nothing.
        String compressPath = getExternalCacheDir() + File.separator + "compress_online_pic.jpg";
        delFile(compressPath);

        if (requestCode == REQ_CAMERA) {
            File originalFile = new File(imagePath);
            if (originalFile.exists()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(originalFile)));
            }
            // 压缩拍照图片
            Bitmap bm = getBitmapFromFile(imagePath);
            // Targets at most 512 * 1024 = 524288 bytes. A missing or undecodable photo gives a
            // null bitmap, nothing is written, and the result stays null.
            compressImageAndSave(bm, 512 * 1024, compressPath);

            File file = new File(compressPath);
            if (file.exists()) {
                result = Uri.fromFile(file);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        } else if (requestCode == REQ_ABLUM) {
            // A cancelled pick or a result without data leaves the result null, which is passed on
            // to the callbacks.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
        }

        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (null != mUploadMessages) {
            // The array callback receives null, not an empty array, when nothing was chosen.
            mUploadMessages.onReceiveValue(null == result ? null : new Uri[]{result});
            mUploadMessages = null;
        }
    }

    private void onClose() {
        finish();
    }

    public void onReturn(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 压缩图片并保存
     *
     * @param image   先要被压缩的图片对象
     * @param maxsize 指定的压缩后的大小
     * @param path    压缩后图片所存放的路径
     */
    private void compressImageAndSave(Bitmap image, int maxsize, String path) {
        // Writes the image at full quality if it already fits. Otherwise it binary-searches the
        // JPEG quality between 0 and 100 for up to 6 rounds and stops early once the size falls
        // between 90% of maxsize and maxsize. For maxsize 524288 that window is 471859.2 to 524288
        // bytes. The first try is quality 50; if it is too small the next is 75, and if 75 is too
        // large the next is 62. The last attempt is written even if it is still above maxsize.
        if (image != null) {
            int minquality = 0;
            int maxquality = 100;
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            if (baos.toByteArray().length > maxsize) {// 压缩后图片大于指定大小则继续压缩

                // 使用二分法搜索
                for (int i = 0; i < 6; i++) {
                    // Without the reset, each new compression would be appended to the earlier
                    // bytes and the size checks would be wrong.
                    baos.reset();// 重置baos即清空baos
                    quality = (minquality + maxquality) / 2;
                    image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality压缩，把压缩后的数据存放到baos中
                    if (baos.toByteArray().length < maxsize*0.9F) {
                        minquality = quality;
                    } else if (baos.toByteArray().length > maxsize) {
                        maxquality = quality;
                    } else {
                        break;
                    }
                }
            }
            // 把压缩后的数据baos写入文件
            try (FileOutputStream mFileOutputStream = new FileOutputStream(path)) {
                mFileOutputStream.write(baos.toByteArray());
                mFileOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从路径中获取bitmap
     */
    private Bitmap getBitmapFromFile(String imagePath) {
        // Returns null when the file is missing or decoding fails; the caller treats that as
        // nothing to compress.
        Bitmap bm = null;
        try {
            File file = new File(imagePath);
            if (file.exists()) {
                //将imagePath转换为bitmap
                bm = BitmapFactory.decodeFile(imagePath);
            } else {
                QWLog.e(TAG, "file not exit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
