/*
 * Holds two public static int arrays: drawableIds with six entries and attrIds with ten.
 */
package app.resourceids;

public abstract class ResourceIds
{
    public static final int[] drawableIds = new int[]{
		2130837632,
		2130837633,
		2130837634,
		2130837635,
		2130837636,
		2130837637
	};

	
    public static final int[] attrIds= new int[]{
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		2130837630,
		2130837638,
		2130837639,
		2130837640,
		2130837777
	};

}
