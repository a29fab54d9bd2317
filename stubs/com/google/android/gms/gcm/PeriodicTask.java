// Stand-in for Google Play services' com.google.android.gms.gcm.PeriodicTask: not the real SDK; what
// GcmNetworkManager's stand-in needs to run a GcmTaskService every period (seconds).
package com.google.android.gms.gcm;

public final class PeriodicTask {

    final Class<? extends GcmTaskService> service;
    final String tag;
    final long periodSeconds;
    final long flexSeconds;

    private PeriodicTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        periodSeconds = builder.period;
        flexSeconds = Math.min(builder.flex, builder.period);
    }

    public static final class Builder {

        private Class<? extends GcmTaskService> service;
        private String tag;
        private long period;
        private long flex;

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

        /** No network condition here: the task runs each period. */
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        /** A task always replaces the one with the same tag here. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        /** Alarms are not kept across reboots here. */
        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
