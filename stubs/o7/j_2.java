// Stand-in for Firebase Remote Config's settings, FirebaseRemoteConfigSettings (firebase-config, not
// served), under the name its caller uses; b_2 is its Builder.
package o7;

public class j_2 {

    private final long minimumFetchIntervalInSeconds;

    private j_2(b_2 builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class b_2 {

        /**
         * Twelve hours unless set.
         */
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        /**
         * setMinimumFetchIntervalInSeconds.
         */
        public b_2 d(long duration) {
            if (duration < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                        + duration + " is an invalid argument");
            }
            this.minimumFetchIntervalInSeconds = duration;
            return this;
        }

        /**
         * build.
         */
        public j_2 c() {
            return new j_2(this);
        }
    }
}
