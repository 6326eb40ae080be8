/*
 * Manual run that sends each image named by the frames system property through the webp channel,
 * printing every reply. Each image that encodes is saved as its own WebP in the out folder. Each
 * image is also written as a 500 ms frame of animation.webp there, which is started with the first
 * image's size and finished after the last. Extending MainActivityTest supplies the activity and
 * call helper, and runs its tests too.
 */
package com.velrivik.resprite_desktop_cn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

// The app's start (StartApp#start): the Dart side's calls to MainActivity's engine.
public class StartApp extends MainActivityTest {
  private Object[] show(String method, Map<String, Object> arguments) {
    Object[] reply = call(method, arguments);
    System.out.println(method + ": " + Arrays.toString(reply));
    return reply;
  }

  @Test
  public void start() throws Exception {
    File out = new File(System.getProperty("out"));
    out.mkdirs();
    File animation = new File(out, "animation.webp");
    String[] names = System.getProperty("frames").split(",");
    for (int f = 0; f < names.length; f++) {
      BufferedImage image = ImageIO.read(new File(names[f]));
      int width = image.getWidth();
      int height = image.getHeight();
      ByteBuffer rgba = ByteBuffer.allocate(width * height * 4);
      for (int argb : image.getRGB(0, 0, width, height, null, 0, width)) {
        // Rotates ARGB to RGBA: 0x80FF0000 becomes 0xFF000080, which putInt writes big-endian as
        // R, G, B, A.
        rgba.putInt(argb << 8 | argb >>> 24);
      }
      Object[] reply = show("encodeSingleFrame", Map.of("frameData", rgba.array(), "width", width,
          "height", height, "lossless", false, "quality", 80));
      // A success reply carries the bytes at index 1; an error puts its code there.
      if (reply[1] instanceof byte[]) {
        File webp = new File(out, new File(names[f]).getName() + ".webp");
        Files.write(webp.toPath(), (byte[]) reply[1]);
        System.out.println(webp + ": " + webp.length() + " bytes");
      }
      if (f == 0) {
        show("startAnimatedEncode", Map.of("outputPath", animation.getPath(), "width", width,
            "height", height, "lossless", false, "quality", 80, "loopCount", 0));
      }
      show("writeAnimatedFrame", Map.of("frameData", rgba.array(), "width", width, "height", height,
          "durationMs", 500));
    }
    show("finishAnimatedEncode", null);
    System.out.println(animation + ": " + animation.length() + " bytes");
  }
}
