/*
 * Describes a video payload format by name and clock rate and maps raw pixel-format names to
 * FourCC integer codes. A static table built when the class loads pairs ten raw format names with
 * codes made by fourCc. codeOf and getCode look a name up in that table and return 0 for any other
 * name, including H264, VP8 and VP9. clone and newInstance keep copies typed as InputFormat.
 */
package app.media;

import java.util.HashMap;

public class InputFormat extends PayloadFormat<InputFormat> {
  private static HashMap<String, Integer> codes = new HashMap<String, Integer>();

  public InputFormat(String name, int clockRate) {
    super(name, clockRate);
  }

  public InputFormat(String name) {
    // The single-argument form uses a clock rate of 90000.
    this(name, 90000);
  }

  protected InputFormat() {}

  public static InputFormat createI420() {
    return new InputFormat(InputFormat.i420Name());
  }

  public static InputFormat createNv21() {
    return new InputFormat(InputFormat.nv21Name());
  }

  static {
    MapUtil.setEntry(codes, InputFormat.rgbName(),fourCc('r','a','w',' '));
    MapUtil.setEntry(codes, InputFormat.bgrName(),fourCc('2','4','B','G'));
    MapUtil.setEntry(codes, InputFormat.nv12Name(),fourCc('N','V','1','2'));
    MapUtil.setEntry(codes, InputFormat.nv21Name(),fourCc('N','V','2','1'));
    MapUtil.setEntry(codes, InputFormat.i420Name(),fourCc('I','4','2','0'));
    MapUtil.setEntry(codes, InputFormat.yv12Name(),fourCc('Y','V','1','2'));
    MapUtil.setEntry(codes, InputFormat.argbName(),fourCc('A','R','G','B'));
    MapUtil.setEntry(codes, InputFormat.abgrName(),fourCc('A','B','G','R'));
    MapUtil.setEntry(codes, InputFormat.rgbaName(),fourCc('R','G','B','A'));
    MapUtil.setEntry(codes, InputFormat.bgraName(),fourCc('B','G','R','A'));
  }

  /**
   * Places a in the lowest byte and shifts b, c and d up by 8, 16 and 24 bits, so the first
   * character ends up least significant.
   */
  public static int fourCc(char a, char b, char c, char d)
  {
    return ((int)a) | ByteUtils.shiftLeft(b, 8) | ByteUtils.shiftLeft(c, 16) | ByteUtils.shiftLeft(d, 24);
  }

  /**
   * Names match exactly and case-sensitively as HashMap keys; an unknown or null name gives 0.
   */
  public static int codeOf(String name) {
    return codes.containsKey(name) ? (int)MapUtil.asMap(codes).get(name) : 0;
  }

  public static String rgbName() {return "RGB";}
  public static String bgrName() {return "BGR";}
  public static String argbName() {return "ARGB";}
  public static String abgrName() {return "ABGR";}
  public static String rgbaName() {return "RGBA";}
  public static String bgraName() {return "BGRA";}
  public static String i420Name() {return "I420";}
  public static String nv12Name() {return "NV12";}
  public static String nv21Name() {return "NV21";}
  public static String yv12Name() {return "YV12";}
  public static String h264Name() {return "H264";}
  public static String vp8Name() {return "VP8";}
  public static String vp9Name() {return "VP9";}

  public int getCode() {
    return codeOf(getName());
  }

  @Override
  public InputFormat clone()
  {
    return super.clone();
  }

  @Override
  protected InputFormat newInstance()
  {
    return new InputFormat();
  }

  @Override
  public String getEncodingName() {
    return null;
  }
}
