/*
 * Abstract base with an enabled flag, an x/y position and setState.
 */
package unnamed;

public abstract class StateHandler {
        public boolean enabled;
        public float positionX;
        public float positionY;

        public abstract void setState(int state, boolean force);
    }
