/*
 * Lays out and draws a dice game screen and maps touches back to what was hit. The constructor
 * picks a layout row (sizeIndex) from the screen size, which selects entries in the static
 * per-layout tables. loadAndLayout must run next: it decodes the bitmaps, fills the three slot
 * rows, and derives every panel, cup, undo and score position. The draw methods then share the two
 * Paint objects, changing typeface, size, colour and alignment before each use. The findTouched
 * methods reuse the same positions for hit tests. release drops the bitmaps, so loadAndLayout must
 * run again before any further drawing.
 */
package com.prinetia.yahtzme.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Region.Op;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.prinetia.yahtzme.R;
import com.prinetia.yahtzme.graphics.SpriteAnimation;
import com.prinetia.yahtzme.graphics.SpriteSheet;
import com.prinetia.yahtzme.game.storage.TextPaint;

public final class GameRenderer {

   private int panelX;
   private int panelY;
   private int cupX;
   private int cupY;
   private int cupTextX;
   private int cupTextY;
   private int infoX;
   private int infoY;
   private int undoX;
   private int undoY;
   /**
    * Float so repeated scaling by shrinkMessage keeps fractions instead of stalling through
    * integer rounding.
    */
   private float messageX;
   private int messageY;
   private int scoreStartX;
   private int scoreStartY;

   private TextPaint drawState = null;
   private Paint highlightPaint = null;
   private Paint textPaint = null;
   private Bitmap backgroundBitmap = null;
   private Bitmap infoPanelBitmap = null;
   private Bitmap diceShadowBitmap = null;
   private Bitmap[] diceFaceBitmaps = null;
   private Bitmap[] scorePanelBitmaps = null;
   private SpriteSheet cupSprite = null;
   private SpriteSheet cupTextSprite = null;
   private SpriteSheet undoSprite = null;
   /**
    * Three rows of up to six buttons, filled by addSlot; each button's id indexes the score and
    * flag arrays passed to drawSlotValues.
    */
   private SpriteAnimation[][] slots = null;
   private Typeface typeface = null;
   private String message = null;
   /**
    * Extra downward shift per die face, added only to the face's y and decayed by
    * settleDiceOffsets.
    */
   private int[] dieOffsets = null;

   private Activity activity;
   private Context appContext;
   private int playerCount;
   /**
    * Index 0 to 4 into every static layout table below; chosen once in the constructor.
    */
   private int sizeIndex;
   private int screenWidth;
   private int screenHeight;

   // Values per screen layout, indexed by sizeIndex
   private static int[]   die1X = {3,4,4,4,5};
   /**
    * Each dieN pair is the top-left of die N's shadow for each layout; the face is drawn centred
    * inside it.
    */
   private static int[]   die1Y = {43,79,118,118,203};
   private static int[]   die2X = {46,62,93,93,116};
   private static int[]   die2Y = {53,91,136,136,221};
   private static int[]   die3X = {99,132,198,198,248};
   private static int[]   die3Y = {55,93,140,140,225};
   private static int[]   die4X = {147,196,294,294,368};
   private static int[]   die4Y = {50,87,131,131,216};
   private static int[]   die5X = {195,260,390,390,488};
   private static int[]   die5Y = {38,70,106,106,191};
   /**
    * Distance a selected die face is lifted, also used to extend the die hit box upward.
    */
   private static int[]   dieRaiseOffset = {27,50,75,75,120};
   private static int[]   infoBottomPadding = {8,10,15,15,15};
   private static int[]   slotStartY = {98,168,252,252,380};
   private static int[]   slotTextSize = {11,15,24,24,25};
   private static int[]   infoTextSize = {11,15,24,24,24};
   private static int[]   messageTextSize = {13,18,28,28,28};
   private static int[]   scoreTextSize = {16,24,36,36,36};
   private static int[]   scoreTextBaseline = {1,5,5,5,5};
   private static int[]   infoLineOffset = {9,10,20,20,20};

   public GameRenderer(Activity activity, int playerCount) {
      super();

      this.activity = activity;
      this.appContext = activity.getApplicationContext();
      this.playerCount = playerCount;

      DisplayMetrics metrics = new DisplayMetrics();
      this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      this.screenWidth = metrics.widthPixels;
      this.screenHeight = metrics.heightPixels;

      // Find index of layout to use
      this.sizeIndex = 3;
      // Width picks the layout. For example, a 320-wide screen gives 1, 480x800 gives 2, 480x854
      // gives 3, and 600x1024 gives 4; any other screen wider than 480 keeps the default 3.
      if (this.screenWidth <= 240) {
         this.sizeIndex = 0;
      } else if (this.screenWidth <= 320) {
         this.sizeIndex = 1;
      } else if (this.screenWidth <= 480) {
         this.sizeIndex = (this.screenHeight <= 800) ? 2 : 3;
      } else if ((this.screenWidth == 600) && (this.screenHeight == 1024)) {
         this.sizeIndex = 4;
      }
      // Set up internal stuff
      this.drawState = new TextPaint();
      this.highlightPaint = new Paint();
      this.highlightPaint.setAntiAlias(false);
      this.highlightPaint.setColor(Color.RED);
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setColor(Color.WHITE);
   }

   public final void loadAndLayout() {

      // Slot grid is 3 rows by 6 columns; addSlot puts ids 0 to 5 in row 0, ids 6 to 11 in row 1
      // and id 12 alone in row 2.
      this.slots = new SpriteAnimation[3][6];
      this.diceFaceBitmaps = new Bitmap[6];
      this.dieOffsets = new int[5];
      this.scorePanelBitmaps = new Bitmap[2];

      // Load vital stuff
      this.backgroundBitmap = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_background);
      this.infoPanelBitmap = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_info_panel);
      this.diceShadowBitmap = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_shadow);
      // The undo sheet has two frames: 0 for enabled and 1 for disabled, as drawUndo selects.
      this.undoSprite = new SpriteSheet(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_undo), 2);
      if (this.playerCount == 1) {
         this.scorePanelBitmaps[0] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_score_panel);
         this.scorePanelBitmaps[1] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_score_panel_on);
      } else {
         this.scorePanelBitmaps[0] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_score_small_panel);
         this.scorePanelBitmaps[1] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_score_small_panel_on);
      }

      // Load dice faces
      this.diceFaceBitmaps[0] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_1);
      this.diceFaceBitmaps[1] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_2);
      this.diceFaceBitmaps[2] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_3);
      this.diceFaceBitmaps[3] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_4);
      this.diceFaceBitmaps[4] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_5);
      this.diceFaceBitmaps[5] = BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_dices_6);

      // Load decent font
      this.typeface = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/yhtf.ttf");

      // Create the cup graphics
      this.cupSprite = new SpriteSheet(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_cubilete), 2);
      this.cupTextSprite = new SpriteSheet(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_cubilete_text), 3);

      // Create the various slots
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_one),   0), 0);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_two),   1), 0);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_three), 2), 0);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_four),  3), 0);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_five),  4), 0);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_six),   5), 0);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_3x),    6), 1);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_4x),    7), 1);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_fullhouse), 8), 1);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_smallstraight), 9), 1);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_fullstraight), 10), 1);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_bonus),   11), 1);
      this.addSlot(new SpriteAnimation(BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.game_button_dices_yahtzee), 12), 2);

      // Set up buttons - layout in a kind of sane way
      int xSpaceNeeded = this.screenWidth * 5 / 100;
      int ySpaceNeeded = this.screenHeight * 4 / 100;
      // baseX is not reset per row: the six-slot rows use it while still 0, which holds because
      // they come before the single-slot row.
      int baseX = 0;
      int baseY = GameRenderer.slotStartY[this.sizeIndex];
      // Work through each row in turn
      for (int j = 0; j < this.slots.length; ++j) {
         // See if we have slots in our row
         int slotCount = 0;
         for (int k = 0; k < this.slots[j].length; ++k) {
            if (this.slots[j][k] != null) {
               ++slotCount;
            }
         }
         if (slotCount > 0) {
            // Spare width is spread evenly between the buttons. For a 480-wide screen with
            // 60-pixel frames and six buttons, this gives (480-48-360)/5 = 14 pixels between
            // buttons, with the first at x=24.
            int totalSpacing = 0;
            // A lone button is centred, so its gap stays 0 and only baseX shifts it.
            if (slotCount == 1) {
               baseX = (this.screenWidth - xSpaceNeeded * 2 - this.slots[j][0].getFrameWidth()) / 2;
            } else {
               totalSpacing = (this.screenWidth - xSpaceNeeded * 2 - this.slots[j][0].getFrameWidth() * slotCount) / (slotCount-1);
            }
            int posX = xSpaceNeeded + baseX;
            // Row height is taken from the first button, so all buttons in a row are assumed to
            // share one height.
            int imageHeight = this.slots[j][0].getFrameHeight();
            for (int k = 0; k < slotCount; ++k) {
               SpriteAnimation slot = this.slots[j][k];
               slot.setPosX(posX);
               slot.setPosY(baseY);
               posX += (slot.getFrameWidth() + totalSpacing);
            }
            // Empty rows add no height, so the rows below move up.
            baseY += (imageHeight + ySpaceNeeded);
         }
      }
      this.panelX = 0;
      // Panel sits above a bottom band of 80 pixels on layout 4, and width*50/320 otherwise; for
      // example, 50 pixels on a 320-wide screen.
      this.panelY = this.screenHeight - this.infoPanelBitmap.getHeight() - (this.sizeIndex == 4 ? 80 : this.screenWidth * 50 / 320);
      // Message baseline is near the panel's bottom edge, raised by the per-layout padding.
      this.messageY = this.panelY + this.infoPanelBitmap.getHeight() - GameRenderer.infoBottomPadding[this.sizeIndex];

      // Now position cup and above
      SpriteAnimation slot = this.slots[2][0];
      int hZone = this.screenWidth * 6 / 100;
      // Simplifies to (panelY - bottom of the single-button row - cup height)/2, which centres the
      // cup vertically in the gap above the info panel.
      int vZone = (this.screenHeight - (this.screenHeight-this.panelY) - slot.getPosY() - slot.getFrameHeight() - this.cupSprite.getFrameHeight()) / 2;
      this.cupX = this.screenWidth - this.cupSprite.getFrameWidth() - hZone;
      this.cupY = slot.getPosY() + slot.getFrameHeight() + vZone;
      // Roll-count text sits directly left of the cup, aligned with its bottom edge.
      this.cupTextX = this.cupX - this.cupTextSprite.getFrameWidth();
      this.cupTextY = this.cupY + this.cupSprite.getFrameHeight() - this.cupTextSprite.getFrameHeight();
      this.infoX = this.slots[0][0].getPosX();
      this.infoY = this.cupY + GameRenderer.infoLineOffset[this.sizeIndex];
      // Score panels sit side by side, one per player, with the band centred horizontally at the
      // top of the screen.
      int xBand = this.scorePanelBitmaps[0].getWidth() * this.playerCount;
      this.scoreStartX = (this.screenWidth - xBand) / 2;
      this.scoreStartY = 0;

      // Now undo
      hZone = this.screenWidth * 6 / 100;
      // Centres the undo button vertically between the info line and the panel top, with a 6% left
      // margin.
      vZone = (this.screenHeight - (this.screenHeight-this.panelY) - this.infoY - this.undoSprite.getFrameHeight()) / 2;
      this.undoX = hZone;
      this.undoY = this.infoY + vZone;

      this.textPaint.setTypeface(this.typeface);
      this.textPaint.setTextSize(GameRenderer.scoreTextSize[this.sizeIndex]);
   }

   /**
    * The black rectangle covers from the panel top to the screen bottom, so the area below the
    * panel bitmap is cleared too.
    */
   public final void drawInfoPanel(Canvas canvas) {
      clipToCanvas(canvas);
      this.highlightPaint.setColor(Color.BLACK);
      this.highlightPaint.setStyle(Style.FILL);
      canvas.drawRect(this.panelX, this.panelY, this.screenWidth, this.screenHeight, this.highlightPaint);
      canvas.drawBitmap(this.infoPanelBitmap, this.panelX, this.panelY, this.highlightPaint);
      // Message is drawn at messageX, which setMessage and shrinkMessage move.
      if ((this.message != null) && (this.textPaint != null) && (canvas != null)) {
         this.textPaint.setTypeface(this.typeface);
         this.textPaint.setTextAlign(Align.LEFT);
         this.textPaint.setTextSize(GameRenderer.messageTextSize[this.sizeIndex]);
         this.textPaint.setColor(Color.WHITE);
         canvas.drawText(this.message, this.messageX, this.messageY, this.textPaint);
      }
   }

   public final void drawTitle(Canvas canvas, String title) {
      this.textPaint.setTypeface(this.typeface);
      this.textPaint.setTextAlign(Align.CENTER);
      this.textPaint.setTextSize(36);
      this.textPaint.setColor(Color.WHITE);
      clipToCanvas(canvas);
      // Title is centred on the screen at a fixed 36-pixel size; its baseline is one and a half
      // score-panel heights plus the text size below the top.
      canvas.drawText(title, this.screenWidth >> 1, this.scorePanelBitmaps[0].getHeight() + (this.scorePanelBitmaps[0].getHeight() / 2) + this.textPaint.getTextSize(), this.textPaint);
   }

   public final void drawInfoLine(Canvas canvas, String label, int value) {
      this.textPaint.setTypeface(this.typeface);
      this.textPaint.setTextAlign(Align.LEFT);
      this.textPaint.setTextSize(GameRenderer.infoTextSize[this.sizeIndex]);
      this.textPaint.setColor(Color.WHITE);
      // Label and value are joined with a single space, for example "Rolls 2".
      label = label + " " + value;
      clipToCanvas(canvas);
      canvas.drawText(label, this.infoX, this.infoY, this.textPaint);
   }

   public final void drawUndo(Canvas canvas, boolean enabled) {
      clipToCanvas(canvas);
      this.undoSprite.draw(canvas, this.undoX, this.undoY, (enabled ? 0 : 1), this.highlightPaint);
   }

   /**
    * index picks the cup frame (0 or 1); rollsLeft must be 1 to 3 for the three-frame text sheet.
    */
   public final void drawCup(Canvas canvas, int index, int rollsLeft) {
      this.cupSprite.draw(canvas, this.cupX, this.cupY, index, this.highlightPaint);
      // rollsLeft is 1-based, so frame rollsLeft-1 is drawn.
      this.cupTextSprite.draw(canvas, this.cupTextX, this.cupTextY, rollsLeft-1, this.highlightPaint);
   }

   public final void drawBlinkingCup(Canvas canvas, long blinkPeriod, int rollsLeft) {
      // blinkPeriod must be positive, or the modulo throws. With 1000 ms, frame 0 shows for the
      // first 500 ms of each period and frame 1 for the rest.
      long ms = System.currentTimeMillis();
      ms = ms % blinkPeriod;
      int index = (ms < (blinkPeriod / 2)) ? 0 : 1;
      this.drawCup(canvas, index, rollsLeft);
   }

   public final void drawPlayerScores(Canvas canvas, final int[] score, final int current) {
      int x = this.scoreStartX;
      for (int j = 0; j < this.playerCount; ++j) {
         // The current-player highlight appears only with more than one player.
         this.drawScore(canvas, x, score[j], (this.playerCount > 1) ? current == j : false);
         x += this.scorePanelBitmaps[0].getWidth();
      }
   }

   /**
    * Lets the caller highlight any set of players; flag and score need at least playerCount
    * entries.
    */
   public final void drawPlayerScoresFlagged(Canvas canvas, final int[] score, final boolean[] flag) {
      int x = this.scoreStartX;
      for (int j = 0; j < this.playerCount; ++j) {
         this.drawScore(canvas, x, score[j], flag[j]);
         x += this.scorePanelBitmaps[0].getWidth();
      }
   }

   /**
    * score and flag are indexed by slot id, so both need at least 13 entries. Frame choice:
    * finished shows frame 0 with the score; a flagged slot shows frame 2; an unflagged zero shows
    * frame 0 with "-"; any other value shows frame 1.
    */
   public final void drawSlotValues(Canvas canvas, final int[] score, final boolean[] flag, boolean finished) {
      for (int j = 0; j < this.slots.length; ++j) {
         for (int k = 0; k < this.slots[j].length; ++k) {
            SpriteAnimation slot = this.slots[j][k];
            if (slot != null) {
               String text = null;
               int on = 0;
               if (finished) {
                  on = 0;
                  text = String.valueOf(score[slot.getId()]);
               } else if (flag[slot.getId()]) {
                  on = 2;
                  text = String.valueOf(score[slot.getId()]);
               } else if (score[slot.getId()] == 0) {
                  on = 0;
                  text = "-";
               } else {
                  on = 1;
                  text = String.valueOf(score[slot.getId()]);
               }
               slot.draw(canvas, on, this.highlightPaint);
               this.textPaint.setTypeface(this.typeface);
               this.textPaint.setTextAlign(Align.CENTER);
               this.textPaint.setTextSize(GameRenderer.slotTextSize[this.sizeIndex]);
               this.textPaint.setColor(Color.WHITE);
               clipToCanvas(canvas);
               float x = slot.getPosX() + (slot.getFrameWidth() >> 1);
               int y = slot.getPosY();
               // Value is centred under the button, one text size below its bottom edge.
               canvas.drawText(text, x, y + slot.getFrameHeight() + this.textPaint.getTextSize(), this.textPaint);
            }
         }
      }
   }

   public final void drawDice(Canvas canvas, Die[] dice) {
      clipToCanvas(canvas);

      // Half the size difference between shadow and face centres the face on the shadow; for
      // example, a 50-pixel shadow and a 40-pixel face give an inset of 5.
      int bW = this.diceShadowBitmap.getWidth() - this.diceFaceBitmaps[0].getWidth();
      int bH = this.diceShadowBitmap.getHeight() - this.diceFaceBitmaps[0].getHeight();

      bW /= 2;
      bH /= 2;
      // dice must hold at least five entries; only the face position gets the dieOffsets shift,
      // while the shadow stays fixed.
      drawDie(canvas, dice[0], GameRenderer.die1X[this.sizeIndex], GameRenderer.die1Y[this.sizeIndex], GameRenderer.die1X[this.sizeIndex]+bW, GameRenderer.die1Y[this.sizeIndex]+bH+this.dieOffsets[0]);
      drawDie(canvas, dice[1], GameRenderer.die2X[this.sizeIndex], GameRenderer.die2Y[this.sizeIndex], GameRenderer.die2X[this.sizeIndex]+bW, GameRenderer.die2Y[this.sizeIndex]+bH+this.dieOffsets[1]);
      drawDie(canvas, dice[2], GameRenderer.die3X[this.sizeIndex], GameRenderer.die3Y[this.sizeIndex], GameRenderer.die3X[this.sizeIndex]+bW, GameRenderer.die3Y[this.sizeIndex]+bH+this.dieOffsets[2]);
      drawDie(canvas, dice[3], GameRenderer.die4X[this.sizeIndex], GameRenderer.die4Y[this.sizeIndex], GameRenderer.die4X[this.sizeIndex]+bW, GameRenderer.die4Y[this.sizeIndex]+bH+this.dieOffsets[3]);
      drawDie(canvas, dice[4], GameRenderer.die5X[this.sizeIndex], GameRenderer.die5Y[this.sizeIndex], GameRenderer.die5X[this.sizeIndex]+bW, GameRenderer.die5Y[this.sizeIndex]+bH+this.dieOffsets[4]);
   }

   private void drawScore(Canvas canvas, int x, int score, boolean current) {
      clipToCanvas(canvas);
      // Frame 1 is the highlighted panel, and both bitmaps are assumed to share width and height.
      canvas.drawBitmap(this.scorePanelBitmaps[(current ? 1 : 0)], x, this.scoreStartY, this.highlightPaint);
      this.textPaint.setTypeface(this.typeface);
      this.textPaint.setTextAlign(Align.CENTER);
      this.textPaint.setTextSize(GameRenderer.scoreTextSize[this.sizeIndex]);
      this.textPaint.setColor(Color.WHITE);
      // Vertical position is half the panel height plus half the text size, minus a small
      // per-layout baseline correction.
      canvas.drawText(String.valueOf(score), x + (this.scorePanelBitmaps[0].getWidth() >> 1), (this.scorePanelBitmaps[0].getHeight() >> 1) + this.textPaint.getTextSize()/2 - GameRenderer.scoreTextBaseline[this.sizeIndex], this.textPaint);
   }

   /**
    * The shadow is always drawn, but a face appears only when the die is kept or selected, and a
    * selected face is lifted by dieRaiseOffset.
    */
   private void drawDie(Canvas canvas, Die die, int ox, int oy, int x, int y) {
      canvas.drawBitmap(this.diceShadowBitmap, ox, oy, this.highlightPaint);
      y += (die.isSelected() ? -GameRenderer.dieRaiseOffset[this.sizeIndex] : 0);
      if (die.isKept() || die.isSelected()) {
         canvas.drawBitmap(this.diceFaceBitmaps[die.getValue()-1], x, y, this.highlightPaint);
      }
   }

   /**
    * Puts the slot in the first empty cell of the row; a slot for a full row is dropped without
    * notice.
    */
   private void addSlot(SpriteAnimation slot, int line) {
      for (int j = 0; j < this.slots[line].length; ++j) {
         if (this.slots[line][j] == null) {
            this.slots[line][j] = slot;
            break;
         }
      }
   }

   /**
    * Both edges are inclusive, so the box spans width+1 by height+1 pixels.
    */
   private static boolean isInside(int x, int y, int targetX, int targetY, int width, int height) {
      boolean res = true;
      res = res && (x >= targetX);
      res = res && (x <= targetX + width);
      res = res && (y >= targetY);
      res = res && (y <= targetY + height);
      return res;
   }

   /**
    * REPLACE resets the clip to the whole canvas, so a clip left by earlier drawing cannot cut off
    * what follows.
    */
   private static void clipToCanvas(Canvas canvas) {
      canvas.clipRect(0,0, canvas.getWidth(), canvas.getHeight(), Op.REPLACE);
   }

   /**
    * Returns the touched button's id, 20 for the cup, 30 for undo, or -1 for nothing. Buttons are
    * checked first, in row order, and the first hit wins, so overlaps resolve in that order.
    */
   public final int findTouchedSlot(int x, int y) {
      int r = -1;
      SpriteAnimation[][] list = this.slots;
      for (int j = 0, n = list.length; j < n; ++j) {
         SpriteAnimation[] row = list[j];
         for (int k = 0; k < row.length; ++k) {
            SpriteAnimation slot = row[k];
            if (slot == null) {
               continue;
            }
            if ((x < slot.getPosX()) || (x > slot.getPosX() + slot.getFrameWidth())) {
               continue;
            }
            if ((y < slot.getPosY()) || (y > slot.getPosY() + slot.getFrameHeight())) {
               continue;
            }
            r = slot.getId();
            break;
         }
         if (r > -1) {
            break;
         }
      }
      if (r == -1) {
         if ((x < this.cupX) || (x > this.cupX + this.cupSprite.getFrameWidth())) {
         } else if ((y < this.cupY) || (y > this.cupY + this.cupSprite.getFrameHeight())) {
         } else {
            r = 20;
         }
      }
      if (r == -1) {
         if ((x < this.undoX) || (x > this.undoX + this.undoSprite.getFrameWidth())) {
         } else if ((y < this.undoY) || (y > this.undoY + this.undoSprite.getFrameHeight())) {
         } else {
            r = 30;
         }
            
      }
      return r;
   }

   public final int findTouchedDie(int x, int y) {
      // Each die's hit box starts dieRaiseOffset above the shadow origin and covers the face
      // height plus that lift, so raised and resting faces both register; the lower dice indexes
      // are tested first.
      int hintH = this.diceFaceBitmaps[0].getHeight() + GameRenderer.dieRaiseOffset[this.sizeIndex];

      if (GameRenderer.isInside(x, y, GameRenderer.die1X[this.sizeIndex], GameRenderer.die1Y[this.sizeIndex]-GameRenderer.dieRaiseOffset[this.sizeIndex], this.diceFaceBitmaps[0].getWidth(), hintH)) {
         return 0;
      }
      if (GameRenderer.isInside(x, y, GameRenderer.die2X[this.sizeIndex], GameRenderer.die2Y[this.sizeIndex]-GameRenderer.dieRaiseOffset[this.sizeIndex], this.diceFaceBitmaps[0].getWidth(), hintH)) {
         return 1;
      }
      if (GameRenderer.isInside(x, y, GameRenderer.die3X[this.sizeIndex], GameRenderer.die3Y[this.sizeIndex]-GameRenderer.dieRaiseOffset[this.sizeIndex], this.diceFaceBitmaps[0].getWidth(), hintH)) {
         return 2;
      }
      if (GameRenderer.isInside(x, y, GameRenderer.die4X[this.sizeIndex], GameRenderer.die4Y[this.sizeIndex]-GameRenderer.dieRaiseOffset[this.sizeIndex], this.diceFaceBitmaps[0].getWidth(), hintH)) {
         return 3;
      }
      if (GameRenderer.isInside(x, y, GameRenderer.die5X[this.sizeIndex], GameRenderer.die5Y[this.sizeIndex]-GameRenderer.dieRaiseOffset[this.sizeIndex], this.diceFaceBitmaps[0].getWidth(), hintH)) {
         return 4;
      }
      return -1;
   }

   /**
    * Restarting messageX at the right screen edge lets repeated shrinkMessage calls slide the text
    * in from the right.
    */
   public final void setMessage(String message) {
      this.message = message;
      this.messageX = this.screenWidth;

   }

   /**
    * Uses a space rather than null, so drawInfoPanel still takes its text path and draws nothing
    * visible.
    */
   public final void clearMessage() {
      this.message = " ";
   }

   public final void drawBackground(Canvas canvas) {
      clipToCanvas(canvas);
      canvas.drawBitmap(this.backgroundBitmap, 0f, 0f, this.highlightPaint);
   }

   /**
    * Each call moves the text to 10/11 of its x, stopping at width/20; on a 480-wide screen it
    * goes 480, 436.4, 396.7 and so on, down to 24.
    */
   public final void shrinkMessage() {
      this.messageX = this.messageX * 10 / 11;
      if (this.messageX < this.screenWidth / 20) {
         this.messageX = this.screenWidth / 20;
      }
   }

   public final void settleDiceOffsets() {
      for (int j = 0; j < this.dieOffsets.length; ++j) {
         // Integer scaling toward zero; for example, 30 becomes 20, 13, 8, 5, 3, 2, 1, then 0.
         this.dieOffsets[j] = this.dieOffsets[j] * 2 / 3;
      }
   }

   /**
    * Recycles the cup sheets and slot animations and only drops the other bitmaps; afterwards the
    * draw and hit-test methods would hit null fields until loadAndLayout runs again.
    */
   public final void release() {
      this.backgroundBitmap = null;
      this.infoPanelBitmap = null;
      this.diceShadowBitmap = null;
      for (int j = 0; j < this.diceFaceBitmaps.length; ++j) {
         this.diceFaceBitmaps[j] = null;
      }
      this.diceFaceBitmaps = null;
      for (int j = 0; j < this.scorePanelBitmaps.length; ++j) {
         this.scorePanelBitmaps[j] = null;
      }
      this.scorePanelBitmaps = null;
      this.cupSprite.recycle();
      this.cupTextSprite.recycle();
      this.cupSprite = null;
      this.cupTextSprite = null;
      for (int j = 0; j < this.slots.length; ++j) {
         for (int k = 0; k < this.slots[j].length; ++k) {
            if (this.slots[j][k] != null) {
               this.slots[j][k].recycle();
            }
            this.slots[j][k] = null;
         }
         this.slots[j] = null;
      }
      this.slots = null;
   }
}
