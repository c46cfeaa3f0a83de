package seq.utilities;

import java.awt.Color;

import seq.ConfigSettings;
import seq.app.Application;

/**
 * Derives foreground and background colors for sequence rendering based on the
 * active theme, highlight state, and the flag styles configured on padding
 * edges (highlighted versus dimmed).  The class also exposes a small set of
 * accent colors and helper methods that map residue keys to colors.
 */
public class ColorScheme
{
   public static final String themeNames[];
   
  

   private static final Color foregroundColors[];
   private static final Color backgroundColors[];
   private static Color lastColors[];
   private static boolean highlighted;
   private static boolean dimmed;
   static final Color grayLight = new Color(230, 230, 230);
   private static final Color midGray = new Color(160, 160, 160);
   private static final Color dimGray = new Color(110, 110, 100);
   private static final Color charcoal = new Color(60, 60, 60);
   private static final Color offWhite = new Color(230,230,230);

   private static final Color lightPalette[] =
   {
      new Color(243, 0, 133), new Color(243, 0, 133), new Color(243, 0, 133),
      new Color(243, 0, 133), new Color(243, 0, 133),
      new Color(21, 168, 233), new Color(21, 168, 233), new Color(21, 168, 233),
      new Color(0, 0, 0), new Color(0, 0, 0), new Color(0, 0, 0),
      new Color(0, 0, 0), new Color(221, 18, 15), new Color(0, 101, 17),
      new Color(0, 101, 17), new Color(0, 101, 17), new Color(0, 101, 17),
      new Color(28, 0, 211), new Color(28, 0, 211), new Color(28, 0, 211),
      new Color(255, 0, 0)
   };


   private static final Color darkPalette[] =
   {
      new Color(173, 0, 103), new Color(193, 0, 113), new Color(213, 0, 123),
      new Color(233, 0, 133), new Color(253, 0, 143),
      new Color(21, 158, 223), new Color(21, 168, 233), new Color(21, 178, 243),
      new Color(0, 0, 0), new Color(40, 40, 40),
      new Color(60, 60, 55),
      new Color(50, 80,80),
      new Color(221, 18, 15), new Color(0, 101, 17), new Color(0, 121, 17),
      new Color(0, 161, 17), new Color(0, 141, 17),
      new Color(28, 0, 191), new Color(28, 0, 211), new Color(28, 0, 231),
      new Color(255, 0, 0)
   };
   private static ColorMap lightTheme;
   private static ColorMap darkTheme;
   private static ColorMap themes[];

   static
   {
      int i, textIdx = 0;
      final String text[] = new String[6];

      String encodedText = "";
      int markProgress, position = -1;
      char last = '\u001e';

// DECODE
      // the first block is decoded with key 104, the following block with key 94
      if (encodedText.length() > 0) parseloop:
      do
      {
         markProgress = 104;
         String current =  encodedText.substring(++position,
                position + last);
         for (i = -1;;)
         {
            String decoded = decode(markProgress, unmask(current));
            if (i == 0)
            {
               text[textIdx++] = decoded;
               if ((position += last) < encodedText.length())
               {
                  last = encodedText.charAt(position);
               } else
               {
                  break parseloop;
               }
            } else
            {
               text[textIdx++] = decoded;
               if ((position += last) < encodedText.length())
               {
                  last = encodedText.charAt(position);
                  continue parseloop;
               } else
               {
                  encodedText = "";
                  last = '\u0003';
                  position = -1;
               }
            }
            markProgress = 94;
            current = encodedText.substring(++position, position + last);
            i = 0;
         }
      } while (true);
// END DECODE


      themeNames = new String[] { text[0], text[3], text[5] };
      foregroundColors =
            new Color[] { Color.black, Color.white, Color.white };
      backgroundColors =
            new Color[] { new Color(165, 217, 255), new Color(0, 0, 180),
                  Color.black };
      highlighted = false;
      dimmed = false;
      lightTheme =
            new ColorMap(text[4], lightPalette, text[2]);
      darkTheme = new ColorMap(text[1], darkPalette,
            text[2]);
      themes = new ColorMap[] { darkTheme, lightTheme };
   }

   /**
    * Returns {@code true} when the most recently evaluated flag was expected
    * to produce a highlighted styling.
    */
   public static boolean isHighlighted()
   {
      return highlighted;
   }

   /**
    * Returns {@code true} when the most recently evaluated flag was expected
    * to produce a dimmed styling.
    */
   public static boolean isDimmed()
   {
      return dimmed;
   }

   /**
    * Returns descriptive names for the supported color-map themes.
    */
   public static String[] getThemeNames()
   {
      
      String[] names = new String[themes.length];
      for (int i = 0; i < names.length; i++)
      {
         names[i] = ColorMap.nameOf(themes[i]);
      }
      return names;
   }

   /**
    * Computes the two display colors for a theme entry, honoring inversion,
    * the light override and the left, top and bottom padding flags.
    * Index {@code 0} of the result holds the theme color, index {@code 1}
    * the contrasting color.
    */
   public static Color[] computeColors(String themeName, boolean invert,
         boolean spare, boolean leftPad, boolean topPad, boolean bottomPad,
         boolean forceLight)
   {
      ColorMap theme;
      Color background, foreground;

      highlighted = false;
      dimmed = false;
      Color colors[] = new Color[2];
      theme = findThemeByName();
      background = Color.black;
      foreground = ColorMap.colorFor(theme, themeName);

      if (forceLight) {
         foreground = invert ? Color.BLACK : offWhite;
         background = invert ? Color.WHITE : midGray;
      } else {
         if (invert)
            foreground = invert(foreground);

         if (foreground.getGreen() + foreground.getRed() +
               foreground.getBlue() < 255)
            background = Color.white;
      }

      ConfigSettings doc = Application.getSequenceDoc();

      if (invert)
      {
         ColorPair schemePair = currentColorPair();
         background = schemePair.getForeground();
         foreground = schemePair.getBackground();
      }

      Color bestContrast = pickAccent(background, foreground);
      if (leftPad)
         background = applyFlag(doc.getLeftPadding(), background,
               bestContrast);
      if (topPad)
         background = applyFlag(doc.getTopPadding(), background,
               bestContrast);
      if (bottomPad)
         background = applyFlag(doc.getBottomPadding(), background,
               bestContrast);

      colors[0] = foreground;
      colors[1] = background;
      return colors;
   }

   private static Color pickAccent(Color background, Color foreground)
   {
      Color bestContrast = Color.red;

      if (!isContrasting(bestContrast, background, foreground))
      if (isContrasting(Color.YELLOW, background, foreground))
         bestContrast = Color.YELLOW;
      else
      if (isContrasting(Color.PINK, background, foreground))
         bestContrast = Color.PINK;
      else
      if (isContrasting(Color.GREEN, background, foreground))
         bestContrast = Color.GREEN;
      else
      if (isContrasting(Color.WHITE, background, foreground))
         bestContrast = Color.WHITE;
      else
         bestContrast = Color.DARK_GRAY;
      return bestContrast;
   }

   private static boolean isContrasting(Color bestContrast, Color background,
         Color foreground)
   {
      return !isClose(bestContrast, background) &&
            !isClose(bestContrast, foreground);

   }

   private static ColorMap findThemeByName()
   {
       String themeName = Application.getSequenceDoc().getQueueName();
       ColorMap ret = themes[0];

       for (int i = 0; i < themes.length; i++)
       {
          if (themeName.equals(ColorMap.nameOf(themes[i])))
             ret = themes[i];
       }
       return ret;
   }

   private static Color invert(Color color)
   {
      return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 -
            color.getBlue());
   }

   /**
    * Computes background and foreground colors for a residue character,
    * depending on the document's color mode and the requested flag styles.
    * Index {@code 0} of the result is the background, index {@code 1} the
    * foreground.
    */
   public static Color[] computeStyleColors(char key, int index,
         ConfigSettings doc, boolean isLight, boolean isDim, boolean isHigh,
         boolean isSelect, boolean isPad, boolean isSelectLabel, boolean pickForeground)
   {
      ColorPair pair = new ColorPair();
      pair.setForeground(Color.black);
      pair.setBackground(Color.white);

      boolean singleGradient = false;


      Color accentColor = Color.red;
      Color colors[] = new Color[2];

      highlighted = false;
      dimmed = false;

      boolean highlightBlack = doc.getHighlightColor().equals(Color.black);
      int sequenceMode = doc.getFlags();

      boolean bothHue = false;
      boolean combined = false;

      // compute the gradient for the block color first...
      if (sequenceMode == ConfigSettings.flagMaskB)
      {
         colors = computeGradient(index, isLight, isSelectLabel, doc);
         pair.setBackground(colors[0]);
         pair.setForeground(colors[1]);
      }
      // if the block color hasn't been calculated, calculate it now...
      else if (sequenceMode == ConfigSettings.flagMaskA)
      {
         pair.setBackground(colorForLevel(index, doc));
         pair.setForeground(Color.black);
      } else
      {
         combined = true;
         singleGradient = true;
         if (doc.isSharedEnabled())
         {
            bothHue = true;
            pair.setForeground(Color.black);
            pair.setBackground(colorForKey(key, doc));
         } else
         {
            if (highlightBlack && !pickForeground)
            {
               pair.setBackground(Color.black);
            } else
               pair.setBackground(Color.white);
            pair.setForeground(colorForKey(key, doc));
         }
      }

      // replace with the scheme colors of the current setting
      if (isLight)
         pair = currentColorPair();

      if (isDim)
      {
         if (bothHue || sequenceMode == ConfigSettings.flagMaskB ||
               sequenceMode == ConfigSettings.flagMaskA)
         {
            pair.setForeground(applyFlag(doc.getRightPadding(),
                  pair.getForeground(), accentColor));
         } else
         {
            pair.setBackground(applyFlag(doc.getRightPadding(),
                  pair.getBackground(), accentColor));
         }
      }
      if (isHigh)
      {
         if (bothHue || sequenceMode == ConfigSettings.flagMaskB ||
               sequenceMode == ConfigSettings.flagMaskA)
         {
            pair.setForeground(applyFlag(doc.getLeftPadding(),
                  pair.getForeground(), accentColor));
         } else
         {
            pair.setBackground(applyFlag(doc.getLeftPadding(),
                  pair.getBackground(), accentColor));
         }
      }
      if (isSelect)
      {
         if (bothHue || sequenceMode == ConfigSettings.flagMaskB ||
               sequenceMode == ConfigSettings.flagMaskA)
         {
            pair.setForeground(applyFlag(doc.getTopPadding(),
                  pair.getForeground(), accentColor));
         } else
         {
            pair.setBackground(applyFlag(doc.getTopPadding(),
                  pair.getBackground(), accentColor));
         }
      }
      if (isPad)
      {
         if (bothHue)
         {
            pair.setForeground(applyFlag(doc.getBottomPadding(),
                  pair.getForeground(), accentColor));
         } else
         {
            pair.setBackground(applyFlag(doc.getBottomPadding(),
                  pair.getBackground(), accentColor));
         }
      }

      if (isSelectLabel && doc.isSupported())
      {
         pair.setForeground(adjustBrightness(
               pair.getForeground(), doc, true));
         if (!isLight)
         {
            if (combined && !bothHue && highlightBlack && !pickForeground)
            {
               pair.setBackground(dimGray); 
            }
            else {
               pair.setBackground(offWhite);
            }
            singleGradient = false;
         }
      }
      if (singleGradient && isClose(pair.getBackground(),
            pair.getForeground())) pair.setForeground(
            contrastText(pair.getBackground(), isDim));


      colors[0] = pair.getBackground();
      colors[1] = pair.getForeground();


      return colors;
   }

   protected static ColorPair currentColorPair()
   {
      ColorPair colors = new ColorPair();
      try
      {
         int widthMode = Application.getSequenceDoc().getWidth();
         colors.setForeground(foregroundColors[widthMode]);
         colors.setBackground(backgroundColors[widthMode]);
      }
      catch (Exception ex)
      {
         colors.setForeground(foregroundColors[0]);
         colors.setBackground(backgroundColors[0]);
         ex.printStackTrace(System.out);
      }
      return colors;
   }

   public static Color[] computeStyleColors(char key, int position,
         ConfigSettings doc)
   {
      return computeStyleColors(key, position, doc, false, false, false, 
            false, false, false, false);
   }

   private static Color applyFlag(int flag, Color background, Color contrast)
   {
      if (flag == 2)
         return contrast;

      if (flag == 1)
         highlighted = true;
      if (flag == 3)
         dimmed = true;
      return background;
   }

   /**
    * Brightens a color toward a readable light tone; black and dark gray map
    * to light gray.
    */
   public static Color adjustBrightness(Color color, ConfigSettings doc, boolean v)
   {
      int blue, green, red, hi = 175, low = 130, max = 253, avg;
      blue = color.getBlue();
      green = color.getGreen();
      red = color.getRed();

      if (doc.isSharedEnabled() && v)
         hi = 250;


      if (color.equals(Color.black) || color.equals(Color.darkGray))
         return Color.lightGray;
      avg = (red + blue + green) / 3;
      blue = (blue * hi / 100) + avg;
      if (blue < low)
         blue = low;
      green = (green * hi / 100) + avg;
      if (green < low)
         green = low;
      red = (red * hi / 100) + avg;
      if (red < low)
         red = low;
      if (red + blue + green < 500)
      {
         red += 30;
         green += 30;
         blue += 30;
      }

      if (blue > max)
         blue = max;

      if (green > max)
         green = max;

      if (red > max)
         red = max;

      return new Color(red, green, blue);
   }

   /**
    * Maps an index onto the document's low, middle and high level colors.
    */
   public static Color colorForLevel(int index, ConfigSettings doc)
   {
      if (index < 0)
         return Color.white;
      else
         if (index <= doc.getLowThreshold())
         return doc.getLowLevelColor();
      else
         if (index < doc.getHighThreshold())
         return doc.getMidLevelColor();
      else
         return doc.getHighLevelColor();
   }

   /**
    * Shades the configured start color toward white according to position.
    */
   public static Color[] computeGradient(int index, boolean isLight, boolean isSelect, ConfigSettings doc)
   {
      Color background = Color.black, foreground = Color.white;
      lastColors = new Color[2];
      if (index < 0)
         index = 0;
      try
      {
         if (isLight)
         {
            background = Color.black;
            foreground = doc.getTextColor();
            if ((foreground.equals(Color.black)) ||
                  (foreground.equals(Color.darkGray)) ||
                  (foreground.equals(Color.gray)) ||
                  (foreground.equals(Color.blue)))
               background = Color.white;
         } else
         if (isSelect) 
         {
             background = Color.white;
             foreground = new Color(180, 180, 180);
         }
         else
         {
            Color startColor = doc.getGradientStartColor();
            int dr, db, dg, sr, sg, sb;
            double x, rFac, gFac, bFac;

            sr = startColor.getRed();
            sg = startColor.getGreen();
            sb = startColor.getBlue();
            x = doc.getGradientSteps();
            rFac = (255.0 - sr) / x;
            gFac = (255.0 - sg) / x;
            bFac = (255.0 - sb) / x;

            dr = (int) Math.min((double) 255, sr + index * rFac);
            dg = (int) Math.min((double) 255, sg + index * gFac);
            db = (int) Math.min((double) 255, sb + index * bFac);
            background = new Color(dr, dg, db);
            foreground = Color.black;
         }
      } catch (Exception ex)
      {
         System.err.println(ex);
         lastColors[0] = Color.white;
         lastColors[1] = Color.black;
      }
      lastColors[0] = background;
      lastColors[1] = foreground;
      return lastColors;
   }

   public static Color colorForKey(char key, ConfigSettings doc)
   {
      Color cc = doc.getOtherBaseColor();
      if (key == 'a' || key == 'A')
         return doc.getAdenineColor();
      if (key == 'c' || key == 'C')
         return doc.getCytosineColor();
      if (key == 'g' || key == 'G')
         return doc.getGuanineColor();
      if (key == 't' || key == 'T')
         return doc.getThymineColor();
      return cc;
   }

   /**
    * Determines whether two colors are visually close enough to pick different text contrast.
    */
   private static boolean isClose(Color c1, Color c2)
   {
      int limit = 200;
      if ((Math.abs(c1.getGreen() - c2.getGreen()) +
            Math.abs(c1.getBlue() - c2.getBlue()) +
            Math.abs(c1.getRed() - c2.getRed())) < limit)
         return true;
      else
         return false;
   }

   private static Color contrastText(Color background, boolean gradientFromFlagged)
   {
      int brightness = 150;
      if (Math.max(Math.max(
            background.getRed(), background.getBlue()), background.getGreen
               ()) >=
            brightness)
         return gradientFromFlagged ? charcoal : Color.black;
      else
         return gradientFromFlagged ? midGray : Color.white;

   }

   /**
    * Computes plain foreground and background colors; the padding flags are
    * only evaluated for their highlighted and dimmed state.
    */
   public static Color[] computeDefaultColors(ConfigSettings doc, boolean isLight, 
         boolean isDim, boolean isHigh, boolean isSelect, boolean pickForeground,
         boolean isPad)
   {
      Color background = Color.black, foreground = Color.white, contrast =
            Color.lightGray;
      Color colors[] = new Color[2];

      highlighted = false;
      dimmed = false;

      int cOpt = doc.getFlags();
      boolean combined = false;

      if (isLight)
      {
         if (combined)
         {
            background = Color.black;
            foreground = Color.white;
         } else
         {
            background = Color.white;
            foreground = Color.black;
         }
      }
      if (isDim)
      {
         if (combined || cOpt == ConfigSettings.flagMaskB ||
               cOpt == ConfigSettings.flagMaskA)
            applyFlag(doc.getRightPadding(), background, contrast);
         else
            applyFlag(doc.getRightPadding(), foreground, contrast);
      }

      if (isHigh)
      {
         if (combined || cOpt == ConfigSettings.flagMaskB ||
               cOpt == ConfigSettings.flagMaskA)
            applyFlag(doc.getLeftPadding(), background, contrast);
         else
            applyFlag(doc.getLeftPadding(), foreground, contrast);
      }
      if (isSelect)
      {
         if (combined || cOpt == ConfigSettings.flagMaskB ||
               cOpt == ConfigSettings.flagMaskA)
            applyFlag(doc.getTopPadding(), background, contrast);
         else
            applyFlag(doc.getTopPadding(), foreground, contrast);
      }
      if (pickForeground)
      {
         if (combined)
            applyFlag(doc.getBottomPadding(), background, contrast);
         else
            applyFlag(doc.getBottomPadding(), foreground, contrast);
      }

      if (isPad && doc.isSupported())
         background =  adjustBrightness(background, doc, true);
      


      colors[0] = foreground;
      colors[1] = background;

      return colors;
   }

   /**
    * Returns the scheme background color for the document's current setting.
    */
   public static Color getBackgroundColor()
   {
      int widthMode = Application.getSequenceDoc().getWidth();
      return backgroundColors[widthMode];
   }

   private static char[] unmask(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 0x7e;
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int n = 0; n < chars.length; n++)
      {
         int mask;
         switch (n % 7)
         {
         case 0:
            mask = 17;
            break;
         case 1:
            mask = 52;
            break;
         case 2:
            mask = 125;
            break;
         case 3:
            mask = 69;
            break;
         case 4:
            mask = 71;
            break;
         case 5:
            mask = 64;
            break;
         default:
            mask = 126;
            break;
         }
         chars[n] = (char) (chars[n] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

}
