// Stand-in for Google Play services' com.google.android.gms.gcm.PeriodicTask: not the real SDK; what
// GcmNetworkManager's stand-in needs to run a GcmTaskService every period (seconds).
package com.google.android.gms.gcm;

public final class PeriodicTask {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    final Class<? extends GcmTaskService> service;
    final String tag;
    final long periodSeconds;
    final long flexSeconds;
    final int requiredNetwork;
    final boolean updateCurrent;
    final boolean persisted;

    private PeriodicTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        periodSeconds = builder.period;
        flexSeconds = Math.min(builder.flex, builder.period);
        requiredNetwork = builder.requiredNetwork;
        updateCurrent = builder.updateCurrent;
        persisted = builder.persisted;
    }

    public static final class Builder {

        private Class<? extends GcmTaskService> service;
        private String tag;
        private long period;
        private long flex;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean updateCurrent;
        private boolean persisted;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long seconds) {
            this.period = seconds;
            return this;
        }

        public Builder setFlex(long seconds) {
            this.flex = seconds;
            return this;
        }

        /** One of the NETWORK_STATE_ constants. */
        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        /** Kept across reboots (GcmNetworkManager.BootReceiver schedules it again). */
        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public PeriodicTask build() {
            if (service == null || tag == null || period <= 0) {
                throw new IllegalArgumentException("a PeriodicTask needs a service, a tag and a period");
            }
            return new PeriodicTask(this);
        }
    }
}
