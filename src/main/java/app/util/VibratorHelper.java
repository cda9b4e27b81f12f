/*
 * Wraps the system Vibrator for one-shot vibrations and for patterns given as JSON. Each call
 * fetches the service from the given context and does nothing when there is no context or the
 * device cannot vibrate. Amplitudes are clamped to the platform's 1..255 range, and 0 or less
 * means the device default.
 */
package app.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;

import app.utils.DebugLog;

// Vibrations the game asks for, over android.os.Vibrator
public class VibratorHelper {

    private static final String TAG = "VibratorHelper";

    private static Vibrator vibrator(Context ctx) {
        Vibrator v = ctx == null ? null : ctx.getSystemService(Vibrator.class);
        return v != null && v.hasVibrator() ? v : null;
    }

    // 1..255, or the device's default strength
    private static int amplitude(int amplitude) {
        // For example, 300 becomes 255, 128 stays 128, and 0 or -5 become DEFAULT_AMPLITUDE.
        return amplitude > 0 ? Math.min(amplitude, 255) : VibrationEffect.DEFAULT_AMPLITUDE;
    }

    public static void vibrateOneShot(Context ctx, long millis, int amplitude) {
        Vibrator v = vibrator(ctx);
        // A zero or negative duration is skipped, since createOneShot rejects it.
        if (v != null && millis > 0) {
            v.vibrate(VibrationEffect.createOneShot(millis, amplitude(amplitude)));
        }
    }

    // json: [off, on, off, on, ...] in milliseconds, as Vibrator's patterns are
    public static void vibratePatternJson(Context ctx, String json, int amplitude) {
        Vibrator v = vibrator(ctx);
        if (v == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            long[] timings = new long[array.length()];
            int[] amplitudes = new int[array.length()];
            for (int i = 0; i < timings.length; i++) {
                timings[i] = array.getLong(i);
                // Even slots are the off gaps and get amplitude 0, while odd slots vibrate. For
                // "[0,200,100,300]" the motor starts at once, runs 200 ms, pauses 100 ms, then
                // runs 300 ms.
                amplitudes[i] = i % 2 == 0 ? 0 : amplitude(amplitude);
            }
            if (timings.length > 0) {
                // Repeat index -1 plays the waveform once; an empty array plays nothing.
                v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
            }
        } catch (Exception e) {
            // Invalid JSON or a non-numeric entry is logged, and nothing vibrates.
            DebugLog.logError(TAG, "vibratePatternJson " + json + ": " + e);
        }
    }

    public static void cancelVibration(Context ctx) {
        Vibrator v = vibrator(ctx);
        if (v != null) {
            v.cancel();
        }
    }
}
