// Stand-in for the AppBrain SDK's base of builder configurators (obfuscated name): keeps its list, and
// d(...) sets an extension registry on a builder.
package com.appbrain.a;

import java.util.ArrayList;
import java.util.List;

public abstract class m0_2 {
    final List list;

    public m0_2() {
        this(new ArrayList());
    }

    public m0_2(List list) {
        this.list = list;
    }

    public abstract void d(v1.x_2.a_2 builder, y1.k_2 registry);
}
