/*
 * Downloads a zip of game resources over HTTP into a target folder, extracts it there and reports
 * each stage and the download percentage to the game. downLoadRes creates the folder and runs a
 * HotUpdateTask. Its background work posts state codes to mHandler, which turns each into a JSON
 * message sent through EgretNativeTool under the CheckUpdate name, while percentages go out
 * through AsyncTask progress updates. On success the states arrive as 11, 12, 21, 22, 0; a failure
 * ends the sequence with 13, 23 or 999.
 */
package com.qw.fish.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.qw.fish.quwansdk.QuwanSDKDefine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadRes {
    private Context context = null;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs DownLoadRes,
     * and messages from the background task are handled there. Terminal codes go out with step
     * "complete", intermediate ones with step "update_state".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UpdaterCompleteState.UPDATER_SUCCESS:
                    OnTaskComplete("complete", UpdaterCompleteState.UPDATER_SUCCESS);
                    break;
                case UpdaterCompleteState.BEGIN_DOWNLOAD:
                    OnTaskComplete("update_state", UpdaterCompleteState.BEGIN_DOWNLOAD);
                    break;
                case UpdaterCompleteState.COMPLETE_DOWNLOAD:
                    OnTaskComplete("update_state", UpdaterCompleteState.COMPLETE_DOWNLOAD);
                    break;
                case UpdaterCompleteState.BEGIN_UNZIP:
                    OnTaskComplete("update_state", UpdaterCompleteState.BEGIN_UNZIP);
                    break;
                case UpdaterCompleteState.COMPLETE_UNZIP:
                    OnTaskComplete("update_state", UpdaterCompleteState.COMPLETE_UNZIP);
                    break;
                case UpdaterCompleteState.ERROR_DOWNLOAD:
                    OnTaskComplete("complete", UpdaterCompleteState.ERROR_DOWNLOAD);
                    break;
                case UpdaterCompleteState.ERROR_UNZIP:
                    OnTaskComplete("complete", UpdaterCompleteState.ERROR_UNZIP);
                    break;
                case UpdaterCompleteState.UNKOWN:
                    OnTaskComplete("complete", UpdaterCompleteState.UNKOWN);
                    break;
            }
        }
    };

    /**
     * Codes 1x belong to the download, 2x to the unzip, 0 means success and 999 an exception
     * caught by the task; the game receives these numbers as the state field.
     */
    private class UpdaterCompleteState {
        public static final int UPDATER_SUCCESS = 0;            // 更新成功
        public static final int BEGIN_DOWNLOAD = 11;            // 开始下载
        public static final int COMPLETE_DOWNLOAD = 12;         // 下载完成
        public static final int BEGIN_UNZIP = 21;               // 开始解压
        public static final int COMPLETE_UNZIP = 22;            // 解压完成
        public static final int ERROR_DOWNLOAD = 13;            // 下载错误
        public static final int ERROR_UNZIP = 23;               // 解压错误
        public static final int UNKOWN = 999;                   // 未知错误
    }

    /**
     * Builds {"step": step, "state": state} and sends it as a CheckUpdate call; for example
     * BEGIN_UNZIP gives {"step":"update_state","state":21}.
     */
    private void OnTaskComplete(String step, int state) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("step", step);
            jsonData.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EgretNativeTool.GetInstance().SendToGame(QuwanSDKDefine.FUNC_CHECK_UPDATE,jsonData.toString());
    }

    //资源更新
    public class HotUpdateTask extends AsyncTask<Integer,Integer,String> {
        private String downloadUrl = "";
        private String downloadSavePath;
        /**
         * Highest percent already published; UpdateProgress publishes only values above it.
         */
        private int _last_progress =0;

        public HotUpdateTask(String downloadUrl,String downloadSavePath)
        {
            this.downloadUrl = downloadUrl;
            this.downloadSavePath = downloadSavePath;
        }
        /**
         * Runs off the main thread: downloads to game.zip in the save folder, unzips there,
         * deletes the zip on success, and returns a result string that onPostExecute only logs.
         * The params are ignored.
         */
        @Override
        protected String doInBackground(Integer... params) {
            String result;
            try {
                // The save path is used as a raw prefix, so it needs a trailing separator:
                // "/x/game/" gives "/x/game/game.zip", but "/x/game" gives "/x/gamegame.zip"
                // beside the folder.
                String zipFileName = downloadSavePath + "game.zip";
                File zipFile;

                // Resetting to 0 before the download means the first positive percent is always
                // published.
                _last_progress = 0;
                mHandler.sendEmptyMessage(UpdaterCompleteState.BEGIN_DOWNLOAD);

                // Null covers a non-200 response, a failure during transfer, and a failure while
                // closing streams.
                zipFile = downloadGameRes(downloadUrl, zipFileName);


                if (zipFile == null) {
                    // 下载出错
                    mHandler.sendEmptyMessage(UpdaterCompleteState.ERROR_DOWNLOAD);
                    result = "download_error";
                } else {
                    mHandler.sendEmptyMessage(UpdaterCompleteState.COMPLETE_DOWNLOAD);
                    QWLog.i("unzip: " + zipFileName + " gamePath: " + downloadSavePath);
                    mHandler.sendEmptyMessage(UpdaterCompleteState.BEGIN_UNZIP);
                    // A nonzero UnZip result leaves game.zip on disk, and files extracted before
                    // the failure stay in place.
                    if (UnZip(zipFile, downloadSavePath) != 0) {
                        // 解压出错
                        mHandler.sendEmptyMessage(UpdaterCompleteState.ERROR_UNZIP);
                        result = "unzip_error";
                    } else {
                        zipFile.delete();
                        mHandler.sendEmptyMessage(UpdaterCompleteState.COMPLETE_UNZIP);
                        QWLog.i("Update success, saveFilePath: " + zipFileName + " gamePath: " + downloadSavePath);
                        mHandler.sendEmptyMessage(UpdaterCompleteState.UPDATER_SUCCESS);
                        result = "task_done";
                    }
                }

            } catch (Exception e)
            {
                // Anything the helpers do not catch themselves ends the task with the UNKOWN
                // state.
                QWLog.i("Exception " + e.toString());
                mHandler.sendEmptyMessage(UpdaterCompleteState.UNKOWN);
                result = "download_or_unzip_error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            QWLog.i("HotUpdateTask" + result);
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("step", "update");
                jsonData.put("progress", values[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EgretNativeTool.GetInstance().SendToGame(QuwanSDKDefine.FUNC_CHECK_UPDATE,jsonData.toString());
        }

        // 下载失败或关闭资源出错时返回null
        private File downloadGameRes(String zipUrl, String targetFileName) {
            // Requires HTTP 200, then streams the body into targetFileName in 4096-byte chunks,
            // reporting progress after each chunk.
            File zipFile = new File(targetFileName);
            /* 远程数据流 */
            InputStream inputStream = null;
            /* 创建文件输出流 */
            FileOutputStream output = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(zipUrl);
                /* 获取URL连接 */
                conn = (HttpURLConnection) url.openConnection();

                int resCode = conn.getResponseCode();
                QWLog.i("download zip file, zipUrl:" + zipUrl + "\nTargetFileName: " + targetFileName + " resCode = " + resCode);
                /* 获取输入流 */
                if (resCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                } else {
                    // The finally block still runs on this early return and disconnects the
                    // connection.
                    return null;
                }

                /* 实例化文件输出流 */
                output = new FileOutputStream(zipFile);
                /* 创建块 */
                byte[] buffer = new byte[4096];
                /* 读取长度 */
                int readLen = 0;
                /* 文件下载总量 */
                int totalLen = conn.getContentLength();
                /* 当前进度 */
                int curProgress = 0;

                QWLog.i("download zip file, totallen:" + totalLen);
                while ((readLen = inputStream.read(buffer)) != -1) {
                    curProgress = curProgress + readLen;
                    output.write(buffer, 0, readLen);
                    // When the server sends no length, getContentLength returns -1, so the
                    // computed percent is negative and no progress is published.
                    UpdateProgress(curProgress, totalLen);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception during transfer returns null and leaves the partly written file at
                // targetFileName.
                return null;
            } finally {
                // A failure while closing also returns null, replacing the zipFile return below.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return zipFile;
        }

        /**
         * Extracts every entry into folderPath and returns 0 on success. On the first IOException,
         * including an entry that resolves outside the folder, it returns -1. The ZipFile is
         * closed either way.
         */
        private int UnZip(File zipFile, String folderPath) {
            try (ZipFile zfile = new ZipFile(zipFile)) {

                long totalLen = zipFile.length();
                QWLog.i("UnZip totalLen = " + totalLen);

                Enumeration<? extends ZipEntry> zList = zfile.entries();
                ZipEntry ze = null;
                byte[] buf = new byte[1024];
                while (zList.hasMoreElements()) {
                    ze = zList.nextElement();
                    // The check runs before anything is created for that entry, and one rejected
                    // entry stops the whole extraction.
                    if (!isInsideFolder(folderPath, ze.getName())) {
                        throw new IOException("Zip entry outside target folder: " + ze.getName());
                    }
                    if (ze.isDirectory()) {
                        String dirstr = folderPath + ze.getName();
                        // Directory names are decoded again from ISO-8859-1 bytes as GB2312 before
                        // the folder is made; mkdir creates only the last path level.
                        dirstr = new String(dirstr.getBytes("8859_1"),"GB2312");
                        File f = new File(dirstr);
                        f.mkdir();
                        continue;
                    }
                    // File entries take their output path from ZipFileTool.getRealFileName, and
                    // both streams are closed after each entry.
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(ZipFileTool.getRealFileName(folderPath, ze.getName())));
                         InputStream is = new BufferedInputStream(zfile.getInputStream(ze))) {
                        int readLen = 0;
                        while ((readLen = is.read(buf, 0, 1024)) != -1) {
                            os.write(buf, 0, readLen);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        }

        /**
         * Compares canonical paths, so ".." segments and symbolic links are resolved first; an
         * empty folderPath means the current directory.
         */
        private boolean isInsideFolder(String folderPath, String entryName) throws IOException {
            File base = new File(folderPath.isEmpty() ? "." : folderPath).getCanonicalFile();
            File target = new File(base, entryName).getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = target.getPath();
            // The trailing separator stops a sibling with a shared prefix from matching. With base
            // /data/game, the entry sub/a.js (/data/game/sub/a.js) passes, but ../x (/data/x) and
            // ../game2/a.js (/data/game2/a.js) fail.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        }

        /**
         * 更新进度
         * @param curValue
         * @param totalValue
         */
        private void UpdateProgress(int curValue, int totalValue)
        {
            // Negative inputs are only logged; the calculation below still runs.
            if (curValue < 0 || totalValue < 0)
            {
                QWLog.e("UpdateProgress curValue = " + curValue + " totalValue = " + totalValue);
            }
            // Multiplying in long avoids the int overflow of curValue * 100 beyond 21,474,836
            // bytes; for example 30,000,000 of 60,000,000 bytes gives 50.
            int precent = (int) ((long) curValue * 100 / totalValue);

            // Publishing only on an increase sends at most one update per whole percent, and
            // values past 100 are capped.
            if (_last_progress < precent)
            {
                if (precent > 100)
                {
                    precent = 100;
                }
                _last_progress = precent;
                this.publishProgress(precent);
            }
        }
    }



    public DownLoadRes(Context ctx) {
        this.context = ctx;
    }



    /**
     * Creates the save folder and any missing parents, then starts a new HotUpdateTask and returns
     * at once; each call runs its own task.
     */
    public void downLoadRes(String downLoadUrl, String downloadSavePath) {
        QWLog.i("gameDir = " + downloadSavePath);
        final File dirFile = new File(downloadSavePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        HotUpdateTask task = new HotUpdateTask(downLoadUrl ,downloadSavePath);
        task.execute();
    }
}
