/*
 * Callback that ProcessTable calls after each refresh has refilled its rows.
 */
package unnamed;

public interface TableListener {
    public void onTableUpdated();
}
