// Stands in for the multidex Application base class (obfuscated m0.b_2) that GeodesyApp extends;
// the platform loads every class itself, so nothing is left to install.
package m0;

public class b_2 extends android.app.Application {
}
