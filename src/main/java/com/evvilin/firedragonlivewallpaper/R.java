package com.evvilin.firedragonlivewallpaper;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int app_icon = 2131165306;
    }

    public static final class raw {
        private raw() {}
        public static int firedragon = 2131623936;
    }

    public static final class string {
        private string() {}

        public static int admob_app_id = 2131689499;
        public static int admob_banner_id = 2131689500;
        public static int admob_interstitial_id = 2131689501;
        public static int app_name = 2131689503;

        public static int btn_open_preview = 2131689511;
        public static int btn_preview = 2131689512;
        public static int btn_set_wallpaper = 2131689513;
        public static int btn_settings = 2131689514;
    }

    public static final class xml {
        private xml() {}
        public static int wallpaper = 2131886081;
    }

    public static final class style {
        private style() {}
        public static int Theme_VideoLiveWallpaper = 2131755669;
    }
}
