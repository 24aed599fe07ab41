/*
 * Handles an incoming link that carries account and token query values and stores them in static
 * fields. If no other activity of this package is running, it starts MainActivity. Otherwise it
 * packs both values into a JSON object and sends it to the running game as a Login message. In
 * both cases the activity finishes itself at the end of onCreate.
 */
package com.qw.fish;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qw.fish.util.EgretNativeTool;
import com.qw.fish.util.QWLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLaunchActivity extends Activity {

    /**
     * Static, so the values outlive this short-lived activity; each link with data overwrites
     * them, and a missing parameter leaves null.
     */
    public static String account = "";
    public static String token = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            account = uri.getQueryParameter("account");
            token = uri.getQueryParameter("token");
            QWLog.d("account = " + account);
            // Logs only whether a token arrived, never its value.
            QWLog.d("token present = " + (token != null && !token.isEmpty()));
        } else {
            QWLog.e("uri is null");
        }

        if (!isOtherUIExisting(getApplicationContext())) {
            QWLog.i("Game not started");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        } else {
            QWLog.i("Game started");
            // If building the JSON fails, an empty string is sent instead.
            String data = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", account);
                jsonObject.put("token", token);
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                QWLog.e(e.getMessage());
            }
            EgretNativeTool.GetInstance().SendToGame("Login", data);
        }
        // Finishing in both branches means this activity never stays on screen.
        finish();
    }

    /**
     * 判断应用内其他activity是否存在
     */
    private boolean isOtherUIExisting(Context context) {
        boolean isExisting = false;
        try {
            // Tasks whose base activity is this class are skipped, so the link's own task does not
            // count as the game running.
            String currClassName = this.getClass().getName();
            String currPackageName = this.getPackageName();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 10 running tasks.
            List<ActivityManager.RunningTaskInfo> mRunningTaskInfos = mActivityManager.getRunningTasks(10);
            if (mRunningTaskInfos.size() <= 0) {
                isExisting = false;
            }
            for (ActivityManager.RunningTaskInfo amTaskInfo : mRunningTaskInfos) {
                String runningClassName = amTaskInfo.baseActivity.getClassName();
                if (runningClassName.equals(currClassName))
                    continue;
                if (amTaskInfo.baseActivity.getPackageName().equals(currPackageName)) {
                    isExisting = true;
                    break;
                }
            }
        } catch (Exception e) {
            isExisting = false;
            e.printStackTrace();
        }
        return isExisting;

    }


}
