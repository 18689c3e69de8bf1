// Stands in for androidx.appcompat.app.AppCompatActivity under its obfuscated name d_2 (DeltaAltitude):
// j0 ≡ setSupportActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

public class d_2 extends AppCompatActivity {
    public void j0(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
