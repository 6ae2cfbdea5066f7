/*
 * Keeps all social state in process memory and calls delegates synchronously on the caller's
 * thread. initWithConfig replaces the session, the delegate list and the achievement map, so
 * anything stored before it is dropped. An achievement exists only once loadAchievement has
 * created it, and only such achievements are reported by listAchievements and showSocial. setScore
 * appends to the session's per-leaderboard list and then notifies a copy of the delegate list.
 */
package com.jalvedex.social;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.jalvedex.achievement.PPYAchievement;
import com.jalvedex.achievement.PPYAchievementDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the social SDK (sign-in, leaderboards, achievements). Nothing leaves the machine:
 * the local player's scores and achievements live in memory from initWithConfig on, and the
 * leaderboard and achievement screens are plain dialogs.
 */
public class PPYSocial {

    public interface Config {
        public String getApiKey();
        public String getChinaApiKey();
        public PPYSNSRegion getSNSRegion();
        public String getPreferredLanguage();
        public String getAndroidMapsAPIKey();
    }

    public interface Delegate {
        public void onAccountChanged(int oldUid, int newUid);
        public void onSessionUpdated();
        public void onScoreUpdated();
    }

    private static final String TAG = "PPYSocial";

    private static List<Delegate> delegates = new ArrayList<Delegate>();
    private static Map<Integer, PPYAchievement> achievements = new TreeMap<Integer, PPYAchievement>();

    /**
     * Starts the SDK for this process: a new session with no scores, no achievements and no
     * delegates.
     */
    public static void initWithConfig(Context context, Config config) {
        Log.i(TAG, "region " + config.getSNSRegion() + ", language " + config.getPreferredLanguage());
        PPYSession.instance = new PPYSession();
        delegates = new ArrayList<Delegate>();
        achievements = new TreeMap<Integer, PPYAchievement>();
    }

    public static void addDelegate(Delegate delegate) {
        delegates.add(delegate);
    }

    public static void removeDelegate(Delegate delegate) {
        delegates.remove(delegate);
    }

    /**
     * Keeps the score on the leaderboard, then tells every delegate.
     */
    public static void setScore(int score, String leaderboard) {
        Map<String, List<Integer>> scores = PPYSession.getInstance().getScores();
        if (!scores.containsKey(leaderboard)) {
            scores.put(leaderboard, new ArrayList<Integer>());
        }
        scores.get(leaderboard).add(score);
        for (Delegate delegate : new ArrayList<Delegate>(delegates)) {
            delegate.onScoreUpdated();
        }
    }

    /**
     * Shows the leaderboard's scores, best first.
     */
    public static void showLeaderboard(Context context, String leaderboard, boolean allPlayers) {
        PPYSession session = PPYSession.getInstance();
        List<Integer> scores = new ArrayList<Integer>();
        if (session.getScores().containsKey(leaderboard)) {
            scores.addAll(session.getScores().get(leaderboard));
        }
        Collections.sort(scores, Collections.reverseOrder());
        StringBuilder text = new StringBuilder();
        for (Integer score : scores) {
            text.append(session.getNickname()).append(": ").append(score).append("\n");
        }
        show(context, leaderboard, text, "No scores yet");
    }

    /**
     * Shows the achievements that the game has loaded, each with whether it is unlocked.
     */
    public static void showSocial(Context context, int tab) {
        StringBuilder text = new StringBuilder();
        for (PPYAchievement achievement : achievements.values()) {
            text.append("Achievement ").append(achievement.getId())
                    .append(achievement.isUnlocked() ? ": unlocked\n" : ": locked\n");
        }
        show(context, "Achievements", text, "No achievements yet");
    }

    private static void show(Context context, String title, StringBuilder lines, String none) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(lines.length() == 0 ? none : lines.toString().trim())
                .setPositiveButton("Ok", null)
                .show();
    }

    public static void listAchievements(PPYAchievementDelegate delegate) {
        delegate.onListSuccess(new ArrayList<PPYAchievement>(achievements.values()));
    }

    public static void loadAchievement(int id, PPYAchievementDelegate delegate) {
        PPYAchievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new PPYAchievement(id);
            achievements.put(id, achievement);
        }
        delegate.onLoadSuccess(achievement);
    }
}
