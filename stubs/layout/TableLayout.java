/*
 * Adapter, not project code: the player imports the table layout under the old package name
 * `layout`; the served info.clearthought:table-layout jar holds the same class under
 * info.clearthought.layout. This class only hands on to it.
 */
package layout;

public class TableLayout extends info.clearthought.layout.TableLayout {

	public TableLayout(double[][] size) {
		super(size);
	}
}
