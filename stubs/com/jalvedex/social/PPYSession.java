package com.jalvedex.social;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the social SDK's session: the local player (no sign-in happens) and the scores that
 * it has posted so far, by leaderboard.
 */
public class PPYSession {

    static PPYSession instance = new PPYSession();

    private final Map<String, List<Integer>> scores = new TreeMap<String, List<Integer>>();

    public static PPYSession getInstance() {
        return instance;
    }

    public int getUID() {
        return 1;
    }

    public String getNickname() {
        return "Player";
    }

    public Map<String, List<Integer>> getScores() {
        return scores;
    }
}
