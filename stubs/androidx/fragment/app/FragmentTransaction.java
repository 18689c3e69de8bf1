// Stands in for androidx.fragment.app.FragmentTransaction, over the platform's: n(int, Fragment)
// replaces what the container holds, h() commits.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction n(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public int h() {
        return transaction.commit();
    }
}
