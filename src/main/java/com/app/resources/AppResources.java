/*
 * Groups integer resource IDs by resource kind into nested final classes, so code can refer to
 * strings, a layout, a view id, dimensions and colors through named constants. Each class has a
 * private constructor and only static members, so none is instantiated. The fields are
 * compile-time constants, so code using them has the values copied in when it is compiled; a
 * changed number here takes effect there only after that code is recompiled.
 */
package com.app.resources;

public final class AppResources {

  /**
   * Private because the class only serves as a namespace for the nested holders.
   */
  private AppResources() {
  }

  /**
   * Each nested holder covers one resource kind and follows the same pattern of public static
   * final int fields plus a private constructor.
   */
  public static final class StringRes {
    public static final int app_name = 2131623987;

    public static final int hours_ago = 2131624004;

    public static final int just_now = 2131624005;

    public static final int minutes_ago = 2131624054;

    private StringRes() {
    }
  }

  public static final class LayoutRes {
    public static final int activity_simulate = 2131427357;

    private LayoutRes() {
    }
  }

  public static final class IdRes {
    public static final int text_tip = 2131231351;

    private IdRes() {
    }
  }

  public static final class DimenRes {
    public static final int mohist_utility_large_pad_min_height = 2131099817;

    public static final int mohist_utility_large_pad_min_width = 2131099818;

    private DimenRes() {
    }
  }

  public static final class ColorRes {
    public static final int background_light_dark = 2131034143;

    public static final int black = 2131034146;

    public static final int colorAccent = 2131034159;

    public static final int colorControlActivated = 2131034160;

    public static final int colorPrimaryDark = 2131034161;

    public static final int colorSplashBackground = 2131034162;

    public static final int colorToolbarText = 2131034163;

    public static final int colorTransparent = 2131034164;

    public static final int defaultDivisionLine = 2131034165;

    public static final int defaultHintText = 2131034166;

    public static final int defaultLinkText = 2131034167;

    public static final int defaultMainText = 2131034168;

    public static final int switch_blue = 2131034276;

    public static final int w1 = 2131034351;

    public static final int w2 = 2131034352;

    public static final int w3 = 2131034353;

    public static final int w4 = 2131034354;

    public static final int w5 = 2131034355;

    public static final int white = 2131034356;

    private ColorRes() {
    }
  }
}
