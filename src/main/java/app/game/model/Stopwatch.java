/*
 * Measures running time, leaving out paused spans, with a background thread that wakes every
 * tickInterval milliseconds and posts the formatted time to onTick on the main looper. start marks
 * a session's beginning, pause adds the session into accumulatedTime, and stop also ends the
 * thread's loop. The volatile fields are shared between that thread and the callers.
 */
package app.game.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class Stopwatch implements Runnable {
    private long tickInterval;

    private volatile long accumulatedTime = 0; // current and past time

    private volatile long sessionTime = 0; 
    private volatile long elapsed;

    private volatile long startUptime;
    private volatile boolean paused;

    private volatile boolean stopped;

    private Thread ticker;

    public Stopwatch(long tickIntervalMs) {
        tickInterval = tickIntervalMs;
    }

    public abstract void onTick(String time);

    private void dispatchTick(String time) {
        // onTick therefore always runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onTick(time);
            }
        });
    }

    public long getElapsedTime() {
        // The loop keeps recomputing elapsed while paused, so the paused value comes from
        // accumulatedTime.
        return (paused) ? accumulatedTime : elapsed;
    }

    public void pause() {
        // A second pause, or the one inside stop, adds nothing more.
        if (!paused) {
            accumulatedTime += sessionTime;
        }
        paused = true;
        elapsed = accumulatedTime;
    }

    public void reset() {
        // paused is left unchanged; startUptime restarts so a running session counts from now.
        accumulatedTime = 0;
        sessionTime = 0;
        elapsed = 0;
        startUptime = SystemClock.uptimeMillis();
    }

    public void start() {
        paused = false;
        // Only the first call starts the ticking thread; a later one resumes it.
        startUptime = SystemClock.uptimeMillis();
        sessionTime = 0;
        if (ticker == null) {
            ticker = new Thread(this);
            ticker.start();
        }
    }

    /**
     * The loop exits within one interval; because ticker stays set, a later start resumes the
     * timing but starts no new thread.
     */
    public void stop() {
        pause();
        stopped = true;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(tickInterval);
            } catch (InterruptedException exc) {
                exc.printStackTrace();
            }

            // Example: accumulatedTime 5000, startUptime 1000, uptime now 3500 gives sessionTime
            // 2500 and elapsed 7500.
            sessionTime = SystemClock.uptimeMillis() - startUptime;
            elapsed = accumulatedTime + sessionTime;

            String time = TimeFormatter.format(elapsed);
            if (!paused) {
                dispatchTick(time);
            }
        }
    }
}
