package com.fy.mike_fusion;

public final class R {

    private R() {}

    public static final class string {

        private string() {}
        public static int com_twitter_sdk_android_CONSUMER_KEY = 2131886308;
        public static int com_twitter_sdk_android_CONSUMER_SECRET = 2131886309;
        public static int facebook_app_id = 2131886359;
        public static int facebook_client_token = 2131886360;
        public static int fb_login_protocol_scheme = 2131886364;

    }

    public static final class color {

        private color() {}
        public static int colorAccent = 2131099743;

    }
}
