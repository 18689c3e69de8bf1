// Stand-in for the AppBrain SDK's base of builder configurators (obfuscated name): d(...) sets an extension
// registry on a builder; the list a subclass passes is not kept, as nothing reads it.
package com.appbrain.a;

import java.util.List;

public abstract class m0_2 {
    public m0_2() {
    }

    public m0_2(List list) {
    }

    public abstract void d(v1.x_2.a_2 builder, y1.k_2 registry);
}
