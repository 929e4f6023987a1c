package me.dm7.barcodescanner.zxing;

public final class R {
  public static final class attr {
    public static final int borderAlpha = 0x7f040041;
    public static final int borderColor = 0x7f040042;
    public static final int borderLength = 0x7f040043;
    public static final int borderWidth = 0x7f040044;
    public static final int cornerRadius = 0x7f0400c0;
    public static final int finderOffset = 0x7f0400f3;
    public static final int laserColor = 0x7f04011e;
    public static final int laserEnabled = 0x7f04011f;
    public static final int maskColor = 0x7f040165;
    public static final int roundedCorner = 0x7f0401c0;
    public static final int shouldScaleToFill = 0x7f0401de;
    public static final int squaredFinder = 0x7f0401e9;
  }
  public static final class color {
    public static final int viewfinder_border = 0x7f0600ab;
    public static final int viewfinder_laser = 0x7f0600ac;
    public static final int viewfinder_mask = 0x7f0600ad;
  }
  public static final class integer {
    public static final int viewfinder_border_length = 0x7f0a000b;
    public static final int viewfinder_border_width = 0x7f0a000c;
  }
  public static final class styleable {
    public static final int[] BarcodeScannerView = {
            0x7f040041, 0x7f040042, 0x7f040043, 0x7f040044,
            0x7f0400c0, 0x7f0400f3, 0x7f04011e, 0x7f04011f,
            0x7f040165, 0x7f0401c0, 0x7f0401de, 0x7f0401e9
    };
    public static final int BarcodeScannerView_borderAlpha = 0;
    public static final int BarcodeScannerView_borderColor = 1;
    public static final int BarcodeScannerView_borderLength = 2;
    public static final int BarcodeScannerView_borderWidth = 3;
    public static final int BarcodeScannerView_cornerRadius = 4;
    public static final int BarcodeScannerView_finderOffset = 5;
    public static final int BarcodeScannerView_laserColor = 6;
    public static final int BarcodeScannerView_laserEnabled = 7;
    public static final int BarcodeScannerView_maskColor = 8;
    public static final int BarcodeScannerView_roundedCorner = 9;
    public static final int BarcodeScannerView_shouldScaleToFill = 10;
    public static final int BarcodeScannerView_squaredFinder = 11;
  }
}
