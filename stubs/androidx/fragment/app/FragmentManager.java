// Stands in for androidx.fragment.app.FragmentManager, over the platform's android.app.FragmentManager:
// f0 ≡ findFragmentById, l() begins a transaction.
package androidx.fragment.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public android.app.Fragment findFragmentById(int id) {
        // Returns a platform fragment, where androidx returns its own Fragment type.
        return manager.findFragmentById(id);
    }

    public android.app.Fragment f0(int id) {
        return findFragmentById(id);
    }

    public FragmentTransaction l() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
