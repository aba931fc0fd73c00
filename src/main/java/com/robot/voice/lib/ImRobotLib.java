/*
 * Holds process-wide state for the voice robot library as a lazily created singleton: an app id, a
 * Context, a voice file service and a chart UI manager. getVoiceFileService creates a
 * VoiceFileServiceImpl on first request and reuses it afterwards. Both UI methods fetch the
 * RobotChartUiManager singleton once, then pass it the Activity along with this instance.
 */
package com.robot.voice.lib;

import android.app.Activity;
import android.content.Context;

import com.robot.voice.lib.business2.VoiceFileServiceImpl;
import com.robot.voice.lib.interfaces.VoiceFileService;
import com.robot.voice.lib.robotchart.RobotChartUiManager;

public class ImRobotLib {
    /**
     * volatile with the double-checked lock in getInstance makes other threads see a fully built
     * instance.
     */
    private static volatile ImRobotLib instance;
    private String appId = "";
    private Context mContext;
    /**
     * Starts true and no method here changes it, so the service and UI paths below run.
     */
    private boolean initFlag = true;
    private VoiceFileService voiceFileService;
    private RobotChartUiManager robotChartUiManager;

    public static ImRobotLib getInstance() {
        if (instance == null) {
            synchronized (ImRobotLib.class) {
                if (instance == null) {
                    instance = new ImRobotLib();
                }
            }
        }

        return instance;
    }

    public String getAppId() {
        // Never returns null: after setAppId(null), callers read back "".
        return appId == null ? "" : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public VoiceFileService getVoiceFileService() {
        if (!initFlag) {
            throw new RuntimeException("voice service have not config");
        } else {
            // Created on first call, and the same instance is returned afterwards.
            if (voiceFileService == null) {
                voiceFileService = new VoiceFileServiceImpl();
            }

            return voiceFileService;
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void imRobotChartUi(Activity context) {
        if (initFlag) {
            if (robotChartUiManager == null) {
                robotChartUiManager = RobotChartUiManager.getInstance();
            }
            // Passes this instance along with the Activity to the manager.
            robotChartUiManager.imRobotChartUi(context, this);
        }
    }

    public void intoRobotChartUi(Activity context) {
        if (initFlag) {
            if (robotChartUiManager == null) {
                robotChartUiManager = RobotChartUiManager.getInstance();
            }
            robotChartUiManager.intoRobotChartUi(context, this);
        }
    }
}
