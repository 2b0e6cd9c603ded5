/*
 * Holds one die's face value and its kept and selected flags, which GameRenderer reads to decide
 * whether and where the face is drawn; the value must stay within 1 to 6 because the renderer uses
 * value-1 as a face bitmap index.
 */
package com.prinetia.yahtzme.core;

import android.graphics.Bitmap;

public final class Die {

   private int value = 1;
   private boolean kept = false;
   private boolean selected;
   private Bitmap face;
   private int rollCount;
   private int rollTotal;

   /**
    * Copies every field, including the face reference, so both dice share one Bitmap object.
    */
   public final void copyFrom(Die source) {
      this.value = source.value;
      this.kept = source.kept;
      this.selected = source.selected;
      this.face = source.face;
      this.rollCount = source.rollCount;
      this.rollTotal = source.rollTotal;
   }
   public final void setValue(int value) {
      this.value = value;
   }
   public final int getValue() {
      return this.value;
   }
   public final void setKept(boolean kept) {
      this.kept = kept;
   }
   public final boolean isKept() {
      return this.kept;
   }
   public final void setSelected(boolean sel) {
      this.selected = sel;
   }
   public final boolean isSelected() {
      return this.selected;
   }
}
