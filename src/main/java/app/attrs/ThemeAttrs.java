/*
 * Holds one fixed table of attribute resource ids as a shared public static array.
 */
package app.attrs;

public abstract class ThemeAttrs 
{

	// Attribute resource ids.
	public static final int[] attrIds = new int[]{
		16842948,
		16842993,
		2130968790,
		2130968791,
		2130968792,
		2130968793,
		2130968794,
		2130968859,
		2130968977,
		2130969000,
		2130969006,
	};
	
}
