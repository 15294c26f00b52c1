/*
 * Holds a vertical list of items shown as a scrollable panel with one focused entry and two
 * soft-key commands, turning text into one item per wrapped line. Callers fill it with addItem or
 * addText, then call reflow, which scrolls to the top, counts how many items fit, centres short
 * content and picks the starting focus. handleKey moves focus through moveFocus, which shifts
 * topIndex and recounts visibleCount, or selects the focused item or a command and reports it to
 * the GameApp listener. paint draws the soft-key labels or icons, then the items from topIndex
 * down, recording each item's screen rectangle.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextPanel
{
   public GameApp listener;
   private static final int MAX_TEXTPANEL_WIDTH = 124;
   /**
    * Shared by all panels and reset by each wrapText call; when that call returns it equals the
    * number of lines produced, because each pass of its outer loop adds exactly one line.
    */
   private static int wordCount;
   private static final char[] WRAP_TERMINATORS = new char[] {
       '\n', ' ', ',', '?', '-', ':', ';', '/', '.', '"', '!'
   };
   public Item leftCommand;
   public Item rightCommand;
   private String leftLabel;
   private String rightLabel;
   public GameImage leftIcon = null;
   public GameImage rightIcon = null;
   public static Sprite leftAnimation = null;
   public static Sprite rightAnimation = null;
   public int leftIconIndex;
   public int rightIconIndex;
   /**
    * Read in the Graphics anchor bits; the default 17 is TOP|HCENTER, so 17 & 0xd gives 1 and
    * paint shifts each item left by half its width, while 17 & 0x32 gives 16 and leaves y alone.
    */
   public int alignment = 17;
   public int xOrigin = 0;
   public int yOrigin = 0;
   Vector items;
   /**
    * Static, so it affects every panel; while true, handleKey returns before doing anything.
    */
   public static boolean inputLocked = false;
   public boolean visible;
   public boolean enabled;
   private boolean showLabels;
   private boolean showLeftIcon;
   public boolean showRightIcon;
   public Item focusedItem;
   public int focusIndex;
   protected int topIndex;
   /**
    * Number of items from topIndex that fit the available height; -1 until computeVisibleCount
    * first runs.
    */
   private int visibleCount;
   private int width;
   public int height;
   /**
    * When positive it replaces height in computeVisibleCount; when larger than the content height,
    * reflow centres the content vertically within it.
    */
   public int fixedHeight;
   private int totalHeight;
   private int topPadding;
   /**
    * Bit flags: 0x20 lets moveFocus target the first and last items of the whole list, 0x2000
    * suppresses the focus-derived left label and selection by key 14, and 2 makes paint give type
    * 0 and 9 items itemStyle whether focused or not.
    */
   public int style;
   private int scrollOffset;
   private boolean scrolling;
   public int itemStyle;
   private int labelFontIndex;
   /**
    * Records visibleCount at the first moveFocus call; visibleCountSaved keeps later calls from
    * overwriting it.
    */
   private int savedVisibleCount;
   private boolean visibleCountSaved;
   
   public TextPanel(int width, int height)
   {
       this.items = new Vector();
       this.showLabels = true;
       this.showLeftIcon = true;
       this.showRightIcon = true;
       this.focusIndex = -1;
       this.visibleCount = -1;
       this.fixedHeight = -1;
       this.topPadding = 0;
       this.style = 0;
       this.scrolling = false;
       this.itemStyle = 2;
       this.labelFontIndex = 2;
       this.width = width;
       this.height = height;
   }
   
   public final void clearItems()
   {
       this.items.removeAllElements();
   }
   
   public final Item addItem(Item item)
   {
       // Numbers the item by its position at insertion; addText appends its line items without
       // doing this.
       item.index = (short)this.items.size();
       this.items.addElement(item);
       return item;
   }
   
   public final void addText(String text)
   {
       int style = this.itemStyle;
       // Empty text still adds one blank line item, so an empty paragraph takes up height.
       if(text.length() == 0)
       {
           Item item = new Item(1, " ");
           item.style = (byte)style;
           item.spacing = 4;
           this.items.addElement(item);
           return;
       }
       int segmentStart = 0;
       int segmentEnd;
       if((segmentEnd = text.indexOf("\n")) < 0)
           segmentEnd = text.length();
       // Each pass wraps the piece before the next newline; for "ab\ncd" the pieces are "ab" and
       // "cd", and for "ab\n" only "ab", since the loop ends once segmentStart reaches the length.
       // A piece between two consecutive newlines is empty, and wrapText returns no lines for it,
       // so that piece adds no items.
       while(segmentStart < text.length())
       {
           // The panel's item style doubles as the index into Platform.fonts for measuring.
           String[] wrappedLines = wrapText(text.substring(segmentStart, segmentEnd), this.width, style);
           for(int lineIndex = 0; lineIndex < wrappedLines.length; ++lineIndex)
           {
               Item lineItem = new Item(1, wrappedLines[lineIndex]);
               lineItem.style = (byte)style;
               lineItem.spacing = 4;
               this.items.addElement(lineItem);
           }
           int newLineIndex;
           if((newLineIndex = text.indexOf("\n", segmentStart = segmentEnd + 1)) < 0)
               segmentEnd = text.length();
           else
               segmentEnd = newLineIndex;
       }
   }
   
   public final void reflow()
   {
       // Counting visible items starts from the top, so the panel is scrolled back to the first
       // item and focus is cleared before the search below.
       this.topIndex = 0;
       this.focusIndex = -1;
       int itemCount = this.items.size();
       for(int index = 0; index < itemCount; ++index)
       {
           Item itemAtIndex;
           if((itemAtIndex = (Item)this.items.elementAt(index)).type == 0)
               itemAtIndex.style = itemAtIndex.defaultStyle;
       }
       this.computeVisibleCount();
       int cumulativeHeight = 0;
       for(int index = 0; index < this.items.size(); ++index)
       {
           Item itemAtIndex = (Item)this.items.elementAt(index);
           cumulativeHeight += itemAtIndex.spacing + itemAtIndex.height();
       }
       this.totalHeight = cumulativeHeight;
       // For example fixedHeight 100 and totalHeight 60 give a topPadding of 20, which paint adds
       // to the vertical origin.
       if(this.fixedHeight > this.totalHeight)
           this.topPadding = this.fixedHeight - this.totalHeight >> 1;
       else
           this.topPadding = 0;
       int visibilityLimit = Math.min(this.visibleCount, this.items.size());
       // Starting from -1, focus stops at the first visible item whose isSkippable returns true;
       // if none does it lands on the last visible item, and if nothing fits it ends at -1 with no
       // focused item.
       while((this.focusIndex = this.focusIndex + 1) < visibilityLimit)
           if(((Item)this.items.elementAt(this.focusIndex)).isSkippable())
               break;
       if(this.focusIndex == visibilityLimit)
           this.focusIndex = visibilityLimit - 1;
       if(this.focusIndex >= 0)
           this.focusedItem = (Item)this.items.elementAt(this.focusIndex);
       else
           this.focusedItem = null;
       this.updateLabels();
   }
   
   /**
    * Adds item heights from topIndex until the next item would overflow; the spacing after each
    * fitted item counts against the following one. With height 40 and items of height 12 and
    * spacing 4, two items fit at 28, and the third would reach 44, so visibleCount becomes 2.
    */
   private void computeVisibleCount()
   {
       int availableHeight = this.height;
       if(this.fixedHeight > 0)
           availableHeight = this.fixedHeight;
       int usedHeight = 0;
       int itemCount = this.items.size();
       int startIndex = this.topIndex;
       if(!this.items.isEmpty())
           while(startIndex < itemCount)
           {
               Item currentItem = (Item)this.items.elementAt(startIndex);
               int nextHeight;
               if((nextHeight = usedHeight + currentItem.height()) > availableHeight)
                   break;
               ++startIndex;
               usedHeight = nextHeight + currentItem.spacing;
           }
       this.visibleCount = startIndex - this.topIndex;
   }
   
   /**
    * Steps focus one way toward a target just beyond the visible window, scrolling topIndex so the
    * focused item stays visible, and wraps to the opposite target when focus already sits on the
    * target in the direction of travel.
    */
   private void moveFocus(boolean movingUp)
   {
       if(this.items.isEmpty())
           return;
       if(!this.visibleCountSaved)
       {
           this.savedVisibleCount = this.visibleCount;
           this.visibleCountSaved = true;
       }
       // With topIndex 0, three visible items and five in total, visibleBottom is 2, downTarget is
       // 3 and upTarget is 0; style bit 0x20 widens the targets to the list's first and last
       // items.
       int visibleBottom = this.topIndex + this.visibleCount - 1;
       int downTarget = Math.min(this.items.size() - 1, visibleBottom + 1);
       if((this.style & 0x20) != 0)
           downTarget = this.items.size() - 1;
       int upTarget = Math.max(0, this.topIndex - 1);
       if((this.style & 0x20) != 0)
           upTarget = 0;
       if(movingUp)
       {
           // A yOrigin of 20 always takes the stepping path, so from the target focus stays put
           // instead of wrapping to the other end.
           if(this.focusIndex != upTarget || this.yOrigin == 20)
           {
               while(this.focusIndex > upTarget)
               {
                   --this.focusIndex;
                   if(((Item)this.items.elementAt(this.focusIndex)).isSkippable())
                       break;
               }
               if(this.focusIndex < this.topIndex)
               {
                   this.topIndex = this.focusIndex;
                   this.computeVisibleCount();
               }
           }
           else
           {
               this.focusIndex = downTarget;
               while(this.focusIndex > visibleBottom)
               {
                   ++this.topIndex;
                   this.computeVisibleCount();
                   visibleBottom = this.topIndex + this.visibleCount - 1;
               }
           }
       }
       else if(this.focusIndex != downTarget || this.yOrigin == 20)
       {
           while(this.focusIndex < downTarget)
           {
               ++this.focusIndex;
               if(((Item)this.items.elementAt(this.focusIndex)).isSkippable())
                   break;
           }
           // Scrolls down one item at a time until the focused item falls inside the window;
           // topIndex is held at the last item so it cannot pass the end of the list.
           while(this.focusIndex > visibleBottom)
           {
               ++this.topIndex;
               if(this.topIndex > this.items.size() - 1)
                   this.topIndex = this.items.size() - 1;
               this.computeVisibleCount();
               visibleBottom = this.topIndex + this.visibleCount - 1;
           }
       }
       else
       {
           this.focusIndex = upTarget;
           if(this.focusIndex < this.topIndex)
           {
               this.topIndex = this.focusIndex;
               this.computeVisibleCount();
           }
       }
       this.focusedItem = (Item)this.items.elementAt(this.focusIndex);
       this.updateLabels();
   }
   
   public final void updateLabels()
   {
       // The right label comes only from the right command through labelFor. The left label
       // prefers a type 4 command, shown with its image, then a type 1 command's text, then a
       // string chosen by the focused type 0 item's subtype and icon. It falls back to labelFor
       // when none applies, when nothing is focused, or when style bit 0x2000 is set.
       this.leftLabel = null;
       this.rightLabel = null;
       if(this.focusedItem != null && (this.style & 0x2000) == 0)
           if(this.leftCommand != null && this.leftCommand.type == 4)
           {
               this.leftLabel = GameApp.strings[0][12];
               this.leftIcon = (GameImage)this.leftCommand.value;
           }
           else if(this.leftCommand != null && this.leftCommand.type == 1)
               this.leftLabel = (String)this.leftCommand.value;
           else if(this.focusedItem.type == 0)
               if((this.focusedItem.subtype == 4 || this.focusedItem.subtype == 1 || this.focusedItem.subtype == 3) && this.focusedItem.iconIndex == -1)
                   this.leftLabel = GameApp.strings[0][13];
               else
                   this.leftLabel = GameApp.strings[0][26];
       if(this.leftLabel == null)
           this.leftLabel = labelFor(this.leftCommand);
       if(this.rightLabel == null)
           this.rightLabel = labelFor(this.rightCommand);
   }
   
   /**
    * Type 0 commands of subtype 4 carry their text in value; subtype 3 and type 3 commands look
    * their text up in the first string table by stringIndex; everything else yields null.
    */
   private static String labelFor(Item command)
   {
       return command != null ? (command.type == 0 ? (command.subtype == 4 ? (String)command.value : (command.subtype == 3 ? GameApp.strings[0][command.stringIndex] : null)) : (command.type == 3 ? GameApp.strings[0][command.stringIndex] : null)) : null;
   }
   
   public final void handleKey(int key)
   {
       // Key 13 is handled exactly like key 15, the right-command key.
       if(key == 13)
           key = 15;
       if(inputLocked)
           return;
       Item triggeredItem = null;
       if(key == 18 || key == 9)
           this.moveFocus(false);
       else if(key == 17 || key == 3)
           this.moveFocus(true);
       else if(this.focusedItem != null && this.focusedItem.type == 0)
       {
           // Because && binds tighter than ||, style bit 0x2000 only blocks key 14; keys 6, 16, 19
           // and 20 still select the focused item.
           if((key == 6 || key == 14 && (this.style & 0x2000) == 0) | (key == 16) | (key == 19) | (key == 20))
           {
               triggeredItem = this.focusedItem;
               if(this.focusedItem.type == 0 && (this.focusedItem.subtype == 6 || this.focusedItem.subtype == 7 || this.focusedItem.subtype == 5))
               {
                   int optionCount;
                   if(this.focusedItem.subtype == 6)
                   {
                       int[] optionValues = (int[])this.focusedItem.value;
                       optionCount = optionValues.length;
                   }
                   else
                   {
                       Object[] optionValues = (Object[])this.focusedItem.value;
                       optionCount = optionValues.length;
                   }
                   // Option items cycle their index through the options with wrap-around; with
                   // three options, key 19 at index 0 goes to 2, and any other selecting key at
                   // index 2 goes to 0.
                   if(key == 19)
                   {
                       if(--this.focusedItem.index < 0)
                           this.focusedItem.index = (short)(optionCount - 1);
                   }
                   else if(++this.focusedItem.index == optionCount)
                       this.focusedItem.index = 0;
               }
               else if(key == 19 || key == 20)
                   triggeredItem = null;
           }
       }
       // Keys that selected no item fall back to the commands: 14, 16 and 6 to the left command
       // and 15 to the right.
       if(triggeredItem == null && (key == 14 || key == 16 || key == 6) && this.leftCommand != null)
           triggeredItem = this.leftCommand;
       if(triggeredItem == null && key == 15 && this.rightCommand != null)
           triggeredItem = this.rightCommand;
       if(triggeredItem != null)
       {
           if(this.listener != null)
               this.listener.onItemSelected(triggeredItem, this);
           // The listener is told before a type 3 item switches the app to the panel held in its
           // value.
           if(triggeredItem.type == 3)
               GameApp.instance.setForm((TextPanel)triggeredItem.value);
       }
   }
   
   public final void paint(CanvasGraphics graphics)
   {
       if(this.showLabels && (this.leftLabel != null || this.rightLabel != null))
       {
           // Subtracting the current translation turns screen x positions 1 and screenWidth - 1
           // into drawing coordinates, whatever origin an earlier paint left.
           int leftAnchor = -graphics.graphics.getTranslateX() + 1;
           int rightAnchor = -graphics.graphics.getTranslateX() + GameApp.screenWidth - 1;
           if(this.leftIcon != null && this.showLeftIcon)
           {
               if(this.leftCommand != null && this.leftCommand.type == 4)
                   graphics.drawImage(this.leftIcon, leftAnchor, GameApp.screenHeight + 25 - this.leftIcon.image.getHeight(), 36);
               else
               {
                   // The icon is a strip of six frames, so half a frame is the width divided by 6
                   // and then halved; a 120-pixel strip gives 10. The chosen frame is centred on
                   // the animation, or on image 33 drawn with anchor 3, at screenHeight - 24.
                   int iconHalfWidth = this.leftIcon.image.getWidth() / 6 >> 1;
                   int iconHalfHeight = this.leftIcon.image.getHeight() >> 1;
                   int centerX = -graphics.graphics.getTranslateX() + 28;
                   if(leftAnimation != null)
                   {
                       TextPanel.leftAnimation.setPosition(centerX, GameApp.screenHeight - 24);
                       TextPanel.leftAnimation.update();
                   }
                   else
                       graphics.drawImage(GameApp.images[33], centerX, GameApp.screenHeight - 24, 3);
                   SpriteRenderer.drawFrame(this.leftIcon, centerX - iconHalfWidth, GameApp.screenHeight - 24 - iconHalfHeight, 6, 1, this.leftIconIndex, 0);
               }
           }
           else if(this.leftLabel != null && this.showLeftIcon)
               TextDrawer.drawText(this.labelFontIndex, this.leftLabel, leftAnchor, GameApp.screenHeight - 25, 36);
           if(this.rightIcon != null && this.showRightIcon)
           {
               if(this.rightCommand != null && this.rightCommand.type == 4)
                   graphics.drawImage(this.rightIcon, rightAnchor, GameApp.screenHeight + 25 - this.rightIcon.image.getHeight(), 40);
               else
               {
                   int iconHalfWidth = this.rightIcon.image.getWidth() / 6 >> 1;
                   int iconHalfHeight = this.rightIcon.image.getHeight() >> 1;
                   int centerX = -graphics.graphics.getTranslateX() + GameApp.screenWidth - 28;
                   if(rightAnimation != null)
                   {
                       TextPanel.rightAnimation.setPosition(centerX, GameApp.screenHeight - 24);
                       TextPanel.rightAnimation.update();
                   }
                   else
                       graphics.drawImage(GameApp.images[33], centerX, GameApp.screenHeight - 24, 3);
                   SpriteRenderer.drawFrame(this.rightIcon, centerX - iconHalfWidth, GameApp.screenHeight - 24 - iconHalfHeight, 6, 1, this.rightIconIndex, 0);
               }
           }
           else if(this.rightLabel != null && this.showRightIcon)
               TextDrawer.drawText(this.labelFontIndex, this.rightLabel, rightAnchor, GameApp.screenHeight - 25, 40);
       }
       graphics.translate(this.xOrigin, this.yOrigin + this.topPadding);
       int itemsToDraw = this.visibleCount;
       int itemCount = this.items.size();
       for(int itemIndex = this.topIndex; itemIndex < itemCount; ++itemIndex)
       {
           Item itemToDraw;
           if((itemToDraw = (Item)this.items.elementAt(itemIndex)).type == 0 || itemToDraw.type == 9)
               if(itemIndex == this.focusIndex)
                   if((this.style & 2) != 0)
                       itemToDraw.style = (byte)this.itemStyle;
                   else
                       itemToDraw.style = itemToDraw.focusedStyle;
               else if((this.style & 2) != 0)
                   itemToDraw.style = (byte)this.itemStyle;
               else
                   itemToDraw.style = itemToDraw.defaultStyle;
           // The clip is reset to the full screen in the current translated space before each
           // item.
           int clipLeft = -graphics.graphics.getTranslateX();
           graphics.setClip(clipLeft, -graphics.graphics.getTranslateY(), GameApp.screenWidth, GameApp.screenHeight);
           int itemWidth = itemToDraw.width();
           int itemHeight = itemToDraw.height();
           itemToDraw.x = (short)(graphics.graphics.getTranslateX() + itemToDraw.offsetX);
           itemToDraw.y = (short)(graphics.graphics.getTranslateY() + itemToDraw.spacing);
           itemToDraw.itemWidth = (short)itemWidth;
           itemToDraw.itemHeight = (short)itemHeight;
           // Each item's recorded x and y describe the point the anchor names, so HCENTER and
           // RIGHT shift x left by half or all of the width, and BOTTOM shifts y up by the height.
           switch(this.alignment & 0xd)
           {
           case 1:
               itemToDraw.x -= itemToDraw.itemWidth / 2;
               break;
           case 8:
               itemToDraw.x -= itemToDraw.itemWidth;
           }
           switch(this.alignment & 0x32)
           {
           case 32:
               itemToDraw.y -= itemToDraw.itemHeight;
           }
           // A listener takes over drawing the item entirely; the item paints itself only when no
           // listener is set.
           if(this.listener != null)
               this.listener.onItemAction(this, itemToDraw, this.alignment);
           else
               itemToDraw.paint(graphics, this.alignment);
           graphics.translate(0, itemToDraw.spacing + itemToDraw.height());
           // Drawing stops after visibleCount items; if visibleCount is 0 the counter goes below
           // zero and never reaches it, so every item from topIndex on is drawn.
           if(--itemsToDraw == 0)
               break;
       }
   }
   
   public final boolean hasPrevious()
   {
       return this.topIndex > 0;
   }
   
   public final boolean hasNext()
   {
       // True while items remain below the visible window.
       return this.topIndex + this.visibleCount < this.items.size();
   }
   
   // Splits text into lines no wider than maxWidth; '|' forces a line break.
   public static String[] wrapText(String input, int maxWidth, int fontIndex)
   {
       Font textFont = Platform.fonts[fontIndex];
       int paragraphLength = input.length();
       wordCount = 0;
       Vector wrappedLines = new Vector();
       int cursor = 0;
       while(cursor < paragraphLength)
       {
           ++wordCount;
           if(input.charAt(cursor) == '|')
           {
               wrappedLines.addElement("");
               ++cursor;
           }
           else
           {
               // Grows the current line one character at a time until a '|' or the width limit
               // ends it, so lines break at any character rather than at words, and each line
               // keeps at least one character even if that alone is too wide. For "ab|cd" the
               // first pass meets '|' at index 2 and adds "ab" while skipping the '|', and the
               // second runs out of input and adds "cd".
               boolean segmentBroken = false;
               int segmentLength = 1;
               while(cursor + segmentLength < paragraphLength)
                   if(input.charAt(cursor + segmentLength) == '|')
                   {
                       wrappedLines.addElement(input.substring(cursor, cursor + segmentLength));
                       cursor += segmentLength + 1;
                       segmentBroken = true;
                       break;
                   }
                   else if(textFont.charsWidth(input.toCharArray(), cursor, segmentLength + 1) > maxWidth)
                   {
                       wrappedLines.addElement(input.substring(cursor, cursor + segmentLength));
                       cursor += segmentLength;
                       segmentBroken = true;
                       break;
                   }
                   else
                       ++segmentLength;
               // Reaching the end of input without a break makes the rest of the text the final
               // line.
               if(!segmentBroken)
               {
                   wrappedLines.addElement(input.substring(cursor));
                   break;
               }
           }
       }
       String[] result;
       int lineCount = (result = new String[wrappedLines.size()]).length;
       for(int lineIndex = 0; lineIndex < lineCount; ++lineIndex)
           result[lineIndex] = (String)wrappedLines.elementAt(lineIndex);
       return result;
   }
}
