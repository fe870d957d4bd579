/*
 * Callback interface with a single method that receives an integer level.
 */
package unnamed;

/**
 * Told the new level (0..2) of an Edit_quality_scollchose each time it is set.
 */
public interface LevelListener {
    void onLevelChanged(int level);
}
