package com.pelretro.prncPS;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bottom_s=0x7f020000;
        public static final int btn=0x7f020001;
        public static final int dialog_icon=0x7f020002;
        public static final int gallery=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int local=0x7f020005;
        public static final int next1=0x7f020006;
        public static final int next_press1=0x7f020007;
        public static final int online=0x7f020008;
        public static final int prev1=0x7f020009;
        public static final int prev_press1=0x7f02000a;
        public static final int samsungpon121d=0x7f02000b;
        public static final int xml_btn_next1=0x7f02000c;
        public static final int xml_btn_prev1=0x7f02000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class id {
        public static final int action_settings=0x7f0a000f;
        public static final int bar=0x7f0a0000;
        public static final int bili=0x7f0a000b;
        public static final int dt=0x7f0a0003;
        public static final int grid=0x7f0a0002;
        public static final int grid_img=0x7f0a0008;
        public static final int gridxiaotu=0x7f0a000c;
        public static final int guang=0x7f0a0005;
        public static final int ltv1=0x7f0a0001;
        public static final int pb=0x7f0a000a;
        public static final int shang=0x7f0a0006;
        public static final int shezhi=0x7f0a0004;
        public static final int text1=0x7f0a0009;
        public static final int wenzi=0x7f0a000e;
        public static final int xia=0x7f0a0007;
        public static final int zidingyitu=0x7f0a000d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int datuliulan=0x7f030001;
        public static final int grid1_img=0x7f030002;
        public static final int grid_img=0x7f030003;
        public static final int wangluotuliulan=0x7f030004;
        public static final int xiaotu=0x7f030005;
        public static final int zidingyi=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int drop=0x7f050000;
        public static final int fall=0x7f050001;
        public static final int water=0x7f050002;
    }
    public static final class string {
        public static final int alteout=0x7f070029;
        public static final int alteout1=0x7f07002a;
        public static final int app_name=0x7f070000;
        public static final int beijingshezhinook=0x7f070023;
        public static final int beijingshezhiok=0x7f070022;
        public static final int bendituku=0x7f070026;
        public static final int clock_settings=0x7f070013;
        public static final int diyizhangtupian=0x7f070020;
        public static final int huoqvliebiao=0x7f070031;
        public static final int no1=0x7f07002c;
        public static final int no2=0x7f07002e;
        public static final int nowangluo=0x7f070030;
        public static final int palette=0x7f070016;
        public static final int palette_black_c=0x7f07001b;
        public static final int palette_gray=0x7f070017;
        public static final int palette_halloween=0x7f07001c;
        public static final int palette_matrix=0x7f070019;
        public static final int palette_oceanic=0x7f07001e;
        public static final int palette_violet=0x7f070018;
        public static final int palette_white_c=0x7f07001a;
        public static final int palette_zenburn=0x7f07001d;
        public static final int sheweibizhi=0x7f070024;
        public static final int sheweibizhiok=0x7f070025;
        public static final int show_seconds=0x7f070014;
        public static final int taitou=0x7f07002b;
        public static final int tishixuanze=0x7f070032;
        public static final int tupianweixiazai=0x7f070028;
        public static final int txt_setwallpaper=0x7f07001f;
        public static final int variable_line_width=0x7f070015;
        public static final int wallpaper_clock=0x7f07000d;
        public static final int wallpaper_clock_author=0x7f07000e;
        public static final int wallpaper_clock_desc=0x7f07000f;
        public static final int wallpaper_fall=0x7f07000a;
        public static final int wallpaper_fall_author=0x7f07000b;
        public static final int wallpaper_fall_desc=0x7f07000c;
        public static final int wallpaper_galaxy=0x7f070007;
        public static final int wallpaper_galaxy_author=0x7f070008;
        public static final int wallpaper_galaxy_desc=0x7f070009;
        public static final int wallpaper_grass=0x7f070004;
        public static final int wallpaper_grass_author=0x7f070005;
        public static final int wallpaper_grass_desc=0x7f070006;
        public static final int wallpaper_nexus=0x7f070010;
        public static final int wallpaper_nexus_author=0x7f070011;
        public static final int wallpaper_nexus_desc=0x7f070012;
        public static final int wallpaper_walkaround=0x7f070001;
        public static final int wallpaper_walkaround_author=0x7f070002;
        public static final int wallpaper_walkaround_desc=0x7f070003;
        public static final int wangluotuku=0x7f070027;
        public static final int yes1=0x7f07002d;
        public static final int yes2=0x7f07002f;
        public static final int zuihouyizhangtupian=0x7f070021;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int fall=0x7f040000;
        public static final int polar_clock_palettes=0x7f040001;
    }
}
