package com.jalvedex.achievement;

/**
 * Stand-in for one of the social SDK's achievements: its id and whether the local player has
 * unlocked it.
 */
public class PPYAchievement {

    private final int id;
    private boolean unlocked = false;

    public PPYAchievement(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void unlock(PPYAchievementDelegate delegate) {
        unlocked = true;
        delegate.onUnlockSuccess(true);
    }
}
