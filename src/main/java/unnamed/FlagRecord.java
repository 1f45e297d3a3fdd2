/*
 * Plain mutable holder for two short values and two boolean flags.
 */
package unnamed;

public final class FlagRecord {
	/**
	 * Unassigned fields stay zero or false by Java defaults.
	 */
	public short timeout;
	public short delay;
	public boolean visible;
	public boolean enabled;
}
