// Stand-in for the ads SDK's request configuration and its builder (obfuscated names).
package u2;

import java.util.List;

public final class s_2 {
    public final List<String> testDeviceIds;

    s_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static final class a_2 {
        private List<String> testDeviceIds;

        public a_2 b(List<String> ids) {
            testDeviceIds = ids;
            return this;
        }

        public s_2 a() {
            return new s_2(testDeviceIds);
        }
    }
}
