// Stand-in for the AppBrain SDK's preference access (obfuscated name): c().j() the store, d(editor)
// saves an editor's puts.
package t1;

public final class j0_2 {
    private static final j0_2 instance = new j0_2();
    private final s0_2 store = new s0_2();

    public static j0_2 c() {
        return instance;
    }

    public s0_2 j() {
        return store;
    }

    public static void d(s0_2.a_2 editor) {
        editor.store.values.putAll(editor.puts);
    }
}
