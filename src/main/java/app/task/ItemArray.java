/*
 * Wraps an ArrayItem array as an EventRecord, keeping the array reference it is given.
 */
package app.task;

public final class ItemArray implements EventRecord {
   public final ArrayItem[] items;

   public ItemArray(ArrayItem[] items) {
      this.items = items;
   }

}
