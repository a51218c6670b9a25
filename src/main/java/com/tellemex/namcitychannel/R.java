package com.tellemex.namcitychannel;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int fullscreenBackgroundColor = 2130969210;

    public static final int fullscreenTextColor = 2130969211;
  }

  public static final class color {
    private color() {}

    public static final int background_gradient_end = 2131099679;

    public static final int background_gradient_start = 2131099680;

    public static final int black = 2131099683;

    public static final int black_overlay = 2131099684;

    public static final int colorPrimary = 2131099699;

    public static final int default_background = 2131099700;

    public static final int error = 2131099743;

    public static final int fastlane_background = 2131099753;

    public static final int ic_launcher_background = 2131099759;

    public static final int light_blue_600 = 2131099812;

    public static final int light_blue_900 = 2131099813;

    public static final int light_blue_A200 = 2131099814;

    public static final int light_blue_A400 = 2131099815;

    public static final int search_opaque = 2131100655;

    public static final int selected_background = 2131100660;

    public static final int white = 2131100671;
  }

  public static final class dimen {
    private dimen() {}

    public static final int country_card_height = 2131165277;

    public static final int country_card_width = 2131165278;

    public static final int lb_details_v2_card_height = 2131165472;

    public static final int padding_of_controller_button = 2131166482;

    public static final int spacing_large = 2131166488;

    public static final int spacing_medium = 2131166489;

    public static final int spacing_middle = 2131166490;

    public static final int spacing_mlarge = 2131166491;

    public static final int spacing_smlarge = 2131166492;

    public static final int spacing_xlarge = 2131166493;

    public static final int spacing_xxlarge = 2131166494;
  }

  public static final class drawable {
    private drawable() {}

    public static final int banner = 2131230841;

    public static final int default_background = 2131230850;

    public static final int default_background_new = 2131230851;

    public static final int exo_button_focus = 2131230863;

    public static final int ic_fiber_manual_record_red = 2131230956;

    public static final int ic_launcher = 2131230958;

    public static final int ic_pause = 2131230967;

    public static final int ic_play = 2131230968;

    public static final int ic_settings_white = 2131230970;

    public static final int ic_subtitles_white_24dp = 2131230971;

    public static final int movie = 2131231044;

    public static final int poster_placeholder = 2131231096;

    public static final int shape_round = 2131231097;

    public static final int shape_round_dark = 2131231098;
  }

  public static final class id {
    private id() {}

    public static final int control_layout = 2131427497;

    public static final int details_fragment = 2131427526;

    public static final int divider = 2131427545;

    public static final int errorText = 2131427571;

    public static final int exo_ffwd = 2131427591;

    public static final int fl_slider = 2131427644;

    public static final int imageSlider = 2131427702;

    public static final int img_btn_play_pause = 2131427704;

    public static final int img_channel = 2131427705;

    public static final int img_server = 2131427706;

    public static final int img_subtitle = 2131427707;

    public static final int info_layout = 2131427716;

    public static final int live_tv = 2131427769;

    public static final int loadingProgress = 2131427770;

    public static final int main_browse_fragment = 2131427775;

    public static final int movie_description = 2131427825;

    public static final int movie_title = 2131427826;

    public static final int player_view = 2131427917;

    public static final int poster_image_view = 2131427922;

    public static final int progress_bar = 2131427924;

    public static final int root_layout = 2131427937;

    public static final int seekbar_layout = 2131427966;

    public static final int stationName = 2131428007;

    public static final int tv_flash_news = 2131428076;

    public static final int tv_title = 2131428077;

    public static final int youtubePlayerView = 2131428107;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_details = 2131623964;

    public static final int activity_main = 2131623965;

    public static final int activity_player = 2131623966;

    public static final int activity_radio_player = 2131623967;

    public static final int activity_youtube_player = 2131623968;

    public static final int adapter_grid_item = 2131623969;

    public static final int custom_exo_layout = 2131623971;

    public static final int custom_exo_layout_new = 2131623972;

    public static final int presenter_slider_card = 2131624130;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int app_icon_your_company = 2131755008;

    public static final int banner = 2131755009;

    public static final int ic_launcher = 2131755010;

    public static final int ic_launcher_background = 2131755011;

    public static final int ic_launcher_foreground = 2131755012;

    public static final int ic_launcher_monochrome = 2131755013;

    public static final int ic_launcher_round = 2131755014;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131951644;

    public static final int browse_title = 2131951651;

    public static final int buy_1 = 2131951652;

    public static final int buy_2 = 2131951653;

    public static final int dismiss_error = 2131951665;

    public static final int dummy_button = 2131951666;

    public static final int dummy_content = 2131951667;

    public static final int error_fragment = 2131951669;

    public static final int error_fragment_message = 2131951670;

    public static final int grid_view = 2131951727;

    public static final int live = 2131951770;

    public static final int movie = 2131951810;

    public static final int no_data_found = 2131951879;

    public static final int no_other_server_found = 2131951880;

    public static final int personal_settings = 2131951887;

    public static final int poster = 2131951888;

    public static final int related_movies = 2131951889;

    public static final int rent_1 = 2131951890;

    public static final int rent_2 = 2131951891;

    public static final int title_activity_youtube_player = 2131951899;

    public static final int watch_trailer_1 = 2131951900;

    public static final int watch_trailer_2 = 2131951901;
  }

  public static final class style {
    private style() {}

    public static final int GridItemTitleStyle = 2132017477;

    public static final int ThemeOverlay_AndroidTv_FullscreenContainer = 2132017934;

    public static final int Theme_AndroidTv = 2132017805;

    public static final int Theme_AndroidTv_Fullscreen = 2132017806;

    public static final int Widget_Theme_AndroidTv_ActionBar_Fullscreen = 2132018548;

    public static final int Widget_Theme_AndroidTv_ButtonBar_Fullscreen = 2132018549;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FullscreenAttrs = {
      2130969210, 2130969211
    };

    public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;

    public static final int FullscreenAttrs_fullscreenTextColor = 1;
  }
}
