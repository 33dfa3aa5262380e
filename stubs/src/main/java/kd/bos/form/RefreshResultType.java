// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/** How a mobile pull-to-refresh ended. */
public enum RefreshResultType {
    Success
}
