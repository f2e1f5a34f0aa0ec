/*
 * Pairs a Source with a width and a height as an EventRecord whose three fields are final.
 */
package app.task;

import model.Source;

public final class SizedSource implements EventRecord {

	public final Source source;
	public final int width;
	public final int height;

   public SizedSource(Source source, int w, int h) {
      this.source = source;
      this.width = w;
      this.height = h;
   }
}
