/*
 * Covers MenuActivity's behaviour: its buttons and the screens or dialogs they open, the back
 * key's timed exit confirmation, and the mail intent built by postMessageToMail. Each test starts
 * from a fresh menu created in openMenu(). The exit test briefly swaps the JVM's security manager
 * so that System.exit can be observed without ending the run.
 */
package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MenuActivity menu;

    @Before
    public void openMenu() {
        // Each test gets a new menu started with no intent.
        menu = Host.start(MenuActivity.class, null);
    }

    @Test
    public void buttonsOpenTheGameRulesAndSocialScreens() {
        menu.findViewById(R.id.buttonPlaySolo).performClick();
        // The game screen is only checked by class name and never started. The rules screen is
        // started through Host.next so its text can be read.
        assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.buttonInstructions).performClick();
        InstructionsActivity rules = Host.next(menu, InstructionsActivity.class);
        ViewGroup content = (ViewGroup) rules.findViewById(android.R.id.content);
        // The rules text is the first child of the content view.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("1 to 15"));

        // Each social button opens an alert, and its title names the list it shows.
        assertEquals("Achievements", socialTitle(R.id.buttonAchievements));
        assertEquals("leaderboard2", socialTitle(R.id.buttonTimeLeaderboards));
        assertEquals("leaderboard1", socialTitle(R.id.buttonMovesLeaderboards));
    }

    @Test
    public void backAfterTwoSecondsAsksToConfirmExit() throws Exception {
        // A back press within 2 s of the menu opening is consumed and opens no dialog.
        assertTrue(pressBack());
        assertNull(ShadowDialog.getLatestDialog());
        // Waiting 2100 ms takes the next press past the 2 s limit, so it opens the confirmation
        // dialog.
        Thread.sleep(2100);

        pressBack();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancel only closes the dialog and leaves the menu running.
        assertFalse(menu.isFinishing());

        pressBack();
        SecurityManager host = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException carrying the status. The empty
        // checkPermission allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            fail("the app did not end");
        } catch (SecurityException exit) {
            // The app exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Puts the original manager back even if the click did not exit.
            System.setSecurityManager(host);
        }
        // The menu was finished before the exit was attempted.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void postMessageToMailSendsHtmlToTheGmailComposer() {
        // The HTML tags are removed in the text extra, and the subject is the app's name.
        menu.postMessageToMail("<b>Solved</b> in 80 moves");
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/html", mail.getType());
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals("Fifteen Puzzle", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Solved in 80 moves", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    private boolean pressBack() {
        // Only the key-down event is sent, and its return value tells whether the menu consumed
        // it.
        return menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private String socialTitle(int button) {
        menu.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getTitle().toString();
    }
}
