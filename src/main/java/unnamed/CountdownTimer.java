/*
 * Measures milliseconds either down from duration to zero or up from zero to duration, and draws
 * the value as minutes and seconds. setCountDown picks the direction, reloads remaining and stops
 * the timer, so start has to follow it. tick then moves remaining by each frame's time until the
 * end is passed, where remaining clamps and running turns false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer
{
    public int duration = 60000;
    public int remaining;
    public boolean running = false;

    public boolean countingDown = false;


    public final void setCountDown(boolean countdown)
    {
        countingDown = countdown;

        if (countingDown)
        {
            remaining = duration;
        }
        else
        {
            remaining = 0;
        }

        running = false;
    }


    public final void start()
    {
        running = true;
    }


    public final void tick(int time)
    {
        if (running)
        {
            if (countingDown)
            {
                remaining -= time;

                // Only a drop below zero stops the timer; landing exactly on 0 leaves running true
                // until a later tick.
                if (remaining < 0)
                {
                    remaining = 0;
                    running = false;
                }
            }
            else
            {
                remaining += time;

                if (remaining > duration)
                {
                    remaining = duration;
                    running = false;
                }
            }
        }
    }


    public final void paint(Graphics g)
    {
        int minutes = remaining / (60 * 1000);
        // This is what remains after whole minutes: 125000 ms gives 2 minutes and leftover = 5000,
        // which shows as "2:05".
        int leftover = remaining - (minutes * (60 * 1000));
        int seconds = leftover / 1000;
        String minutesText = "" + minutes;
        String secondsText = "" + seconds;

        if (seconds < 10)
        {
            // Seconds are padded to two digits, so 65000 ms shows as "1:05" rather than "1:5".
            secondsText = "0" + secondsText;
        }
        Text display = new Text(minutesText + ":" + secondsText);
        int x = 6;
        int y = 6;
        GameState.mainFont.drawText(g, x, y, display);
    }
}
