package com.lge.pegsolitaire;

/** Retry delays in minutes, indexed by the number of completed requests (entry 0 is never used). */
public final class ReviewDelays {
    public static final long[] FETCH_RETRY_DELAYS = {0, 5, 15};
    public static final long[] REMOTE_CONFIG_ARRAY_DELAYS = {0, 5, 15};

    private ReviewDelays() {}
}
