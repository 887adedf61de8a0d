package com.ralvinia.pos;

public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int Theme_BizimPOS = 2131689750;
        public static int Theme_BizimPOS_Splash = 2131689751;
    }

    public static final class drawable {
        private drawable() {}
        public static int logo = 2131165301;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131623964;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class xml {
        private xml() {}
        public static int dosya_yollari = 2131820544;
    }

    public static final class font {
        private font() {}
        public static int urbanist_1 = 2131230720;
        public static int urbanist_2 = 2131230721;
        public static int urbanist_3 = 2131230722;
        public static int urbanist_4 = 2131230723;
        public static int urbanist_5 = 2131230724;
    }
}
