/* Stand-in for the game engine libDML: the record of the calls that reached it. */
package dml;

/**
 * Stand-in for the game engine libDML (stubs/native/DML): the record of the calls that reached it,
 * one line "Class.method args" a call, so a run can read what the engine was told.
 */
public class EngineCalls {
    static {
        System.loadLibrary("DML");
    }

    /** The calls recorded since the last drain, oldest first; the record is then emptied. */
    public static native String drain();
}
