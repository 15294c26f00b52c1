/*
 * Measures, wraps and draws text using the fonts in Platform.fonts. drawText copies the string
 * into a shared buffer, shifts x for right or centred anchors, picks a colour for the font index,
 * then draws one character at a time, moving x by each character's width. drawText, textWidth and
 * charsWidth leave out a '#' and the character after it. wrapText breaks a string at spaces into
 * lines narrower than maxWidth.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextDrawer
{

  /**
   * Scratch buffer shared by every drawText call and grown to the longest string seen, so drawText
   * must not run from two threads at once.
   */
  private static char[] charBuffer = new char[64];



    public static int fontHeight(int idx)
    {
        return Platform.fonts[idx].getHeight();
    }



     public static void drawText(int font, String text, int x, int y,int anc)
     {
         CanvasGraphics g = Platform.getPainter();

             int n  = text.length();

             if (charBuffer.length < n)
                charBuffer = new char[n];

               text.getChars(0,n,charBuffer,0);

         // The bits match Graphics.RIGHT (8) and Graphics.HCENTER (1): a 60-pixel string centred
         // at x 120 starts at 90.
         if ((anc & Graphics.RIGHT) != 0) {
             x -= charsWidth(font, charBuffer, 0, n);
         } else if ((anc & Graphics.HCENTER) != 0) {
             x -= charsWidth(font, charBuffer, 0, n) >> 1;
         }
         int textColor = 0x000033;
         // Each font index has a fixed colour, and unknown indices get the same colour as font 0.
         switch (font)
         {
             case 0:
                 textColor = 0x000033;
                 break;
             case 1:
                 textColor = 0xffff00;
                 break;
             case 2:
                 textColor = 0xffffff;
                 break;
             case 3:
                 textColor = 0xff9900;
                 break;
             case 4:
                 textColor = 0x000033;
                 break;
             case 5:
                 textColor = 0xcc9933;
                 break;
             default:
                 textColor = 0x000033;
         }

         // Characters are drawn one at a time at TOP|LEFT, each advancing x by its own width from
         // charWidth.
         for (int i=0; i<n; i++)
         {
        	  char c = charBuffer[i];
             if (c == '#') { // '#' and the following character are not drawn
                 i++;
                 continue;
             }
             String s = String.valueOf(c);
               g.graphics.setFont(Platform.fonts[font]);
                g.graphics.setColor(textColor);
                g.graphics.drawString(s, x, y,  Graphics.TOP | Graphics.LEFT);
        	  x += charWidth(font, c);
         }
     }


     /**
      * A '#' and the character after it add no width, so "a#bc" measures as the width of "a" plus
      * "c".
      */
     public static int textWidth(int font, String text)
     {
         int n = text.length();

         int x = 0;
         for (int i=0; i<n; i++) {
             char c = text.charAt(i);
             if (c=='#')
             {
                 i++;
             }
             else
             {
                x += charWidth(font, c);
             }
         }
         return x;
     }


    /**
     * i marks the start of the current line, n the last space-delimited end known to fit, and j
     * the next candidate end. When i..j is too wide, n steps back until i..n fits; the line ends
     * there (leaving out a space at n, otherwise taking the character at n), and i moves past n.
     * Text that already fits comes back as one element.
     */
    public static String[] wrapText(int font, String original, int maxWidth)
    {
        String[] split;
        if (textWidth(font,original)  > maxWidth)
        {
            int i = 0;
            int j = 1;
            Vector<String> vector = new Vector<>();
            int n = 1;
            while (i < j)
            {
                if (textWidth(font, original.substring(i, j)) >= maxWidth)
                {
                    for (; textWidth(font, original.substring(i, n)) >= maxWidth; --n)
                    {
                    }
                    if (original.charAt(n) == ' ')
                    {
                        vector.addElement(original.substring(i, n));
                    } else
                    {
                        vector.addElement(original.substring(i, n + 1));
                    }
                    i = n + 1;
                } else if (j == original.length())
                {
                    vector.addElement(original.substring(i, j));
                    break;
                }
                n = j;
                // j moves to the next space after itself, or to the string's end when no space
                // remains.
                j = original.indexOf(' ', j + 1);
                if (j == -1)
                {
                    j = original.length();
                }
            }
            split = new String[vector.size()];
            vector.copyInto(split);
        } else
        {
            split = new String[1];
            split[0] = original;
        }
        return split;
    }

    /**
     * 获取字符长度
     */
    private static int charsWidth(int font, char[] buf, int x, int n) {
        if (x > buf.length) return 0;
        x = 0;
        for (int i=x; i<n; i++) {
            char c = buf[i];
            if (c=='#') { // '#' skips the following character
                i++;
            } else {
                x += charWidth(font, c);
            }
        }
        return x;
    }

    /**
     * 获取单个字符长度
     */
    private static int charWidth(int font, char c) {
        return Platform.fonts[font].charWidth(c);
    }

}
