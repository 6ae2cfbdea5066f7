/*
 * Checks GameData's time text as two-digit minutes, seconds and hundredths. For example, 60050 ms
 * reads 01:00:05, since 50 ms is 5 hundredths and is padded. Hours are not split out, so 3600000
 * ms reads 60:00:00.
 */
package com.vallarel.fifteenth.puzzle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameDataTest {

    @Test
    public void gameTimeReadsMinutesSecondsAndPaddedHundredths() {
        GameData data = new GameData();
        long[] times = {0, 60050, 75230, 3600000};
        String[] shown = {"00:00:00", "01:00:05", "01:15:23", "60:00:00"};
        for (int i = 0; i < times.length; i++) {
            data.setGameTime(times[i]);
            assertEquals(shown[i], data.getGameTimeString());
        }
    }
}
