package usecase;

/** Why an in-app camera capture failed. */
public final class StampError extends Exception {
    public final String reason;

    public StampError(String reason) {
        super(reason);
        this.reason = reason;
    }
}
