// Stand-in for Flurry's com.flurry.android.marketing.FlurryMarketingOptions (the marketing AAR is not served):
// the notification channel, icon, accent colour, listener and push token that FlurryMessaging uses.
package com.flurry.android.marketing;

import com.flurry.android.marketing.messaging.FlurryMessagingListener;

public class FlurryMarketingOptions {
    private final Builder builder;

    private FlurryMarketingOptions(Builder builder) {
        this.builder = builder;
    }

    public String getToken() {
        return builder.token;
    }

    public String getNotificationChannelId() {
        return builder.channelId;
    }

    public int getNotificationIconResourceId() {
        return builder.iconId;
    }

    public int getNotificationIconAccentColor() {
        return builder.accentColor;
    }

    public FlurryMessagingListener getFlurryMessagingListener() {
        return builder.listener;
    }

    public static class Builder {
        String token, channelId;
        int iconId, accentColor;
        FlurryMessagingListener listener;

        public Builder setupMessagingWithManualIntegration(String token) {
            this.token = token;
            return this;
        }

        /**
         * Auto integration sets nothing in this stub, so the token stays null; in Flurry's SDK
         * this mode lets Flurry's own service handle FCM tokens and messages.
         */
        public Builder setupMessagingWithAutoIntegration() {
            return this;
        }

        public Builder withDefaultNotificationChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder withDefaultNotificationIconResourceId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder withDefaultNotificationIconAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder withFlurryMessagingListener(FlurryMessagingListener listener) {
            this.listener = listener;
            return this;
        }

        public FlurryMarketingOptions build() {
            return new FlurryMarketingOptions(this);
        }
    }
}
