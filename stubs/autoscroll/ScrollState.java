// Stand-in for the auto-scroll library's speed ramp (bundled library internals; not this app's code).
package autoscroll;

public class ScrollState {

    public long startTime;
    public long stopTime = -1L;
    public long lastDeltaTime;
    public float stopValue;
    public float velocityY;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;

    // 0 before the start, rising to 0.5 (full speed) over rampUpDuration; after stopTime it rises
    // from stopValue to 1 (standstill) over rampDownDuration.
    public float valueAt(long now) {
        if (now < startTime) {
            return 0F;
        }
        if (stopTime < 0L || now < stopTime) {
            return 0.5F * Math.min(1F, (now - startTime) / (float) rampUpDuration);
        }
        return stopValue + (1F - stopValue) * Math.min(1F, (now - stopTime) / (float) rampDownDuration);
    }
}
