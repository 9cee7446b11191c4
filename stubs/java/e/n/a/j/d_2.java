// Stand-in for an OkGo-side class that CartoolsApplication.initOkGo initialises before OkGo.init; its real name is
// not known (the code names it only by this obfuscated name), so the name is kept. init(Context) has nothing to
// set up here.
package e.n.a.j;

import android.content.Context;

public final class d_2 {

    private d_2() {
    }

    public static void init(Context context) {
    }
}
