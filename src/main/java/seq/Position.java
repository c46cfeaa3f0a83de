/*
 * Holds an x, y pair together with the ChartSettingsDialog it belongs to.
 */
package seq;

class Position {
    int x, y;

    public Position(ChartSettingsDialog owner, int x, int y)
    {
        this.owner = owner;
        
        this.x = x;
        this.y = y;
    }

    final ChartSettingsDialog owner;
}
