// Stand-in for the maker's licence check, which can't be had here: it always refuses,
// so the plug-in disables itself at start, as on an unlicensed server (see README).
package cs.cooble.marc;

public class Marc {

    public boolean isTrue() {
        return false;
    }
}
