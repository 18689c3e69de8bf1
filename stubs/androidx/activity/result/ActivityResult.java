// Stands in for androidx.activity.result.ActivityResult: what a started screen returned; its one caller
// (MenuScreen) reads nothing from it, so it carries nothing.
package androidx.activity.result;

public class ActivityResult {
}
