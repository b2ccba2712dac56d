package com.lenovo.smartframe.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lenovo.smartframe.example.JsBridge;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The media tests' common ground: a library folder of pictures made here (given to the local server), and the Lenovo sign-in. */
final class MediaLibrary {
   /** Solid colours of p1.png .. p5.png: p1, p3 are 400x300 (horizontal), p2, p4 300x400 (vertical), p5 400x400. */
   static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
   static final Color GUTTER = new Color(0xF4, 0xF5, 0xF7);

   private MediaLibrary() {
   }

   /** Makes the folder (five pictures and a clip) and hands it to the local server. */
   static File make() throws IOException {
      File dir = Files.createTempDirectory("library").toFile();
      for (int i = 0; i < COLORS.length; i++) {
         int width = i == 1 || i == 3 ? 300 : 400;
         int height = i == 0 || i == 2 ? 300 : 400;
         BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
         Graphics g = image.getGraphics();
         g.setColor(COLORS[i]);
         g.fillRect(0, 0, width, height);
         ImageIO.write(image, "png", new File(dir, "p" + (i + 1) + ".png"));
      }
      Files.write(new File(dir, "clip.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
      System.setProperty("smartframe.photos.dir", dir.getPath());
      return dir;
   }

   /** Signs a Lenovo ID in through the login screen, as a user would. */
   static void signIn(JsBridge bridge) {
      bridge.call("LenovoIdManagerRN", "SignInLenovo");
      bridge.hands().open();
      bridge.hands().type("et_countrycity", "ann@example.com");
      bridge.hands().type("et_login_or_psw_edit", "secret1");
      bridge.hands().click("bt_login_next_or_login");
      for (int i = 0; i < 400 && !bridge.hands().top().isFinishing(); i++) {
         bridge.idle(25);
      }
      bridge.hands().back();
   }

   static JsonObject resolved(JsBridge.Call call) {
      assertNull(String.valueOf(call.promise.getError()), call.promise.getError());
      return JsonParser.parseString((String) call.promise.getValue()).getAsJsonObject();
   }

   static void assertColor(BufferedImage image, int x, int y, Color expected) {
      Color actual = new Color(image.getRGB(x, y));
      String at = "at " + x + "," + y + ": " + actual;
      assertTrue(at, Math.abs(actual.getRed() - expected.getRed()) < 16);
      assertTrue(at, Math.abs(actual.getGreen() - expected.getGreen()) < 16);
      assertTrue(at, Math.abs(actual.getBlue() - expected.getBlue()) < 16);
   }

   static void assertCode(String code, JsonObject response) {
      assertEquals(response.toString(), code, response.get("code").getAsString());
   }
}
