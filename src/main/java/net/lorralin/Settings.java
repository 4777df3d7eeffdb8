/*
 * Stores up to ten integer settings indexed by id, with the bit mask set recording which ids hold
 * a value. set ignores ids outside 0 to 9. merge copies only the ids marked in the other object's
 * mask, overwriting our values for those ids.
 */
package net.lorralin;

public final class Settings {
   public int set;
   public final int[] values = new int[10];

   public final int getInitialWindowSize() {
      int windowSize;
      // Setting 7 is the initial window size; 65535 is used when it was never set.
      if ((this.set & 128) != 0) {
         windowSize = this.values[7];
      } else {
         windowSize = 65535;
      }

      return windowSize;
   }

   public final void merge(Settings other) {
      l1.d.e(other, "other");

      for(int id = 0; id < 10; ++id) {
         boolean isSet = true;
         if ((1 << id & other.set) == 0) {
            isSet = false;
         }

         if (isSet) {
            this.set(id, other.values[id]);
         }
      }

   }

   public final void set(int id, int value) {
      if (id >= 0) {
         int[] values = this.values;
         if (id < values.length) {
            // Marks id as assigned; id 7 sets bit 128, the bit that getInitialWindowSize tests.
            this.set = 1 << id | this.set;
            values[id] = value;
         }
      }

   }
}
