/*
 * Holds one achievement's title, subtitle, points, detail text and achieved flag.
 */
package unnamed;

/**
 * Achievement details data holder.
 */
public final class AchievementRecord {

    public String title = "";
    public String subtitle = "";
    public int points;
    public boolean achieved;
    public String detail = "";

}
