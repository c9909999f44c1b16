package io.virtualapp.addon.arm64;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int ic_launcher_background=0x7f010001;

    public static final int ic_launcher_foreground=0x7f010002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher=0x7f020000;

    public static final int ic_launcher_round=0x7f020001;
  }

  public static final class style {
    private style() {}

    public static final int ActivityTransparentTheme=0x7f030000;

    public static final int TransparentTheme_Dialog=0x7f030001;

    public static final int VATheme=0x7f030002;

    public static final int WindowBackgroundTheme=0x7f030003;

    public static final int notAnimation=0x7f030004;
  }
}
