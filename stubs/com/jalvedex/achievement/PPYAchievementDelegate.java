/*
 * Callbacks through which the stubbed achievement calls report their results.
 */
package com.jalvedex.achievement;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the social SDK's achievement callbacks.
 */
public interface PPYAchievementDelegate {
    public void onUnlockSuccess(Boolean data);
    public void onLoadSuccess(PPYAchievement item);
    public void onListSuccess(List<PPYAchievement> items);
    public void onListFailed();
    public void onDownloadIconSuccess(Bitmap bitmap);
}
