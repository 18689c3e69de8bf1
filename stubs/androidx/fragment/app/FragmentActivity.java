// Stands in for androidx.fragment.app.FragmentActivity on android.app.Activity: Q() ≡ getSupportFragmentManager(),
// c() back dispatcher, registerForActivityResult (a request code per launcher, answered in onActivityResult).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
    private static final int FIRST_REQUEST_CODE = 0xA000;
    private final List<ActivityResultCallback<ActivityResult>> resultCallbacks = new ArrayList<>();

    public FragmentManager getSupportFragmentManager() {
        // Each call wraps a new manager, where androidx returns the same one every time.
        return new FragmentManager(getFragmentManager());
    }

    public FragmentManager Q() {
        return getSupportFragmentManager();
    }

    public OnBackPressedDispatcher c() {
        return new OnBackPressedDispatcher(this);
    }

    public ActivityResultLauncher<Intent> registerForActivityResult(d.c_2 contract,
            ActivityResultCallback<ActivityResult> callback) {
        final int requestCode = FIRST_REQUEST_CODE + resultCallbacks.size();
        resultCallbacks.add(callback);
        return new ActivityResultLauncher<Intent>() {
            @Override
            public void launch(Intent intent) {
                startActivityForResult(intent, requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < resultCallbacks.size()) {
            // The result code and data are dropped, unlike androidx, whose ActivityResult carries
            // both; the contract argument is ignored too.
            resultCallbacks.get(index).onActivityResult(new ActivityResult());
        }
    }
}
